/*
 * Starts the main activity and checks the home page's title and logo, the bottom navigation
 * switching pages, Back walking back through the tabs visited, and the two-press exit.
 */
package ir.pritatec.sepehrelectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;


import java.time.Duration;

import ir.pritatec.sepehrelectric.Blog.BlogFragment;
import ir.pritatec.sepehrelectric.page.KlidsUssdPage;
import ir.pritatec.sepehrelectric.page.MainPage2;
import ir.pritatec.sepehrelectric.page.MyProfile;
import ir.pritatec.sepehrelectric.page.MySurvey2Page;
import ir.pritatec.sepehrelectric.page.SupportResponsePage;

public class MainScreenTest extends AppTestBase {

    @Test
    public void tabsOpenTheirPagesAndBackWalksBackThenExitsOnASecondPress() {
        MainTask main = startMain();
        // Title and ImageLogo are static views on MainTask, which the home page fills.
        assertEquals("محصولات", MainTask.Title.getText().toString());
        assertEquals(R.drawable.logo, shadowOf(MainTask.ImageLogo.getDrawable()).getCreatedFromResId());
        assertTrue(currentPage(main) instanceof MainPage2);

        BottomNavigationView tabs = main.findViewById(R.id.bottomNavigation);
        // Each tab selection replaces the current page; idle() lets that transaction run before
        // the check.
        tabs.setSelectedItemId(R.id.navigation_support);
        idle();
        assertTrue(currentPage(main) instanceof MySurvey2Page);
        tabs.setSelectedItemId(R.id.navigation_subject);
        idle();
        assertTrue(currentPage(main) instanceof BlogFragment);
        tabs.setSelectedItemId(R.id.navigation_profile);
        idle();
        assertTrue(currentPage(main) instanceof MyProfile);

        // Each Back returns to the tab visited before, in reverse order, until the home page is
        // reached.
        main.onBackPressed();
        idle();
        assertTrue(currentPage(main) instanceof BlogFragment);
        main.onBackPressed();
        idle();
        assertTrue(currentPage(main) instanceof MySurvey2Page);
        main.onBackPressed();
        idle();
        assertTrue(currentPage(main) instanceof MainPage2);

        // The first Back on the home page only shows the PRESS_AGAIN prompt and does not finish
        // the activity.
        main.onBackPressed();
        idle();
        assertTrue(shownText(main.getWindow().getDecorView()).contains(PRESS_AGAIN));
        assertFalse(main.isFinishing());
        // Advancing 2.1 seconds lets the first press lapse, so the next press only shows the
        // prompt again, and the press right after it finishes the activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        main.onBackPressed();
        idle();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        idle();
        assertTrue(main.isFinishing());
    }
}
