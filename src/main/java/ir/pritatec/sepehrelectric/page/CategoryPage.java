/*
 * Fragment that lists categories from the global G.getCategories and can swap the list for the
 * children of a chosen item. Both fill paths clear the shared CategoryProductListItems, copy each
 * category's caption and Child into a CategoryItem, and attach a new CategoriesAdapter and a
 * vertical LinearLayoutManager to the recycler. GetInstance keeps one cached page behind a weak
 * reference, and onCreateView also stores the live page in the static Instance so other code can
 * call SubCategoryProduct on it. Any exception from the first fill is swallowed, which leaves the
 * list empty or partial.
 */
package ir.pritatec.sepehrelectric.page;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import ir.pritatec.sepehrelectric.G;
import ir.pritatec.sepehrelectric.ItemRecive.CategoryItem;
import ir.pritatec.sepehrelectric.ItemRecive.CategoryProductItem;
import ir.pritatec.sepehrelectric.Model.GetCategories;
import ir.pritatec.sepehrelectric.R;
import ir.pritatec.sepehrelectric.arrayAdapter.CategoriesAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class CategoryPage extends Fragment {
    private static WeakReference<CategoryPage> weakInstance;
    public static CategoryPage Instance;
    private static final String TEST_URL = "http://clips.vorwaerts-gmbh.de/big_buck_bunny.mp4";
    public FragmentActivity myContext;
    public RecyclerView CategoryProductRecycler;
    public SearchView SearchViewCategoryProduct;
    private long IDCategory;
    public   SwipeRefreshLayout mySwipeRefreshLayout;
    public int IDDiscount;
    String[] CategoryProductItems = {"مکمل ها", "تغذیه",
            "آرایشی و بهداشتی"};
    String[] SubCategoryProductItems = {"مراقبت مو", "دهان",
            "ورزشی"};
    private ArrayList<CategoryItem> CategoryProductListItems = new ArrayList<>();
    public int number;
    CategoriesAdapter adapter;
    public Handler mainHandlerCategory = new Handler(Looper.getMainLooper());
    Dialog dialog;
    public int shop=1;

    /**
     * Returns the page still reachable through weakInstance, or creates one and keeps only a weak
     * reference, so the cached page can be collected once unused.
     */
    public static synchronized CategoryPage GetInstance() {
        CategoryPage fragment = weakInstance != null ? weakInstance.get() : null;
        if (fragment == null) {
            fragment = new CategoryPage();
            weakInstance = new WeakReference<>(fragment);
        }
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_category, container, false);
        Instance = this;
        InitializeComponentUI(v);
        try {
            CategoryProductProcess();

        } catch (Exception es) {

        }
        SearchCategoryProductProcess();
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

    }




    /**
     * The list lives on the instance and is cleared here, as in SubCategoryProduct.
     */
    private void CategoryProductProcess() {
        CategoryProductListItems.clear();
        // Child is copied along with the caption so the next level down can be built from it.
        for (GetCategories category : G.getCategories) {
            CategoryItem item = new CategoryItem();
            item.setCardName(category.caption);
            item.Child = category.Child;

            CategoryProductListItems.add(item);
        }



        // Tells the recycler its own size does not change with adapter contents, so item changes
        // do not force a new layout of the recycler itself.
        CategoryProductRecycler.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        // With no categories no adapter is set and the recycler stays empty; the layout manager
        // below is attached either way.
        if (CategoryProductListItems.size() > 0 & CategoryProductRecycler != null) {
            adapter = new CategoriesAdapter((CategoryProductListItems));
            CategoryProductRecycler.setAdapter(adapter);

        }


        CategoryProductRecycler.setLayoutManager(layoutManager);


    }


    /**
     * Replaces the shown list with the entries of item.Child, one level down, and rebuilds the
     * adapter and layout manager. item.Child must be non-null, or the loop throws
     * NullPointerException. Example: an item with three children shows exactly three rows.
     */
    public void SubCategoryProduct(CategoryProductItem item) {
        CategoryProductListItems.clear();
        for (GetCategories category : item.Child) {
            CategoryItem item1 = new CategoryItem();
            item1.setCardName(category.caption);
            item1.Child = category.Child;
            CategoryProductListItems.add(item1);
        }

        CategoryProductRecycler.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        // When item.Child is empty the list is cleared but no new adapter is set, so the recycler
        // keeps the adapter it already had.
        if (CategoryProductListItems.size() > 0 & CategoryProductRecycler !=null) {
            adapter = new CategoriesAdapter((CategoryProductListItems));
            CategoryProductRecycler.setAdapter(adapter);

        }


        CategoryProductRecycler.setLayoutManager(layoutManager);

    }


    public void SubCategoryProduct(int index) {

    }


    private void SearchCategoryProductProcess() {

    }





}
