/*
 * Fetches the current user's support answers from a web API with Volley and lists each one's
 * question text in a vertical recycler. onCreateView finds the recycler and back button, then
 * starts loadAnswers. The response listener refills the shared CategoryProductListItems list and
 * calls CategoryProductProcess to bind a SupportAdapter. The request queue is kept in a field so
 * onDestroyView can stop it when the view is torn down.
 */
package ir.pritatec.sepehrelectric.page;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.appizona.yehiahd.fastsave.FastSave;

import ir.pritatec.sepehrelectric.G;
import ir.pritatec.sepehrelectric.MainTask;
import ir.pritatec.sepehrelectric.Model.GetCategories;
import ir.pritatec.sepehrelectric.Model.GetSupportItems;
import ir.pritatec.sepehrelectric.R;
import ir.pritatec.sepehrelectric.arrayAdapter.SupportAdapter;
import ir.pritatec.sepehrelectric.db.User;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import ir.pritatec.sepehrelectric.utilites.Addresses;

public class SupportResponsePage extends Fragment {
   public static SupportResponsePage Instance;

   SupportAdapter adapter;

   public RecyclerView CategoryProductRecycler;

   private static WeakReference<SupportResponsePage> weakInstance;
   /**
    * Filled only by the response listener, which clears it first, so each successful load replaces
    * the rows rather than adding to them.
    */
   private ArrayList<GetSupportItems> CategoryProductListItems = new ArrayList<>();


   public int number;
   public Handler mainHandlerCategory= new Handler(Looper.getMainLooper());
   public FragmentActivity myContext;
   public ImageView back;
   RequestQueue Queue;
   /**
    * Returns the instance held by the weak reference, creating and caching a new one once it has
    * been collected; synchronized so concurrent callers get the same object.
    */
   public synchronized static SupportResponsePage GetInstance() {
      SupportResponsePage ins;
      if (weakInstance != null) {
         ins = weakInstance.get();
      } else {
         ins = null;
      }
      if (ins == null) {
         ins = new SupportResponsePage();
         weakInstance = new WeakReference<SupportResponsePage>(ins);
      }
      return ins;
   }
   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View view = inflater.inflate(R.layout.fragment_support_response, container, false);
      Instance = this;
      InitializeComponentUI(view);
      try {
         loadAnswers();
      } catch (Exception exp) {

      }
      return view;
   }

   public void loadAnswers() {
      // Built from the base user API address, the CustomerID of the User object saved in FastSave
      // under the "User" key, and a fixed QuestionID of 0; for example, customer 1500 gives
      // UserCode=1500.
      String Url =Addresses.userApi() + "/api/UserApi/Answer?UserCode="+
              Long.toString(FastSave.getInstance().getObject("User", User.class).CustomerID)+
              "&QuestionID=0";

      // Each call creates a new queue and replaces the one in Queue, so onDestroyView stops only
      // the most recent queue.
      Queue = Volley.newRequestQueue(getContext());

      // Volley delivers this listener on the main thread, which lets it update the recycler
      // directly.
      StringRequest stringRequest = new StringRequest(Request.Method.GET, Url, new Response.Listener<String>() {
         @Override
         public void onResponse(String response) {

            try {
               CategoryProductListItems.clear();
               JSONObject reply=new JSONObject(response);

               // Expects a top-level object with a "data" array. For example,
               // {"data":[{"question":"a"},{"question":"b"}]} gives two rows. A missing key throws
               // JSONException, which leaves the list cleared or only partly filled and skips the
               // rebind.
               JSONArray jsonArray = reply.getJSONArray("data");

               for (int i = 0; i < jsonArray.length(); i++) {

                  JSONObject jsonObject = jsonArray.getJSONObject(i);
                  GetSupportItems item = new GetSupportItems();
                  item.question = jsonObject.getString("question");
                  CategoryProductListItems.add(item);
               }
               CategoryProductProcess();
            } catch (JSONException e) {
               e.printStackTrace();
            }

         }
      }, new Response.ErrorListener() {
         @Override
         public void onErrorResponse(VolleyError error) {
            // Network and server errors are only logged, and the rows already shown stay as they
            // are.
            Log.d("error", error.toString());
         }
      });
      Queue.add(stringRequest);
   }


   @Override
   public void onDestroyView() {
      // Queue is still null if loadAnswers failed before creating it, so the check avoids calling
      // stop on nothing.
      if (Queue != null) Queue.stop();
      super.onDestroyView();
   }

   @Override
   public void onAttach(Context context) {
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
      back = view.findViewById(R.id.back);

      back.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {         MainTask.Instance.onBackPressed();

         }
      });


   }

   private void CategoryProductProcess() {
      CategoryProductRecycler.setHasFixedSize(true);
      RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
      ((LinearLayoutManager) mLayoutManager).setOrientation(RecyclerView.VERTICAL);
      // The adapter is bound only when at least one question came back; otherwise the recycler
      // keeps any earlier adapter.
      if (CategoryProductListItems.size() > 0 & CategoryProductRecycler != null) {
         adapter = new SupportAdapter(CategoryProductListItems);
         CategoryProductRecycler.setAdapter(adapter);
      }
      CategoryProductRecycler.setLayoutManager(mLayoutManager);
   }

}
