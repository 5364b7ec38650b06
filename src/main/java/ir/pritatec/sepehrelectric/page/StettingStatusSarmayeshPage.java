/*
 * Shows a manual status page whose two labelled switches each send an on or off command to a
 * remote controller over the shared socket connection, and whose grid lists three settings
 * entries. Each switch change and each resume calls sendToServer on a worker thread. The reply,
 * minus its last character, is posted to the static UIupdater, which sets both switches from its
 * first two characters on the main looper. The static weak reference, set in onCreateView, is how
 * that static handler finds the page's switches. The spinner lists the stored mobile numbers, and
 * the first one is put into the dial string.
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
import ir.pritatec.sepehrelectric.utilites.RunningSocket;
import ir.pritatec.sepehrelectric.utilites.SettingsMain;

import java.lang.ref.WeakReference;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

public class StettingStatusSarmayeshPage extends Fragment {

    public Handler mainHandlerCategory = new Handler(Looper.getMainLooper());
    public Handler mainHandler = new Handler(Looper.getMainLooper());


    public static int check;

    public FragmentActivity myContext;
    /**
     * The number is filled in from MainTask.MobileUssd when the class is built, and the string is
     * built again in onCreateView once the spinner has supplied a number.
     */
    public String callString = "*6655*51551*4*3*" + MainTask.MobileUssd + "*9#" ;
    public Intent intentcall;
    private static final int REQUEST_PHONE_CALL = 1;
    private static WeakReference<StettingStatusSarmayeshPage> weakInstance;
    public LabeledSwitch labeledSwitch2Ussd, labeledSwitchUssd ;
    public Spinner sp;

    /**
     * Holds the page only weakly. A page becomes the held one when its view is created; once the
     * held instance has been collected, a new, view-less fragment is created and cached.
     */
    public static synchronized StettingStatusSarmayeshPage GetInstance() {
        // Reading the static field once into a local means the null test and get() work on the
        // same reference, even if onCreateView replaces the field meanwhile.
        final WeakReference<StettingStatusSarmayeshPage> weakInstance = StettingStatusSarmayeshPage.weakInstance;
        StettingStatusSarmayeshPage samtPage = (weakInstance != null) ? weakInstance.get() : null;
        if (samtPage == null) {
            samtPage = new StettingStatusSarmayeshPage();
            StettingStatusSarmayeshPage.weakInstance = new WeakReference<>(samtPage);
        }
        return samtPage;
    }

    public RecyclerView KartakSuggestShopRecyclerOne ,KartakSuggestShopRecyclerTwo;
    public TextView TitleOne,TitleTwo;
    View rootView;

    public CommsThread_ghat_vasl commsThread;
    /**
     * Runs on the main looper, so the switches are only touched on the UI thread, whatever thread
     * sendToServer's callback arrives on; callers pass the status as the message's obj. Example:
     * "NF" turns labeledSwitch2Ussd on and labeledSwitchUssd off. A one-character status leaves
     * the second switch off, and a null obj ends in the catch.
     */
    public static Handler UIupdater = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message inputMessage) {
            // Update the switches from the received status string
            try {

                String status = (String) inputMessage.obj;
                // The raw status is also kept in MainTask.strReceived, for other code that reads
                // it.
                MainTask.strReceived = status;
                // The first character belongs to labeledSwitch2Ussd, the switch that sends 24Zz
                // and 25Zz.
                if (status.startsWith("N") ) {
                    Runnable updateTask = () -> {
                        // GetInstance returns the page whose view was created last.
                        StettingStatusSarmayeshPage.GetInstance().labeledSwitch2Ussd.setOn(true);
                    };
                    updateTask.run();
                } else {
                    Runnable updateTask = () -> {
                        StettingStatusSarmayeshPage.GetInstance().labeledSwitch2Ussd.setOn(false);
                    };
                    updateTask.run();
                }

                // The second character belongs to labeledSwitchUssd, the switch that sends 26Zz
                // and 27Zz; startsWith with offset 1 returns false rather than throwing on a
                // shorter string.
                if (status.startsWith("N", 1)) {
                    Runnable updateTask = () -> {
                        StettingStatusSarmayeshPage.GetInstance().labeledSwitchUssd.setOn(true);
                    };
                    updateTask.run();
                } else {
                    Runnable updateTask = () -> {
                        StettingStatusSarmayeshPage.GetInstance().labeledSwitchUssd.setOn(false);
                    };
                    updateTask.run();
                }


            } catch (Exception ex) {

            }

        }
    };

    public InetAddress serverAddress;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // This is set before any reply can be handled, so that GetInstance inside UIupdater
        // returns this page and its bound switches.
        weakInstance = new WeakReference<>(this);

        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_setting_status_sarmayesh_page, container, false);
        LinearLayout layout1 = (LinearLayout) rootView.findViewById(R.id.layout1);
        LinearLayout layout2 = (LinearLayout) rootView.findViewById(R.id.layout2);
        labeledSwitch2Ussd = rootView.findViewById(R.id.switch2_ussd);
        labeledSwitchUssd = rootView.findViewById(R.id.switch1_ussd);



        MainTask.Title.setText("تغییر وضعیت دستی");


        List<String> spinnerArray =  new ArrayList<String>();
        // Each stored Klid row adds its mobile to the spinner, in listAll order. If there are no
        // rows, getSelectedItem later returns null, and the dial string then contains "null".
        List<Klid>KColid =  Klid.listAll(Klid.class);
        for (Klid c : KColid) {
            spinnerArray.add(c.mobile);
        }

        sp =   rootView.findViewById(R.id.spinner_ussd);

        // Each network call runs on a new thread so that it stays off the UI thread; the MainTask
        // flag is only set after sendToServer returns.
        labeledSwitchUssd.setOnToggledListener((toggleableView, isOn) -> {
            if (isOn) {
                new Thread(()->  {
                    sendToServer("26Zz");
                    MainTask.strReceivedCheck1 = true;
                }).start();

            } else {
                new Thread(()->  {
                    sendToServer("27Zz");
                    MainTask.strReceivedCheck1 = false;
                }).start();
            }
        });

        labeledSwitch2Ussd.setOnToggledListener((toggleableView, isOn) -> {
            if (isOn) {
                new Thread(()->  {
                    sendToServer("24Zz");
                    MainTask.strReceivedCheck2 = true;
                }).start();
            } else {
                new Thread(()->  {
                    sendToServer("25Zz");
                    MainTask.strReceivedCheck2 = false;
                }).start();
            }
        });




        ArrayAdapter<String> adapter = new ArrayAdapter<String>(MainTask.Instance,
                android.R.layout.simple_dropdown_item_1line, spinnerArray);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp.setAdapter(adapter);


        // The number is read once, while the spinner's first entry is selected; with no selection
        // listener, picking another number later does not change MobileUssd here.
        MainTask.MobileUssd  = (String) sp.getSelectedItem();
        callString = "*6655*51551*4*3*" + MainTask.MobileUssd + "*9#" ;


        // The shared list is cleared before ProductsMainProcess adds its three entries, so
        // creating the view again does not duplicate them.
        MainTask.Instance.chosenLessen.clear();


        Log.d("errror", String.valueOf(check));
        InitializeComponentUI(rootView);
        ProductsMainProcess();
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        // The page must be attached to a FragmentActivity, or this cast throws ClassCastException.
        myContext = (FragmentActivity) context;
        super.onAttach(context);
    }


    private void InitializeComponentUI(View rootView) {
        TitleTwo = (TextView) rootView.findViewById(R.id.kartak_suggest_shop_main_two_text);
        KartakSuggestShopRecyclerTwo = (RecyclerView) rootView.findViewById(R.id.kartak_suggest_shop_main_two);

        TitleOne = (TextView) rootView.findViewById(R.id.kartak_suggest_shop_main_one_text);
        KartakSuggestShopRecyclerOne = (RecyclerView) rootView.findViewById(R.id.kartak_suggest_shop_main_one);

    }

    /**
     * The three entries (ids 11, 12, 13, each with a caption and a drawable) are appended to
     * MainTask.Instance.chosenLessen, and that same list is shown in a two-column grid. Any
     * exception in either block is swallowed, so a failure leaves the grid partly or entirely
     * empty.
     */
    public void ProductsMainProcess() {

        try {
            GetDiscountedOffterForCtrl five = new GetDiscountedOffterForCtrl();
            five.caption = "تنظیمات اولیه";
            five.id = 11L;
            five.logo = R.drawable.settings;
            MainTask.Instance.chosenLessen.add(five);

            GetDiscountedOffterForCtrl first = new GetDiscountedOffterForCtrl();
            first.caption = "ساعت زمانبندی هفتگی";
            first.id = 12L;
            first.logo = R.drawable.stopwatch;
            MainTask.Instance.chosenLessen.add(first);

            GetDiscountedOffterForCtrl second = new GetDiscountedOffterForCtrl();
            second.caption = "ساعت زمانبندی نجومی";
            second.logo = R.drawable.stargazing;
            second.id = 13L;
            MainTask.Instance.chosenLessen.add(second);



        } catch (Exception ex) {

        }


        try {

            ArrayList<GetDiscountedOffterForCtrl> lessons = MainTask.Instance.chosenLessen;
            TitleOne.setText("تغییر وضعیت برنامه");
            KartakSuggestShopRecyclerOne.setHasFixedSize(true);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
            gridLayoutManager.onSaveInstanceState();

            boolean check = false;
            // The adapter is attached only when the list has entries and the recycler was found;
            // with the three entries above, the size test passes.
            check = lessons.size() > 0;
            check &= KartakSuggestShopRecyclerOne != null;

            if (check) {
                ProductItemListAdapter results_adapter = new ProductItemListAdapter(lessons);
                KartakSuggestShopRecyclerOne.setAdapter(results_adapter);
            }

            // The layout manager is set even when no adapter was attached.
            KartakSuggestShopRecyclerOne.setLayoutManager(gridLayoutManager);

        } catch (Exception ex){

        }


    }


    /**
     * The flag records that an OFFHOOK state came earlier, so that an IDLE ending a call can be
     * told apart from an IDLE with no call before it.
     */
    private class PhoneCallListener extends PhoneStateListener {
        private boolean isPhoneCalling = false;
        String LOG_TAG = "LOGGING 123";



        @Override
        public void onCallStateChanged (int state, String incomingNumber){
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
                // run when class initial and phone call ended,
                // need detect flag from OFFHOOK




                Log.i(LOG_TAG, "IDLE");


                // Only clears the flag and logs; nothing else is restarted here.
                if (isPhoneCalling) {
                    Log.i(LOG_TAG, "restart app");

                    // clean up flag
                    isPhoneCalling = false;


                }

            }
        }


    }

    /**
     * Sends cmd through the shared MainTask connection. In the callback, the dialog is hidden, the
     * reply's last character is dropped (a reply "NFx" becomes "NF"), and the rest is posted to
     * UIupdater. The reply must hold at least one character, or substring throws.
     */
    private void sendToServer(String cmd) {
        MainTask.connectWIthSocket.ConnectSocketWithParram5(MainTask.Instance, cmd, new RunningSocket() {
            @Override
            public void Run(String result) {
                SettingsMain.hideDilog();
                String status = result.substring(0, result.length() - 1);
                // The handler reads only obj, so the what and arg values have no effect there.
                UIupdater.obtainMessage(0, 0, -1, status).sendToTarget();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Asking for status each time the page resumes brings both switches in line with the
        // controller's current state.
        new Thread(() ->{
            sendToServer("28ZzUu");
        }).start();

    }

    @Override
    public void onPause() {
        super.onPause();
    }






}
