/*
 * Shows locally stored products in a two-column grid, with a button that switches to MainPage2.
 * onCreateView caches itself in the weak reference, finds the views, and loads every Product with
 * Version 9 into both products and SelectList. It then calls ProductsSelectProcess to build the
 * grid adapter from SelectList. Both lists refer to the same object, so a change through one shows
 * in the other.
 */
package ir.pritatec.sepehrelectric.page;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ir.pritatec.sepehrelectric.R;
import ir.pritatec.sepehrelectric.arrayAdapter.ProductItemSelectAdapter;
import ir.pritatec.sepehrelectric.db.Product;
import ir.pritatec.sepehrelectric.utilites.Utilities;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SelectProductPage extends Fragment
{
    public RecyclerView KartakSuggestShopRecyclerOne;
    public ArrayList<Product> products = new ArrayList<Product>();

    private static WeakReference<SelectProductPage> weakInstance;

    public static synchronized SelectProductPage GetInstance()
    {
        SelectProductPage g = weakInstance != null ? weakInstance.get() : null;
        if(g == null){
            g = new SelectProductPage();
            weakInstance = new WeakReference<SelectProductPage>(g);
        }
        return g;

    }


    public FragmentActivity myContext;
    public Handler mainHandlerCategory = new Handler(Looper.getMainLooper());

    public Button selectList;
    public ArrayList<Product> SelectList = new ArrayList<>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Caching this fragment first lets GetInstance below return it, so ProductsSelectProcess
        // fills this fragment's recycler.
        weakInstance = new WeakReference<>(this);
        View view = inflater.inflate(R.layout.fragment_select_product, container, false);
        InitializeComponentUI(view);
        try
        {
            // The casts expect find to return an ArrayList; if it does not, the ClassCastException
            // is swallowed and the grid stays empty.
            List<Product> list = Product.find(Product.class, "Version=9");
            products = (ArrayList<Product>) list;
            SelectList = (ArrayList<Product>) list;

            if (SelectProductPage.GetInstance() != null)
            {
                SelectProductPage.GetInstance().ProductsSelectProcess();
            }

        } catch (Exception ex) {
        }
        return view;
    }

    public void onAttach(Context activity) {
        myContext=(FragmentActivity) activity;
        super.onAttach(activity);
    }


    private void InitializeComponentUI(View view)
    {
        selectList = view.findViewById(R.id.select_list);

        selectList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replaces this fragment with the cached MainPage2 through
                // Utilities.changeFragment.
                Utilities.changeFragment(getActivity(),MainPage2.GetInstance());
            }
        });


        KartakSuggestShopRecyclerOne = (RecyclerView) view.findViewById(R.id.kartak_suggest_shop_main_one);
    }

    public void ProductsSelectProcess()
    {
        try
        {

            final ArrayList<Product> KartakSuggest = SelectList;

            KartakSuggestShopRecyclerOne.setHasFixedSize(true);

            // Two columns per row.
            GridLayoutManager  layoutManager =new GridLayoutManager(getActivity(), 2);
            Parcelable recyclerViewState;
            recyclerViewState = layoutManager.onSaveInstanceState();
            final boolean IsAnyKartakSuggest = KartakSuggest.size() > 0;
            final boolean IsRecyclerFound = KartakSuggestShopRecyclerOne != null;

            // An adapter is attached only when there is at least one product; with none, the
            // recycler still gets a layout manager but shows nothing.
            if (IsAnyKartakSuggest & IsRecyclerFound   )
            {
                ProductItemSelectAdapter AdapterKartakSuggest = new ProductItemSelectAdapter(KartakSuggest);
                KartakSuggestShopRecyclerOne.setAdapter(AdapterKartakSuggest);
            }

            KartakSuggestShopRecyclerOne.setLayoutManager(layoutManager); // set LayoutManager to RecyclerView
        } catch (Exception ex) {
        }
    }

}
