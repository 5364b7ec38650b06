/*
 * Builds a manual state-change page that sends control commands either as a USSD string through a
 * server endpoint or as a direct phone call to a number chosen from stored records. onCreateView
 * fills a spinner from stored Klid rows, restores two switches from static flags in MainTask, then
 * attaches listeners, so restoring does not trigger them. Two further switches feed callString,
 * which the first button sends with Volley. The page shares MobileUssd, strReceivedCheck1,
 * strReceivedCheck2 and chosenLessen with MainTask, and finishes by filling a two-column grid with
 * three fixed tiles.
 */
package ir.pritatec.sepehrelectric.page;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.github.angads25.toggle.widget.LabeledSwitch;
import com.google.gson.Gson;

import de.mateware.snacky.Snacky;

import ir.pritatec.sepehrelectric.MainTask;
import ir.pritatec.sepehrelectric.Model.GetDiscountedOffterForCtrl;
import ir.pritatec.sepehrelectric.R;
import ir.pritatec.sepehrelectric.arrayAdapter.ProductItemListAdapter;
import ir.pritatec.sepehrelectric.db.Klid;
import ir.pritatec.sepehrelectric.utilites.CommsThread_ghat_vasl;

import java.lang.ref.WeakReference;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import ir.pritatec.sepehrelectric.utilites.Addresses;

/**
 * A Fragment whose current instance is kept only through a weak reference, so GetInstance can
 * reach the live page without keeping it from being collected.
 */
public class SettingStatusWebPage extends Fragment {
    View rootView;
    public RecyclerView KartakSuggestShopRecyclerTwo;
    public RecyclerView KartakSuggestShopRecyclerOne;
    public TextView TitleTwo;
    public TextView TitleOne;
    /**
     * Set in onAttach by casting the host, so a host that is not a FragmentActivity throws
     * ClassCastException there.
     */
    public FragmentActivity myContext;

    public Handler mainHandlerCategory = new Handler(Looper.getMainLooper());

    private static WeakReference<SettingStatusWebPage> weakInstance;
    public Handler mainHandler = new Handler(Looper.getMainLooper());
    public static int check;
    public CommsThread_ghat_vasl commsThread;
    @Override
    public void onAttach(Context context) {
        myContext = (FragmentActivity) context;
        super.onAttach(context);
    }

    /**
     * Returns the referenced page while it is still reachable. Otherwise it creates a new,
     * unattached fragment with no view and remembers that one. It is synchronized on the class, so
     * concurrent callers are serialized.
     */
    public static synchronized SettingStatusWebPage GetInstance() {
        SettingStatusWebPage inst = null;
        if (weakInstance != null) {
            inst = weakInstance.get();
        }
        if (inst == null) {
            inst = new SettingStatusWebPage();
            weakInstance = new WeakReference<>(inst);
        }
        return inst;
    }

    public InetAddress serverAddress;

    public LabeledSwitch labeledSwitch;
    public LabeledSwitch labeledSwitch2Ussd;
    public LabeledSwitch labeledSwitch2;
    public LabeledSwitch labeledSwitchUssd;
/**
 * Evaluated when the fragment is constructed from whatever MainTask.MobileUssd holds then;
 * onCreateView and the USSD switch listeners overwrite it later.
 */
public String callString = "*6655*51551*4*3*"+MainTask.MobileUssd+"*9#";
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registering this page first makes GetInstance() return this fragment, which the
        // switch-restore block below depends on.
        weakInstance = new WeakReference<>(this);
        rootView = inflater.inflate(R.layout.fragment_setting_status_web_page, container, false);
        LinearLayout layout1 = rootView.findViewById(R.id.layout1);
        LinearLayout layout2 = rootView.findViewById(R.id.layout2);
        labeledSwitch2=rootView.findViewById(R.id.switch2);
        labeledSwitch=rootView.findViewById(R.id.switch1);
        labeledSwitch2Ussd=rootView.findViewById(R.id.switch2_ussd);
        labeledSwitchUssd=rootView.findViewById(R.id.switch1_ussd);
        MainTask.Title.setText("تغییر وضعیت دستی");
        List<String> categories = new ArrayList<String>();
        // Every stored Klid row adds its mobile value as one spinner entry, in the order listAll
        // returns them. With no rows the spinner is empty and getSelectedItem returns null.
        List<Klid> allAnswer = Klid.listAll(Klid.class);

        for (Klid answer : allAnswer
             ) {
categories.add(answer.mobile);
        }
        sp=rootView.findViewById(R.id.spinner_ussd);
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(MainTask.Instance, android.R.layout.simple_dropdown_item_1line, categories);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        sp.setAdapter(dataAdapter);
        Button CallUssd=rootView.findViewById(R.id.call);
        CallUssd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // The selection is read on the UI thread before the worker starts, so the number
               // used is the one shown when the button was tapped.
               MainTask.MobileUssd = (String) sp.getSelectedItem();
               new Thread(new Runnable() {
                   @Override
                   public void run() {
                       // The last USSD digit encodes the state of both switches
                       if (labeledSwitch2Ussd.isOn()&&labeledSwitchUssd.isOn()){
                           callString="*6655*51551*4*3*"+MainTask.MobileUssd+"*9#";
                       }
                       else if (labeledSwitch2Ussd.isOn()&&!labeledSwitchUssd.isOn()){
                           callString="*6655*51551*4*3*"+MainTask.MobileUssd+"*7#";
                       }
                       else if (!labeledSwitch2Ussd.isOn()&&labeledSwitchUssd.isOn()){
                           callString="*6655*51551*4*3*"+MainTask.MobileUssd+"*6#";
                       }
                       else if (!labeledSwitch2Ussd.isOn()&&!labeledSwitchUssd.isOn()){
                           callString="*6655*51551*4*3*"+MainTask.MobileUssd+"*8#";
                       }
                       RequestQueue queue = Volley.newRequestQueue(MainTask.Instance);
                       // Uri.encode turns '#' into %23, so the whole command reaches the server as
                       // one query value instead of the '#' starting a URL fragment and cutting
                       // the query short.
                       String url = Addresses.devicesApi() + "/api/Ussd?Mobile=09000000000&Call="+Uri.encode(callString);

                       // A GET with no body; Volley delivers both listeners on the main thread,
                       // where the Snacky messages are shown.
                       JsonObjectRequest objectRequest = new JsonObjectRequest(
                               Request.Method.GET,
                               url,
                               null,
                               new Response.Listener<JSONObject>() {
                                   @Override
                                   public void onResponse(JSONObject response) {
                                       try {
                                           Gson gson = new Gson();
                                           Snacky.builder()
                                                   .setActivity(MainTask.Instance)
                                                   .setText("ارتباط برقرار شد")

                                                   .build()
                                                   .show();
                                       } catch (Throwable throwable) {
                                           Snacky.builder()
                                                   .setActivity(MainTask.Instance)
                                                   .setText("خطا در برقراری ارتباط با سرور")

                                                   .build()
                                                   .show();
                                       }
                                   }
                               },
                               new Response.ErrorListener() {
                                   @Override
                                   public void onErrorResponse(VolleyError error) {
                                       Snacky.builder()
                                               .setActivity(MainTask.Instance)
                                               .setText("خطا در برقراری ارتباط با سرور")

                                               .build()
                                               .show();
                                   }
                               }
                       );
                       // Each tap creates its own request queue, which then dispatches this single
                       // request.
                       queue.add(objectRequest);
                   }
               }).start();

            }
        });
        Button CallUssd2=rootView.findViewById(R.id.call2);
    // Presets callString to the both-switches-on form for the first spinner entry; the USSD switch
    // listeners rewrite it when either switch changes.
    MainTask.MobileUssd = (String) sp.getSelectedItem();
        callString="*6655*51551*4*3*"+MainTask.MobileUssd+"*9#";
        CallUssd2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

               // The second button dials the selected number directly instead of going through the
               // server.
               new Thread(new Runnable() {
                   @Override
                   public void run() {
                 MainTask.MobileUssd = (String) sp.getSelectedItem();
                    // From API 23 CALL_PHONE is a runtime permission. When it is missing, this tap
                    // only asks for it and places no call, so the user must tap again after
                    // granting.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {


                        if (ContextCompat.checkSelfPermission(MainTask.Instance, Manifest.permission.CALL_PHONE)
                                != PackageManager.PERMISSION_GRANTED) {
                            // The request is made through the activity, so the result arrives at
                            // that activity's callback, tagged with REQUEST_PHONE_CALL.
                            ActivityCompat.requestPermissions(MainTask.Instance, new String[]{Manifest.permission.CALL_PHONE}, REQUEST_PHONE_CALL);
                        } else {
                            String mobile = (String) sp.getSelectedItem();
                            Intent intentcall = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mobile));
                            startActivity(intentcall);
                        }

                    } else {
                        String mobile = (String) sp.getSelectedItem();
                        Intent intentcall = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mobile));
                        startActivity(intentcall);
                    }

                   }
               }).start();

            }
        });
        // Emptying the shared tile list before ProductsMainProcess refills it stops repeated view
        // creation from piling up duplicate tiles.
        MainTask.Instance.chosenLessen.clear();
        try {
            // Restores the switches from the last stored flags. This runs before the listeners
            // below are attached, so restoring does not fire them. The target is GetInstance(),
            // which holds this page since the start of onCreateView.
            if (MainTask.strReceivedCheck2){
                ((Runnable) () -> {
                    GetInstance().labeledSwitch2.setOn(true);
                }).run();
            }
            else
            {
                ((Runnable) () -> {
                    GetInstance().labeledSwitch2.setOn(false);
                }).run();
            }
                if (MainTask.strReceivedCheck1){
                    ((Runnable) () -> {
                        GetInstance().labeledSwitch.setOn(true);
                    }).run();
                }
                else
                {
                    ((Runnable) () -> {
                        GetInstance().labeledSwitch.setOn(false);
                    }).run();
                }

        }
        catch (Exception r){
        }
        // Mirrors this switch into MainTask.strReceivedCheck1, which the restore block reads the
        // next time this view is created; it also refreshes MobileUssd from the spinner.
        labeledSwitch.setOnToggledListener((toggleableView, isOn) -> {

            MainTask.MobileUssd = (String) sp.getSelectedItem();
            if (isOn){
                new Thread(() -> MainTask.strReceivedCheck1 = true).start();
            }
            else
                new Thread(() -> MainTask.strReceivedCheck1 = false).start();
        });

        // Same as above for labeledSwitch2 and MainTask.strReceivedCheck2.
        labeledSwitch2.setOnToggledListener((toggleableView, isOn) -> {

            MainTask.MobileUssd = (String) sp.getSelectedItem();
           if (isOn) {
               new Thread(() -> MainTask.strReceivedCheck2 = true).start();
           }
           else new Thread(() -> MainTask.strReceivedCheck2 = false).start();
        });
        // Recomputes callString with the same mapping as the send button, using the new state of
        // this switch and the current state of labeledSwitch2Ussd. For example, turning this on
        // while the other is off gives the ending *6#; turning it off while the other is on gives
        // *7#.
        labeledSwitchUssd.setOnToggledListener((toggleableView, isOn) -> {
            MainTask.MobileUssd = (String) sp.getSelectedItem();
           if (isOn)   new Thread(() -> {
               if (labeledSwitch2Ussd.isOn()) {
                   callString = "*6655*51551*4*3*" + MainTask.MobileUssd + "*9#";
               } else {
                   MainTask.MobileUssd = (String) sp.getSelectedItem();
                   callString = "*6655*51551*4*3*" + MainTask.MobileUssd + "*6#";
               }
           }).start();
           else
           {
               new Thread(() -> new Thread(() -> {
                   MainTask.MobileUssd = (String) sp.getSelectedItem();
                   if (labeledSwitch2Ussd.isOn()) {
                       callString = "*6655*51551*4*3*" + MainTask.MobileUssd + "*7#";
                   } else {
                       callString = "*6655*51551*4*3*" + MainTask.MobileUssd + "*8#";
                   }
               }).start()).start();
           }
        });
        // Mirror of the listener above with the roles swapped. Turning this on while
        // labeledSwitchUssd is off gives *7#; turning it off while that one is on gives *6#.
        labeledSwitch2Ussd.setOnToggledListener((toggleableView, isOn) -> {
            MainTask.MobileUssd = (String) sp.getSelectedItem();
           if (isOn)   new Thread(() -> {
               if (labeledSwitchUssd.isOn()) {
                   callString = "*6655*51551*4*3*" + MainTask.MobileUssd + "*9#";
               } else {
                   callString = "*6655*51551*4*3*" + MainTask.MobileUssd + "*7#";
               }
           }).start();
           else
           {
               new Thread(() -> new Thread(() -> {
                   if (labeledSwitchUssd.isOn()) {
                       callString = "*6655*51551*4*3*" + MainTask.MobileUssd + "*6#";
                   } else {
                       callString = "*6655*51551*4*3*" + MainTask.MobileUssd + "*8#";
                   }
               }).start()).start();
           }
        });

        // Must run before ProductsMainProcess, which writes to TitleOne and
        // KartakSuggestShopRecyclerOne found here.
        InitializeComponentUI(rootView);
        ProductsMainProcess();
        return rootView;
    }


    private void InitializeComponentUI(View rootView) {
        TitleTwo = rootView.findViewById(R.id.kartak_suggest_shop_main_two_text);
        KartakSuggestShopRecyclerTwo = rootView.findViewById(R.id.kartak_suggest_shop_main_two);
        TitleOne = rootView.findViewById(R.id.kartak_suggest_shop_main_one_text);
        KartakSuggestShopRecyclerOne = rootView.findViewById(R.id.kartak_suggest_shop_main_one);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Appends three tiles to MainTask.Instance.chosenLessen in the id order 11, 13, 12 and binds
     * that shared list to the first recycler. Each stage swallows its exceptions, so a failure
     * leaves the page without a filled grid rather than crashing view creation.
     */
    public void ProductsMainProcess() {
        try {

            GetDiscountedOffterForCtrl offter = new GetDiscountedOffterForCtrl();
            offter.caption = "تنظیمات اولیه";
            offter.id = 11L;
            offter.logo = R.drawable.settings;
            MainTask.Instance.chosenLessen.add(offter);
            GetDiscountedOffterForCtrl offter2 = new GetDiscountedOffterForCtrl();
            offter2.caption = "ساعت زمانبندی هفتگی";
            offter2.id = 13L;
            offter2.logo = R.drawable.stopwatch;
            MainTask.Instance.chosenLessen.add(offter2);
            GetDiscountedOffterForCtrl offter3 = new GetDiscountedOffterForCtrl();
            offter3.caption = "ساعت زمانبندی نجومی";
            offter3.logo = R.drawable.stargazing;
            offter3.id = 12L;
            MainTask.Instance.chosenLessen.add(offter3);


        } catch (Exception throwable) {
        }

        try {
            ArrayList<GetDiscountedOffterForCtrl> tiles=MainTask.Instance.chosenLessen;

            TitleOne.setText("تغییر وضعیت برنامه");
            KartakSuggestShopRecyclerOne.setHasFixedSize(true);
            // Two columns, so the three tiles fill one full row and a second row with a single
            // tile.
            RecyclerView.LayoutManager layoutManager2 = new GridLayoutManager(getActivity(), 2);
            layoutManager2.onSaveInstanceState();

            // The adapter is attached only when there is at least one tile and the recycler was
            // found. The layout manager is still set afterwards, and a null recycler would throw
            // there into the catch.
            boolean b = tiles.size() > 0;
            b &= KartakSuggestShopRecyclerOne != null;
            if (b) {
                ProductItemListAdapter tilesAdapter = new ProductItemListAdapter(tiles);


                KartakSuggestShopRecyclerOne.setAdapter(tilesAdapter);
            }

            KartakSuggestShopRecyclerOne.setLayoutManager(layoutManager2);
        } catch (Exception throwable) {
        }
    }

    /**
     * Tracks whether a call went off-hook so that the following idle state can be told apart from
     * the idle state reported at the start.
     */
    private class PhoneCallListener extends PhoneStateListener {

        /**
         * Set on OFFHOOK and cleared on the next IDLE, so each completed call is logged once.
         */
        private boolean isPhoneCalling = false;

        String LOG_TAG = "LOGGING 123";

        @Override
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

            // IDLE is also reported before any call happens. The flag check skips that first
            // report and acts only after an OFFHOOK has been seen.
            if (TelephonyManager.CALL_STATE_IDLE == state) {
                // runs initially and when a phone call ended,
                // uses the flag set on CALL_STATE_OFFHOOK
                Log.i(LOG_TAG, "IDLE");

                if (isPhoneCalling) {

                    Log.i(LOG_TAG, "restart app");

                    isPhoneCalling = false;
                }

            }
        }
    }

    /**
     * Request code passed with the CALL_PHONE permission request, so the permission result can be
     * matched to that request.
     */
    private static final int REQUEST_PHONE_CALL = 1;
    public Intent intentcall;
/**
 * Assigned in onCreateView and read by every button and switch listener to pick the current mobile
 * number.
 */
public Spinner sp;
}
