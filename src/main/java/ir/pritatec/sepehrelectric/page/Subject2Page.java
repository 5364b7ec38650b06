/*
 * Shows product categories as a vertical list. onCreateView turns each entry of the global
 * G.getCategories into a CategoryItem carrying its caption and child categories, and hands the
 * list to a CategoriesAdapter. SubCategoryProduct later refills the same list with the children of
 * a chosen item, so each call drills down one level while reusing the recycler and the adapter
 * field. The back image forwards to MainTask's back handling, and the chat button opens
 * ChatActivity.
 */
package ir.pritatec.sepehrelectric.page;

import android.content.Context;
import android.content.Intent;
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

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;

import ir.pritatec.sepehrelectric.ChatActivity;
import ir.pritatec.sepehrelectric.G;
import ir.pritatec.sepehrelectric.ItemRecive.CategoryItem;
import ir.pritatec.sepehrelectric.ItemRecive.CategoryProductItem;
import ir.pritatec.sepehrelectric.MainTask;
import ir.pritatec.sepehrelectric.Model.GetCategories;
import ir.pritatec.sepehrelectric.R;
import ir.pritatec.sepehrelectric.arrayAdapter.CategoriesAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class Subject2Page extends Fragment {


    public FragmentActivity myContext;
    public int number;
    /**
     * onCreateView sets this to the fragment whose view exists. GetInstance does not read it and
     * consults only weakInstance, which only GetInstance writes.
     */
    public static Subject2Page Instance;
    private static WeakReference<Subject2Page> weakInstance;

    public Handler mainHandlerCategory = new Handler(Looper.getMainLooper());


    /**
     * Returns the weakly held instance, or creates and stores a new one. A newly created fragment
     * has a null CategoryProductRecycler until the framework runs onCreateView.
     */
    public static synchronized Subject2Page GetInstance() {
        Subject2Page f;
        f = weakInstance != null ? weakInstance.get() : null;
        if (f == null) {
            f = new Subject2Page();
            weakInstance = new WeakReference<>(f);
        }

        return f;
    }

    /**
     * Backing list for the adapter. CategoryProductProcess and SubCategoryProduct both clear it
     * and refill it in place, so each adapter built here wraps this same object.
     */
    private ArrayList<CategoryItem> CategoryProductListItems = new ArrayList<CategoryItem>();


    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_subject2, container, false);

        Instance = this;

        InitializeComponentUI(rootView);
        // A failure while filling the list, such as a null G.getCategories, is swallowed so the
        // page still shows. In that case the recycler gets neither an adapter nor a layout
        // manager.
        try {
            CategoryProductProcess();
        } catch (Exception e) {
        }
        SearchCategoryProductProcess();

        return rootView;

    }

    @Override
    public void onAttach(Context context) {
        myContext = (FragmentActivity) context;
        super.onAttach(context);
    }

    private void InitializeComponentUI(View rootView) {

        CategoryProductRecycler = (RecyclerView) rootView.findViewById(R.id.item_category_product);
        FloatingActionButton chat = (FloatingActionButton) rootView.findViewById(R.id.chat);
        ImageView im_back= (ImageView) rootView.findViewById(R.id.back);
        im_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back goes through the activity, so the activity's own back handling decides
                // where to return.
                MainTask.Instance.onBackPressed();
            }
        });

        chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(MainTask.Instance, ChatActivity.class);
                startActivity(intent);

            }
        });
        FloatingActionMenu fab = (FloatingActionMenu) rootView.findViewById(R.id.menu_bottom);
        fab.setOnMenuToggleListener(new FloatingActionMenu.OnMenuToggleListener() {
            @Override
            public void onMenuToggle(boolean opened) {

            }
        });

    }

    CategoriesAdapter adapter;




public RecyclerView CategoryProductRecycler;
private void CategoryProductProcess() {
    CategoryProductListItems.clear();

    for (GetCategories category : G.getCategories) {

        CategoryItem categoryItem = new CategoryItem();
        categoryItem.setCardName(category.caption);
        categoryItem.Child = category.Child;


        CategoryProductListItems.add(categoryItem);


    }





    CategoryProductRecycler.setHasFixedSize(true);
    LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
    layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

    // The adapter is replaced only when there is at least one category; the vertical layout
    // manager is set either way.
    final boolean Enable_CategoryProductRecycler = CategoryProductListItems.size() > 0;
    final boolean CategoryProductRecyclerIsNotNull = CategoryProductRecycler != null;

    if (Enable_CategoryProductRecycler & CategoryProductRecyclerIsNotNull) {
        adapter = new CategoriesAdapter(CategoryProductListItems);
        CategoryProductRecycler.setAdapter(adapter);
    }

    CategoryProductRecycler.setLayoutManager(layoutManager);

}


public void SubCategoryProduct(int category) {

}
    /**
     * Replaces the shown categories with productitem.Child, one CategoryItem per child, each
     * keeping its own Child list for the next level down. It uses CategoryProductRecycler, so the
     * view must already have been created.
     */
    public void SubCategoryProduct(CategoryProductItem productitem) {
        CategoryProductListItems.clear();
        for (
                GetCategories category : productitem.Child) {
            CategoryItem categoryItem = new CategoryItem();
            categoryItem.setCardName(category.caption);
            categoryItem.Child=category.Child;
            CategoryProductListItems.add(categoryItem);


    }

        CategoryProductRecycler.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        final boolean Enable_CategoryProductRecycler = CategoryProductListItems.size() > 0;
        final boolean CategoryProductRecyclerIsNotNull = CategoryProductRecycler != null;

        if (Enable_CategoryProductRecycler & CategoryProductRecyclerIsNotNull) {
            adapter = new CategoriesAdapter(CategoryProductListItems);
            CategoryProductRecycler.setAdapter(adapter);
        }

        CategoryProductRecycler.setLayoutManager(layoutManager);


    }




    private void SearchCategoryProductProcess() {
}

}
