/*
 * Shows the manual state screen with two on/off switches and three menu tiles, and talks to the
 * device with HTTP GET requests through a Volley queue that lives as long as the view. A toggle
 * shows a wait dialog, disables that switch and queues a command. Whether the request succeeds or
 * fails, the dialog closes, a snackbar reports the outcome and waiting() re-enables both switches
 * two seconds later. onResume queues a state query through sendToServer2, whose reply goes to the
 * static UIupdater handler. That handler sets both switches on the fragment held by GetInstance,
 * which onCreateView registers as itself.
 */
package ir.pritatec.sepehrelectric.page;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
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

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.github.angads25.toggle.interfaces.OnToggledListener;
import com.github.angads25.toggle.model.ToggleableView;
import com.github.angads25.toggle.widget.LabeledSwitch;

import de.mateware.snacky.Snacky;

import ir.pritatec.sepehrelectric.MainTask;
import ir.pritatec.sepehrelectric.Model.GetDiscountedOffterForCtrl;
import ir.pritatec.sepehrelectric.R;
import ir.pritatec.sepehrelectric.arrayAdapter.ProductItemListAdapter;
import ir.pritatec.sepehrelectric.db.Klid;
import ir.pritatec.sepehrelectric.utilites.CommsThread_ghat_vasl;
import ir.pritatec.sepehrelectric.utilites.SettingsMain;

import java.lang.ref.WeakReference;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import ir.pritatec.sepehrelectric.utilites.Addresses;

public class StettingStatusPageNew extends Fragment {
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
     * Weak, so the static handler does not keep a destroyed fragment alive; it always points at
     * the view built last.
     */
    private static WeakReference<StettingStatusPageNew> weakInstance;
    /**
     * Gives back the registered fragment, or makes and registers a new one once the old one is
     * gone. A new one has no view yet, so its switch fields are null. The method is synchronized
     * so concurrent callers share one result.
     */
    public static synchronized StettingStatusPageNew GetInstance() {
        StettingStatusPageNew _instance = null;
        if (weakInstance != null)
            _instance = weakInstance.get();
        if (_instance == null) {
            _instance = new StettingStatusPageNew();
            weakInstance = new WeakReference<StettingStatusPageNew>(_instance);
        }
        return _instance;
    }
    View V;
    public Spinner sp;
    /**
     * Sets isPhoneCalling on OFFHOOK and clears it on the following IDLE, logging each state;
     * RINGING only logs the number.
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
        // Throws ClassCastException unless the host activity is a FragmentActivity.
        myContext = (FragmentActivity) context;
        super.onAttach(context);
    }
    public LabeledSwitch labeledSwitch2Ussd;
    public LabeledSwitch labeledSwitchUssd;
    /**
     * Built once from MainTask.MobileUssd when the object is made. onCreateView later changes
     * MobileUssd but does not rebuild this string, so it keeps the earlier value.
     */
    public String callString = "*6655*51551*4*3*" + MainTask.MobileUssd + "*9#";
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        weakInstance = new WeakReference<>(this);
        // A new queue for each view. sendToServer and sendToServer2 add to it and onDestroyView
        // stops it. It must exist before any switch or onResume can send, which is why it is made
        // first.
        queue = Volley.newRequestQueue(MainTask.Instance);
        View view = inflater.inflate(R.layout.fragment_setting_status_page, container, false);
        V=view;
        LinearLayout layout_ussd = V.findViewById(R.id.layout2_ussd);
        LinearLayout layout2 = V.findViewById(R.id.layout2);
        layout_ussd.setVisibility(View.GONE);
        labeledSwitch2Ussd = V.findViewById(R.id.switch2_ussd);
        labeledSwitchUssd = V.findViewById(R.id.switch1_ussd);

        MainTask.Title.setText("تغییر وضعیت دستی");

        List<String> items = new ArrayList<String>();
        for (Klid klid : Klid.listAll(Klid.class))
            items.add(klid.mobile);

        sp = (Spinner) V.findViewById(R.id.spinner_ussd);


        // Switch 1 here sends 24Zz for on or 25Zz for off and writes strReceivedCheck2. The
        // listener runs on the main thread, so runOnUiThread shows the dialog at once. The switch
        // stays disabled until waiting() finishes, which blocks a second toggle while a command is
        // pending. The flag is written as soon as the request is queued, before any reply arrives.
        labeledSwitchUssd.setOnToggledListener(new OnToggledListener() {
            @Override
            public void onSwitched(ToggleableView toggleableView, final boolean isOn) {

                if(isOn){
                    MainTask.Instance.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            SettingsMain.showDilog3(MainTask.Instance);
                        }
                    });
                    labeledSwitchUssd.setEnabled(false);
                    sendToServer("24Zz");
                    MainTask.strReceivedCheck2 = true;
                }else{
                    MainTask.Instance.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            SettingsMain.showDilog3(MainTask.Instance);
                        }
                    });
                    labeledSwitchUssd.setEnabled(false);
                    sendToServer("25Zz");
                    MainTask.strReceivedCheck2 = false;
                }
            }
        });


        // Switch 2 sends 26Zz or 27Zz and writes strReceivedCheck1. The two branches disable the
        // switch and show the dialog in a different order, but both steps finish before the
        // request is queued.
        labeledSwitch2Ussd.setOnToggledListener(new OnToggledListener() {
            @Override
            public void onSwitched(ToggleableView toggleableView, final boolean isOn) {

                if(isOn){
                    MainTask.Instance.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            SettingsMain.showDilog3(MainTask.Instance);
                        }
                    });
                    labeledSwitch2Ussd.setEnabled(false);
                    sendToServer("26Zz");
                    MainTask.strReceivedCheck1 = true;
                }else{
                    labeledSwitch2Ussd.setEnabled(false);
                    MainTask.Instance.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            SettingsMain.showDilog3(MainTask.Instance);
                        }
                    });
                    sendToServer("27Zz");
                    MainTask.strReceivedCheck1 = false;
                }
            }
        });

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(MainTask.Instance, android.R.layout.simple_dropdown_item_1line, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp.setAdapter(adapter);


        // The adapter starts at position 0, so this is the first stored mobile, or null when the
        // Klid table is empty.
        MainTask.MobileUssd = (String)sp.getSelectedItem();
        // The tile list is shared and only appended to, so it is emptied here to stop each new
        // view from adding another three tiles.
        MainTask.Instance.chosenLessen.clear();
        Log.d("errror", String.valueOf(check));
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
     * Adds product 10's menu tiles 21, 23 and 22 and shows them in a two-column grid of two rows, 2 + 1.
     * Exceptions in either block are dropped.
     */
    public void ProductsMainProcess() {
        try {
            GetDiscountedOffterForCtrl obj = new GetDiscountedOffterForCtrl();
            obj.caption = "تنظیمات اولیه";
            obj.id = 21;
            obj.logo = R.drawable.settings;
            MainTask.Instance.chosenLessen.add(obj);
            GetDiscountedOffterForCtrl obj1 = new GetDiscountedOffterForCtrl();
            obj1.caption = "ساعت زمانبندی هفتگی";
            obj1.id = 23;
            obj1.logo = R.drawable.stopwatch;
            MainTask.Instance.chosenLessen.add(obj1);
            GetDiscountedOffterForCtrl obj2 = new GetDiscountedOffterForCtrl();
            obj2.caption = "ساعت زمانبندی نجومی";
            obj2.logo =R.drawable.stargazing;
            obj2.id = 22;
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

            // The adapter is set only for a non-empty list; the grid layout manager is applied in
            // every case.
            if (myDataset.size() > 0 & KartakSuggestShopRecyclerOne != null) {
                mAdapter = new ProductItemListAdapter(myDataset);
                KartakSuggestShopRecyclerOne.setAdapter(mAdapter);
            }
            KartakSuggestShopRecyclerOne.setLayoutManager(layoutManager);

        } catch (Exception e) {
        }
    }

    /**
     * Fires one GET whose path is the command, e.g. "24Zz" is requested as "/24Zz" on the fixed
     * host, through the view's request queue. The reply body is not read; success and
     * failure both close the wait dialog, show a message and start waiting().
     */
    private void sendToServer(final String param) {

        String url = "http://" + Addresses.device() + "/" + param;


        // Volley delivers both listeners on the main thread, so the runOnUiThread calls below run
        // waiting() inline. The response text itself is ignored; only success or failure changes
        // the message shown.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                SettingsMain.hideDilog();
                Snacky.builder().setActivity(MainTask.Instance)
                        .setText("ارتباط برقرار شد").build().show();


                MainTask.Instance.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        StettingStatusPageNew.this.waiting();
                    }});


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                SettingsMain.hideDilog();
                MainTask.Instance.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        StettingStatusPageNew.this.waiting();
                    }});
                Snacky.builder().setActivity(MainTask.Instance)
                        .setText("خطا در ارتباط").build().show();
            }
        });


        // The request runs asynchronously, so sendToServer returns right away on the calling
        // thread, before any reply.
        queue.add(stringRequest);
    }
    // Re-enables the switches two seconds after a command was sent
    public void waiting() {

        try {

            // Runs 2000 ms with a 1000 ms tick; the ticks do nothing and only onFinish acts. The
            // timer is built on the main thread, which gives it a Looper for its callbacks.
            CountDownTimer t = new CountDownTimer(2000, 1000) {
                @Override
                public void onTick(long ms) {

                }

                @Override
                public void onFinish() {
                    // Both switches are re-enabled, whichever one was toggled.
                    labeledSwitchUssd.setEnabled(true);
                    labeledSwitch2Ussd.setEnabled(true);
                    // Only switch 1 has its on-colour reassigned, with the value it already holds.
                    labeledSwitchUssd.setColorOn(labeledSwitchUssd.getColorOn());


                }
            };
            t.start();
        } catch (Throwable e) {
            Log.d("", e.toString());
        }
    }

    /**
     * State query used by onResume, with no dialog and no snackbar. The whole response body is
     * passed on unchanged. Success and failure both re-enable switch 2 only; switch 1 is left as
     * it is.
     */
    private void sendToServer2(final String param) {

        String url = "http://" + Addresses.device() + "/" + param;


        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                        try {

                            labeledSwitch2Ussd.setEnabled(true);

                            // The body goes through UIupdater so that it is stored in
                            // MainTask.strReceived and both switches are set in one place.
                            UIupdater.obtainMessage(0, 0, -1, response).sendToTarget();

                        } catch (Exception e) {
                            e.printStackTrace();

                        }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                labeledSwitch2Ussd.setEnabled(true);
            }
        });


        queue.add(stringRequest);
    }
    // The first character of the reply drives switch 2, the third one switch 1
    public static Handler UIupdater = new Handler(Looper.getMainLooper()) {
        // Reads characters 0 and 2 and ignores character 1. For example, "NxN" turns both switches
        // on, while "NxF" turns switch 2 on and switch 1 off. Any text shorter than three
        // characters turns switch 1 off. strReceived is stored before the checks, so it keeps the
        // text even when a null body or a fragment with no view yet throws and the catch drops the
        // exception.
        public void handleMessage(Message msg) {
            try {
                String readString = (String)msg.obj;
                MainTask.strReceived=readString;
                if (readString.startsWith("N")) {
                    ((Runnable) () ->  GetInstance().labeledSwitch2Ussd.setOn(true)).run();
                } else {
                    ((Runnable) () -> GetInstance().labeledSwitch2Ussd.setOn(false)).run();
                }
                if (readString.startsWith("N", 2)) {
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
                // The thread only enqueues the query. Volley sends it on its own threads and
                // returns the reply on the main thread. The queue already exists here because
                // onCreateView runs before onResume.
                sendToServer2("28ZzUu");
            }
        };
        t2.start();

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    /** The requests' queue, made with the view and stopped with it. */
    private RequestQueue queue;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stopping the queue ends its dispatcher threads, so requests still waiting are not
        // processed once the view is gone.
        queue.stop();
    }
}
