/*
 * Shows a remote-control screen that lists the stored Klid mobile numbers in a spinner and lets
 * the user either dial the selected number or send a USSD string built from it. It also keeps two
 * on/off switches in step with the MainTask.strReceivedCheck1 and strReceivedCheck2 flags.
 * onCreateView inflates the layout and wires the buttons and switches, then calls
 * InitializeComponentUI and ProductsMainProcess, which fill the shared
 * MainTask.Instance.chosenLessen list and show it in a two-column grid. The USSD text lives in the
 * callString field, which the two USSD switch listeners and the USSD call button all rewrite.
 * GetInstance returns the most recently created or shown fragment through a weak reference.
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

import com.github.angads25.toggle.widget.LabeledSwitch;

import ir.pritatec.sepehrelectric.MainTask;
import ir.pritatec.sepehrelectric.Model.GetDiscountedOffterForCtrl;
import ir.pritatec.sepehrelectric.R;
import ir.pritatec.sepehrelectric.arrayAdapter.ProductItemListAdapter;
import ir.pritatec.sepehrelectric.db.Klid;
import ir.pritatec.sepehrelectric.utilites.CommsThread_ghat_vasl;
import ir.pritatec.sepehrelectric.utilites.Utilities;

import java.lang.ref.WeakReference;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

public class MainPageUssdSelect extends Fragment {
    View rootView;
    /**
     * Holds the last instance made by GetInstance or shown by onCreateView; being weak, it does
     * not keep a detached fragment alive, so GetInstance may have to build a new one once it is
     * cleared.
     */
    private static WeakReference<MainPageUssdSelect> weakInstance;
    public Handler mainHandlerCategory = new Handler(Looper.getMainLooper());
    public CommsThread_ghat_vasl commsThread;
    public InetAddress serverAddress;
    public TextView TitleOne;
    public RecyclerView KartakSuggestShopRecyclerOne;
    public Handler mainHandler = new Handler(Looper.getMainLooper());
    public TextView TitleTwo;
    public RecyclerView KartakSuggestShopRecyclerTwo;
    public FragmentActivity myContext;
    private static final int REQUEST_PHONE_CALL = 1;
    public LabeledSwitch labeledSwitch;
    public LabeledSwitch labeledSwitch2;
    public LabeledSwitch labeledSwitchUssd;
    public LabeledSwitch labeledSwitch2Ussd;
    /**
     * Uses whatever MainTask.MobileUssd holds when the fragment object is constructed, ending in
     * 9; onCreateView overwrites it from the spinner selection.
     */
    public String callString = "*6655*51551*4*3*"+ MainTask.MobileUssd+"*9#";
    public Intent intentcall;
    public static int check = 0;

    /**
     * Returns the referenced fragment while it is still reachable, otherwise creates and records a
     * new one; synchronized so two callers cannot each build their own when the reference is
     * empty.
     */
    public static synchronized MainPageUssdSelect GetInstance() {
        MainPageUssdSelect Instance = weakInstance != null ? weakInstance.get() : null;
        if (Instance == null) {
            Instance = new MainPageUssdSelect();
            weakInstance = new WeakReference<>(Instance);
        }
        return Instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Re-points the weak reference at the fragment whose view is being built, so the
        // GetInstance calls below reach these switches and not another instance's.
        weakInstance = new WeakReference<>(this);
        rootView = inflater.inflate(R.layout.fragment_home_page_ussd, container, false);
        LinearLayout layout1 = rootView.findViewById(R.id.layout1);
        LinearLayout layout2 = rootView.findViewById(R.id.layout2);
        labeledSwitch2 = rootView.findViewById(R.id.switch2);
        labeledSwitch = rootView.findViewById(R.id.switch1);
        labeledSwitch2Ussd = rootView.findViewById(R.id.switch2_ussd);
        labeledSwitchUssd = rootView.findViewById(R.id.switch1_ussd);
        MainTask.Title.setText("کنترل از راه دور");
        // Spinner entries are the mobile field of every stored Klid row, in the order listAll
        // returns them; with no rows the spinner is empty and getSelectedItem returns null, which
        // the string concatenations below turn into the text null.
        List<String> spinnerArray = new ArrayList<String>();
        for(Klid klid : Klid.listAll(Klid.class)){
            spinnerArray.add(klid.mobile);
        }
        Spinner sp = rootView.findViewById(R.id.spinner);
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(MainTask.Instance, android.R.layout.simple_dropdown_item_1line, spinnerArray);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp.setAdapter(spinnerArrayAdapter);
        Button call = rootView.findViewById(R.id.call);
        call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the spinner at press time, so the USSD string targets the number shown
                // now, and stores it in the shared MainTask.MobileUssd that the switch listeners
                // also read.
                MainTask.MobileUssd = (String) sp.getSelectedItem();
                // The final digit comes from the two USSD switches: first on and second on gives
                // 9, first on and second off gives 6, first off and second on gives 7, both off
                // gives 8. For example, with the number 0912 selected and only the second switch
                // on, the string becomes *6655*51551*4*3*0912*7#.
                callString = "*6655*51551*4*3*" + MainTask.MobileUssd + "*" + (labeledSwitchUssd.isOn() ? (labeledSwitch2Ussd.isOn() ? 9 : 6) : (labeledSwitch2Ussd.isOn() ? 7 : 8)) + "#";
                Thread t = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Utilities.ussdToCallableUri turns callString into the URI for
                        // ACTION_CALL; callString is read when this thread runs, after the click
                        // handler has rebuilt it.
                        Intent intent = new Intent(Intent.ACTION_CALL, Utilities.ussdToCallableUri(callString));
                        // From API 23 CALL_PHONE is a runtime permission: without it the code only
                        // requests it with REQUEST_PHONE_CALL and places no call, so the user has
                        // to press again after granting it. Below 23 the intent is started
                        // directly.
                        if (Build.VERSION.SDK_INT >= 23) {
                            if (ContextCompat.checkSelfPermission(MainTask.Instance, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                ActivityCompat.requestPermissions(MainTask.Instance, new String[]{Manifest.permission.CALL_PHONE}, REQUEST_PHONE_CALL);
                            } else
                                startActivity(intent);
                        } else {
                            startActivity(intent);
                        }
                    }
                });
                t.start();
            }
        });
        Button call2 = rootView.findViewById(R.id.call2);
        // This reads the selection as it stands at view creation, which is the first Klid mobile
        // in list order. The USSD button rebuilds callString from the selection when pressed.
        String num = (String) sp.getSelectedItem();
        // Seeds the shared MainTask.MobileUssd and callString with that first number and final
        // digit 9, so the switch listeners have a number to use before the USSD button is ever
        // pressed.
        MainTask.MobileUssd = num;
        callString = "*6655*51551*4*3*"+ MainTask.MobileUssd+"*9#";
        call2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dials the spinner's current number as a plain tel: call, ignoring the switches
                // and callString. The selection is read inside the thread, so it is the one shown
                // at the moment the call is placed, and the same permission rule as the USSD
                // button applies.
                Thread t = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (Build.VERSION.SDK_INT >= 23) {
                            if (ContextCompat.checkSelfPermission(MainTask.Instance, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                ActivityCompat.requestPermissions(MainTask.Instance, new String[]{Manifest.permission.CALL_PHONE}, REQUEST_PHONE_CALL);
                            } else {
                                String num = (String) sp.getSelectedItem();
                                Intent i = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+num));
                                startActivity(i);
                            }
                        } else {
                            String num = (String) sp.getSelectedItem();
                            Intent i = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+num));
                            startActivity(i);
                        }
                    }
                });
                t.start();
            }
        });

        // Empties the shared menu list before ProductsMainProcess refills it, so recreating the
        // view does not append the five entries a second time.
        MainTask.Instance.chosenLessen.clear();
        Log.d("errror",String.valueOf(check));
        try{
                // Sets the two state switches from the MainTask flags before their listeners are
                // attached below, so this initial setOn cannot write back to the flags; the empty
                // catch swallows any failure and leaves the switches as inflated.
                if (MainTask.strReceivedCheck2)
                    ((Runnable) () -> GetInstance().labeledSwitch2.setOn(true)).run();
                else
                    ((Runnable) () -> GetInstance().labeledSwitch2.setOn(false)).run();


                if (MainTask.strReceivedCheck1)
                    ((Runnable) () -> GetInstance().labeledSwitch.setOn(true)).run();
                else
                    ((Runnable) () -> GetInstance().labeledSwitch.setOn(false)).run();




        }catch (Exception exception){
        }
        // Each toggle copies the new state into MainTask.strReceivedCheck1, so the switch comes
        // back in the same state the next time this view is created.
        labeledSwitch.setOnToggledListener((toggleableView, isOn) -> {
            if(isOn) {
                Thread t = new Thread(() -> {
                    MainTask.strReceivedCheck1 = true;
                });
                t.start();
            }else {
                Thread t2 = new Thread(() -> {
                    MainTask.strReceivedCheck1 = false;
                });
                t2.start();
            }

        });
        // Same mirroring for the second state switch and MainTask.strReceivedCheck2.
        labeledSwitch2.setOnToggledListener((toggleableView, isOn) -> {
            if(isOn) {
                Thread t = new Thread(() -> {
                    MainTask.strReceivedCheck2 = true;
                });
                t.start();
            }else {
                Thread t2 = new Thread(() -> {
                    MainTask.strReceivedCheck2 = false;
                });
                t2.start();
            }

        });
        // Recomputes callString from the new state of this switch and the current state of the
        // second USSD switch, with the same digit table as the call button: on gives 9 or 6, off
        // gives 7 or 8. The number is whatever MainTask.MobileUssd holds at that moment.
        labeledSwitchUssd.setOnToggledListener((toggleableView, isOn) -> {
            if(isOn) {
                Thread t = new Thread(() -> {
                    if(labeledSwitch2Ussd.isOn()) {
                        callString = "*6655*51551*4*3*" + MainTask.MobileUssd + "*9#";
                    }
                    else{
                        callString = "*6655*51551*4*3*" + MainTask.MobileUssd + "*6#";
                    }
                });
                t.start();
            }
            else {
                Thread t2 = new Thread(() -> {
                    Thread t22 = new Thread(() -> {
                        if(labeledSwitch2Ussd.isOn()) {
                            callString = "*6655*51551*4*3*" + MainTask.MobileUssd + "*7#";
                        }
                        else{
                            callString = "*6655*51551*4*3*" + MainTask.MobileUssd + "*8#";
                        }
                    });
                    t22.start();
                });
                t2.start();
            }
        });
        // Counterpart for the second USSD switch: on gives 9 or 7 and off gives 6 or 8, depending
        // on whether the first USSD switch is on.
        labeledSwitch2Ussd.setOnToggledListener((toggleableView, isOn) -> {
            if(isOn) {
                Thread t = new Thread(() -> {
                    if(labeledSwitchUssd.isOn()) {
                        callString = "*6655*51551*4*3*" + MainTask.MobileUssd + "*9#";
                    }
                    else{
                        callString = "*6655*51551*4*3*" + MainTask.MobileUssd + "*7#";
                    }
                });
                t.start();
            }
            else {
                Thread t2 = new Thread(() -> {
                    Thread t22 = new Thread(() -> {
                        if(labeledSwitchUssd.isOn()) {
                            callString = "*6655*51551*4*3*" + MainTask.MobileUssd + "*6#";
                        }
                        else{
                            callString = "*6655*51551*4*3*" + MainTask.MobileUssd + "*8#";
                        }
                    });
                    t22.start();
                });
                t2.start();
            }
        });


        // The RecyclerView and title fields must be looked up first, because ProductsMainProcess
        // dereferences them.
        InitializeComponentUI(rootView);
        ProductsMainProcess();
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        // Keeps the host activity; the cast throws ClassCastException when the fragment is
        // attached to a context that is not a FragmentActivity.
        this.myContext = (FragmentActivity) context;
        super.onAttach(context);
    }

    private void InitializeComponentUI(View rootView) {

        TitleTwo = rootView.findViewById(R.id.kartak_suggest_shop_main_two_text);
        KartakSuggestShopRecyclerTwo = rootView.findViewById(R.id.kartak_suggest_shop_main_two);
        TitleOne = rootView.findViewById(R.id.kartak_suggest_shop_main_one_text);
        KartakSuggestShopRecyclerOne = rootView.findViewById(R.id.kartak_suggest_shop_main_one);
    }

    /**
     * Appends five menu entries, with ids 11, 12, 13, 14 and 17 and a drawable each, to the shared
     * chosenLessen list, then shows that list in the first RecyclerView as a two-column grid. Each
     * block swallows its own exceptions, so a failure leaves the list or the grid partly set up
     * without any notice.
     */
    public void ProductsMainProcess() {

        try {
            GetDiscountedOffterForCtrl offerItem = new GetDiscountedOffterForCtrl();
            offerItem.caption = "تنظیمات اولیه";
            offerItem.id = 11L;
            offerItem.logo = R.drawable.settings;
            MainTask.Instance.chosenLessen.add(offerItem);
            GetDiscountedOffterForCtrl offerItem2 = new GetDiscountedOffterForCtrl();
            offerItem2.caption = "ساعت زمانبندی نجومی";
            offerItem2.id = 12L;
            offerItem2.logo = (R.drawable.stargazing);
            MainTask.Instance.chosenLessen.add(offerItem2);
            GetDiscountedOffterForCtrl offerItem3 = new GetDiscountedOffterForCtrl();
            offerItem3.caption = "ساعت زمانبندی هفتگی";
            offerItem3.logo = (R.drawable.stopwatch);
            offerItem3.id = 13L;
            MainTask.Instance.chosenLessen.add(offerItem3);
            GetDiscountedOffterForCtrl offerItem4 = new GetDiscountedOffterForCtrl();
            offerItem4.caption = "فرمان دستی";
            offerItem4.logo = (R.drawable.displace);
            offerItem4.id = 14L;
            MainTask.Instance.chosenLessen.add(offerItem4);
            GetDiscountedOffterForCtrl offerItem5 = new GetDiscountedOffterForCtrl();
            offerItem5.caption = "اخرین وضعیت دستگاه";
            offerItem5.logo = (R.drawable.stopwatch2);
            offerItem5.id = 17L;
            MainTask.Instance.chosenLessen.add(offerItem5);
        } catch (Exception ex) {

        }

        try {
            ArrayList<GetDiscountedOffterForCtrl> offers = MainTask.Instance.chosenLessen;
            TitleOne.setText("ویژگی برنامه");
            KartakSuggestShopRecyclerOne.setHasFixedSize(true);
            RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
            layoutManager.onSaveInstanceState();

            // The adapter is set only for a non-empty list; with an empty list the recycler gets
            // no adapter but still receives the grid layout manager below.
            if (offers.size() > 0 & KartakSuggestShopRecyclerOne != null) {
                ProductItemListAdapter adp = new ProductItemListAdapter(offers);
                KartakSuggestShopRecyclerOne.setAdapter(adp);


            }
            KartakSuggestShopRecyclerOne.setLayoutManager(layoutManager);



        } catch (Exception ex) {

        }
    }

    @Override
    public void onResume() { // After a pause OR at startup
        super.onResume();

    }
    @Override
    public void onPause() {
        super.onPause();
    }




    /**
     * Logs call state changes: OFFHOOK marks that a call is in progress, and the following IDLE
     * logs restart app and clears the mark, so only an IDLE that comes after a call produces that
     * message.
     */
    private class PhoneCallListener extends PhoneStateListener {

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

            if (TelephonyManager.CALL_STATE_IDLE == state) {
                // call ended; the flag set in CALL_STATE_OFFHOOK tells whether a call was made
                Log.i(LOG_TAG, "IDLE");

                if (isPhoneCalling) {

                    Log.i(LOG_TAG, "restart app");

                    isPhoneCalling = false;
                }

            }
        }

    }
}
