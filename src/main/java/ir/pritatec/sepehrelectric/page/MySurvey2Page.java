/*
 * Shows a survey screen where the user picks from a list of options and types a question, then
 * sends both to the user API. onCreateView binds the views and builds a drop-down menu whose three
 * entries switch to other support fragments. It then fills the list through SurveyItemsProcess and
 * restyles the Accept button once the question has text. Tapping Accept runs vote, which checks
 * the User stored in FastSave. An unregistered user is offered registration; otherwise vote needs
 * the static note and a non-empty question before sendQuestion issues a Volley GET request. A
 * progress dialog stays up and Accept stays disabled while that request is running.
 */
package ir.pritatec.sepehrelectric.page;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.appizona.yehiahd.fastsave.FastSave;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.skydoves.powermenu.CustomPowerMenu;
import com.skydoves.powermenu.MenuAnimation;
import com.skydoves.powermenu.OnMenuItemClickListener;

import de.mateware.snacky.Snacky;

import ir.pritatec.sepehrelectric.G;
import ir.pritatec.sepehrelectric.ItemRecive.GetItemServerSupport;
import ir.pritatec.sepehrelectric.MainTask;
import ir.pritatec.sepehrelectric.Model.GetSurveyItems;
import ir.pritatec.sepehrelectric.R;
import ir.pritatec.sepehrelectric.arrayAdapter.IconMenuAdapter;
import ir.pritatec.sepehrelectric.arrayAdapter.IconPowerMenuItem;
import ir.pritatec.sepehrelectric.arrayAdapter.MySurvey2Adapter;
import ir.pritatec.sepehrelectric.db.User;
import ir.pritatec.sepehrelectric.register.RegistrationActivity;
import ir.pritatec.sepehrelectric.utilites.SettingsMain;
import ir.pritatec.sepehrelectric.utilites.Utilities;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONObject;
import ir.pritatec.sepehrelectric.utilites.Addresses;

public class MySurvey2Page extends Fragment{

    String[] MyOfficeItems = {
            "اصلاح پروفایل",
            "تغییر شماره موبایل",
            "مشاهده صورت حساب",
            "مشاهده آمار سامانی",
            "نقد کردن کی سی",
            "شارژ اعتبار کارتک",
            "ارتباط با مدیریت",
            "انتقاد و پیشنهاد",
            "نظرسنجی",
            "سرمایه گذاری",
            "خروج"};

    public ImageView ImageMenu;
    public  RecyclerView MyOfficeRecycler;
    public SwipeRefreshLayout    mySwipeRefreshLayout;
    public Button Accept,save;

    /**
     * Static, so one value is shared by every instance; vote sends it as the subject and treats
     * null as incomplete input.
     */
    public static String note;
    public TextView surveySubject;
    String ImagePic="";
    ArrayList<GetSurveyItems> Items = new ArrayList<>();
    private static WeakReference<MySurvey2Page> weakInstance;
    public FragmentActivity myContext;
    CustomPowerMenu customPowerMenu;
    /**
     * Static and replaced each time onCreateView runs, so it always refers to the group made for
     * the most recent view.
     */
    public static RadioGroup group;
    public OnMenuItemClickListener<IconPowerMenuItem> onMenuItemClickListener;
    TextInputEditText question;
    TextInputLayout name_layout;

   /**
    * Returns the instance that is still reachable through the weak reference, or creates and
    * records a new one.
    */
   static public synchronized MySurvey2Page GetInstance() {
        MySurvey2Page sub = null;
        if (weakInstance != null) {
            sub = weakInstance.get();
        }
        if (sub == null) {
            sub = new MySurvey2Page();
            weakInstance = new WeakReference<MySurvey2Page>(sub);
        }
        return sub;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_survey2, container, false);

        InitializeComponentUI(view);
        // The lambda reads customPowerMenu when the user taps, and by then the builder below has
        // assigned it.
        ImageMenu.setOnClickListener(v -> customPowerMenu.showAsDropDown(ImageMenu));

        // Positions follow the order of the addItem calls below; 0, 1 and 2 each open a different
        // fragment, and any other position only dismisses the menu.
        onMenuItemClickListener = new OnMenuItemClickListener<IconPowerMenuItem>() {
            @Override
            public void onItemClick(int position, IconPowerMenuItem item) {
                customPowerMenu.setSelectedPosition(position);

                if (position == 0) {
                    Utilities.changeFragment(MainTask.Instance, SupportResponsePage.GetInstance());
                } else if (position == 1) {
                    Utilities.changeFragment(MainTask.Instance, AnsweredPage.GetInstance());
                } else if (position == 2) {
                    Utilities.changeFragment(MainTask.Instance, CompletedSupportPage.GetInstance());
                }



                customPowerMenu.dismiss();
            }
        };
        // myContext was set in onAttach, which runs before onCreateView, so the builder always
        // gets a non-null host.
        customPowerMenu = new CustomPowerMenu.Builder<>(myContext, new IconMenuAdapter())

                .addItem(new IconPowerMenuItem(ContextCompat.
                        getDrawable(myContext, R.drawable.users), "در انتظار پاسخ"))
                .addItem(new IconPowerMenuItem(ContextCompat.
                        getDrawable(myContext, R.drawable.user_check), "پاسخ داده شده"))
                .addItem(new IconPowerMenuItem(ContextCompat.
                        getDrawable(myContext, R.drawable.layers), "تکمیل شده"))
                .setOnMenuItemClickListener(onMenuItemClickListener)
                .setAnimation(MenuAnimation.SHOWUP_TOP_RIGHT)
                .setBackgroundColor(Color.GRAY)
                .setMenuRadius(10f)
                .setMenuShadow(10f)
                .build();

        group=new RadioGroup(myContext);
        // G.SurveyID is read when the view is created, so a later change only takes effect the
        // next time the view is built.
        SurveyItemsProcess(G.SurveyID);

        question.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The style changes only when the question has more than one character, e.g. "ab"
                // restyles Accept but "a" does not; no branch restores the old style if the text
                // is shortened, and the button is clickable either way.
                if (question.getText().toString().length()>1){


                    Accept.setBackgroundResource(R.drawable.border_grey_button_with_yellow);
                    Accept.setTextColor(getResources().getColor(R.color.black));
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        return view;
    }
    @Override
    public void onAttach(Context context) {
        // The cast throws ClassCastException if the host is not a FragmentActivity.
        myContext = (FragmentActivity)context;
        super.onAttach(context);
    }
    private void InitializeComponentUI(View view) {
        MyOfficeRecycler=(RecyclerView) view.findViewById(R.id.offic_recycler);
        surveySubject=view.findViewById(R.id.survey_subject);
        ImageMenu=view.findViewById(R.id.menu);
        question=view.findViewById(R.id.question);
        Accept=view.findViewById(R.id.accept);
        save=view.findViewById(R.id.save_voite);
        Accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               vote();
            }
        });


    }
    /**
     * Builds a fixed local list of four options (ids 1 to 4, each with voteCount 21) and binds it
     * to the recycler; any exception is swallowed, so a failure leaves the recycler as it was.
     */
    public void SurveyItemsProcess(Long surveyId) {
        try {



            Items.clear();
            // A new list object is assigned, so the adapter created below never shares a list with
            // an earlier adapter.
            Items = new ArrayList<>();
            GetSurveyItems getItems = new GetSurveyItems();
            getItems.id = 1L;
            getItems.title = "به دستگاه متصل نمی شود";
            getItems.voteCount = 21;

            GetSurveyItems getItems1 = new GetSurveyItems();
            getItems1.id = 2L;
            getItems1.title = "کار با برنامه را متوجه نمی شوم";
            getItems1.voteCount = 21;



            GetSurveyItems getItems2 = new GetSurveyItems();
            getItems2.id = 3L;
            getItems2.title = "برنامه خطا می دهد";
            getItems2.voteCount = 21;

            GetSurveyItems getItems3 = new GetSurveyItems();
            getItems3.id = 4L;
            getItems3.title = "سایر";
            getItems3.voteCount = 21;

            Items.add(getItems);
            Items.add(getItems1);
            Items.add(getItems2);
            Items.add(getItems3);
            MyOfficeRecycler.setHasFixedSize(true);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            layoutManager.setOrientation(RecyclerView.VERTICAL);
            if (Items.size() > 0 & MyOfficeRecycler != null) {
                // The adapter is set only for a non-empty list; with the four fixed entries this
                // branch always runs.
                MyOfficeRecycler.setAdapter(new MySurvey2Adapter(Items));
            }

            MyOfficeRecycler.setLayoutManager(layoutManager);
        } catch (Exception ex) {

        }

    }
    /**
     * Does nothing when there is no stored user; a CustomerID of 0 is treated as unregistered and
     * triggers the registration prompt instead of sending.
     */
    public void vote(){

        User user = FastSave.getInstance().getObject("User", User.class);

        if (user != null) {
            if (user.CustomerID == 0){
                new AlertDialog.Builder(getContext())
                        .setTitle("ثبت نام نکرده اید")
                        .setMessage("لطفا برای ارسال تیکت خود ثبت نام کنید").setPositiveButton("ثبت نام", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Reads the user again inside the callback, so the copy saved with
                        // Register set to 0 is the current stored one rather than the one read
                        // when vote started.
                        User user = FastSave.getInstance().getObject("User", User.class);
                        if (user != null) {
                            user.Register = 0;
                            FastSave.getInstance().saveObject("User", user);
                        }
                        Intent intent = new Intent(MainTask.Instance, RegistrationActivity.class);
                        MainTask.Instance.startActivity(intent);
                        MainTask.Instance.finish();

                    }
                })
                        .setNegativeButton("رد کردن", null)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();

            }
            else {
                // Both the shared note and a non-empty question are required; if either is
                // missing, only a message is shown.
                if (note != null && !question.getText().toString().isEmpty()) {


                    sendQuestion(note, question.getText().toString());
                } else {
                    Snacky.builder().setActivity(MainTask.Instance).setText("لطفا اطلاعات را بدرستی پر کنید").build().show();

                }
            }
        }




    }
    public void sendQuestion(String subject,String question){
        // Accept stays disabled until the response or error callback runs, which blocks duplicate
        // submissions.
        Accept.setEnabled(false);
        RequestQueue queue = Volley.newRequestQueue(getContext());
        SettingsMain.showDilog(getContext());


        // Query values are encoded so user text cannot alter the request parameters
        String url =Addresses.userApi() + "/api/UserApi/question?UserCode="+ Long.toString(FastSave.getInstance().getObject("User", User.class).CustomerID) + "&Subject="+Uri.encode(subject)+"&Question="+Uri.encode(question);
        // Volley runs both listeners on the main thread, so they can safely change the button and
        // show messages.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET,
                url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        try {
                            Gson gson = new Gson();
                            // If parsing throws or data is null, the catch only hides the dialog,
                            // so Accept stays disabled and no message is shown.
                            GetItemServerSupport items = gson.fromJson(response.toString(), GetItemServerSupport.class);
                            items.data.FK_Status_ID=1;
                            SettingsMain.hideDilog();
                            Accept.setEnabled(true);

                            Snacky.builder().setActivity(MainTask.Instance).setText("ارسال شد").build().show();

                        } catch (Exception e) {
                            SettingsMain.hideDilog();

                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // On network or server error the button is re-enabled and the dialog hidden, so
                // the user can try again.
                Accept.setEnabled(true);
                SettingsMain.hideDilog();

                Snacky.builder().setActivity(MainTask.Instance).setText("خطا در برقراری").build().show();

            }
        });
        // Adding the request starts it asynchronously; sendQuestion returns at once and the result
        // arrives through the listeners above.
        queue.add(request);

    }
}
