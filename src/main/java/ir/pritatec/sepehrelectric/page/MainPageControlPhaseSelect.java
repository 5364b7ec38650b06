/*
 * Runs a phase-control screen that turns two switches into fixed command strings sent over
 * MainTask.connectWIthSocket, and shows each reply as switch states plus a list of fault labels.
 * onCreateView fills MainTask.Instance.chosenLessen with five tiles for a two-column grid and
 * restores both switches from MainTask flags. Each reply is kept in MainTask.TaskMainControlPhase,
 * and when it ends in "e" that suffix is cut off and the rest is posted to the static UIupdater.
 * UIupdater splits the text on "-" into three fields: two drive the switches and the third is
 * decoded bit by bit into fault text. The static handler reaches the live fragment only through
 * the static V, DisplayError and weakInstance, which onCreateView sets.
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
import ir.pritatec.sepehrelectric.utilites.CommsThread_ghat_vasl_control_phase;
import ir.pritatec.sepehrelectric.utilites.RunningSocket;

import java.lang.ref.WeakReference;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Locale;
import java.util.StringTokenizer;

/**
 * The static fields below are shared by every instance, so the last fragment to build its view
 * owns V and weakInstance.
 */
public class MainPageControlPhaseSelect extends Fragment {
    public Handler mainHandlerCategory = new Handler(Looper.getMainLooper());
    public Handler mainHandler = new Handler(Looper.getMainLooper());
    public FragmentActivity myContext;
    public InetAddress serverAddress;
    public static View V;
    public LabeledSwitch labeledSwitch;
    public LabeledSwitch labeledSwitch2;
    public RecyclerView KartakSuggestShopRecyclerOne;
    public RecyclerView KartakSuggestShopRecyclerTwo;
    public CommsThread_ghat_vasl_control_phase commsThread;
    public static int check = 0;
    /**
     * exit, input and error hold the three "-"-separated fields of the last parsed reply, and
     * finalStrReceived holds whichever field was read most recently.
     */
    public static String exit;
    public static String input;
    public static String error;
    public static String finalStrReceived = "nulled";
    public Intent intentcall;
    private static final int REQUEST_PHONE_CALL = 1;
    private static WeakReference<MainPageControlPhaseSelect> weakInstance;
    /**
     * Returns the weakly held fragment. If it was collected or never set, a new, unattached
     * fragment is created whose switch fields stay null until its own view is built.
     */
    public static synchronized MainPageControlPhaseSelect GetInstance() {
        MainPageControlPhaseSelect o = weakInstance != null ? weakInstance.get() : null;
        if (o == null) {
            o = new MainPageControlPhaseSelect();
            weakInstance = new WeakReference<>(o);
        }
        return o;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Points GetInstance() at this fragment so that later handler and lambda calls update the
        // switches that are actually shown.
        weakInstance = new WeakReference<>(this);
        V = inflater.inflate(R.layout.fragment_home_page_control_phase, container, false);
        LinearLayout layoutApp = V.findViewById(R.id.layout1);
        LinearLayout layoutComputer = V.findViewById(R.id.layout2);
        labeledSwitch2 = V.findViewById(R.id.switch2);
        labeledSwitch = V.findViewById(R.id.switch1);
        DisplayError = V.findViewById(R.id.error_display);

        // Cleared before the five tiles are added, so rebuilding the view does not add duplicate
        // tiles.
        MainTask.Instance.chosenLessen.clear();
        MainTask.Title.setText("کنترل فاز");
        DisplayError.setText(MainTask.faultText);

        try {
            // Switch states come from MainTask flags that the toggle listeners keep up to date.
            // The listeners are attached only further down, so restoring the switches here cannot
            // send commands.
            if (MainTask.strReceivedCheck2) {
                Runnable runnable = () -> GetInstance().labeledSwitch2.setOn(true);
                runnable.run();
            } else {
                Runnable runnable = () -> GetInstance().labeledSwitch2.setOn(false);
                runnable.run();
            }

            if (MainTask.strReceivedCheck1) {
                Runnable runnable = () -> GetInstance().labeledSwitch.setOn(true);
                runnable.run();
            } else {
                Runnable runnable = () -> GetInstance().labeledSwitch.setOn(false);
                runnable.run();
            }
        } catch (Throwable e) {
        }

        try {
            // Tiles get ids 6 to 10 with a caption and a drawable each, and are added in display
            // order.
            GetDiscountedOffterForCtrl voltageTile = new GetDiscountedOffterForCtrl();
            voltageTile.caption = "ولتاژ";
            voltageTile.id = 6;
            voltageTile.logo = R.drawable.high_voltage;

            MainTask.Instance.chosenLessen.add(voltageTile);

            GetDiscountedOffterForCtrl frequencyTile = new GetDiscountedOffterForCtrl();
            frequencyTile.caption = "فرکانس";
            frequencyTile.id = 7;
            frequencyTile.logo = R.drawable.heart_beat;
            MainTask.Instance.chosenLessen.add(frequencyTile);


            GetDiscountedOffterForCtrl displacementTile = new GetDiscountedOffterForCtrl();
            displacementTile.caption = "جابه جایی";
            displacementTile.logo = R.drawable.displace;
            displacementTile.id = 8;
            MainTask.Instance.chosenLessen.add(displacementTile);


            GetDiscountedOffterForCtrl asymmetryTile = new GetDiscountedOffterForCtrl();
            asymmetryTile.caption = "عدم تقارن";
            asymmetryTile.logo = R.drawable.balance;
            asymmetryTile.id = 9;
            MainTask.Instance.chosenLessen.add(asymmetryTile);

            GetDiscountedOffterForCtrl delayTile = new GetDiscountedOffterForCtrl();
            delayTile.caption = "تاخیر در قطع و وصل و استارت";
            delayTile.logo = R.drawable.clock;
            delayTile.id = 10;
            MainTask.Instance.chosenLessen.add(delayTile);

        } catch (Throwable e) {
        }


        // switch1 sends "26Zz" when on and "27Zz" when off, and switch2 sends "24Zz" and "25Zz".
        // Each also records its new state in the MainTask flag that onCreateView reads back.
        labeledSwitch.setOnToggledListener((toggleableView, isOn) -> {
            if (isOn) {
                sendToServer("26Zz");
                MainTask.strReceivedCheck1 = true;
            } else {
                sendToServer("27Zz");
                MainTask.strReceivedCheck1 = false;
            }
        });

        labeledSwitch2.setOnToggledListener((toggleableView, isOn) -> {
            if (isOn) {
                sendToServer("24Zz");
                MainTask.strReceivedCheck2 = true;
            } else {
                sendToServer("25Zz");
                MainTask.strReceivedCheck2 = false;
            }
        });

        InitializeComponentUI(V);
        ProductsMainProcess();

        // Replays a stored reply ending in "e": for example "1-0-5e" is saved back as "1-0-5" and
        // posted, so the same reply is not replayed again.
        if (MainTask.TaskMainControlPhase != null) {
            if (MainTask.TaskMainControlPhase.length() > 0 && MainTask.TaskMainControlPhase.substring(MainTask.TaskMainControlPhase.length() - 1).equals("e")) {
                MainTask.TaskMainControlPhase = MainTask.TaskMainControlPhase.substring(0, MainTask.TaskMainControlPhase.length() - 1);
                UIupdater.obtainMessage(0, 0, -1, MainTask.TaskMainControlPhase).sendToTarget();
            }
        }
        return V;
    }

    /**
     * Sets MainTask.change and sends the command through the shared socket helper. The callback
     * stores the raw reply, still ending in "e", so a later onCreateView or onResume shows it
     * again.
     */
    private void sendToServer(String string) {
        MainTask.change = true;
        MainTask.connectWIthSocket.ConnectSocketWithParram(MainTask.Instance, string, new RunningSocket() {
            @Override
            public void Run(String strReceived) {
                MainTask.TaskMainControlPhase = strReceived;

                Log.d("", strReceived);
                if (strReceived.substring(strReceived.length() - 1).equals("e")) {
                    String modifiedString = strReceived.substring(0, strReceived.length() - 1);
                    UIupdater.obtainMessage(0, 0, -1, modifiedString).sendToTarget();
                }

            }
        });
    }

    @Override
    public void onAttach(Context activity) {
        {
            // The host must be a FragmentActivity, or this cast throws.
            myContext = (FragmentActivity) activity;
            super.onAttach(activity);
        }
    }

    private void InitializeComponentUI(View V) {
        KartakSuggestShopRecyclerTwo = V.findViewById(R.id.kartak_suggest_shop_main_two);
        KartakSuggestShopRecyclerOne = V.findViewById(R.id.kartak_suggest_shop_main_one);

    }

    /**
     * Puts the tiles in a two-column grid. The adapter is set only when there are tiles, and any
     * exception is swallowed, leaving the grid empty.
     */
    public void ProductsMainProcess() {
        try {

            ArrayList<GetDiscountedOffterForCtrl> tiles = MainTask.Instance.chosenLessen;

            KartakSuggestShopRecyclerOne.setHasFixedSize(true);

            RecyclerView.LayoutManager layoutManager = new GridLayoutManager(this.getActivity(), 2);

            (layoutManager).onSaveInstanceState();


            if (((tiles.size() > 0) & (KartakSuggestShopRecyclerOne != null))) {

                ProductItemListAdapter productItemListAdapter = new ProductItemListAdapter(tiles);
                KartakSuggestShopRecyclerOne.setAdapter(productItemListAdapter);
            }
            KartakSuggestShopRecyclerOne.setLayoutManager(layoutManager);

        } catch (Throwable e) {

        }
    }

    public static TextView DisplayError;
    /**
     * Runs on the main looper. It expects text like "1-0-5": the first field sets switch2, the
     * second sets switch1, and the third is the fault code.
     */
    public static Handler UIupdater = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message inputMessage) {
            try {
                finalStrReceived = (String) inputMessage.obj;
                // All whitespace is removed before tokenizing, so " 1 - 0 - 5 " is read the same
                // as "1-0-5".
                finalStrReceived = finalStrReceived.trim().replaceAll("\\s", "");
                StringTokenizer st = new StringTokenizer(finalStrReceived);
                exit = st.nextToken("-");
                finalStrReceived = exit ;
                // This handler already runs on the UI thread, so runOnUiThread runs the lambda at
                // once. The second token is therefore consumed here, before the third is read
                // below. A field other than "0" or "1" leaves its switch unchanged.
                MainTask.Instance.runOnUiThread(() -> {
                    if (exit.equals("1")) {
                        GetInstance().labeledSwitch2.setOn(true);
                    } else if (exit.equals("0")) {
                        GetInstance().labeledSwitch2.setOn(false);
                    }
                    input = st.nextToken("-");
                    finalStrReceived = input;
                    if (input.equals( "1")){
                        GetInstance().labeledSwitch.setOn(true);
                    }else if (input.equals( "0")){
                        GetInstance().labeledSwitch.setOn(false);
                    }

                });

                error = st.nextToken("-");
                finalStrReceived = error;

                // The raw fault field is also published to MainTask.Error before it is decoded.
                MainTask.Error = error;

                // The binary digits are parsed as a decimal long so that %016d can left-pad them
                // to 16 characters. For example, 5 gives "101", which becomes "0000000000000101".
                String binaryDigits = Integer.toBinaryString(Integer.parseInt(finalStrReceived));

                // The error code is read as 16 bits; each bit group flags a fault
                String faults = "";
                long l = Long.parseLong(binaryDigits);
                String getAll = java.lang.String.format(Locale.US,"%016d", l);
                // Characters 0 to 2 flag neutral displacement, 3 neutral loss, 4 to 6 phase loss,
                // 7 displacement, 8 frequency, 9 to 11 undervoltage, 12 to 14 overvoltage and 15
                // asymmetry. For 5, characters 12 to 14 are "010" and character 15 is "1", so
                // overvoltage and asymmetry are added.
                String getInfo = getAll.substring(0, 3);

                if (!getInfo.equals("000"))
                    faults += " جابه جایی نول ";

                getInfo = getAll.substring(3, 4);
                if (getInfo.equals("1"))
                    faults += " قطع نول ";

                getInfo = getAll.substring(4, 7);
                if (!getInfo.equals("000"))
                    faults += " قطع فاز ";

                getInfo = getAll.substring(7, 8);
                if (getInfo.equals("1"))
                    faults += " جابه جایی ";

                getInfo = getAll.substring(8, 9);
                if (getInfo.equals("1"))
                    faults += "فرکانس ";

                getInfo = getAll.substring(9, 12);
                if (!getInfo.equals("000"))
                    faults += " کاهش ولتاژ ";

                getInfo = getAll.substring(12, 15);
                if (!getInfo.equals("000"))
                    faults += " افزایش ولتاژ ";

                getInfo = getAll.substring(15, 16);
                if (getInfo.equals("1"))
                    faults += " عدم تقارن ";

                // Only an all-zero code adds the no-fault label. The "error:" prefix is added in
                // every case.
                getInfo = getAll.substring(0, 16);
                if (getInfo.equals("0000000000000000"))
                    faults += " خطایی وجود ندارد ";
                faults = " خطا :" + faults;

                // Stored in MainTask, so onCreateView can show the last fault text after the view
                // is rebuilt.
                MainTask.faultText = faults;
                MainTask.Instance.runOnUiThread(() -> {
                    // The TextView is looked up again from the current V, because the view may
                    // have been rebuilt since DisplayError was last set. Any parse failure, such
                    // as fewer than three fields or a non-numeric code, is swallowed here, and
                    // fields read before the failure keep their new values.
                    DisplayError = V.findViewById(R.id.error_display);
                    DisplayError.setText(MainTask.faultText);
                });
            } catch (Throwable e) {

            }


        }
    };


    @Override
    public void onResume() {
        super.onResume();
        // Shows any pending stored reply first, then asks for fresh status with "28Zz". The reply
        // to that request comes back through sendToServer's callback into UIupdater.
        if (MainTask.TaskMainControlPhase != null) {
            if (MainTask.TaskMainControlPhase.length() > 0 && MainTask.TaskMainControlPhase.substring(MainTask.TaskMainControlPhase.length() - 1).equals("e")) {
                MainTask.TaskMainControlPhase = MainTask.TaskMainControlPhase.substring(0, MainTask.TaskMainControlPhase.length() - 1);
                UIupdater.obtainMessage(0, 0, -1, MainTask.TaskMainControlPhase).sendToTarget();

            }
        }
        GetInstance().sendToServer("28Zz");
    }

    @Override
    public void onPause() {
        super.onPause();
    }


}
