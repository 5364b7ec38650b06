/*
 * Shows a list of schedule records stored in the default SharedPreferences, edits it, and
 * exchanges it with a device over a socket. Records live under zzaman1..zzamanN, with N under
 * ttedade_zamanha. onSt turns each 32-character record into a list group with two readable child
 * lines, and the adapter is then rebuilt. A sync request goes out through sendToServer, and the
 * reply goes through the UIupdater Handler into tog_b_2, whose checked listener stores the
 * records. onClickSendd joins all records into one string and sends it, and the dialog copies the
 * list to and from a second set of keys ending in M.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import de.mateware.snacky.Snacky;

import ir.pritatec.sepehrelectric.MainTask;
import ir.pritatec.sepehrelectric.R;
import ir.pritatec.sepehrelectric.utilites.CommsThread_modiriat_z;
import ir.pritatec.sepehrelectric.utilites.ExpandableMonthListAdapter;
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

/**
 * Fragment whose list and saved records are rebuilt together: every change to the stored keys is
 * followed by onSt and a new ExpandableMonthListAdapter.
 */
public class ModiriatZamangMonthMainPage extends Fragment {


    /**
     * Set to the most recently created view's fragment in onCreateView; it can differ from the
     * object held by GetInstance.
     */
    public static ModiriatZamangMonthMainPage Instance;
    /**
     * Overwritten by onClickSendd, onClicksync and onResume before each send; the prefix depends
     * on MainTask.key2.
     */
    public static String COMMAND = "GzamPPP";
    public static Activity fa;
    public static ExpandableMonthListAdapter expListAdapter;
    public static boolean backSave;
    public static boolean get_zamanbandi_feli=true;
    public static SharedPreferences setting;
    /**
     * Checking it deletes the record whose number is in its text; the listener unchecks it again
     * at once.
     */
    public static ToggleButton tb1; //kolid1
    /**
     * Its text receives the device reply and checking it stores that reply; it is static so that
     * UIupdater can reach it.
     */
    static ToggleButton tog_b_2; //kolid2
    private static WeakReference<ModiriatZamangMonthMainPage> weakInstance;
    /**
     * Runs on the main looper so the reply can touch views; any exception, such as tog_b_2 not yet
     * being bound, is swallowed.
     */
    public static Handler UIupdater = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            try {
                String spin_pos = (String) msg.obj;
                tog_b_2.setText(spin_pos);
                // Checking the button fires the tog_b_2 listener in onCreateView, which parses the
                // text set just above.
                tog_b_2.setChecked(true);
                MainTask.Instance.runOnUiThread(() -> SettingsMain.hideDilog());
            } catch (Exception e) {

            }
        }
    };
    public RecyclerView CategoryProductRecycler;
    Map<String, List<String>> ChildItemS;
    List<String> childList;
    CommsThread_modiriat_z commsThread;
    public FragmentActivity myContext;
    public int number;
    public InetAddress serverAddress;
    ExpandableListView expListView;
    List<String> groupList;
    public Button ersalB;
    private ArrayList<Object> childItems = new ArrayList<>();

    /**
     * Day labels 1 to 31; onSt uses bit t of a days field to pick items[t].
     */
    CharSequence[] items = {"1", "2", "3", "4", "5", "6",
            "7", "8", "9", "10", "11", "12",
            "13", "14", "15", "16", "17", "18",
            "19", "20", "21", "22", "23", "24",
            "25", "26", "27", "28", "29", "30", "31"};

    /**
     * Five labels chosen by a one-digit index in a record; a digit of 5 or more throws
     * ArrayIndexOutOfBoundsException.
     */
    String[] prayerTimes = {"اذان صبح",
            "طلوع آفتاب",
            "اذان ظهر",
            "غروب آفتاب",
            "اذان مغرب"
    };
    /**
     * Two labels chosen by a one-digit index in an offset record, so only 0 and 1 are valid.
     */
    String[] gh_b = {"پیش", "پس"};

    ArrayList<String> child = new ArrayList<>();
    public Handler mainHandlerCategory = new Handler(Looper.getMainLooper());

    /**
     * Returns the cached fragment while the weak reference still holds it, otherwise creates and
     * caches a new one.
     */
    public static synchronized ModiriatZamangMonthMainPage GetInstance() {
        ModiriatZamangMonthMainPage category = null;
        if (weakInstance != null) {
            category = weakInstance.get();
        }
        if (category == null) {
            category = new ModiriatZamangMonthMainPage();
            weakInstance = new WeakReference<>(category);
        }
        return category;
    }

    /**
     * Counts progress: a send raises 0 to 1, and a reply processed after a send raises 1 to 2.
     */
    int ersal = 0;

    /**
     * Inflates the layout, loads the saved records when MainTask.creatZaman1 is non-zero, and
     * wires every button to the stored keys.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = inflater.inflate(R.layout.activity_modiriat_zaman, container, false);
        Instance = this;

        fa = (Activity) this.getActivity();
        childItems = new ArrayList<>();
        groupList = new ArrayList<>();



        // onSt is skipped when creatZaman1 is 0, so ChildItemS is still null when the adapter
        // below is built; onResume then asks the device for the list.
        if ((MainTask.creatZaman1 != 0)) {
            try {
                onSt();
            } catch (Exception e) {


            }

        } else {
            backSave = false;

        }

        Button default_b = (Button) view.findViewById(R.id.defaultt);//گزینه تنظیم پیشفرض به منظور استفاده بر سایر کلیدها
        default_b.setOnClickListener(this::onClickdefault);

        FloatingActionButton add_time = view.findViewById(R.id.add_time);//افزودن زمانبندی جدید
        // Prepares the editor page for a new record in slot count+1, then opens the cached editor
        // page.
        add_time.setOnClickListener(view12 -> {
            backSave = true;

            // Closes the shared socket on a background thread before leaving this page.
            new CloseSocketTask().execute();
            int v = LoadRunI("ttedade_zamanha");
            SaveRunS("currentsetting0", Integer.toString(v + 1));
            SaveRunI("currentsetting3", 0);
            // currentsetting3 is written twice: once to the default preferences and once to a
            // separate preference file with the same name.
            savesetting("currentsetting3", "0");
            // A fixed template record is stored in slot 0, outside the 1..N range that onSt and
            // onClickSendd read.
            SaveRunS("zzaman0", "00000021474836470000002147483647");

            get_zamanbandi_feli = false;


            MainTask.creatZaman = 0;


            Utilities.changeFragment(MainTask.Instance, ModiriatZamanMonthPage.GetInstance());

        });


        Button sync = (Button) view.findViewById(R.id.button66);
        sync.setOnClickListener(this::onClicksync);
        ersalB = (Button) view.findViewById(R.id.ersal);
        ersalB.setOnClickListener(this::onClickSendd);
        expListView = (ExpandableListView) view.findViewById(R.id.list);
        expListAdapter = new ExpandableMonthListAdapter(getActivity(), groupList, ChildItemS);
        expListView.setAdapter(expListAdapter);
        // Shows the tapped child line in a snackbar; returning true marks the click as handled.
        expListView.setOnChildClickListener((expandableListView, view1, i, i1, l) -> {
            final String selected = (String) expListAdapter.getChild(i, i1);
            Snacky.builder().setActivity(MainTask.Instance).setText(selected).build().show();

            return true;
        });
        tb1 = (ToggleButton) view.findViewById(R.id.toggleButton1);


        // Only the checked state acts, so the setChecked(false) inside it fires a second call that
        // does nothing.
        tb1.setOnCheckedChangeListener((compoundButton, b) -> {

            if (b) {

                int v = LoadRunI("ttedade_zamanha");
                // Shifts every record after the chosen one down a slot. For example, with count 4
                // and text 2, record 3 moves to 2 and record 4 moves to 3. The old record 4 stays
                // stored but lies beyond the new count.
                for (int m_index = Integer.parseInt(tb1.getText().toString()) + 1; m_index <= v; m_index++) {
                    String temp = LoadRunS("zzaman" + Integer.toString(m_index));
                    SaveRunS("zzaman" + Integer.toString(m_index - 1), temp);
                }
                SaveRunI("ttedade_zamanha", v - 1);

                Snacky.builder().setActivity(MainTask.Instance).setText("اطلاعات دریافت شد.").build().show();
                MainTask.Instance.runOnUiThread(() -> SettingsMain.hideDilog());

                // Unchecks before reloading so the button is ready for the next delete.
                tb1.setChecked(false);

                        /*تابع لود*/
                try {
                    onSt();
                } catch (Exception e) {


                }
                // A new adapter is needed because onSt replaces groupList and ChildItemS with new
                // objects.
                expListAdapter = new ExpandableMonthListAdapter(MainTask.Instance, groupList, ChildItemS);
                expListView.setAdapter(expListAdapter);


            }

        });
        /*زمان بند جدید*/
        Button add_tabdel = (Button) view.findViewById(R.id.add_butt);
        add_tabdel.setOnClickListener(view1 -> {
            // Allows a new record only while the count is 50 or less, so the list never grows past
            // 50 from here.
            if (LoadRunI("ttedade_zamanha") + 1 < 51) {
                new CloseSocketTask().execute();
                int v = LoadRunI("ttedade_zamanha");
                SaveRunS("currentsetting0", Integer.toString(v + 1));
                SaveRunI("currentsetting3", 0);
                savesetting("currentsetting3", "0");
                SaveRunS("zzaman0", "00000021474836470000002147483647");

                get_zamanbandi_feli = false;
                MainTask.creatZaman = 0;

                // Unlike add_time, this opens a fresh editor page instead of the cached instance.
                Utilities.changeFragment(MainTask.Instance, new ModiriatZamanMonthPage());

            } else {

                Snacky.builder().setActivity(MainTask.Instance).setText("حداکثر تعداد زمان بندی ها 50 عدد است.").build().show();
            }

        });

        tog_b_2 = (ToggleButton) view.findViewById(R.id.toggleButton2);
        // Stores a device reply. Characters 1 and 2 hold the record count, and the records follow
        // from index 4.
        tog_b_2.setOnCheckedChangeListener((compoundButton, b) -> {
            String ss;
            int v;
            if (b) {
                ss = tog_b_2.getText().toString();
                try {
                    // A reply that is too short or has no number gives a count of 0, which empties
                    // the list.
                    v = Integer.parseInt(ss.substring(1, 3));
                } catch (Exception e) {
                    v = 0;
                }
                int m_index;
                for (m_index = 0; m_index < v; m_index++) {
                    // Each record in the reply is 32 characters plus a one-character separator, so
                    // record k (counting from 0) spans 4+33k to 36+33k.
                    SaveRunS("zzaman" + Integer.toString(m_index + 1), ss.substring(4 + m_index * 33, 36 + m_index * 33));
                }

                // Only the count is updated, so records beyond it from an earlier, longer list
                // remain stored.
                SaveRunI("ttedade_zamanha", v);
                        /*تابع لود*/
                try {
                    onSt();
                } catch (Exception e) {


                }
                expListAdapter = new ExpandableMonthListAdapter(MainTask.Instance, groupList, ChildItemS);

                expListView.setAdapter(expListAdapter);

                Snacky.builder().setActivity(MainTask.Instance).setText("اطلاعات دریافت شد.").build().show();
                MainTask.Instance.runOnUiThread(() -> SettingsMain.hideDilog());
                Vibrator vib = (Vibrator) requireActivity().getSystemService(Context.VIBRATOR_SERVICE);
                vib.vibrate(50);
                // Resetting the toggle lets the next reply check it again.
                tog_b_2.setChecked(false);


                if (ersal == 1) ersal++;


            }

        });
        return view;
    }

    @Override
    public void onAttach(Context context) {
        myContext = (FragmentActivity) context;
        super.onAttach(context);
    }

    /**
     * Builds the upload string from the prefix, the two-digit count and each record followed by
     * '-', closed with "Uu". For example, with key2 false and two records it sends "11Zz02" + rec1
     * + "-" + rec2 + "-" + "Uu".
     */
    public void onClickSendd(@NonNull View view) {
        backSave = false;

        if ((MainTask.key2 == false)) {
            COMMAND = "11Zz";
        } else {
            COMMAND = "01Zz";
        }
        String z;
        // Pads with Locale.US so the count is sent in ASCII digits; a count of 100 or more would
        // take three digits.
        z = String.format(Locale.US, "%02d", LoadRunI("ttedade_zamanha"));//دو رقمی کردن عدد
        z = COMMAND + z;

        int i1;


        for (i1 = 1; i1 <= LoadRunI("ttedade_zamanha"); i1++) {
            String temp = LoadRunS("zzaman" + Integer.toString(i1));
            z = z + temp + '-';
        }

        sendToServer(z + "Uu");

        // After three seconds it hides the progress dialog and confirms the transfer, whatever the
        // device replied.
        Thread thread = new Thread(() -> {
            try {
                Thread.sleep(3000);

            } catch (InterruptedException e) {
            }
            MainTask.Instance.runOnUiThread(() -> SettingsMain.hideDilog());

            Snacky.builder().setActivity(MainTask.Instance).setText("اطلاعات انتقال یافت.").build().setDuration(200).show();
        });
        thread.start();

        Vibrator vib = (Vibrator) requireActivity().getSystemService(Context.VIBRATOR_SERVICE);
        vib.vibrate(50);
        if (ersal == 0) ersal++;
    }

    /**
     * Asks the device for its current list; the reply comes back through sendToServer into
     * tog_b_2.
     */
    public void onClicksync(View v) {
        if ((!MainTask.key2)) {
            COMMAND = "12ZzUu";
        } else {
            COMMAND = "02ZzUu";
        }
        sendToServer(COMMAND);

    }


    public void onClickdefault(View view) {

        onCreateDialog(0).show();
    }

    /**
     * Only id 0 builds a dialog, and any other id returns null.
     */
    protected Dialog onCreateDialog(int id) {


        switch (id) {

            case 0:



                AlertDialog.Builder adb1 = new AlertDialog.Builder(getContext());
                adb1.setTitle("تنظیم زمان بندی دلخواه جهت اعمال بر کلیدهای دیگر");
                adb1.setPositiveButton("ذخیره زمان بندی، با عنوان زمان بندی دلخواه", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int wich) {


                        // Copies records 1..N to zzamanM1..zzamanMN and stores N as the saved
                        // count.
                        int i1 = 0;
                        while (i1 < LoadRunI("ttedade_zamanha")) {
                            i1++;
                            String temp = LoadRunS("zzaman" + Integer.toString(i1));
                            SaveRunS("zzamanM" + Integer.toString(i1), temp);
                        }

                        SaveRunI("ttedade_zamanhaM", LoadRunI("ttedade_zamanha"));
                        Snacky.builder().setActivity(MainTask.Instance).setText("ذخیره شد").build().show();

                        return;

                    }


                });

                // Loads the saved M set into the working slots, then rebuilds the list. Working
                // records beyond the saved count are not removed.
                adb1.setNegativeButton("نمایش زمان بندی دلخواه، بر روی صفحه", (dialog, wich) -> {

                    int i1 = 0;
                    while (i1 < LoadRunI("ttedade_zamanhaM")) {
                        i1++;
                        String temp = LoadRunS("zzamanM" + Integer.toString(i1));
                        SaveRunS("zzaman" + Integer.toString(i1), temp);

                    }
                    SaveRunI("ttedade_zamanha", LoadRunI("ttedade_zamanhaM"));
                        /*تابع لود*/
                    try {
                        onSt();
                    } catch (Exception e) {

                    }
                    expListAdapter = new ExpandableMonthListAdapter(MainTask.Instance, groupList, ChildItemS);

                    expListView.setAdapter(expListAdapter);
                    Snacky.builder().setActivity(MainTask.Instance).setText("بارگذاری شد!").build().show();
                });


                return adb1.create();


            default:


                break;
        }
        return null;
    }

    /**
     * The callback drops the reply's last character and passes the rest to UIupdater, so the views
     * are changed on the main thread.
     */
    private void sendToServer(String st) {
        MainTask.connectWIthSocket.ConnectSocketWithParram2(MainTask.Instance, st, new RunningSocket() {
            @Override
            public void Run(String text) {
                SettingsMain.hideDilog();
                // An empty reply makes substring throw StringIndexOutOfBoundsException inside the
                // callback.
                String textshow = text.substring(0, text.length() - 1);
                Message m = UIupdater.obtainMessage(0, 0, -1, textshow);
                m.sendToTarget();

            }
        });

    }

    /**
     * Requests the list from the device on each resume, but only when creatZaman1 is 0.
     */
    @Override
    public void onResume() {
        super.onResume();

        if ((MainTask.creatZaman1 == 0)) {

            if ((!MainTask.key2)) {
                COMMAND = "12ZzUu";
            } else {
                COMMAND = "02ZzUu";
            }
            sendToServer(COMMAND);
        }

    }

    /**
     * Closes the socket on leaving, once through the background task and once directly if it is
     * still connected.
     */
    @Override
    public void onPause() {
        super.onPause();
        new CloseSocketTask().execute();
        if (MainTask.Instance.socket.isConnected()) {

            try {
                MainTask.Instance.socket.close();
            } catch (IOException e) {

            }
        }
    }


    // Builds the list groups and their two child lines from the stored schedule records
    void onSt() {

        // Fresh collections are made on each call, so adapters built earlier keep the old lists.
        groupList = new ArrayList<>();

        childItems = new ArrayList<>();




        ChildItemS = new LinkedHashMap<>();
        // Times and counts are formatted for the "fa" locale, while record digits are parsed as
        // plain ASCII.
        Locale locale = new Locale("fa");//  فارسی
        int zamanm = 0;


        while (zamanm < LoadRunI("ttedade_zamanha")) {
            zamanm++;
            String opt = LoadRunS("zzaman" + Integer.toString(zamanm));

            char[] ch = opt.toCharArray();

            String z;
            String z2;
            String h;
            String h2 = "فقط برای یک بار";
            int var;

            // A 0 in the first character means the time is an offset from one of the prayerTimes entries:
            // three digits of minutes, then an index into gh_b, then an index into prayerTimes. Any other
            // value means a fixed hour in characters 1-2 and a minute in characters 4-5.
            if (Integer.parseInt(String.valueOf(ch[0])) == 0) {//با اذان

                // Characters 1 to 3 give the offset in minutes, and 0 means at the prayer time
                // itself.
                int minutes = Integer.parseInt(opt.substring(1, 4));
                if (minutes == 0) {
                    z = "همزمان با " + prayerTimes[Integer.parseInt(String.valueOf(ch[5]))];
                } else {

                    z = null;
                    // If the offset fields fall outside gh_b or prayerTimes, z stays null and the line
                    // shows "null". The second half below has no such guard, so a bad value there
                    // ends the whole loop, and callers keep only the groups built so far.
                    try {
                        String xx = String.format(locale, "%d", Integer.parseInt(opt.substring(1, 4)));
                        z = xx + " دقیقه " + gh_b[Integer.parseInt(String.valueOf(ch[4]))] + " از " + prayerTimes[Integer.parseInt(String.valueOf(ch[5]))];
                    } catch (Exception e) {

                    }
                }


            } else {
                // Character 3 is skipped. For example, a record starting "1073045" gives hour "07"
                // and minute "45".
                z = "رأس ساعت " + String.format(locale, "%02d", Integer.parseInt(opt.substring(1, 3))) + ":" + String.format(locale, "%02d", Integer.parseInt(opt.substring(4, 6)));
            }


            // Characters 6 to 15 hold a day bit mask as a decimal number. A value above
            // Integer.MAX_VALUE throws NumberFormatException, which leaves onSt.
            var = Integer.parseInt(opt.substring(6, 16));
            int p = 0;

            h = "در: ";
            // Reads the mask bit by bit from the lowest bit. For example, 5 (binary 101) gives
            // "در: 1،3" with p = 2.
            for (int t1 = 0; t1 < 31; t1++) {
                if (var % 2 == 1) {//اگر عدد مانده ۱ بود یعنی عدد فرد بود
                    if (p != 0) h = h + "،";
                    h = h + items[t1];
                    p = p + 1;
                }
                var = var / 2;
            }
            // No bits set means a one-off time, and all 31 bits set means every day.
            if (p == 0) h = "فقط برای یک بار";
            else if (p == 31) h = "تکرار : هر روز";

            z = z + "\n" + h;

            // The second half repeats the first half's layout shifted by 16: type at 16, minutes
            // 17 to 19, direction at 20, prayer index at 21, days 22 to 31.
            if (Integer.parseInt(String.valueOf(ch[16])) == 0) {//با اذان
                int minutes = Integer.parseInt(opt.substring(17, 20));
                if (minutes == 0) {
                    z2 = "همزمان با " + prayerTimes[Integer.parseInt(String.valueOf(ch[21]))];
                } else {

                    String xx = String.format(locale, "%d", Integer.parseInt(opt.substring(17, 20)));
                    z2 = xx + " دقیقه " + gh_b[Integer.parseInt(String.valueOf(ch[20]))] + " از " + prayerTimes[Integer.parseInt(String.valueOf(ch[21]))];

                }


            } else {
                z2 = "رأس ساعت " + String.format(locale, "%02d", Integer.parseInt(opt.substring(17, 19))) + ":" + String.format(locale, "%02d", Integer.parseInt(opt.substring(20, 22)));
            }
            var = Integer.parseInt(opt.substring(22, 32));
            p = 0;
            h = "در: ";
            for (int t2 = 0; t2 < 31; t2++) {
                if (var % 2 == 1) {//اگر عدد مانده ۱ بود یعنی عدد فرد بود
                    if (p != 0) h = h + "،";
                    h = h + items[t2];
                    p = p + 1;
                }
                var = var / 2;
            }
            // h2 keeps its one-off text when no day bit is set.
            if (p != 0) {
                h2 = p == 31 ? "تکرار : هر روز" : h;
            }
            z2 = z2 + "\n" + h2;

            // Groups are numbered from 1 in record order, and this header is also the key into
            // ChildItemS.
            String header = "زمان بندی " + String.format(locale, "%d", zamanm);
            groupList.add(header);
            child = new ArrayList<>();
            child.add(z);
            child.add(z2);
            ChildItemS.put(header, child);

        }

    }

    /**
     * Each helper fetches the default preferences again and stores them in the static setting;
     * commit writes synchronously.
     */
    public void SaveRunS(String NN, String val) {
        setting = PreferenceManager.getDefaultSharedPreferences(getContext());
        SharedPreferences.Editor editor = setting.edit();

        editor.putString(NN, val);
        editor.commit();
    }

    /**
     * A missing key gives an empty string, which makes onSt throw when it reads character 0.
     */
    String LoadRunS(String input) {
        setting = PreferenceManager.getDefaultSharedPreferences(getContext());
        return setting.getString(input, "");
    }

    public void SaveRunI(String NN, int val) {
        setting = PreferenceManager.getDefaultSharedPreferences(getContext());
        SharedPreferences.Editor editor = setting.edit();
        editor.putInt(NN, val);
        editor.commit();
    }

    /**
     * A missing key gives 0, so an empty store shows an empty list.
     */
    int LoadRunI(String input) {
        setting = PreferenceManager.getDefaultSharedPreferences(getContext());
        return setting.getInt(input, 0);
    }

    /**
     * Uses a separate preference file named after the key, not the default preferences.
     */
    void savesetting(String input, String val) {
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences(input, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor2 = sharedPreferences.edit();
        editor2.putString(input, val);
        editor2.commit();
    }

    /**
     * Closes the shared socket off the main thread and ignores IOException.
     */
    private class CloseSocketTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                MainTask.Instance.socket.close();
            } catch (IOException e) {
            }
            return null;
        }
    }


    /**
     * Passes the first byte array to commsThread.write on a background thread.
     */
    private class WriteToServerTask extends AsyncTask<byte[], Void, Void> {


        @Override
        protected Void doInBackground(byte[]... params) {
            commsThread.write(params[0]);
            return null;
        }
    }


}
