/*
 * Lets the user send a two-digit value to the device over the socket connection that MainTask
 * manages, and shows the two values the device sends back. Each send goes through sendToServer.
 * Its callback forwards replies ending in "f" to the static main-thread handler UIupdater, which
 * splits them on "-" and writes the parts into the two static views. onResume requests the current
 * values each time the page becomes visible. The static flag MainTask.creatFreqenc is cleared
 * before a user send and set by the next reply, so only that reply fills the editable field. A
 * dialog and a set of preference helpers copy a numbered list of stored entries between two key
 * sets.
 */
package ir.pritatec.sepehrelectric.page;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import de.mateware.snacky.Snacky;

import ir.pritatec.sepehrelectric.MainTask;
import ir.pritatec.sepehrelectric.R;
import ir.pritatec.sepehrelectric.utilites.CommsThread_control_phase_ferekance;
import ir.pritatec.sepehrelectric.utilites.ExpandableListAdapter;
import ir.pritatec.sepehrelectric.utilites.RunningSocket;
import ir.pritatec.sepehrelectric.utilites.SettingsMain;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;

public class FrequencyPage extends Fragment {
    public Button ersalB;
    public int number;
    public FragmentActivity myContext;
    public RecyclerView CategoryProductRecycler;
    public Handler mainHandlerCategory = new Handler(Looper.getMainLooper());

    /**
     * Reassigned to the default preferences by every preference helper before use.
     */
    public static SharedPreferences setting;
    public static boolean backSave;
    CommsThread_control_phase_ferekance commsThread;
    public InetAddress serverAddress;
    /**
     * Static so the static UIupdater can write into them; they point at the views of the most
     * recently created layout.
     */
    public static EditText ErrorFrequency;
    public static TextView Frequency;

    /**
     * Static so the runnables posted by UIupdater can read the tokens after they are parsed.
     */
    public static String ErrorFrequencyString;
    public static String FrequencyString;
    public static String COMMAND = "GzamPPP";
    public static Activity fa;
    /**
     * Holds the last reply after all whitespace is removed, and a placeholder until the first
     * reply arrives.
     */
    public static String finalStrReceived = "nulled";
    ExpandableListView expListView;
    Map<String, List<String>> ChildItemS;
    List<String> groupList;
    List<String> childList;
    private ArrayList<Object> childItems = new ArrayList<Object>();
    public static boolean get_zamanbandi_feli = true;
    static ToggleButton tog_b_2;


    public static ToggleButton tb1;
    ArrayList<String> child = new ArrayList<>();
    int ersal = 0;
    public static ExpandableListAdapter expListAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_frequency, container, false);
        // Publishes this fragment and its activity through static fields for use outside the
        // fragment.
        Instance = this;
        fa = getActivity();
        childItems = new ArrayList<Object>();
        groupList = new ArrayList<String>();
        MainTask.Title.setText("فرکانس");
        ersalB = view.findViewById(R.id.ersal);
        ersalB.setOnClickListener(this::onClickSendd);
        ErrorFrequency = view.findViewById(R.id.error_frequency);
        Frequency = view.findViewById(R.id.frequency);
        return view;
    }
    @Override
    public void onAttach(Context context) {
        // The cast requires the host to be a FragmentActivity; any other host throws
        // ClassCastException here.
        myContext = (FragmentActivity) context;
        super.onAttach(context);
    }
    public void onClickSendd(View view) {
        // An empty field only shows a snackbar and sends nothing.
        if (ErrorFrequency.getText().toString().length() > 0) {
            // Text that is not an int, such as "-" or a value beyond the int range, throws
            // NumberFormatException, which is not caught here.
            Integer number = Integer.parseInt(ErrorFrequency.getText().toString());
            // Pads to at least two digits: 7 becomes "07" and is sent as "07-35Zz", while 123
            // stays "123".
            String numberStr = String.format(Locale.US, "%02d", number);
            // Clearing the flag lets the next reply write into the editable field once.
            MainTask.creatFreqenc = 0;
            sendToServer(numberStr + "-35Zz");
            // Opens a dialog that UIupdater hides when a reply arrives.
            SettingsMain.showDilog2(MainTask.Instance);
            Snacky.builder()
                    .setActivity(MainTask.Instance)
                    .setText("اطلاعات انتقال یافت.")
                    .build()
                    .setDuration(200)
                    .show();
            Vibrator v = (Vibrator) requireActivity().getSystemService(Context.VIBRATOR_SERVICE);
            v.vibrate(50L);
        } else {
            Snacky.builder()
                    .setActivity(MainTask.Instance)
                    .setText("لطفا داده ها را چک کنید")
                    .build()
                    .setDuration(200)
                    .show();
        }
    }

    /**
     * The last command sent is kept in the static COMMAND, which onResume overwrites.
     */
    public void onClicksync(View view) {
        // MainTask.key2 chooses which of the two command strings is sent.
        if (!MainTask.key2)
            COMMAND = "12Zz";
        else
            COMMAND = "02Zz";
        sendToServer(COMMAND);
    }


    public void onClickdefault(View view) {
        // Asks the host activity to show dialog id 0.
        getActivity().showDialog(0);
    }

    protected Dialog onCreateDialog(int id) {
        // Only id 0 builds a dialog; every other id returns null.
        switch (id) {
            case 0:
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle("\u062a\u0646\u0638\u06cc\u0645 \u0632\u0645\u0627\u0646 \u0628\u0646\u062f\u06cc \u062f\u0644\u062e\u0648\u0627\u0647 \u062c\u0647\u062a \u0627\u0639\u0645\u0627\u0644 \u0628\u0631 \u06a9\u0644\u06cc\u062f\u0647\u0627\u06cc \u062f\u06cc\u06af\u0631");
                builder.setPositiveButton("ذخیره زمان بندی، با عنوان زمان بندی دلخواه", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Copies "zaman1".."zamanN" into "zamanM1".."zamanMN", where N is the
                        // stored count; N=3 copies zaman1 to zamanM1 through zaman3 to zamanM3. An
                        // absent count reads as 0, so nothing is copied. Target entries beyond N
                        // keep their old values.
                        for (int i = 0; i < LoadRunI("tedade_zamanha"); i++) {
                            SaveRunS("zamanM" + Integer.toString(i + 1), LoadRunS("zaman" + Integer.toString(i + 1)));
                        }
                        SaveRunI("tedade_zamanhaM", LoadRunI("tedade_zamanha"));
                        Snacky.builder()
                                .setActivity(MainTask.Instance)
                                .setText("ذخیره شد")
                                .build()
                                .show();
                    }
                });
                builder.setNegativeButton("نمایش زمان بندی دلخواه، بر روی صفحه", (dialog, which) -> {
                    // Reverse copy from the M keys back to the plain keys. The count is re-read on
                    // each pass, but it stays fixed because the loop writes only string keys.
                    for (int i = 0; i < LoadRunI("tedade_zamanhaM"); i++) {
                        SaveRunS("zaman" + Integer.toString(i + 1), LoadRunS("zamanM" + Integer.toString(i + 1)));
                    }
                    SaveRunI("tedade_zamanha", LoadRunI("tedade_zamanhaM"));
                    // Rebuilds the adapter from groupList and ChildItemS so the list view shows
                    // the reloaded entries.
                    expListAdapter = new ExpandableListAdapter(MainTask.Instance, groupList, ChildItemS);
                    expListView.setAdapter(expListAdapter);
                    Snacky.builder()
                            .setActivity(MainTask.Instance)
                            .setText("بارگذاری شد!")
                            .build()
                            .show();
                });
                return builder.create();
            default:
                return null;
        }
    }




    private class WriteToServerTask extends AsyncTask<byte[], Void, Void> {
        @Override
        protected Void doInBackground(byte[]... bytes) {
            // Runs the write on a background thread with the first byte array given to execute.
            commsThread.write(bytes[0]);
            return null;
        }
    }

    private class CloseSocketTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Closes the shared socket off the main thread. An IOException is ignored.
                MainTask.Instance.socket.close();
            } catch (IOException e) {
            }
            return null;
        }
    }

    private static WeakReference<FrequencyPage> weakInstance;

    /**
     * Returns the same instance while it is still weakly reachable, and creates a new one after it
     * has been collected. Being synchronized, concurrent callers receive one instance.
     */
    public static synchronized FrequencyPage GetInstance() {
        FrequencyPage instance = weakInstance != null ? weakInstance.get() : null;
        if (instance == null) {
            instance = new FrequencyPage();
            weakInstance = new WeakReference<>(instance);
        }
        return instance;
    }

    public static FrequencyPage Instance;

    public static Handler UIupdater = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // The progress dialog is hidden before parsing, so it closes even when the reply
            // cannot be parsed.
            SettingsMain.hideDilog();
            try {

                finalStrReceived = (String) msg.obj;
                finalStrReceived = finalStrReceived.trim();
                // Removes every whitespace character, so " 12 - 50 " becomes "12-50".
                finalStrReceived = finalStrReceived.replaceAll("\\s", "");
                StringTokenizer st = new StringTokenizer(finalStrReceived);
                // nextToken("-") sets "-" as the delimiter; "12-50" yields "12" here and "50"
                // below.
                ErrorFrequencyString = st.nextToken("-");
                // The handler already runs on the main looper, so runOnUiThread runs this
                // immediately.
                MainTask.Instance.runOnUiThread(new Runnable() {
                    public void run() {
                        if (MainTask.creatFreqenc == 0) {
                            ErrorFrequency.setText(ErrorFrequencyString);
                            MainTask.creatFreqenc = 1;
                        }
                    }
                });
                // A reply with no second token throws NoSuchElementException, which the catch
                // absorbs. The first field may already be updated while Frequency keeps its old
                // text; a null msg.obj is absorbed the same way.
                FrequencyString = st.nextToken("-");
                MainTask.Instance.runOnUiThread(new Runnable() {
                    public void run() {
                        Frequency.setText(FrequencyString);
                    }
                });


            } catch (Throwable t) {

            }
        }
    };

    private void sendToServer(String text) {
        // Passes the command text and a callback to the connection helper in MainTask, which calls
        // Run with each reply string.
        MainTask.connectWIthSocket.ConnectSocketWithParram(MainTask.Instance, text, new RunningSocket() {
            @Override
            public void Run(String str) {
                Log.d( "",str);
                // a reply ending in "f" carries the frequency values
                if (str.substring(str.length() - 1).equals("f")) {
                    // Strips the marker, so "12-50f" becomes "12-50".
                    String strippedString = str.substring(0, str.length() - 1);
                    // Posting to UIupdater moves the parsing onto the main thread whatever thread
                    // the callback runs on.
                    UIupdater.obtainMessage(0, 0, -1, strippedString).sendToTarget();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning to the page refreshes both values.
        COMMAND = "32Zz";
        sendToServer(COMMAND);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public void SaveRunS(String key, String value) {
        setting = PreferenceManager.getDefaultSharedPreferences(getContext());
        // commit writes synchronously and blocks until the value is stored.
        SharedPreferences.Editor editor = setting.edit();
        editor.putString(key, value);
        editor.commit();
    }

    String LoadRunS(String key) {
        setting = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A missing key returns an empty string.
        return setting.getString(key, "");
    }


    public void SaveRunI(String key, int value) {
        setting = PreferenceManager.getDefaultSharedPreferences(getContext());
        SharedPreferences.Editor editor = setting.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    int LoadRunI(String key) {
        setting = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A missing key returns 0, which makes the copy loops in the dialog run no passes.
        return setting.getInt(key, 0);
    }

    /**
     * Uses a preferences file named after the key itself, separate from the default file the other
     * helpers use, private to the app.
     */
    void savesetting(String key, String value) {
        SharedPreferences sharedPref = getActivity().getSharedPreferences(key, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(key, value);
        editor.commit();
    }


}
