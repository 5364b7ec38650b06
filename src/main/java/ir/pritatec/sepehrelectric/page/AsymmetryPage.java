/*
 * Fragment for reading and setting an error-frequency value on a device reached through
 * MainTask.connectWIthSocket. Every send goes through sendToServer, whose callback records each
 * reply in MainTask.asymmetryTask and, for a reply ending in "s" while MainTask.creatVoltage is 0,
 * strips the marker, posts the rest to the static UIupdater and sets the flag to 1. UIupdater, on
 * the main looper, closes the progress dialog, removes all whitespace and writes the value into
 * the static ErrorFrequency field. onResume shows any kept reply and asks again with 56Zz, while
 * onClickSendd sends a new two-digit value; default-preference helpers back a dialog that copies
 * schedule entries between two key sets.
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
import android.widget.ToggleButton;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import de.mateware.snacky.Snacky;

import ir.pritatec.sepehrelectric.MainTask;
import ir.pritatec.sepehrelectric.R;
import ir.pritatec.sepehrelectric.utilites.CommsThread_control_phase_asymmetry;
import ir.pritatec.sepehrelectric.utilites.ExpandableListAdapter;
import ir.pritatec.sepehrelectric.utilites.RunningSocket;
import ir.pritatec.sepehrelectric.utilites.SettingsMain;

import java.lang.ref.WeakReference;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class AsymmetryPage extends Fragment {
    private static WeakReference<AsymmetryPage> weakInstance;
    public static AsymmetryPage Instance;
    public static Activity fa;
    public FragmentActivity myContext;
    public RecyclerView CategoryProductRecycler;
    public Handler mainHandlerCategory = new Handler(Looper.getMainLooper());
    /**
     * Starts as "nulled" and is replaced by each reply UIupdater handles, after its whitespace is
     * removed.
     */
    public static String finalStrReceived = "nulled";
    static ToggleButton tog_b_2;
    public static boolean backSave = false;
    /**
     * Holds the last command chosen by onClicksync or onResume; onResume sets it to 56Zz before
     * sending.
     */
    public static String COMMAND = "GzamPPP";
    public static ToggleButton tb1;
    public InetAddress serverAddress;
    public int number;
    public static boolean get_zamanbandi_feli = true;
    public Button ersalB;
    public static EditText ErrorFrequency;
    ExpandableListView expListView;
    public static ExpandableListAdapter expListAdapter;
    List<String> groupList;
    List<String> childList;
    public static String ErrorFrequencyString;
    Map<String, List<String>> ChildItemS;
    public static SharedPreferences setting;
    CommsThread_control_phase_asymmetry commsThread;

    private ArrayList<Object> childItems = new ArrayList<>();
    ArrayList<String> child = new ArrayList<String>();
    int ersal = 0;


    /**
     * Static handler on the main looper, shared by every instance; it writes into the static
     * ErrorFrequency, so a page view must have been built first. Any throwable, such as a
     * ClassCastException from a non-String obj, is dropped.
     */
    public static Handler UIupdater = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message m) {
            try {
                // Closes the dialog that onClickSendd opens with showDilog2; this runs for every
                // posted reply, whether fresh or replayed by onResume.
                MainTask.Instance.runOnUiThread(() -> {
                    SettingsMain.hideDilog();

                });


                AsymmetryPage.finalStrReceived = (String) m.obj;
                // Example: a reply " 4 5 " becomes "45", because trim is followed by a replaceAll
                // that removes every whitespace character, inner ones included; both statics get
                // the same cleaned text.
                AsymmetryPage.ErrorFrequencyString = finalStrReceived = finalStrReceived.trim().replaceAll("\\s", "");
                MainTask.Instance.runOnUiThread(new Runnable() {
                    public void run() {
                        AsymmetryPage.ErrorFrequency.setText(AsymmetryPage.ErrorFrequencyString);

                    }
                });

            } catch (Throwable ex) {

            }
        }
    };


    /**
     * Returns the page still held by weakInstance, or creates one and keeps only a weak reference,
     * so the cached page can be collected when nothing else refers to it.
     */
    public static synchronized AsymmetryPage GetInstance() {
        AsymmetryPage fragment = weakInstance != null ? weakInstance.get() : null;
        if (fragment == null) {
            fragment = new AsymmetryPage();
            weakInstance = new WeakReference<>(fragment);
        }
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View v = inflater.inflate(R.layout.fragment_asymetric, container, false);
        Instance = this;
        fa = getActivity();
        childItems = new ArrayList<>();
        groupList = new ArrayList<>();
        // Sets the shared MainTask title each time the view is built.
        MainTask.Title.setText("عدم تقارن");
        ersalB = v.findViewById(R.id.ersal);
        ersalB.setOnClickListener(this::onClickSendd);
        // Kept in a static so UIupdater can reach it; each new view replaces the reference.
        ErrorFrequency = v.findViewById(R.id.error_frequency);


        return v;
    }


    @Override
    public void onAttach(Context activity) {
        // The cast throws ClassCastException unless the host is a FragmentActivity.
        this.myContext = (FragmentActivity) activity;
        super.onAttach(activity);
    }

    public void onClickSendd(View view) {
        try {

            // Empty input skips the send and only shows a notice. Non-numeric text makes parseInt
            // throw, and the outer catch drops that, so nothing is sent and no notice appears.
            if (ErrorFrequency.getText().toString().length() > 0) {

                Integer Frequncy = Integer.parseInt(ErrorFrequency.getText().toString());
                // Resetting creatVoltage to 0 lets the next complete reply through to UIupdater
                // once; the callback in sendToServer sets it back to 1.
                MainTask.creatVoltage = 0;
                // Example: input 7 gives "07" followed by "57Zz", so the command is "0757Zz"; a
                // value of 100 or more gives three or more digits, since %02d only pads.
                sendToServer(String.format(Locale.US, "%02d", Frequncy) + "" + "57Zz");

                // The dialog stays up until UIupdater hides it when a reply arrives.
                SettingsMain.showDilog2(MainTask.Instance);
                Snacky.builder().setActivity(MainTask.Instance).setText("اطلاعات انتقال یافت.").build().setDuration(200).show();
                // A 50 ms vibration confirms the tap; requireActivity throws if the fragment is
                // detached.
                Vibrator vibrator = (Vibrator) requireActivity().getSystemService(android.content.Context.VIBRATOR_SERVICE);
                vibrator.vibrate(50);

            } else {
                Snacky.builder().setActivity((MainTask.Instance)).setText("لطفا داده ها را چک کنید").build().setDuration(200).show();

            }

       } catch (Throwable ex) {

        }
    }

    public void onClicksync(View view) {


        // key2 picks the command: 12Zz when false, 02Zz when true. The choice overwrites the
        // static COMMAND.
        if (!MainTask.key2) COMMAND = "12Zz";
        else COMMAND = "02Zz";
         sendToServer(COMMAND);
}







    public void onClickdefault(View view) {
        getActivity().showDialog(0);
    }
    /**
     * Builds dialog 0 with two actions over the default preferences: the positive one saves the
     * current schedule under the zamanM keys, the negative one copies zamanM back and rebuilds the
     * list adapter. Any other id returns null.
     */
    protected Dialog onCreateDialog(int id) {

        Dialog d = null;
        switch (id) {

            case 0:
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle("تنظیم زمان بندی دلخواه جهت اعمال بر کلیدهای دیگر");
                builder.setPositiveButton("ذخیره زمان بندی، با عنوان زمان بندی دلخواه",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {

                                // Copies zaman1..zamanN into zamanM1..zamanMN, where N is
                                // tedade_zamanha (0 when unset, so nothing is copied), then stores
                                // N as tedade_zamanhaM.
                                for (int i = 0; i < LoadRunI("tedade_zamanha"); i++)
                                    SaveRunS("zamanM" + Integer.toString(i + 1),
                                            LoadRunS("zaman" + Integer.toString(i + 1)));
                                SaveRunI("tedade_zamanhaM", LoadRunI("tedade_zamanha"));
                                Snacky.builder().setActivity((MainTask.Instance)).setText("ذخیره شد").build().show();

                            }
                        });


                builder.setNegativeButton("نمایش زمان بندی دلخواه، بر روی صفحه",
                        (dialog, whichButton) -> {
                            // The reverse copy: zamanM1..zamanMN into zaman1..zamanN with N taken
                            // from tedade_zamanhaM, then N is stored as tedade_zamanha.
                            for (int i = 0; i < LoadRunI("tedade_zamanhaM"); i++)
                                SaveRunS("zaman" + Integer.toString(i + 1),
                                        LoadRunS("zamanM" + Integer.toString(i + 1)));
                            SaveRunI("tedade_zamanha", LoadRunI("tedade_zamanhaM"));


                            // Rebinds expListView with groupList and ChildItemS; expListView and
                            // ChildItemS must be assigned before this runs.
                            expListAdapter = new ExpandableListAdapter(MainTask.Instance, groupList, ChildItemS);
                            expListView.setAdapter(expListAdapter);

                            Snacky.builder().setActivity(MainTask.Instance).setText("بارگذاری شد!").build().show();

                        });

                d = builder.create();
                break;


        }
        return d;
    }

    private void sendToServer(String command) {

        // The callback receives each reply string from the socket helper for this command.
        MainTask.connectWIthSocket.ConnectSocketWithParram(MainTask.Instance, command, new RunningSocket() {
            @Override
            public void Run(String s) {

                Log.d("", s);
                // Every reply is kept, complete or not, so onResume can replay the last one.
                MainTask.asymmetryTask = s;
                // a trailing "s" marks a complete reply
                if (s.substring(s.length() - 1).equals("s")) {
                    // Only the first complete reply after creatVoltage was reset is posted; later
                    // ones are kept but not shown. Example: "45s" posts "45". An empty reply makes
                    // the substring above throw StringIndexOutOfBoundsException.
                    if(MainTask.creatVoltage==0) {
                        s = s.substring(0, s.length() - 1);
                        UIupdater.obtainMessage(0, 0, -1, s).sendToTarget();
                        MainTask.creatVoltage=1;
                    }

                }


            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // A complete reply kept from an earlier send is shown first, then 56Zz asks again. Cutting
        // the marker off in place keeps it from being posted twice.
        COMMAND = "56Zz";
        if ((MainTask.asymmetryTask!= null) && (MainTask.asymmetryTask.length()>0))
            if (MainTask.asymmetryTask.substring(MainTask.asymmetryTask.length() - 1).equals("s")) {
                if (MainTask.creatVoltage == 0) {
                    MainTask.asymmetryTask = MainTask.asymmetryTask.substring(0, MainTask.asymmetryTask.length() - 1);
                    UIupdater.obtainMessage(0, 0, -1, MainTask.asymmetryTask).sendToTarget();
                }
            }
        // The fresh reply to 56Zz passes the same creatVoltage gate in the callback, so it is
        // shown only if the flag is still 0.
        sendToServer(COMMAND);



    }


    @Override
    public void onPause() {
        super.onPause();

    }

    /**
     * Uses commit, which writes the default preferences synchronously; getContext must be
     * non-null, so the fragment has to be attached.
     */
    public void SaveRunS(String key, String value) {
        setting = PreferenceManager.getDefaultSharedPreferences(getContext());
        SharedPreferences.Editor editor = setting.edit();
        editor.putString(key, value);
        editor.commit();
    }

    String LoadRunS(String textRun) {
        setting = PreferenceManager.getDefaultSharedPreferences(getContext());
        return setting.getString(textRun, "");
    }

    public void SaveRunI(String textRun, int count) {
        setting = PreferenceManager.getDefaultSharedPreferences(getContext());
        SharedPreferences.Editor editor = setting.edit();
        editor.putInt(textRun, count);
        editor.commit();
    }

    /**
     * A missing key reads as 0, so a loop bounded by such a count runs zero times when nothing was
     * saved.
     */
    int LoadRunI(String textRun) {
        setting = PreferenceManager.getDefaultSharedPreferences(getContext());
        return setting.getInt(textRun, 0);
    }

    /**
     * Writes to a preferences file named after the key itself, apart from the default preferences
     * that the other helpers use.
     */
    void savesetting(String s, String string) {

        SharedPreferences prefs = getActivity().getSharedPreferences(s, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(s, string);
        editor.commit();
    }

    /**
     * Closes MainTask.Instance.socket off the main thread and ignores any failure.
     */
    private class CloseSocketTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... nothing) {
            try {
                MainTask.Instance.socket.close();
            } catch (Throwable e) {
            }
            return null;
        }

    }

    /**
     * Writes only the first byte array to commsThread in the background; commsThread must be set
     * before the task runs.
     */
    private class WriteToServerTask extends AsyncTask<byte[], Void, Void> {
        @Override
        protected Void doInBackground(byte[]... args) {
            commsThread.write(args[0]);
            return null;
        }
    }


}
