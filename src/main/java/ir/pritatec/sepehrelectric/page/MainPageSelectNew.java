/*
 * Builds a variant of the main menu fragment. onCreateView sets MainTask's shared title and header
 * logo and restores two switches from flags in MainTask. It then fills the shared
 * MainTask.Instance.chosenLessen list with tiles chosen by MainTask.vaziyathaftegi and shows them
 * in a two-column grid. No toggle listeners are attached, so the switches only show the stored
 * flags or what the static UIupdater handler is sent. UIupdater reaches the displayed fragment
 * through a static weak reference that onCreateView sets.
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

public class MainPageSelectNew extends Fragment
{

    /**
     * Root view created in onCreateView; InitializeComponentUI reads child views from it, so it is
     * null before onCreateView.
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
    public static int check=0;
    public Intent intentcall;
    private static final int REQUEST_PHONE_CALL = 1;

    /**
     * Weak reference to the fragment whose view was last created; onCreateView replaces it each
     * time.
     */
    private static WeakReference<MainPageSelectNew> weakInstance;



    /**
     * Returns the registered fragment while it is still reachable; otherwise it builds and
     * registers a fresh MainPageSelectNew whose switch fields are null, since onCreateView has not
     * run for it.
     */
    public static synchronized MainPageSelectNew GetInstance()
    {
        MainPageSelectNew obj = (weakInstance != null) ? weakInstance.get() : null;
        if (obj == null) weakInstance = new WeakReference<>(obj = new MainPageSelectNew());

        return obj;
    }

    // First character of the received status drives switch2, second drives switch1
    public static Handler UIupdater = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message message){
            // Worked example: "NY" sets switch2 on and switch1 off; "YN" does the reverse. A
            // one-character reply sets only the first check, and switch1 goes off. Exceptions are
            // swallowed, leaving the switches as they were.
            try{
                MainTask.strReceived = (String)message.obj;
                String status = MainTask.strReceived;

                if (status.startsWith("N")){
                    MainPageSelectNew.GetInstance().labeledSwitch2.setOn(true);
                }else{
                    MainPageSelectNew.GetInstance().labeledSwitch2.setOn(false);
                }
                if (status.startsWith("N",1)){
                    MainPageSelectNew.GetInstance().labeledSwitch.setOn(true);
                }else{
                    MainPageSelectNew.GetInstance().labeledSwitch.setOn(false);
                }
            }catch (Exception ignored){}

        }
    };


    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,final Bundle savedInstanceState)
    {
        // Set before the GetInstance calls below so they resolve to this fragment instead of
        // constructing another.
        weakInstance = new WeakReference<>(this);
        V = inflater.inflate(R.layout.fragment_home_page_two, container, false);

        LinearLayout layout1 = V.findViewById(R.id.layout1);
        LinearLayout layout2 = V.findViewById(R.id.layout2);
        labeledSwitch2=V.findViewById(R.id.switch2);
        labeledSwitch=V.findViewById(R.id.switch1);

        // Empties the list shared through MainTask.Instance so tiles from an earlier view or the
        // other menu fragment are not shown again.
        MainTask.Instance.chosenLessen.clear();

        // Writes into views owned by MainTask, so MainTask.Title and MainTask.ImageLogo must
        // already exist when this view is created.
        MainTask.Title.setText("ساعت فرمان بخاری هرماتیک نمونه نیرو");
        MainTask.ImageLogo.setImageResource(R.drawable.sepehr_electric_header);


        Log.d("errror",String.valueOf(check));

        // Copies the stored flags onto the switches; with no listeners attached, this sends
        // nothing.
        try{
            if (MainTask.strReceivedCheck2){
                MainPageSelectNew.GetInstance().labeledSwitch2.setOn(true);
            }else{
                MainPageSelectNew.GetInstance().labeledSwitch2.setOn(false);
            }
            if (MainTask.strReceivedCheck1){
                MainPageSelectNew.GetInstance().labeledSwitch.setOn(true);
            }else{
                MainPageSelectNew.GetInstance().labeledSwitch.setOn(false);
            }
        }catch (Exception ignored){}

        // Mode 1 adds tile ids 1 and 2, mode 2 adds three tiles with ids 21, 22 and 24, and mode 3
        // adds ids 1 and 3; each of these hides layout1 and layout2. Other values leave the list
        // empty and both layouts visible.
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
                tile1.id=21;
                tile1.logo= R.drawable.settings;
                MainTask.Instance.chosenLessen.add(tile1);

                GetDiscountedOffterForCtrl tile3 = new GetDiscountedOffterForCtrl();
                tile3.caption = "ساعت زمانبندی نجومی";
                tile3.logo = R.drawable.stargazing;
                tile3.id=22;
                MainTask.Instance.chosenLessen.add(tile3);

                GetDiscountedOffterForCtrl tile4 = new GetDiscountedOffterForCtrl();
                tile4.caption = "فرمان دستی";
                tile4.logo = R.drawable.displace;
                tile4.id=24;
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

        // Must run before ProductsMainProcess, which uses the title and grid found here.
        InitializeComponentUI();

        ProductsMainProcess();

        return V;

    }

    private void sendToServer(String s) {
        MainTask.connectWIthSocket.ConnectSocketWithParram5(MainTask.Instance, s, new RunningSocket() {
            @Override
            public void Run(String recivedFromServer) {
                SettingsMain.hideDilog();
                recivedFromServer= recivedFromServer.substring(0,recivedFromServer.length()-1);
            }
        });
    }


    @Override
    public void onAttach(Context context)
    {
        // Throws ClassCastException, before the base attach runs, when the host is not a
        // FragmentActivity.
        myContext = (FragmentActivity) context;
        super.onAttach(context);
    }


    /**
     * Finds the title and grid views; only the first pair is filled, by ProductsMainProcess.
     */
    private void InitializeComponentUI()
    {
        TitleTwo = V.findViewById(R.id.kartak_suggest_shop_main_two_text);
        KartakSuggestShopRecyclerTwo = V.findViewById(R.id.kartak_suggest_shop_main_two);
        TitleOne = V.findViewById(R.id.kartak_suggest_shop_main_one_text);
        KartakSuggestShopRecyclerOne = V.findViewById(R.id.kartak_suggest_shop_main_one);
    }

    /**
     * Binds the tile list to the first grid in two columns; mode 2's three tiles fill one full row
     * and half of a second. No adapter is set for an empty list, and any exception is swallowed.
     */
    public void ProductsMainProcess()
    {
        try
        {
            ArrayList<GetDiscountedOffterForCtrl> tiles = MainTask.Instance.chosenLessen;
            TitleOne.setText("ویژگی برنامه");

            KartakSuggestShopRecyclerOne.setHasFixedSize(true);
            // The span count of 2 is the number of tile columns.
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
     * Adds nothing beyond the base lifecycle; the view is rebuilt only in onCreateView.
     */
    @Override
    public void onResume() {
        super.onResume();
    }
}
