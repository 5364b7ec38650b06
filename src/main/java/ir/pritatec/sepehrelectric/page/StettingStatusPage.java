/*
 * Shows a manual state screen with two on/off switches and a grid of three menu tiles, and keeps
 * the switches in step with a remote device through the socket helper held by MainTask. Toggling a
 * switch sends a short command string from a worker thread, and onResume sends a state query the
 * same way. Each reply is posted to the static UIupdater handler, or the last stored state is
 * posted when the connection fails. The handler stores the text in MainTask.strReceived and sets
 * both switches on the fragment returned by GetInstance. onCreateView registers itself as that
 * fragment, so replies reach the most recently built view.
 */
package ir.pritatec.sepehrelectric.page;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.angads25.toggle.interfaces.OnToggledListener;
import com.github.angads25.toggle.model.ToggleableView;
import com.github.angads25.toggle.widget.LabeledSwitch;

import ir.pritatec.sepehrelectric.MainTask;
import ir.pritatec.sepehrelectric.Model.GetDiscountedOffterForCtrl;
import ir.pritatec.sepehrelectric.R;
import ir.pritatec.sepehrelectric.arrayAdapter.ProductItemListAdapter;
import ir.pritatec.sepehrelectric.db.Klid;
import ir.pritatec.sepehrelectric.utilites.CommsThread_ghat_vasl;
import ir.pritatec.sepehrelectric.utilites.RunningSocket;
import ir.pritatec.sepehrelectric.utilites.SettingsMain;

import java.lang.ref.WeakReference;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

public class StettingStatusPage extends Fragment {
    /**
     * Only read by the debug log in onCreateView; nothing in this class changes it from 0.
     */
    public static int check=0;
    public InetAddress serverAddress;
    public CommsThread_ghat_vasl commsThread;
    public Handler mainHandlerCategory = new Handler(Looper.getMainLooper());
    public Handler mainHandler = new Handler(Looper.getMainLooper());
    public RecyclerView KartakSuggestShopRecyclerOne, KartakSuggestShopRecyclerTwo;
    public TextView TitleOne, TitleTwo;
    private static final int REQUEST_PHONE_CALL = 1;
    public Intent intentcall;
    /**
     * Held weakly so the static handler can reach the live fragment without keeping it in memory;
     * onCreateView overwrites it with the view being built.
     */
    private static WeakReference<StettingStatusPage> weakInstance;
    /**
     * Returns the fragment in weakInstance; if it was never set or has been collected, it creates
     * a new one and holds that instead. A fragment made here has not run onCreateView, so its
     * switch fields are still null. The method is synchronized so two callers cannot each create a
     * fragment at once.
     */
    public static synchronized StettingStatusPage GetInstance() {
        StettingStatusPage _instance = null;
        if (weakInstance != null)
            _instance = weakInstance.get();
        if (_instance == null) {
            _instance = new StettingStatusPage();
            weakInstance = new WeakReference<StettingStatusPage>(_instance);
        }
        return _instance;
    }
    View V;
    public Spinner sp;
    /**
     * Follows one call through OFFHOOK and then IDLE: isPhoneCalling turns true on OFFHOOK and
     * back to false on the next IDLE, and each step is logged. RINGING alone only logs and does
     * not set the flag.
     */
    private class PhoneCallListener extends PhoneStateListener {
        private boolean isPhoneCalling = false;
        String LOG_TAG = "LOGGING 123";
        public void onCallStateChanged(int state, String incomingNumber) {

            if (TelephonyManager.CALL_STATE_RINGING == state) {
                // phone ringing
                Log.i(LOG_TAG, "RINGING, number: " + incomingNumber);
            }

            if (TelephonyManager.CALL_STATE_OFFHOOK == state) {


                // active
                Log.i(LOG_TAG, "OFFHOOK");
                isPhoneCalling = true;
            }

            if (TelephonyManager.CALL_STATE_IDLE == state) {
                Log.i(LOG_TAG, "IDLE");

                if (isPhoneCalling) {
                    Log.i(LOG_TAG, "restart app");


                    isPhoneCalling = false;
                }

            }
        }
    }
    public FragmentActivity myContext;

    @Override
    public void onAttach(Context context) {
        // The host must be a FragmentActivity; any other Context throws ClassCastException here,
        // before super.onAttach runs.
        myContext = (FragmentActivity) context;
        super.onAttach(context);
    }
    public LabeledSwitch labeledSwitch2Ussd;
    public LabeledSwitch labeledSwitchUssd;
    /**
     * Built when the fragment object is created, from whatever MainTask.MobileUssd holds at that
     * moment; onCreateView rebuilds it once the spinner has picked a number.
     */
    public String callString = "*6655*51551*4*3*" + MainTask.MobileUssd + "*9#";
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registering here, before any request is sent, means replies handled by UIupdater land on
        // this view's switches rather than on an older fragment.
        weakInstance = new WeakReference<>(this);
        View view = inflater.inflate(R.layout.fragment_setting_status_page, container, false);
        V=view;
        LinearLayout layout1 = V.findViewById(R.id.layout1);
        LinearLayout layout2 = V.findViewById(R.id.layout2);

        labeledSwitch2Ussd = V.findViewById(R.id.switch2_ussd);
        labeledSwitchUssd = V.findViewById(R.id.switch1_ussd);

        MainTask.Title.setText("تغییر وضعیت دستی");

        List<String> items = new ArrayList<String>();
        // One spinner entry per stored Klid row, in listAll order; an empty table gives an empty
        // spinner.
        for (Klid klid : Klid.listAll(Klid.class))
            items.add(klid.mobile);

        sp = (Spinner) V.findViewById(R.id.spinner_ussd);


        labeledSwitchUssd.setOnToggledListener(new OnToggledListener() {
            @Override
            public void onSwitched(ToggleableView toggleableView, final boolean isOn) {

                // Switch 1 sends 26Zz when turned on and 27Zz when turned off, and records the
                // choice in strReceivedCheck1. Each toggle starts its own thread so the socket
                // call stays off the main thread, and the flag is written on that thread after
                // sendToServer returns.
                if(isOn){
                    final Thread t = new Thread(){
                        public void run(){
                            sendToServer("26Zz");

                            MainTask.strReceivedCheck1 = true;
                        }
                    };
                    t.start();
                }else{
                    final Thread t = new Thread(){
                        public void run(){
                            sendToServer("27Zz");

                            MainTask.strReceivedCheck1 = false;
                        }
                    };
                    t.start();
                }
            }
        });
        // Switch 2 follows the same pattern, with 24Zz for on, 25Zz for off and the flag
        // strReceivedCheck2.
        labeledSwitch2Ussd.setOnToggledListener(new OnToggledListener() {
            @Override
            public void onSwitched(ToggleableView toggleableView, final boolean isOn) {

                if(isOn){
                    final Thread t= new Thread(){
                        public void run(){
                            sendToServer("24Zz");

                           MainTask.strReceivedCheck2 = true;
                        }
                    };
                    t.start();
                }else{
                    final Thread t2 = new Thread(){
                        public void run(){
                            sendToServer("25Zz");

                            MainTask.strReceivedCheck2 = false;
                        }
                    };
                    t2.start();
                }
            }
        });

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(MainTask.Instance, android.R.layout.simple_dropdown_item_1line, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp.setAdapter(adapter);


        // A freshly set adapter selects position 0, so this is the first Klid mobile, or null when
        // there are none. In the null case the rebuilt callString contains the text null where the
        // number would go.
        MainTask.MobileUssd = (String)sp.getSelectedItem();
        // ProductsMainProcess only appends to this shared list. Clearing it first leaves exactly
        // three tiles each time the view is built, instead of three more per visit.
        MainTask.Instance.chosenLessen.clear();
        Log.d("errror", String.valueOf(check));
         callString = "*6655*51551*4*3*" + MainTask.MobileUssd + "*9#";
        InitializeComponentUI(V);
        ProductsMainProcess();
        return view;
    }
    private void InitializeComponentUI(View view) {
        TitleTwo = (TextView) view.findViewById(R.id.kartak_suggest_shop_main_two_text);
        KartakSuggestShopRecyclerTwo = (RecyclerView) view.findViewById(R.id.kartak_suggest_shop_main_two);
        TitleOne = (TextView) view.findViewById(R.id.kartak_suggest_shop_main_one_text);
        KartakSuggestShopRecyclerOne = (RecyclerView) view.findViewById(R.id.kartak_suggest_shop_main_one);
    }
    /**
     * Fills chosenLessen with product 2's menu tiles 1, 2 and 3 and shows them in a two-column grid,
     * i.e. two rows of 2 + 1. Any exception in either block is dropped.
     */
    public void ProductsMainProcess() {
        try {
            GetDiscountedOffterForCtrl obj = new GetDiscountedOffterForCtrl();
            obj.caption = "تنظیمات اولیه";
            obj.id = 1;
            obj.logo = R.drawable.settings;
            MainTask.Instance.chosenLessen.add(obj);
            GetDiscountedOffterForCtrl obj1 = new GetDiscountedOffterForCtrl();
            obj1.caption = "ساعت زمانبندی هفتگی";
            obj1.id = 2;
            obj1.logo = R.drawable.stopwatch;
            MainTask.Instance.chosenLessen.add(obj1);
            GetDiscountedOffterForCtrl obj2 = new GetDiscountedOffterForCtrl();
            obj2.caption = "ساعت زمانبندی نجومی";
            obj2.logo =R.drawable.stargazing;
            obj2.id = 3;
            MainTask.Instance.chosenLessen.add(obj2);
        }catch (
                Exception e){

        }

        try {

            ArrayList<GetDiscountedOffterForCtrl> myDataset = MainTask.Instance.chosenLessen;
            TitleOne.setText("تغییر وضعیت برنامه");
            KartakSuggestShopRecyclerOne.setHasFixedSize(true);
            GridLayoutManager layoutManager = new GridLayoutManager(getActivity(),2);
            layoutManager.onSaveInstanceState();
            ProductItemListAdapter mAdapter;

            // The adapter is attached only when the list holds tiles; the layout manager below is
            // set either way.
            if (myDataset.size() > 0 & KartakSuggestShopRecyclerOne != null) {
                mAdapter = new ProductItemListAdapter(myDataset);
                KartakSuggestShopRecyclerOne.setAdapter(mAdapter);
            }
            KartakSuggestShopRecyclerOne.setLayoutManager(layoutManager);

        } catch (Exception e) {
        }
    }
    /**
     * Hands the command to the shared socket helper. Both outcomes end at UIupdater: an empty
     * reply reposts the stored state, and any other reply is posted trimmed. Either way the
     * switches are redrawn on the main thread.
     */
    private void sendToServer(final String param) {
        MainTask.connectWIthSocket.ConnectSocketWithParram5(MainTask.Instance, param, new RunningSocket() {
            @Override
            public void Run(final String input) {
                // The wait dialog is closed before the reply is parsed.
                SettingsMain.hideDilog();
                if (input.isEmpty()) {
                    // No connection: say so, and show the device's last reported state again.
                    MainTask.Instance.runOnUiThread(() -> Toast.makeText(MainTask.Instance, "ارتباط برقرار نیست", Toast.LENGTH_LONG).show());
                    UIupdater.obtainMessage(0, 0, -1, MainTask.strReceived).sendToTarget();
                    return;
                }

                // drop the trailing character of the reply
                String readString = input.substring(0,input.length()-1);

                // For example, a reply "NFx" is posted as "NF". A reply of one character is posted
                // as an empty string.
                UIupdater.obtainMessage(0, 0, -1, readString).sendToTarget();
            }
            });
    }
    // The first character of the reply drives switch 2, the second one switch 1
    public static Handler UIupdater = new Handler(Looper.getMainLooper()) {
        // Runs on the main thread, so the Runnable wrappers simply run inline. For example, "NF"
        // turns switch 2 on and switch 1 off. With a one-character text such as "N",
        // startsWith("N", 1) is false, so switch 1 goes off. strReceived is stored first; any
        // exception after that is dropped by the catch, such as a null message or a GetInstance
        // fragment whose switches are still null.
        public void handleMessage(Message msg) {
            try {
                String readString = (String)msg.obj;
                MainTask.strReceived=readString;
                if (readString.startsWith("N")) {
                    ((Runnable) () ->  GetInstance().labeledSwitch2Ussd.setOn(true)).run();
                } else {
                    ((Runnable) () -> GetInstance().labeledSwitch2Ussd.setOn(false)).run();
                }
                if (readString.startsWith("N", 1)) {
                    ((Runnable) () ->  GetInstance().labeledSwitchUssd.setOn(true)).run();
                } else {
                    ((Runnable) () -> GetInstance().labeledSwitchUssd.setOn(false)).run();
                }



            }catch (Exception e){

            }
        }
    };


    @Override
    public void onResume() {
        super.onResume();
        final Thread t2 = new Thread(){
            public void run(){
                // Each time the page returns to the front it asks the device for its state with
                // 28ZzUu, off the main thread. The reply goes through sendToServer's callback to
                // UIupdater, which sets both switches.
                sendToServer("28ZzUu");
            }
        };
        t2.start();

    }

    @Override
    public void onPause() {
        super.onPause();

    }
}
