/*
 * Shows a control screen that fills a spinner with the mobile numbers of stored Klid records whose
 * web flag is 1. Its two buttons either dial a USSD-style string or place a plain call to the
 * selected number. The USSD string is a fixed prefix, then the selected number, then a final digit
 * picked from two USSD switches. Two other switches are restored from static MainTask flags and
 * write back to them, so their state survives view recreation. Each onCreateView also rebuilds
 * MainTask.Instance.chosenLessen with five tiles and shows them in a two-column grid. A weak
 * static reference lets GetInstance hand back the fragment currently on screen.
 */
package ir.pritatec.sepehrelectric.page;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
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

public class MainPageWebSelect extends Fragment {

    /**
     * Request code passed to requestPermissions when either call button finds CALL_PHONE not
     * granted.
     */
    private static final int REQUEST_PHONE_CALL = 1;
    public InetAddress serverAddress;
    View V;
    public Handler mainHandlerCategory = new Handler(Looper.getMainLooper());
    public FragmentActivity myContext;

    /**
     * Held weakly so the static field does not keep a destroyed fragment alive; once it is
     * collected, GetInstance builds a new one.
     */
    private static WeakReference<MainPageWebSelect> weakInstance = null;

    public TextView TitleTwo;
    public RecyclerView KartakSuggestShopRecyclerTwo;
    public TextView TitleOne;
    public RecyclerView KartakSuggestShopRecyclerOne;
    public CommsThread_ghat_vasl commsThread ;
    public LabeledSwitch labeledSwitch;
    public LabeledSwitch labeledSwitch2 ;
    public LabeledSwitch labeledSwitch2Ussd;
    public LabeledSwitch labeledSwitchUssd;
    /**
     * The initializer reads MainTask.MobileUssd when the fragment is constructed and ends with
     * digit 9, the same digit as both USSD switches on; onCreateView overwrites it.
     */
    public String callString = "*6655*51551*4*3*" + MainTask.MobileUssd + "*9#";
    /**
     * Static value that is only written to the log in onCreateView.
     */
    public static int check;
    /**
     * Returns the fragment still held by weakInstance, or creates and registers a new one;
     * synchronized so two concurrent first callers cannot each create an instance.
     */
    public static synchronized MainPageWebSelect GetInstance() {
        MainPageWebSelect inst = weakInstance != null ? weakInstance.get() : null;
        if (inst == null) {
            inst = new MainPageWebSelect();
            weakInstance = new WeakReference<>(inst);
        }
        return inst;
    }

    public Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Re-registering here makes GetInstance return the fragment the system is actually
        // showing, which the switch restore further down depends on.
        weakInstance = new WeakReference<>(this);
        V = inflater.inflate(R.layout.fragment_home_page_web, container, false);
        labeledSwitch2 = V.findViewById(R.id.switch2);
        labeledSwitch = V.findViewById(R.id.switch1);
        labeledSwitch2Ussd = V.findViewById(R.id.switch2_ussd);
        labeledSwitchUssd = V.findViewById(R.id.switch1_ussd);

        MainTask.Title.setText("ساعت فرمان اینترنتی");
        List<String> mobiles = new ArrayList<>();
        // Every Klid row is loaded; numbers keep listAll order in the spinner, and a number stored
        // on two web rows appears twice.
        List<Klid> klids = Klid.listAll(Klid.class);
        for (Klid c : klids) {
            if (c.web == 1) {
                mobiles.add(c.mobile);
            }
        }
        // With no numbers, the dialog offers to open the profile page, but the screen is still
        // built; the spinner stays empty and getSelectedItem returns null.
        if (mobiles.isEmpty()) {
            // myContext is set in onAttach, which runs before onCreateView.
            new AlertDialog.Builder(myContext)
                    .setTitle("شماره موبایل")
                    .setMessage("لطفا در بخش پروفایل رفته و شماره موبایل خود را ذخیره کنید")
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            Utilities.changeFragment(MainTask.Instance, CreatKlidPage.GetInstance());

                        }
                    })

                    .setNegativeButton(android.R.string.no, null).setIcon(android.R.drawable.ic_dialog_alert).show();
        }
        Spinner spin = (Spinner) V.findViewById(R.id.spinner);
        // The adapter uses MainTask.Instance as its context rather than this fragment's activity.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(MainTask.Instance, android.R.layout.simple_dropdown_item_1line, mobiles);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spin.setAdapter(adapter);
        Button button = (Button) V.findViewById(R.id.call);
        button.setOnClickListener(v -> {
            MainTask.MobileUssd = (String) spin.getSelectedItem();
            // Final digit mapping: both USSD switches on gives 9, first on and second off gives 6,
            // first off and second on gives 7, both off gives 8; for example first on, second off
            // yields the prefix, the number, then *6#.
            callString = "*6655*51551*4*3*" + MainTask.MobileUssd + "*" + (labeledSwitchUssd.isOn() ? (labeledSwitch2Ussd.isOn() ? 9 : 6) : (labeledSwitch2Ussd.isOn() ? 7 : 8)) + "#";
            new Thread(() -> {
                // callString is built at click time from the selection and the switches. When
                // permission is missing, no call is placed and the user must press again after
                // granting it.
                Intent intent = new Intent(Intent.ACTION_CALL, Utilities.ussdToCallableUri(callString));
                // Runtime permission checks apply only from API 23; older versions grant
                // CALL_PHONE at install, so the intent is started directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ContextCompat.checkSelfPermission(MainTask.Instance, Manifest.permission.CALL_PHONE)
                            != PackageManager.PERMISSION_GRANTED) {
                        // Permission is not granted
                        ActivityCompat.requestPermissions(MainTask.Instance,
                                new String[]{Manifest.permission.CALL_PHONE},
                                REQUEST_PHONE_CALL);

                    } else {
                        startActivity(intent);
                    }
                } else {
                    startActivity(intent);
                }

            }).start();

        });
        // Second button places an ordinary tel: call to the selected number instead of dialing the
        // USSD string.
        Button button1 = (Button) V.findViewById(R.id.call2);
        // Gives MobileUssd and callString values from the initially selected item before any click
        // or toggle, using digit 9.
        MainTask.MobileUssd = (String) spin.getSelectedItem();
        callString = "*6655*51551*4*3*" + MainTask.MobileUssd + "*9#";
        button1.setOnClickListener(v -> {
            new Thread(() -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ContextCompat.checkSelfPermission(MainTask.Instance, Manifest.permission.CALL_PHONE)
                            != PackageManager.PERMISSION_GRANTED) {
                        // Permission is not granted
                        ActivityCompat.requestPermissions(MainTask.Instance,
                                new String[]{Manifest.permission.CALL_PHONE},
                                REQUEST_PHONE_CALL);

                    } else {
                        // This reads the spinner at click time, so it follows the current
                        // selection.
                        String call2 = (String) spin.getSelectedItem();
                        Intent intent2 = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + call2));
                        startActivity(intent2);
                    }
                } else {
                    String call2 = (String) spin.getSelectedItem();
                    Intent intent2 = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + call2));
                    startActivity(intent2);
                }

            }).start();

        });

        // The shared tile list is emptied before ProductsMainProcess appends to it, so a recreated
        // view does not show the tiles twice.
        MainTask.Instance.chosenLessen.clear();
        Log.d("errror",String.valueOf(check));


            // Any exception during the restore is ignored, leaving the switches in their layout
            // state.
            try {
                // Restores the two switches from the MainTask flags. The listeners are attached
                // only afterwards, so the restore cannot trigger them. This goes through
                // GetInstance(), which holds this fragment since the start of onCreateView.
                if (MainTask.strReceivedCheck2) {
                    ((Runnable) () -> MainPageWebSelect.GetInstance().labeledSwitch2.setOn(true)).run();
                } else {
                    ((Runnable) () -> MainPageWebSelect.GetInstance().labeledSwitch2.setOn(false)).run();
                }
                if (MainTask.strReceivedCheck1) {
                    ((Runnable) () -> MainPageWebSelect.GetInstance().labeledSwitch.setOn(true)).run();
                } else {
                    ((Runnable) () -> MainPageWebSelect.GetInstance().labeledSwitch.setOn(false)).run();
                }
            } catch (Exception e) {

            }

        // Each toggle writes MainTask.strReceivedCheck1 on a new thread; the restore above reads
        // it the next time the view is created.
        labeledSwitch.setOnToggledListener((toggleableView, isOn) -> {
            if (isOn) {
                (new Thread(() -> MainTask.strReceivedCheck1 = true)).start();

            } else {
                (new Thread(() -> MainTask.strReceivedCheck1 = false)).start();

            }
        });
        // Same pattern as the first switch, backed by MainTask.strReceivedCheck2.
        labeledSwitch2.setOnToggledListener((toggleableView, isOn) -> {
            if (isOn) {
                (new Thread(() -> MainTask.strReceivedCheck2 = true)).start();

            } else {

                (new Thread(() -> MainTask.strReceivedCheck2 = false)).start();
            }
        });


        // Recomputes callString from this switch's new state and the current state of
        // labeledSwitch2Ussd, using the same digit mapping as the call button, which rebuilds the
        // string again on click.
        labeledSwitchUssd.setOnToggledListener((view, isOn) -> {
            if (isOn) {
                new Thread(() -> {

                    if (labeledSwitch2Ussd.isOn()) {
                        callString = "*6655*51551*4*3*" + MainTask.MobileUssd + "*9#";
                    } else {
                        callString = "*6655*51551*4*3*" + MainTask.MobileUssd + "*6#";
                    }
                }).start();
            } else {
                new Thread(() -> {

                    if (labeledSwitch2Ussd.isOn()) {
                        callString = "*6655*51551*4*3*" + MainTask.MobileUssd + "*7#";
                    } else {
                        callString = "*6655*51551*4*3*" + MainTask.MobileUssd + "*8#";
                    }
                }).start();
            }
        });
        // Mirror of the listener above; turning this switch on while labeledSwitchUssd is off
        // gives digit 7, turning it off while labeledSwitchUssd is on gives 6.
        labeledSwitch2Ussd.setOnToggledListener((view, isOn) -> {
            if (isOn) {
                new Thread(() -> {
                    if (labeledSwitchUssd.isOn()) {
                        callString = "*6655*51551*4*3*" + MainTask.MobileUssd + "*9#";
                    } else {
                        callString = "*6655*51551*4*3*" + MainTask.MobileUssd + "*7#";
                    }
                }).start();
            } else {
                new Thread(() -> {
                    if (labeledSwitchUssd.isOn()) {
                        callString = "*6655*51551*4*3*" + MainTask.MobileUssd + "*6#";
                    } else {
                        callString = "*6655*51551*4*3*" + MainTask.MobileUssd + "*8#";
                    }
                }).start();
            }
        });




        // Must run before ProductsMainProcess, which writes to TitleOne and
        // KartakSuggestShopRecyclerOne found here.
        InitializeComponentUI(V);
        ProductsMainProcess();



        return (V);
    }

    @Override
    public void onAttach(Context context) {
        // The cast throws ClassCastException if the host is not a FragmentActivity; it is stored
        // before super so it is ready for onCreateView.
        myContext = (FragmentActivity) context;
        super.onAttach(context);
    }

    /**
     * Looks up the title views and grid containers by id in the inflated layout and stores them in
     * the public fields.
     */
    private void InitializeComponentUI(View V) {
        TitleTwo = (TextView) V.findViewById(R.id.kartak_suggest_shop_main_two_text);
        KartakSuggestShopRecyclerTwo = (RecyclerView) V.findViewById(R.id.kartak_suggest_shop_main_two);
        TitleOne = (TextView) V.findViewById(R.id.kartak_suggest_shop_main_one_text);
        KartakSuggestShopRecyclerOne = (RecyclerView) V.findViewById(R.id.kartak_suggest_shop_main_one);
    }

    /**
     * Appends five fixed tiles to MainTask.Instance.chosenLessen, each with a caption, an id and a
     * drawable, then binds that list to the first grid.
     */
    public void ProductsMainProcess() {


        try {
            // Entry order decides grid order. The ids are 11, 13 (weekly), 12 (astronomical), 15 and 17.
            GetDiscountedOffterForCtrl ControllerMood1 = new GetDiscountedOffterForCtrl();
            ControllerMood1.caption = "تنظیمات اولیه";
            ControllerMood1.id = 11;
            ControllerMood1.logo = R.drawable.settings;
            MainTask.Instance.chosenLessen.add(ControllerMood1);
            GetDiscountedOffterForCtrl ControllerMood2 = new GetDiscountedOffterForCtrl();
            ControllerMood2.caption = "ساعت زمانبندی هفتگی";
            ControllerMood2.id = 13;
            ControllerMood2.logo = R.drawable.stopwatch;
            MainTask.Instance.chosenLessen.add(ControllerMood2);
            GetDiscountedOffterForCtrl ControllerMood3 = new GetDiscountedOffterForCtrl();
            ControllerMood3.caption = "ساعت زمانبندی نجومی";
            ControllerMood3.logo = R.drawable.stargazing;
            ControllerMood3.id = 12;
            MainTask.Instance.chosenLessen.add(ControllerMood3);
            GetDiscountedOffterForCtrl ControllerMood5 = new GetDiscountedOffterForCtrl();
            ControllerMood5.caption = "فرمان دستی";
            ControllerMood5.logo = R.drawable.displace;
            ControllerMood5.id = 15;
            MainTask.Instance.chosenLessen.add(ControllerMood5);
            GetDiscountedOffterForCtrl ControllerMood6 = new GetDiscountedOffterForCtrl();
            ControllerMood6.caption = "اخرین وضعیت دستگاه";
            ControllerMood6.logo = R.drawable.stopwatch2;
            ControllerMood6.id = 17;
            MainTask.Instance.chosenLessen.add(ControllerMood6);

        } catch (Exception e) {

        }
        try {

            // This is the shared list itself, not a copy, so the adapter reflects later changes to
            // chosenLessen.
            ArrayList<GetDiscountedOffterForCtrl> tiles = MainTask.Instance.chosenLessen;

            TitleOne.setText("ویژگی برنامه");

            KartakSuggestShopRecyclerOne.setHasFixedSize(true);
            // Span count 2: the five tiles fill three rows, the last row holding one tile.
            GridLayoutManager GridLayoutManager1 = new GridLayoutManager(getActivity(), 2);
            GridLayoutManager1.onSaveInstanceState();
            boolean hasTiles = tiles.size() > 0;
            boolean CheckRecyCler = (KartakSuggestShopRecyclerOne != null);

            // Both operands are already computed booleans, so the non-short-circuit & gives the
            // same result as &&; with no tiles no adapter is attached, while the layout manager
            // below is set either way.
            if ((hasTiles & CheckRecyCler)) {
                ProductItemListAdapter tilesAdapter = new ProductItemListAdapter(tiles);
                KartakSuggestShopRecyclerOne.setAdapter(tilesAdapter);
            }
            // Any exception while binding is caught and ignored, leaving the grid without content.
            KartakSuggestShopRecyclerOne.setLayoutManager(GridLayoutManager1);
            }catch (Exception e){
        }


    }


    /**
     * Only calls through to the superclass; no state is refreshed on resume.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Only calls through to the superclass; switch flags are already written on every toggle, so
     * nothing is saved here.
     */
    @Override
    public void onPause() {
        super.onPause();

    }


}
