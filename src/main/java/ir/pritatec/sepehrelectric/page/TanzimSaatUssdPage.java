/*
 * Builds a star-and-hash dial code that carries a date, time, weekday and location for a saved
 * device number, and sends it to a server as a URL parameter. onCreateView wires the views: a
 * spinner of saved Klid entries picks the target number, a city spinner or two typed coordinate
 * fields supply the location, and either the phone clock or the date and time pickers supply the
 * time. sync checks those choices, assembles and strips the digits and issues a Volley GET. A
 * separate call button dials the chosen number directly, and checking the toggle button applies a
 * city index carried in its text and may start a background thread that ticks two clock labels
 * once a second. Several views sit in static fields, so onCreateView must run before the static
 * nemayesh_saat touches the phone clock label, and the most recently created view owns them.
 */
package ir.pritatec.sepehrelectric.page;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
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
import com.google.gson.Gson;

import de.mateware.snacky.Snacky;

import ir.hamsaa.persiandatepicker.PersianDatePickerDialog;
import ir.hamsaa.persiandatepicker.api.PersianPickerDate;
import ir.hamsaa.persiandatepicker.api.PersianPickerListener;
import ir.pritatec.sepehrelectric.MainTask;
import ir.pritatec.sepehrelectric.R;
import ir.pritatec.sepehrelectric.utilites.Utilities;
import ir.pritatec.sepehrelectric.arrayAdapter.ArrayAdapterPhoneBook;
import ir.pritatec.sepehrelectric.db.Klid;
import ir.pritatec.sepehrelectric.utilites.CommsThread_saat;
import ir.pritatec.sepehrelectric.utilites.JDF;

import java.lang.ref.WeakReference;
import java.net.InetAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONObject;
import ir.pritatec.sepehrelectric.utilites.Addresses;

public class TanzimSaatUssdPage extends Fragment implements Thread.UncaughtExceptionHandler, View.OnClickListener, DatePickerDialog.OnDateSetListener {

    /**
     * Weak reference used by GetInstance, so a fragment no longer held anywhere else can be
     * collected, after which a fresh one is created.
     */
    private static WeakReference<TanzimSaatUssdPage> weakInstance = null;
    public static TanzimSaatUssdPage Instance;
    /**
     * Counts toggle events handled by the toggle listener; sync only moves it from 1 to 2 and
     * leaves any other value alone.
     */
    int ersal=0;
    /**
     * Created on the UI thread when the clock thread starts, so the ticks posted to it run on the
     * UI thread and may touch views.
     */
    public Handler mHandler;

    /**
     * Returns the fragment still reachable through weakInstance, otherwise creates one and
     * remembers it weakly; synchronized so two callers cannot each create and store a separate
     * instance.
     */
    public static synchronized TanzimSaatUssdPage GetInstance() {
        TanzimSaatUssdPage instance = null;
        if (weakInstance != null) {
            instance = weakInstance.get();
        }
        if (instance == null) {
            instance = new TanzimSaatUssdPage();
            weakInstance = new WeakReference<>(instance);

        }
        return instance;
    }


    public static Activity saa;
    static boolean jadid;
    public RadioGroup radioGroup;
    public RadioGroup radioGroup1;
    /**
     * Time last chosen in the time picker; both start at 0, so the first picker opens at 00:00,
     * and sync copies them into the manual-time payload.
     */
    int hour,minute;
    Button dateOneBTN;
    Button timmee;
    public Button buttf;
    public int number;

    /**
     * Typed longitude (tool) and latitude (arz) fields; static, so the latest view's fields are
     * the ones sync and the toggle listener read.
     */
    static EditText tool, arz;
    /**
     * Rows for the city spinner; row 0 is a prompt, and each later row index also picks the
     * matching entries of longitudeCodes and latitudeCodes and becomes the three-digit city field
     * of the payload.
     */
    final String[] cities = { "انتخاب شهر...", "آبادان", "اشنويه", "آباده", "اصفهان", "آذرشهر"


            , "اقليد","آزادشهر","الشتر","آستارا","اليگودرز", "آستانه","املش"
            ,"آستانه اشرفيه","اميرکلا","آشتيان","انارک","آغاجاري","اندميشک"
            ,"آمل","اوز","آوج","اهر","ابره کور","اهرم","ابهر","اهواز","اراک"

            ,"ايذه","اردبيل","ايرانشهر","اردستان","ايلام"
            ,"اردکان فارس","ايوانکي","اردکان يزد","ارسنجان","اروميه"
            ,"اروند کنار","ازنا","استهبان","اسد آباد","اسفراين","اسکو"
            ,"اسلام آباد غرب","اشتهارد","اشکذر","بابل","بابلسر","باختران"
            ,"باد","باسمنج","بافت","بافق","بانه","بجستان","بجنورد"
            ,"بخشايش","برازجان","بردسير","بردسکن","بروجرد","بروجن"
            ,"بزمان","بستان","بستان آباد","بسطام","بشرويه","بلده",
            "بم","بناب",
            "بمپور","بندر انزلي","بندر امام","بندر بوشهر",
            "بندر ترکمن","بندر ديلم","بندر عباس","بندر کياشهر","بندر گز",
            "بندر لنگه","بندر گناوه","بندر ماهشهر","بهار","بهبهان",
            "بهشهر","بوکان","بيجار","بيرجند","بيله سوار","پولاد شهر"
            ,"پيرانشهر","پيشوا","پارس آباد","پاوه","تاکستان",
            "تايباد","تبريز","تجريش ( ميدان)","تربت جام","تربت حيدريه","تفت"
            ,"تفرش","تکاب",	"تنکابن","تويسرکان","تهران",
            "تيران","جاجرود","جاسک","جلفا","جندق","جوانرود"
            ,"جوراق","جونقاق","جويبار","جهرم",
            "جيرفت","چابکسر","چالوس",
            "چابهار","چناران","حاجي آباد","حصارک","حميديه","خارک"
            ,"خاش","خرم آباد","خرم دره","خسروشهر","خرمشهر","خلجان",
            "خميني شهر","خلخال","خوانسار","خور","خوراسکان",
            "خنج","خروموج","خوي","خمين",
            "دماوند","دوگنبدان","دولت آباد","دهاقان","دهدشت","دهق"
            ,"دهلران","دير","ديواندره",
            "داراب","داران","دامغان","درچه پياز","درود","دره شهر","دره گز"
            ,"دزفول","دستجرد","دليجان",
            "رامسر","رامشير","رامهرمز","راميان","راور","راوند","رستم کلا","رشت",
            "رضوان شهر","رفسنجان","روانسر","رود","رودبار",
            "رودسر","زابل", "زاهدان","زرقان",
            "زرند","زرين شهر","زنجان","زواره","زير آب","ساوه",
            "سبزوار","سراب","سراوان", 	"سربندر","سرپل ذهاب",
            "سرخس", "سردشت","سروستان","سقز","سلطانيه",
            "سلماس","سمنان","سميرم",  "سنقز",
            "سنندج","سوسنگرد","سياهکل","سيرجان",
            "سادات محله","شادگان","شازند","شاهرود","شاهين شهر",
            "شبستر","شوش","شوشتر","شهداد","شهر بابک",
            "شهر ري","شهر ضا","شهرک","شهرکرد","شهريار",
            "شيراز","شيرگاه","شيروان","عباس آباد",
            "عجب شير","علويجه","علي آباد","فومن","فيروز آباد","فيروزکوه",
            "فارسان","فامنين","فراشبند", "فرح آباد","فرخ شهر",
            "فردوس","فريدون شهر","فريدون کنار","فريمان",
            "فسا","فلاورجان","قائم شهر","قاين",
            "قرچک","قروه","قروه در جزين",
            "قزوين","قشم","قصر شيرين","قصرقند","قلعه حسن خان",
            "قم","قوچان","قهدريجان","قيدار","صائين قلعه","صحنه", "صومعه سرا",
            "طبس",	"طرق","طرقبه",
            "کازرون", "کاشان","کاشمر","کامياران","کبوترآهنگ"
            ,"کتالم","کرج","کردکوي","کرمان","کرند","کلاچاي","کلاله" ,"کليشاد",
            "کنارک","کنگان","کنگاور","کوشک","کوهدشت","کهنوج","کيان شهر",
            "کيش","گاليکش","گچسر","گراش","گرگان","گرمسار","گرمي","گز","گلپايگان"
            ,"گلشهر","گلوگاه","گميشان",
            "گناباد","گنبد قابوس","گيلان غرب","لار"
            ,"لالجين","لاوان","لاهيجان","لردگان","لشت نشا","لنگرود",
            "ماسوله","ماکو","ماهان","مبارکه","محلات","محمود آباد"
            ,"مراغه","مرد آباد","مرزن آباد","مرند","مرودشت","مريوان",
            "مسجد سليمان","مشکين شهر","مشهد","ملارد",
            "ملاير",	"ملکان","ممقان", "منجيل",
            "مهاباد","مهدي شهر","مهران","مهريز","ميامي",
            "مياندوآب","ميانه","ميبد","ميرجاوه","ميمند","ماسال",
            "ميناب","مينو دشت","نائين","نجف آباد","نطنز","نفت شهر",
            "نقده","نکا","نمين","نور","نور","نور آباد ممسني","نوشهر",
            "نوکنده","نهاوند",  "نيريز","نيشابور","نيکشهر","ورزنه",
            "ورنامخواست","ورامين","هرسين","هريس","هشت پر","هشترود",
            "هشتگرد","هفتگل","هفشجان","همدان","هنديجان","هويزه","هيدج",
            "يزد","ياسوج"};
    /**
     * Indexed by the same spinner position as cities. sync copies the entry at pos into Lon. Entry 0
     * belongs to the prompt row and is never read, because sync returns before indexing when pos
     * is 0.
     */
    final String[] longitudeCodes={"00", "48", "45", "52", "51", "45", "52", "55", "48", "55", "49", "49", "50", "49", "52", "50",
            "53", "49", "48", "52", "54", "49", "47", "53", "51", "49", "48", "49", "49", "48", "60", "52", "46", "51",
            "52", "54", "53", "45", "48", "49", "54", "48", "57", "46", "46", "50", "54", "52", "52", "47", "52", "46",
            "56", "55", "45", "58", "57", "46", "51", "56", "57", "48", "51", "60", "47", "46", "55", "57", "51", "58",
            "46", "60", "49", "49", "50", "54", "50", "56", "49", "53", "54", "50", "49", "48", "50", "53", "46", "47",
            "59", "48", "51", "45", "51", "47", "46", "49", "60", "46", "51", "60", "59", "54", "50", "47", "50", "48",
            "51", "51", "56", "57", "45", "54", "46", "48", "50", "52", "53", "57", "50", "51", "60", "59", "54", "50",
            "48", "50", "61", "48", "49", "46", "48", "46", "51", "48", "50", "58", "51", "53", "51", "44", "50", "52",
            "50", "51", "51", "50", "50", "47", "51", "47", "54", "50", "54", "51", "49", "47", "59", "48", "51", "50",
            "50", "49", "49", "55", "56", "51", "53", "49", "49", "55", "46", "60", "49", "50", "61", "60", "52", "54",
            "51", "48", "52", "52", "50", "57", "47", "62", "49", "45", "61", "45", "53", "46", "48", "44", "53", "51",
            "47", "46", "48", "49", "55", "50", "48", "49", "54", "51", "45", "48", "48", "57", "55", "51", "51", "50",
            "50", "51", "52", "52", "57", "51", "45", "51", "54", "49", "52", "52", "50", "48", "52", "53", "50", "58",
            "50", "52", "59", "53", "51", "52", "59", "51", "47", "49", "50", "56", "45", "60", "51", "50", "58", "51",
            "48", "46", "47", "49", "56", "59", "59", "51", "51", "58", "46", "48", "50", "51", "54", "57", "46", "50",
            "54", "51", "60", "52", "47", "51", "47", "57", "56", "54", "55", "51", "54", "54", "52", "48", "51", "50",
            "59", "53", "54", "58", "55", "45", "54", "48", "53", "50", "50", "49", "50", "49", "44", "57", "51", "50",
            "52", "46", "50", "51", "45", "52", "46", "49", "47", "59", "50", "48", "46", "45", "49", "45", "53", "46",
            "54", "55", "46", "47", "54", "61", "52", "49", "57", "55", "53", "51", "51", "45", "45", "53", "48", "52",
            "51", "51", "51", "53", "48", "54", "58", "60", "52", "51", "51", "47", "47", "48", "47", "50", "49", "50",
            "48", "49", "48", "49", "54", "51"};
    /**
     * Parallel to longitudeCodes and cities by position. sync copies the entry at pos into Lat.
     */
    final String[] latitudeCodes = {"00", "30", "37", "31", "32", "37", "30", "37", "33", "38", "33", "33", "37", "37", "36", "34",
            "33", "30", "32", "36", "27", "35", "38", "31", "28", "36", "31", "34", "31", "38", "27", "33", "33", "30",
            "35", "32", "24", "37", "29", "33", "29", "34", "37", "37", "34", "35", "32", "36", "36", "34", "33", "37",
            "29", "31", "35", "34", "37", "38", "29", "29", "35", "33", "31", "27", "31", "37", "36", "33", "36", "29",
            "37", "27", "37", "30", "28", "36", "30", "27", "37", "36", "26", "29", "30", "34", "30", "36", "36", "35",
            "32", "39", "32", "36", "35", "39", "35", "36", "33", "38", "35", "35", "35", "31", "34", "36", "36", "34",
            "35", "32", "36", "25", "38", "34", "34", "34", "32", "36", "28", "28", "36", "36", "25", "36", "27", "35",
            "31", "29", "28", "33", "36", "37", "30", "38", "32", "37", "33", "32", "32", "27", "28", "38", "33", "35",
            "30", "32", "31", "30", "33", "32", "27", "35", "28", "32", "36", "32", "33", "33", "37", "32", "32", "33",
            "36", "30", "31", "37", "31", "34", "36", "37", "37", "30", "34", "34", "36", "37", "31", "29", "29", "30",
            "32", "36", "33", "36", "35", "36", "37", "27", "30", "34", "36", "36", "29", "36", "36", "38", "35", "31",
            "35", "35", "31", "37", "29", "36", "30", "33", "36", "32", "38", "32", "32", "30", "30", "35", "32", "32",
            "32", "35", "29", "36", "37", "36", "37", "33", "36", "37", "28", "35", "32", "35", "28", "36", "32", "34",
            "32", "36", "35", "28", "32", "36", "33", "35", "35", "35", "36", "26", "34", "26", "35", "34", "37", "32",
            "36", "36", "34", "37", "33", "36", "36", "29", "33", "35", "34", "35", "36", "35", "36", "30", "34", "37",
            "37", "32", "25", "27", "34", "32", "33", "27", "31", "26", "37", "36", "27", "36", "35", "39", "32", "33",
            "36", "36", "37", "34", "37", "34", "27", "34", "26", "37", "31", "37", "37", "37", "39", "30", "32", "33",
            "36", "37", "35", "36", "38", "29", "35", "31", "38", "36", "35", "34", "37", "37", "36", "36", "35", "33",
            "31", "36", "36", "37", "32", "29", "28", "37", "28", "37", "32", "32", "33", "34", "36", "36", "38", "36",
            "30", "30", "36", "36", "34", "29", "36", "26", "32", "32", "35", "34", "38", "37", "37", "35", "31", "32",
            "34", "30", "31", "36", "31", "30"};





    /**
     * Picked date as Gregorian yyyy/MM/dd, set by the Persian date picker; it is null until a date
     * is picked, and sync reads it only in manual-time mode after checking that the date button no
     * longer shows its prompt.
     */
    String tarikh;

        public RecyclerView CategoryProductRecycler;

    InetAddress serverAddress;
    CommsThread_saat commsThread;
    /**
     * Last code assembled by sync, exactly as placed in the request URL.
     */
    public String callString = "";

    /**
     * Cleared when either clock label rolls past 23:59:59; the clock loop and every pending tick
     * stop once it is false, and nothing in this class sets it back to true.
     */
    public boolean continue_or_stop = true;
    /**
     * Current city spinner row; 0 is the prompt row, which sync rejects in city mode.
     */
    public int pos;
    /**
     * Spinner of saved Klid entries; the selected item's mobile field is the number dialled and
     * embedded in the code.
     */
    public Spinner spnumber;

public Handler mainHandlerCategory =
            new Handler(Looper.getMainLooper());



    /**
     * Builds the view and attaches every listener; the static clock labels are assigned before
     * nemayesh_saat is called, which that method needs.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(LayoutInflater inf, ViewGroup container,
                             Bundle savedInstanceState) {
        // Seeds dateOne with today's Iranian date from JDF; the Persian picker later builds its
        // own date object instead of reusing this one.
        JDF jdf=new JDF();
        dateOne=new date(jdf.getIranianYear(),jdf.getIranianMonth(),jdf.getIranianDay());


        super.onCreate(savedInstanceState);
        View view = inf.inflate(R.layout.fragment_tanzim_saatt_ussd, container, false);


        radioGroup= view.findViewById(R.id.RadioGroup01);



        // With no saved Klid the spinner is empty, getSelectedItem returns null and MobileUssd is
        // left as it is.
        List<Klid> klids = Klid.listAll(Klid.class);
        spnumber=view.findViewById(R.id.spinner);
        // The cast needs Klid.listAll to return an ArrayList, otherwise it throws
        // ClassCastException.
        ArrayAdapterPhoneBook adapter = new ArrayAdapterPhoneBook(MainTask.Instance, R.layout.adapter_klid_spiner, (ArrayList<Klid>) klids);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnumber.setAdapter(adapter);
        // A non-empty spinner starts on its first entry, so MobileUssd is set even if the user
        // never touches the spinner.
        if (spnumber.getSelectedItem() != null)
            MainTask.MobileUssd= ((Klid) spnumber.getSelectedItem()).mobile;




        // Host activity, used right below to reach shared preferences.
        saa=getActivity();
        // The clock thread treats txtMessagesReceived as the device clock and saat as the phone
        // clock; both must hold HH:MM:SS starting at character 15 for ticking to work.
        txtMessagesReceived = view.findViewById(R.id.zaman2);

        saat = view.findViewById(R.id.zaman);


        // Fills the phone clock label with the current Persian date and weekday name.
        nemayesh_saat();

// Records under key "page" that this screen was the last one opened.
SharedPreferences sh=saa.getSharedPreferences("page",Context.MODE_PRIVATE);
SharedPreferences.Editor sa=sh.edit();
sa.putString("page","saat");
sa.apply();

        timmee = view.findViewById(R.id.b_time);
        // Time picker; its result goes into hour and minute and the button text.
        timmee.setOnClickListener(this::onClicktime);
        dateOneBTN = view.findViewById(R.id.b_date);
        add_butt = view.findViewById(R.id.add_butt);
        buttf = view.findViewById(R.id.buttf);


        // Dial button; it calls the selected number rather than sending the code.
        Button call2 = view.findViewById(R.id.call2);
        call2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Runs off the UI thread. It reads the spinner selection again so the number
                // dialled is the one selected at tap time; with none there is nothing to dial.
                if (spnumber.getSelectedItem() == null) return;
                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        // Set before the permission check, so MobileUssd follows the selection
                        // even when only the permission is requested.
                        MainTask.MobileUssd = ((Klid) spnumber.getSelectedItem()).mobile;

                        // From API 23 CALL_PHONE is granted at runtime; when it is missing this
                        // branch only asks for it and dials nothing, so the user taps again after
                        // granting.
                        if (Build.VERSION.SDK_INT >= 23) {
                            if (ContextCompat.checkSelfPermission(MainTask.Instance,
                                    Manifest.permission.CALL_PHONE)
                                    != PackageManager.PERMISSION_GRANTED) {
                                // REQUEST_PHONE_CALL lets the activity match the permission result
                                // to this request.
                                ActivityCompat.requestPermissions(MainTask.Instance,
                                        new String[]{Manifest.permission.CALL_PHONE},
                                        REQUEST_PHONE_CALL);
                            } else {
                                // Reads the selection again inside the granted branch; the number
                                // is appended to "tel:" as stored.
                                String tel= ((Klid) spnumber.getSelectedItem()).mobile;
                                Intent i = new Intent(Intent.ACTION_CALL,
                                        Uri.parse("tel:" + tel));
                                startActivity(i);
                            }
                        } else {
                            String tel= ((Klid) spnumber.getSelectedItem()).mobile;
                            Intent i = new Intent(Intent.ACTION_CALL,
                                    Uri.parse("tel:" + tel));
                            startActivity(i);
                        }
                    }
                }).start();
            }
        });



        // sync is given this view so it can find the radio buttons of this layout.
        add_butt.setOnClickListener(v -> sync(view));
        // Opens the Persian date picker, which sets tarikh and the button text.
        dateOneBTN.setOnClickListener(v -> onClickdate());


        tool = view.findViewById(R.id.edit_tool);
        arz = view.findViewById(R.id.edit_arrz);

        // Checking this toggle acts as an incoming event whose text is a city index, with 0
        // meaning typed coordinates.
        toggle_b = view.findViewById(R.id.textshow);


    // City spinner; its adapter shows the cities array, so row indexes line up with longitudeCodes
    // and latitudeCodes.
    Spinner spinner3 = view.findViewById(R.id.spinner33);
    ArrayAdapter<String> adapter3 = new ArrayAdapter<>(getActivity(),
            android.R.layout.simple_dropdown_item_1line, cities);
    adapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

    spinner3.setAdapter(adapter3);

    spinner3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Only records the row; coordinates are looked up when sync runs.
            pos = position;

        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {


        }
    });


    // Switches between the two location modes: Radio01 shows the coordinate fields and hides the
    // city spinner, any other choice does the reverse.
    radioGroup.setOnCheckedChangeListener((group, checkedId) -> {


        RadioButton manualPlaceRadio = view.findViewById(R.id.Radio01);
        Spinner spinner33 = view.findViewById(R.id.spinner33);

        if (manualPlaceRadio.isChecked()) {


            // Moving back to the prompt row lets the spinner listener set pos to 0, so a city
            // chosen earlier is dropped when coordinates are typed instead.
            spinner33.setSelection(0);
            spinner33.setVisibility(View.GONE);
            tool.setVisibility(View.VISIBLE);
            arz.setVisibility(View.VISIBLE);


        } else {


            spinner33.setVisibility(View.VISIBLE);
            tool.setVisibility(View.GONE);
            arz.setVisibility(View.GONE);


        }


    });
    // Switches between phone time (radio0) and manual time (radio1).
    RadioGroup radioGroupKhodemar = view.findViewById(R.id.radioGroup1);
    radioGroupKhodemar.setOnCheckedChangeListener((group, checkedId) -> {


        RadioButton manualTimeRadio = view.findViewById(R.id.radio1);
        // A different label from the static txtMessagesReceived field despite the same name: it is
        // found by R.id.txtMessagesReceived, while the field holds R.id.zaman2.
        TextView txtMessagesReceived = view.findViewById(R.id.txtMessagesReceived);

        if (manualTimeRadio.isChecked()) {


            // Shows the manual date and time controls; both branches hide the phone clock label
            // zaman.
            view.findViewById(R.id.lay_dastijjjj).setVisibility(View.VISIBLE);
            view.findViewById(R.id.zaman).setVisibility(View.GONE);
            txtMessagesReceived.setText("زمان تنظیم شده توسط شما:");

        } else {


            view.findViewById(R.id.lay_dastijjjj).setVisibility(View.GONE);
            view.findViewById(R.id.zaman).setVisibility(View.GONE);
            txtMessagesReceived.setText(R.string.zaman_d_t);

        }


    });


    // Same spinner as spinner3, looked up again for the toggle listener.
    Spinner spinner32 = view.findViewById(R.id.spinner33);

    // Runs on both check and uncheck; only the checked state acts, and the uncheck at the end of
    // that branch re-enters here and does nothing.
    toggle_b.setOnCheckedChangeListener((buttonView, isChecked) -> {
        if (isChecked) {
            // The toggle text must parse as an int or this throws NumberFormatException; "0"
            // switches to typed coordinates, and any other n selects city row n, so sync later
            // uses longitudeCodes[n], latitudeCodes[n] and a padded city field, for example "12"
            // gives "012".
            if (Integer.parseInt(toggle_b.getText().toString()) == 0) {
                // radioGroup1 ends up as the same group as radioGroup; checking Radio01 fires that
                // group's listener, which hides the spinner again and resets it to row 0.
                radioGroup1 = view.findViewById(R.id.RadioGroup01);

                spinner32.setVisibility(View.GONE);
                tool.setVisibility(View.VISIBLE);
                arz.setVisibility(View.VISIBLE);
                radioGroup1.check(R.id.Radio01);
            } else {
                spinner32.setSelection(Integer.parseInt(toggle_b.getText().toString()));

                // Typed coordinates are cleared whenever a city index arrives.
                tool.setText("");
                arz.setText("");

            }
            // Confirms the event to the user, then vibrates briefly.
            Snacky.builder().setActivity(MainTask.Instance).setText("اطلاعات دریافت شد.").build().show();

            // Vibration is best effort; a missing activity or service is caught and ignored.
            try {
                Vibrator v = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
                v.vibrate(50);
            } catch (Exception ignored) {
            }

            // Unchecking here lets the next check fire this listener again.
            toggle_b.setChecked(false);
ersal++;

            // Starts the clock thread at most once per view, because avalinbar is cleared
            // below. It also needs the static jadid flag set.
            if(jadid && avalinbar) {
                // Created inside this UI-thread callback, so it posts to the main looper.
                mHandler = new Handler();

                // Ticks both clock labels forward by one second every second
                clockThread = new Thread(() -> {
                    // Each pass sleeps one second and posts one tick. The loop ends once either
                    // label rolls over past 23:59:59, or once onDestroyView has cleared clockThread.
                    while (continue_or_stop && clockThread == Thread.currentThread()) {
                        // An interrupt or other exception during the sleep is ignored, and the
                        // loop checks its conditions again.
                        try {

                            // The one-second wait happens on the background thread; parsing and
                            // text updates run later on the UI thread.
                            Thread.sleep(1000);
                            mHandler.post(() -> {

                                // Checked again on the UI thread because an earlier tick may have
                                // cleared the flag after this one was posted.
                                if (continue_or_stop) {
                                    // h1 starts at 0, so an unparsable hour puts the device clock
                                    // at midnight; if the hour parses but the minute fails,
                                    // minutes and seconds become 0, and a bad seconds field alone
                                    // resets only the seconds.
                                    int h1 = 0, m1, s1;
                                    String deviceClockText = txtMessagesReceived.getText().toString();
                                    try {
                                        // Characters 15-16, 18-19 and 21-22 are read as hour,
                                        // minute and second.
                                        h1 = Integer.parseInt(deviceClockText.substring(15, 17));
                                        m1 = Integer.parseInt(deviceClockText.substring(18, 20));
                                        try {
                                            s1 = Integer.parseInt(deviceClockText.substring(21, 23));
                                        } catch (Exception e) {
                                            s1 = 0;
                                        }
                                    } catch (Exception e) {
                                        m1 = 0;
                                        s1 = 0;
                                    }

                                    // Adds one second with carries, for example 10:59:59 becomes
                                    // 11:00:00.
                                    if (s1 != 59) {
                                        s1++;
                                    } else {
                                        if (m1 != 59) {
                                            m1++;
                                            s1 = 0;
                                        } else {
                                            if (h1 != 23) {
                                                h1++;
                                                m1 = 0;
                                                s1 = 0;
                                            } else {
                                                // At 23:59:59 the label wraps to midnight and the
                                                // flag stops this and all later ticks.
                                                h1 = 0;
                                                m1 = 0;
                                                s1 = 0;

                                                continue_or_stop = false;
                                            }


                                        }
                                    }

                                    // Keeps the first 15 characters and everything from character
                                    // 23 on, replacing only the time; a label shorter than 23
                                    // characters stays unchanged because the exception is caught.
                                    try {
                                        txtMessagesReceived.setText(deviceClockText.substring(0, 15) + String.format(Locale.US,
                                                "%02d:%02d:%02d", h1, m1, s1) + deviceClockText.substring(23));
                                    } catch (Exception ignored) {
                                    }
                                    String phoneClockText = saat.getText().toString();

                                    // The phone label is parsed with no fallback, so it must hold
                                    // two-digit fields at characters 15, 18 and 21.
                                    int h = Integer.parseInt(phoneClockText.substring(15, 17));
                                    int m = Integer.parseInt(phoneClockText.substring(18, 20));
                                    int s = Integer.parseInt(phoneClockText.substring(21, 23));

                                    int ns;

                                    // Same one-second carry as for the device label, applied to
                                    // the phone label.
                                    if (s != 59) {
                                        s++;
                                    } else {
                                        if (m != 59) {
                                            m++;
                                            s = 0;
                                        } else {
                                            if (h != 23) {
                                                h++;
                                                m = 0;
                                                s = 0;
                                            } else {
                                                h = 0;
                                                m = 0;
                                                s = 0;

                                                continue_or_stop = false;
                                            }


                                        }
                                    }

                                    // && binds tighter than ||, so the device seconds s1 are taken
                                    // only when hours and minutes match and the phone seconds are
                                    // one behind, two behind or one ahead; otherwise the phone
                                    // keeps its own. For example device 10:20:31 and phone
                                    // 10:20:30 give ns 31, while phone 10:20:25 stays 10:20:25.
                                    ns = h1 != h || m1 != m || s != s1 - 1 && s != s1 - 2 && s != s1 + 1 ? s : s1;
                                    // Only the seconds may snap to the device; hours and minutes
                                    // are always the phone's own incremented values.
                                    saat.setText(phoneClockText.substring(0, 15) + String.format(Locale.US,
                                            "%02d:%02d:%02d", h, m, ns) + phoneClockText.substring(23));


                                }

                            });
                        } catch (Exception ignored) {
                        }
                    }
                });
                clockThread.start();
                // Cleared so later toggles in this view do not start another thread; onDestroyView
                // sets it back.
                avalinbar=false;
            }
        }
    });

        return view;
    }


    /**
     * Keeps the host activity; the cast throws ClassCastException if the host is not a
     * FragmentActivity.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        myContext = (FragmentActivity) context;
        super.onAttach(context);
    }

    @Override
    public void onResume() {

        super.onResume();


        // Refreshes the phone clock label from the current date each time the screen resumes.
        nemayesh_saat();
    }

    @Override
    public void onPause() {

        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The clock thread ends; the next view starts its own.
        clockThread = null;
        // Lets the next view's first toggle start a fresh clock thread.
        avalinbar = true;
    }

    @Override
    public void uncaughtException(@NonNull Thread t, @NonNull Throwable throwable) {

    }

    /**
     * Set in onAttach.
     */
    public FragmentActivity myContext;
    public Button add_butt;
    /**
     * True until this view's clock thread is started.
     */
    boolean avalinbar = true;


    /**
     * Static and compared by identity in the clock loop, so setting it to null or to a newer
     * thread ends a running loop after its current sleep.
     */
    static Thread clockThread;

    /**
     * Required by View.OnClickListener; the buttons use the listeners set in onCreateView instead.
     */
    @Override
    public void onClick(View v) {

    }

    /**
     * Shows msg as a snackbar on MainTask's activity; sync uses it for each failed check before
     * returning.
     */
    private void DisplayToast(String msg) {
        Snacky.builder()
                .setActivity(MainTask.Instance)
                .setText(msg)

                .build()
                .show();
    }

    /**
     * Static, like the clock labels, so the most recently created view's toggle is the one held.
     */
    static ToggleButton toggle_b;

    /**
     * Checks the location and time choices, builds the digit payload, wraps it in the dial code
     * and sends it with a GET request; each failed check shows a message and returns before
     * anything is sent. The server result arrives later on the Volley listeners, after the "sent"
     * message below has been shown.
     */
    public void sync(View view) {

        RadioButton cityRadio = view.findViewById(R.id.Radio00);
        RadioButton phoneTimeRadio = view.findViewById(R.id.radio0);

        String ussdDigits;
        String Lat;
        String Lon;


        // City field as three digits, for example pos 7 gives "007"; typed coordinates replace it
        // with "000".
        String shahr = String.format(Locale.US, "%03d", pos);

        // In manual-time mode both pickers must have been used, judged by each button's text
        // differing from its prompt text, because tarikh, hour and minute come from them.
        if (!phoneTimeRadio.isChecked()) {

            String zaman = dateOneBTN.getText() + "";


            if (zaman.equals("تعیین تاریخ امروز")) {
                DisplayToast("تاریخ تنظیم نشده است...");
                return;
            }

            zaman = timmee.getText() + "";

            if (zaman.equals("تعیین زمان فعلی")) {
                DisplayToast("زمان تنظیم نشده است...");
                return;
            }


        }

        // Radio00 selects city mode; any other state of the group falls through to typed
        // coordinates.
        if (cityRadio.isChecked())

        {
            if (pos != 0) {


                // Parallel tables, so the row index picks the matching coordinate pair.
                Lon = longitudeCodes[pos];
                Lat = latitudeCodes[pos];

            } else {
                DisplayToast("شهر يا موقعيت خود را وارد کنيد");
                return;

            }
        } else
            {

            // Only emptiness is checked; the text is used as typed, and its non-digit characters
            // are dropped later.
            if (tool.getText().toString().equals("") || arz.getText().toString().equals("")) {
                DisplayToast("طول یا عرض جغرافیایی وارد نشده است...");
                return;
            }
            Lon = tool.getText() + "";
            Lat = arz.getText() + "";
                shahr = "000";


        }

        // Its last character is used as the weekday digit in phone-time mode.
        final String persianDate = Utilities.getCurrentShamsidate(true);
        int lengthpersianDate = persianDate.length();

        // With no format specifiers in the text, these calls return Lon, Lat and shahr unchanged.
        String Lon2 = String.format(Locale.US, Lon);
        String Lat2 = String.format(Locale.US, Lat);

        String shahr2 = String.format(Locale.US, shahr);


        // Formats the phone's current time with slashes, spaced dashes, colons and a trailing
        // dash; once the separators are stripped this leaves yyyyMMddHHmmss.
        SimpleDateFormat iso8601Format = new SimpleDateFormat(
                "yyyy/MM/dd  -  HH:mm:ss" + "-", Locale.US);
        Date date = new Date();
        String dt = iso8601Format.format(date);


        // With no saved Klid there is no device to send to.
        if (spnumber.getSelectedItem() == null) return;
        // Refreshes MobileUssd from the current selection so the code targets the number chosen at
        // send time.
        MainTask.MobileUssd = ((Klid) spnumber.getSelectedItem()).mobile;



        // Phone-time payload: "0", the phone's date and time, the Persian weekday digit, then
        // longitude, latitude and city. For example Lon "51", Lat "35" and city "007" end as "0",
        // the 14 time digits, the weekday digit and "5135007".
        if (phoneTimeRadio.isChecked()) {

            ussdDigits = "0" + dt + persianDate.substring(lengthpersianDate - 1, lengthpersianDate) + "," + Lon2 + "," + Lat2 + "," + shahr2;

        } else {
            Locale locale = new Locale("US");
            // tarikh comes from the Persian picker as Gregorian yyyy/MM/dd. Seconds are fixed at
            // 00, the weekday digit is the picked date's and prefix "1" marks a user-chosen time.
            dt = String.format(Locale.US, tarikh);


            // The Formatter wraps dt and prints it unchanged. DAY_OF_WEEK runs from 1 for Sunday
            // to 7 for Saturday, so the weekday digit here is 0 to 6, and tarikh's month is
            // reduced by 1 because GregorianCalendar months start at 0. For example 9:05 adds
            // "09:05:00-".
            ussdDigits = "1" + new Formatter(new StringBuilder(dt), Locale.US) + String.format(Locale.US, "%02d:%02d:" + "00-", hour, minute)

                    + (new java.util.GregorianCalendar(Integer.parseInt(tarikh.substring(0, 4)), Integer.parseInt(tarikh.substring(5, 7)) - 1, Integer.parseInt(tarikh.substring(8, 10))).get(Calendar.DAY_OF_WEEK) - 1) + "," + Lon2 + "," + Lat2 + "," + shahr2;
        }


        // Drops every non-digit, including slashes, spaces, dashes, colons, commas, and any
        // decimal points or minus signs in typed coordinates; for example Lon "51.4" contributes
        // "514".
        ussdDigits = ussdDigits.replaceAll("[^0-9]", "");

        // The fixed prefix, the target number and the digit payload are joined with stars and
        // closed with "#".
        callString = "*6655*51551*" + 4 + "*2*"+ MainTask.MobileUssd +"*" + ussdDigits + "#";


        // A new request queue is made for each send.
        RequestQueue queue = Volley.newRequestQueue(MainTask.Instance);




        // Uri.encode escapes "#", which would otherwise start a URL fragment and cut the code
        // short, while "*" passes through as is.
        String url = Addresses.devicesApi() + "/api/Ussd?Mobile=09120000000&Call=" + Uri.encode(callString);
        // Any reply that parses as a JSON object counts as success; its contents are not read.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    Gson gson = new Gson();


                    Snacky.builder()
                            .setActivity(MainTask.Instance)
                            .setText("ارتباط برقرار شد")

                            .build()
                            .show();
                } catch (Throwable t) {


                    Snacky.builder()
                            .setActivity(MainTask.Instance)
                            .setText("خطا در برقراری ارتباط با سرور")

                            .build()
                            .show();
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures, HTTP error statuses and replies that are not a JSON object all
                // end here.
                Snacky.builder()
                        .setActivity(MainTask.Instance)
                        .setText("خطا در برقراری ارتباط با سرور")

                        .build()
                        .show();


            }
        });
        queue.add(request);




        // Refreshes the phone clock label right after queuing, without waiting for the reply.
        nemayesh_saat();

        Snacky.builder()
                .setActivity(MainTask.Instance)
                .setText("اطلاعات ارسال شد.")

                .build()
                .show();



           // requireNonNull throws if the fragment is no longer attached when sync runs.
           Vibrator v = (Vibrator) Objects.requireNonNull(getActivity()).getSystemService(Context.VIBRATOR_SERVICE);
           v.vibrate(50);
if(ersal==1){
    ersal++;
}
    }


    /**
     * Request code sent with the CALL_PHONE permission request.
     */
    private static final int REQUEST_PHONE_CALL = 1;



    /**
     * Assigned in onCreateView: txtMessagesReceived holds R.id.zaman2 and saat holds R.id.zaman.
     */
    static TextView txtMessagesReceived;
    static TextView saat;





    /**
     * Writes the current Persian date into the phone clock label with its final character turned
     * into a weekday name; it throws if no view has yet set saat.
     */
    public static void nemayesh_saat() {

        final String persianDate = Utilities.getCurrentShamsidate(false);
        int lengthpersianDate = persianDate.length();




            // The last character is the weekday digit, which the overload below maps to a name.
            String rooz = persianDate.substring(lengthpersianDate - 1, lengthpersianDate);

            rooz = nemayesh_saat(rooz);


            // Keeps all but the last four characters of the date text, then appends " - " and the
            // weekday name.
            saat.setText(persianDate.substring(0, lengthpersianDate - 4) + " - " + rooz);








    }

    /**
     * Maps a weekday digit string to its Persian name: "1" is Monday up to "5" Friday, "6"
     * Saturday, and both "0" and "7" Sunday; any other input, including a longer string, gets the
     * label for undetermined.
     */
    public static String nemayesh_saat(String number) {
        String rooz;
        switch (number) {
            case "1":
                rooz = "دوشنبه";
                break;
            case "2":
                rooz = "سه شنبه";
                break;
            case "3":
                rooz = "چهارشنبه";
                break;
            case "4":
                rooz = "پنج شنبه";
                break;
            case "5":
                rooz = "جمعه";
                break;
            case "6":
                rooz = "شنبه";
                break;
            case "7":
            case "0":
                rooz = "یکشنبه";
                break;
            default:
                rooz = "نامعین";
                break;
        }

        return rooz;
    }


    /**
     * Opens the Persian date picker as a bottom sheet with years from 1300; a chosen date updates
     * both the button text and tarikh.
     */
    public void onClickdate() {


        PersianDatePickerDialog datePickerDialog = new PersianDatePickerDialog(getContext())
                .setPositiveButtonString("باشه")
                .setNegativeButton("بیخیال")
                .setTodayButton("امروز")
                .setTodayButtonVisible(true)
                .setMinYear(1300)
                .setMaxYear(-1)
                .setActionTextColor(Color.GRAY)
                .setTitleType(2)
                .setShowInBottomSheet(true)
                .setListener(new PersianPickerListener() {
                    @Override
                    public void onDateSelected(PersianPickerDate persianPickerDate) {
                        // The button now shows the Persian long date, which no longer equals the
                        // prompt text sync checks for.
                        dateOneBTN.setText(persianPickerDate.getPersianLongDate());


                        // Built from the Gregorian fields, so tarikh is stored in the calendar
                        // that sync feeds to GregorianCalendar.
                        date dateOne = new date(persianPickerDate.getGregorianYear(), persianPickerDate.getGregorianMonth(), persianPickerDate.getGregorianDay());

                        // getDate also writes today's date into tarikh, but this assignment then
                        // replaces it with the returned picked date.
                        tarikh = dateOne.getDate();


                    }

                    // Closing without a choice keeps the previous button text and tarikh.
                    @Override
                    public void onDismissed() {

                    }
                });
        datePickerDialog.show();


    }


    /**
     * Holds a year, month and day and formats them as yyyy/MM/dd; as an inner class it also writes
     * the fragment's tarikh.
     */
    class date {

        int year, month, day;
        Calendar calendar;

        date(int year, int month, int day) {
            this.year = year;

            this.month = month;
            this.day = day;
            // A Calendar at the current time, read only by getDate's side write to tarikh.
            calendar = Calendar.getInstance();

        }

        /**
         * Replaces the stored date and calendar, keeping the calendar as passed.
         */
        void setDate(int year, int month, int day, Calendar c) {
            this.year = year;
            this.month = month;
            this.day = day;

            calendar = c;


        }

        String getDate() {
            // Writes the calendar's date into tarikh; Calendar.MONTH starts at 0, so the month
            // number written is one lower than in the returned text's convention.
            tarikh = String.format(Locale.US, "%04d/%02d/%02d", calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            // Returns the stored fields zero-padded as yyyy/MM/dd with no month adjustment.
            return String.format(Locale.US, "%04d/%02d/%02d", year, month, day);


        }


    }


    /**
     * Opens a 24-hour time picker starting at the previous choice.
     */
    public void onClicktime(View v) {


        TimePickerDialog timePickerDialog = new TimePickerDialog(getContext(),
                (timePicker, selectedHour, selectedMinute) -> {
                    hour = selectedHour;
                    minute = selectedMinute;
                    // Shows the pick as HH:MM, for example 9 and 5 give "09:05", which differs
                    // from the prompt text sync checks for.
                    timmee.setText(String.format(Locale.US, "%02d", hour) + ":" + String.format(Locale.US, "%02d", minute));


                }, hour, minute, true);
        timePickerDialog.setTitle(R.string.t_zaman);
        timePickerDialog.show();


    }

    private void sendToServer(String message) {


    }

    /**
     * Set in onCreateView to today's Iranian date and updated by onDateSet.
     */
    date dateOne;

    /**
     * DatePickerDialog callback; month follows that API's zero-based convention and is stored as
     * given.
     */
    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        dateOne.setDate(year, month, dayOfMonth, null);
    }
}
