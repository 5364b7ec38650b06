/*
 * Lets the user pick or type a Wi-Fi network name and a password and sends them to a device over
 * HTTP. onCreate adds and enables one fixed WPA network and scans with WifiUtils, filling the list
 * from the static child list. Tapping a name copies it into the name field. onClickOK validates
 * both fields and sends them with Volley to Addresses.device(). A second channel holds a TCP
 * socket shared by three AsyncTasks, with vasl recording whether it is open, and a static handler
 * sets ok when a "?" reply arrives.
 */
package ir.pritatec.sepehrelectric;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.appizona.yehiahd.fastsave.FastSave;
import com.github.angads25.toggle.widget.LabeledSwitch;
import com.thanosfisherman.wifiutils.WifiUtils;
import com.thanosfisherman.wifiutils.wifiScan.ScanResultsListener;

import de.mateware.snacky.Snacky;

import ir.pritatec.sepehrelectric.utilites.SettingsMain;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import ir.pritatec.sepehrelectric.utilites.Addresses;

public class Set_new_pass extends Activity {

    /**
     * Shared with the AsyncTasks below: CreateCommThreadTask fills these, CloseSocketTask closes
     * the socket and WriteToServerTask writes through commsThread.
     */
    InetAddress serverAddress;
    Socket socket;

    WifiManager wifiManager;
    CommsThread_user_pass commsThread;

    /**
     * Static handler, so it can only reach static fields such as ok. A message carries the byte
     * count in arg1 and the bytes in obj.
     */
    static Handler UIupdater =new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            try
            {
                int data_len= msg.arg1;
                byte[] data=(byte[]) msg.obj;
                // Decodes the bytes and keeps the first arg1 characters. With arg1 = 1 and a
                // buffer starting with "?", ok becomes true. A null obj or an arg1 beyond the
                // decoded length throws, the exception is ignored and ok is left unchanged.
                if ((new String(data).substring(0,data_len)).equals("?"))
                    ok=true;

            }
            catch(Exception ex)

            {

            }


        }
    };


    /**
     * Set in onCreate and used as the context for the list adapter, the web dialog and the Snacky
     * messages.
     */
    public static Set_new_pass Instance;
    ListView m_list;
    /**
     * Static copies of the last name and password that passed validation in onClickOK.
     */
    static String new_user,new_pass;
    static TextView hintText;
    public Boolean vasl=false;
    /**
     * Backs both the list adapter and onItemClick, so list positions must match its indices. It is
     * replaced in onCreate and in refresh.
     */
    static ArrayList<String> child = new ArrayList<>();

    static boolean ok=false;

    public LabeledSwitch labeledSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_new_pass);

        m_list = findViewById(R.id.listView1);
        hintText=findViewById(R.id.TextView01);
        Instance = this;

        // This dialog stays up while scanning. The scan listener calls SettingsMain.hideDilog when
        // results arrive.
        SettingsMain.showDilog2(Set_new_pass.this);



        labeledSwitch = findViewById(R.id.switch2_ussd);


        Button okButton=findViewById(R.id.ok_btn_id);

        // A local manager is used here. It adds the network built by saveWPAConfig, and
        // enableNetwork with true asks the system to disable the other configured networks while
        // connecting.
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        WifiConfiguration configuration = saveWPAConfig();

        wifiManager.saveConfiguration();
        int id = wifiManager.addNetwork(configuration);
        wifiManager.enableNetwork(id, true);

        // Runs on every layout pass. It makes MainTask.lp a square the height of the OK button,
        // with a 20 px right margin.
        okButton.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {
                int h=okButton.getHeight();
                MainTask.lp = new LinearLayout.LayoutParams(h,h);
                MainTask.lp.setMargins(0, 0, 20, 0);
            }});



        hintText.setText(R.string.user0);

        // child is static, so a fresh list stops a re-created screen from appending to names left
        // by an earlier instance.
        child = new ArrayList<>();

        ScanResultsListener srl = new ScanResultsListener()
        {
            @Override
            public void onScanResults(@NonNull List<ScanResult> scanResults)
            {

                // The dialog is hidden before the empty check, so it closes even when the scan
                // finds nothing. In that case the list stays without an adapter.
                SettingsMain.hideDilog();

                if (scanResults.isEmpty())
                {
                    return;
                }

                for (ScanResult sc : scanResults)
                {
                    // Scan results are per access point, so a name broadcast by several access
                    // points is listed more than once.
                    child.add(sc.SSID);
                }

                // The adapter wraps child itself, so position pos in the list is index pos in
                // child.
                ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(Instance,
                        android.R.layout.simple_list_item_1, child);
                m_list.setAdapter(arrayAdapter);

            }
        };

        WifiUtils.withContext(getApplicationContext()).scanWifi(srl).start();

        m_list.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View it,
                                    int pos, long id)
            {
                // put the selected network name into the name field and hide the list

                EditText ssidEdit=findViewById(R.id.EditText01);
                // Takes the same element as child.get(pos).
                ssidEdit.setText(child.toArray(new String[0])[pos]);
                m_list.setVisibility(View.GONE);


            }
        });

    }

    private void scanSuccess()
    {
        wifiManager.getScanResults();
    }


    @Override
    protected void onPause()
    {

        super.onPause();
    }

    @Override
    protected void onResume()
    {


        super.onResume();
    }
                 public void onClickOK(View v) {


                     // The name must have at least one non-blank character. Each failed check
                     // shows a Persian error on its field and returns before anything is sent.
                     EditText ssidEdit = findViewById(R.id.EditText01);
                     if (( (ssidEdit).getText().toString()).trim().equalsIgnoreCase(""))
                     {
                         (ssidEdit).setError( "حداقل یک کاراکتر وارد کنید" );
                         return;
                     }
                     EditText passEdit = findViewById(R.id.editText02);
                     // The password length is counted untrimmed. "1234567" (7 characters) is
                     // rejected and "12345678" passes.
                     if ((passEdit).getText().length() < 8) {
                         (passEdit).setError("حداقل 8 کاراکتر وارد کنید");
                         return;
                     }
                     String user = (ssidEdit).getText().toString();
                     String pass = (passEdit).getText().toString();

                     new_user=user;
                     new_pass=pass;
                     // Hides the soft keyboard opened from this button's window before the request
                     // starts.
                     InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                     imm.hideSoftInputFromWindow(v.getWindowToken(), 0);




        // The queue takes MainTask.Instance as its context, so that activity must already have
        // been created.
        RequestQueue queue = Volley.newRequestQueue(MainTask.Instance);

        // Lengths are taken from the raw strings before Uri.encode. For a name "Home Net",
        // userln=8 and user=Home%20Net, so the device gets the unencoded lengths alongside the
        // encoded values.
        final String url="http://" + Addresses.device() + "/33ZzUu?userln="+user.length()+"&user="+Uri.encode(user)+"&passln="+pass.length()+"&pass="+Uri.encode(pass);

        // Shown until one of the two callbacks hides it.
        SettingsMain.showDilogweb(Instance);

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>()


        {
            @Override
            public void onResponse(String response) {

                // Any response counts as success; its body is not inspected.
                Snacky.builder()
                        .setActivity(Instance)
                        .setText("ذخیره به صورت محلی انجام شد")
                        .build()
                        .setDuration(200)
                        .show();

                SettingsMain.hideDilogweb();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or HTTP error the dialog is closed first, then a short error
                // message is shown.
                SettingsMain.hideDilogweb();
                Snacky.builder()
                        .setActivity(Instance)
                        .setText("خطا")
                        .build()
                        .setDuration(200)
                        .show();
            }

        });

// Add the request to the RequestQueue.
        queue.add(stringRequest);
    }

    /**
     * Closes the socket on a background thread and finishes. CloseSocketTask does nothing unless
     * vasl says a socket was opened.
     */
    public void onClickCancel(View v) {

        new CloseSocketTask().execute();

        finish();

    }

    /**
     * SaveRunS, LoadRunS and SaveRunI store and read values by key through FastSave. LoadRunS
     * reads strings saved by SaveRunS under the same key.
     */
    public void SaveRunS(String Key,String Data)
    {
        FastSave.getInstance().saveString(Key,Data);
    }
       String LoadRunS(String Key)
    {
        return FastSave.getInstance().getString(Key, "");
    }
    public void SaveRunI(String Key,int Data)
    {
        FastSave.getInstance().saveInt(Key,Data);
    }

    /**
     * WPA-PSK over RSN, allowing both TKIP and CCMP ciphers. WifiConfiguration needs a plain-text
     * SSID and key wrapped in double quotes, which is why the literals carry escaped quotes.
     */
    private WifiConfiguration saveWPAConfig()
    {

        WifiConfiguration comWifiConfig = new WifiConfiguration();
        comWifiConfig.SSID = "\"Hinics\"";
        comWifiConfig.preSharedKey ="\"12345678\"";
        comWifiConfig.status = WifiConfiguration.Status.ENABLED;
        comWifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
        comWifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
        comWifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        comWifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
        comWifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
        comWifiConfig.allowedProtocols.set(WifiConfiguration.Protocol.RSN);

        return comWifiConfig;

    }

    /**
     * Scans again and rebuilds the list from a new child list, then shows a Persian toast.
     */
    public void refresh()
    {
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        child = new ArrayList<>();

        wifiManager.startScan();
        // A one-element array lets the anonymous listener replace the results, because locals
        // captured by an anonymous class must be effectively final.
        final List<ScanResult>[] scanResults = new List[]{wifiManager.getScanResults()};

        ScanResultsListener srl = new ScanResultsListener()
        {
            @Override
            public void onScanResults(@NonNull List<ScanResult> scanResults1)
            {
                if (scanResults1.isEmpty())
                {
                    return;
                }

                scanResults[0] = scanResults1;
            }
        };

        WifiUtils.withContext(getApplicationContext()).scanWifi(srl).start();

        // Runs right after start() returns, so it lists whatever the array holds at that moment.
        for (ScanResult sc: scanResults[0])
        {
            child.add(sc.SSID);
        }

        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, child);
        m_list.setAdapter(arrayAdapter);
        Toast.makeText(getBaseContext(), "لیست شبکه های موجود بروزرسانی شد", Toast.LENGTH_LONG).show();


    }

    private void sendToServer(String data)
    {

    }


    /**
     * Opens the TCP connection to Addresses.device() on port 333 and starts a
     * CommsThread_user_pass on it. The vasl check stops a second socket from being opened while
     * one is open. This task must finish before WriteToServerTask runs, since that task uses
     * commsThread.
     */
    private class CreateCommThreadTask extends AsyncTask<Void, Integer, Void>
    {
        @Override
        protected Void doInBackground(Void... arg)
        {
            try
            {
                if (!vasl)
                {
                    serverAddress = InetAddress.getByName(Addresses.device());
                    socket = new Socket(serverAddress, 333);
                    commsThread = new CommsThread_user_pass(socket);
                    commsThread.start();
                    vasl=true;
                }

            } catch (UnknownHostException e) {

                Log.d("Sockets", e.getLocalizedMessage());

                // A failed lookup or connection leaves vasl false, so a later run tries again.
                vasl=false;

            } catch (IOException e) {

                Log.d("Sockets", e.getLocalizedMessage());
                vasl=false;

            }
            return null;
        }
    }

    private class CloseSocketTask extends AsyncTask<Void, Void, Void>
    {
        @Override
        protected Void doInBackground(Void... arg)
        {
            if (vasl)
            {
                try
                {
                    // vasl is cleared only after a successful close. If close throws, vasl stays
                    // true.
                    socket.close();
                    vasl=false;

                } catch (IOException e) {
                    Log.d("Sockets", e.getLocalizedMessage());
                }
            }
            return null;
        }
    }

    private class WriteToServerTask extends AsyncTask<byte[], Void, Void>
    {
        @Override
        protected Void doInBackground(byte[]... arg)
        {
            // Writes only the first array passed to execute.
            commsThread.write(arg[0]);
            return null;
        }
    }

}
