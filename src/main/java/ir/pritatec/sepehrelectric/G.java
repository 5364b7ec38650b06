/*
 * Application class that sets up libraries once per process and holds app-wide state in static
 * fields that other classes reach directly, such as G.getCategories, which ChatActivity reads.
 * attachBaseContext installs MultiDex first. onCreate then initialises Sugar ORM and FastSave,
 * replaces the SERIF font, and stores the application context and a Handler.
 */
package ir.pritatec.sepehrelectric;

import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;

import androidx.fragment.app.Fragment;
import androidx.multidex.MultiDex;

import com.appizona.yehiahd.fastsave.FastSave;
import com.orm.SugarContext;

import ir.pritatec.sepehrelectric.Model.GetCategories;
import ir.pritatec.sepehrelectric.Model.GetSurveyList;
import ir.pritatec.sepehrelectric.utilites.TypefaceUtil;

import java.util.ArrayList;

public class G extends Application {

    public static float total;
    public static String address;
    public static ArrayList<GetCategories> getCategories;
    public static int CONNECTION_TIME_OUT = 20000;
    public static Typeface fontBYekan;
    public static Fragment page;
    public static Context context;
    public static Handler handle;
    public static long voiteID;
    public static GetSurveyList ItemSurvey=new GetSurveyList();
    public static long SurveyID;
    public static String SurveySubject;
    public static int isresturant;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }


    @Override
    public void onCreate() {
        super.onCreate();
        SugarContext.init(this);
        FastSave.init(getApplicationContext());
        TypefaceUtil.overrideFont(getApplicationContext(), "SERIF", "IRANSansMobile.ttf");
        context = getApplicationContext();
        // Created in onCreate, so this Handler is bound to the main thread's looper.
        handle = new Handler();
    }
}
