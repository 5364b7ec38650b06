/*
 * Shows CategoryItem titles in a RecyclerView and turns a tap on a card into navigation that
 * depends on the page StackPageHolder reports as current. From CategoryPage or MainPage2, a tap
 * opens Subject2Page; from Subject2Page it opens Subject3Page; and from Subject3Page it starts the
 * Cource activity. The current page is checked when the tap happens, not when the row is bound, so
 * a recycled holder navigates from whatever page is current at click time.
 */
package ir.pritatec.sepehrelectric.arrayAdapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ir.pritatec.sepehrelectric.Cource;
import ir.pritatec.sepehrelectric.ItemRecive.CategoryItem;
import ir.pritatec.sepehrelectric.MainTask;
import ir.pritatec.sepehrelectric.R;
import ir.pritatec.sepehrelectric.page.CategoryPage;
import ir.pritatec.sepehrelectric.page.MainPage2;
import ir.pritatec.sepehrelectric.page.Subject2Page;
import ir.pritatec.sepehrelectric.page.Subject3Page;
import ir.pritatec.sepehrelectric.utilites.StackPageHolder;
import ir.pritatec.sepehrelectric.utilites.Utilities;

import java.util.ArrayList;

public class CategoriesAdapter extends RecyclerView.Adapter<CategoriesHolder> {

    private ArrayList<CategoryItem> list;

    public CategoriesAdapter(ArrayList<CategoryItem> list) {
        this.list = list;
    }


    @NonNull
    @Override
    public CategoriesHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view;
        LayoutInflater layoutInflater;
        layoutInflater = LayoutInflater.from(viewGroup.getContext());
        view = layoutInflater.inflate(R.layout.adapter_categories_main_, viewGroup, false);
        return new CategoriesHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CategoriesHolder categoriesHolder, int i) {
        categoriesHolder.titleCateory.setText(list.get(i).getCardName());

        categoriesHolder.cover.setOnClickListener((v) -> {
            // Navigation needs the running MainTask; with no instance, the tap does nothing.
            if (MainTask.Instance != null) {
                // Pages are compared by identity with their GetInstance results; if any other page
                // is current, the tap has no effect.
                if (StackPageHolder.GetFragmentCurrect() == CategoryPage.GetInstance()) {
                    Utilities.changeFragment(MainTask.Instance, Subject2Page.GetInstance());
                } else if (StackPageHolder.GetFragmentCurrect() == Subject2Page.GetInstance()) {
                    Utilities.changeFragment(MainTask.Instance, Subject3Page.GetInstance());
                } else if (StackPageHolder.GetFragmentCurrect() == MainPage2.GetInstance()) {
                    Utilities.changeFragment(MainTask.Instance, Subject2Page.GetInstance());
                } else if (StackPageHolder.GetFragmentCurrect() == Subject3Page.GetInstance()) {
                    Intent intent;
                    intent = new Intent(MainTask.Instance, Cource.class);
                    MainTask.Instance.startActivity(intent);
                }
            }
        });
        // The member price field is hidden while Subject2Page is current, and no line here sets it
        // visible again, so a holder hidden here stays hidden when it is rebound.
        if (StackPageHolder.GetFragmentCurrect() == Subject2Page.GetInstance()) {
            categoriesHolder.suggest_kartak_main_price_member.setVisibility(View.GONE);

        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }


}
