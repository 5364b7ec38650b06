/*
 * Fragment that shows a vertical list of GetSupportItems built from the captions in the global
 * G.getCategories, with a back button that hands the press to MainTask. GetInstance gives out one
 * cached page held only weakly, while onCreateView also stores the live page in the static
 * Instance. On view creation the layout is inflated, the recycler and back button are bound, and
 * then the list is filled and attached. Any exception from the fill is swallowed, which leaves the
 * list empty or partly built.
 */
package ir.pritatec.sepehrelectric.page;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ir.pritatec.sepehrelectric.G;
import ir.pritatec.sepehrelectric.MainTask;
import ir.pritatec.sepehrelectric.Model.GetCategories;
import ir.pritatec.sepehrelectric.Model.GetSupportItems;
import ir.pritatec.sepehrelectric.R;
import ir.pritatec.sepehrelectric.arrayAdapter.SupportAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class AnsweredPage extends Fragment {
    private static WeakReference<AnsweredPage> weakInstance;
    public static AnsweredPage Instance;
    public FragmentActivity myContext;
    public RecyclerView CategoryProductRecycler;
    private ArrayList<GetSupportItems> CategoryProductListItems = new ArrayList<>();
    public int number;
    public Handler mainHandlerCategory = new Handler(Looper.getMainLooper());
    SupportAdapter adapter;
    ImageView back;

    /**
     * Returns the page still reachable through weakInstance, or makes a new one and keeps only a
     * weak reference to it, so the cached page can be collected once nothing else holds it.
     */
    public static synchronized AnsweredPage GetInstance() {
        AnsweredPage answeredPage = weakInstance != null ? weakInstance.get() : null;
        if (answeredPage == null) {
            answeredPage = new AnsweredPage();
            weakInstance = new WeakReference<>(answeredPage);// Creating new instance and creating a weak reference to it
        }
        return answeredPage;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_answered, container, false);
        Instance = this;
        InitializeComponentUI(v);
        try {
            CategoryProductProcess();

        } catch (Exception es) {
        }

        return v;
    }

    @Override
    public void onAttach(Context activity) {
        // The cast throws ClassCastException unless the host is a FragmentActivity.
        this.myContext = (FragmentActivity) activity;
        super.onAttach(activity);
    }

    // immersive full-screen flags
    private void hideSystemUI() {
        this.myContext.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    private void InitializeComponentUI(View v) {
        CategoryProductRecycler = v.findViewById(R.id.item_category_product);

        back = v.findViewById(R.id.back);


        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back goes through the static MainTask.Instance, so that field must be set while
                // this page is shown.
                MainTask.Instance.onBackPressed();

            }
        });

    }




    private void CategoryProductProcess() {
        // The counter starts at 1 and is raised before the test, so the first category (i = 2)
        // fills Answer, the second (i = 3) fills question, and so on in turn; each item gets
        // exactly one of the two fields.
        int i = 1;
        for (GetCategories category : G.getCategories) {
            i++;
            GetSupportItems item = new GetSupportItems();
            if (i % 2 == 0) {
                item.Answer = category.caption;
            } else {
                item.question = category.caption;
            }
            CategoryProductListItems.add(item);
        }


        CategoryProductRecycler.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        // With no categories no adapter is set and the recycler stays empty; the layout manager
        // below is attached either way.
        if (CategoryProductListItems.size() > 0 & CategoryProductRecycler != null) {
            adapter = new SupportAdapter((CategoryProductListItems));
            CategoryProductRecycler.setAdapter(adapter);

        }


        CategoryProductRecycler.setLayoutManager(layoutManager);

    }


}
