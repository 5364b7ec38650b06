/*
 * Shows and sets the clock of a networked device from an Android fragment. On every resume the
 * fragment sends a read command to the device over HTTP GET through Volley. getTokens splits the
 * pipe-separated reply, a Tanzim record stores its date and time, and the date is shown converted
 * to the Iranian calendar. The user picks either the phone's own clock or a date and time from
 * pickers, plus either a city from the spinner or typed values, and sync checks these before
 * sending a set command with date and time. Views sit in static fields so the static UIupdater
 * handler and nemayesh_saat can reach the most recently inflated layout, and the progress dialog
 * opened before a request is hidden by the success path.
 */
package ir.pritatec.sepehrelectric.page;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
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

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import de.mateware.snacky.Snacky;

import ir.hamsaa.persiandatepicker.PersianDatePickerDialog;
import ir.hamsaa.persiandatepicker.api.PersianPickerDate;
import ir.hamsaa.persiandatepicker.api.PersianPickerListener;
import ir.pritatec.sepehrelectric.MainTask;
import ir.pritatec.sepehrelectric.R;
import ir.pritatec.sepehrelectric.utilites.Utilities;
import ir.pritatec.sepehrelectric.db.Tanzim;
import ir.pritatec.sepehrelectric.utilites.JDF;
import ir.pritatec.sepehrelectric.utilites.SettingsMain;

import java.lang.ref.WeakReference;
import java.net.InetAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;
import ir.pritatec.sepehrelectric.utilites.Addresses;

/**
 * Implements the thread exception, click and date-set listener interfaces; only onDateSet does
 * work, and the date picker the user sees is the Persian one opened in onClickdate.
 */
public class TanzimSaatPageNew extends Fragment implements Thread.UncaughtExceptionHandler, View.OnClickListener, DatePickerDialog.OnDateSetListener {
    public FragmentActivity myContext;
    public Button add_butt, buttf;
    /**
     * Static so that UIupdater and the static nemayesh_saat can write to them; each onCreateView
     * rebinds them to the newly inflated layout.
     */
    static TextView txtMessagesReceived, saat;
    static EditText tool, arz;
    static ToggleButton toggle_b;
    InetAddress serverAddress;
    public int number;
    /**
     * Last selected spinner position, where 0 is the prompt entry; sync uses it as the table index
     * and the city code.
     */
    public int pos;
    public static TanzimSaatPageNew Instance;
    public RadioGroup radioGroup, radioGroup1;
    public RecyclerView CategoryProductRecycler;
    public Handler mHandler;
    Button dateOneBTN, timmee;
    /**
     * Picked time; both stay 0 until the time picker is used, and the picker opens at these
     * values.
     */
    int minute, hour;
    /**
     * Picked date as yyyy|MM|dd, written by onClickdate and read by sync.
     */
    String tarikh;
    public boolean continue_or_stop = true;
    /**
     * Set true whenever a reply with minutes is shown; together with avalinbar it gates the
     * one-time creation of mHandler in the toggle listener.
     */
    static boolean jadid;
    public static Activity saa;
    static Thread thread;
    boolean avalinbar = true;
    public Handler mainHandlerCategory = new Handler(Looper.getMainLooper());
    /**
     * Parses a fixed-position text message on the main looper. Character 0 is skipped. Characters
     * 1-4 are the year, 6-7 the month, 9-10 the day, 16-17 the hour, 19-20 the minute and 22 the
     * weekday digit. Characters 25-26 and 28-29 go to the two edit fields and 31-33 to the toggle
     * label.
     */
    public static Handler UIupdater = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            try {
                String a = (String) msg.obj;
                // Runs first, so a message shorter than 23 characters throws here and the empty
                // catch skips the whole update, including hiding the dialog.
                nemayesh_saat(a.substring(22, 23));
                // Only messages longer than 35 characters get the minute part; shorter ones show
                // date and hour only. Each slice is parsed and re-padded, e.g. a month slice 03
                // parses to 3 and prints back as 03.
                if (a.length() > 35) {
                    jadid = true;
                    txtMessagesReceived.setText(String.format(Locale.US, "%02d", Integer.parseInt(a.substring(1, 5))) +
                            "/" +
                            String.format(Locale.US, "%02d", Integer.parseInt(a.substring(6, 8))) +
                            "/" +
                            String.format(Locale.US, "%02d  -  ", Integer.parseInt(a.substring(9, 11))) +
                            String.format(Locale.US, "%02d", Integer.parseInt(a.substring(16, 18))) +
                            ":" +
                            String.format(Locale.US, "%02d", Integer.parseInt(a.substring(19, 21)))
                    );

                } else {
                    jadid = false;
                    txtMessagesReceived.setText(String.format(Locale.US, "%02d", Integer.parseInt(a.substring(1, 5))) +
                            "/" +
                            String.format(Locale.US, "%02d", Integer.parseInt(a.substring(6, 8))) +
                            "/" +
                            String.format(Locale.US, "%02d  -  ", Integer.parseInt(a.substring(9, 11))) +
                            String.format(Locale.US, "%02d", Integer.parseInt(a.substring(16, 18))));

                }
                // Refreshes the phone-clock label after the device values are shown.
                nemayesh_saat();
                tool.setText(a.substring(25, 27));
                arz.setText(a.substring(28, 30));
                toggle_b.setText(a.substring(31, 34));
                // Checking the toggle fires its listener from onCreateView, which unchecks it
                // again and adds one to ersal.
                toggle_b.setChecked(true);
                // Hides the progress dialog opened by sendToServer; reached only if every slice
                // and parse above succeeded.
                MainTask.Instance.runOnUiThread(SettingsMain::hideDilog);
            } catch (Exception ignored) {
            }
        }
    };
    /**
     * Spinner entries; index 0 is a prompt rather than a city, and sync rejects position 0 when
     * the city radio is checked. The same position indexes toolCodes and arzCodes.
     */
    String[] cities = {
            "انتخاب شهر...",
            "آبادان",
            "اشنويه",
            "آباده",
            "اصفهان",
            "آذرشهر",
            "اقليد",
            "آزادشهر",
            "الشتر",
            "آستارا",
            "اليگودرز",
            "آستانه",
            "املش",
            "آستانه اشرفيه",
            "اميرکلا",
            "آشتيان",
            "انارک",
            "آغاجاري",
            "انديمشک",
            "آمل",
            "اوز",
            "آوج",
            "اهر",
            "ابره کور",
            "اهرم",
            "ابهر",
            "اهواز",
            "اراک",
            "ايذه",
            "اردبيل",
            "ايرانشهر",
            "اردستان",
            "ايلام",
            "اردکان فارس",
            "ايوانکي",
            "اردکان يزد",
            "ارسنجان",
            "اروميه",
            "اروند کنار",
            "ازنا",
            "استهبان",
            "اسد آباد",
            "اسفراين",
            "اسکو",
            "اسلام آباد غرب",
            "اشتهارد",
            "اشکذر",
            "بابل",
            "بابلسر",
            "باختران",
            "باد",
            "باسمنج",
            "بافت",
            "بافق",
            "بانه",
            "بجستان",
            "بجنورد",
            "بخشايش",
            "برازجان",
            "بردسير",
            "بردسکن",
            "بروجرد",
            "بروجن",
            "بزمان",
            "بستان",
            "بستان آباد",
            "بسطام",
            "بشرويه",
            "بلده",
            "بم",
            "بناب",
            "بمپور",
            "بندر انزلي",
            "بندر امام",
            "بندر بوشهر",
            "بندر ترکمن",
            "بندر ديلم",
            "بندر عباس",
            "بندر کياشهر",
            "بندر گز",
            "بندر لنگه",
            "بندر گناوه",
            "بندر ماهشهر",
            "بهار",
            "بهبهان",
            "بهشهر",
            "بوکان",
            "بيجار",
            "بيرجند",
            "بيله سوار",
            "پولاد شهر",
            "پيرانشهر",
            "پيشوا",
            "پارس آباد",
            "پاوه",
            "تاکستان",
            "تايباد",
            "تبريز",
            "تجريش ( ميدان)",
            "تربت جام",
            "تربت حيدريه",
            "تفت",
            "تفرش",
            "تکاب",
            "تنکابن",
            "تويسرکان",
            "تهران",
            "تيران",
            "جاجرود",
            "جاسک",
            "جلفا",
            "جندق",
            "جوانرود",
            "جوراق",
            "جونقاق",
            "جويبار",
            "جهرم",
            "جيرفت",
            "چابکسر",
            "چالوس",
            "چابهار",
            "چناران",
            "حاجي آباد",
            "حصارک",
            "حميديه",
            "خارک",
            "خاش",
            "خرم آباد",
            "خرم دره",
            "خسروشهر",
            "خرمشهر",
            "خلجان",
            "خميني شهر",
            "خلخال",
            "خوانسار",
            "خور",
            "خوراسکان",
            "خنج",
            "خروموج",
            "خوي",
            "خمين",
            "دماوند",
            "دوگنبدان",
            "دولت آباد",
            "دهاقان",
            "دهدشت",
            "دهق",
            "دهلران",
            "دير",
            "ديواندره",
            "داراب",
            "داران",
            "دامغان",
            "درچه پياز",
            "درود",
            "دره شهر",
            "دره گز",
            "دزفول",
            "دستجرد",
            "دليجان",
            "رامسر",
            "رامشير",
            "رامهرمز",
            "راميان",
            "راور",
            "راوند",
            "رستم کلا",
            "رشت",
            "رضوان شهر",
            "رفسنجان",
            "روانسر",
            "رود",
            "رودبار",
            "رودسر",
            "زابل",
            "زاهدان",
            "زرقان",
            "زرند",
            "زرين شهر",
            "زنجان",
            "زواره",
            "زير آب",
            "ساوه",
            "سبزوار",
            "سراب",
            "سراوان",
            "سربندر",
            "سرپل ذهاب",
            "سرخس",
            "سردشت",
            "سروستان",
            "سقز",
            "سلطانيه",
            "سلماس",
            "سمنان",
            "سميرم",
            "سنقز",
            "سنندج",
            "سوسنگرد",
            "سياهکل",
            "سيرجان",
            "سادات محله",
            "شادگان",
            "شازند",
            "شاهرود",
            "شاهين شهر",
            "شبستر",
            "شوش",
            "شوشتز",
            "شهداد",
            "شهر بابک",
            "شهر ري",
            "شهر ضا",
            "شهرک",
            "شهرکرد",
            "شهريار",
            "شيراز",
            "شيرگاه",
            "شيروان",
            "عباس آباد",
            "عجب شير",
            "علويجه",
            "علي آباد",
            "فومن",
            "فيروز آباد",
            "فيروزکوه",
            "فارسان",
            "فامنين",
            "فراشبند",
            "فرح آباد",
            "فرخ شهر",
            "فردوس",
            "فريدون شهر",
            "فريدون کنار",
            "فريمان",
            "فسا",
            "فلاورجان",
            "قائم شهر",
            "قاين",
            "قرچک",
            "قروه",
            "قروه در جزين",
            "قزوين",
            "قشم",
            "قصر شيرين",
            "قصرقند",
            "قلعه حسن خان",
            "قم",
            "قوچان",
            "قهدريجان",
            "قيدار",
            "صائين قلعه",
            "صحنه",
            "صومعه سرا",
            "طبس",
            "طرق",
            "طرقبه",
            "کازرون",
            "کاشان",
            "کاشمر",
            "کامياران",
            "کبوترآهنگ",
            "کتالم",
            "کرج",
            "کردکوي",
            "کرمان",
            "کرند",
            "کلاچاي",
            "کلاله",
            "کليشاد",
            "کنارک",
            "کنگان",
            "کنگاور",
            "کوشک",
            "کوهدشت",
            "کهنوج",
            "کيان شهر",
            "کيش",
            "گاليکش",
            "گچسر",
            "گراش",
            "گرگان",
            "گرمسار",
            "گرمي",
            "گز",
            "گلپايگان",
            "گلشهر",
            "گلوگاه",
            "گميشان",
            "گناباد",
            "گنبد قابوس",
            "گيلان غرب",
            "لار",
            "لالجين",
            "لاوان",
            "لاهيچان",
            "لردگان",
            "لشت نشا",
            "لنگرود",
            "ماسوله",
            "ماکو",
            "ماهان",
            "مبارکه",
            "محلات",
            "محمود آباد",
            "مراغه",
            "مرد آباد",
            "مرزن آباد",
            "مرند",
            "مرودشت",
            "مريوان",
            "مسجد سليمان",
            "مشکين شهر",
            "مشهد",
            "ملارد",
            "ملاير",
            "ملکان",
            "ممقان",
            "منجيل",
            "مهاباد",
            "مهدي شهر",
            "مهران",
            "مهريز",
            "ميامي",
            "مياندوآب",
            "ميانه",
            "ميبد",
            "ميرجاوه",
            "ميمند",
            "ماسال",
            "ميناب",
            "مينو دشت",
            "نائين",
            "نجف آباد",
            "نطنز",
            "نفت شهر",
            "نقده",
            "نکا",
            "نمين",
            "نور",
            "نور",
            "نور آباد ممسني",
            "نوشهر",
            "نوکنده",
            "نهاوند",
            "نيريز",
            "نيشابور",
            "نيکشهر",
            "ورزنه",
            "ورنامخواست",
            "ورامين",
            "هرسين",
            "هريس",
            "هشت پر",
            "هشترود",
            "هشتگرد",
            "هفتگل",
            "هفشجان",
            "همدان",
            "هنديجان",
            "هويزه",
            "هيدج",
            "يزد",
            "ياسوج"
    };
    /**
     * Indexed in step with cities by the spinner position; entry 0 pairs with the prompt and is
     * not read, since sync stops on position 0 before reading the tables.
     */
    String[] toolCodes = {
            "00", "48", "45", "52", "51", "45", "52", "55",
            "48", "55", "49", "49", "50", "49", "52", "50",
            "53", "49", "48", "52", "54", "49", "47", "53",
            "51", "49", "48", "49", "49", "48", "60", "52",
            "46", "51", "52", "54", "53", "45", "48", "49",
            "54", "48", "57", "46", "46", "50", "54", "52",
            "52", "47", "52", "46", "56", "55", "45", "58",
            "57", "46", "51", "56", "57", "48", "51", "60",
            "47", "46", "55", "57", "51", "58", "46", "60",
            "49", "49", "50", "54", "50", "56", "49", "53",
            "54", "50", "49", "48", "50", "53", "46", "47",
            "59", "48", "51", "45", "51", "47", "46", "49",
            "60", "46", "51", "60", "59", "54", "50", "47",
            "50", "48", "51", "51", "56", "57", "45", "54",
            "46", "48", "50", "52", "53", "57", "50", "51",
            "60", "59", "54", "50", "48", "50", "61", "48",
            "49", "46", "48", "46", "51", "48", "50", "58",
            "51", "53", "51", "44", "50", "52", "50", "51",
            "51", "50", "50", "47", "51", "47", "54", "50",
            "54", "51", "49", "47", "59", "48", "51", "50",
            "50", "49", "49", "55", "56", "51", "53", "49",
            "49", "55", "46", "60", "49", "50", "61", "60",
            "52", "54", "51", "48", "52", "52", "50", "57",
            "47", "62", "49", "45", "61", "45", "53", "46",
            "48", "44", "53", "51", "47", "46", "48", "49",
            "55", "50", "48", "49", "54", "51", "45", "48",
            "48", "57", "55", "51", "51", "50", "50", "51",
            "52", "52", "57", "51", "45", "51", "54", "49",
            "52", "52", "50", "48", "52", "53", "50", "58",
            "50", "52", "59", "53", "51", "52", "59", "51",
            "47", "49", "50", "56", "45", "60", "51", "50",
            "58", "51", "48", "46", "47", "49", "56", "59",
            "59", "51", "51", "58", "46", "48", "50", "51",
            "54", "57", "46", "50", "54", "51", "60", "52",
            "47", "51", "47", "57", "56", "54", "55", "51",
            "54", "54", "52", "48", "51", "50", "59", "53",
            "54", "58", "55", "45", "54", "48", "53", "50",
            "50", "49", "50", "49", "44", "57", "51", "50",
            "52", "46", "50", "51", "45", "52", "46", "49",
            "47", "59", "50", "48", "46", "45", "49", "45",
            "53", "46", "54", "55", "46", "47", "54", "61",
            "52", "49", "57", "55", "53", "51", "51", "45",
            "45", "53", "48", "52", "51", "51", "51", "53",
            "48", "54", "58", "60", "52", "51", "51", "47",
            "47", "48", "47", "50", "49", "50", "48", "49",
            "48", "49", "54", "51"};
    /**
     * Same indexing as toolCodes; sync reads both tables at the same position.
     */
    String[] arzCodes = {
            "00", "30", "37", "31", "32", "37", "30", "37",
            "33", "38", "33", "33", "37", "37", "36", "34",
            "33", "30", "32", "36", "27", "35", "38", "31",
            "28", "36", "31", "34", "31", "38", "27", "33",
            "33", "30", "35", "32", "24", "37", "29", "33",
            "29", "34", "37", "37", "34", "35", "32", "36",
            "36", "34", "33", "37", "29", "31", "35", "34",
            "37", "38", "29", "29", "35", "33", "31", "27",
            "31", "37", "36", "33", "36", "29", "37", "27",
            "37", "30", "28", "36", "30", "27", "37", "36",
            "26", "29", "30", "34", "30", "36", "36", "35",
            "32", "39", "32", "36", "35", "39", "35", "36",
            "33", "38", "35", "35", "35", "31", "34", "36",
            "36", "34", "35", "32", "36", "25", "38", "34",
            "34", "34", "32", "36", "28", "28", "36", "36",
            "25", "36", "27", "35", "31", "29", "28", "33",
            "36", "37", "30", "38", "32", "37", "33", "32",
            "32", "27", "28", "38", "33", "35", "30", "32",
            "31", "30", "33", "32", "27", "35", "28", "32",
            "36", "32", "33", "33", "37", "32", "32", "33",
            "36", "30", "31", "37", "31", "34", "36", "37",
            "37", "30", "34", "34", "36", "37", "31", "29",
            "29", "30", "32", "36", "33", "36", "35", "36",
            "37", "27", "30", "34", "36", "36", "29", "36",
            "36", "38", "35", "31", "35", "35", "31", "37",
            "29", "36", "30", "33", "36", "32", "38", "32",
            "32", "30", "30", "35", "32", "32", "32", "35",
            "29", "36", "37", "36", "37", "33", "36", "37",
            "28", "35", "32", "35", "28", "36", "32", "34",
            "32", "36", "35", "28", "32", "36", "33", "35",
            "35", "35", "36", "26", "34", "26", "35", "34",
            "37", "32", "36", "36", "34", "37", "33", "36",
            "36", "29", "33", "35", "34", "35", "36", "35",
            "36", "30", "34", "37", "37", "32", "25", "27",
            "34", "32", "33", "27", "31", "26", "37", "36",
            "27", "36", "35", "39", "32", "33", "36", "36",
            "37", "34", "37", "34", "27", "34", "26", "37",
            "31", "37", "37", "37", "39", "30", "32", "33",
            "36", "37", "35", "36", "38", "29", "35", "31",
            "38", "36", "35", "34", "37", "37", "36", "36",
            "35", "33", "31", "36", "36", "37", "32", "29",
            "28", "37", "28", "37", "32", "32", "33", "34",
            "36", "36", "38", "36", "30", "30", "36", "36",
            "34", "29", "36", "26", "32", "32", "35", "34",
            "38", "37", "37", "35", "31", "32", "34", "30",
            "31", "36", "31", "30"};

    /**
     * Counts toggle check events; sync raises it from 1 to 2 and leaves any other value unchanged.
     */
    int ersal = 0;

    /**
     * Held weakly so that GetInstance does not by itself keep the fragment alive.
     */
    private static WeakReference<TanzimSaatPageNew> weakInstance;

    /**
     * Returns the fragment still held by the weak reference, or creates and records a new one once
     * it has been collected; synchronized so two callers cannot both create an instance.
     */
    public static synchronized TanzimSaatPageNew GetInstance() {
        TanzimSaatPageNew cc = null;
        if (weakInstance != null) {
            cc = weakInstance.get();
        }
        if (cc == null) {
            cc = new TanzimSaatPageNew();
            weakInstance = new WeakReference<>(cc);
        }
        return cc;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Seeds dateOne with today's Iranian date from JDF before any picker has been used.
        JDF jDF = new JDF();
        dateOne = new date(jDF.getIranianYear(), jDF.getIranianMonth(), jDF.getIranianDay());
        View view = inflater.inflate(R.layout.fragment_tanzim_saatt, container, false);
        super.onCreate(savedInstanceState);
        // All view binding sits in one try; an exception leaves the later listeners unwired, but
        // the view is still returned.
        try {
            radioGroup = view.findViewById(R.id.RadioGroup01);
            saa = getActivity();
            txtMessagesReceived = view.findViewById(R.id.zaman2);
            saat = view.findViewById(R.id.zaman);
            nemayesh_saat();
            // Stores the value saat under the key page in the private preferences file named page;
            // apply writes it asynchronously.
            SharedPreferences.Editor shojae = saa.getSharedPreferences("page", Context.MODE_PRIVATE).edit();
            shojae.putString("page", "saat");
            shojae.apply();
            timmee = (Button) view.findViewById(R.id.b_time);
            timmee.setOnClickListener(this::onClicktime);
            dateOneBTN = (Button) view.findViewById(R.id.b_date);

            add_butt = view.findViewById(R.id.add_butt);
            buttf = view.findViewById(R.id.buttf);
            // sync receives the root view so it can look up the radio buttons itself.
            add_butt.setOnClickListener(v -> sync(view));

            dateOneBTN.setOnClickListener(v -> onClickdate());

            tool = view.findViewById(R.id.edit_tool);
            arz = view.findViewById(R.id.edit_arrz);
            toggle_b = view.findViewById(R.id.textshow);

            Spinner spinner = view.findViewById(R.id.spinner33);
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this.getActivity(), android.R.layout.simple_dropdown_item_1line, cities);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(adapter);
            // Keeps the selected position in pos; sync reads it as the index into toolCodes and
            // arzCodes and formats it as the three-digit city code.
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                    pos = position;
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                }
            });
            // With Radio01 checked, the spinner is reset to the prompt and hidden and the two
            // typed fields are shown; any other choice shows the spinner and hides the fields.
            radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
                RadioButton radioButton = (RadioButton) view.findViewById(R.id.Radio01);
                Spinner spinner1 = view.findViewById(R.id.spinner33);
                if (radioButton.isChecked()) {
                    spinner1.setSelection(0);
                    spinner1.setVisibility(View.GONE);
                    tool.setVisibility(View.VISIBLE);
                    arz.setVisibility(View.VISIBLE);
                } else {
                    spinner1.setVisibility(View.VISIBLE);
                    tool.setVisibility(View.GONE);
                    arz.setVisibility(View.GONE);
                }
            });

            ((RadioGroup) view.findViewById(R.id.radioGroup1)).setOnCheckedChangeListener((group, checkedId) -> {
                // With radio1 checked, the manual date and time layout is shown, the phone-clock
                // label is hidden and the caption changes; otherwise the reverse.
                RadioButton radioButton = (RadioButton) view.findViewById(R.id.radio1);
                TextView halat = view.findViewById(R.id.txtMessagesReceived);
                if (radioButton.isChecked()) {
                    view.findViewById(R.id.lay_dastijjjj).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.zaman).setVisibility(View.GONE);
                    halat.setText("زمان تنظیم شده توسط شما:");
                } else {
                    view.findViewById(R.id.lay_dastijjjj).setVisibility(View.GONE);
                    view.findViewById(R.id.zaman).setVisibility(View.VISIBLE);
                    halat.setText(R.string.zaman_d_t);
                }
            });

            Spinner spinner01 = view.findViewById(R.id.spinner33);

            // The toggle never stays checked: each check is undone at once and counted in ersal.
            // The first time this happens after a reply with minutes has been shown, mHandler is
            // created on the calling thread's looper.
            toggle_b.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (isChecked) {
                    toggle_b.setChecked(false);
                    ersal = ersal + 1;
                    if (jadid && avalinbar) {
                        mHandler = new Handler();
                        avalinbar = false;
                    }
                }
            });


        } catch (Exception ignored) {
        }
        return view;
    }

    @Override
    public void onAttach(Context activity) {
        // The cast throws ClassCastException if the host is not a FragmentActivity.
        myContext = (FragmentActivity) activity;
        super.onAttach(activity);
    }

    /**
     * Joins the device address from Addresses.device() and the command into an http URL and queues
     * a GET on a new Volley queue created for this call. A progress dialog is shown before queuing
     * and the success path hides it. The reply is read as pipe-separated tokens: a first token
     * compared with the read command, a date as yyyyMMdd, then the time as digits.
     */
    private void sendToServer(String string) {
        RequestQueue queue = Volley.newRequestQueue(MainTask.Instance);
        String url = "http://" + Addresses.device() + "/" + string;
        SettingsMain.showDilog(MainTask.Instance);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // hideDilog runs first, so the dialog closes even when parsing below
                        // fails; the outer catch swallows any such failure.
                        try {
                            SettingsMain.hideDilog();
                            List tokens = getTokens(response);
                            // Saving has its own try, so a failed save does not skip the display
                            // code that follows.
                            try {
                                Tanzim tanzim = new Tanzim();
                                tanzim.data = (String) tokens.get(1);
                                // Pads the time to six digits, e.g. a token 930 becomes 000930.
                                String s = String.format(Locale.US, "%06d", Integer.parseInt((String) tokens.get(2)));
                                tanzim.time = s;
                                // Always id 1, so every reply is saved under the same key.
                                tanzim.setId(1L);
                                tanzim.save();
                            } catch (Exception ignore) {
                            }

                            // A reply whose first token is the read command sent by onResume takes
                            // this branch; any other first token takes the else branch.
                            if (((String) tokens.get(0)).equals("31ZzUu")) {
                                JDF jDF = new JDF();
                                // Slices yyyyMMdd into year, month and day and converts them to
                                // the Iranian calendar for display.
                                jDF.setGregorianDate(Integer.parseInt(((String) tokens.get(1)).substring(0, 4)), Integer.parseInt(((String) tokens.get(1)).substring(4, 6)), Integer.parseInt(((String) tokens.get(1)).substring(6, 8)));

                                // Pads the time token in the list itself so substrings 0-2 and 2-4
                                // read hours and minutes; e.g. 930 becomes 000930 and shows as
                                // 00:09.
                                tokens.set(2, String.format(Locale.US, "%06d", Integer.parseInt((String) tokens.get(2))));

                                jadid= true;
                                txtMessagesReceived.setText(String.format(Locale.US, "%02d", jDF.getIranianYear()) +
                                        "/" +
                                        String.format(Locale.US, "%02d", jDF.getIranianMonth()) +
                                        "/" +
                                        String.format(Locale.US, "%02d  -  ", jDF.getIranianDay()) +
                                        String.format(Locale.US, "%02d", Integer.parseInt(((String) tokens.get(2)).substring(0, 2))) +
                                        ":" +
                                        String.format(Locale.US, "%02d", Integer.parseInt(((String) tokens.get(2)).substring(2, 4)))
                                );
                                nemayesh_saat();
                                Snacky.builder()
                                        .setActivity(MainTask.Instance)
                                        .setText(" ارسال انجام شد")
                                        .build()
                                        .show();
                                // Fires the toggle listener, which unchecks it and counts the
                                // event in ersal.
                                toggle_b.setChecked(true);

                            } else {
                                // Same display as above, but the time token is used unpadded, so
                                // its first four characters are read as hhmm; a token 1230 shows
                                // as 12:30.
                                jadid= true;
                                JDF jDF = new JDF();
                                jDF.setGregorianDate(Integer.parseInt(((String) tokens.get(1)).substring(0, 4)), Integer.parseInt(((String) tokens.get(1)).substring(4, 6)), Integer.parseInt(((String) tokens.get(1)).substring(6, 8)));
                                txtMessagesReceived.setText(String.format(Locale.US, "%02d", jDF.getIranianYear()) +
                                        "/" +
                                        String.format(Locale.US, "%02d", jDF.getIranianMonth()) +
                                        "/" +
                                        String.format(Locale.US, "%02d  -  ", jDF.getIranianDay()) +
                                        String.format(Locale.US, "%02d", Integer.parseInt(((String) tokens.get(2)).substring(0, 2))) +
                                        ":" +
                                        String.format(Locale.US, "%02d", Integer.parseInt(((String) tokens.get(2)).substring(2, 4)))
                                );
                                nemayesh_saat();
                                Snacky.builder()
                                        .setActivity(MainTask.Instance)
                                        .setText("اطلاعات ارسال شد.")
                                        .build()
                                        .show();
                            }

                        } catch (Exception ignored) {
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP failures only show a snackbar.
                Snacky.builder()
                        .setActivity(MainTask.Instance)
                        .setText("خطا در ارسال")
                        .build()
                        .show();
            }
        });
        queue.add(stringRequest);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Asks the device for its current setting every time the page becomes visible, so the
        // display is refreshed after returning from other screens.
        sendToServer("31ZzUu");
        nemayesh_saat();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void DisplayToast(String string) {
        Snacky.builder()
                .setActivity(MainTask.Instance)
                .setText(string)
                .build()
                .show();
    }

    /**
     * Checks the form in a fixed order and stops at the first problem with a snackbar. First comes
     * a date not picked, then a time not picked, both checked only when the phone-time radio is
     * off. Next comes the city radio with the prompt selected, then typed fields left empty when
     * the city radio is off. Finally it sends a set command whose date and time come either from
     * the phone clock or from the pickers.
     */
    public void sync(View view) {
        RadioButton cityRadio = (RadioButton) view.findViewById(R.id.Radio00);
        RadioButton phoneTimeRadio = (RadioButton) view.findViewById(R.id.radio0);

        int tehid = pos;
        // Three-digit city code from the spinner position, e.g. position 7 gives 007; it becomes
        // 000 when typed values are used.
        String shahr = String.format(Locale.US, "%03d", tehid);

        // An unpicked date is detected by the button still showing the label compared here;
        // onClickdate replaces the label with the picked long date.
        if (!phoneTimeRadio.isChecked() && ((dateOneBTN.getText() + "").equals("تعیین تاریخ امروز"))) {
            DisplayToast("تاریخ تنظیم نشده است...");
            return;
        } else if (!phoneTimeRadio.isChecked() && (timmee.getText() + "").equals("تعیین زمان فعلی")) {
            DisplayToast("زمان تنظیم نشده است...");
            return;
        } else if (cityRadio.isChecked() && tehid == 0) {
            DisplayToast("شهر يا موقعيت خود را وارد کنيد");
            return;
        } else if (!cityRadio.isChecked() && (tool.getText().toString().equals("") || arz.getText().toString().equals(""))) {
            DisplayToast("طول یا عرض جغرافیایی وارد نشده است...");
            return;
        }
        String toolText, arzText;
        // Takes both values from the parallel tables at the chosen city's position, or from the
        // edit fields when the city radio is off.
        if (cityRadio.isChecked() && tehid != 0) {
            toolText = toolCodes[tehid];
            arzText = arzCodes[tehid];
        } else if (!cityRadio.isChecked()) {
            toolText = tool.getText() + "";
            arzText = arz.getText() + "";
            shahr = "000";
        } else {
            toolText = null;
            arzText = null;
        }
        String shodan = Utilities.getCurrentShamsidate(true);
        int leng = shodan.length();
        shodan = String.format(Locale.US, toolText);
        arzText = String.format(Locale.US, arzText);
        String kodShahr = String.format(Locale.US, shahr);

        // Phone time as yyyyMMdd|HHmm, so getTokens splits it into a date token and a four-digit
        // time token; 9:05 gives 0905.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd|HHmm", Locale.US);
        String currentTime = sdf.format(new Date());

        if (phoneTimeRadio.isChecked()) {
            List s = getTokens(currentTime);
            // Set command with date as yyyyMMdd and time as HHmm in the query string.
            sendToServer("30ZzUu?date=" + s.get(0) + "&time=" + s.get(1));
        } else {
            new Locale("US");
            // tarikh holds yyyy|MM|dd from the picker; its three tokens are joined back into
            // yyyyMMdd below.
            String tarikhText = String.format(Locale.US, tarikh);
            StringBuilder builder = new StringBuilder().append(tarikhText);
            // Picker time as HHmm, e.g. hour 9 and minute 5 give 0905.
            String zaman = String.format(Locale.US, "%02d%02d", hour, minute);
            // The Formatter writes into builder, so its toString returns the tarikh text as it
            // stands.
            Formatter fmt = new Formatter(builder, Locale.US);
            List token = getTokens(fmt.toString());
            sendToServer("30ZzUu?date=" + token.get(0) + token.get(1) + token.get(2) + "&time="
                    + zaman);
        }
        nemayesh_saat();
        if (ersal == 1) {
            ersal = ersal + 1;
        }
    }

    /**
     * Shows the phone's current Shamsi date from Utilities in the saat label without its last
     * seven characters; the final character goes to the weekday mapper.
     */
    public static void nemayesh_saat() {
        final String ar = Utilities.getCurrentShamsidate(false);
        int leng = ar.length();
        String s = nemayesh_saat(ar.substring(leng - 1, leng));
        saat.setText(ar.substring(0, leng - 7));
    }

    // Maps the weekday digit to its Persian name
    public static String nemayesh_saat(String kha) {
        // Digits 0 and 7 give the same day name; any other input, including an empty or
        // multi-character string, gives the fallback label.
        String kh = "";
        switch (kha) {
            case "0":
                kh = "یکشنبه";
                break;
            case "1":
                kh = "دوشنبه";
                break;
            case "2":
                kh = "سه شنبه";
                break;
            case "3":
                kh = "چهارشنبه";
                break;
            case "4":
                kh = "پنج شنبه";
                break;
            case "5":
                kh = "جمعه";
                break;
            case "6":
                kh = "شنبه";
                break;
            case "7":
                kh = "یکشنبه";
                break;
            default:
                kh = "نامعین";
                break;
        }
        return kh;
    }


    /**
     * Opens the Persian date picker in a bottom sheet with years from 1300. On confirmation the
     * button shows the long Persian date, and tarikh receives the Gregorian year, month and day as
     * yyyy|MM|dd for sync.
     */
    public void onClickdate() {

        new PersianDatePickerDialog(getContext())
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
                        dateOneBTN.setText(persianPickerDate.getPersianLongDate());
                        // A local date object, not the field. getDate first writes this object's
                        // calendar date into tarikh, and then this assignment replaces it with the
                        // picked values.
                        date dateOne = new date(persianPickerDate.getGregorianYear(), persianPickerDate.getGregorianMonth(), persianPickerDate.getGregorianDay());
                        tarikh = dateOne.getDate();
                    }

                    @Override
                    public void onDismissed() {

                    }
                }).show();
    }

    /**
     * Opens a 24-hour time picker at the last chosen hour and minute, 0:00 before any choice. The
     * choice is kept in hour and minute for sync and shown on the button, e.g. 9 and 5 as 09:05.
     */
    public void onClicktime(View view) {
        TimePickerDialog mTimePicker;
        mTimePicker = new TimePickerDialog(getContext(), (timePicker, selectedHour, selectedMinute) -> {
            hour = selectedHour;
            minute = selectedMinute;
            timmee.setText(String.format(Locale.US, "%02d", selectedHour) + ":" + String.format(Locale.US, "%02d", selectedMinute));
        }, hour, minute, true);// 24 hour time
        mTimePicker.setTitle(R.string.t_zaman);
        mTimePicker.show();
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
        // Stores the values in dateOne and sets its calendar to null.
        dateOne.setDate(year, month, day, null);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Holds a year, month and day plus a Calendar that starts at the current time.
     */
    class date {
        int year = 0;
        int month = 0;
        int day = 0;
        Calendar calendar;

        date(int year, int month, int day) {
            this.year = year;
            this.month = month;
            this.day = day;
            calendar = Calendar.getInstance();
        }

        void setDate(int year, int month, int day, Calendar calendar) {
            this.year = year;
            this.month = month;
            this.day = day;
            this.calendar = calendar;
        }

        /**
         * Writes the calendar's date into the outer tarikh, with Calendar.MONTH counting from 0.
         * It then returns the stored fields in the same yyyy|MM|dd shape, e.g. 5, 3 and 9 give
         * 0005|03|09.
         */
        String getDate() {
            tarikh = String.format(Locale.US, "%04d|%02d|%02d", calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            return String.format(Locale.US, "%04d|%02d|%02d", year, month, day);
        }
    }

    /**
     * Set in onCreateView to today's Iranian date and changed afterwards only by onDateSet.
     */
    date dateOne;

    @Override
    public void uncaughtException(final Thread thread, final Throwable ex) {

    }

    /**
     * Splits on the pipe character. StringTokenizer skips empty pieces, so a||b gives [a, b] and
     * an empty string gives an empty list. Callers index positions directly, so a reply with fewer
     * tokens raises IndexOutOfBoundsException, which the catch in the response handler absorbs.
     */
    public List<String> getTokens(String string) {
        List<String> list = new ArrayList<>();
        StringTokenizer strTok = new StringTokenizer(string, "|");
        while (strTok.hasMoreElements()) {
            list.add(strTok.nextToken());
        }
        return list;
    }

}
