/*
 * Shows every stored Klid record in a list, or an empty-state layout with a message when none
 * exist, and offers an add button that switches to CreatKlidPage. onCreateView loads all records,
 * picks the layout by whether the list is empty, and binds a KlidAdapter with a one-column grid.
 * GetInstance hands out one reused instance held through a weak reference.
 */
package ir.pritatec.sepehrelectric.page;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import ir.pritatec.sepehrelectric.R;
import ir.pritatec.sepehrelectric.arrayAdapter.KlidAdapter;
import ir.pritatec.sepehrelectric.db.Klid;
import ir.pritatec.sepehrelectric.utilites.CommsThread_Check_wifi;
import ir.pritatec.sepehrelectric.utilites.Utilities;

import java.lang.ref.WeakReference;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class KlidsUssdPage extends Fragment {
    public FloatingActionButton Pluse;
    public RecyclerView KartakSuggestShopRecyclerOne;
    public RecyclerView KartakSuggestShopRecyclerTwo;
    public FragmentActivity myContext;
    public Handler mainHandlerCategory = new Handler(Looper.getMainLooper());
    public CommsThread_Check_wifi commsThread;
    public InetAddress serverAddress;
    public TextView TitleOne;
    public TextView TitleTwo;
    public List<Klid> Klids;
    public KlidAdapter adapter;
    public TextView WF;
    View rootView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // All records are read each time the view is created, so records added while the page was
        // away appear on return.
        Klids = Klid.listAll(Klid.class);
        if (Klids.isEmpty()) {
            // The add button is looked up after either branch, so both layouts must contain
            // R.id.add.
            rootView = inflater.inflate(R.layout.listview_empty, container, false);
            TextView emptyT = rootView.findViewById(R.id.title);
            emptyT.setText("هیچ کلیدی تعریف نشده است");
        } else {
            rootView = inflater.inflate(R.layout.fragment_home, container, false);
            KartakSuggestShopRecyclerOne = rootView.findViewById(R.id.kartak_suggest_shop_main_one);
            try {
                if (!Klids.isEmpty()) {
                    KartakSuggestShopRecyclerOne.setHasFixedSize(true);
                    // A GridLayoutManager with a span count of 1 lays items out as a single
                    // vertical column.
                    LinearLayoutManager layoutManager = new GridLayoutManager(getActivity(), 1);
                    layoutManager.onSaveInstanceState();
                    // The single & evaluates both operands.
                    if (Klids.size() > 0 & KartakSuggestShopRecyclerOne != null) {
                        // The cast requires listAll to return an ArrayList; otherwise the
                        // ClassCastException is absorbed by the catch and the recycler gets no
                        // adapter.
                        adapter = new KlidAdapter((ArrayList<Klid>) Klids);
                        KartakSuggestShopRecyclerOne.setAdapter(adapter);
                    }
                    KartakSuggestShopRecyclerOne.setLayoutManager(layoutManager);
                }
            } catch (Exception ex) {
            }
        }
        Pluse = rootView.findViewById(R.id.add);
        // requireNonNull throws if the fragment is detached from its activity when the button is
        // clicked.
        Pluse.setOnClickListener(view -> Utilities.changeFragment(Objects.requireNonNull(getActivity()), CreatKlidPage.GetInstance()));
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        // The host must be a FragmentActivity, or the cast throws ClassCastException.
        myContext = (FragmentActivity) context;
        super.onAttach(context);
    }

    private void InitializeComponentUI(View view) {
    }


    public void ProductsMainProcess(List<Klid> Klids) {
    }


    private static WeakReference<KlidsUssdPage> weakInstance;

    /**
     * Reuses the cached instance until it is garbage-collected, then creates and caches a new one.
     * Being synchronized, simultaneous callers get the same instance.
     */
    public static synchronized KlidsUssdPage GetInstance() {
        KlidsUssdPage instance = weakInstance != null ? weakInstance.get() : null;
        if (instance == null) {
            instance = new KlidsUssdPage();
            weakInstance = new WeakReference<>(instance);
        }
        return instance;
    }

}
