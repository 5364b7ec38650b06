/*
 * Lists the user's events in a ListView and refreshes them from a web service on pull-down.
 * onCreateView stores itself in the weak reference, sets up the toolbar and swipe-to-refresh, and
 * attaches an ArrayAdapterBuy to an empty list, so rows only appear after a refresh. A refresh
 * runs Buyconnect, which reads the stored User and sends a Volley GET for that customer's events.
 * Each result becomes a BuyData, and the set replaces the adapter's contents. onAttach must run
 * before onCreateView because the adapter, and later the request queue, are built from myContext.
 */
package ir.pritatec.sepehrelectric.page;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.appizona.yehiahd.fastsave.FastSave;
import com.google.gson.Gson;

import ir.pritatec.sepehrelectric.R;
import ir.pritatec.sepehrelectric.arrayAdapter.ArrayAdapterBuy;
import ir.pritatec.sepehrelectric.db.BuyData;
import ir.pritatec.sepehrelectric.db.GetMyEvent;
import ir.pritatec.sepehrelectric.db.GetMyEventsResult;
import ir.pritatec.sepehrelectric.db.User;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import ir.pritatec.sepehrelectric.utilites.Addresses;

public class RecentPage extends Fragment {

    public FragmentActivity myContext;


    public SwipeRefreshLayout mySwipeRefreshLayout;
    private static WeakReference<RecentPage> weakInstance;

    public ArrayAdapterBuy adapter;

    /**
     * Returns the fragment held by the weak reference, or creates and caches a new one when it was
     * collected or never set.
     */
    public static synchronized RecentPage GetInstance()
    {
        RecentPage g = weakInstance != null ? weakInstance.get() : null;
        if(g == null){
            g = new RecentPage();
            weakInstance = new WeakReference<RecentPage>(g);
        }
        return g;
    }




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Caching the displayed fragment makes GetInstance in the response handler return this
        // fragment, whose adapter is set below, instead of a new one with no adapter.
        weakInstance = new WeakReference<>(this);

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.activity_main, container, false);


        // Construct the data source
        ListView listView = (ListView) view.findViewById(R.id.list);
        // Starts empty; the adapter holds this list until Buyconnect refills it.
        ArrayList<BuyData> buyDatas = new ArrayList<BuyData>();



        Toolbar myToolbar = (Toolbar) view.findViewById(R.id.my_awesome_toolbar);


        myToolbar.setNavigationIcon(R.drawable.play_button_white);
        myToolbar.setTitle("Webinar");






         mySwipeRefreshLayout =
                (SwipeRefreshLayout) view.findViewById(R.id.swiperefresh);

        mySwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        doYourUpdate();
                    }
                }
        );




        // Create the adapter to convert the array to views and attach it to the ListView
        adapter = new ArrayAdapterBuy(myContext, R.id.textView, buyDatas);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, final int position, long arg3) {

            }

        });
        return view;
    }
    /**
     * The request is asynchronous, so the spinner is turned off as soon as it is queued, before
     * any response arrives.
     */
    private void doYourUpdate() {
        Buyconnect();
        mySwipeRefreshLayout.setRefreshing(false);
    }
    private void  showDialogOK(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(myContext)
                .setMessage(message)
                .setPositiveButton("بله", okListener)
                .setNegativeButton("خیر", okListener)
                .create()
                .show();
    }


    @Override
    public void onAttach(Activity activity) {
        myContext=(FragmentActivity) activity;
        super.onAttach(activity);
    }








    public void Buyconnect(){

        // Reads the User object saved under the key "User"; its CustomerID selects whose events
        // are fetched.
        User user= FastSave.getInstance().getObject("User",User.class);
        String url;




        // A new RequestQueue is created on every refresh.
        RequestQueue queue = Volley.newRequestQueue(myContext);
        Response.ErrorListener errorListener;
        // On a request error the list keeps its current rows.
        errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                Log.d("", "");
            }
        };

        // Queries the events service from Addresses for this user's events with Active=False.
        url = Addresses.events() + "/getmyEvents?Active=False&UserID="+ java.lang.Long.toString(user.CustomerID)+"&auth=YOUR_AUTH_TOKEN";
        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response)
            {
                try
                {
                    Gson gson = new Gson();
                    GetMyEvent getMyEvent= gson.fromJson(response,GetMyEvent.class);
                    List<BuyData> buyDatas = new ArrayList<BuyData>();
                    for (GetMyEventsResult item :getMyEvent.GetMyEventsResult)
                    {
                        BuyData buyData=new BuyData();
                        buyData.Description=item.Description;
                        buyData.name=item.Title;
                        // The event's ID goes into CustomerID, widened to long.
                        buyData.CustomerID=(long) item.ID;
                        buyData.Description=item.Description;
                        buyData.Time=item.DueTime;
                        buyData.DueTimeStandardFormat=item.DueTimeStandardFormat;
                        // PriceToman is a string, and a null or non-numeric value throws here. The
                        // catch below then drops the whole batch, and because clear comes after
                        // the loop, the list keeps its old rows.
                        buyData.Price=Double.parseDouble (item.PriceToman);


                        buyData.RemainingDays=item.RemainingDays;
                        buyData.RemainingHours=item.RemainingHours;
                        buyData.RemainingMinutes=item.RemainingMinutes;
                        buyData.RemainingSeconds=item.RemainingSeconds;
                        buyData.DemoUri=item.DemoUri;
                        buyData.FTP_URI=item.FTP_URI;
                        buyData.DueTime=  item.DueTime;

                        buyData.DurationMin=item.DurationMin;
                        buyData.ElapsedSeconds=item.ElapsedSeconds;



                        buyDatas.add(buyData);
                    }

                    // The weak reference set in onCreateView normally resolves to the displayed
                    // fragment, so that fragment's adapter is the one updated.
                    if (RecentPage.GetInstance()!=null){
                        // Clear then addAll replaces the rows rather than appending, so repeated
                        // refreshes do not duplicate entries.
                        RecentPage.GetInstance().adapter.clear();
                        RecentPage.GetInstance().adapter.addAll(buyDatas);
                    }

                } catch (Exception ex) {

                    Log.d("","");
                }
                Log.d("","");
            }
        };

        StringRequest request = new StringRequest(Request.Method.GET, url,listener,errorListener){
        };
        // Volley sends the request off the main thread and delivers the listener callbacks on the
        // main thread.
        queue.add(request);
    }

}
