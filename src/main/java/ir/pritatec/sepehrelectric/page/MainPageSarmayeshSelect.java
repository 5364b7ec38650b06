/*
 * Builds a control screen from shared state in MainTask. onCreateView sets MainTask.Title, clears
 * and refills the shared tile list according to MainTask.vaziyathaftegi, restores the two switches
 * from the stored flags, and shows the tiles in a two-column grid. Toggling a switch sends a fixed
 * command through MainTask's socket helper on a new thread and records the new flag, and each
 * resume sends one more command the same way. The static UIupdater handler sets both switches from
 * the first two characters of a String it receives.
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

public class MainPageSarmayeshSelect extends Fragment {
    public LabeledSwitch labeledSwitch ,labeledSwitch2;

    public static int check =0;
    public Intent intentcall;
    public TextView TitleOne, TitleTwo;
    public RecyclerView KartakSuggestShopRecyclerOne, KartakSuggestShopRecyclerTwo;
    /**
     * Held weakly so the static UIupdater and the restore runnables reach the fragment whose view
     * was built last without keeping it alive.
     */
    private static WeakReference<MainPageSarmayeshSelect> weakInstance;

    private static final int REQUEST_PHONE_CALL = 1;

    View rootView;
    public InetAddress serverAddress;
    public FragmentActivity myContext ;
    public Handler mainHandlerCategory ;
    public Handler mainHandler ;


    public MainPageSarmayeshSelect() {

        mainHandlerCategory = new Handler(Looper.getMainLooper());
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Returns the registered fragment, or creates and registers a new one with no view when none
     * is stored or it has been collected.
     */
    public static synchronized MainPageSarmayeshSelect GetInstance() {
        MainPageSarmayeshSelect Instance = null;
        if (weakInstance != null) {
            Instance = weakInstance.get();
        }

        if (Instance == null) {
            Instance = new MainPageSarmayeshSelect();
            weakInstance = new WeakReference<>(Instance);
        }

        return Instance;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Registered first so GetInstance in this method, in UIupdater and in onResume returns
        // this fragment.
        weakInstance = new WeakReference<>(this);
        rootView = inflater.inflate(R.layout.fragment_home_page_sarmayesh, container, false);



        LinearLayout first = rootView.findViewById(R.id.layout1);
        LinearLayout second = rootView.findViewById(R.id.layout2);



        labeledSwitch2 = rootView.findViewById(R.id.switch2);
        labeledSwitch = rootView.findViewById(R.id.switch1);
        // The header is a shared view held by MainTask, not part of this layout, so this writes
        // outside the fragment.
        MainTask.Title.setText("کنترل سیستم سرمایش و روشنایی");
        // Cleared before refilling so a recreated view does not add each tile twice.
        MainTask.Instance.chosenLessen.clear();
        Log.d("errror", String.valueOf(check));

        try {
            // Restores the switches from the flags the toggle listeners last wrote. run() executes
            // immediately on this thread, before the listeners below are attached, and any
            // exception is swallowed.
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


        // Tile sets by mode: 1 gives ids 1 and 2; 2 gives ids 1, 19, 20 and 18 in that order; 3
        // gives ids 1 and 3. Every listed mode hides both layout1 and layout2. Any other value
        // adds no tiles and leaves both layouts as inflated.
        if(MainTask.vaziyathaftegi==1){
            try {
                GetDiscountedOffterForCtrl tile=new GetDiscountedOffterForCtrl();
                tile.caption="تنظیمات اولیه";
                tile.id=1;
                tile.logo=R.drawable.settings ;
                MainTask.Instance.chosenLessen.add(tile);
                 tile=new GetDiscountedOffterForCtrl();
                 tile.caption="ساعت زمانبندی خروجی 1";
                 tile.id=2;
                tile.logo=R.drawable.stopwatch ;
                MainTask.Instance.chosenLessen.add(tile);
            }catch (Exception e){}
            first.setVisibility(View.INVISIBLE);
            second.setVisibility(View.INVISIBLE);
        }
        else if(MainTask.vaziyathaftegi==2){
            try {
                GetDiscountedOffterForCtrl tile=new GetDiscountedOffterForCtrl();
                tile.caption="تنظیمات اولیه";
                tile.id=1;
                tile.logo=R.drawable.settings ;
                MainTask.Instance.chosenLessen.add(tile);

                 tile=new GetDiscountedOffterForCtrl();
                 tile.caption="ساعت زمانبندی خروجی 1";
                 tile.id=19;
                tile.logo=R.drawable.stopwatch ;
                MainTask.Instance.chosenLessen.add(tile);

                tile=new GetDiscountedOffterForCtrl();
                tile.caption="ساعت زمانبندی خروجی 2";
                tile.logo=R.drawable.stargazing ;
                tile.id=20;
                MainTask.Instance.chosenLessen.add(tile);

                 tile=new GetDiscountedOffterForCtrl();
                 tile.caption="فرمان دستی";
                 tile.logo=R.drawable.displace ;
                 tile.id=18;
                MainTask.Instance.chosenLessen.add(tile);

            }catch (Exception e){}
            first.setVisibility(View.INVISIBLE);
            second.setVisibility(View.INVISIBLE);

        }
        else if(MainTask.vaziyathaftegi==3) {
            first.setVisibility(View.INVISIBLE);
            second.setVisibility(View.INVISIBLE);
            try {
                GetDiscountedOffterForCtrl tile=new GetDiscountedOffterForCtrl();
                tile.caption="تنظیمات اولیه";
                tile.id=1;
                tile.logo=R.drawable.settings ;
                MainTask.Instance.chosenLessen.add(tile);

                tile=new GetDiscountedOffterForCtrl();
                tile.caption="ساعت زمانبندی خروجی 2";
                tile.id=3;
                tile.logo=R.drawable.stargazing ;
                MainTask.Instance.chosenLessen.add(tile);

            }catch (Exception e){}

        }

        // The command goes out on a new thread, keeping socket work off the main thread. The flag
        // is written on that thread after sendToServer returns, and onCreateView restores the
        // switch from it next time.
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

        // Needs the views found and the tile list filled, so these calls come last.
        InitializeComponentUI(rootView);
        ProductsMainProcess();
        return rootView;

    }

    /**
     * Receives a String in msg.obj on the main thread and stores it in MainTask.strReceived. It
     * then sets switch2 from the first character and switch1 from the second, each on only for
     * 'N'. For example "FN" turns switch2 off and switch1 on, and an empty string turns both off.
     * A null or non-String obj throws inside the try and changes nothing further.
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
     * Sends the command through ConnectSocketWithParram5 with a callback that hides the progress
     * dialog when a reply arrives.
     */
    private void sendToServer(String text) {
        MainTask.connectWIthSocket.ConnectSocketWithParram5(MainTask.Instance, text, new RunningSocket() {
            @Override
            public void Run(String response) {
                SettingsMain.hideDilog();

                response.substring(0, response.length() - 1);


            }
        });

    }


    @Override
    public void onAttach(Context context) {
        // The cast requires a FragmentActivity host; any other Context throws ClassCastException
        // before super.onAttach runs.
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
     * only when at least one tile exists, the layout manager is set either way, and any exception
     * is swallowed.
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
    public void onResume()
    {
        super.onResume();

        // Each resume sends a fixed command from a new thread. GetInstance returns this fragment
        // here because onCreateView registered it before the fragment could resume.
        new Thread(() -> {
            GetInstance().sendToServer("28ZzUu");
        }).start();
    }
}
