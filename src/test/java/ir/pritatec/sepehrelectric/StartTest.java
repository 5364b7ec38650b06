/*
 * Checks that skipping the product tour goes straight to MainTask with the user's Register set to
 * 2, and that MainTask then shows MainPage2 as its current page.
 */
package ir.pritatec.sepehrelectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.appizona.yehiahd.fastsave.FastSave;

import org.junit.Test;
import org.robolectric.Robolectric;

import ir.pritatec.sepehrelectric.db.User;
import ir.pritatec.sepehrelectric.page.MainPage2;

public class StartTest extends AppTestBase {

    @Test
    public void launcherSkipOpensMainTaskOnTheHomePage() {
        ProductTourMainPageActivity tour = Robolectric.buildActivity(ProductTourMainPageActivity.class).setup().get();
        tour.findViewById(R.id.skip).performClick();

        // The skip tap's Intent is checked here and then reused to build MainTask, so MainTask
        // starts exactly as the tour asked.
        Intent next = shadowOf(tour).getNextStartedActivity();
        assertEquals(MainTask.class.getName(), next.getComponent().getClassName());
        assertEquals(2, FastSave.getInstance().getObject("User", User.class).Register);

        MainTask main = Robolectric.buildActivity(MainTask.class, next).setup().get();
        // Runs pending main-looper work so the home page is attached before currentPage reads it.
        idle();
        assertTrue(currentPage(main) instanceof MainPage2);
    }
}
