/*
 * Runs a swipeable four-page intro tour and decides where the user goes next. onCreate first reads
 * the stored User object. A nonzero Register value sends the user straight to
 * RegistrationActivity; otherwise the pager, the skip/next/done buttons and a row of indicator
 * dots are built. Page changes drive setIndicator and button visibility, and reaching the last
 * page ends the tour. Both exit methods, endTutorial and endTutorial2, save a fresh User with a
 * nonzero Register before starting the next screen, so a later launch that loads it skips the
 * tour.
 */
package ir.pritatec.sepehrelectric;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.appizona.yehiahd.fastsave.FastSave;
import com.nineoldandroids.view.ViewHelper;

import ir.pritatec.sepehrelectric.db.User;
import ir.pritatec.sepehrelectric.register.RegistrationActivity;
import ir.pritatec.sepehrelectric.utilites.TypefaceUtil;

import java.util.Locale;

public class ProductTourMainPageActivity extends AppCompatActivity {

    /**
     * Drives the adapter's page count, the number of dots (NUM_PAGES - 1) and the page thresholds
     * in onPageSelected. If it changes, the cases in getItem must change with it.
     */
    static final int NUM_PAGES = 4;
    
    ViewPager pager;
    PagerAdapter pagerAdapter;
    LinearLayout circles;
    Button skip;
    TextView next;
    Button done;
    boolean isOpaque = true;
    public static ProductTourMainPageActivity instance;
    private Intent Next;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FastSave must be initialised before getInstance is used below and in the two end
        // methods.
        FastSave.init(getApplicationContext());

        TypefaceUtil.overrideFont(getApplicationContext(), "SERIF", "IRANSansMobile.ttf");
        G.context =  getApplicationContext();
        G.handle =  new Handler();
        // Takes the layout direction of an English locale, i.e. left-to-right, so the pager and
        // dot row keep that order whatever the device language. updateConfiguration applies the
        // change to this activity's resources.
        Configuration config = getResources().getConfiguration();
        Locale locale = new Locale("en");
        config.setLayoutDirection(locale);
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());

        User user;
        // Any exception thrown while reading the stored User is swallowed, so the tour is then
        // shown as if nothing were stored.
        try {
            user = new User();
            user = FastSave.getInstance().getObject("User", user.getClass());
            // The end methods below store Register as 2 or 3, and any nonzero value counts as tour
            // done. finish() only schedules closing, so the rest of onCreate still runs after the
            // redirect.
            if (user != null && user.Register != 0 )
            {
                //go to registration
                Next = new Intent(ProductTourMainPageActivity.this, RegistrationActivity.class);
                startActivity(Next);
                finish();


            }
        } catch (Exception Ex) {
            Ex.getMessage();

        }

        // A translucent status bar lets the tour layout draw underneath it.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_tutorial);

        skip = findViewById(R.id.skip);
        skip.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                endTutorial();
            }
        });

        next = findViewById(R.id.next);
        next.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Smoothly advances one page. Moving onto the last page fires onPageSelected,
                // which ends the tour there.
                pager.setCurrentItem(pager.getCurrentItem() + 1, true);
            }
        });

        done = findViewById(R.id.done);
        done.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                endTutorial2();
            }
        });

        // Instantiate a ViewPager and a PagerAdapter.
        pager = findViewById(R.id.pager);
        // FragmentStatePagerAdapter keeps only the fragments near the current page and saves the
        // state of the others, so pages are rebuilt through getItem when revisited.
        pagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Recolours the dots before the button visibility is adjusted.
                setIndicator(position);

                // For positions 0 to 2, skip and done are shown and next is hidden. Position 3
                // (NUM_PAGES - 1) is never shown for long: swiping from page 2 to page 3 calls
                // endTutorial2, which leaves for registration.
                if (position == NUM_PAGES - 2) {
                    skip.setVisibility(View.VISIBLE);
                    next.setVisibility(View.GONE);
                    done.setVisibility(View.VISIBLE);

                } else if (position < NUM_PAGES - 2) {
                    skip.setVisibility(View.VISIBLE);
                    next.setVisibility(View.GONE);
                    done.setVisibility(View.VISIBLE);
                } else if (position == NUM_PAGES - 1) {
                    endTutorial2();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        // Has to run after setContentView, because buildCircles looks up the circles container in
        // that layout.
        buildCircles();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The guard covers an onCreate that stopped before pager was assigned. Clearing the
        // listeners drops the anonymous listener that holds a reference to this activity.
        if (pager != null) {
            pager.clearOnPageChangeListeners();
        }
    }

    private void buildCircles() {
        circles = findViewById(R.id.circles);

        // Converts 5dp to pixels and rounds. With density 2.0, for example, 5 * 2 + 0.5 = 10.5,
        // which truncates to 10 px on each side of a dot.
        float scale = getResources().getDisplayMetrics().density;
        int padding = (int) (5 * scale + 0.5f);

        // There is one dot fewer than there are pages, because the last page ends the tour as soon
        // as it is selected and never needs an indicator.
        for (int i = 0; i < NUM_PAGES - 1; i++) {



            ImageView circle = new ImageView(this);
            // Every circle starts transparent; setIndicator colours the unselected ones.


                circle.setImageResource(R.drawable.ic_swipe_indicator_white_18dp);
                circle.setColorFilter(getResources().getColor(android.R.color.transparent));

            circle.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            circle.setAdjustViewBounds(true);
            circle.setPadding(padding, 0, padding, 0);
            circles.addView(circle);
        }

        // Colours the dots for the first page once all of them exist.
        setIndicator(0);
    }

    /**
     * The selected dot gets a transparent filter and every other dot the text_selected colour. The
     * guard lets index NUM_PAGES - 1 through: for index 3 no dot matches, so all three are
     * coloured. The circles must already be built, or getChildAt returns null.
     */
    private void setIndicator(int index ) {
        if (index < NUM_PAGES) {
            for (int i = 0; i < NUM_PAGES -1; i++) {
                ImageView circle = (ImageView) circles.getChildAt(i);
                if (i == index)
                    circle.setColorFilter(getResources().getColor(android.R.color.transparent));
                else

                    circle.setColorFilter(getResources().getColor(R.color.text_selected));

            }

        }
    }

    /**
     * Skip path: stores a new User with Register 2 and opens MainTask. The new object replaces any
     * stored User as a whole. overridePendingTransition after finish() gives the closing a fade in
     * and out.
     */
    private void endTutorial() {

        finish();
        overridePendingTransition(smartdevelop.ir.eram.showcaseviewlib.R.anim.fade_in,
                smartdevelop.ir.eram.showcaseviewlib.R.anim.fade_out);
        User user = new User();
        user.Register = 2;
        FastSave.getInstance().saveObject("User", user);
        Intent mainIntent = new Intent(ProductTourMainPageActivity.this, MainTask.class);
        ProductTourMainPageActivity.this.startActivity(mainIntent);
    }

    /**
     * Done path, also taken when the last page is selected: stores Register 3 and opens
     * RegistrationActivity. The fade is applied the same way as in endTutorial.
     */
    private void endTutorial2() {
        finish();
        overridePendingTransition(smartdevelop.ir.eram.showcaseviewlib.R.anim.fade_in,
                smartdevelop.ir.eram.showcaseviewlib.R.anim.fade_out);
        User user = new User();
        user.Register = 3;
        FastSave.getInstance().saveObject("User", user);
        Intent mainIntent = new Intent(ProductTourMainPageActivity.this, RegistrationActivity.class);
        ProductTourMainPageActivity.this.startActivity(mainIntent);
    }


    @Override
    public void onBackPressed() {


        if (pager.getCurrentItem() == 0) {
            // If the user is currently looking at the first step, allow the system to handle the
            // Back button. This calls finish() on this activity and pops the back stack.
            super.onBackPressed();
        } else {
            // Otherwise, select the previous step.
            pager.setCurrentItem(pager.getCurrentItem() - 1);
        }
    }

    /**
     * A simple pager adapter that shows the four tour pages in sequence.
     */
    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
        public ScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Position 1 shows layout _03 and position 2 shows _02, so the page order is not the
            // numeric order of the layout names. The null default is not requested, because the
            // pager asks only for positions below getCount.
            switch (position) {

                case 0:
                    return ProductTourFragment.newInstance(R.layout.fragment_welcome_01);
                case 1:
                    return ProductTourFragment.newInstance(R.layout.fragment_welcome_03);
                case 2:
                    return ProductTourFragment.newInstance(R.layout.fragment_welcome_02);
                case 3:
                    return ProductTourFragment.newInstance(R.layout.fragment_welcome_5);
                default:
                    return null;
            }
        }

        @Override
        public int getCount() {
            return NUM_PAGES;
        }


    }


    /**
     * Cross-fades the background, heading and content of a page while swiping.
     */
    public class CrossfadePageTransformer implements ViewPager.PageTransformer {

        @Override
        public void transformPage(View page, float position) {

            // position is the page's offset from the centre in page widths: 0 means fully shown
            // and -1 or 1 means one full page to the side.
            int pageWidth = page.getWidth();

            View backgroundView = page.findViewById(R.id.welcome_fragment);
            View text_header = page.findViewById(R.id.heading);
            View text_content = page.findViewById(R.id.content);

            // Translating by -position times the width cancels the pager's own sliding, so the
            // page stays in place while its contents fade. For position 0.5 on a 1000 px page, the
            // page shifts -500 px.
            if (0 <= position && position < 1) {
                ViewHelper.setTranslationX(page, pageWidth * -position);
            }
            if (-1 < position && position < 0) {
                ViewHelper.setTranslationX(page, pageWidth * -position);

            }

            // Pages at or beyond one width away are off screen and a centred page needs no change,
            // so both cases are left untouched.
            if (position <= -1.0f || position >= 1.0f) {

            } else if (position == 0.0f) {

            } else {
                if (backgroundView != null) {

                    // Alpha falls off linearly with distance. At position 0.25 the background,
                    // heading and content are at 0.75 alpha, and the text is pushed 0.25 widths in
                    // the swipe direction.
                    ViewHelper.setAlpha(backgroundView, 1.0f - Math.abs(position));

                }
                if (text_header != null) {

                    ViewHelper.setTranslationX(text_header, pageWidth * (position));
                    ViewHelper.setAlpha(text_header, 1.0f - Math.abs(position));
                }
                if (text_content != null) {

                    ViewHelper.setTranslationX(text_content, pageWidth * (position));
                    ViewHelper.setAlpha(text_content, 1.0f - Math.abs(position));
                }


            }
        }
    }

}
