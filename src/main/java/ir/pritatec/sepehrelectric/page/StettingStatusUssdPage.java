/*
 * Shows a page where the user picks a stored contact (Klid rows) from a spinner. The user can then
 * dial a USSD code built from that contact's mobile number and the state of two USSD switches, or
 * place an ordinary call to the same number. Both buttons copy the selection into the shared
 * MainTask.MobileUssd and dial on a background thread, asking for CALL_PHONE first on API 23 and
 * above. Two other switches mirror the shared flags MainTask.strReceivedCheck1 and
 * strReceivedCheck2: they take those values when the view is built and write back on each toggle.
 * Below, a two-column grid shows three fixed menu entries that are put into
 * MainTask.Instance.chosenLessen.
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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.angads25.toggle.widget.LabeledSwitch;

import ir.pritatec.sepehrelectric.MainTask;
import ir.pritatec.sepehrelectric.Model.GetDiscountedOffterForCtrl;
import ir.pritatec.sepehrelectric.R;
import ir.pritatec.sepehrelectric.arrayAdapter.ArrayAdapterPhoneBook;
import ir.pritatec.sepehrelectric.arrayAdapter.ProductItemListAdapter;
import ir.pritatec.sepehrelectric.db.Klid;
import ir.pritatec.sepehrelectric.utilites.CommsThread_ghat_vasl;
import ir.pritatec.sepehrelectric.utilites.Utilities;

import java.lang.ref.WeakReference;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

public class StettingStatusUssdPage extends Fragment {
    /**
     * In this class, check is read only by the debug log in onCreateView.
     */
    public static int check;
    /**
     * Holds the same value, 1, that the requestPermissions calls below pass as a literal request
     * code.
     */
    private static final int REQUEST_PHONE_CALL = 1;
    public Handler mainHandlerCategory = new Handler(Looper.getMainLooper());
    View rootView;
    public Handler mainHandler = new Handler(Looper.getMainLooper());
    public LabeledSwitch labeledSwitch;
    public LabeledSwitch labeledSwitch2;
    public LabeledSwitch labeledSwitchUssd;
    public LabeledSwitch labeledSwitch2Ussd;
    public CommsThread_ghat_vasl commsThread;
    public InetAddress serverAddress;
    public Spinner sp;
    /**
     * USSD code that the first button dials: the fixed prefix, the contact's mobile number and a
     * one-digit suffix chosen by the two USSD switches, then '#'. The initializer uses whatever
     * MobileUssd holds when the fragment is constructed; onCreateView, the click handler and the
     * switch listeners rebuild it.
     */
    public String callString = "*6655*51551*4*3*" + MainTask.MobileUssd + "*9#";
    public Intent intentcall;
    /**
     * Held weakly so a fragment the system discards can be collected; GetInstance then falls back
     * to a fresh instance.
     */
    private static WeakReference<StettingStatusUssdPage> weakInstance;

    /**
     * Returns the fragment last stored in weakInstance, or creates, stores and returns a new one
     * when none is held or it has been collected. Being synchronized keeps two concurrent callers
     * from each creating their own instance.
     */
    public static synchronized StettingStatusUssdPage GetInstance() {
        StettingStatusUssdPage f = weakInstance != null ? weakInstance.get() : null;
        if (f == null) {
            f = new StettingStatusUssdPage();
            weakInstance = new WeakReference<>(f);
        }

        return f;
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Registers the shown fragment before anything else. The GetInstance calls further down
        // then resolve to this object and its freshly bound switches, not to a new fragment that
        // has no view.
        weakInstance = new WeakReference<>(this);
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_setting_status_ussd_page, container, false);
        LinearLayout lnr1 =  rootView.findViewById(R.id.layout1);
        LinearLayout lnr2 =  rootView.findViewById(R.id.layout2);
        labeledSwitch2 =  rootView.findViewById(R.id.switch2);
        labeledSwitch =  rootView.findViewById(R.id.switch1);
        labeledSwitch2Ussd =  rootView.findViewById(R.id.switch2_ussd);
        labeledSwitchUssd =  rootView.findViewById(R.id.switch1_ussd);

        List<String> Spinnerlist = new ArrayList<>();
        // All stored contacts. The spinner adapter shows these Klid objects, so getSelectedItem
        // returns a Klid whose mobile field is the number dialled. The cast to ArrayList when
        // building the adapter throws unless listAll returns one.
        List<Klid> users = Klid.listAll(Klid.class);

        for (Klid klid : users) {
            Spinnerlist.add(klid.mobile);
        }

        sp =  rootView.findViewById(R.id.spinner_ussd);
        // Sets the hosting MainTask activity's shared title view for this page.
        MainTask.Title.setText("تغییر وضعیت دستی");
        ArrayAdapterPhoneBook dataAdapter = new ArrayAdapterPhoneBook(MainTask.Instance, R.layout.adapter_klid_spiner, (ArrayList<Klid>) users);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        Button btnSubmit = rootView.findViewById(R.id.call);
        sp.setAdapter(dataAdapter);
        btnSubmit.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        // The selected contact is copied into MainTask.MobileUssd before the code
                        // is built, so the code always targets the current selection. With no
                        // stored contact there is nothing to dial.
                        if (sp.getSelectedItem() == null) return;
                        MainTask.MobileUssd =((Klid) sp.getSelectedItem()).mobile;
                        Thread t = new Thread(new Runnable() {
                            @Override
                            public void run () {
                                // Suffix table keyed on (switch2_ussd, switch1_ussd): on/on gives
                                // 9, on/off gives 7, off/on gives 6, off/off gives 8. For example,
                                // mobile "123" with switch2_ussd on and switch1_ussd off yields
                                // "*6655*51551*4*3*123*7#". The four branches cover every
                                // combination, so callString is rebuilt here before each dial.
                                if(labeledSwitch2Ussd.isOn()&&labeledSwitchUssd.isOn()) {

                                        callString="*6655*51551*4*3*" + MainTask.MobileUssd + "*9#";

                                }
                                else if(labeledSwitch2Ussd.isOn()&&!labeledSwitchUssd.isOn())
                                {
                                    callString="*6655*51551*4*3*" + MainTask.MobileUssd + "*7#";

                                }

                                else if(!labeledSwitch2Ussd.isOn()&&labeledSwitchUssd.isOn())
                                {

                                        callString="*6655*51551*4*3*" + MainTask.MobileUssd + "*6#";

                                }
                                else if(!labeledSwitch2Ussd.isOn()&&!labeledSwitchUssd.isOn())
                                {

                                    callString="*6655*51551*4*3*" + MainTask.MobileUssd + "*8#";

                                }
                       // The USSD text goes through Utilities.ussdToCallableUri to become the data
                       // of ACTION_CALL. ACTION_CALL starts the call without a dialer step, which
                       // is why CALL_PHONE is checked.
                       final Intent intent = new Intent(Intent.ACTION_CALL,

                               Utilities.ussdToCallableUri(callString));
                        // Runtime permissions exist from API 23 on. When the permission is not
                        // granted yet, only the request dialog is shown and nothing is dialled, so
                        // the user has to press the button again after granting. Below API 23 the
                        // install-time grant is enough.
                        if (Build.VERSION.SDK_INT >= 23) {
                            int permissionCheck = ContextCompat.checkSelfPermission(MainTask.Instance,
                                    Manifest.permission.CALL_PHONE);
                            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                                ActivityCompat.requestPermissions(MainTask.Instance, new String[]{Manifest.permission.CALL_PHONE},
                                        1);
                            } else {
                                startActivity(intent);
                            }
                        } else {
                            startActivity(intent);
                        }

                    }
                });
                        t.start();
            }
        } );
        // The second button places an ordinary voice call to the selected contact instead of
        // sending a USSD code.
        Button btn2 = rootView.findViewById(R.id.call2);
        // With an empty spinner, getSelectedItem() returns null and MobileUssd is left as it is.
        if (sp.getSelectedItem() != null)
            MainTask.MobileUssd =((Klid) sp.getSelectedItem()).mobile;
        // Builds the code with the suffix used when both USSD switches are on. It is rebuilt from
        // the real switch states whenever one toggles or the first button is pressed.
        callString="*6655*51551*4*3*" + MainTask.MobileUssd + "*9#";
        btn2.setOnClickListener(
                new View.OnClickListener() {

                    public void onClick(View v) {
                        // Checked on the UI thread so that the worker's casts of getSelectedItem
                        // do not meet the null an empty spinner returns.
                        if (sp.getSelectedItem() == null) return;
                        Thread t = new Thread(new Runnable() {
                            @Override
                            public void run () {
                                MainTask.MobileUssd =((Klid) sp.getSelectedItem()).mobile;

                                if (Build.VERSION.SDK_INT >= 23) {
                                    int permissionCheck = ContextCompat.checkSelfPermission(MainTask.Instance,
                                            Manifest.permission.CALL_PHONE);
                                    if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                                        ActivityCompat.requestPermissions(MainTask.Instance, new String[]{Manifest.permission.CALL_PHONE},
                                                1);
                                    } else {
                                        // The tel: URI carries the mobile string exactly as stored
                                        // in Klid.
                                        String mobile = ((Klid) sp.getSelectedItem()).mobile;

                                        Intent intentcall = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mobile));
                                        startActivity(intentcall);
                                    }
                                } else {
                                    String mobile = ((Klid) sp.getSelectedItem()).mobile;

                                    Intent intentcall = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mobile));
                                    startActivity(intentcall);
                                }

                            }
                                });
                                t.start();
                            }
                        } );
                        // Emptied before ProductsMainProcess refills it, so building the view
                        // again does not append a second set of the three entries.
                        MainTask.Instance.chosenLessen.clear();

        Log.d("errror", String.valueOf(check));
        // Each lambda runs at once on the UI thread, and GetInstance returns this fragment because
        // it was stored at the start of onCreateView. The two switches take the shared flags'
        // values; any exception is swallowed so the view still builds.
        try {
            if (MainTask.strReceivedCheck2) {

                ((Runnable) () -> StettingStatusUssdPage.GetInstance().labeledSwitch2.setOn(true)).run();

            } else {
                ((Runnable) () -> StettingStatusUssdPage.GetInstance().labeledSwitch2.setOn(false)).run();

            }
            if (MainTask.strReceivedCheck1) {
                ((Runnable) () -> StettingStatusUssdPage.GetInstance().labeledSwitch.setOn(true)).run();

            } else {
                ((Runnable) () -> StettingStatusUssdPage.GetInstance().labeledSwitch.setOn(false)).run();
            }
        }catch (Exception e){

        }
        // Toggling writes the new state back into the shared flag, so the switch is restored to it
        // the next time the view is built. The write runs on a short-lived thread, and nothing
        // else is done with the value here.
        labeledSwitch.setOnToggledListener((toggleableView, isOn) -> {
            if (isOn) {


                Thread t = new Thread(() -> {
                    MainTask.strReceivedCheck1 = true;

                });
                t.start();

            } else {
                Thread t = new Thread(() -> {
                    MainTask.strReceivedCheck1 = false;

                });
                t.start();

            }

        });
        // Same write-back as the listener above, for strReceivedCheck2.
        labeledSwitch2.setOnToggledListener((toggleableView, isOn) -> {
            if (isOn) {


                Thread t = new Thread(() -> {
                    MainTask.strReceivedCheck2 = true;

                });
                t.start();

            } else {
                Thread t = new Thread(() -> {
                    MainTask.strReceivedCheck2 = false;

                });
                t.start();

            }

        });
        // Rebuilds callString from this switch's new state and the current state of switch2_ussd,
        // using the same suffix table as the first button. For example, turning this switch on
        // while switch2_ussd is off gives suffix 6. The update runs on a separate thread.
        labeledSwitchUssd.setOnToggledListener((toggleableView, isOn) -> {
            if (isOn) {


                Thread t = new Thread(() -> {
                    if(labeledSwitch2Ussd.isOn()) {

                            callString="*6655*51551*4*3*" + MainTask.MobileUssd + "*9#";


                    }
else {

                        callString="*6655*51551*4*3*" + MainTask.MobileUssd + "*6#";



                    }

                });
                t.start();

            } else {
                Thread t = new Thread(() -> {
                    // The nested thread adds one more hop before the write. The suffix is 7 when
                    // switch2_ussd is on and 8 when it is off.
                    Thread t2 = new Thread(() -> {
                        if(labeledSwitch2Ussd.isOn()) {
                            callString="*6655*51551*4*3*" + MainTask.MobileUssd + "*7#";

                        }
                        else {

                            callString="*6655*51551*4*3*" + MainTask.MobileUssd + "*8#";

                        }

                    });
                    t2.start();

                });
                t.start();
            }

        });
        // Mirror of the listener above with the roles of the two USSD switches swapped. Turning
        // this switch on gives 9 or 7, and turning it off gives 6 or 8, depending on switch1_ussd.
        labeledSwitch2Ussd.setOnToggledListener((toggleableView, isOn) -> {
            if (isOn) {


                Thread t = new Thread(() -> {
                    if(labeledSwitchUssd.isOn()) {

                        callString="*6655*51551*4*3*" + MainTask.MobileUssd + "*9#";
                    }
                    else {



                        callString="*6655*51551*4*3*" + MainTask.MobileUssd + "*7#";
                    }

                });
                t.start();

            } else {
                Thread t = new Thread(() -> {
                    Thread t2 = new Thread(() -> {
                        if(labeledSwitchUssd.isOn()) {

                            callString="*6655*51551*4*3*" + MainTask.MobileUssd + "*6#";

                        }
                        else {

                            callString="*6655*51551*4*3*" + MainTask.MobileUssd + "*8#";
                        }

                    });
                    t2.start();

                });
                t.start();
            }

        });


        // Binding has to come before ProductsMainProcess, which writes to TitleOne and the first
        // recycler.
        InitializeComponentUI(rootView);
        ProductsMainProcess();
        return rootView;
    }

    public FragmentActivity myContext;

    @Override
    public void onAttach(Context context) {
        // The cast requires the host to be a FragmentActivity; any other host throws
        // ClassCastException here.
        myContext = (FragmentActivity) context;
        super.onAttach(context);
    }

    public TextView TitleTwo;
    public TextView TitleOne;
    public RecyclerView KartakSuggestShopRecyclerTwo;
    public RecyclerView KartakSuggestShopRecyclerOne;

    /**
     * Only the "one" title and recycler are filled later; the "two" views are bound but not
     * touched in this class.
     */
    private void InitializeComponentUI(View rootView) {
        TitleTwo = rootView.findViewById(R.id.kartak_suggest_shop_main_two_text);
        KartakSuggestShopRecyclerTwo = rootView.findViewById(R.id.kartak_suggest_shop_main_two);
         TitleOne = rootView.findViewById(R.id.kartak_suggest_shop_main_one_text);
        KartakSuggestShopRecyclerOne = rootView.findViewById(R.id.kartak_suggest_shop_main_one);
}

        /**
         * Adds three fixed menu entries with ids 11, 13 and 12, each with its caption and
         * drawable, to the activity-wide chosenLessen list, then shows that list in a grid under
         * TitleOne. Entries appear in the order they were added, not by id. With three items, the
         * two-column grid holds one row of two and one row of one.
         */
        public void ProductsMainProcess()
        {
            try {
                GetDiscountedOffterForCtrl settingsItem = new GetDiscountedOffterForCtrl();
                settingsItem.caption = "تنظیمات اولیه";
                settingsItem.id = 11L;
                settingsItem.logo = R.drawable.settings;
                MainTask.Instance.chosenLessen.add(settingsItem);

                GetDiscountedOffterForCtrl weeklyItem = new GetDiscountedOffterForCtrl();
                weeklyItem.caption = "ساعت زمانبندی هفتگی";
                weeklyItem.id = 13L;
                weeklyItem.logo = R.drawable.stopwatch;
                MainTask.Instance.chosenLessen.add(weeklyItem);

                GetDiscountedOffterForCtrl astronomicalItem = new GetDiscountedOffterForCtrl();
                astronomicalItem.caption = "ساعت زمانبندی نجومی";
                astronomicalItem.logo = R.drawable.stargazing;
                astronomicalItem.id = 12L;
                MainTask.Instance.chosenLessen.add(astronomicalItem);
            } catch (Exception catchedException) {

            }
            try {
                ArrayList<GetDiscountedOffterForCtrl> ctrlItems = MainTask.Instance.chosenLessen;
                TitleOne.setText("تغییر وضعیت برنامه");
                KartakSuggestShopRecyclerOne.setHasFixedSize(true);
                // GridLayoutManager extends LinearLayoutManager, which allows the declared type;
                // the span count 2 sets the number of columns.
                LinearLayoutManager layoutManagerOne = new GridLayoutManager(getActivity(), 2);
                layoutManagerOne.onSaveInstanceState();

                // The adapter is attached only when there are entries, while the layout manager is
                // set in any case. A failure in either try block is swallowed, leaving the grid
                // empty instead of stopping the page.
                final boolean Enable_RecyclerViewOne = ctrlItems.size() > 0;
                final boolean RecyclerViewIsNotNullOne = (KartakSuggestShopRecyclerOne == null) ? false : true;
                if (Enable_RecyclerViewOne & RecyclerViewIsNotNullOne) {
                    ProductItemListAdapter recyclerViewAdapterOne = new ProductItemListAdapter(ctrlItems);
                    KartakSuggestShopRecyclerOne.setAdapter(recyclerViewAdapterOne);
                }
                KartakSuggestShopRecyclerOne.setLayoutManager(layoutManagerOne);
            } catch (Exception catchedException) {

            }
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
     * Logs ringing, off-hook and idle transitions. isPhoneCalling remembers that a call went
     * off-hook, so only the idle state that follows logs "restart app" and resets the flag.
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
                // runs initially and when a call has ended; the OFFHOOK flag tells the two apart
                Log.i(LOG_TAG, "IDLE");

                if (isPhoneCalling) {

                    Log.i(LOG_TAG, "restart app");

                    isPhoneCalling = false;
                }

            }
        }
    }

}
