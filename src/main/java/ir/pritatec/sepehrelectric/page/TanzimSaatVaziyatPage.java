/*
 * Fetches a device's last reported date, time, place and schedule status from a web API, and keeps
 * a ticking copy of the received time on screen. onResume and add_butt call ConnectServerForTime,
 * which sends a GET for the mobile chosen in the Klid spinner. The reply's data string is cut at
 * fixed offsets into the txtMessagesReceived clock, the tool and arz fields, a cities index, two
 * counts and two on/off flags. The handler ends by checking toggle_b, whose listener applies the
 * city index and, when the reply carried seconds, starts one background thread that advances
 * txtMessagesReceived and saat each second through mHandler. saat starts from the string of
 * Utilities.getCurrentShamsidate via nemayesh_saat, so onCreateView must bind the static views
 * before any of this runs.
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
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;

import de.mateware.snacky.Snacky;

import ir.hamsaa.persiandatepicker.PersianDatePickerDialog;
import ir.hamsaa.persiandatepicker.api.PersianPickerDate;
import ir.hamsaa.persiandatepicker.api.PersianPickerListener;
import ir.pritatec.sepehrelectric.ItemRecive.GetItemServerStatus;
import ir.pritatec.sepehrelectric.MainTask;
import ir.pritatec.sepehrelectric.R;
import ir.pritatec.sepehrelectric.utilites.Utilities;
import ir.pritatec.sepehrelectric.arrayAdapter.ArrayAdapterPhoneBook;
import ir.pritatec.sepehrelectric.db.Klid;
import ir.pritatec.sepehrelectric.utilites.CommsThread_saat;
import ir.pritatec.sepehrelectric.utilites.JDF;
import ir.pritatec.sepehrelectric.utilites.SettingsMain;

import java.lang.ref.WeakReference;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;
import ir.pritatec.sepehrelectric.utilites.Addresses;

/**
 * Fragment handed out one at a time through GetInstance. Its static view fields are rebound by
 * each onCreateView, so the static helpers and the clock thread always act on the views of the
 * most recently created view. Of the listener interfaces it declares, only onDateSet has a body
 * that does anything.
 */
public class TanzimSaatVaziyatPage extends Fragment implements Thread.UncaughtExceptionHandler, View.OnClickListener, DatePickerDialog.OnDateSetListener {


    /**
     * Held weakly so a fragment no longer referenced elsewhere can be collected; after that,
     * GetInstance builds a fresh one instead of reviving the old one.
     */
    private static WeakReference<TanzimSaatVaziyatPage> weakInstance = null;
    public static TanzimSaatVaziyatPage Instance;
    /**
     * The host activity captured in onCreateView, used there for the SharedPreferences write.
     */
    public static Activity saa;
    public Button add_butt, buttf;
    /**
     * Static so the response handler and the toggle listener reach the current view's fields; tool
     * and arz receive two-character fields of the reply, which the toggle listener clears for a
     * non-zero city index.
     */
    static EditText tool, arz;
    /**
     * saat shows the phone-side date line written by nemayesh_saat. txtMessagesReceived shows the
     * time rebuilt from the reply as yyyy/mm/dd  -  hh:mm:ss - weekday, so its hour, minute and
     * second start at offsets 15, 18 and 21; the clock thread relies on exactly these offsets.
     */
    static TextView saat, txtMessagesReceived;
    public TextView vaiyat, tedadeNojumi, tedadHaftegi;
    Button dateOneBTN, timmee;
    date dateOne;
    public RadioGroup radioGroup, radioGroup1;
    public Spinner sp, spnumber;
    /**
     * Used as a carrier rather than as a switch: the reply's three-digit city index is written as
     * its text, and setChecked(true) hands that text to the listener set in onCreateView, which
     * parses it as an integer.
     */
    static ToggleButton toggle_b;
    /**
     * True after a reply whose data is longer than 35 characters, the form that includes seconds;
     * false after the short form. Only while it is true may the toggle listener start the clock
     * thread.
     */
    static boolean jadid;

    /**
     * Entries of the sp spinner, addressed by position. The reply's city field selects one by
     * index, and checking Radio01 resets the spinner to position 0.
     */
    String[] cities = {
            "...",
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
            "عليويجه",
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
            "ياسوج"};
    String[] toolCodes = {"00",
            "48",
            "45",
            "52",
            "51",
            "45",
            "52",
            "55",
            "48",
            "55",
            "49",
            "49",
            "50",
            "49",
            "52",
            "50",
            "53",
            "49",
            "48",
            "52",
            "54",
            "49",
            "47",
            "53",
            "51",
            "49",
            "48",
            "49",
            "49",
            "48",
            "60",
            "52",
            "46",
            "51",
            "52",
            "54",
            "53",
            "45",
            "48",
            "49",
            "54",
            "48",
            "57",
            "46",
            "46",
            "50",
            "54",
            "52",
            "52",
            "47",
            "52",
            "46",
            "56",
            "55",
            "45",
            "58",
            "57",
            "46",
            "51",
            "56",
            "57",
            "48",
            "51",
            "60",
            "47",
            "46",
            "55",
            "57",
            "51",
            "58",
            "46",
            "60",
            "49",
            "49",
            "50",
            "54",
            "50",
            "56",
            "49",
            "53",
            "54",
            "50",
            "49",
            "48",
            "50",
            "53",
            "46",
            "47",
            "59",
            "48",
            "51",
            "45",
            "51",
            "47",
            "46",
            "49",
            "60",
            "46",
            "51",
            "60",
            "59",
            "54",
            "50",
            "47",
            "50",
            "48",
            "51",
            "51",
            "56",
            "57",
            "45",
            "54",
            "46",
            "48",
            "50",
            "52",
            "53",
            "57",
            "50",
            "51",
            "60",
            "59",
            "54",
            "50",
            "48",
            "50",
            "61",
            "48",
            "49",
            "46",
            "48",
            "46",
            "51",
            "48",
            "50",
            "58",
            "51",
            "53",
            "51",
            "44",
            "50",
            "52",
            "50",
            "51",
            "51",
            "50",
            "50",
            "47",
            "51",
            "47",
            "54",
            "50",
            "54",
            "51",
            "49",
            "47",
            "59",
            "48",
            "51",
            "50",
            "50",
            "49",
            "49",
            "55",
            "56",
            "51",
            "53",
            "49",
            "49",
            "55",
            "46",
            "60",
            "49",
            "50",
            "61",
            "60",
            "52",
            "54",
            "51",
            "48",
            "52",
            "52",
            "50",
            "57",
            "47",
            "62",
            "49",
            "45",
            "61",
            "45",
            "53",
            "46",
            "48",
            "44",
            "53",
            "51",
            "47",
            "46",
            "48",
            "49",
            "55",
            "50",
            "48",
            "49",
            "54",
            "51",
            "45",
            "48",
            "48",
            "57",
            "55",
            "51",
            "51",
            "50",
            "50",
            "51",
            "52",
            "52",
            "57",
            "51",
            "45",
            "51",
            "54",
            "49",
            "52",
            "52",
            "50",
            "48",
            "52",
            "53",
            "50",
            "58",
            "50",
            "52",
            "59",
            "53",
            "51",
            "52",
            "59",
            "51",
            "47",
            "49",
            "50",
            "56",
            "45",
            "60",
            "51",
            "50",
            "58",
            "51",
            "48",
            "46",
            "47",
            "49",
            "56",
            "59",
            "59",
            "51",
            "51",
            "58",
            "46",
            "48",
            "50",
            "51",
            "54",
            "57",
            "46",
            "50",
            "54",
            "51",
            "60",
            "52",
            "47",
            "51",
            "47",
            "57",
            "56",
            "54",
            "55",
            "51",
            "54",
            "54",
            "52",
            "48",
            "51",
            "50",
            "59",
            "53",
            "54",
            "58",
            "55",
            "45",
            "54",
            "48",
            "53",
            "50",
            "50",
            "49",
            "50",
            "49",
            "44",
            "57",
            "51",
            "50",
            "52",
            "46",
            "50",
            "51",
            "45",
            "52",
            "46",
            "49",
            "47",
            "59",
            "50",
            "48",
            "46",
            "45",
            "49",
            "45",
            "53",
            "46",
            "54",
            "55",
            "46",
            "47",
            "54",
            "61",
            "52",
            "49",
            "57",
            "55",
            "53",
            "51",
            "51",
            "45",
            "45",
            "53",
            "48",
            "52",
            "51",
            "51",
            "51",
            "53",
            "48",
            "54",
            "58",
            "60",
            "52",
            "51",
            "51",
            "47",
            "47",
            "48",
            "47",
            "50",
            "49",
            "50",
            "48",
            "49",
            "48",
            "49",
            "54",
            "51"
    };
    String[] arzCodes = {"00",
            "30",
            "37",
            "31",
            "32",
            "37",
            "30",
            "37",
            "33",
            "38",
            "33",
            "33",
            "37",
            "37",
            "36",
            "34",
            "33",
            "30",
            "32",
            "36",
            "27",
            "35",
            "38",
            "31",
            "28",
            "36",
            "31",
            "34",
            "31",
            "38",
            "27",
            "33",
            "33",
            "30",
            "35",
            "32",
            "24",
            "37",
            "29",
            "33",
            "29",
            "34",
            "37",
            "37",
            "34",
            "35",
            "32",
            "36",
            "36",
            "34",
            "33",
            "37",
            "29",
            "31",
            "35",
            "34",
            "37",
            "38",
            "29",
            "29",
            "35",
            "33",
            "31",
            "27",
            "31",
            "37",
            "36",
            "33",
            "36",
            "29",
            "37",
            "27",
            "37",
            "30",
            "28",
            "36",
            "30",
            "27",
            "37",
            "36",
            "26",
            "29",
            "30",
            "34",
            "30",
            "36",
            "36",
            "35",
            "32",
            "39",
            "32",
            "36",
            "35",
            "39",
            "35",
            "36",
            "33",
            "38",
            "35",
            "35",
            "35",
            "31",
            "34",
            "36",
            "36",
            "34",
            "35",
            "32",
            "36",
            "25",
            "38",
            "34",
            "34",
            "34",
            "32",
            "36",
            "28",
            "28",
            "36",
            "36",
            "25",
            "36",
            "27",
            "35",
            "31",
            "29",
            "28",
            "33",
            "36",
            "37",
            "30",
            "38",
            "32",
            "37",
            "33",
            "32",
            "32",
            "27",
            "28",
            "38",
            "33",
            "35",
            "30",
            "32",
            "31",
            "30",
            "33",
            "32",
            "27",
            "35",
            "28",
            "32",
            "36",
            "32",
            "33",
            "33",
            "37",
            "32",
            "32",
            "33",
            "36",
            "30",
            "31",
            "37",
            "31",
            "34",
            "36",
            "37",
            "37",
            "30",
            "34",
            "34",
            "36",
            "37",
            "31",
            "29",
            "29",
            "30",
            "32",
            "36",
            "33",
            "36",
            "35",
            "36",
            "37",
            "27",
            "30",
            "34",
            "36",
            "36",
            "29",
            "36",
            "36",
            "38",
            "35",
            "31",
            "35",
            "35",
            "31",
            "37",
            "29",
            "36",
            "30",
            "33",
            "36",
            "32",
            "38",
            "32",
            "32",
            "30",
            "30",
            "35",
            "32",
            "32",
            "32",
            "35",
            "29",
            "36",
            "37",
            "36",
            "37",
            "33",
            "36",
            "37",
            "28",
            "35",
            "32",
            "35",
            "28",
            "36",
            "32",
            "34",
            "32",
            "36",
            "35",
            "28",
            "32",
            "36",
            "33",
            "35",
            "35",
            "35",
            "36",
            "26",
            "34",
            "26",
            "35",
            "34",
            "37",
            "32",
            "36",
            "36",
            "34",
            "37",
            "33",
            "36",
            "36",
            "29",
            "33",
            "35",
            "34",
            "35",
            "36",
            "35",
            "36",
            "30",
            "34",
            "37",
            "37",
            "32",
            "25",
            "27",
            "34",
            "32",
            "33",
            "27",
            "31",
            "26",
            "37",
            "36",
            "27",
            "36",
            "35",
            "39",
            "32",
            "33",
            "36",
            "36",
            "37",
            "34",
            "37",
            "34",
            "27",
            "34",
            "26",
            "37",
            "31",
            "37",
            "37",
            "37",
            "39",
            "30",
            "32",
            "33",
            "36",
            "37",
            "35",
            "36",
            "38",
            "29",
            "35",
            "31",
            "38",
            "36",
            "35",
            "34",
            "37",
            "37",
            "36",
            "36",
            "35",
            "33",
            "31",
            "36",
            "36",
            "37",
            "32",
            "29",
            "28",
            "37",
            "28",
            "37",
            "32",
            "32",
            "33",
            "34",
            "36",
            "36",
            "38",
            "36",
            "30",
            "30",
            "36",
            "36",
            "34",
            "29",
            "36",
            "26",
            "32",
            "32",
            "35",
            "34",
            "38",
            "37",
            "37",
            "35",
            "31",
            "32",
            "34",
            "30",
            "31",
            "36",
            "31",
            "30"};


    /**
     * Set by the date picker to the chosen Gregorian date in yyyy/mm/dd form; date.getDate also
     * writes to it.
     */
    String tarikh;
    /**
     * hour and minute keep the last time-picker choice and seed the next dialog, starting at 0 so
     * the first dialog opens at 00:00.
     */
    int hour, minute, ersal = 0;
    /**
     * Static, so a thread started for one view stays visible to later ones; the loop compares it
     * with the running thread by identity, so assigning null or another thread ends the old loop
     * after its current sleep.
     */
    static Thread clockThread;
    public FragmentActivity myContext;
    public Handler mHandler;
    public RecyclerView CategoryProductRecycler;
    CommsThread_saat commsThread;
    InetAddress serverAddress;
    public int pos;
    public int number;
    public String callString = "";


    /**
     * Synchronized, so two callers racing here receive the same new instance. Returns the fragment
     * still reachable through weakInstance, or creates one and stores a fresh weak reference when
     * none was made yet or the previous one was collected.
     */
    public static synchronized TanzimSaatVaziyatPage GetInstance() {
        TanzimSaatVaziyatPage tanzimSaatVaziyatPage;
        if (weakInstance != null)
            tanzimSaatVaziyatPage = weakInstance.get();
        else
            tanzimSaatVaziyatPage = null;

        if (tanzimSaatVaziyatPage == null) {
            tanzimSaatVaziyatPage = new TanzimSaatVaziyatPage();
            weakInstance = new WeakReference<>(tanzimSaatVaziyatPage);
        }

        return tanzimSaatVaziyatPage;

    }

    /**
     * Cleared by either clock's 23:59:59 wrap inside the tick code. This class never sets it back
     * to true, so once cleared the ticking stays stopped for this fragment instance.
     */
    public boolean continue_or_stop = true;
    /**
     * Cleared once the clock thread starts, so at most one thread runs per view.
     */
    boolean avalinbar = true;
    public Handler mainHandlerCategory = new Handler(Looper.getMainLooper());


    /**
     * Builds the view, binds every static and instance view field, fills both spinners, and
     * installs the listeners that the response handler later drives through toggle_b.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup viewGroup,
                             Bundle savedInstanceState) {

        JDF jdf = new JDF();
        // dateOne starts from today's Iranian year, month and day as reported by JDF.
        dateOne = new date(jdf.getIranianYear(), jdf.getIranianMonth(), jdf.getIranianDay());


        super.onCreate(savedInstanceState);

        View rootView = inflater.inflate(R.layout.fragment_tanzim_saatt_vaziyat, viewGroup, false);

        radioGroup = (RadioGroup) rootView.findViewById(R.id.RadioGroup01);
        tedadeNojumi = (TextView) rootView.findViewById(R.id.tedad_nojumi);
        tedadHaftegi = (TextView) rootView.findViewById(R.id.tedad_haftegi);
        vaiyat = (TextView) rootView.findViewById(R.id.vaziyat);

        // Sets the shared title view owned by MainTask for this page.
        MainTask.Title.setText("اخرین وضعیت");


        {
            List<String> listklid = new ArrayList<String>();

            // Every saved Klid row becomes a spinner entry; ConnectServerForTime later reads the
            // mobile of whichever row is selected, so the list must not be empty for a request to
            // go out.
            List<Klid> mobiles = Klid.listAll(Klid.class);

            for (Klid date : mobiles) {
                listklid.add(date.mobile);

            }
            spnumber = (Spinner) rootView.findViewById(R.id.spinner);
            ArrayAdapterPhoneBook arrayAdapter = new ArrayAdapterPhoneBook(MainTask.Instance, R.layout.adapter_klid_spiner, (ArrayList<Klid>) mobiles);
            arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spnumber.setAdapter(arrayAdapter);
            // With no saved Klid, getSelectedItem() returns null and MobileUssd is left as it is.
            if (spnumber.getSelectedItem() != null)
                MainTask.MobileUssd = ((Klid) spnumber.getSelectedItem()).mobile;

        }


        saa = getActivity();
        txtMessagesReceived = (TextView) rootView.findViewById(R.id.zaman2);
        saat = (TextView) rootView.findViewById(R.id.zaman);

        // Must come after saat is bound, since the static nemayesh_saat writes straight into that
        // field.
        nemayesh_saat();

        // Records under key page, in the private page preferences, that this page was last opened,
        // with the value saat.
        SharedPreferences.Editor ed = saa.getSharedPreferences("page", Context.MODE_PRIVATE).edit();

        ed.putString("page", "saat");
        ed.apply();


        timmee = (Button) rootView.findViewById(R.id.b_time);
        timmee.setOnClickListener(this::onClicktime);


        dateOneBTN = (Button) rootView.findViewById(R.id.b_date);
        add_butt = (Button) rootView.findViewById(R.id.add_butt);
        buttf = (Button) rootView.findViewById(R.id.buttf);
        // add_butt repeats the same request onResume makes, through sync.
        add_butt.setOnClickListener(v -> sync(rootView));
        dateOneBTN.setOnClickListener(v -> onClickdate());
        tool = (EditText) rootView.findViewById(R.id.edit_tool);
        arz = (EditText) rootView.findViewById(R.id.edit_arrz);
        toggle_b = (ToggleButton) rootView.findViewById(R.id.textshow);


        sp = (Spinner) rootView.findViewById(R.id.spinner33);
        // The city spinner uses the platform's one-line item layout and the standard spinner
        // dropdown.
        ArrayAdapter<String> lang = new ArrayAdapter<>(getActivity(), android.R.layout.simple_dropdown_item_1line, cities);
        lang.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp.setAdapter(lang);

        // Radio01 resets the city spinner to the placeholder at position 0; both choices leave sp,
        // tool and arz visible. The radio button is looked up on each change, so it reflects the
        // state after the click.
        radioGroup.setOnCheckedChangeListener((radioGroup, i) -> {

            RadioButton manualPlaceRadio = (RadioButton) rootView.findViewById(R.id.Radio01);
            if (manualPlaceRadio.isChecked()) {
                sp.setSelection(0);
                sp.setVisibility(View.VISIBLE);
                tool.setVisibility(View.VISIBLE);
                arz.setVisibility(View.VISIBLE);
            } else {

                sp.setVisibility(View.VISIBLE);
                tool.setVisibility(View.VISIBLE);
                arz.setVisibility(View.VISIBLE);

            }
        });


        RadioGroup radioGroup2 = (RadioGroup) rootView.findViewById(R.id.radioGroup1);
        // radio1 reveals lay_dastijjjj for manual time entry and relabels nadane1; the other
        // choice hides that layout and restores the zaman_d_t label. zaman, the view bound to
        // saat, is hidden in both cases.
        radioGroup2.setOnCheckedChangeListener((radioGroup2s, i) -> {

            RadioButton manualTimeRadio = (RadioButton) rootView.findViewById(R.id.radio1);
            TextView nadane1 = (TextView) rootView.findViewById(R.id.txtMessagesReceived);

            if (manualTimeRadio.isChecked()) {
                View lay_dasti = rootView.findViewById(R.id.lay_dastijjjj);
                lay_dasti.setVisibility(View.VISIBLE);
                View lay_dasti1 = rootView.findViewById(R.id.zaman);
                lay_dasti1.setVisibility(View.GONE);
                nadane1.setText("زمان تنظیم شده توسط شما:");
            } else {
                View lay_dasti = rootView.findViewById(R.id.lay_dastijjjj);
                lay_dasti.setVisibility(View.GONE);

                View lay_dasti1 = rootView.findViewById(R.id.zaman);
                lay_dasti1.setVisibility(View.GONE);
                nadane1.setText(R.string.zaman_d_t);


            }
        });


        // Runs synchronously inside the setChecked(true) call of the response handler, so an
        // exception thrown here, such as a non-numeric toggle text, lands in that handler's catch.
        // Only the checked transition does work; the setChecked(false) below fires the listener
        // again with isChecked false, which does nothing.
        toggle_b.setOnCheckedChangeListener((buttonView, isChecked) -> {

            if (isChecked) {

                // Index 0, sent as 000, means no city: checking Radio01 in RadioGroup01 also runs
                // the radioGroup listener, which moves sp back to position 0 and keeps the fields
                // visible.
                if (Integer.parseInt(toggle_b.getText().toString()) == 0) {
                    radioGroup1 = (RadioGroup) rootView.findViewById(R.id.RadioGroup01);
                    sp.setVisibility(View.VISIBLE);
                    tool.setVisibility(View.VISIBLE);
                    arz.setVisibility(View.VISIBLE);
                    radioGroup1.check(R.id.Radio01);

                } else {
                    // A non-zero index selects that entry of cities and clears tool and arz,
                    // overriding the values just set from the response.
                    sp.setSelection(Integer.parseInt(toggle_b.getText().toString()));
                    tool.setText("");
                    arz.setText("");
                }
                // Confirms receipt to the user, with a short 50 ms vibration below.
                Snacky.builder()
                        .setActivity(MainTask.Instance)
                        .setText("اطلاعات دریافت شد.")
                        .build().show();

                // Any failure to obtain or use the vibrator is ignored so the rest of the listener
                // still runs.
                try {
                    Vibrator v = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
                    v.vibrate(50);
                } catch (Exception e) {

                }
                // Unchecking re-arms the toggle. A compound button calls its listener only when
                // the checked state changes, so without this the next reply's setChecked(true)
                // would not reach the listener.
                toggle_b.setChecked(false);

                ersal = ersal + 1;

                // Starts the clock only for replies that carried seconds, and at most once per
                // view: avalinbar is cleared right after the start and restored in onDestroyView.
                if (jadid && avalinbar) {
                    // new Handler() binds to the calling thread's looper; this listener runs on
                    // the main thread, so every posted tick touches the views on the UI thread.
                    mHandler = new Handler();
                    // advances both displayed clocks by one second every second
                    clockThread = new Thread(() -> {
                        // Both the loop and each posted runnable check continue_or_stop, so
                        // clearing it stops the ticking within one second; the loop also ends
                        // once onDestroyView has cleared clockThread.
                        while (continue_or_stop && clockThread == Thread.currentThread()) {
                            try {
                                // The one-second sleep paces the ticks. Each tick's work is queued
                                // to the UI thread, so ticks run one after another and can be
                                // delayed but never overlap.
                                Thread.sleep(1000);
                                mHandler.post(() -> {
                                    if (continue_or_stop) {
                                        String nadane = txtMessagesReceived.getText().toString();


                                        int year, month, day, hour = 0, minute, second;
                                        try {
                                            // Offsets follow the layout written by
                                            // ConnectServerForTime: hour at 15-16, minute at
                                            // 18-19, second at 21-22. A bad second alone gives 0;
                                            // a bad hour or minute zeroes minute and second,
                                            // leaving hour at 0 if the hour itself failed.
                                            hour = Integer.parseInt(nadane.substring(15, 17));
                                            minute = Integer.parseInt(nadane.substring(18, 20));
                                            try {
                                                second = Integer.parseInt(nadane.substring(21, 23));

                                            } catch (Exception e) {
                                                second = 0;
                                            }
                                        } catch (Exception e) {
                                            minute = 0;
                                            second = 0;
                                        }
                                        // Carry rule: 08:30:59 becomes 08:31:00 and 08:59:59
                                        // becomes 09:00:00. At 23:59:59 the clock wraps to
                                        // 00:00:00 and continue_or_stop is cleared, which ends
                                        // further ticks.
                                        if (second != 59) {
                                            second = second + 1;
                                        } else {
                                            if (minute != 59) {
                                                minute = minute + 1;
                                                second = 0;
                                            } else {
                                                if (hour != 23) {
                                                    hour = hour + 1;
                                                } else {
                                                    hour = 0;
                                                    continue_or_stop = false;
                                                }
                                                second = 0;
                                                minute = 0;
                                            }
                                        }

                                        try {
                                            // Splices the new hh:mm:ss between the 15-character
                                            // date prefix and the weekday suffix from offset 23;
                                            // text shorter than 23 characters throws and the
                                            // display is left as it was.
                                            nadane = nadane.substring(0, 15) + String.format(Locale.US, "%02d:%02d:%02d", hour, minute, second) + nadane.substring(23);
                                            txtMessagesReceived.setText(nadane);
                                        } catch (Exception e) {

                                        }
                                        // saat gets the same treatment: its characters at 15-16,
                                        // 18-19 and 21-22 are read into year, month and day and
                                        // advanced by the same 59, 59, 23 carry rule, which also
                                        // clears continue_or_stop on its own wrap.
                                        String nadane2 = saat.getText().toString();


                                        year = Integer.parseInt(nadane2.substring(15, 17));
                                        month = Integer.parseInt(nadane2.substring(18, 20));
                                        day = Integer.parseInt(nadane2.substring(21, 23));

                                        if (day != 59) {
                                            day = day + 1;
                                        } else {
                                            if (month != 59) {
                                                month = month + 1;
                                                day = 0;
                                            } else {
                                                if (year != 23) {
                                                    year = year + 1;
                                                } else {
                                                    continue_or_stop = false;
                                                    year = 0;
                                                }
                                                day = 0;
                                                month = 0;
                                            }
                                        }
                                        // When saat's first two fields equal the received hour and
                                        // minute and its third is one behind, two behind or one
                                        // ahead of the received second, the third is set equal to
                                        // it. With second 10, a day of 9 or 8 becomes 10, while 7
                                        // stays 7.
                                        if (hour == year && minute == month && (day == second - 1 || day == second - 2 || day == second + 1))
                                            day = second;
                                        // Writes saat back in the same prefix, hh:mm:ss, suffix
                                        // layout, each field padded to two digits.
                                        nadane2 = nadane2.substring(0, 15) + String.format(Locale.US, "%02d:%02d:%02d", year, month, day) + nadane2.substring(23);
                                        saat.setText(nadane2);
                                    }
                                });
                            } catch (Exception e) {

                            }
                        }
                    });

                    clockThread.start();
                    avalinbar = false;

                }
            }
        });


        return rootView;

    }


    /**
     * Fetches and shows the latest status for the mobile chosen in spnumber. Anything thrown
     * before the request is queued, such as the null selection when no Klid exists, is swallowed
     * by the outer catch before the wait dialog appears, so nothing visible happens.
     */
    public void ConnectServerForTime() {
        try {
            MainTask.MobileUssd = ((Klid) spnumber.getSelectedItem()).mobile;

            // A new Volley queue is created on every call.
            RequestQueue requestQueue = Volley.newRequestQueue(MainTask.Instance);
            // The query carries the selected mobile, a SessionID of 1 and a fixed Call value.
            String url = Addresses.serverApi() + "/api/web?Mobile=" + MainTask.MobileUssd.toString() + "&SessionID=1&Call=6655*51551*6*8";


            // Shown before queuing; the success path, its catch and the error listener each hide
            // it again.
            SettingsMain.showDilogweb(MainTask.Instance);

            JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                Gson gson = new Gson();
                                GetItemServerStatus item = new GetItemServerStatus();
                                // data carries the fixed-offset status string the rest of this
                                // handler slices; description supplies the additions used by the
                                // long form.
                                item = gson.fromJson(response.toString(), GetItemServerStatus.class);
                                String nadane = item.data;
                                // description is split on single whitespace characters. In the
                                // long form its first five numbers are added to the date and time
                                // fields and the sixth gives the seconds (data has none); fewer parts, or non-numeric ones, throw and end in the
                                // no-data message.
                                String[] descriptionParts = item.description.split("\\s");

                                // The weekday digit sits at offset 17 of data; nemayesh_saat turns
                                // 0 to 7 into a day name and anything else into its unknown label.
                                String weekday = nemayesh_saat(nadane.substring(17, 18));

                                // More than 35 characters marks the form with seconds. With data
                                // starting 1402/05/12 08:30 and description 0 0 0 0 1 15, the
                                // display becomes 1402/05/12  -  08:31:15 - weekday; each sum is
                                // printed with at least two digits.
                                if (nadane.length() > 35) {
                                    jadid = true;
                                    txtMessagesReceived.setText(String.format(Locale.US, "%02d", Integer.parseInt(nadane.substring(0, 4)) + Integer.parseInt(descriptionParts[0])) + "/" + String.format(Locale.US, "%02d", Integer.parseInt(nadane.substring(5, 7)) + Integer.parseInt(descriptionParts[1])) + "/" + String.format(Locale.US, "%02d  -  ", Integer.parseInt(nadane.substring(8, 10)) + Integer.parseInt(descriptionParts[2])) + String.format(Locale.US, "%02d", Integer.parseInt(nadane.substring(11, 13)) + Integer.parseInt(descriptionParts[3])) + ":" + String.format(Locale.US, "%02d", Integer.parseInt(nadane.substring(14, 16)) + Integer.parseInt(descriptionParts[4])) + ":" + String.format(Locale.US, "%02d", Integer.parseInt(descriptionParts[5])) + " - " + weekday);


                                }else {
                                    // Short form: no seconds are added and jadid turns false, so
                                    // the clock thread does not start. Hour and minute are read
                                    // from offsets 10-11 and 13-14 here, one position earlier than
                                    // in the long form.
                                    jadid = false;
                                    txtMessagesReceived.setText(String.format(Locale.US, "%02d", Integer.parseInt(nadane.substring(0, 4) )) + "/" + String.format(Locale.US, "%02d", Integer.parseInt(nadane.substring(5, 7))) + "/" + String.format(Locale.US, "%02d  -  ", Integer.parseInt(nadane.substring(8, 10))) + String.format(Locale.US, "%02d", Integer.parseInt(nadane.substring(10, 12) )) + ":" + String.format(Locale.US, "%02d", Integer.parseInt(nadane.substring(13, 15))) + " - " + weekday);


                                }

                                // Refreshes saat from the phone's date string before the remaining
                                // fields are applied.
                                nemayesh_saat();
                                // Remaining fields by offset: tool 20-21, arz 23-24, city index
                                // 26-28, counts 30-31 and 33-34, weekly flag 36, nojumi flag 38;
                                // data must therefore hold at least 39 characters.
                                tool.setText(nadane.substring(20, 22));
                                arz.setText(nadane.substring(23, 25));
                                toggle_b.setText(nadane.substring(26, 29));
                                toggle_b.setText(nadane.substring(26, 29));

                                // City index 000 hides the spinner; in both branches it stays
                                // disabled, so the user cannot open it to change the reply's
                                // choice.
                                if (nadane.substring(26, 29).equals("000")) {
                                    sp.setVisibility(View.GONE);
                                    sp.setEnabled(false);
                                } else {
                                    sp.setVisibility(View.VISIBLE);
                                    sp.setEnabled(false);

                                }
                                // The city index is used as a position in cities, whose entry 0 is
                                // the "..." placeholder.
                                sp.setSelection(Integer.parseInt(toggle_b.getText().toString()));
                                // Hands the city index to toggle_b's listener, which may also
                                // start the clock thread when jadid is true.
                                toggle_b.setChecked(true);

                                // The labels are reset before appending, so repeated replies do
                                // not pile up text.
                                tedadHaftegi.setText("تعداد نجومی :");
                                tedadeNojumi.setText(" تعداد هفتگی :");


                                tedadeNojumi.setText(tedadeNojumi.getText() + nadane.substring(30, 32));
                                tedadHaftegi.setText(tedadHaftegi.getText() + nadane.substring(33, 35));
                                // vaiyat is rebuilt from two flags: a 0 at offset 36 gives the
                                // weekly-off text and any other character the on text; offset 38
                                // does the same for nojumi, appended after a dash.
                                vaiyat.setText("");
                                if (nadane.substring(36, 37).equals("0") == true) {
                                    vaiyat.setText(vaiyat.getText() + "وضعیت هفتگی خاموش است");
                                } else {
                                    vaiyat.setText(vaiyat.getText() + "وضعیت هفتگی روشن است");

                                }
                                if (nadane.substring(38, 39).equals("0") == true) {
                                    vaiyat.setText(vaiyat.getText() + " - وضعیت نجومی خاموش است ");

                                } else {

                                    vaiyat.setText(vaiyat.getText() + " - وضعیت نجومی روشن است ");

                                }

                                nemayesh_saat();
                                MainTask.Instance.runOnUiThread(SettingsMain::hideDilogweb);


                            } catch (Throwable e) {
                                MainTask.Instance.runOnUiThread(SettingsMain::hideDilogweb);
                                Snacky.builder()
                                        .setActivity(MainTask.Instance)
                                        .setText("دیتایی در سرور موجود نیست")
                                        .build().show();
                            }

                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            MainTask.Instance.runOnUiThread(SettingsMain::hideDilogweb);
                            Snacky.builder()
                                    .setActivity(MainTask.Instance)
                                    .setText("خطا در برقراری ارتباط")
                                    .build().show();

                        }
                    }
            );

            // Queued asynchronously; the method returns before any response arrives.
            requestQueue.add(stringRequest);

        } catch (Exception e) {
        }

    }


    /**
     * Keeps the host as myContext; a host that is not a FragmentActivity makes the cast throw.
     */
    @Override
    public void onAttach(Context context) {
        myContext = (FragmentActivity) context;
        super.onAttach(context);
    }

    /**
     * Each return to this page sends a new request, so the display is refreshed every time the
     * fragment becomes active.
     */
    @Override
    public void onResume() {

        super.onResume();
        ConnectServerForTime();

        // Updates saat at once from the phone date; the reply later overwrites the other fields.
        nemayesh_saat();

    }

    @Override
    public void onPause() {

        super.onPause();

    }

    @Override
    public void onDestroyView() {
        // Releases the view first; after that, the clock state is reset so the next view can start
        // its own thread.
        super.onDestroyView();
        // The clock thread ends; the next reply with seconds starts one for the new view.
        clockThread = null;
        avalinbar = true;
    }

    /**
     * Shows text as a snackbar attached to MainTask.Instance rather than to this fragment's view.
     */
    private void DisplayToast(String text) {
        Snacky.builder()
                .setActivity(MainTask.Instance)
                .setText(text)
                .build().show();

    }

    /**
     * Click target of add_butt; the view argument is ignored and a fresh request is sent.
     */
    public void sync(View v) {
        ConnectServerForTime();
    }

    /**
     * Static and writes the static saat, so onCreateView must have bound saat first. The last
     * character of the Utilities string is the weekday digit, and the final four characters are
     * dropped from the shown text: for a 20-character string, characters 0-15 are kept. Strings
     * shorter than four characters make substring throw.
     */
    public static void nemayesh_saat() {
        String shamsiDate = Utilities.getCurrentShamsidate(false);
        int lastIndex = shamsiDate.length() - 1;
        String weekday = nemayesh_saat(shamsiDate.substring(lastIndex, lastIndex + 1));
        saat.setText(shamsiDate.substring(0, lastIndex - 3) + " - " + weekday);
    }

    /**
     * Maps a single weekday digit to a day name; 0 and 7 map to the same name, any other string to
     * the unknown label, and null throws because a switch on a String dereferences it.
     */
    public static String nemayesh_saat(String nadane) {
        String nadane2 = "";
        switch (nadane) {
            case "0":
                nadane2 = "یکشنبه";
                break;
            case "1":
                nadane2 = "دوشنبه";
                break;
            case "2":
                nadane2 = "سه شنبه";
                break;
            case "3":
                nadane2 = "چهارشنبه";
                break;
            case "4":
                nadane2 = "پنج شنبه";
                break;
            case "5":
                nadane2 = "جمعه";
                break;
            case "6":
                nadane2 = "شنبه";
                break;
            case "7":
                nadane2 = "یکشنبه";
                break;
            default:
                nadane2 = "نامعین";
                break;
        }
        return nadane2;
    }


    /**
     * Opens a Persian date picker starting at year 1300, with a today button, shown as a bottom
     * sheet. A pick sets dateOneBTN to the long Persian form and tarikh to the Gregorian date, so
     * Gregorian year Y, month 8 and day 3 give Y/08/03.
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
                    public void onDateSelected(PersianPickerDate persisnPickerDate) {
                        dateOneBTN.setText(persisnPickerDate.getPersianLongDate());
                        date dadeha = new date(persisnPickerDate.getGregorianYear(), persisnPickerDate.getGregorianMonth(), persisnPickerDate.getGregorianDay());
                        // getDate first writes tarikh from the calendar captured when dadeha was
                        // built, but the returned picked date is assigned last, so tarikh ends up
                        // holding the selected date.
                        tarikh = dadeha.getDate();
                    }

                    @Override
                    public void onDismissed() {

                    }
                })
                .show();


    }

    /**
     * 24-hour TimePickerDialog seeded with the previous choice, 00:00 the first time; choosing 9
     * and 5 stores them in hour and minute and sets timmee to 09:05.
     */
    public void onClicktime(View view) {
        TimePickerDialog timePickerDialog = new TimePickerDialog(getContext(), (view1, hourOfDay, minuteOfHour) -> {
            hour = hourOfDay;
            minute = minuteOfHour;
            timmee.setText(String.format(Locale.US, "%02d", hour) + ":" + String.format(Locale.US, "%02d", minute));
        }, hour, minute, true);

        timePickerDialog.setTitle(R.string.t_zaman);
        timePickerDialog.show();
    }

    /**
     * Stores the values exactly as DatePicker passes them, with the month counted from 0, without
     * conversion.
     */
    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        dateOne.setDate(year, month, dayOfMonth, null);
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {

    }

    private void sendToServer(String letter) {
    }

    @Override
    public void onClick(View v) {


    }


    /**
     * Holds a year, month and day plus a Calendar; the constructor's Calendar is the current
     * instant, so the two can disagree until setDate replaces both.
     */
    class date {
        int year, month, day;
        Calendar calendar;

        date(int year, int month, int day) {
            this.year = year;
            this.month = month;
            this.day = day;
            calendar = Calendar.getInstance();
        }

        /**
         * Replaces all four parts, the calendar included, with whatever the caller passes.
         */
        void setDate(int year, int month, int day, Calendar cal) {
            this.year = year;
            this.month = month;
            this.day = day;
            calendar = cal;
        }

        /**
         * Calendar.MONTH counts from 0, so the tarikh written here shows the calendar's month one
         * lower than usual, for example August as 07; the returned string instead uses the stored
         * fields unchanged.
         */
        String getDate() {
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            tarikh = String.format(Locale.US, "%04d/%02d/%02d", year, month, day);
            return String.format(Locale.US, "%04d/%02d/%02d", this.year, this.month, this.day);
        }

    }

}
