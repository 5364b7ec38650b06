package ir.pritatec.sepehrelectric;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.NetworkDispatcher;
import com.appizona.yehiahd.fastsave.FastSave;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import ir.pritatec.sepehrelectric.db.Product;
import ir.pritatec.sepehrelectric.db.User;
import ir.pritatec.sepehrelectric.page.TanzimSaatPage;
import ir.pritatec.sepehrelectric.page.TanzimSaatUssdPage;
import ir.pritatec.sepehrelectric.page.TanzimSaatVaziyatPage;
import standin.StandIns;

/**
 * Shared set-up of the app's tests: the device and server stand-ins run on 127.0.0.1 and the app's
 * settings point at them. The app's socket and HTTP work runs on its own
 * threads and posts to the main looper, so waitFor idles that looper until a condition holds.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static final String PRESS_AGAIN = "برای خروج، بازگشت را دوباره بزنید";

    /** The threads that run before the test: any other was started by the app during the test. */
    private Set<Thread> threadsBefore;

    @Before
    public void startStandIns() {
        StandIns.start();
        threadsBefore = new HashSet<>(Thread.getAllStackTraces().keySet());
        releasePages();
    }

    @After
    public void endTest() {
        letPendingWorkLand();
        releasePages();
    }

    /**
     * Robolectric clears the main looper between tests, but a post from an app thread that was still
     * busy runs in the next test's set-up, before its application exists, and fails that test. So
     * the test waits, for at most five seconds, for the threads it started that are still working:
     * Volley requests on their way and the pages' own threads (a delay before a message, say). The
     * clock pages tick until midnight: they are stopped first, and set to tick again for later tests.
     */
    private void letPendingWorkLand() {
        TanzimSaatPage.GetInstance().continue_or_stop = false;
        TanzimSaatUssdPage.GetInstance().continue_or_stop = false;
        TanzimSaatVaziyatPage.GetInstance().continue_or_stop = false;
        long end = System.currentTimeMillis() + 5000;
        // A post that a thread leaves after the last check stays queued, and Robolectric clears it.
        do {
            settle(20);
        } while (System.currentTimeMillis() < end && appThreadsAreBusy());
        TanzimSaatPage.GetInstance().continue_or_stop = true;
        TanzimSaatUssdPage.GetInstance().continue_or_stop = true;
        TanzimSaatVaziyatPage.GetInstance().continue_or_stop = true;
    }

    private boolean appThreadsAreBusy() {
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            if (threadsBefore.contains(thread.getKey())) {
                continue;
            }
            if (thread.getKey() instanceof NetworkDispatcher && thread.getKey().getState() != Thread.State.WAITING) {
                return true;
            }
            for (StackTraceElement frame : thread.getValue()) {
                if (frame.getClassName().startsWith("ir.pritatec.sepehrelectric.page.")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Robolectric never destroys a test's MainTask, and the app's pages are singletons: they are
     * taken off the last MainTask before and after each test, so that the next one can show them.
     */
    public void releasePages() {
        if (MainTask.Instance != null) {
            FragmentManager pages = MainTask.Instance.getSupportFragmentManager();
            for (Fragment page : pages.getFragments()) {
                try {
                    pages.beginTransaction().remove(page).commitNowAllowingStateLoss();
                } catch (RuntimeException alreadyGone) {
                    // an earlier test's page whose receivers went with that test
                }
            }
        }
    }

    /** Stores a product the user chose: active, Version 9, as SelectProductPage leaves it. */
    protected static void activateProduct(long id, String name) {
        Product product = new Product();
        product.ProductID = id;
        product.name = name;
        product.Active = 1;
        product.Version = 9;
        product.save();
    }

    /** Starts MainTask as a registered user (Register = 2), as the start path leaves it. */
    protected MainTask startMain() {
        User user = new User();
        user.Register = 2;
        FastSave.getInstance().saveObject("User", user);
        MainTask main = Robolectric.buildActivity(MainTask.class).setup().get();
        idle();
        return main;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idles the main looper until the condition holds, for at most ten seconds. A condition that
     * throws counts as not holding yet; at the end it is asked once more and may throw.
     */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            idle();
            try {
                if (condition.getAsBoolean()) {
                    return;
                }
            } catch (RuntimeException notYet) {
                // a page between two states (its list not built yet, say): ask again
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        idle();
        assertTrue("timed out waiting for " + what, condition.getAsBoolean());
    }

    /** Lets the app's threads run for the given time, idling the main looper meanwhile. */
    protected static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        idle();
    }

    /** Volley's network threads that are running now. */
    protected static Set<Thread> volleyThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).collect(Collectors.toSet());
    }

    /** The page MainTask shows now. */
    protected static Fragment currentPage(MainTask main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    /** Taps the tile with the caption on the product page that MainTask shows. */
    protected static void tapTile(MainTask main, String caption) {
        RecyclerView grid = currentPage(main).getView().findViewById(R.id.kartak_suggest_shop_main_one);
        layout(grid);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View item = grid.getChildAt(i);
            TextView title = item.findViewById(R.id.title_suggest_shop);
            if (title != null && title.getText().toString().equals(caption)) {
                item.findViewById(R.id.cover).performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no tile " + caption);
    }

    /** Lays the view out on a 1080 by 4000 screen, so that a list makes its rows. */
    protected static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 4000);
    }

    /** Sets the time picker that is open and confirms it. */
    protected static void pickTime(int hour, int minute) {
        idle();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Every text under the view, shown or still animating in (as a snackbar's). */
    protected static String allText(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(allText(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    /** Every text shown under the view, one string. */
    protected static String shownText(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view == null || !view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
