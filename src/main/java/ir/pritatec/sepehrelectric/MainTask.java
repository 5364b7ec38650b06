/*
 * Runs the app's main screen: it sets up fonts, layout direction, a fullscreen window that keeps
 * the screen on, and the bottom navigation that swaps pages through Utilities.changeFragment.
 * Other pages reach it through the public statics set in onCreate (Instance, Title, ImageLogo) and
 * through the many static fields used as shared state. Back presses walk the StackPageHolder page
 * stack: a double press exits from the first page, and there is a prompt when the time-schedule
 * page has unsent changes. Volley requests fetch a device's weekly schedule and store each entry
 * as a Saat row, which the USSD schedule page shows when it is open.
 */
package ir.pritatec.sepehrelectric;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.appizona.yehiahd.fastsave.FastSave;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.theartofdev.edmodo.cropper.CropImage;

import de.mateware.snacky.Snacky;

import ir.pritatec.sepehrelectric.Blog.BlogFragment;
import ir.pritatec.sepehrelectric.ItemRecive.CategoryItem;
import ir.pritatec.sepehrelectric.Model.GetDiscountedOffterForCtrl;
import ir.pritatec.sepehrelectric.db.Klid;
import ir.pritatec.sepehrelectric.db.Product;
import ir.pritatec.sepehrelectric.db.Saat;
import ir.pritatec.sepehrelectric.db.User;
import ir.pritatec.sepehrelectric.page.MainPage2;
import ir.pritatec.sepehrelectric.page.ModiriatZamangMainPage;
import ir.pritatec.sepehrelectric.page.ModiriatZamangUSSDMainPage;
import ir.pritatec.sepehrelectric.page.MyProfile;
import ir.pritatec.sepehrelectric.page.MySurvey2Page;
import ir.pritatec.sepehrelectric.register.RegisterNameActivity;
import ir.pritatec.sepehrelectric.utilites.ConnectWIthSocket;
import ir.pritatec.sepehrelectric.utilites.SettingsMain;
import ir.pritatec.sepehrelectric.utilites.StackPageHolder;
import ir.pritatec.sepehrelectric.utilites.TypefaceUtil;
import ir.pritatec.sepehrelectric.utilites.Utilities;

import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import ir.pritatec.sepehrelectric.utilites.Addresses;

public class MainTask extends AppCompatActivity implements BottomNavigationView.OnNavigationItemSelectedListener, Thread.UncaughtExceptionHandler {
    private BottomNavigationView bottomNavigation;
    /**
     * Set in onCreate to the most recently created MainTask. The Volley callbacks, dialogs and
     * Snacky messages below use it instead of this, so they target whichever instance was created
     * last.
     */
    public static MainTask Instance;
    public static boolean change = false;
    public ConnectivityManager connManager;
    public SharedPreferences setting;
    public int Position;
    public static String strReceived;
    public static boolean key2;
    public static String massage;
    public static String Error;
    public static boolean strReceivedCheck2 = false;
    public static boolean strReceivedCheck1 = false;
    public static String faultText;
    public static TextView Title;
    public static ImageView ImageLogo;
    public static String TaskMainControlPhase;

    public static Boolean wizard = false;
    public static Boolean new_pass = true;
    public static String VoltageTask;
    public static int vaziyathaftegi = 1;
    public static String FrequencyTask;

    static LinearLayout.LayoutParams lp;
    static LinearLayout.LayoutParams lp2;
    public static String asymmetryTask, delayTask, displacementTask, MobileUssd, TypeUssd;
    public static int StatusControl, CountSaat, creatVoltage = 0, creatFreqenc = 0, creatZaman = 0, PosisionZamannew = 0, creatZaman1 = 0;

    public static Saat itemSaatUSSD;
    public static List<Saat> itemsSaatUSSD;
    private ArrayList<CategoryItem> CategoryListItems = new ArrayList<>();
    private Handler mainHandlerCategory = new Handler(Looper.getMainLooper());
    public static ConnectWIthSocket connectWIthSocket = new ConnectWIthSocket();
    public ArrayList<GetDiscountedOffterForCtrl> PassingLessen = new ArrayList<>();
    public ArrayList<GetDiscountedOffterForCtrl> NewLessen = new ArrayList<>();
    public ArrayList<GetDiscountedOffterForCtrl> chosenLessen = new ArrayList<>();
    public ArrayList<GetDiscountedOffterForCtrl> Subject = new ArrayList<>();
    private Handler handler = new Handler();
    private Handler mainHandlerNewLessen = new Handler();
    private Handler mainHandlerchosenLessen = new Handler();
    private Handler mainHandlerSubject = new Handler();
    public Socket socket = new Socket();
    public SocketAddress sockaddr;
    public InetAddress serverAddress;
    public ArrayList<Product> List = new ArrayList<Product>();
    public WifiManager wifiManager;
    private int mMenuId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TypefaceUtil.overrideFont(getApplicationContext(), "SERIF",
                "IRANSansMobile.ttf");
        setContentView(R.layout.activity_main_task_new);
        // Assigned before any page is shown, so fragments created below can already reach the
        // activity, title and logo through these statics.
        MainTask.Instance = this;
        MainTask.Title = findViewById(R.id.title);
        MainTask.Title.setText("محصولات");
        MainTask.ImageLogo = findViewById(R.id.menu);
        // Initialised before the FastSave read further down, which depends on it.
        FastSave.init(getApplicationContext());


        TypefaceUtil.overrideFont(getApplicationContext(), "SERIF",
                "IRANSansMobile.ttf");
        G.context = getApplicationContext();
        G.handle = new Handler();

        // Builds the configuration from an English locale so the layout runs left to right
        // whatever the system language is.
        Configuration configuration = getResources().getConfiguration();
        Locale locale = new Locale("en");
        configuration.setLayoutDirection(locale);
        getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
        // Any failure while reading the saved user, for example when none was ever stored, is
        // swallowed so that startup continues.
        try {

            User User = new User();
            User = FastSave.getInstance().getObject("User", User.class);
        }
        catch (Exception ignored) {
        }

        // The window stays fullscreen, and the screen stays on for as long as this activity is
        // visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);

        // If the activity starts while the screen is off, ACQUIRE_CAUSES_WAKEUP turns it on.
        // acquire(5000) lets the lock go by itself after 5 seconds, and ON_AFTER_RELEASE keeps the
        // screen lit briefly after that.
        if (!pm.isScreenOn()) {

            PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK |
                    PowerManager.ACQUIRE_CAUSES_WAKEUP |
                    PowerManager.ON_AFTER_RELEASE, "mylock");
            wl.acquire(5000);
        }
        // Fills chosenLessen with two fixed entries, id 1 for initial settings and id 2 for the
        // weekly schedule, each with its own icon. Any failure leaves the list partly filled.
        try {

            GetDiscountedOffterForCtrl newCtrl = new GetDiscountedOffterForCtrl();
            newCtrl.caption = "تنظیمات اولیه";
            newCtrl.id = 1;
            newCtrl.logo = R.drawable.settings;
            chosenLessen.add(newCtrl);

            newCtrl = new GetDiscountedOffterForCtrl();
            newCtrl.caption = "ساعت زمانبندی هفتگی";
            newCtrl.id = 2;
            newCtrl.logo = R.drawable.stopwatch;
            chosenLessen.add(newCtrl);

        } catch (Throwable e) {

        }
        G.context = getApplicationContext();
        // The home page is shown first, and the home menu item is checked below to match it.
        // Pages left on the stack by an earlier MainTask are dropped first, so Back stays in this one.
        while (StackPageHolder.PopFromStack() != null);
        Utilities.changeFragment(MainTask.this, MainPage2.GetInstance());

        // The listener is attached before the home item is checked. A checked state set in code
        // does not call onNavigationItemSelected, so the home page is not loaded a second time.
        bottomNavigation = findViewById(R.id.bottomNavigation);
        bottomNavigation.setOnNavigationItemSelectedListener(this);

        MenuItem menuItem = bottomNavigation.getMenu().findItem(R.id.navigation_home);
        menuItem.setChecked(true);
    }




    /**
     * Writes with commit, which is synchronous, so the value is on disk before the method returns.
     * It also points the setting field at the default preferences.
     */
    public void SaveRunI(String nameS, int ListInt) {
        setting = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor editor = setting.edit();
        editor.putInt(nameS, ListInt);
        editor.commit();
    }

    /**
     * i must be a valid index into klid. SessionID is always 1. Each call builds a new
     * RequestQueue. The weekly entries of the reply become the device's weekly Saat rows, and the
     * USSD schedule list on screen shows them.
     */
    public void ConnectServerForTime(ArrayList<Klid> klid, final int i) {
        // For mobile M the URL becomes devicesApi +
        // "/api/deviceWeeklies?Mobile=M&SessionID=1&Call=1&USSD=1".
        RequestQueue queue = Volley.newRequestQueue(Instance);
        String url = Addresses.devicesApi() + "/api/deviceWeeklies?Mobile=" +
                klid.get(i).getMobile().toString() + "&SessionID=" +
                1 + "&Call=1&USSD=1";
        // The progress dialog shown here is hidden by both the success and the error callback.
        SettingsMain.showDilog(Instance);
        JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.GET, url,null,
                new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                SettingsMain.hideDilog();
                // klid.get(i) is read again when the reply arrives, so the list must still hold
                // the same device at index i by then.
                String mobile = klid.get(i).getMobile();
                JSONArray weeklies = jsonObject.optJSONArray("data");
                // If "data" is missing or is not an array, the stored rows stay as they were; the
                // dialog has already been hidden.
                if (weeklies == null) return;
                // Only this mobile's type 2 rows are deleted, so fetching again replaces the
                // weekly rows instead of duplicating them, and rows of other types are left alone.
                Saat.deleteAll(Saat.class, "mobile = ? AND type = 2", mobile);
                for (int k = 0; k < weeklies.length(); k++) {
                    Saat saat = new Saat();
                    saat.setMobile(mobile);
                    saat.setType(2);
                    // Each array element is stored as its string form, so an object element is
                    // saved as its JSON text.
                    saat.setData(weeklies.optString(k));
                    // The row is saved first so that it gets its id, which is then copied into
                    // SaatID. This means two writes for each entry.
                    saat.save();
                    saat.SaatID = saat.getId();
                    saat.update();
                }
                // The on-screen list is refreshed only when that page exists and is resumed;
                // otherwise nothing is redrawn here.
                if (ModiriatZamangUSSDMainPage.Instance != null && ModiriatZamangUSSDMainPage.Instance.isResumed())
                    ModiriatZamangUSSDMainPage.Instance.onSt();
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                SettingsMain.hideDilog();

                // A failed request only shows this message; it is not retried.
                Snacky.builder()
                        .setActivity(Instance)
                        .setText("خطا در برقراری ارتباط")
                        .build()
                        .show();

            }
        });

        queue.add(stringRequest);

    }

    /**
     * Sends a GET with fixed query values straight to the device address. Only success or failure
     * matters, because the reply body is not read.
     */
    public void ConnectKlideWeb(  ) {
        RequestQueue queue = Volley.newRequestQueue(Instance);
        String url = "http://" + Addresses.device() + "/Mobile=09120000000&SSID=1&Pass=1";
        SettingsMain.showDilog(Instance);
        JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.GET, url,null,
                new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                SettingsMain.hideDilog();


            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                SettingsMain.hideDilog();

                Snacky.builder()
                        .setActivity(Instance)
                        .setText("خطا در برقراری ارتباط")
                        .build()
                        .show();

            }
        });

        queue.add(stringRequest);

    }

    /**
     * Returns "" when the key is absent. It also reassigns ModiriatZamangMainPage.setting to the
     * default preferences as a side effect.
     */
    String LoadRunS(String nameS) {
        ModiriatZamangMainPage.setting = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String number = ModiriatZamangMainPage.setting.getString(nameS, "");
        return number;
    }


    /**
     * Shares ModiriatZamangMainPage.setting with LoadRunS and commits synchronously.
     */
    public void SaveRunS(String nameS, String str) {
        ModiriatZamangMainPage.setting = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor editor = ModiriatZamangMainPage.setting.edit();
        editor.putString(nameS, str);
        editor.commit();
    }

    // Converts an int to its little-endian byte order
    public static byte[] intToByte(int i)
    {
        // ByteBuffer writes big-endian; the loop copies the bytes in reverse. For example,
        // 0x01020304 gives 01 02 03 04, which becomes 04 03 02 01, and 1 becomes 01 00 00 00.
        byte[] int_bytes = new byte[4];
        byte[] bytes = ByteBuffer.allocate(4).putInt(i).array();

        for (int index = bytes.length - 1; index >= 0; index--) {
            int_bytes[bytes.length - index - 1] = bytes[index];
        }
        return int_bytes;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {

    }

    /**
     * Set by the first Back press on the last page, and cleared again after 2000 ms.
     */
    private boolean doubleBackToExitPressedOnce = false;

    @Override
    public void onBackPressed() {
        // A stack size of 1 means only the current page remains. The first press arms the flag and
        // shows a hint, and a second press within 2 seconds passes the press to the default
        // handling.
        if(StackPageHolder.GetStackSize() == 1)
        {
            if (doubleBackToExitPressedOnce) {
                super.onBackPressed();
            }
            else
                {
                this.doubleBackToExitPressedOnce = true;
                Snacky.builder().setActivity(Instance).setText("برای خروج، بازگشت را دوباره بزنید")
                        .build()
                        .show();
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        doubleBackToExitPressedOnce = false;
                    }
                }, 2000);
                }

        }
        else if(ModiriatZamangMainPage.backSave)
        {
            // Shown only when backSave is set and the schedule page is on top. "Send" clicks that
            // page's send button and stays there, ignoring any error; "Cancel" leaves without
            // sending.
            if(StackPageHolder.GetFragmentCurrect() == ModiriatZamangMainPage.GetInstance())
            {
                new AlertDialog.Builder(MainTask.Instance)
                        .setTitle("دقت کنید")
                        .setMessage("زمانبندی ها را به دستگاه ارسال نکردید")
                        .setPositiveButton("ارسال", new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                try {
                                    ModiriatZamangMainPage.GetInstance().ersalB.callOnClick();
                                }
                                catch (Throwable t1)
                                {

                                }
                            }
                        })
                        .setNegativeButton("کنسل", new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                // The first pop discards the current page, and the second returns
                                // the page beneath it, which is then shown.
                                StackPageHolder.PopFromStack();
                                Utilities.changeFragment(MainTask.Instance, StackPageHolder.PopFromStack());
                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
            }
            else
            {
                StackPageHolder.PopFromStack();
                Utilities.changeFragment(this, StackPageHolder.PopFromStack());
            }
        }
        else
        {
            // The same two-step pop is used when there are no unsent schedules.
            StackPageHolder.PopFromStack();
            Utilities.changeFragment(this, StackPageHolder.PopFromStack());
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        mMenuId = menuItem.getItemId();
        // Every item is set explicitly, so only the tapped item appears checked.
        for (int i = 0; i < bottomNavigation.getMenu().size(); i++) {
            MenuItem item = bottomNavigation.getMenu().getItem(i);
            item.setChecked(item.getItemId() == menuItem.getItemId());
        }
        switch (menuItem.getItemId()) {
            case R.id.navigation_home:
                Utilities.changeFragment(MainTask.this, MainPage2.GetInstance());
                break;

            case R.id.navigation_support:
                Utilities.changeFragment(MainTask.this, MySurvey2Page.GetInstance());
                break;

            case R.id.navigation_subject:
                // The blog page is created fresh each time; the other tabs reuse their GetInstance
                // pages.
                Utilities.changeFragment(MainTask.this, new BlogFragment());
                break;

            case R.id.navigation_profile:
                Utilities.changeFragment(MainTask.this, MyProfile.GetInstance());
                break;

        }
        // Returning true keeps the tapped item shown as selected.
        return true;

    }

    /** The profile page starts the cropper on this activity, so the picked photo comes back here. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on a successful crop result, and only when the profile page's image view
        // exists.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE && resultCode == RESULT_OK && MyProfile.GetInstance().ImageUser != null)
            MyProfile.GetInstance().ImageUser.setImageURI(data.getData());
    }
}
