/*
 * Builds the app's main menu screen as a fragment. onCreateView inflates the layout and restores
 * two toggle switches from flags held in MainTask. It then fills the shared
 * MainTask.Instance.chosenLessen list with menu tiles chosen by MainTask.vaziyathaftegi and shows
 * them in a two-column grid. Toggling a switch sends a command string through
 * MainTask.connectWIthSocket on a background thread and records the new state in MainTask. Replies
 * come back through the static UIupdater handler on the main looper, which finds the displayed
 * fragment through GetInstance and sets both switches from the reply's first two characters.
 */
package ir.pritatec.sepehrelectric.page;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.angads25.toggle.widget.LabeledSwitch;

import ir.pritatec.sepehrelectric.MainTask;
import ir.pritatec.sepehrelectric.Model.GetDiscountedOffterForCtrl;
import ir.pritatec.sepehrelectric.R;
import ir.pritatec.sepehrelectric.arrayAdapter.ProductItemListAdapter;
import ir.pritatec.sepehrelectric.utilites.RunningSocket;
import ir.pritatec.sepehrelectric.utilites.SettingsMain;

import java.lang.ref.WeakReference;
import java.net.InetAddress;
import java.util.ArrayList;

public class MainPageSelect extends Fragment
{

    /**
     * Root view created in onCreateView; InitializeComponentUI looks up the grid and titles inside
     * it, so it is null until onCreateView has run.
     */
    View V;


    public Handler mainHandlerCategory = new Handler(Looper.getMainLooper());
    public Handler mainHandler = new Handler(Looper.getMainLooper());
    public RecyclerView KartakSuggestShopRecyclerOne;
    public RecyclerView KartakSuggestShopRecyclerTwo;
    public TextView TitleOne;
    public TextView TitleTwo;
    public FragmentActivity myContext;
    public LabeledSwitch labeledSwitch;
    public LabeledSwitch labeledSwitch2;
    public InetAddress serverAddress;
    /**
     * Static value that onCreateView only logs; nothing in this class assigns it.
     */
    public static int check=0;
    public Intent intentcall;
    private static final int REQUEST_PHONE_CALL = 1;

    /**
     * Weak, so the static slot does not by itself keep a destroyed fragment alive; onCreateView
     * overwrites it every time a view is created.
     */
    private static WeakReference<MainPageSelect> weakInstance;



    /**
     * Returns the fragment last registered by onCreateView while something else still holds it.
     * Once it has been collected, a new MainPageSelect is built and registered instead;
     * onCreateView has not run for that one, so its switch fields are null. Synchronized so two
     * callers cannot each build a separate replacement.
     */
    public static synchronized MainPageSelect GetInstance()
    {
        MainPageSelect obj = (weakInstance != null) ? weakInstance.get() : null;
        if (obj == null) weakInstance = new WeakReference<>(obj = new MainPageSelect());

        return obj;
    }

    // First character of the received status drives switch2, second drives switch1
    public static Handler UIupdater = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message message){
            // Worked example: a reply "NY" turns switch2 on and switch1 off. A one-character reply
            // "N" turns switch2 on, and startsWith at offset 1 returns false, so switch1 goes off
            // without throwing. A null obj throws here and is swallowed, leaving both switches
            // unchanged.
            try{
                MainTask.strReceived = (String)message.obj;
                String status = MainTask.strReceived;

                if (status.startsWith("N")){
                    MainPageSelect.GetInstance().labeledSwitch2.setOn(true);
                }else{
                    MainPageSelect.GetInstance().labeledSwitch2.setOn(false);
                }
                if (status.startsWith("N",1)){
                    MainPageSelect.GetInstance().labeledSwitch.setOn(true);
                }else{
                    MainPageSelect.GetInstance().labeledSwitch.setOn(false);
                }
            }catch (Exception ignored){}

        }
    };


    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,final Bundle savedInstanceState)
    {
        // Registered first so the GetInstance calls later in this method, and in UIupdater,
        // resolve to this fragment rather than creating a new one.
        weakInstance = new WeakReference<>(this);
        V = inflater.inflate(R.layout.fragment_home_page_two, container, false);

        LinearLayout layout1 = V.findViewById(R.id.layout1);
        LinearLayout layout2 = V.findViewById(R.id.layout2);
        labeledSwitch2=V.findViewById(R.id.switch2);
        labeledSwitch=V.findViewById(R.id.switch1);

             // The tile list lives on MainTask.Instance and outlives this view; clearing it first
             // keeps tiles from accumulating each time the view is recreated.
             MainTask.Instance.chosenLessen.clear();

        MainTask.Title.setText("ساعت فرمان هفتگی و نجومی");


        Log.d("errror",String.valueOf(check));

        try{
            // Restores the switches from the flags the toggle listeners last wrote. This runs
            // before the listeners are attached, so these setOn calls send nothing to the server.
            if (MainTask.strReceivedCheck2){
                MainPageSelect.GetInstance().labeledSwitch2.setOn(true);
            }else{
                MainPageSelect.GetInstance().labeledSwitch2.setOn(false);
            }
            if (MainTask.strReceivedCheck1){
                MainPageSelect.GetInstance().labeledSwitch.setOn(true);
            }else{
                MainPageSelect.GetInstance().labeledSwitch.setOn(false);
            }
        }catch (Exception ignored){}

        // Mode 1 adds tiles with ids 1 and 2, mode 2 adds ids 1, 2, 3 and 16, and mode 3 adds ids
        // 1 and 3; all three hide layout1 and layout2. Any other value leaves the list empty and
        // both layouts visible.
        if(MainTask.vaziyathaftegi==1){
            try{
                GetDiscountedOffterForCtrl tile1 = new GetDiscountedOffterForCtrl();
                tile1.caption = "تنظیمات اولیه";
                tile1.id=1;
                tile1.logo = R.drawable.settings;
                MainTask.Instance.chosenLessen.add(tile1);

                GetDiscountedOffterForCtrl tile2 = new GetDiscountedOffterForCtrl();
                tile2.caption = "ساعت زمانبندی هفتگی";
                tile2.id=2;
                tile2.logo = R.drawable.stopwatch;
                MainTask.Instance.chosenLessen.add(tile2);
            }catch (Exception ignored){}
            layout1.setVisibility(View.INVISIBLE);
            layout2.setVisibility(View.INVISIBLE);
        }else if (MainTask.vaziyathaftegi==2){
            layout1.setVisibility(View.INVISIBLE);
            layout2.setVisibility(View.INVISIBLE);
            try{
                GetDiscountedOffterForCtrl tile1 = new GetDiscountedOffterForCtrl();
                tile1.caption = "تنظیمات اولیه";
                tile1.id=1;
                tile1.logo= R.drawable.settings;
                MainTask.Instance.chosenLessen.add(tile1);

                GetDiscountedOffterForCtrl tile2 = new GetDiscountedOffterForCtrl();
                tile2.caption = "ساعت زمانبندی هفتگی";
                tile2.id=2;
                tile2.logo = R.drawable.stopwatch;
                MainTask.Instance.chosenLessen.add(tile2);

                GetDiscountedOffterForCtrl tile3 = new GetDiscountedOffterForCtrl();
                tile3.caption = "ساعت زمانبندی نجومی";
                tile3.logo = R.drawable.stargazing;
                tile3.id=3;
                MainTask.Instance.chosenLessen.add(tile3);

                GetDiscountedOffterForCtrl tile4 = new GetDiscountedOffterForCtrl();
                tile4.caption = "فرمان دستی";
                tile4.logo = R.drawable.displace;
                tile4.id=16;
                MainTask.Instance.chosenLessen.add(tile4);
            }catch (Exception ignored){}
        }else if (MainTask.vaziyathaftegi==3){
            layout1.setVisibility(View.INVISIBLE);
            layout2.setVisibility(View.INVISIBLE);
            try{
                GetDiscountedOffterForCtrl tile1 = new GetDiscountedOffterForCtrl();
                tile1.caption = "تنظیمات اولیه";
                tile1.id=1;
                tile1.logo = R.drawable.settings;
                MainTask.Instance.chosenLessen.add(tile1);

                GetDiscountedOffterForCtrl tile2 = new GetDiscountedOffterForCtrl();
                tile2.caption = "ساعت زمانبندی نجومی";
                tile2.id=3;
                tile2.logo = R.drawable.stargazing;
                MainTask.Instance.chosenLessen.add(tile2);
            }catch (Exception ignored){}
        }

        // Each toggle starts its own thread so the socket call stays off the main thread. The
        // MainTask flag is written only after sendToServer returns, and onCreateView reads it to
        // restore the switch the next time the view is built.
        labeledSwitch.setOnToggledListener((toggleableView, isOn) -> {
            if (isOn){
                (new Thread(() -> {
                    sendToServer("26Zz");
                    MainTask.strReceivedCheck1=true;
                })).start();
            }else {
                (new Thread(() -> {
                    sendToServer("27Zz");
                    MainTask.strReceivedCheck1=false;
                })).start();

            }
         });
        labeledSwitch2.setOnToggledListener((toggleableView, isOn) -> {
            if (isOn){
                (new Thread(() -> {
                    sendToServer("24Zz");
                    MainTask.strReceivedCheck2=true;
                })).start();
            }else {
                (new Thread(() -> {
                    sendToServer("25Zz");
                    MainTask.strReceivedCheck2=false;
                })).start();
            }
        });

        // Must come before ProductsMainProcess, which reads TitleOne and
        // KartakSuggestShopRecyclerOne assigned here.
        InitializeComponentUI();

        ProductsMainProcess();

        return V;

    }

    /**
     * Sends one command through the shared socket helper. The callback hides the progress dialog
     * first, then drops the reply's last character and hands the status to UIupdater. An empty
     * reply makes that substring throw after the dialog is already hidden.
     */
    private void sendToServer(String s) {
        MainTask.connectWIthSocket.ConnectSocketWithParram5(MainTask.Instance, s, new RunningSocket() {
            @Override
            public void Run(String recivedFromServer) {
                    SettingsMain.hideDilog();
                    recivedFromServer= recivedFromServer.substring(0,recivedFromServer.length()-1);
                    // handleMessage runs on the main looper, so the switches are updated on the UI
                    // thread whichever thread invoked this callback.
                    UIupdater.obtainMessage(0, 0, -1, recivedFromServer).sendToTarget();
            }
        });
    }


    @Override
    public void onAttach(Context context)
    {
        // A host that is not a FragmentActivity throws ClassCastException here, before
        // super.onAttach runs.
        myContext = (FragmentActivity) context;
        super.onAttach(context);
    }


    /**
     * Looks up the views ProductsMainProcess needs; the second title and grid are found too, but
     * nothing in this class fills them.
     */
    private void InitializeComponentUI()
    {
        TitleTwo = V.findViewById(R.id.kartak_suggest_shop_main_two_text);
        KartakSuggestShopRecyclerTwo = V.findViewById(R.id.kartak_suggest_shop_main_two);
        TitleOne = V.findViewById(R.id.kartak_suggest_shop_main_one_text);
        KartakSuggestShopRecyclerOne = V.findViewById(R.id.kartak_suggest_shop_main_one);
    }

    /**
     * Shows the chosenLessen tiles in the first grid: the four tiles of mode 2 form two rows of
     * two, and two tiles form one row. With an empty list no adapter is set, though the layout
     * manager still is. Any exception is swallowed, leaving the grid blank.
     */
    public void ProductsMainProcess()
    {
        try
        {
            ArrayList<GetDiscountedOffterForCtrl> tiles = MainTask.Instance.chosenLessen;


            TitleOne.setText("ویژگی برنامه");

            KartakSuggestShopRecyclerOne.setHasFixedSize(true);
            // The span count of 2 sets the number of tile columns.
            LinearLayoutManager SuggestShopLayoutManager = new GridLayoutManager(getActivity(), 2);// رو این عدد مهمه حواستون باشه
            SuggestShopLayoutManager.onSaveInstanceState();

            if (tiles.size() > 0 & KartakSuggestShopRecyclerOne != null)
            {
                ProductItemListAdapter SuggestShopKartakAdapter = new ProductItemListAdapter(tiles);
                KartakSuggestShopRecyclerOne.setAdapter(SuggestShopKartakAdapter);
            }
            KartakSuggestShopRecyclerOne.setLayoutManager(SuggestShopLayoutManager);


        }
        catch (Exception ignored){

        }

    }

    /**
     * Adds nothing to the base lifecycle; switch state is refreshed only in onCreateView and
     * through UIupdater.
     */
    @Override
    public void onResume() {
        super.onResume();
    }
}
