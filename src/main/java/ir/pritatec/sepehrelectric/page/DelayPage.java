/*
 * Lets the user set three delay values (start, finish and connect) and exchanges them with a
 * device over the socket held by MainTask. The send button formats the fields into a
 * dash-separated command ending in 19Zz, and onResume sends 17Zz to ask for the current values.
 * Replies arrive in sendToServer's callback, which accepts one reply ending in d each time
 * MainTask.creatVoltage is reset and posts it to the static UIupdater handler. That handler hides
 * the wait dialog, splits the text on dashes and writes the parts back into the static edit
 * fields.
 */
package ir.pritatec.sepehrelectric.page;

import android.app.Activity;
import android.content.Context;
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
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import de.mateware.snacky.Snacky;

import ir.pritatec.sepehrelectric.MainTask;
import ir.pritatec.sepehrelectric.R;
import ir.pritatec.sepehrelectric.utilites.CommsThread_control_phase_delay;
import ir.pritatec.sepehrelectric.utilites.ExpandableListAdapter;
import ir.pritatec.sepehrelectric.utilites.RunningSocket;
import ir.pritatec.sepehrelectric.utilites.SettingsMain;

import java.lang.ref.WeakReference;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;

public class DelayPage extends Fragment {
    private static WeakReference<DelayPage> weakInstance;

    /**
     * Returns the instance held by the weak reference while something else still keeps it alive;
     * otherwise it creates a new fragment and stores it weakly. It is synchronized so two callers
     * cannot create two instances at once.
     */
    public static synchronized DelayPage GetInstance() {

        DelayPage instance = null;
        if (null != weakInstance) {
            instance = weakInstance.get();
        }
        if (null == instance) {
            instance =
                    new DelayPage();
            weakInstance = new WeakReference<>(instance);
        }
        return instance;
    }

    /**
     * Set to the fragment whose view was created last, separately from the weak singleton above.
     */
    public static DelayPage Instance;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View v = inflater.inflate(R.layout.fragment_delay, container, false);
        // Publishes this fragment and its activity in static fields so that code outside the
        // fragment can reach them.
        Instance = this;
        fa = getActivity();
        childItems = new ArrayList<>();
        groupList = new ArrayList<>();
        MainTask.Title.setText("تاخیر در قطع");
        ersalB = v.findViewById(R.id.ersal);
        ersalB.setOnClickListener(this::onClickSendd);
        ConnectEditText = v.findViewById(R.id.connect);
        FinishEditText = v.findViewById(R.id.finish);
        StartEditText = v.findViewById(R.id.start);


        return v;
    }

    public FragmentActivity myContext;

    @Override
    public void onAttach(Context context) {
        myContext = (FragmentActivity) context;
        super.onAttach(context);
    }

    /**
     * Holds the last command built by onClickSendd or, after UIupdater runs, the last token it
     * parsed, which is the connect value.
     */
    public static String finalStrReceived = "nulled";

    /**
     * Static so the static UIupdater handler can write replies into them; they point at the views
     * from the most recent onCreateView.
     */
    public static EditText ConnectEditText;
    public static EditText FinishEditText;
    public static EditText StartEditText;
    List<String> groupList;
    List<String> childList;
    ExpandableListView expListView;
    Map<String, List<String>> ChildItemS;
    public static ExpandableListAdapter expListAdapter;
    private ArrayList<Object> childItems = new ArrayList<>();
    ArrayList<String> child = new ArrayList<>();
    public RecyclerView CategoryProductRecycler;
    public Handler mainHandlerCategory = new Handler(Looper.getMainLooper());
    public Button ersalB;
    CommsThread_control_phase_delay commsThread;
    public int number;
    public InetAddress serverAddress;
    int ersal = 0;

    /**
     * Sends the three field values to the device. For start 5, finish 12 and connect 7 the command
     * is 05-12-007-19Zz. Start and finish are padded to two digits and connect to three, and
     * longer numbers keep all their digits.
     */
    public void onClickSendd(View view) {
        try {
            // If any field is empty, nothing is sent and the check-data message is shown instead.
            if (ConnectEditText.getText().toString().length() > 0 && FinishEditText.getText().toString().length() > 0 && StartEditText.getText().toString().length() > 0
            ) {
                // Non-numeric text makes parseInt throw, and the catch at the end swallows it, so
                // nothing is sent and no message appears.
                Integer connect = Integer.parseInt(ConnectEditText.getText().toString());
                String con = String.format(Locale.US, "%03d", connect);

                Integer finish = Integer.parseInt(FinishEditText.getText().toString());
                String fin = String.format(Locale.US, "%02d", finish);

                Integer start = Integer.parseInt(StartEditText.getText().toString());
                String st = String.format(Locale.US, "%02d", start);
                finalStrReceived = st + "-" + fin + "-" + con + "-" + "19Zz";
                // Resetting this to 0 opens the gate in sendToServer's callback, so the next reply
                // ending in d is applied to the fields.
                MainTask.creatVoltage = 0;
                sendToServer(st + "-" + fin + "-" + con + "-" + "19Zz");


                // Shows a wait dialog that UIupdater hides once a reply is handled.
                SettingsMain.showDilog2(MainTask.Instance);
                Snacky.builder().setActivity(MainTask.Instance).setText("اطلاعات انتقال یافت.").build().setDuration(200).show();

                Vibrator vibrator = (Vibrator) requireActivity().getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(50);
            } else {

                Snacky.builder().setActivity(MainTask.Instance).setText("لطفا داده ها را چک کنید").build().setDuration(200).show();


            }
        } catch (Throwable throwable) {
        }
    }

    public static Activity fa;
    public static String COMMAND = "GzamPPP";
    public static boolean get_zamanbandi_feli = true;

    @Override
    public void onResume() {
        super.onResume();
        // Replaces the default command value; 17Zz asks the device for its current delay values
        // each time the page becomes visible.
        COMMAND = "17Zz";

        // Unlike onClickSendd, this step leaves MainTask.creatVoltage as it is, so the reply is
        // applied only if the gate is already 0.
        sendToServer(COMMAND);

    }

    @Override
    public void onPause() {
        super.onPause();
    }


    /**
     * Closes MainTask's shared socket on a background thread and ignores any error raised by the
     * close.
     */
    private class CloseSocketTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            try {
                MainTask.Instance.socket.close();
            } catch (Throwable throwable) {
            }
            return null;
        }
    }


    public static String Start;
    public static String Finish;
    public static String Connect;

    /**
     * Sends the given command through MainTask's socket helper, passing a callback that receives
     * the device's reply text.
     */
    private void sendToServer(String name) {

        MainTask.connectWIthSocket.ConnectSocketWithParram(MainTask.Instance, name, new RunningSocket() {
            @Override
            public void Run(String reply) {
                Log.d("", reply);
                // Only replies whose last character is d are used; an empty reply makes substring
                // throw here.
                if (reply.substring(reply.length() - 1).equals("d")) {
                    // Acts as a one-shot gate: the first accepted reply sets creatVoltage to 1,
                    // and later replies are dropped until a sender resets it to 0.
                    if (MainTask.creatVoltage == 0) {
                        // Strips the trailing marker, so 05-12-007d becomes 05-12-007.
                        String received = reply.substring(0, reply.length() - 1);
                        UIupdater.obtainMessage(0, 0, -1, received).sendToTarget();
                        MainTask.creatVoltage = 1;
                    }
                }
            }
        });


    }

    /**
     * Writes the first byte array passed to execute through commsThread on a background thread.
     */
    private class WriteToServerTask extends AsyncTask<byte[], Void, Void> {
        @Override
        protected Void doInBackground(byte[]... params) {

            commsThread.write(params[0]);
            return null;
        }
    }


    /**
     * Bound to the main looper, so handleMessage runs on the UI thread; msg.obj carries the reply
     * text without its d marker.
     */
    public static Handler UIupdater = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message inputMessage) {
            try {

                MainTask.Instance.runOnUiThread(() -> SettingsMain.hideDilog());
                finalStrReceived = (String) inputMessage.obj;
                // Removes every whitespace character, including any inside the text, before
                // splitting.
                finalStrReceived = finalStrReceived.trim().replaceAll("\\s", "");

                // Splits on dashes, so 05-12-007 gives Start 05, Finish 12 and Connect 007, and
                // extra tokens such as a trailing 19Zz are ignored. With fewer than three tokens
                // nextToken throws, the exception is swallowed, and the edit fields keep their old
                // text.
                StringTokenizer tokens = new StringTokenizer(finalStrReceived);
                Start = tokens.nextToken("-");
                finalStrReceived = String.valueOf(Start);
                Finish = tokens.nextToken("-");
                finalStrReceived = String.valueOf(Finish);
                Connect = tokens.nextToken("-");
                finalStrReceived = String.valueOf(Connect);


                MainTask.Instance.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        FinishEditText.setText(Finish);
                        StartEditText.setText(Start);
                        ConnectEditText.setText(Connect);
                    }
                });
            } catch (Throwable throwable) {

        }
    }
    };

    public static ToggleButton tb1;
    static ToggleButton tog_b_2;

    /**
     * Stores a string in the default preferences, writing synchronously with commit, and also
     * caches the preferences object in the static setting field.
     */
    public void SaveRunS(String sName, String sKey) {
        setting = PreferenceManager.getDefaultSharedPreferences(getContext());
        SharedPreferences.Editor editor = setting.edit();
        editor.putString(sName, sKey);
        editor.commit();
    }

    /**
     * Returns an empty string when the key is absent.
     */
    String LoadRunS(String sKey) {
        setting = PreferenceManager.getDefaultSharedPreferences(getContext());
        String channel = setting.getString(sKey, "");
        return channel;
    }

    public void SaveRunI(String sName, int sKey) {
        setting = PreferenceManager.getDefaultSharedPreferences(getContext());
        SharedPreferences.Editor editor = setting.edit();
        editor.putInt(sName, sKey);
        editor.commit();
    }

    int LoadRunI(String sKey) {
        setting = PreferenceManager.getDefaultSharedPreferences(getContext());
        int channel = setting.getInt(sKey, 0);
        return channel;
    }

    public static SharedPreferences setting;

    /**
     * Uses a preferences file named after the key itself, not the default preferences read by
     * LoadRunS and LoadRunI, so values saved here are not visible to those loaders.
     */
    void savesetting(String key, String value) {
        SharedPreferences settings = getActivity().getSharedPreferences(key, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static boolean backSave;
}
