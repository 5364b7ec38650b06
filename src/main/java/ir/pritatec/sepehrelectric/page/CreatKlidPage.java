/*
 * Provides a form fragment for registering a device entry: name, mobile number, device password,
 * category, and Wi-Fi SSID and password, with the SSID pickable from a list filled by Wi-Fi scan
 * results. A labeled switch chooses between internet mode, which shows the modem fields, and USSD
 * mode. On send, the input is checked and a USSD code built from the mobile number and device
 * password is dialed through ACTION_CALL. A Klid record is saved, and in internet mode the Wi-Fi
 * credentials are also sent to the device by an HTTP GET through Volley. The scan receiver is
 * registered in onResume and unregistered in onPause, so those two calls must stay paired.
 */
package ir.pritatec.sepehrelectric.page;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.github.angads25.toggle.widget.LabeledSwitch;

import de.mateware.snacky.Snacky;

import ir.pritatec.sepehrelectric.MainTask;
import ir.pritatec.sepehrelectric.R;
import ir.pritatec.sepehrelectric.db.Klid;
import ir.pritatec.sepehrelectric.utilites.CommsThread_modiriat_z;
import ir.pritatec.sepehrelectric.utilites.ExpandableListAdapter;
import ir.pritatec.sepehrelectric.utilites.Utilities;

import java.lang.ref.WeakReference;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;
import ir.pritatec.sepehrelectric.utilites.Addresses;

public class CreatKlidPage extends Fragment {

    public static CreatKlidPage Instance;
    public FragmentActivity myContext;
    private static WeakReference<CreatKlidPage> weakInstance;
    public int number;
    /**
     * These view fields are static, so they always refer to the views from the most recent
     * onCreateView and can be reached without a fragment reference.
     */
    public static EditText SSID;
    public LabeledSwitch labeledSwitch;
    public WifiManager mWifiManager;
    String[] wifis;
    public ListView m_list;
    WifiScanReceiver wifiReciever;
    public static EditText Name;
    public static EditText Pass;
    public static EditText Mobile;
    public static EditText category;
    public static EditText PassDevice;
    public LinearLayout ModemPass;
    public LinearLayout ModemName;
    public LinearLayout ModemNameList;
    public TextView LabelType;
    static ToggleButton tog_b_2;
    public Button ersalB;
    List<String> groupList;
    List<String> childList;
    Map<String, List<String>> ChildItemS;
    ExpandableListView expListView;
    CommsThread_modiriat_z commsThread;
    public static SharedPreferences setting;
    public static String ErrorFrequencyString;
    public static String COMMAND = "GzamPPP";
    public static boolean backSave = false;
    public InetAddress serverAddress;
    private ArrayList<Object> childItems = new ArrayList();
    public static Activity fa;
    public static ToggleButton tb1;
    public static boolean get_zamanbandi_feli = true;
    public static ExpandableListAdapter expListAdapter;

    ArrayList<String> child = new ArrayList<String>();
    int ersal = 0;

    /**
     * Request code passed with the location permission request made by WifiScanReceiver.
     */
    public final int REQUEST_CODE_ASK_PERMISSIONS = 1001;
    public final int MY_PERMISSIONS_ACCESS_COARSE_LOCATION = 1;
    public RecyclerView CategoryProductRecycler;
    public Handler mainHandlerCategory = new Handler(Looper.getMainLooper());

    /**
     * Returns the weakly cached fragment, or creates and caches a new one once the old one has
     * been collected; synchronized so only one is created at a time.
     */
    public static synchronized CreatKlidPage GetInstance() {
        CreatKlidPage result = null;
        if (weakInstance != null) {
            result = weakInstance.get();
        }
        if (result == null) {
            result = new CreatKlidPage();
            weakInstance = new WeakReference<>(result);
        }
        return result;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_creat_klid, container, false);
        CreatKlidPage.Instance = this;

        fa = getActivity();
        childItems = new ArrayList<>();


        groupList = new ArrayList<String>();


        m_list = view.findViewById(R.id.listView1);


        // Taken from the application context; used here to start a scan and in WifiScanReceiver to
        // read its results.
        mWifiManager = (WifiManager) MainTask.Instance.getApplicationContext().
                getSystemService(Context.WIFI_SERVICE);


        // The receiver is only registered in onResume; startScan here asks for a scan whose
        // results broadcast it then handles.
        wifiReciever = new WifiScanReceiver();
        mWifiManager.startScan();
        child = new ArrayList<String>();


        ersalB = view.findViewById(R.id.ersal);
        ersalB.setOnClickListener(this::onClickSendd);
        Mobile = view.findViewById(R.id.mobile);
        Pass = view.findViewById(R.id.pass);
        category = view.findViewById(R.id.category);
        PassDevice = view.findViewById(R.id.pass_device);
        labeledSwitch = view.findViewById(R.id.switch2_ussd);
        ModemName = view.findViewById(R.id.modemName);
        ModemNameList = view.findViewById(R.id.modemNameList);
        ModemPass = view.findViewById(R.id.modemPass);
        LabelType = view.findViewById(R.id.labelType);
        Name = view.findViewById(R.id.name);
        // The form fields are emptied each time the view is created, so a recreated view starts
        // blank.
        Name.setText("");


        SSID = view.findViewById(R.id.ssid);
        SSID.setText("");
        Mobile.setText("");
        Pass.setText("");
        category.setText("");
        PassDevice.setText("");

        // Tapping a scanned network copies its name into the SSID field and hides the list.
        m_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                SSID.setText((String) parent.getItemAtPosition(position));
                m_list.setVisibility(View.GONE);

            }
        });

        // On API 23 and above, CALL_PHONE is requested up front through the activity with request
        // code 1, so a later send can dial once it is granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            {

                if (ContextCompat.checkSelfPermission(MainTask.Instance, android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {

                    ActivityCompat.requestPermissions(MainTask.Instance, new String[]{Manifest.permission.CALL_PHONE}, 1);
                }
            }
        }
        // Switch on means internet mode: the modem name, list and password rows appear and
        // MainTask.strReceivedCheck1 is set true on a new thread. Switch off hides the rows and
        // sets the flag false the same way.
        labeledSwitch.setOnToggledListener((toggleableView, isOn) -> {
            if (isOn) {
                LabelType.setText("اینترنتی");
                ModemName.setVisibility(View.VISIBLE);
                ModemNameList.setVisibility(View.VISIBLE);
                ModemPass.setVisibility(View.VISIBLE);
                new Thread(() -> MainTask.strReceivedCheck1 = true).start();
            } else {
                ModemName.setVisibility(View.GONE);
                ModemNameList.setVisibility(View.GONE);
                ModemPass.setVisibility(View.GONE);
                LabelType.setText("USSD");
                new Thread(() -> MainTask.strReceivedCheck1 = false).start();
            }
        });
        return view;
    }

    @Override
    public void onAttach(Context context) {
        myContext = (FragmentActivity) context;
        super.onAttach(context);
    }


    public void onClickSendd(View v) {

        // Sending needs a mobile number of exactly 11 characters and a name of at least 2. For
        // example, a 10-digit number fails even with a valid name, and the else branch then shows
        // the matching message.
        if ((Mobile.getText().toString().length() == 11) && Name.getText().toString().length() > 1) {


            try {
                // Internet mode: dial the USSD code, save the record, then send the Wi-Fi
                // credentials to the device.
                if (labeledSwitch.isOn()) {


                    // The code is built from the mobile number and device password, then turned
                    // into the Uri that ACTION_CALL dials by Utilities.ussdToCallableUri.
                    String callString = "*6655*51551*7*1*" + Mobile.getText().toString() + "*" + PassDevice.getText().toString() + "#";
                    // Dialing runs on a new thread. On API 23 and above, a missing CALL_PHONE
                    // permission leads to a permission request instead of a call, so the user has
                    // to send again after granting it.
                    new Thread(() -> {

                        Intent callIntent =
                                new Intent(Intent.ACTION_CALL, Utilities.ussdToCallableUri(callString));


                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {


                            if (ContextCompat.checkSelfPermission(MainTask.Instance, android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {

                                ActivityCompat.requestPermissions(MainTask.Instance, new String[]{Manifest.permission.CALL_PHONE}, 1);
                            } else {


                                startActivity(callIntent);
                            }
                        } else {
                            startActivity(callIntent);
                        }

                    }).start();

                    // Saved on the clicking thread, before the HTTP request and without waiting on
                    // the dial thread. web is set to 1 because the switch is on in this branch.
                    final Klid klid = new Klid();
                    klid.setName(Name.getText().toString());
                    klid.setSsid(SSID.getText().toString());
                    klid.setPass(Pass.getText().toString());
                    klid.setDescription(category.getText().toString());
                    klid.setWeb(labeledSwitch.isOn() ? 1 : 0);
                    klid.setMobile(Mobile.getText().toString());
                    klid.save();
                    RequestQueue   queue = Volley.newRequestQueue(MainTask.Instance);
                    // Each credential is URI-encoded and followed by its raw length padded to two
                    // digits plus a marker letter. SSID "My Net" and password "abc12345" give
                    // "&SSID=My%20Net06m&Pass=abc1234508mz". Lengths count the unencoded text, and
                    // a length above 99 takes three digits, since %02d only sets a minimum width.
                    String url =    "http://" + Addresses.device() + "/Type="+1+"&Mobile="+Mobile.getText().toString()+"&SSID="+Uri.encode(SSID.getText().toString())+ String.format(Locale.US, "%02d", SSID.getText().length())+"m&Pass="+Uri.encode(Pass.getText().toString())+String.format(Locale.US, "%02d", Pass.getText().length())+"mz";
                    JsonObjectRequest jsonObjectRequest = new JsonObjectRequest
                            ( Request.Method.GET,url, null, new Response.Listener<JSONObject>() {
                                // The response body is not read; the normal path and the catch
                                // path show the same message.
                                @Override
                                public void onResponse(JSONObject response) {
                                    try {

                                        {
                                            Snacky.builder()
                                                    .setActivity(MainTask.Instance)
                                                    .setText("ارتباط برقرار شد")
                                                    .build()

                                                    .show();
                                        }
                                    } catch (Throwable t) {
                                        Snacky.builder()
                                                .setActivity(MainTask.Instance)
                                                .setText("ارتباط برقرار شد")
                                                .build()

                                                .show();
                                    }
                                }
                            }, new Response.ErrorListener() {
                                // Volley calls this on a network failure, an error status, or a
                                // body that does not parse as JSON.
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    Snacky.builder()

                                            .setActivity(MainTask.Instance)
                                            .setText("خطا در ارتباط با دستگاه")
                                            .build()
                                            .show();
                                }
                            });
                    // Adding the request starts it asynchronously; Volley delivers both listeners
                    // on the main thread, where the snackbars are shown.
                    queue.add(jsonObjectRequest);

                } else {
                    // USSD mode: the same code is dialed, and the record is saved on the same
                    // background thread after the dial attempt.
                    String callString = "*6655*51551*7*1*" + Mobile.getText().toString() + "*" + PassDevice.getText().toString() + "#";
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Intent callIntent =
                                    new Intent(Intent.ACTION_CALL, Utilities.ussdToCallableUri(callString));


                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {


                                if (ContextCompat.checkSelfPermission(MainTask.Instance, android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {

                                    ActivityCompat.requestPermissions(MainTask.Instance, new String[]{Manifest.permission.CALL_PHONE}, 1);
                                } else {


                                    startActivity(callIntent);
                                }
                            } else {
                                startActivity(callIntent);
                            }

                            // Runs after the dial attempt whether or not a call was placed. isOn()
                            // is read when this thread runs, which gives 0 unless the switch was
                            // turned on in between.
                            Klid klid = new Klid();
                            klid.setName(Name.getText().toString());
                            klid.setSsid(SSID.getText().toString());
                            klid.setPass(Pass.getText().toString());
                            klid.setDescription(category.getText().toString());
                            klid.setWeb(labeledSwitch.isOn() ? 1 : 0);
                            klid.setMobile(Mobile.getText().toString());
                            klid.save();
                        }
                    }).start();
                }
                // Shown in both modes right after the work is started; in USSD mode the save may
                // still be running on its thread. The 200 ms duration is much shorter than the
                // 2000 ms used for validation messages.
                Snacky.builder()

                        .setActivity(MainTask.Instance)
                        .setText("ذخیره به صورت محلی انجام شد")
                        .build()
                        .setDuration(200)
                        .show();
            } catch (Exception ex) {


                // Any exception thrown on the clicking thread, such as from the save in internet
                // mode, is shown through its message.
                Snacky.builder()
                        .setActivity(MainTask.Instance)
                        .setText(ex.getMessage().toString())
                        .build()
                        .setDuration(200)
                        .show();

            }
        } else {

            // Both checks run independently, so a short name together with a wrong-length number
            // produces two messages.
            if (Name.getText().toString().length() <= 1) {
                Snacky.builder()

                        .setActivity(MainTask.Instance)
                        .setText("اسم کامل تر باشد")
                        .build()
                        .setDuration(2000)
                        .show();
            }
            if (Mobile.getText().toString().length() != 11) {

                Snacky.builder()

                        .setActivity(MainTask.Instance)
                        .setText("شماره را درست وارد کنید ")
                        .build()
                        .setDuration(2000)
                        .show();
            }
        }


    }

    @Override
    public void onResume() {

        // Registered before super.onResume and paired with the unregister in onPause. Name, mobile
        // and password are then cleared on each resume, while SSID, category and device password
        // keep their text.
        MainTask.Instance.registerReceiver(wifiReciever, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        super.onResume();
        Name.setText("");
        Mobile.setText("");
        Pass.setText("");
    }

    @Override
    public void onPause() {
        // Must match the registration in onResume; unregistering a receiver that is not registered
        // throws IllegalArgumentException.
        MainTask.Instance.unregisterReceiver(wifiReciever);
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 1 is handled. If the first permission was granted, a new Wi-Fi scan
        // starts; otherwise a toast reports the refusal. An empty grantResults, as after an
        // interrupted request, counts as not granted.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    Toast.makeText(MainTask.Instance,
                            "permission granted", Toast.LENGTH_SHORT).show();
                    mWifiManager.startScan();
                } else {
                    Toast.makeText(MainTask.Instance,
                            "permission not granted", Toast.LENGTH_SHORT).show();
                }
                return;
            }
        }
    }

    /**
     * Turns each scan-results broadcast into the list of network names shown in m_list.
     */
    class WifiScanReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context c, Intent intent) {
            // When neither location permission is granted, fine location is requested with
            // REQUEST_CODE_ASK_PERMISSIONS, but the results are still read right after.
            if (ActivityCompat.checkSelfPermission(MainTask.Instance, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(MainTask.Instance, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_CODE_ASK_PERMISSIONS);
            }
            List<ScanResult> wifiScanList = mWifiManager.getScanResults();


            // Each ScanResult is kept as its toString text; an empty scan gives empty arrays and
            // an empty list.
            wifis = new String[wifiScanList.size()];
            for (int i = 0; i < wifiScanList.size(); i++) {


                wifis[i] = (((wifiScanList.get(i)).toString()));
            }

            // Extract the SSID from each "SSID: name, ..." entry (newer Android quotes the name)
            String filtered[] = new String[wifiScanList.size()];
            int counter = 0;
            for (String str : wifis) {



                // Keeps the text before the first comma, drops the five-character label, trims,
                // and strips quotes. SSID: "Home", BSSID: ... yields SSID: "Home", then " "Home""
                // after substring(5), then "Home" after trim, and finally Home.
                filtered[counter] = (str.split(",")[0].substring(5).trim().replace("\"", ""));
                counter++;
            }


            // A fresh adapter replaces the list contents on every broadcast, with one network name
            // per row in the label view.
            m_list.setAdapter(new ArrayAdapter<String>(MainTask.Instance, R.layout.list_item, R.id.label, filtered));
        }
    }
}
