/*
 * Shows a page whose toolbar back icon forwards to the activity's back handling, and sends GET
 * requests with Volley to addresses built from Addresses.events(). buy() records a purchase of the
 * current item for the User stored in FastSave. Teacher() fetches teacher details and passes them
 * to the open DialogTeacher. Both methods create a new request queue on each call and show an
 * error toast on failure, and both need myContext from onAttach and item to be set first.
 */
package ir.pritatec.sepehrelectric.page;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.appizona.yehiahd.fastsave.FastSave;
import com.google.gson.Gson;

import ir.pritatec.sepehrelectric.R;
import ir.pritatec.sepehrelectric.db.BuyData;
import ir.pritatec.sepehrelectric.db.GetTeacher;
import ir.pritatec.sepehrelectric.db.User;
import ir.pritatec.sepehrelectric.db.UserData;

import java.lang.ref.WeakReference;
import ir.pritatec.sepehrelectric.utilites.Addresses;

public class EventPage extends Fragment {
    private static WeakReference<EventPage> weakInstance;

    /**
     * Uses the same weak-reference singleton pattern as DelayPage: it reuses the live instance, or
     * else creates a new one and stores it weakly.
     */
    public static synchronized EventPage GetInstance() {

        EventPage instance = null;
        if (null != weakInstance) {
            instance = weakInstance.get();
        }
        if (null == instance) {
            instance =
                    new EventPage();
            weakInstance = new WeakReference<>(instance);
        }
        return instance;
    }


    private String[] PERMISSIONS_SDCARD =
            {
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
            };

    private String[] WAKE_LOCK =
            {
                    Manifest.permission.READ_EXTERNAL_STORAGE,
            };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.store_page, container, false);
        Toolbar toolbar = (Toolbar) v.findViewById(R.id.my_awesome_toolbar);

        Button b = (Button) v.findViewById(R.id.cource);
        toolbar.setNavigationIcon(R.drawable.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });
        b.setOnClickListener(view -> {
        });
        return v;
    }

    /**
     * Yes and no share one listener, which tells them apart by its which argument.
     */
    private void showDialogOK(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(myContext)
                .setMessage(message)
                .setPositiveButton("بله", okListener)
                .setNegativeButton("خیر", okListener)
                .create()
                .show();
    }

    @Override
    public void onAttach(Activity activity) {
        // Kept for the Volley queues, toasts and dialogs built later; the cast throws if the host
        // is not a FragmentActivity.
        myContext = (FragmentActivity) activity;
        super.onAttach(activity);
    }

    public FragmentActivity myContext;

    /**
     * Starts an ACTION_SEND intent with fixed plain text; startActivity throws
     * ActivityNotFoundException if no app can receive it.
     */
    public void ShareData(String desc, String url) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);

        sendIntent.putExtra(Intent.EXTRA_TEXT, "test.com" + "/" + "app.apk");
        sendIntent.setType("text/plain");

        startActivity(sendIntent);
    }

    /**
     * The event being viewed; both buy and Teacher read its CustomerID.
     */
    public UserData item;

    private final int SPLASH_DISPLAY_LENGTH = 2600;

    /**
     * Builds the purchase URL from the CustomerID of the User saved in FastSave and the item's
     * CustomerID, then queues a GET. The response body is not parsed, so any successful response
     * counts as a purchase.
     */
    public void buy() {

        RequestQueue requestQueue = Volley.newRequestQueue(myContext);
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(myContext, "خطا در عملیات", Toast.LENGTH_SHORT).show();
                Log.d("", "");
            }
        };


        String url = Addresses.events() + "/createNewPurchase?UserID=" + FastSave.getInstance().getObject("User", User.class).CustomerID + "&EventID=" + item.CustomerID.toString() + "&auth=" + "AUTH_TOKEN_PLACEHOLDER";

        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {

                    // Copies the item's fields into a BuyData; an exception here shows the error
                    // toast instead of the success toast.
                    BuyData buyData = new BuyData();

                    buyData.CustomerID = item.CustomerID;
                    buyData.checked = item.checked;
                    buyData.Description = item.Description;
                    buyData.GetPrice = item.GetPrice;
                    buyData.name = item.name;
                    buyData.Price = item.Price;
                    buyData.PriceToman = item.PriceToman;
                    buyData.Time = item.Time;

                    Toast.makeText(myContext, "با موفقیت ثبت شد", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Log.d("", "");
                    Toast.makeText(myContext, "خطا در عملیات", Toast.LENGTH_SHORT).show();
                }
                Log.d("", "");
            }
        };

        final int method = Request.Method.GET;
        StringRequest stringRequest = new StringRequest(method, url, listener, errorListener) {

        };

        requestQueue.add(stringRequest);


    }

    /**
     * Fetches a teacher by id and passes the parsed result to DialogTeacher.instance, which must
     * be the dialog that started the call.
     */
    public void Teacher(String teacherId) {

        RequestQueue requestQueue = Volley.newRequestQueue(myContext);
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(myContext, "خطا در عملیات", Toast.LENGTH_SHORT).show();
                Log.d("", "");
            }
        };

        String url = Addresses.events() + "/GetTeacherInfoByID?TeacherID=" + teacherId + "&auth=" + "AUTH_TOKEN_PLACEHOLDER";

        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {

                    // Unparsable JSON, a response without GetTeacherInfoByIDResult, or no open
                    // dialog throws here and is reported by the error toast. A null Name leaves
                    // the dialog's placeholder unchanged.
                    GetTeacher items = new Gson().fromJson(response, GetTeacher.class);
                    if (items.GetTeacherInfoByIDResult.Name != null)
                        DialogTeacher.instance.intialize(items.GetTeacherInfoByIDResult);
                } catch (Exception e) {
                    Log.d("", "");
                    Toast.makeText(myContext, "خطا در عملیات", Toast.LENGTH_SHORT).show();
                }
                Log.d("", "");
            }
        };

        final int method = Request.Method.GET;
        StringRequest stringRequest = new StringRequest(method, url, listener, errorListener) {

        };

        requestQueue.add(stringRequest);

    }

    /**
     * Asks for confirmation and calls buy only on the positive button; the negative button just
     * closes the dialog.
     */
    private void BuyAlert() {

        final AlertDialog.Builder builder = new AlertDialog.Builder(myContext);
        builder.setTitle("خرید بسته");
        builder.setMessage("آیا مطمئن هستید میخواهید خریداری کنید؟");

        builder.setPositiveButton("بله", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                buy();
            }
        });

        builder.setNegativeButton("خیر", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        builder.show();
    }

}
