/*
 * Builds a control screen from shared state in MainTask. onCreateView clears and refills the
 * shared tile list according to MainTask.vaziyathaftegi, restores the two switches from the stored
 * flags, and shows the tiles in a two-column grid. Toggling a switch sends a fixed command through
 * MainTask's socket helper on a new thread and records the new flag. The reply, minus its last
 * character, goes to the static UIupdater handler, which sets both switches from its first two
 * characters. While its view exists the fragment listens to call state, and each time it pauses it
 * closes MainTask's socket.
 */
package ir.pritatec.sepehrelectric.page;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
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
import android.widget.LinearLayout;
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
import ir.pritatec.sepehrelectric.utilites.CommsThread_ghat_vasl;
import ir.pritatec.sepehrelectric.utilites.RunningSocket;
import ir.pritatec.sepehrelectric.utilites.SettingsMain;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.InetAddress;
import java.util.ArrayList;

public class MainPageMonthSelect extends Fragment {
    public LabeledSwitch labeledSwitch ,labeledSwitch2;

    /**
     * Only read, to be logged in onCreateView; nothing in this class changes it from 0.
     */
    public static int check =0;
    public Intent intentcall;
    public TextView TitleOne, TitleTwo;
    public RecyclerView KartakSuggestShopRecyclerOne, KartakSuggestShopRecyclerTwo;
    /**
     * Held weakly so static code (UIupdater and the switch restore runnables) can reach the
     * fragment whose view was built last without keeping it alive.
     */
    private static WeakReference<MainPageMonthSelect> weakInstance;

    private static final int REQUEST_PHONE_CALL = 1;

    View rootView;
    public InetAddress serverAddress;
    public CommsThread_ghat_vasl commsThread;
    public FragmentActivity myContext ;
    public Handler mainHandlerCategory ;
    public Handler mainHandler ;


    /**
     * Both handlers post to the main thread, and they exist from construction, so even an instance
     * made by GetInstance has them before any view is created.
     */
    public MainPageMonthSelect() {

        mainHandlerCategory = new Handler(Looper.getMainLooper());
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Returns the fragment last registered in weakInstance, or creates and registers a new one
     * when none was stored or it was collected. A newly created instance has no view, so its
     * switch fields stay null until onCreateView runs on it.
     */
    public static synchronized MainPageMonthSelect GetInstance() {
        MainPageMonthSelect Instance = null;
        if (weakInstance != null) {
            Instance = weakInstance.get();
        }

        if (Instance == null) {
            Instance = new MainPageMonthSelect();
            weakInstance = new WeakReference<>(Instance);
        }

        return Instance;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Registered before anything else so the GetInstance calls below, and later UIupdater
        // messages, reach this fragment rather than an older or fresh one.
        weakInstance = new WeakReference<>(this);
        rootView = inflater.inflate(R.layout.fragment_home_page_month, container, false);


        LinearLayout first = rootView.findViewById(R.id.layout1);
        LinearLayout second = rootView.findViewById(R.id.layout2);

        labeledSwitch2 = rootView.findViewById(R.id.switch2);
        labeledSwitch = rootView.findViewById(R.id.switch1);

        // The list is shared and refilled below; clearing it first stops a recreated view from
        // showing each tile twice.
        MainTask.Instance.chosenLessen.clear();
        Log.d("errror", String.valueOf(check));
        // Kept in a field so onDestroyView can unregister the very object registered here.
        phoneListener = new PhoneCallListener();
        TelephonyManager telephonyManager =(TelephonyManager) MainTask.Instance.getSystemService(Context.TELEPHONY_SERVICE);
        telephonyManager.listen(phoneListener,PhoneStateListener.LISTEN_CALL_STATE);
        try {
            // Restores each switch from the flag the toggle listeners last wrote. Runnable.run()
            // executes at once on the calling thread, and this happens before the toggle listeners
            // are attached below, so restoring never reaches them. Any exception, such as a
            // missing view, is swallowed.
            if (MainTask.strReceivedCheck2) {
                new Runnable() {
                    @Override
                    public void run() {
                        GetInstance().labeledSwitch2.setOn(true);
                    }
                }.run();

            } else {
                new Runnable() {
                    @Override
                    public void run() {
                        GetInstance().labeledSwitch2.setOn(false);
                    }
                }.run();

            }

            if (MainTask.strReceivedCheck1) {
                new Runnable() {
                    @Override
                    public void run() {
                        GetInstance().labeledSwitch.setOn(true);
                    }
                }.run();
            } else {
                new Runnable() {
                    @Override
                    public void run() {
                        GetInstance().labeledSwitch.setOn(false);
                    }
                }.run();

            }
        } catch (Exception e) {
        }
        // Tile sets by mode: 4 gives ids 1 and 4 with only layout1 shown; 5 gives ids 1, 4 and 5
        // with both shown; 6 gives ids 1 and 5 with only layout2 shown. Any other value adds no
        // tiles, so ProductsMainProcess sets no adapter, and leaves both layouts as inflated.
        if(MainTask.vaziyathaftegi==4){
            try {
                GetDiscountedOffterForCtrl tile=new GetDiscountedOffterForCtrl();
                tile.caption="تنظیمات اولیه";
                tile.id=1;
                tile.logo=R.drawable.settings ;
                MainTask.Instance.chosenLessen.add(tile);
                 // The variable is pointed at a fresh object, so each add stores a separate tile
                 // rather than the same one twice.
                 tile=new GetDiscountedOffterForCtrl();
                 tile.caption="ساعت زمانبندی ماهانه";
                 tile.id=4;
                tile.logo=R.drawable.stopwatch ;
                MainTask.Instance.chosenLessen.add(tile);
            }catch (Exception e){}
            first.setVisibility(View.VISIBLE);
            second.setVisibility(View.INVISIBLE);
        }
        else if(MainTask.vaziyathaftegi==5){
            try {
                GetDiscountedOffterForCtrl tile=new GetDiscountedOffterForCtrl();
                tile.caption="تنظیمات اولیه";
                tile.id=1;
                tile.logo=R.drawable.settings ;
                MainTask.Instance.chosenLessen.add(tile);

                 tile=new GetDiscountedOffterForCtrl();
                 tile.caption="ساعت زمانبندی ماهانه";
                 tile.id=4;
                tile.logo=R.drawable.stopwatch ;
                MainTask.Instance.chosenLessen.add(tile);

                tile=new GetDiscountedOffterForCtrl();
                tile.caption="ساعت زمانبندی نجومی";
                tile.logo=R.drawable.stargazing ;
                tile.id=5;
                MainTask.Instance.chosenLessen.add(tile);
            }catch (Exception e){}
            first.setVisibility(View.VISIBLE);
            second.setVisibility(View.VISIBLE);

        }
        else if(MainTask.vaziyathaftegi==6){
            first.setVisibility(View.INVISIBLE);
            second.setVisibility(View.VISIBLE);
            try {
                GetDiscountedOffterForCtrl tile=new GetDiscountedOffterForCtrl();
                tile.caption="تنظیمات اولیه";
                tile.id=1;
                tile.logo=R.drawable.settings ;
                MainTask.Instance.chosenLessen.add(tile);

                tile=new GetDiscountedOffterForCtrl();
                tile.caption="ساعت زمانبندی نجومی";
                tile.id=5;
                tile.logo=R.drawable.stargazing ;
                MainTask.Instance.chosenLessen.add(tile);
            }catch (Exception e){}
        }

        // Each change starts a new thread for the network call, keeping socket work off the main
        // thread. The flag is written on that worker thread after sendToServer returns, and it is
        // what onCreateView restores next time.
        labeledSwitch.setOnToggledListener((toggleableView, isOn) -> {
            if (isOn) {

                new Thread(() -> {

                    sendToServer("26Zz");
                    MainTask.strReceivedCheck1 = true;


                }).start();

            } else {


                new Thread(() -> {

                    sendToServer("27Zz");
                    MainTask.strReceivedCheck1 = false;

                }).start();
            }

        });

        labeledSwitch2.setOnToggledListener((toggleableView, isOn) -> {
            if (isOn) {

                new Thread(() -> {

                    sendToServer("24Zz");
                    MainTask.strReceivedCheck2 = true;

                }).start();
            } else {



                new Thread(() -> {

                    sendToServer("25Zz");
                    MainTask.strReceivedCheck2 = false;

                }).start();
            }
        });

        // Views must be looked up before ProductsMainProcess uses them, and the tile list must
        // already be filled above, so these two calls come last.
        InitializeComponentUI(rootView);
        ProductsMainProcess();

        return rootView;

    }

    /**
     * Runs on the main thread and receives the trimmed replies from sendToServer as msg.obj. It
     * stores the reply in MainTask.strReceived, then sets switch2 from the character at index 0
     * and switch1 from index 1, each on only for 'N'. For example "NF" turns switch2 on and
     * switch1 off, "N" does the same, and an empty string turns both off. A null or non-String obj
     * throws inside the try and changes nothing further.
     */
    public static Handler UIupdater = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            try {
                String val = (String) msg.obj;
                MainTask.strReceived = val;
                if (val.startsWith("N")) {
                    new Runnable() {
                        @Override
                        public void run() {
                            GetInstance().labeledSwitch2.setOn(true);
                        }
                    }.run();

                } else {
                    new Runnable() {
                        @Override
                        public void run() {
                            GetInstance().labeledSwitch2.setOn(false);
                        }
                    }.run();

                }

                // startsWith with offset 1 tests only the second character, and it returns false
                // when the string is shorter than two characters.
                if (val.startsWith("N", 1)) {
                    new Runnable() {
                        @Override
                        public void run() {
                            GetInstance().labeledSwitch.setOn(true);
                        }
                    }.run();

                } else {
                    new Runnable() {
                        @Override
                        public void run() {
                            GetInstance().labeledSwitch.setOn(false);
                        }
                    }.run();

                }
            } catch (Exception e) {
            }

        }
    };

    /**
     * Hands the command to MainTask's socket helper with a callback. The callback hides the
     * progress dialog, drops the reply's last character and posts the rest to UIupdater, so switch
     * changes happen on the main thread. For example a reply of "NNx" is posted as "NN". The reply
     * must have at least one character, since substring(0, length - 1) throws on an empty string.
     */
    private void sendToServer(String text) {
        MainTask.connectWIthSocket.ConnectSocketWithParram3(MainTask.Instance, text, new RunningSocket() {
            @Override
            public void Run(String response) {
                SettingsMain.hideDilog();

                String myString = response.substring(0, response.length() - 1);

                UIupdater.obtainMessage(0, 0, -1, myString).sendToTarget();

            }
        });

    }

    @Override
    public void onAttach(Context context) {
        // The cast requires the host to be a FragmentActivity; any other Context throws
        // ClassCastException here, before super.onAttach runs.
        myContext = (FragmentActivity) context;
        super.onAttach(context);
    }

    private void InitializeComponentUI(View view) {
        TitleTwo = (TextView) view.findViewById(R.id.kartak_suggest_shop_main_two_text);
        KartakSuggestShopRecyclerTwo = (RecyclerView) view.findViewById(R.id.kartak_suggest_shop_main_two);
        TitleOne = (TextView) view.findViewById(R.id.kartak_suggest_shop_main_one_text);
        KartakSuggestShopRecyclerOne = (RecyclerView) view.findViewById(R.id.kartak_suggest_shop_main_one);
    }


    /**
     * Binds the shared tile list to the first recycler as a two-column grid. An adapter is set
     * only when the list has at least one tile, while the layout manager is set either way. Any
     * exception, such as a view that was not found, is swallowed and leaves the grid as far as it
     * got.
     */
    public void ProductsMainProcess() {
        try {

            ArrayList<GetDiscountedOffterForCtrl> tiles = MainTask.Instance.chosenLessen;

            TitleOne.setText("ویژگی برنامه");

            KartakSuggestShopRecyclerOne.setHasFixedSize(true);



            GridLayoutManager MainLayoutmanagerOne = new GridLayoutManager(getActivity(), 2);

            MainLayoutmanagerOne.onSaveInstanceState();

            boolean hasTiles = tiles.size() > 0;


            boolean isValidState = hasTiles & (KartakSuggestShopRecyclerOne != null);

            if (isValidState) {

                ProductItemListAdapter mainProductListAdapter1 = new ProductItemListAdapter(tiles);
                KartakSuggestShopRecyclerOne.setAdapter(mainProductListAdapter1);

            }

            KartakSuggestShopRecyclerOne.setLayoutManager(MainLayoutmanagerOne);


        } catch (Exception ignored) {
        }


    }

    @Override
    public void onResume() {

        super.onResume();


    }


    /** Registered for call states while the view exists; onDestroyView unregisters it. */
    private PhoneCallListener phoneListener;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ((TelephonyManager) MainTask.Instance.getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneListener, PhoneStateListener.LISTEN_NONE);
    }

    @Override
    public void onPause() {

        super.onPause();

        // Closes MainTask's shared socket off the main thread each time the fragment pauses; the
        // pause goes on without waiting for the close to finish.
        new CloseSocketTask().execute();
    }

    //Close socket connection in the background

    private static class CloseSocketTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... sockets) {

            // Skips a null socket and ignores an IOException from close, so a failed close is
            // never reported.
            try {
                //Close socket connection
                if (MainTask.Instance.socket != null) {
                    MainTask.Instance.socket.close();
                }


            } catch (IOException ignored) {
            }


            return null;
        }
    }//end CloseSocketTask





    private class PhoneCallListener extends PhoneStateListener
    {

        /**
         * Set on OFFHOOK and cleared on the next IDLE. A call that rang but was never answered
         * leaves it false, so only an IDLE that follows OFFHOOK logs the restart line.
         */
        private boolean isPhoneCalling = false;

        String LOG_TAG = "LOGGING 123";

        @Override
        public void onCallStateChanged(int state, String incomingNumber)
        {

            if (TelephonyManager.CALL_STATE_RINGING == state)
            {
                // phone ringing
                Log.i(LOG_TAG, "RINGING, number: " + incomingNumber);
            }

            if (TelephonyManager.CALL_STATE_OFFHOOK == state)
            {
                // active
                Log.i(LOG_TAG, "OFFHOOK");

                isPhoneCalling = true;
            }

            if (TelephonyManager.CALL_STATE_IDLE == state)
            {
                // run when class initial and phone call ended,
                // need detect flag from CALL_STATE_OFFHOOK
                Log.i(LOG_TAG, "IDLE");

                if (isPhoneCalling)
                {

                    Log.i(LOG_TAG, "restart app");

                    // clear flag
                    isPhoneCalling = false;
                }

            }
        }
    }

    /**
     * Passes only the first byte array given to execute on to commsThread.write, on the AsyncTask
     * background thread.
     */
    private class WriteToServerTask extends AsyncTask<byte[], Void, Void> {


        @Override
        protected Void doInBackground(byte[]... params) {
            commsThread.write(params[0]);
            return null;
        }
    }

}
