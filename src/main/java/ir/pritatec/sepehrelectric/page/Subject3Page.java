/*
 * Shows product categories as a vertical list and can swap that list for the children of a chosen
 * category. Both listing methods rebuild the one shared CategoryProductListItems list from
 * GetCategories records, copying each caption and its Child list into a CategoryItem so a later
 * SubCategoryProduct call can go one level deeper, then bind a new CategoriesAdapter. onCreateView
 * must run first, because it finds the recycler both methods use and stores the fragment in the
 * static Instance field.
 */
package ir.pritatec.sepehrelectric.page;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.clans.fab.FloatingActionButton;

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

public class Subject3Page extends Fragment {
   public SwipeRefreshLayout mySwipeRefreshLayout;
   /**
    * Set in onCreateView to the fragment whose view was created last; it is separate from the weak
    * reference kept by GetInstance.
    */
   public static Subject3Page Instance;
   CategoriesAdapter adapter;
   public int IDDiscount;
   Dialog dialog;
   private static final String TEST_URL = "http://clips.vorwaerts-gmbh.de/big_buck_bunny.mp4";

   public RecyclerView CategoryProductRecycler;
   String[] CategoryProductItems = {"مکمل ها", "تغذیه", "آرایشی و بهداشتی"};
   String[] SubCategoryProductItems = {"مراقبت مو", "دهان", "ورزشی"};
   private static WeakReference<Subject3Page> weakInstance;
   /**
    * Backing list given to every CategoriesAdapter built here; both listing methods clear and
    * refill this same object rather than making a new list.
    */
   private ArrayList<CategoryItem> CategoryProductListItems = new ArrayList<>();
   public SearchView SearchViewCategoryProduct;

   public int number;
   public Handler mainHandlerCategory= new Handler(Looper.getMainLooper());
   public FragmentActivity myContext;
   public int shop = 1;
   private long IDCategory;
   /**
    * Returns the cached fragment while the weak reference still holds it, otherwise creates and
    * caches a new one; the reference only ever holds an instance this method made. Synchronized so
    * two callers cannot both see an empty reference and create two fragments.
    */
   public synchronized static Subject3Page GetInstance() {
      Subject3Page ins;
      if (weakInstance != null) {
         ins = weakInstance.get();
      } else {
         ins = null;
      }
      if (ins == null) {
         ins = new Subject3Page();
         weakInstance = new WeakReference<Subject3Page>(ins);
      }
      return ins;
   }
   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View view = inflater.inflate(R.layout.fragment_subject3, container, false);
      Instance = this;
      InitializeComponentUI(view);
      try {
         // Runs after InitializeComponentUI because it needs the recycler found there.
         CategoryProductProcess();
      } catch (Exception exp) {

      }

      SearchCategoryProductProcess();
      return view;
   }

   @Override
   public void onAttach(Context context) {
      // The cast requires the host activity to be a FragmentActivity; any other host throws
      // ClassCastException here.
      myContext = (FragmentActivity) context;
      super.onAttach(context);
   }

   @SuppressWarnings("deprecation")
   private void hideSystemUI() {
      myContext.getWindow().getDecorView().setSystemUiVisibility(
              View.SYSTEM_UI_FLAG_IMMERSIVE
                      | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                      | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                      | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                      | View.SYSTEM_UI_FLAG_FULLSCREEN
                      | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
      );
   }

   private void InitializeComponentUI(View view) {

      CategoryProductRecycler = (RecyclerView) view.findViewById(R.id.item_category_product);
      ImageView back = view.findViewById(R.id.back);
      FloatingActionButton chatfab = view.findViewById(R.id.chat);

      // Back is handed to the activity held in MainTask.Instance, whose own back handling decides
      // what is shown next.
      back.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {         MainTask.Instance.onBackPressed();

         }
      });

      // Opens ChatActivity, using MainTask.Instance as the intent's context.
      chatfab.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {         Intent intent = new Intent(MainTask.Instance, ChatActivity.class);
            startActivity(intent);
         }
      });
   }

   private void CategoryProductProcess() {
      CategoryProductListItems.clear();
      // The top level comes from the shared G.getCategories list; for example, three categories
      // there give three rows, each keeping its own Child list.
      for (GetCategories categories : G.getCategories) {
         CategoryItem item = new CategoryItem();
         item.setCardName(categories.caption);
         item.Child = categories.Child;
         CategoryProductListItems.add(item);
      }
      CategoryProductRecycler.setHasFixedSize(true);
      RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
      ((LinearLayoutManager) mLayoutManager).setOrientation(RecyclerView.VERTICAL);
      // An adapter is made only when there is at least one item; with none, whatever adapter was
      // set before stays on the recycler.
      if (CategoryProductListItems.size() > 0 & CategoryProductRecycler != null) {
         adapter = new CategoriesAdapter(CategoryProductListItems);
         CategoryProductRecycler.setAdapter(adapter);
      }
      CategoryProductRecycler.setLayoutManager(mLayoutManager);
   }
   /**
    * Replaces the shown rows with the children of the chosen item in the same list object; for
    * example, an item with two children leaves two rows, each still carrying its own children.
    */
   public void SubCategoryProduct(CategoryProductItem categoryProductItem) {
      CategoryProductListItems.clear();
      for (GetCategories categories : categoryProductItem.Child) {
         CategoryItem item = new CategoryItem();
         item.setCardName(categories.caption);
         item.Child = categories.Child;
         CategoryProductListItems.add(item);
      }
      CategoryProductRecycler.setHasFixedSize(true);
      RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
      ((LinearLayoutManager) mLayoutManager).setOrientation(RecyclerView.VERTICAL);
      if (CategoryProductListItems.size() > 0 & CategoryProductRecycler != null) {
         adapter = new CategoriesAdapter(CategoryProductListItems);
         CategoryProductRecycler.setAdapter(adapter);
      }
      CategoryProductRecycler.setLayoutManager(mLayoutManager);
   }
   public void SubCategoryProduct(int i) {
   }

   private void SearchCategoryProductProcess() {
   }
}
