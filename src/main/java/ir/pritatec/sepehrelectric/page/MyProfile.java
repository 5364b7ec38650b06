/*
 * Builds the profile screen: a fragment whose clickable rows either open an activity, open a web
 * page in an external app, swap in another fragment, or sign the user out. onCreateView inflates
 * the layout, attaches a listener to each row and then calls InitializeComponentUI, which binds
 * the picture, rank and name views, sets up the crop-image button and shows the name of the User
 * object stored under the FastSave key "User". Navigation goes through the static
 * MainTask.Instance activity. GetInstance hands out one shared instance for as long as it stays
 * reachable.
 */
package ir.pritatec.sepehrelectric.page;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.appizona.yehiahd.fastsave.FastSave;
import com.github.clans.fab.FloatingActionButton;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import ir.pritatec.sepehrelectric.ItemRecive.MyOfficeItem;
import ir.pritatec.sepehrelectric.ItemRecive.RegisterItem;
import ir.pritatec.sepehrelectric.MainTask;
import ir.pritatec.sepehrelectric.Model.GetUserNetworkInformation;
import ir.pritatec.sepehrelectric.R;
import ir.pritatec.sepehrelectric.Set_new_pass;
import ir.pritatec.sepehrelectric.db.User;
import ir.pritatec.sepehrelectric.register.RegisterNameActivity;
import ir.pritatec.sepehrelectric.register.RegistrationActivity;
import ir.pritatec.sepehrelectric.utilites.Utilities;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Objects;

public class MyProfile extends Fragment {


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

    public ImageView ImageUser;
    public FloatingActionButton ChangeImage;
    String ImagePic="";
    public TextView Name;
    public EditText familly;
    public SwipeRefreshLayout mySwipeRefreshLayout;
    public Button UpdateButton;
    public ImageView Rank;
    ArrayList<GetUserNetworkInformation> Items = new ArrayList<>();
    /**
     * Weak, so that once nothing else holds the fragment it can be collected and GetInstance
     * creates a fresh one.
     */
    private static WeakReference<MyProfile> weakInstance;
    Dialog dialog;

    public RecyclerView MyOfficeRecycler;
    public RegisterItem registerItem = new RegisterItem();
    private ArrayList<MyOfficeItem> MyOfficeListItems = new ArrayList<>();

    private Spinner SpinnerCountry;
    private Spinner SpinnerProvince;
    private Spinner SpinnerCity;
    private Spinner SpinnerVillage;
    public long presentID;
    public Handler mainHandler;

    /**
     * The handler is bound to the main looper, so any work posted to it runs on the UI thread.
     */
    public MyProfile() {
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    public FragmentActivity myContext;

    /**
     * Synchronized so that two threads calling at once cannot each see a cleared reference and
     * create two separate instances.
     */
    public synchronized static MyProfile GetInstance() {
        MyProfile sub = null;
        if (weakInstance != null) {
            sub = weakInstance.get();
        }
        if (sub == null) {
            sub = new MyProfile();
            weakInstance = new WeakReference<MyProfile>(sub);
        }
        return sub;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_profile, container, false);
        LinearLayout exit=view.findViewById(R.id.exit);
        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Signing out keeps the stored user but sets Register to 0 and saves it back under
                // the same key before leaving the screen; with no stored user it still goes to
                // registration.
                User user = FastSave.getInstance().getObject("User", User.class);
                if (user != null) {
                    user.Register = 0;
                    FastSave.getInstance().saveObject("User", user);
                }
                Intent intent = new Intent(MainTask.Instance, RegistrationActivity.class);
                MainTask.Instance.startActivity(intent);
                // Finishing the host activity after starting registration means Back does not
                // return to this screen.
                MainTask.Instance.finish();
            }
        });
        LinearLayout term=view.findViewById(R.id.term);
        term.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the page in whatever app handles ACTION_VIEW for this URI.
                Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://company.example/privacy"));
                startActivity(myIntent);
            }
        });
        LinearLayout profile=view.findViewById(R.id.profile);
        profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainTask.Instance, RegisterNameActivity.class);
                startActivity(intent);

            }
        });
        LinearLayout sefaresh=view.findViewById(R.id.sefaresh);
        sefaresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://company.example/contact"));
                startActivity(myIntent);

            }
        });
        LinearLayout site=view.findViewById(R.id.site);
        site.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainTask.Instance, Set_new_pass.class);
                startActivity(intent);


            }
        });
LinearLayout  klid_ussd=view.findViewById(R.id.klid_ussd);
klid_ussd.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View view) {
        // requireNonNull throws NullPointerException if the fragment is no longer attached when
        // the row is tapped.
        Utilities.changeFragment(Objects.requireNonNull(getActivity()), KlidsUssdPage.GetInstance());

    }
});
        InitializeComponentUI(view);

        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        // Caches the host for later use; the cast throws ClassCastException if the host is not a
        // FragmentActivity.
        myContext = (FragmentActivity) activity;
        super.onAttach(activity);
    }


    private void InitializeComponentUI(View view) {
        ImageUser = view.findViewById(R.id.main_profile);
        Rank = view.findViewById(R.id.rate_user);
        Name = view.findViewById(R.id.name);
        familly=view.findViewById(R.id.family);
        ChangeImage = view.findViewById(R.id.change_image);
        ChangeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The crop screen is started from MainTask.Instance, so the cropped result is
                // delivered to that activity rather than to this fragment.
                CropImage.activity()
                        .setGuidelines(CropImageView.Guidelines.ON)
                        .start(MainTask.Instance);

            }
        });

        User user = FastSave.getInstance().getObject("User", User.class);
        // Shows the stored name, or a fixed placeholder text when there is no stored user or its
        // name is null.
        if (user!=null){
        if (user.name!=null) {
            Name.setText(user.name);
        }else {
            Name.setText("کاربر ثبت نشده است");
        }
        }else {
            Name.setText("کاربر ثبت نشده است");
        }


    }
}
