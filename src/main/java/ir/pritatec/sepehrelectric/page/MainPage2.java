/*
 * Fragment that lists the user's activated products in a two-column grid and also carries the
 * socket send and receive paths for a device. On its first view with no Version=9 product rows it
 * shows the empty layout and stores inactive seed rows; later views list only rows with Active=1.
 * sendToServer connects the socket shared through MainTask.Instance, starts a
 * CommsThread_Check_wifi on it and hands the bytes to an AsyncTask that writes through that
 * thread. The static UIupdater handler reads replies into MainTask's static fields and opens a
 * selection page chosen by MainTask.vaziyathaftegi. The field commsThread must be set before the
 * write task runs, because the task reads it at run time.
 */
package ir.pritatec.sepehrelectric.page;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import ir.pritatec.sepehrelectric.G;
import ir.pritatec.sepehrelectric.MainTask;
import ir.pritatec.sepehrelectric.R;
import ir.pritatec.sepehrelectric.arrayAdapter.ProductItemAdapter;
import ir.pritatec.sepehrelectric.db.Product;
import ir.pritatec.sepehrelectric.utilites.Addresses;
import ir.pritatec.sepehrelectric.utilites.CommsThread_Check_wifi;
import ir.pritatec.sepehrelectric.utilites.SettingsMain;
import ir.pritatec.sepehrelectric.utilites.Utilities;

import java.lang.ref.WeakReference;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import smartdevelop.ir.eram.showcaseviewlib.GuideView;
import smartdevelop.ir.eram.showcaseviewlib.config.DismissType;

public class MainPage2 extends Fragment {

    /**
     * Held weakly, so the cached fragment can be collected once nothing else refers to it;
     * GetInstance then builds a new one.
     */
    private static WeakReference<MainPage2> weakInstance = null;
    public FragmentActivity myContext;
    public InetAddress serverAddress;
    public FloatingActionButton Pluse;
    public Handler mainHandlerCategory = new Handler(Looper.getMainLooper());
    public CommsThread_Check_wifi commsThread;
    public TextView WF, TitleTwo, TitleOne;
    public RecyclerView KartakSuggestShopRecyclerTwo, KartakSuggestShopRecyclerOne;
    View rootView;

    /**
     * Synchronized, so two callers racing on a cleared reference get the same new fragment rather
     * than two.
     */
    public static synchronized MainPage2 GetInstance() {
        MainPage2 result = (weakInstance != null ? weakInstance.get() : null);
        if (result == null) {
            result = new MainPage2();
            weakInstance = new WeakReference<>(result);
        }
        return result;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Every Version=9 row is counted here, whatever its Active value, so seeding happens only
        // while none exist at all.
        List<Product> pr2 = Product.find(Product.class, "Version=9");
        MainTask.Title.setText("محصولات");
        MainTask.ImageLogo.setImageResource(R.drawable.logo);

        // No Version=9 rows yet: the empty layout is shown and the inactive seed products are
        // stored, so later views take the else branch. Save failures are ignored, and seeding is
        // tried again on the next view creation.
        if (pr2.isEmpty()) {
            rootView = inflater.inflate(R.layout.listview_empty, container, false);

                try {
                    Product pro = new Product();
                    pro.name = "ساعت فرمان هفتگی و نجومی";
                    pro.ProductID = 2L;
                    pro.Active = 0;
                    pro.Version = 9;
                    pro.save();
                    Product pro2 = new Product();
                    pro2.name = "ساعت فرمان بخاری هرماتیک برند نمونه";
                    pro2.ProductID = 10L;
                    pro2.Number = (long) R.drawable.simactive;
                    pro2.Active = 0;
                    pro2.Version = 9;
                    pro2.save();
                    // The other products, each named as its page or its tiles name it.
                    long[] ids = {1, 3, 4, 5, 6, 7, 8, 9};
                    String[] names = {"ساعت فرمان هفتگی", "ساعت فرمان نجومی", "ساعت زمانبندی ماهانه",
                            "ساعت زمانبندی ماهانه و نجومی", "ساعت زمانبندی نجومی", "کنترل فاز",
                            "کنترل از راه دور", "ساعت فرمان اینترنتی"};
                    for (int i = 0; i < ids.length; i++) {
                        Product other = new Product();
                        other.name = names[i];
                        other.ProductID = ids[i];
                        other.Active = 0;
                        other.Version = 9;
                        other.save();
                    }
                } catch (Exception ignored) {
                }


        } else {
            // Only activated rows are listed; when every seeded row is still inactive, the empty
            // layout is used again.
            List<Product> pro = Product.find(Product.class, "Version=9 AND Active=1 ");
            if (pro.isEmpty()) {
                rootView = inflater.inflate(R.layout.listview_empty, container, false);
            } else {
                rootView = inflater.inflate(R.layout.fragment_home, container, false);
                InitializeComponentUI(rootView);
                ProductsMainProcess(pro);
            }

        }

        // Both layouts need a view with id add: findViewById would otherwise return null, and
        // setOnClickListener would throw.
        Pluse = rootView.findViewById(R.id.add);
        Pluse.setOnClickListener(view -> Utilities.changeFragment(requireActivity(), SelectProductPage.GetInstance()));
        // The guide is shown on each view creation until the user dismisses it by touching
        // outside. The listener then stores true, and it is not shown again.
        Boolean ifDueHelpPageIsShown = FastSave.getInstance().getBoolean("help", false);
        if (!ifDueHelpPageIsShown) {
            new GuideView.Builder(getActivity())
                    .setContentText("شما میتوانید محصولات خریداری شده را از این قسمت اضافه کنید")
                    .setTargetView(Pluse)
                    .setDismissType(DismissType.outside)
                    .setGuideListener(view -> FastSave.getInstance().saveBoolean("help", true))
                    .build()
                    .show();
        }
        return rootView;
    }

    /**
     * Runs on the main looper. It expects arg1 to hold the count of valid bytes and obj a byte
     * array. Any exception, including a cast failure, skips everything left, hideDilog included.
     */
    @SuppressLint("HandlerLeak")
    public static Handler UIupdater = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            try {
                int length = msg.arg1;
                byte[] readBuf = (byte[]) msg.obj;
                // strIncom covers the whole buffer, while strReceived is cut to arg1 characters.
                // That equals the byte count only for single-byte text, and a length beyond the
                // string throws.
                String strIncom = new String(readBuf);
                MainTask.strReceived = new String(readBuf);
                MainTask.strReceived = MainTask.strReceived.substring(0, length);
                // Mode 7 is the phase-control reply. It is split on '-' after all whitespace is
                // removed: "true - false - E1" gives check2=true, check1=false and Error="E1".
                // With fewer than three tokens the tokenizer throws, and neither the page change
                // nor the StatusControl reset happens.
                if (MainTask.vaziyathaftegi == 7) {
                    strIncom = strIncom.trim().replaceAll("\\s", "");
                    StringTokenizer st = new StringTokenizer(strIncom);
                    try {
                        MainTask.strReceivedCheck2 = Boolean.parseBoolean(st.nextToken("-"));
                        MainTask.strReceivedCheck1 = Boolean.parseBoolean(st.nextToken("-"));
                        MainTask.Error = st.nextToken("-");

                        Utilities.changeFragment(MainTask.Instance, MainPageControlPhaseSelect.GetInstance());
                        MainTask.StatusControl = 0;
                    } catch (Exception ignored) {
                    }

                } else {
                    try {
                        // In every other mode the first two characters are flags: a reply "NY"
                        // gives check2=true and check1=false, with index 1 checked by
                        // startsWith("N", 1).
                        MainTask.strReceivedCheck2 = MainTask.strReceived.startsWith("N");
                        MainTask.strReceivedCheck1 = MainTask.strReceived.startsWith("N", 1);
                    } catch (Exception ignored) {
                    }

                    // A non-empty reply is first posted to MainPageSelect's own handler and then
                    // that page is opened, so an already shown page also receives it.
                    if(!strIncom.isEmpty()){
                        // The page may be shown already (product 2 opens it first): its switches take the reply.
                        MainPageSelect.UIupdater.obtainMessage(0, MainTask.strReceived).sendToTarget();
                        Utilities.changeFragment(MainTask.Instance, MainPageSelect.GetInstance());
                    }

                }
                SettingsMain.hideDilog();
            } catch (Exception ignored) {
            }
        }
    };


    @Override
    public void onAttach(@NonNull Context context) {
        // The cast requires the host to be a FragmentActivity; any other Context throws
        // ClassCastException here.
        myContext = (FragmentActivity) context;
        super.onAttach(context);
    }

    /**
     * Called only for the fragment_home layout. With listview_empty these fields stay null.
     */
    private void InitializeComponentUI(View view) {
        WF = view.findViewById(R.id.wifi_status);
        TitleTwo = view.findViewById(R.id.kartak_suggest_shop_main_two_text);
        KartakSuggestShopRecyclerTwo = view.findViewById(R.id.kartak_suggest_shop_main_two);
        TitleOne = view.findViewById(R.id.kartak_suggest_shop_main_one_text);
        KartakSuggestShopRecyclerOne = view.findViewById(R.id.kartak_suggest_shop_main_one);

    }


    /**
     * Every failure is swallowed. In particular, the cast to ArrayList succeeds only if the list
     * is an ArrayList; otherwise no adapter and no layout manager are set.
     */
    public void ProductsMainProcess(List<Product> total) {
        try {
            if (!total.isEmpty()) {
                TitleOne.setText("محصولات");
                KartakSuggestShopRecyclerOne.setHasFixedSize(true);
                // Span count 2 lays the product tiles out two per row.
                final RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
                layoutManager.onSaveInstanceState();
                Boolean productsOneNotNull = total.size() > 0;
                final Boolean recyclerOneNotNull = KartakSuggestShopRecyclerOne != null;

                if (productsOneNotNull & recyclerOneNotNull) {
                    ProductItemAdapter adapter = new ProductItemAdapter((ArrayList<Product>) total);
                    KartakSuggestShopRecyclerOne.setAdapter(adapter);
                }
                KartakSuggestShopRecyclerOne.setLayoutManager(layoutManager);
            }
        } catch (Exception ignored) {
        }
    }


    /**
     * Shows the progress dialog, then takes one of three paths depending on the socket state. In
     * every case, including failure, data is finally stored in MainTask.massage.
     */
    public void sendToServer(String data) {
        byte[] writeBuf = data.getBytes();

        try {
            MainTask.Instance.runOnUiThread(() -> SettingsMain.showDilog2(MainTask.Instance));
            // An already connected socket sends nothing. The dialog is hidden and the page for the
            // current mode opens: modes 1–3 open MainPageSelect, 4–6 MainPageMonthSelect, 7
            // MainPageControlPhaseSelect, and any other mode stays put.
            if (MainTask.Instance.socket != null) {
                if (!MainTask.Instance.socket.isConnected()) {
                    // The device is reached at Addresses.device() on port 333. The connect blocks
                    // until it succeeds or G.CONNECTION_TIME_OUT passes, which is why dialogs and
                    // toasts are posted through runOnUiThread.
                    MainTask.Instance.socket.connect(new InetSocketAddress(Addresses.device(), 333), G.CONNECTION_TIME_OUT);
                    commsThread = new CommsThread_Check_wifi(MainTask.Instance.socket);
                    commsThread.start();
                    // commsThread is assigned before execute, because the task's doInBackground
                    // reads the field rather than a copy.
                    new WriteToServerTask().execute(writeBuf);

                } else {
                    MainTask.Instance.runOnUiThread(() -> {
                        SettingsMain.hideDilog();
                        if (MainTask.vaziyathaftegi == 1 || MainTask.vaziyathaftegi == 2 || MainTask.vaziyathaftegi == 3) {
                            Utilities.changeFragment(MainTask.Instance, MainPageSelect.GetInstance());
                        } else if (MainTask.vaziyathaftegi == 4 || MainTask.vaziyathaftegi == 5 || MainTask.vaziyathaftegi == 6) {
                            Utilities.changeFragment(MainTask.Instance, MainPageMonthSelect.GetInstance());
                        } else if (MainTask.vaziyathaftegi == 7) {
                            Utilities.changeFragment(MainTask.Instance, MainPageControlPhaseSelect.GetInstance());
                        }

                    });


                }
            } else {
                // With no socket, no connect is attempted: the thread and the write start directly
                // on MainTask.Instance.socket.
                commsThread = new CommsThread_Check_wifi(MainTask.Instance.socket);
                commsThread.start();
                new WriteToServerTask().execute(writeBuf);
            }
        } catch (Exception ignored) {
            // A socket whose connect failed is closed: the next try gets a new one.
            MainTask.Instance.socket = new Socket();
            // Posted to the UI thread, since the failure may surface on whatever thread called
            // sendToServer.
            MainTask.Instance.runOnUiThread(() -> {
                SettingsMain.hideDilog();
                Toast.makeText(MainTask.Instance, "ارتباط برقرار نیست", Toast.LENGTH_LONG).show();
            });

        }
        // Set even when nothing was written, for example on the already connected path or after a
        // failed connect.
        MainTask.massage = data;

    }


    /**
     * Writes on a background thread. A later sendToServer that replaces commsThread before this
     * runs makes the write go to the newer thread.
     */
    private class WriteToServerTask extends AsyncTask<byte[], Void, Void> {

        @Override
        protected Void doInBackground(byte[]... params) {
            commsThread.write(params[0]);
            return null;
        }
    }
}
