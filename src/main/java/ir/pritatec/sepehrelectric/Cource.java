/*
 * Course page with two tabs, a course list and a description, plus two suggestion lists, all
 * filled from the carousel endpoint through ServiceGenerator. onCreate binds the views, wires the
 * tab buttons and then starts three independent loaders. Each loader enqueues a
 * GetItemsCarouselForCtrl call with a moudlePositionId. Its response handler posts a Runnable to a
 * main-looper Handler, which builds a LinearLayoutManager and an adapter from the returned items.
 * Errors inside those runnables and request failures are silently dropped, so a failed load leaves
 * its list empty.
 */
package ir.pritatec.sepehrelectric;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ir.pritatec.sepehrelectric.ItemRecive.CategoryItem;
import ir.pritatec.sepehrelectric.Model.GetDiscountedOffterForCtrl;
import ir.pritatec.sepehrelectric.Model.GetDiscountedOffterForCtrlItems;
import ir.pritatec.sepehrelectric.RestAPI.ServiceGenerator;
import ir.pritatec.sepehrelectric.arrayAdapter.CategoriesAdapter;
import ir.pritatec.sepehrelectric.arrayAdapter.CourceImageItemAdapter;
import ir.pritatec.sepehrelectric.arrayAdapter.CourceItemListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Callback;
import retrofit2.Response;

public class Cource extends AppCompatActivity {
    public static Cource Instance;
    private RecyclerView KartakSuggestShopRecyclerTwo;
    private RecyclerView KartakSuggestShopRecyclerFour;
    private RecyclerView CourceListRecycler;

    public TextView TitleTwo;
    public TextView TitleFour;
    /**
     * Each loader has its own main-looper handler, used only to post view work to the UI thread.
     */
    public Handler mainHandlerSuggestion = new Handler(Looper.getMainLooper());
    public Handler mainHandlerCourceList = new Handler(Looper.getMainLooper());
    private Button Cource;
    private Button Description;
    private LinearLayout layout_cource;
    private LinearLayout layout_description;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.store_page);
        Instance = this;
        ImageView back = findViewById(R.id.back);
        back.setOnClickListener(v -> {
           Instance.finish();
        });
        KartakSuggestShopRecyclerTwo = (RecyclerView) findViewById(R.id.kartak_suggest_shop_main_two);
        Description = (Button) findViewById(R.id.description_buttom);
        // The tab listeners read layout_cource, layout_description and Cource only when clicked,
        // so those fields can be assigned after this registration. Tapping Description hides the
        // course layout and shows the description; the tapped button takes
        // tab_view_cource_not_select and the other takes tab_view_cource.
        Description.setOnClickListener(v -> {
            layout_cource.setVisibility(View.GONE);
            layout_description.setVisibility(View.VISIBLE);
            Cource.setBackgroundResource(R.drawable.tab_view_cource);
            Description.setBackgroundResource(R.drawable.tab_view_cource_not_select);
        });
        Cource = (Button) findViewById(R.id.cource);
        // Mirror of the Description tab: shows the course layout, hides the description and swaps
        // the two backgrounds back.
        Cource.setOnClickListener(v -> {
            layout_cource.setVisibility(View.VISIBLE);
            layout_description.setVisibility(View.GONE);
            Cource.setBackgroundResource(R.drawable.tab_view_cource_not_select);
            Description.setBackgroundResource(R.drawable.tab_view_cource);
        });
        layout_description = (LinearLayout) findViewById(R.id.layout_description);
        layout_cource = (LinearLayout) findViewById(R.id.layout_cource);
        TitleFour = (TextView) findViewById(R.id.kartak_suggest_shop_main_two_text);
        // TitleFour and the fourth recycler are forced visible; TitleFour gets its text only once
        // the suggestions arrive.
        TitleFour.setVisibility(View.VISIBLE);
        KartakSuggestShopRecyclerFour = (RecyclerView) findViewById(R.id.kartak_suggest_shop_main_four);
        CourceListRecycler = (RecyclerView) findViewById(R.id.cource_title_list);
        KartakSuggestShopRecyclerFour.setVisibility(View.VISIBLE);

        // All three loaders only enqueue requests, so onCreate returns at once and the recyclers
        // fill in whatever order the responses come back.
        KartakSuggestShopMainProcessFive();
        KartakSuggestShopMainProcessFour();
        CourceList();

    }

    /**
     * Loads the horizontal image carousel into KartakSuggestShopRecyclerTwo from module position
     * 216.
     */
    private void KartakSuggestShopMainProcessFive() {

        // Sets a permit-all StrictMode policy on the calling thread, and it stays in force on that
        // thread after this method returns.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        Map<String, String> map = new HashMap<>();
        map.put("moudlePositionId", "216");
        ServiceGenerator serviceGenerator = new ServiceGenerator();
        retrofit2.Call<GetDiscountedOffterForCtrlItems> call = serviceGenerator.getService().GetItemsCarouselForCtrl(map);
        call.enqueue(new Callback<GetDiscountedOffterForCtrlItems>() {
            @Override
            public void onResponse(retrofit2.Call<GetDiscountedOffterForCtrlItems> call, Response<GetDiscountedOffterForCtrlItems> response) {
                // Runs on the main looper: builds a horizontal LinearLayoutManager and attaches a
                // CourceImageItemAdapter only when the response has at least one item. A null body
                // or a null items list throws inside the try and is dropped, leaving the recycler
                // empty.
                Runnable SuggestionProcess = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            ArrayList<GetDiscountedOffterForCtrl> items = response.body().items;
                            KartakSuggestShopRecyclerTwo.setHasFixedSize(true);
                            LinearLayoutManager LinearLayoutCategoryProduct = new LinearLayoutManager(Cource.this);
                            LinearLayoutCategoryProduct.setOrientation(LinearLayoutManager.HORIZONTAL);
                            LinearLayoutCategoryProduct.canScrollHorizontally();
                            LinearLayoutCategoryProduct.onSaveInstanceState();
                            boolean fullfill_banners = items.size() > 0;
                            boolean fullfill_recycler = KartakSuggestShopRecyclerTwo != null;


                            if (fullfill_banners & fullfill_recycler) {

                                CourceImageItemAdapter kartakSuggestShopAdapter = new CourceImageItemAdapter(items);
                                KartakSuggestShopRecyclerTwo.setAdapter(kartakSuggestShopAdapter);
                            }
                            // The layout manager is attached even when no adapter was set, so an
                            // empty response leaves an empty but laid-out list.
                            KartakSuggestShopRecyclerTwo.setLayoutManager(LinearLayoutCategoryProduct);

                        } catch (Exception e) {

                        }
                    }

                };
                mainHandlerSuggestion.post(SuggestionProcess);


            }

            // Network failures are ignored; the carousel simply stays empty.
            @Override
            public void onFailure(retrofit2.Call<GetDiscountedOffterForCtrlItems> call, Throwable t) {
            }
        });
    }
    /**
     * Sends the same position 216 request as the carousel and shows the result as a vertical list
     * with CourceItemListAdapter, so both views draw from the same items.
     */
    private void CourceList() {

        Map<String, String> map = new HashMap<>();
        map.put("moudlePositionId", "216");
        ServiceGenerator serviceGenerator = new ServiceGenerator();
        retrofit2.Call<GetDiscountedOffterForCtrlItems> call = serviceGenerator.getService().GetItemsCarouselForCtrl(map);
        call.enqueue(new Callback<GetDiscountedOffterForCtrlItems>() {
            @Override
            public void onResponse(retrofit2.Call<GetDiscountedOffterForCtrlItems> call, Response<GetDiscountedOffterForCtrlItems> response) {
                Runnable SuggestionProcess = () -> {
                    try {
                        ArrayList<GetDiscountedOffterForCtrl> items = response.body().items;
                        CourceListRecycler.setHasFixedSize(true);
                        LinearLayoutManager LinearLayoutCategoryProduct = new LinearLayoutManager(Cource.this);
                        LinearLayoutCategoryProduct.setOrientation(LinearLayoutManager.VERTICAL);
                        LinearLayoutCategoryProduct.canScrollHorizontally();
                        LinearLayoutCategoryProduct.onSaveInstanceState();
                        boolean fullfill_banners = items.size() > 0;
                        boolean fullfill_recycler = CourceListRecycler != null;


                        // Both flags are evaluated by the non-short-circuit &; the adapter is set
                        // only for a non-empty list and an existing recycler.
                        if (fullfill_banners & fullfill_recycler) {

                            CourceItemListAdapter kartakSuggestShopAdapter = new CourceItemListAdapter(items);
                            CourceListRecycler.setAdapter(kartakSuggestShopAdapter);
                        }
                        CourceListRecycler.setLayoutManager(LinearLayoutCategoryProduct);

                    } catch (Exception e) {

                    }
                };
                mainHandlerCourceList.post(SuggestionProcess);


            }

            @Override
            public void onFailure(retrofit2.Call<GetDiscountedOffterForCtrlItems> call, Throwable t) {
            }
        });
    }

    public Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Loads position 215 and turns its first three items into CategoryItem cards for the vertical
     * suggestions list. Each card gets id 1, the item's path as its image and a fixed caption.
     */
    private void KartakSuggestShopMainProcessFour() {
        Map<String, String> map = new HashMap<>();
        map.put("moudlePositionId", "215");

        ServiceGenerator serviceGenerator = new ServiceGenerator();
        retrofit2.Call<GetDiscountedOffterForCtrlItems> call = serviceGenerator.getService().GetItemsCarouselForCtrl(map);
        call.enqueue(new Callback<GetDiscountedOffterForCtrlItems>() {
            @Override
            public void onResponse(retrofit2.Call<GetDiscountedOffterForCtrlItems> call, Response<GetDiscountedOffterForCtrlItems> response) {
                Runnable SuggestionProcess = () -> {
                    try {
                        ArrayList<GetDiscountedOffterForCtrl> items = response.body().items;
                        ArrayList<CategoryItem> category=new ArrayList<>();
                        // The title is set before the loop, so it shows even when card building
                        // fails later.
                        TitleFour.setText("پشنهادات");

                        // Exactly three items are read. With 5 items the list gets 3 cards. With 2
                        // items, get(2) throws, the catch drops it, and neither the adapter nor
                        // the layout manager is attached.
                        for (int i=0; i< 3; i++){
                            CategoryItem categoryItem = new CategoryItem();
                            categoryItem.setId(1L);
                            categoryItem.setImageResource(items.get(i).path);
                            categoryItem.setCardName("متن موضوع");

                            category.add(categoryItem);

                        }
                        KartakSuggestShopRecyclerFour.setHasFixedSize(true);
                        LinearLayoutManager LinearLayoutCategoryProduct = new LinearLayoutManager(Cource.this);
                        LinearLayoutCategoryProduct.setOrientation(LinearLayoutManager.VERTICAL);
                        LinearLayoutCategoryProduct.setInitialPrefetchItemCount(1);
                        LinearLayoutCategoryProduct.canScrollHorizontally();
                        LinearLayoutCategoryProduct.onSaveInstanceState();
                        boolean fullfill_banners = category.size() > 0;
                        boolean fullfill_recycler = KartakSuggestShopRecyclerFour != null;


                        if (fullfill_banners & fullfill_recycler) {

                            CategoriesAdapter kartakSuggestShopAdapter = new CategoriesAdapter(category);
                            KartakSuggestShopRecyclerFour.setAdapter(kartakSuggestShopAdapter);
                        }
                        KartakSuggestShopRecyclerFour.setLayoutManager(LinearLayoutCategoryProduct);

                    } catch (Exception e) {

                    }
                };

                // mainHandler is a field declared above this method; like the other handlers, it
                // is bound to the main looper when the activity is constructed.
                mainHandler.post(SuggestionProcess);
            }

            @Override
            public void onFailure(retrofit2.Call<GetDiscountedOffterForCtrlItems> call, Throwable t) {
            }
        });
    }
}
