/*
 * Shows a menu fragment of four buttons with matching icons and a Wi-Fi status icon, sized from
 * the screen and animated on tap. onCreateView inflates the layout, wires the listeners in
 * InitializeComponentUI, then runs Process, which resets several stored preferences, sets the view
 * sizes and loads the shared tap animation. InitializeComponentUI must come first because Process
 * sizes the views it looks up. A tap on the second or third button plays its icon animation and,
 * 600 ms later, stores 'm' or 'v' in the static page field and opens Key1_2. Several members are
 * static, so their values are shared by every OnePage and outlive each view.
 */
package ir.pritatec.sepehrelectric.page;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import ir.pritatec.sepehrelectric.Key1_2;
import ir.pritatec.sepehrelectric.R;

import java.lang.ref.WeakReference;

public class OnePage extends Fragment
{
    /**
     * Set to the fragment whose view was most recently created; it is kept apart from the weak
     * reference that GetInstance returns.
     */
    public static OnePage Instance;
    public static SharedPreferences settings;
    /**
     * Assigned in Process to an editor over the HTTP_HELPER_PREFS file, replacing any earlier
     * editor.
     */
    public static SharedPreferences.Editor editor;

    public static Boolean new_pass;
    /**
     * Loaded at the end of Process and shared by every instance; the click handlers start it, so
     * they depend on Process having reached that point.
     */
    public static Animation anim;

    Button firstButton;
    Button secondButton;
    Button thirdButton;
    Button fourthButton;


    SharedPreferences setting;
    ConnectivityManager connManager;
    NetworkInfo mWifi;
    public boolean continue_or_stop;

    SharedPreferences sharedPreferences;
    /**
     * Host activity, captured at the start of Process.
     */
    public static Activity pagaa;
    /**
     * Written by the second and third button handlers ('m' and 'v') just before Key1_2 is started.
     */
    public static char page;
    public static int ejraye_chandome_zaman_bandi;
    public Handler mHandler;
    public Handler nHandler;
    public static MediaPlayer player;
    public static Boolean vaziat_wifi;


    public Handler mainHandlerCategory = new Handler(Looper.getMainLooper());


    /**
     * Static and reassigned inside Process; the icons and the buttons end up with different
     * objects, see Process.
     */
    static LinearLayout.LayoutParams buttonLayoutParams;
    static LinearLayout.LayoutParams wifiLayoutParams;
    ImageView wifiStatusIcon;

    /**
     * Weak, so a cached fragment can still be garbage collected once nothing else holds it.
     */
    private static WeakReference<OnePage> weakInstance;

    /**
     * Returns the cached fragment while the weak reference still resolves, otherwise builds a new
     * one and caches it; synchronized so two callers cannot each create and cache their own.
     */
    public static synchronized OnePage GetInstance()
    {
        OnePage g = weakInstance != null ? weakInstance.get() : null;
        if(g == null){
            g = new OnePage();
            weakInstance = new WeakReference<OnePage>(g);
        }
        return g;

    }



    public static Boolean wizard = false;
    Boolean s = true;
    Boolean hlp = true;
    WifiManager wifiManager;
    WifiInfo wifiInfo;
    Boolean hlp2 = true;


    ImageView firstIcon;
    ImageView secondIcon;
    ImageView thirdIcon;
    ImageView fourthIcon;
    ImageView fifthIcon;
    ImageView sixthIcon;
    ImageView seventhIcon;

    public static Boolean voroode_ramz = true;
    Boolean khorooj=false;
    public FragmentActivity myContext;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_page_one, container, false);
        Instance=OnePage.this;

        InitializeComponentUI(view);
        // Any exception from Process is swallowed, so the view is still returned with whatever
        // sizing and animation setup finished before the failure.
        try
        {


            Process();
        } catch (Exception ex) {
        }
        return view;
    }

    public void onAttach(Context activity) {
        // The cast runs before super.onAttach; a host that is not a FragmentActivity throws
        // ClassCastException here.
        myContext=(FragmentActivity) activity;
        super.onAttach(activity);
    }


    private void InitializeComponentUI(View view)
    {
        firstIcon = (ImageView) view.findViewById(R.id.imageView1);
        secondIcon = (ImageView) view.findViewById(R.id.imageView2);
        thirdIcon = (ImageView) view.findViewById(R.id.imageView3);
        fourthIcon = (ImageView) view.findViewById(R.id.imageView4);
        fifthIcon = (ImageView) view.findViewById(R.id.imageView5);
        sixthIcon = (ImageView) view.findViewById(R.id.imageView6);
        seventhIcon = (ImageView) view.findViewById(R.id.imageView7);

        wifiStatusIcon = view.findViewById(R.id.wifi_status);

        // connectwifi uses wifiManager and connManager, which Process sets, so the icon only works
        // after Process has run.
        wifiStatusIcon.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                connectwifi();
            }
        });

        firstButton = (Button) view.findViewById(R.id.Button01);
        firstButton.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Plays the shared animation loaded in Process on this button's icon.
                firstIcon.startAnimation(anim);
                // The no-argument Handler binds to the current thread's Looper; inside a click
                // listener that is the main thread, so the delayed runnable runs there too.
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                    }
                }, 600);
            }
        });

        secondButton = (Button) view.findViewById(R.id.Button02);
        secondButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                secondIcon.startAnimation(anim);
                final Handler handler = new Handler();
                // Runs 600 ms after the tap, once the icon animation has started.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page = 'm';

                        // By this time the fragment may have been detached, in which case
                        // getContext() returns null.
                        Context context = getContext();
                        Intent newFormIntent = new Intent(context, Key1_2.class);
                        startActivity(newFormIntent);
                    }
                }, 600);
            }
        });

        thirdButton = (Button) view.findViewById(R.id.Button03);
        thirdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                thirdIcon.startAnimation(anim);
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Same flow as the second button, but records 'v'.
                        page = 'v';

                        Context context = getContext();
                        Intent newFormIntent = new Intent(context, Key1_2.class);
                        startActivity(newFormIntent);
                    }
                }, 600);
            }
        });

        fourthButton = (Button) view.findViewById(R.id.Button04);
        fourthButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fourthIcon.startAnimation(anim);
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                    }
                }, 600);
            }
        });
    }

    private void Process()
    {
        pagaa = this.getActivity();
        Intent intent = getActivity().getIntent();
        // An activity started with LOGOUT=true is finished at once; the rest of Process still runs
        // against the finishing activity.
        Boolean logoutBackOnePage=intent.getBooleanExtra("LOGOUT", false);
        if (logoutBackOnePage==true) {
            getActivity().finish();
        }

        // getInt defaults to 0, so on the first run, with no stored value, pakhsh becomes 1 and
        // stays 1 afterwards.
        if (LoadRunI("pakhsh") == 0) {


            SaveRunI("pakhsh", 1);
        }



        wifiManager = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        connManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

        sharedPreferences = getActivity().getSharedPreferences("HTTP_HELPER_PREFS", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        // Every view creation resets currentsetting3 and currentsetting0 to "0" in the
        // currentsetting3 file; commit writes synchronously before execution continues.
        SharedPreferences preferences = this.getActivity().getSharedPreferences("currentsetting3", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit2 = preferences.edit();
        edit2.putString("currentsetting3", "0");
        edit2.putString("currentsetting0", "0");
        edit2.commit();
        // Also resets tedade_zamanha to 0 in the default preferences on every view creation.
        OnePage.this.SaveRunI("tedade_zamanha", 0);

        DisplayMetrics metrics = new DisplayMetrics();
        this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int height = metrics.heightPixels;
        int width = metrics.widthPixels;

        // Icons are squares one tenth of the screen height and the Wi-Fi icon one fifteenth: on a
        // 1920 px tall screen that is 192x192 and 128x128. Integer division drops any remainder.
        buttonLayoutParams = new LinearLayout.LayoutParams(height / 10, height / 10);
        wifiLayoutParams = new LinearLayout.LayoutParams(height / 15, height / 15);

        buttonLayoutParams.setMargins(1, 1, 1, 1);
        wifiLayoutParams.setMargins(1, 1, 1, 1);
        firstIcon.setLayoutParams(buttonLayoutParams);
        secondIcon.setLayoutParams(buttonLayoutParams);
        thirdIcon.setLayoutParams(buttonLayoutParams);
        fourthIcon.setLayoutParams(buttonLayoutParams);
        fifthIcon.setLayoutParams(buttonLayoutParams);
        sixthIcon.setLayoutParams(buttonLayoutParams);
        seventhIcon.setLayoutParams(buttonLayoutParams);
        wifiStatusIcon.setLayoutParams(wifiLayoutParams);

        // A new object rather than a resized old one, so the icons keep their square params while
        // the buttons get 60% of the width by a tenth of the height, e.g. 648x192 on a 1080x1920
        // screen.
        buttonLayoutParams = new LinearLayout.LayoutParams((6 * width) / 10, height / 10);
        buttonLayoutParams.setMargins(1, 1, 1, 1);
        firstButton.setLayoutParams(buttonLayoutParams);
        secondButton.setLayoutParams(buttonLayoutParams);
        thirdButton.setLayoutParams(buttonLayoutParams);
        fourthButton.setLayoutParams(buttonLayoutParams);

        anim = AnimationUtils.loadAnimation(this.getActivity(), (R.anim.anim2));
    }

    /**
     * Reads an int from the default shared preferences, 0 when the key is absent; getActivity()
     * must be non-null, so call this only while attached.
     */
    int LoadRunI(String Key)
    {
        setting = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
        return setting.getInt(Key, 0);
    }

    /**
     * Writes with commit, which blocks until the value is on disk; it also reassigns the setting
     * field.
     */
    public void SaveRunI(String key, int value)
    {
        setting = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
        SharedPreferences.Editor editor = setting.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public void SaveRunS(String key, String value)
    {

    }

    //اقدام به اتصال به وای فای
    public void connectwifi()
    {
        // Newer Android versions refuse this to apps (false); then, or once enabling has failed
        // (unknown state), there is nothing to wait for.
        boolean enabling = wifiManager.setWifiEnabled(true);
        // Polls every 800 ms until Wi-Fi reports enabled or its state is unknown; because the
        // icon's click listener calls this, the wait happens on the main thread.
        while (enabling && !wifiManager.isWifiEnabled() && wifiManager.getWifiState() != WifiManager.WIFI_STATE_UNKNOWN)
        {
            try
            {
                // An interrupt is caught and ignored, so the loop keeps waiting.
                Thread.sleep(800);
            } catch (Exception e)
            {
            }
        }

        Boolean wifiReady = false;
        NetworkInfo wifiNetwork = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifiNetwork.isConnected())
        {
            SupplicantState supState;
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            supState = wifiInfo.getSupplicantState();
            if (supState == SupplicantState.COMPLETED)
            {
                wifiReady = true;
            }
        }

        WifiConfiguration wifiConfig = new WifiConfiguration();
        wifiConfig.priority = 100000;

    }


    private WifiConfiguration saveWPAConfig(String key, String ssid)
    {
        WifiConfiguration wifiCofig = new WifiConfiguration();
        wifiCofig.SSID = "\"" + ssid + "\"";
        wifiCofig.preSharedKey = "\"" + key + "\"";
        wifiCofig.status = WifiConfiguration.Status.ENABLED;
        wifiCofig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
        wifiCofig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
        wifiCofig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        wifiCofig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
        wifiCofig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
        wifiCofig.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
        return wifiCofig;
    }
}
