/*
 * Shows, edits and syncs the list of timed switching schedules for one of two device outputs,
 * chosen by MainTask.key2. Schedule entries live in default SharedPreferences as
 * "zaman1".."zamanN", with the count under "tedade_zamanha". onSt turns them into group and child
 * lists for the ExpandableListView. A sync request goes out through sendToServer, and the trimmed
 * reply reaches the static UIupdater handler. UIupdater writes it into tog_b_2 and checks that
 * button, and the button's listener parses the reply into stored entries and redraws the list.
 * Deleting an entry works the same way through tb1, whose text carries the 1-based index to
 * remove.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ToggleButton;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import de.mateware.snacky.Snacky;

import ir.pritatec.sepehrelectric.MainTask;
import ir.pritatec.sepehrelectric.R;
import ir.pritatec.sepehrelectric.utilites.CommsThread_modiriat_z;
import ir.pritatec.sepehrelectric.utilites.ExpandableListAdapter;
import ir.pritatec.sepehrelectric.utilites.RunningSocket;
import ir.pritatec.sepehrelectric.utilites.SettingsMain;
import ir.pritatec.sepehrelectric.utilites.Utilities;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

public class ModiriatZamangMainSarmayeshPage extends Fragment {
    private static WeakReference<ModiriatZamangMainSarmayeshPage> weakInstance;

    public static ModiriatZamangMainSarmayeshPage Instance;

    public FragmentActivity myContext;
    public RecyclerView CategoryProductRecycler;
    public InetAddress serverAddress;

    public static ToggleButton tb1;
    static ToggleButton tog_b_2;
    public static SharedPreferences setting;
    private ArrayList<Object> childItems = new ArrayList<>();
    ExpandableListView expListView;
    List<String> groupList;
    List<String> childList;
    Map<String, List<String>> ChildItemS;
    public static ExpandableListAdapter expListAdapter;
    public Button ersalB;
    public int number;
    public static String COMMAND = "GzamPPP";
    public static boolean get_zamanbandi_feli = true;

    public static Activity fa;

    CharSequence items[] = new CharSequence[]{"شنبه", "یکشنبه", "دوشنبه", "سه شنبه", "چهار شنبه", "پنج شنبه", "جمعه"};
    String prayerTimes[] = new String[]{"اذان صبح", "طلوع آفتاب", "اذان ظهر", "غروب آفتاب", "اذان مغرب"};
    String gh_b[] = new String[]{"پیش", "پس"};
    CommsThread_modiriat_z commsThread;

    public static boolean backSave = false;

    public Handler mainHandlerCategory = new Handler(Looper.getMainLooper());

    /**
     * Keeps one instance behind a weak reference: it returns the existing fragment while it is
     * still reachable and creates and records a new one once it has been collected.
     */
    public static synchronized ModiriatZamangMainSarmayeshPage GetInstance() {
        ModiriatZamangMainSarmayeshPage moduiewUser = null;
        if (weakInstance != null)
            moduiewUser = weakInstance.get();
        if (moduiewUser == null) {
            moduiewUser = new ModiriatZamangMainSarmayeshPage();
            weakInstance = new WeakReference<>(moduiewUser);
        }
        return moduiewUser;
    }

    /**
     * Builds the list from stored entries only when MainTask.creatZaman1 is non-zero. Otherwise
     * the list is filled later from the device reply requested in onResume. Each button stores its
     * state in preferences before switching fragments or sending.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View view = inflater.inflate(R.layout.activity_modiriat_zaman, container, false);
        // Published in the static Instance so that code outside this fragment can reach the live
        // page.
        Instance = this;

        fa = getActivity();

        childItems = new ArrayList();
        groupList = new ArrayList<String>();

        if (MainTask.creatZaman1 != 0) {
            onSt();
        } else {
            backSave = false;
        }


        // The title says output 1 when MainTask.key2 is true. The same flag picks the leading
        // digit of every command built below.
        if ((MainTask.key2)) {
            MainTask.Title.setText("ساعت فرمان خروجی 1");
        } else {
            MainTask.Title.setText("ساعت فرمان خروجی 2");
        }

        Button fab1 = view.findViewById(R.id.defaultt);
        fab1.setOnClickListener(ModiriatZamangMainSarmayeshPage.this::onClickdefault);


        FloatingActionButton fab = view.findViewById(R.id.add_time);
        // Prepares the editor for a new entry: its slot number is the count plus one, and slot
        // "zaman0" gets a template whose two halves are "at the first event, every day" (mask
        // 127). The socket is closed first, and the editor opens through GetInstance.
        fab.setOnClickListener(v -> {
            backSave = true;
            new CloseSocketTask().execute();
            SaveRunS("currentsetting0", Integer.toString(LoadRunI("tedade_zamanha") + 1));
            SaveRunI("currentsetting3", 0);
            savesetting("currentsetting3", "0");
            SaveRunS("zaman" + "0", "000000127000000127");
            get_zamanbandi_feli = false;

            MainTask.creatZaman = 0;

            Utilities.changeFragment(MainTask.Instance, ModiriatZamanSarmayeshPage.GetInstance());
        });

        Button sync = view.findViewById(R.id.button66);
        sync.setOnClickListener(ModiriatZamangMainSarmayeshPage.this::onClicksync);

        ersalB = view.findViewById(R.id.ersal);

        ersalB.setOnClickListener(ModiriatZamangMainSarmayeshPage.this::onClickSendd);

        expListView = (ExpandableListView) view.findViewById(R.id.list);
        expListAdapter = new ExpandableListAdapter(getActivity(), groupList, ChildItemS);
        expListView.setAdapter(expListAdapter);

        // Consumes the click by returning true and only shows the tapped child's text in a
        // snackbar.
        expListView.setOnChildClickListener((parent, v, groupPosition, childPosition, id) -> {
            final String selected = (String) expListAdapter
                    .getChild(groupPosition, childPosition);
            Snacky.builder()
                    .setActivity(MainTask.Instance)
                    .setText(selected)
                    .build()
                    .show();
            return true;
        });

        tb1 = view.findViewById(R.id.toggleButton1);
        // Reacts only to checked == true, so the setChecked(false) further down re-enters this
        // listener harmlessly and re-arms it for the next delete.
        tb1.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                int z = LoadRunI("tedade_zamanha");

                // Shift every later entry down one slot over the removed one
                int tedadeSetting = Integer.parseInt(tb1.getText().toString());
                // With 3 entries and index 1 this copies zaman2 into zaman1 and zaman3 into
                // zaman2, then stores a count of 2. The stale zaman3 stays in preferences but lies
                // beyond the count, so nothing reads it.
                while (++tedadeSetting <= z) {
                    String set = LoadRunS("zaman" + Integer.toString(tedadeSetting));
                    SaveRunS("zaman" + Integer.toString(tedadeSetting - 1), set);
                }
                z--;
                SaveRunI("tedade_zamanha", z);

                Snacky.builder()
                        .setActivity(MainTask.Instance)
                        .setText("اطلاعات دریافت شد.")
                        .build()
                        .show();
                MainTask.Instance.runOnUiThread(SettingsMain::hideDilog);

                tb1.setChecked(false);
                onSt();
                // onSt replaces groupList and ChildItemS with new objects, so a fresh adapter is
                // needed, and the old one would keep showing the previous lists.
                expListAdapter = new ExpandableListAdapter(MainTask.Instance, groupList, ChildItemS);
                expListView.setAdapter(expListAdapter);
            }
        });


        Button add_butt = view.findViewById(R.id.add_butt);
        add_butt.setOnClickListener(v -> {
            // Caps the list at 50 entries. This keeps the count within the two digits that
            // onClickSendd sends.
            if (LoadRunI("tedade_zamanha") + 1 < 51) {
                new CloseSocketTask().execute();
                SaveRunS("currentsetting0", Integer.toString(LoadRunI("tedade_zamanha") + 1));
                SaveRunI("currentsetting3", 0);
                savesetting("currentsetting3", "0");
                SaveRunS("zaman" + "0", "000000127000000127");
                get_zamanbandi_feli = false;


                Utilities.changeFragment(MainTask.Instance, new ModiriatZamanSarmayeshPage());


            } else {
                Snacky.builder()
                        .setActivity(MainTask.Instance)
                        .setText("حداکثر تعداد زمان بندی ها 50 عدد است.")
                        .build()
                        .show();
            }


        });


        tog_b_2 = view.findViewById(R.id.toggleButton2);
        // Fires when UIupdater checks the button with a device reply as its text. Characters 1 to
        // 2 hold the entry count, and a parse failure leaves it at 0.
        tog_b_2.setOnCheckedChangeListener((buttonView, isChecked) -> {


            if (isChecked) {

                String setting = tog_b_2.getText().toString();

                int tedade_z = 0;
                try {
                    tedade_z = Integer.parseInt(setting.substring(1, 3));
                } catch (Exception ignored) {
                }
                // The first record spans characters 4 to 21 and each further one adds 19
                // characters. A 41-character reply therefore holds (41-22)/19+1 = 2 records.
                // Clamping the claimed count to this keeps every substring below in range.
                int available = setting.length() >= 22 ? (setting.length() - 22) / 19 + 1 : 0;
                tedade_z = Math.max(0, Math.min(tedade_z, available));


                // After a 4-char header the reply holds 19-char records: 18 digits plus a separator
                for (int i = 0; i < tedade_z; i++) {
                    String set = "zaman" + Integer.toString(i + 1);
                    // Record i is stored in slot i+1, and the separator that follows each 18-digit
                    // record is skipped.
                    String zaman = setting.substring(4 + 19 * i, 22 + 19 * i);
                    SaveRunS(set, zaman);

                }
                SaveRunI("tedade_zamanha", tedade_z);

                onSt();
                expListAdapter = new ExpandableListAdapter(MainTask.Instance, groupList, ChildItemS);
                expListView.setAdapter(expListAdapter);

                Snacky.builder()
                        .setActivity(MainTask.Instance)
                        .setText("اطلاعات دریافت شد.")
                        .build()
                        .show();
                MainTask.Instance.runOnUiThread(SettingsMain::hideDilog);

                Vibrator v = (Vibrator) requireActivity().getSystemService(Context.VIBRATOR_SERVICE);
                v.vibrate(50);
                // Unchecking re-arms the button for the next reply. ersal moves from 1 to 2 only
                // when a reply follows a send.
                tog_b_2.setChecked(false);
                if (ersal == 1) {
                    ersal++;
                }
            }
        });
        return view;
    }

    /**
     * The cast assumes the host is a FragmentActivity, and it is stored before the superclass call
     * runs.
     */
    @Override
    public void onAttach(Context context) {

        myContext = (FragmentActivity) context;
        super.onAttach(context);
    }

    /**
     * Closes MainTask's socket off the UI thread, and any IOException on close is dropped.
     */
    private class CloseSocketTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            try {
                MainTask.Instance.socket.close();

            } catch (IOException e) {


            }
            return null;

        }
    }

    int ersal = 0;

    /**
     * Sends every stored entry to the device. The message is a 4-character command, the count as
     * two digits, then each 18-digit entry followed by "-", and the suffix "Uu". For output 1 with
     * two entries it reads "01Zz02" + e1 + "-" + e2 + "-" + "Uu".
     */
    public void onClickSendd(View v) {
        backSave = false;

        if (!MainTask.key2) {
            COMMAND = "11Zz";
        } else {
            COMMAND = "01Zz";
        }
        String message = COMMAND + String.format(Locale.US, "%02d", LoadRunI("tedade_zamanha"));
        for (int i = 0; i < LoadRunI("tedade_zamanha"); i++) {

            String set = "zaman" + Integer.toString(i + 1);

            String zaman = LoadRunS(set);
            message += zaman + "-";
        }
        message = message + "Uu";

        sendToServer(message);
        // A background thread waits 3 seconds, then hides the progress dialog and shows the "sent"
        // snackbar. The wait does not depend on any reply.
        new Thread(() -> {
            try {
                Thread.sleep(3000);
            } catch (InterruptedException e) {
            }
            MainTask.Instance.runOnUiThread(SettingsMain::hideDilog);
            Snacky.builder()
                    .setActivity(MainTask.Instance)
                    .setText("اطلاعات انتقال یافت.")
                    .build().setDuration(200)
                    .show();
        }).start();
        Vibrator vib = (Vibrator) Objects.requireNonNull(getActivity()).getSystemService(Context.VIBRATOR_SERVICE);
        vib.vibrate(50);
        if (ersal == 0) {
            ersal++;
        }
    }

    /**
     * Asks the device for its current schedule list. The reply comes back through sendToServer and
     * UIupdater into tog_b_2.
     */
    public void onClicksync(View v) {

        if (!MainTask.key2) {
            COMMAND = "12ZzUu";
        } else {
            COMMAND = "02ZzUu";
        }
        sendToServer(COMMAND);

    }

    public void onClickdefault(View v) {
        onCreateDialog(0).show();
    }

    /**
     * Only id 0 builds a dialog, and any other id returns null. The positive button saves the
     * shown schedule as a custom set, and the negative one loads that set back onto the page.
     */
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            case 0:

                final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());

                alertDialogBuilder.setTitle("تنظیم زمان بندی دلخواه جهت اعمال بر کلیدهای دیگر");
                alertDialogBuilder.setPositiveButton("ذخیره زمان بندی، با عنوان زمان بندی دلخواه",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                // Copies entries 1..N into the separate "zamanM" slots and then
                                // the count into "tedade_zamanhaM". The current list is left
                                // unchanged.
                                for (int i = 0; i < LoadRunI("tedade_zamanha"); i++) {
                                    String set = "zamanM" + Integer.toString(i + 1);
                                    String zaman = LoadRunS("zaman" + Integer.toString(i + 1));
                                    SaveRunS(set, zaman);


                                }

                                SaveRunI("tedade_zamanhaM", LoadRunI("tedade_zamanha"));

                                Snacky.builder()
                                        .setActivity(MainTask.Instance)
                                        .setText("ذخیره شد")
                                        .build()
                                        .show();

                            }
                        });

                alertDialogBuilder.setNegativeButton("نمایش زمان بندی دلخواه، بر روی صفحه",
                        (dialogInterface, id1) -> {


                            // Overwrites the live entries with the saved custom set and its count.
                            // Live slots beyond the new count keep their old values but are no
                            // longer read.
                            for (int i = 0; i < LoadRunI("tedade_zamanhaM"); i++) {
                                String set = "zaman" + Integer.toString(i + 1);
                                String zaman1 = LoadRunS("zamanM" + Integer.toString(i + 1));
                                SaveRunS(set, zaman1);


                            }

                            SaveRunI("tedade_zamanha", LoadRunI("tedade_zamanhaM"));

                            onSt();
                            expListAdapter = new ExpandableListAdapter(MainTask.Instance, groupList, ChildItemS);
                            expListView.setAdapter(expListAdapter);


                            Snacky.builder()
                                    .setActivity(MainTask.Instance)
                                    .setText("بارگذاری شد!")
                                    .build()
                                    .show();

                        });


                dialog = alertDialogBuilder.create();
        }

        return dialog;
    }

    /**
     * The callback drops the reply's last character and posts the rest to UIupdater as the message
     * object, so parsing runs on the main thread.
     */
    private void sendToServer(String msg) {

        MainTask.connectWIthSocket.ConnectSocketWithParram2(MainTask.Instance, msg, new RunningSocket() {
            @Override
            public void Run(String data) {

                SettingsMain.hideDilog();

                data = data.substring(0, data.length() - 1);

                UIupdater.obtainMessage(0, 0, -1, data).sendToTarget();


            }
        });
    }

    /**
     * Writes one byte array through commsThread on a background thread.
     */
    private class WriteToServerTask extends AsyncTask<byte[], Void, Void> {

        @Override
        protected Void doInBackground(byte[]... params) {

            commsThread.write(params[0]);

            return null;
        }

    }


    /**
     * Static and bound to the main looper, so replies reach the view even from a socket thread.
     * Setting the text before checking tog_b_2 matters, because the check listener reads that
     * text. Any exception here is dropped.
     */
    public static Handler UIupdater = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(final Message msg) {
            try {

                String res = (String) msg.obj;
                tog_b_2.setText(res);
                tog_b_2.setChecked(true);

                MainTask.Instance.runOnUiThread(SettingsMain::hideDilog);

            } catch (Exception ex) {
            }
        }
    };


    /**
     * Requests a fresh list from the device each time the page resumes while MainTask.creatZaman1
     * is 0.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (MainTask.creatZaman1 == 0) {


            if (!MainTask.key2) {
                COMMAND = "12ZzUu";
            } else {
                COMMAND = "02ZzUu";
            }
            sendToServer(COMMAND);

        }
    }

    /**
     * Closes the socket in the background task and also directly on the main thread when it
     * reports connected.
     */
    @Override
    public void onPause() {
        super.onPause();

        new ModiriatZamangMainSarmayeshPage.CloseSocketTask().execute();
        if (MainTask.Instance.socket.isConnected()) {
            try {
                MainTask.Instance.socket.close();
            } catch (IOException e) {

            }
        }
    }

    ArrayList<String> child = new ArrayList<>();


    // Each stored entry has two 9-digit halves: a mode digit (0 = relative to an event),
    // minutes or clock time, a before/after flag, the event index and a 3-digit weekday bitmask.
    void onSt() {

        // Rebuilds the list state from preferences. Each entry becomes one group, "schedule i+1",
        // with two children, one per 9-digit half.
        groupList = new ArrayList();
        childItems = new ArrayList();
        ChildItemS = new LinkedHashMap<>();
        Locale persianLocale = new Locale("fa");

        for (int i = 0; i < LoadRunI("tedade_zamanha"); i++) {

            String set = "zaman" + Integer.toString(i + 1);
            String property = null;

            String zaman;
            zaman = LoadRunS(set);


            // Worked example: for "112030005" the mode digit 1 gives a clock time, 12 from digits
            // 1 to 2 and 30 from digits 4 to 5. For the template "000000127" the mode is 0 and the
            // minutes are 000, so it reads as "at" prayerTimes[0].
            char[] z = zaman.toCharArray();

            // Mode digit 0 means relative to an event. Digits 1 to 3 are minutes, digit 4 indexes
            // gh_b and digit 5 indexes prayerTimes, and 000 minutes means "at the event". Any other mode
            // reads the hour from digits 1 to 2 and the minute from digits 4 to 5.
            if (Integer.parseInt(String.valueOf(z[0])) == 0) {
                if (Integer.parseInt(zaman.substring(1, 4)) == 0) {

                    property = "همزمان با " + prayerTimes[Integer.parseInt(String.valueOf(z[5]))];
                } else {
                    try {
                        property = String.format(persianLocale, "%d", Integer.parseInt(zaman.substring(1, 4))) + " دقیقه " + gh_b[Integer.parseInt(String.valueOf(z[4]))] + " از " + prayerTimes[Integer.parseInt(String.valueOf(z[5]))];
                    } catch (Exception ignored) {

                    }
                }
            } else {
                property = "رأس ساعت " + String.format(persianLocale, "%02d", Integer.parseInt(zaman.substring(1, 3))) + ":" + String.format(persianLocale, "%02d", Integer.parseInt(zaman.substring(4, 6)));
            }

            // Digits 6 to 8 are a decimal weekday mask. Bit j selects items[j], with Saturday as
            // bit 0.
            int tt = Integer.parseInt(zaman.substring(6, 9));
            String dri1 = "در: ";
            int u = 0;

            // Each pass tests the low bit and then halves tt. Mask 005 (binary 101) yields
            // items[0] and items[2], joined by a Persian comma.
            for (int j = 0; j < 7; j++) {
                if (tt % 2 == 1) {
                    if (u != 0) {
                        dri1 = dri1 + "،";
                    }
                    dri1 = dri1 + items[j];
                    u++;
                }
                tt = tt / 2;
            }


            String dri = dri1;
            // A mask with no days shows the one-time label, and all seven days (127) shows the
            // every-day label instead of a list.
            if (u == 0) {
                dri = "فقط برای یک بار";
            } else if (u == 7) {
                dri = "تکرار : هر روز";
            }


            String first = property + "\n" + dri;


            // The second half reads the same fields shifted by 9: the mode digit is 9, the minutes
            // 10 to 12, before/after 13, the event 14, the hour 10 to 11, the minute 13 to 14 and
            // the mask 15 to 17. Unlike the first half, no exception is caught here.
            if (Integer.parseInt(String.valueOf(z[9])) == 0) {
                if (Integer.parseInt(zaman.substring(10, 13)) == 0) {
                    property = "همزمان با " + prayerTimes[Integer.parseInt(String.valueOf(z[14]))];
                } else {
                    property = String.format(persianLocale, "%d", Integer.parseInt(zaman.substring(10, 13))) + " دقیقه " + gh_b[Integer.parseInt(String.valueOf(z[13]))] + " از " + prayerTimes[Integer.parseInt(String.valueOf(z[14]))];
                }
            } else {
                property = "رأس ساعت " + String.format(persianLocale, "%02d", Integer.parseInt(zaman.substring(10, 12))) + ":" + String.format(persianLocale, "%02d", Integer.parseInt(zaman.substring(13, 15)));
            }

            tt = Integer.parseInt(zaman.substring(15, 18));
            dri1 = "در: ";
            u = 0;

            for (int j = 0; j < 7; j++) {
                if (tt % 2 == 1) {
                    if (u != 0) {
                        dri1 += "،";
                    }
                    dri1 += items[j];
                    u++;
                }
                tt = tt / 2;
            }



            dri = dri1;
            if (u == 0) {
                dri = "فقط برای یک بار";
            } else if (u == 7) {
                dri = "تکرار : هر روز";
            }

            String second = property + "\n" + dri;


            // Group titles also serve as the map keys. LinkedHashMap keeps the children in the
            // same order as groupList.
            String st = "زمان بندی " + String.format(persianLocale, "%d", (i + 1));
            groupList.add(st);
            child = new ArrayList<>();

            child.add(first);
            child.add(second);

            ChildItemS.put(st, child);
        }


    }


    /**
     * Writes to the default preferences and uses commit, so the value is on disk before the next
     * load reads it.
     */
    public void SaveRunS(String key, String value) {

        setting = PreferenceManager.getDefaultSharedPreferences(getContext());
        SharedPreferences.Editor editor = setting.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * A missing key yields an empty string.
     */
    String LoadRunS(String key) {
        setting = PreferenceManager.getDefaultSharedPreferences(getContext());
        return setting.getString(key, "");
    }

    /**
     * Uses the same default preferences and synchronous commit as SaveRunS.
     */
    public void SaveRunI(String key, int value) {
        setting = PreferenceManager.getDefaultSharedPreferences(getContext());
        SharedPreferences.Editor editor = setting.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    /**
     * A missing key yields 0, so an unset count produces an empty list.
     */
    int LoadRunI(String key) {
        setting = PreferenceManager.getDefaultSharedPreferences(getContext());
        return setting.getInt(key, 0);
    }

    /**
     * Writes to a separate private preferences file named after the key, not to the default
     * preferences used by the other helpers.
     */
    void savesetting(String key, String va) {

        SharedPreferences.Editor mEditor = getActivity().getSharedPreferences(key, Context.MODE_PRIVATE).edit();
        mEditor.putString(key, va).commit();

    }

}
