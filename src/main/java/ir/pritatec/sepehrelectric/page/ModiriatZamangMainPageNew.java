/*
 * Shows the stored schedule entries for the current list type (astronomical when MainTask.key2 is
 * set, weekly otherwise) as an expandable list, and moves schedule data between this screen, the
 * device and preferences. onResume and the sync button call sendToServer, whose reply replaces the
 * Saat rows of the current type. onSt then rebuilds the list from those rows and publishes them in
 * MainTask.itemsSaatUSSD, which the default-schedule dialog reads back. The send button builds a
 * command from the zaman_ussd preference slots counted by tedade_zamanha_ussd, and the add buttons
 * prepare those slots before switching to ModiriatZamanPageNew. The preference helpers fetch
 * preferences through the fragment's context on every call, so they only work while the fragment
 * is attached.
 */
package ir.pritatec.sepehrelectric.page;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.ToggleButton;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import de.mateware.snacky.Snacky;

import ir.pritatec.sepehrelectric.MainTask;
import ir.pritatec.sepehrelectric.R;
import ir.pritatec.sepehrelectric.arrayAdapter.ArrayAdapterPhoneBook;
import ir.pritatec.sepehrelectric.db.Klid;
import ir.pritatec.sepehrelectric.db.Saat;
import ir.pritatec.sepehrelectric.utilites.CommsThread_modiriat_z;
import ir.pritatec.sepehrelectric.utilites.ExpandableListNewAdapter;
import ir.pritatec.sepehrelectric.utilites.SettingsMain;
import ir.pritatec.sepehrelectric.utilites.Utilities;

import java.lang.ref.WeakReference;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.StringTokenizer;
import ir.pritatec.sepehrelectric.utilites.Addresses;

public class ModiriatZamangMainPageNew extends Fragment {
    public InetAddress serverAddress;
    private static final int REQUEST_PHONE_CALL = 1;
    /**
     * Holds the page that GetInstance hands out without keeping it alive; once it is collected,
     * the next GetInstance call creates a new page.
     */
    private static WeakReference<ModiriatZamangMainPageNew> weakInstance;
    /**
     * Set in onCreateView, so it points at the fragment whose view was created most recently,
     * which may differ from the one in weakInstance.
     */
    public static ModiriatZamangMainPageNew Instance;
    /**
     * Reassigned by every SaveRun and LoadRun helper, so it always holds the default preferences
     * of the last context used.
     */
    public static SharedPreferences setting;//ذخيره و بازيابي
    public int number;


    CommsThread_modiriat_z commsThread;

    /**
     * Static and replaced on every list rebuild, so any holder sees the adapter of the latest
     * rebuild only.
     */
    public static ExpandableListNewAdapter expListAdapter;

   public Spinner sp;
    public RecyclerView CategoryProductRecycler;
    public Button ersalB;
    public Handler mainHandlerCategory = new Handler(Looper.getMainLooper());
    /**
     * Set to true by the add_time button and to false when the schedule is sent.
     */
    public static boolean backSave;
    public FragmentActivity myContext;
    public static Activity fa;

    Map<String, List<String>> ChildItemS;

    List<String> childList;
    List<String> groupList;
    ExpandableListView expListView;
    /**
     * Both add buttons set this to false before opening the entry form.
     */
    public static boolean get_zamanbandi_feli=true;

 /**
  * Day labels indexed by bit position in a day mask: in onSt, bit 0 selects items[0], bit 1
  * selects items[1], and so on up to bit 6.
  */
 CharSequence[] items = {"شنبه", "یکشنبه", "دوشنبه", "سه شنبه", "چهار شنبه", "پنج شنبه", "جمعه"};

    /**
     * Synchronized so that two threads cannot each create a page while the reference is empty.
     */
    public static synchronized ModiriatZamangMainPageNew GetInstance() {
        ModiriatZamangMainPageNew page = null;
        if (weakInstance != null) {
            page = weakInstance.get();
        }
        if (page == null) {
            page = new ModiriatZamangMainPageNew();
            weakInstance = new WeakReference<>(page);
        }
        return page;
    }
    private ArrayList<Object> childItems = new ArrayList<Object>();

    public static ToggleButton tb1;

    /**
     * Indexed by the anchor digit of a sun-relative event; sendToServer stores the device's anchor
     * value minus one, so anchors 1 to 5 become indexes 0 to 4.
     */
    String[] prayerTimes = {
            "اذان صبح", "طلوع آفتاب", "اذان ظهر", "غروب آفتاب", "اذان مغرب"
    };
    /**
     * Indexed by the before/after digit (character 4, or 13 for the second event) of a
     * sun-relative entry.
     */
    String[] gh_b = {"پیش", "پس"};
    ArrayList<String> child = new ArrayList<String>();
    /**
     * Static and overwritten by onClickSendd and onClicksync, so it keeps the last command built
     * by either.
     */
    public static String COMMAND = "GzamPPP";
    /**
     * Moves from 0 to 1 on the first send and from 1 to 2 when a reply is later accepted through
     * tog_b_2; it never goes past 2.
     */
    int ersal = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        View rootView;
        rootView = inflater.inflate(R.layout.activity_modiriat_zaman_ussd, container, false);
        // The title matches the list type that onSt and sendToServer select with the same flag.
        if (MainTask.key2 ) {
      MainTask.Title.setText("ساعت فرمان نجومی  ");
    } else{
      MainTask.Title.setText("ساعت فرمان هفتگی");
    }
        Instance = this;
        expListView = rootView.findViewById(R.id.list);
        fa = getActivity();
       childItems = new ArrayList<>();
       groupList = new ArrayList<>();
        List spmList;
        // The spinner lists every Klid row; the cast when building the adapter requires listAll to
        // return an ArrayList.
        spmList = Klid.listAll(Klid.class);
        sp = rootView.findViewById(R.id.mobiles);

        ArrayAdapterPhoneBook arr = new ArrayAdapterPhoneBook(MainTask.Instance, R.layout.adapter_klid_spiner, (ArrayList<Klid>) spmList);
        arr.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        sp.setAdapter(arr);

        // Selecting an item or clearing the selection rebuilds the list through onSt.
        sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                onSt();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                onSt();
            }
        });
        Button call = rootView.findViewById(R.id.call2);
        Klid armedMobile = (Klid) sp.getSelectedItem();
        // The spinner is hidden but keeps its adapter, so getSelectedItem still supplies the
        // number that the call button dials.
        sp.setVisibility(View.GONE);
       MainTask.MobileUssd = "09120000000";
        call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The permission check and the call run on a new thread each time the button is
                // tapped.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (Build.VERSION.SDK_INT >= 23) {
                            // Marshmallow+

                            if (ContextCompat.checkSelfPermission(MainTask.Instance, Manifest.permission.CALL_PHONE) !=
                                    PackageManager.PERMISSION_GRANTED) {

                                // When the permission is missing, this only asks for it; the call
                                // is placed on a later tap, once the permission is granted.
                                ActivityCompat.requestPermissions(MainTask.Instance,
                                        new String[]{Manifest.permission.CALL_PHONE}, REQUEST_PHONE_CALL);
                            } else {
                                String mobileTemp = ((Klid) sp.getSelectedItem()).mobile;
                                Intent intentCallNormal = new Intent(Intent.ACTION_CALL,
                                        Uri.parse("tel:" +
                                                mobileTemp));
                                startActivity(intentCallNormal);

                            }
                        } else {
                            // Below API 23 the permission is granted at install time, so the call
                            // starts at once.
                            String mobileTemp = ((Klid) sp.getSelectedItem()).mobile;
                            Intent intentCallNormal = new Intent(Intent.ACTION_CALL,
                                    Uri.parse("tel:" +
                                            mobileTemp));
                            startActivity(intentCallNormal);
                        }
                    }
                }).start();
            }


        });


        Button defaultt = rootView.findViewById(R.id.defaultt);
        defaultt.setOnClickListener(this::onClickdefault);
        FloatingActionButton add_time = rootView.findViewById(R.id.add_time);
        // Prepares the same state as add_butt, but without the 50-entry limit and without setting
        // PosisionZamannew.
        add_time.setOnClickListener(v -> {
            backSave = true;
            // The slot number the form will fill is stored as a string: the current count plus
            // one, so a count of 4 gives "5".
            SaveRunS("currentsetting" + 0, Integer.toString(LoadRunI("tedade_zamanha_ussd") + 1));
            SaveRunI("currentsetting" + 3, 0);
            savesetting("currentsetting" + 3, "0");
            // Slot zero is reset to this fixed default before the entry form opens.
            SaveRunS("zaman_ussd" + 0, "000000127000000127");
            get_zamanbandi_feli=false;
            Klid armedMobile1 = (Klid) sp.getSelectedItem();
            MainTask.creatZaman=0;
            MainTask.MobileUssd ="09120000000";
            Utilities.changeFragment(MainTask.Instance, new ModiriatZamanPageNew());
        });
        {
            Button buttonsync = rootView.findViewById(R.id.button66);
            buttonsync.setOnClickListener(this::onClicksync);
        }
        {


            ersalB = rootView.findViewById(R.id.ersal);
            ersalB.setOnClickListener(this::onClickSendd);

        }
        {//حذف زمانبندی
            tb1 = (ToggleButton) rootView.findViewById(R.id.toggleButton1);
            tb1.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (isChecked) {

                    // j is the number of filled zaman_ussd slots.
                    int j = LoadRunI("tedade_zamanha_ussd");
                    // The toggle's text holds the index of the slot to delete, and it must parse
                    // as an integer or parseInt throws.
                    int current_number_copyed_item = Integer.parseInt(tb1.getText().toString());

                    // Deletes slot n by shifting every later slot down one place and dropping the
                    // count. Example: count 3 and text "2" copy slot 3 into slot 2 and store a
                    // count of 2, and slot 3 keeps its old value without being read again.
                    for (int i = current_number_copyed_item + 1; i <= j; i++) {
                        String s = LoadRunS("zaman_ussd" + Integer.toString(i));
                        SaveRunS("zaman_ussd" + Integer.toString(i - 1), s);
                    }
                    SaveRunI("tedade_zamanha_ussd", j - 1);

                    Snacky.builder()
                            .setActivity(MainTask.Instance)
                            .setText("اطلاعات دریافت شد.")
                            .build()
                            .show();
                    Runnable unThread = SettingsMain::hideDilog;
                    MainTask.Instance.runOnUiThread(unThread);
                    // Unchecking calls this listener again with isChecked false, and that call
                    // does nothing.
                    tb1.setChecked(false);

                    // The list is rebuilt from the Saat rows, not from the zaman_ussd slots just
                    // shifted.
                    onSt();
                    expListAdapter = new ExpandableListNewAdapter(MainTask.Instance,
                            groupList, ChildItemS);
                    expListView.setAdapter(expListAdapter);
                }
            });
        }
        {
            //دکمه اضافه کردن زمان بندی توسط کاربر
            Button add_butt = (Button) rootView.findViewById(R.id.add_butt);
            // Upper limit on the number of stored schedule slots.
            int taDaD_ZAMANBANDI =50;
            add_butt.setOnClickListener(v -> {
                int j = LoadRunI("tedade_zamanha_ussd");
                // Opens the form only while the count is below the limit, so with a count of 49 it
                // opens and with 50 it shows the limit message.
                if ((j + 1) <= taDaD_ZAMANBANDI) {
                    SaveRunS("currentsetting" + 0, Integer.toString(LoadRunI("tedade_zamanha_ussd") + 1));
                    SaveRunI("currentsetting" + 3, 0);
                    savesetting("currentsetting" + 3, "0");
                    SaveRunS("zaman_ussd" + 0, "000000127000000127");
                    get_zamanbandi_feli=false;
                    // The form receives the position of the new entry: the current count plus one.
                    MainTask.PosisionZamannew=LoadRunI("tedade_zamanha_ussd") + 1;
                    MainTask.creatZaman=0;

                    Utilities.changeFragment(MainTask.Instance, new ModiriatZamanPageNew());
                } else {
                    Snacky.builder()
                            .setActivity(MainTask.Instance)
                            .setText("حداکثر تعداد زمان بندی ها "+taDaD_ZAMANBANDI+" عدد است.")
                            .build()
                            .show();
                }
            });
        }
        { tog_b_2 = (ToggleButton) rootView.findViewById(R.id.toggleButton2);
            // On check, the toggle's text is read as a reply that carries slot data, and that data
            // is written into the zaman_ussd slots.
            tog_b_2.setOnCheckedChangeListener((buttonView, isChecked) -> {
                String reply;

                if (isChecked) {
                    reply=tog_b_2.getText().toString();
                    int count;
                    try {
                         // Characters 1 and 2 of the reply give the slot count; a short or
                         // non-numeric reply gives 0, which stores a count of 0 and writes no
                         // slots.
                         count = Integer.parseInt(tog_b_2.getText().toString().
                                substring(1 , 3));
                    } catch (Exception ignored){
                        count=0;
                    }

                    // Slots are 18 characters long and 19 apart, starting at index 4. Example:
                    // slot 1 is reply[4,22) and slot 2 is reply[23,41), so the reply must be at
                    // least 4 + 19*count - 1 characters long.
                    for (int i=0 ;i<count;i++) {
                        String s = "zaman_ussd" + Integer.toString(i + 1);

                        int j = (i);
                         SaveRunS(s , reply.substring((j*19)+4 , (j*19)+22 ));}

                    // The count is stored after the slots, so it always matches the number
                    // written.
                    SaveRunI("tedade_zamanha_ussd",count);
                    onSt();
                    expListAdapter = new ExpandableListNewAdapter(MainTask.Instance,//import
                            groupList, ChildItemS);
                    expListView.setAdapter(expListAdapter);

                    Snacky.builder()
                            .setActivity(MainTask.Instance)
                            .setText("اطلاعات دریافت شد.")
                            .build()
                            .show();
                    Runnable unThread = SettingsMain::hideDilog;
                    MainTask.Instance.runOnUiThread(unThread);

                    // requireNonNull throws if the fragment is no longer attached to an activity.
                    Vibrator v = (Vibrator) Objects.requireNonNull(getActivity()).getSystemService(Context.VIBRATOR_SERVICE);
                    v.vibrate(50);


                    // Unchecking calls the listener again with isChecked false, and that call does
                    // nothing.
                    tog_b_2.setChecked(false);
                        // Moves the send marker from 1 to 2 only after a send has set it to 1.
                        if (ersal==1){
                            ersal= (ersal+1);
                        }
                }
            });
        }
        return rootView;
    }


    static ToggleButton tog_b_2;

    @Override
    public void onAttach(Context activity) {
        myContext = (FragmentActivity) activity;
        super.onAttach(activity);
    }

    /**
     * Builds a command string: the prefix, the two-digit value of tedade_zamanha_ussd, every stored
     * entry followed by '-', and then "Uu". Example: key2 off, tedade_zamanha_ussd 2 and entries A
     * and B give "01Zz02A-B-Uu". A value of 100 or more formats to three digits.
     */
    public void onClickSendd(View v) {
        // Clears the flag that add_time sets.
        backSave = false;
        String k = "";
        // The prefix depends on the list type, and onClicksync also overwrites COMMAND with a
        // different value.
        if (MainTask.key2 ) {
            COMMAND = "11Zz";
        } else{
            COMMAND = "01Zz";
        }
        k = COMMAND + String.format(Locale.US, "%02d", LoadRunI("tedade_zamanha_ussd"));
        // The count is read again on each pass but does not change during the loop.
        for (int i = 0; i < LoadRunI("tedade_zamanha_ussd"); i++) {
            String key = "zaman_ussd" + Integer.toString(i + 1);
            String FileKey = LoadRunS(key);
            k = k + FileKey + "-";
        }
        // The command ends with the same terminator that the sync commands end with.
        String carry =k+"Uu";
        sendToServer(carry);

        // Hides the progress dialog shown by sendToServer and shows the transfer message three
        // seconds after the send, whether or not the request has finished.
        new Thread(() -> {
            try {
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                // this part is executed when an exception (in this example InterruptedException) occurs
            }
            Runnable unThread = SettingsMain::hideDilog;
            MainTask.Instance.runOnUiThread(unThread);
            Snacky.builder()
                    .setActivity(MainTask.Instance)
                    .setText("اطلاعات انتقال یافت.")
                    .build()
                    .setDuration(200)
                    .show();

        }).start();

            Vibrator vibrator = (Vibrator)this.requireActivity().getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(50);
            // Records that a send has happened; tog_b_2 then moves the marker to 2.
            if (ersal==0){
                ersal= (ersal+1);
            }
    }

    /**
     * Chooses the fetch command for the current list type and hands it to sendToServer, whose
     * reply rebuilds the Saat rows.
     */
    public void onClicksync(View v) {
        if (MainTask.key2 ) {
            COMMAND = "12ZzUu";
        } else{
            COMMAND = "02ZzUu";
        }
        sendToServer(COMMAND);
    }

    /**
     * Id 0 is the only id onCreateDialog builds, so show() always gets a dialog here.
     */
    public void onClickdefault(View v) {       onCreateDialog(0).show(); }

    /**
     * Only id 0 builds a dialog: its positive button stores the listed entries as the saved
     * default, and its negative button loads that default into this list. Any other id returns
     * null.
     */
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case 0:
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle("\u062a\u0646\u0638\u06cc\u0645 \u0632\u0645\u0627\u0646 \u0628\u0646\u062f\u06cc \u062f\u0644\u062e\u0648\u0627\u0647 \u062c\u0647\u062a \u0627\u0639\u0645\u0627\u0644 \u0628\u0631 \u06a9\u0644\u06cc\u062f\u0647\u0627\u06cc \u062f\u06cc\u06af\u0631");
                builder.setPositiveButton("\u0630\u062e\u06cc\u0631\u0647 \u0632\u0645\u0627\u0646 \u0628\u0646\u062f\u06cc\u060c \u0628\u0627 \u0639\u0646\u0648\u0627\u0646 \u0632\u0645\u0627\u0646 \u0628\u0646\u062f\u06cc \u062f\u0644\u062e\u0648\u0627\u0647", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Copies the listed entries (the Saat rows onSt lists) into the zamanM
                        // slots and their count into tedade_zamanhaM. zamanM slots past the count
                        // keep older values but are never read back.
                        onSt();
                        for (int i = 0; i < MainTask.itemsSaatUSSD.size(); i++) {
                            SaveRunS("zamanM" + Integer.toString(i + 1), MainTask.itemsSaatUSSD.get(i).data);
                        }
                        SaveRunI("tedade_zamanhaM", MainTask.itemsSaatUSSD.size());
                        Snacky.builder()
                                .setActivity(MainTask.Instance)
                                .setText("ذخیره شد")
                                .build()
                                .show();
                    }
                });
                builder.setNegativeButton("\u0646\u0645\u0627\u06cc\u0634 \u0632\u0645\u0627\u0646 \u0628\u0646\u062f\u06cc \u062f\u0644\u062e\u0648\u0627\u0647\u060c \u0628\u0631 \u0631\u0648\u06cc \u0635\u0641\u062d\u0647", (dialog, which) -> {
                    // Puts the saved entries in place of this device's list: they are written into
                    // the listed slots, those beyond go to new slots as the form sends a new entry,
                    // and listed slots left over are cleared as the list's delete clears one.
                    onSt();
                    List<Saat> listed = MainTask.itemsSaatUSSD;
                    int saved = LoadRunI("tedade_zamanhaM");
                    // Leftover listed rows are cleared before the saved entries are written.
                    // Example: 5 listed rows and 3 saved entries clear rows 4 and 5.
                    for (int i = saved; i < listed.size(); i++) ExpandableListNewAdapter.clearSlot(listed.get(i));
                    for (int i = 0; i < saved; i++) {
                        String entry = LoadRunS("zamanM" + Integer.toString(i + 1));
                        // Characters 6 to 8 of a saved entry hold its first event's day mask as a
                        // decimal number, so a saved entry shorter than 9 characters throws here.
                        int mask = Integer.parseInt(entry.substring(6, 9));
                        boolean[] days = new boolean[7];
                        // Bit d of the mask sets days[d]. Example: a mask of 5 sets days[0] and
                        // days[2].
                        for (int d = 0; d < 7; d++) days[d] = (mask >> d & 1) == 1;
                        if (i < listed.size()) {
                            Saat row = listed.get(i);
                            // The row is saved locally before the device is told about it, and the
                            // type argument matches the Saat type (1 astronomical, 2 weekly).
                            row.setData(entry);
                            row.update();
                            ModiriatZamanPageNew.sendSlot(row.IID, MainTask.key2 ? "1" : "2", entry, days);
                        } else ModiriatZamanPageNew.sendNewEntry(entry, days);
                    }
                    // Rebuilds again so that the list shows the rewritten and cleared rows.
                    onSt();
                    expListAdapter = new ExpandableListNewAdapter(MainTask.Instance,
                            groupList, ChildItemS);
                    expListView.setAdapter(expListAdapter);

                    Snacky.builder()
                            .setActivity(MainTask.Instance)
                            .setText("بارگذاری شد!")
                            .build()
                            .show();
                });
                return builder.create();
        }
        return null;
    }

    /**
     * Shows the progress dialog and issues a GET to the device address through a new request
     * queue. On success, the reply replaces the stored Saat rows of the current type; on failure,
     * an error message is shown. The dialog is hidden on both paths.
     */
    private void sendToServer(String command) {
        RequestQueue queue = Volley.newRequestQueue(MainTask.Instance);
        SettingsMain.showDilog(MainTask.Instance);

        StringRequest stringRequest = new StringRequest(Request.Method.GET, "http://" + Addresses.device() + "/23ZzUu",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        List<Saat> saatList;
                        // Deletes every row of the current type for this mobile before parsing, so
                        // the reply fully replaces them, and an empty reply leaves none.
                        if (MainTask.key2) {
                            MainTask.Title.setText("ساعت فرمان نجومی");
                            saatList = Saat.find(Saat.class, "mobile LIKE ? AND type=1", "%" + MainTask.MobileUssd);
                        } else {
                            MainTask.Title.setText("ساعت فرمان هفتگی ");
                            saatList = Saat.find(Saat.class, "mobile LIKE ? AND type=2", "%" + MainTask.MobileUssd);
                        }
                        for (Saat saat : saatList) {
                            saat.delete();
                        }
                        // Records are separated by '_' and fields within a record by '|'.
                        List<String> tokens = getTokens(response);
                        int i = 0;
                        for (String str : tokens) {
                            List<String> tokens2 = getTokens2(str);

                            // Only the first record takes this branch, and i is never reset, so
                            // every later record uses the branch with the field indices shifted
                            // down by one.
                            if (i == 0) {
                                i = i + 1;
                                // the first record carries one extra leading field
                                if (tokens2.get(1).length() == 8 && tokens2.get(2).length() == 8
                                        && tokens2.get(3).length() == 7 && tokens2.get(6).length() == 7) {
                                    // Field 2 holds both events' times as HHMMHHMM, and field 3
                                    // holds the seven repeat-day flags shared by both events.
                                    // Field 6 holds seven flag characters: 0-1 are the entry id, 2
                                    // and 3 are the first event's fixed-time and sun-anchor flags,
                                    // 4 and 5 are the same flags for the second event, and 6 is
                                    // the entry's kind, which must match the open list ('1'
                                    // astronomical when key2, else '0' weekly) or the record
                                    // is dropped. A first record with fewer
                                    // than 7 fields throws from get().
                                    String dataN3;
                                    if (tokens2.get(6).substring(6, 7).equals(MainTask.key2 ? "1" : "0")) {
                                        String even1 = tokens2.get(6).substring(2, 3);
                                        String even2 = tokens2.get(6).substring(3, 4);

                                        // Example of a fixed-time first event: times "0730....",
                                        // flag '1' and day flags "1000001" give "107:30003", with
                                        // HH at positions 1-2, MM at 4-5 and the mask at 6-8, as
                                        // onSt reads them.
                                        if (even1.equals("1")) {//ساعت ثابت
                                            String Tekras = Tekrar(tokens2.get(3));
                                            dataN3 = "1" + tokens2.get(2).substring(0, 2) + ":"
                                                    + tokens2.get(2).substring(2, 4) + Tekras;
                                        } else if (even2.equals("1") || even2.equals("2") || even2.equals("3")
                                                || even2.equals("4") || even2.equals("5")) {//برحسب دقيقه از طلوع يا غروب آفتاب
                                            // Anchor digits 1 to 5 are stored minus one, as an
                                            // index into prayerTimes. When the hour slot is "00", the
                                            // minute slot gives the offset and the before/after
                                            // index is 1; otherwise the hour slot gives the offset
                                            // and the index is 0. Example: times "0015....",
                                            // anchor '3' and a day mask of "003" give "001512003".
                                            String Tekras = Tekrar(tokens2.get(3));
                                            if (tokens2.get(2).substring(0, 2).equals("00")) {
                                                dataN3 = "0" + String.format(Locale.US, "%03d",
                                                        Integer.parseInt(tokens2.get(2).substring(2, 4))) + "1"
                                                        + String.valueOf(Integer.parseInt(tokens2.get(6).substring(3, 4)) - 1)
                                                        + Tekras;
                                            } else {
                                                dataN3 = "0" + String.format(Locale.US, "%03d",
                                                        Integer.parseInt(tokens2.get(2).substring(0, 2))) + "0"
                                                        + String.valueOf(Integer.parseInt(tokens2.get(6).substring(3, 4)) - 1)
                                                        + Tekras;
                                            }
                                        } else {
                                            // When the first event is neither fixed nor
                                            // sun-anchored, dataN3 starts empty, and the second
                                            // event, if readable, becomes the entry's first nine
                                            // characters.
                                            dataN3 = "";
                                        }

                                        // The second event is built the same way from the second
                                        // half of field 2 and flags 4 and 5, and it is appended
                                        // after the first event.
                                        String eve3 = tokens2.get(6).substring(4, 5);
                                        String eve4 = tokens2.get(6).substring(5, 6);
                                        if (eve3.equals("1")) {//ساعت ثابت
                                            String Tekras = Tekrar(tokens2.get(3));
                                            dataN3 = dataN3 + "1" + tokens2.get(2).substring(4, 6) + ":"
                                                    + tokens2.get(2).substring(6, 8) + Tekras;
                                        } else if (eve4.equals("1") || eve4.equals("2") || eve4.equals("3")
                                                || eve4.equals("4") || eve4.equals("5")) {//برحسب دقيقه از طلوع يا غروب آفتاب
                                            String Tekras = Tekrar(tokens2.get(3));
                                            if (tokens2.get(2).substring(4, 6).equals("00")) {
                                                dataN3 = dataN3 + "0" + String.format(Locale.US, "%03d",
                                                        Integer.parseInt(tokens2.get(2).substring(6, 8))) + "1"
                                                        + String.valueOf(Integer.parseInt(tokens2.get(6).substring(5, 6)) - 1)
                                                        + Tekras;
                                            } else {
                                                dataN3 = dataN3 + "0" + String.format(Locale.US, "%03d",
                                                        Integer.parseInt(tokens2.get(2).substring(4, 6))) + "0"
                                                        + String.valueOf(Integer.parseInt(tokens2.get(6).substring(5, 6)) - 1)
                                                        + Tekras;
                                            }
                                        }
                                    } else {
                                        dataN3 = "";
                                    }
                                    // A record whose kind does not match the open list, or whose
                                    // events are both unreadable, creates no row.
                                    if (dataN3.length() != 0) {
                                        String key = MainTask.MobileUssd;
                                        String IDD = tokens2.get(6).substring(0, 2);
                                        // The lookup matches on mobile and entry id without the
                                        // type, so a row of the other type, or an earlier record
                                        // in this reply with the same id, stops a new row being
                                        // made.
                                        List<Saat> SaatExists = Saat.find(Saat.class, "mobile LIKE ? AND IDD=?", "%" + key, IDD);
                                        if (SaatExists.size() == 0) {
                                            Saat saat = new Saat();
                                            saat.setMobile("09120000000");
                                            saat.setData(dataN3);
                                            if (MainTask.key2) {
                                                saat.setType(1);
                                            } else {
                                                saat.setType(2);
                                            }
                                            // The first save comes before the ids are set; SaatID
                                            // is then taken from getId, and update stores the
                                            // entry id and SaatID.
                                            saat.save();
                                            saat.IID = Long.parseLong(tokens2.get(6).substring(0, 2));
                                            saat.SaatID = saat.getId();
                                            saat.update();
                                        }
                                    }
                                }
                            } else if (tokens2.get(0).length() == 8 && tokens2.get(1).length() == 8
                                    && tokens2.get(2).length() == 7 && tokens2.get(5).length() == 7) {
                                String dataN3;
                                if (tokens2.get(5).substring(6, 7).equals(MainTask.key2 ? "1" : "0")) {
                                    String c1 = tokens2.get(5).substring(2, 3);
                                    String c2 = tokens2.get(5).substring(3, 4);

                                    if (c1.equals("1")) {//ساعت ثابت
                                        String Tekras = Tekrar(tokens2.get(2));
                                        dataN3 = "1" + tokens2.get(1).substring(0, 2) + ":"
                                                + tokens2.get(1).substring(2, 4) + Tekras;
                                    } else if (c2.equals("1") || c2.equals("2") || c2.equals("3")
                                            || c2.equals("4") || c2.equals("5")) {//برحسب دقيقه از طلوع يا غروب آفتاب
                                        String Tekras = Tekrar(tokens2.get(2));
                                        if (tokens2.get(1).substring(0, 2).equals("00")) {
                                            dataN3 = "0" + String.format(Locale.US, "%03d",
                                                    Integer.parseInt(tokens2.get(1).substring(2, 4))) + "1"
                                                    + String.valueOf(Integer.parseInt(tokens2.get(5).substring(3, 4)) - 1)
                                                    + Tekras;
                                        } else {
                                            dataN3 = "0" + String.format(Locale.US, "%03d",
                                                    Integer.parseInt(tokens2.get(1).substring(0, 2))) + "0"
                                                    + String.valueOf(Integer.parseInt(tokens2.get(5).substring(3, 4)) - 1)
                                                    + Tekras;
                                        }
                                    } else {
                                        dataN3 = "";
                                    }

                                    String e01 = tokens2.get(5).substring(4, 5);
                                    String e02 = tokens2.get(5).substring(5, 6);
                                    if (e01.equals("1")) {//ساعت ثابت
                                        String Tekras = Tekrar(tokens2.get(2));
                                        dataN3 = dataN3 + "1" + tokens2.get(1).substring(4, 6) + ":"
                                                + tokens2.get(1).substring(6, 8) + Tekras;
                                    } else if (e02.equals("1") || e02.equals("2") || e02.equals("3")
                                            || e02.equals("4") || e02.equals("5")) {//برحسب دقيقه از طلوع يا غروب آفتاب
                                        String Tekras = Tekrar(tokens2.get(2));
                                        if (tokens2.get(1).substring(4, 6).equals("00")) {
                                            dataN3 = dataN3 + "0" + String.format(Locale.US, "%03d",
                                                    Integer.parseInt(tokens2.get(1).substring(6, 8))) + "1"
                                                    + String.valueOf(Integer.parseInt(tokens2.get(5).substring(5, 6)) - 1)
                                                    + Tekras;
                                        } else {
                                            dataN3 = dataN3 + "0" + String.format(Locale.US, "%03d",
                                                    Integer.parseInt(tokens2.get(1).substring(4, 6))) + "0"
                                                    + String.valueOf(Integer.parseInt(tokens2.get(5).substring(5, 6)) - 1)
                                                    + Tekras;
                                        }
                                    }
                                } else {
                                    dataN3 = "";
                                }
                                if (dataN3.length() != 0) {
                                    String key = MainTask.MobileUssd;
                                    String IDD = tokens2.get(5).substring(0, 2);
                                    List<Saat> SaatExists = Saat.find(Saat.class, "mobile LIKE ? AND IDD=?", "%" + key, IDD);
                                    if (SaatExists.size() == 0) {
                                        Saat saat = new Saat();
                                        saat.setMobile("09120000000");
                                        saat.setData(dataN3);
                                        if (MainTask.key2) {
                                            saat.setType(1);
                                        } else {
                                            saat.setType(2);
                                        }
                                        saat.save();
                                        saat.IID = Long.parseLong(tokens2.get(5).substring(0, 2));
                                        saat.SaatID = saat.getId();
                                        saat.update();
                                    }
                                }
                            }
                        }
                        // Rebuilding the list also refreshes MainTask.itemsSaatUSSD from the
                        // replaced rows.
                        onSt();
                        SettingsMain.hideDilog();
                        Snacky.builder()
                                .setActivity(MainTask.Instance)
                                .setText("اطلاعات دریافت شد")
                                .build()
                                .show();
                        Log.d("", tokens.toString());
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Snacky.builder()
                        .setActivity(MainTask.Instance)
                        .setText("خطا در ارتباط")
                        .build()
                        .show();
                SettingsMain.hideDilog();
                Log.d("", error.toString());
            }
        });
        // Each attempt waits up to 10000 ms, with the library's default retry count and backoff
        // multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        queue.add(stringRequest);
    }

    /**
     * StringTokenizer skips empty tokens, so "a__b" yields [a, b] and an empty reply yields an
     * empty list; an empty field therefore shifts the positions of the fields after it.
     */
    public List<String> getTokens(String str) {
        List<String> tokens = new ArrayList<>();
        StringTokenizer tokenizer = new StringTokenizer(str, "_");
        while (tokenizer.hasMoreElements()) {
            tokens.add(tokenizer.nextToken());
        }
        return tokens;
    }

    /**
     * Turns seven '0'/'1' day flags into a three-digit decimal mask in onSt's bit order: flag 6
     * becomes bit 0 and flags 0 to 5 become bits 1 to 6. Example: "1000001" sets bits 1 and 0,
     * giving "003", and all ones give "127". Input shorter than seven characters throws.
     */
    public String Tekrar(String Tekrar) {
        Log.d("weekly", Tekrar);
        Boolean[] arr = new Boolean[7];


        if (Tekrar.substring(0, 1).equals("1")) {//ش
            arr[1] = true;
        } else arr[1] = false;
        if (Tekrar.substring(1, 2).equals("1")) {//ی
            arr[2] = true;
        } else arr[2] = false;
        if (Tekrar.substring(2, 3).equals("1")) {//د
            arr[3] = true;
        } else arr[3] = false;
        if (Tekrar.substring(3, 4).equals("1")) {//س
            arr[4] = true;
        } else arr[4] = false;
        if (Tekrar.substring(4, 5).equals("1")) {//چ
            arr[5] = true;
        } else arr[5] = false;
        if (Tekrar.substring(5, 6).equals("1")) {//پ
            arr[6] = true;
        } else arr[6] = false;
        if (Tekrar.substring(6, 7).equals("1")) {//ج
            arr[0] = true;
        } else arr[0] = false;

        // Reads the array from index 6 down to 0 while doubling, so index i ends up as bit i of
        // the result.
        int number = 0;
        for (int i = 6; i >= 0; i--) {
            if (arr[i] == false)
                number = number * 2;
            else
                number = (number * 2) + 1;
        }
        return String.format(Locale.US, "%03d", (number));

    }

    public List<String> getTokens2(String str) {
        List<String> tokens = new ArrayList<>();
        StringTokenizer tokenizer = new StringTokenizer(str, "|");
        while (tokenizer.hasMoreElements()) {
            tokens.add(tokenizer.nextToken());
        }
        return tokens;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Every time the page resumes, it fetches from the device again, which replaces the stored
     * rows of the current type and rebuilds the list.
     */
    @Override
    public void onResume() {
        super.onResume();

         sendToServer("");

    }

    /**
     * Rebuilds the list from stored Saat rows of the current type. Each data string holds two
     * 9-character events. Character 0 is '0' for a sun-relative event and anything else for a
     * fixed time. Relative events keep the minutes in 1-3, the gh_b index in 4 and the prayerTimes index
     * in 5. Fixed events keep HH in 1-2 and MM in 4-5. Characters 6-8 hold the day mask, and the
     * second event uses the same offsets plus 9.
     */
    void onSt() {

        // Rows are always looked up with the fixed mobile set on the next line, whatever the
        // spinner holds.
        Klid armedMobile = (Klid) sp.getSelectedItem();
   MainTask.MobileUssd = "09120000000";

        groupList = new ArrayList<String>();
        childItems = new ArrayList<Object>();

        ChildItemS = new LinkedHashMap<>();

        List<Saat> ll = null;

        Locale localeFA = new Locale("fa");
        if (MainTask.key2 ) {
            MainTask.Title.setText("ساعت فرمان نجومی ");

           ll = Saat.find(Saat.class, "mobile LIKE ? AND type=1", "%" + MainTask.MobileUssd);
        } else{
            MainTask.Title.setText("ساعت فرمان هفتگی ");
           ll = Saat.find(Saat.class, "mobile LIKE ? AND type=2", "%" + MainTask.MobileUssd);
        }
      // Published before parsing, so the dialog's row list includes entries that this method skips
      // for being unreadable.
      MainTask.itemsSaatUSSD = ll;
        int k = 0;
        for (Saat saat : ll) {
            String snac;
            char[] digits;
            String s;
            // entries whose first event cannot be read are skipped
            try {
                snac = saat.data;
                digits = snac.toCharArray();
                // A non-digit first character makes parseInt throw, and the entry is skipped.
                if (Integer.parseInt(String.valueOf(digits[0])) == 0) {
                    // A zero offset shows only the anchor name; the before/after digit is then not
                    // read.
                    if (Integer.parseInt(snac.substring(1, 4)) == 0) {
                        s = ("همزمان با " + prayerTimes[Integer.parseInt(String.valueOf(digits[5]))]);
                    } else {
                        try {
                            s = (String.format(localeFA, "%d", Integer.parseInt(snac.substring(1, 4))) + " دقیقه " + gh_b[Integer.parseInt(String.valueOf(digits[4]))]
                                    + " از " + prayerTimes[Integer.parseInt(String.valueOf(digits[5]))]
                            );
                        } catch (Exception e) {
                            s = null;
                        }
                    }

                } else {
                    // Fixed times read the hour from positions 1-2 and the minutes from 4-5,
                    // skipping the separator at position 3.
                    s = ("رأس ساعت " + String.format(localeFA, "%02d", Integer.parseInt(snac.substring(1, 3))) + ":" +
                            String.format(localeFA, "%02d", Integer.parseInt(snac.substring(4, 6)))
                    );

                }
            } catch (Exception e) {
                continue;
            }

            try {

                int tekrar = Integer.parseInt(snac.substring(6, 9));
                String time = "در: ";
                int ta = 0;
                // Reads the mask from its lowest bit, adding items[i] for each set bit i. Example:
                // a mask of 5 lists items[0] and items[2], separated by the Persian comma.
                for (int i = 0; i < 7; i++) {
                    if (tekrar % 2 == 1) {
                        if (ta != 0) {
                            time = time + "،";
                        }
                        time = time + items[i];
                        ta++;
                    }
                    tekrar = tekrar / 2;
                }
                // A mask of 0 shows the one-time label, and a mask with all seven bits set shows
                // the every-day label in place of the list of days.
                time = ta == 0 ? "فقط برای یک بار" : time;
                time = ta == 7 ? ("تکرار : هر روز") : time;
                s += ("\n" + time);
                try {
                    char[] offDigits = snac.toCharArray();
                    String s1 = "";

                    // The second event uses the first event's layout shifted by nine positions, so
                    // an entry shorter than 18 characters throws here and is left out.
                    if (Integer.parseInt(String.valueOf(offDigits[9])) == 0) {
                        s1 = Integer.parseInt(snac.substring(10, 13)) == 0 ?
                                "همزمان با " + prayerTimes[Integer.parseInt(String.valueOf(offDigits[14]))] :
                                String.format(localeFA, "%d", Integer.parseInt(snac.substring(10, 13))) + " دقیقه " + gh_b[Integer.parseInt(String.valueOf(offDigits[13]))] + " از " + prayerTimes[Integer.parseInt(String.valueOf(offDigits[14]))]
                        ;
                    } else {
                        s1 = ("رأس ساعت " + String.format(localeFA, "%02d", Integer.parseInt(snac.substring(10, 12))) + ":" + String.format(localeFA, "%02d", Integer.parseInt(snac.substring(13, 15))));

                    }

                    int tekrar2 = Integer.parseInt(snac.substring(15, 18));
                    String time2 = "در: ";
                    int ta2 = 0;
                    for (int i = 0; i < 7; i++) {
                        if (tekrar2 % 2 == 1) {
                            if (ta2 != 0) {
                                time2 = time2 + "،";
                            }
                            time2 = time2 + items[i];
                            ta2++;
                        }
                        tekrar2 = tekrar2 / 2;
                    }
                    time2 = ta2 == 0 ? "فقط برای یک بار" : time2;
                    time2 = ta2 == 7 ? ("تکرار : هر روز") : time2;

                    s1 += ("\n" + time2);
                    // k counts only the entries added, so group numbers have no gaps even when
                    // entries are skipped, and the matching child list is stored under the same
                    // label.
                    groupList.add("زمان بندی " + String.format(localeFA, "%d", ++k));

                    child = new ArrayList<String>();
                    child.add(s);
                    child.add(s1);

                    ChildItemS.put("زمان بندی " + String.format(localeFA, "%d", k), child);

                } catch (Exception e1) {
                    // an entry whose second event cannot be read is left out
                }


            } catch (Exception e) {
                // an entry whose repeat days cannot be read is left out
            }

        }

        // The adapter is rebuilt from the new lists on every call; callers that set a new adapter
        // afterwards repeat this step.
        expListAdapter = new ExpandableListNewAdapter(getActivity(), groupList, ChildItemS);

        expListView.setAdapter(expListAdapter);

        // Tapping a child line shows its full text in a snackbar, and returning true marks the
        // click as handled.
        expListView.setOnChildClickListener((parent, view, groupPosition, childPosition, id) -> {
            String cc = (String) expListAdapter.getChild(groupPosition, childPosition);

            Snacky.builder()
                    .setActivity(MainTask.Instance)
                    .setText(cc)
                    .build()
                    .show();
            return true;
        });

    }

    /**
     * commit writes the value synchronously, so a LoadRun call right after it sees the new value.
     */
    public void SaveRunS(String name, String value) {
        setting = PreferenceManager.getDefaultSharedPreferences(this.getContext());
        SharedPreferences.Editor prefsEditor = setting.edit();
        prefsEditor.putString(name, value);
        prefsEditor.commit();
    }

    /**
     * Returns "" for a key that was never written.
     */
    String LoadRunS(String name) {
        setting = PreferenceManager.getDefaultSharedPreferences(this.getContext());
        return setting.getString(name, "");
    }

    public void SaveRunI(String name, int value) {
        setting = PreferenceManager.getDefaultSharedPreferences(this.getContext());
        SharedPreferences.Editor prefsEditor = setting.edit();
        prefsEditor.putInt(name, value);
        prefsEditor.commit();
    }

    /**
     * Returns 0 for a key that was never written, so a fresh install starts with no slots.
     */
    int LoadRunI(String name) {
        setting = PreferenceManager.getDefaultSharedPreferences(this.getContext());
        return setting.getInt(name, 0);
    }

    /**
     * Unlike SaveRunS, this writes to a separate preferences file named after the key itself, so
     * add_time and add_butt store currentsetting3 in both places.
     */
    void savesetting(String name, String value) {
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences(name,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(name, value);
        editor.commit();
    }

}
