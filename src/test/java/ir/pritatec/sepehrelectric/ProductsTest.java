/*
 * Robolectric tests that drive MainTask through the product list, the product pages and their
 * manual on/off switches. Each test sets up the shared device with device() and activate() before
 * startMain(), because opening home and products talks to that device at once. Rows are found by
 * caption in the current page's list: tap() reads every title through captions(), lays out the
 * matching row with row() and clicks its cover. Device traffic is checked through
 * DeviceStandIn.received(), which logs commands in the order they were sent. MainTask's static
 * fields and the page singletons carry state across pages, so the tests assert on them between
 * taps.
 */
package ir.pritatec.sepehrelectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.github.angads25.toggle.widget.LabeledSwitch;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import ir.pritatec.sepehrelectric.db.Product;
import ir.pritatec.sepehrelectric.page.MainPage2;
import ir.pritatec.sepehrelectric.page.MainPageControlPhaseSelect;
import ir.pritatec.sepehrelectric.page.MainPageMonthSelect;
import ir.pritatec.sepehrelectric.page.MainPageSelect;
import ir.pritatec.sepehrelectric.page.MainPageSelectNew;
import ir.pritatec.sepehrelectric.page.MainPageUssdSelect;
import ir.pritatec.sepehrelectric.page.MainPageWebSelect;
import ir.pritatec.sepehrelectric.page.ModiriatZamangMainPage;
import ir.pritatec.sepehrelectric.page.ModiriatZamangMainPageNew;
import ir.pritatec.sepehrelectric.page.SelectProductPage;
import ir.pritatec.sepehrelectric.page.StettingStatusPage;
import ir.pritatec.sepehrelectric.page.StettingStatusPageNew;
import ir.pritatec.sepehrelectric.utilites.Utilities;
import smartdevelop.ir.eram.showcaseviewlib.GuideView;
import standin.DeviceStandIn;
import standin.StandIns;

/** Issue 10: the product list, choosing products, opening one, manual on/off over the socket and HTTP. */
public class ProductsTest extends AppTestBase {

    private static final String[] NAMES = {"ساعت فرمان هفتگی", "ساعت فرمان هفتگی و نجومی", "ساعت فرمان نجومی",
            "ساعت زمانبندی ماهانه", "ساعت زمانبندی ماهانه و نجومی", "ساعت زمانبندی نجومی", "کنترل فاز",
            "کنترل از راه دور", "ساعت فرمان اینترنتی", "ساعت فرمان بخاری هرماتیک برند نمونه"};

    @Test
    public void theProductListOffersEveryProductAndHomeListsTheChosenOnes() {
        MainTask main = startMain();
        View home = currentPage(main).getView();
        // With no chosen products, home shows its empty-list text and exactly one guide overlay.
        assertTrue(shownText(home).contains("هیچ"));
        assertEquals(1, guides(main));

        home.findViewById(R.id.add).performClick();
        idle();
        Fragment select = currentPage(main);
        assertTrue(select instanceof SelectProductPage);
        // The captions are compared as sets, so row order does not count, and a caption listed
        // twice would go unnoticed.
        assertEquals(new HashSet<>(Arrays.asList(NAMES)), new HashSet<>(captions(list(main))));

        View row = tap(main, "کنترل از راه دور");
        // Tapping a row marks it with the cover image and stores Active = 1 straight away, before
        // the choice is confirmed with select_list.
        assertEquals(View.VISIBLE, row.findViewById(R.id.coverImageView_select).getVisibility());
        assertEquals(1, product(8).Active);
        select.getView().findViewById(R.id.select_list).performClick();
        idle();
        assertTrue(currentPage(main) instanceof MainPage2);
        assertEquals(Arrays.asList("کنترل از راه دور"), captions(list(main)));

        // The guide comes back on each visit until it is dismissed once.
        assertEquals(2, guides(main));
        // Two overlays are stacked, so clicking the first GuideView found is repeated until none
        // is left; dismissing them stores the "help" flag checked next.
        while (guides(main) > 0) {
            find(main.findViewById(android.R.id.content), GuideView.class).performClick();
        }
        assertTrue(FastSave.getInstance().getBoolean("help", false));
        // A second tap on the same row clears the flag again (Active goes back to 0), which leaves
        // home with no products.
        currentPage(main).getView().findViewById(R.id.add).performClick();
        idle();
        tap(main, "کنترل از راه دور");
        assertEquals(0, product(8).Active);
        currentPage(main).getView().findViewById(R.id.select_list).performClick();
        idle();
        assertTrue(shownText(currentPage(main).getView()).contains("هیچ"));
        // Once "help" is stored, the guide stays away even on the empty home page.
        assertEquals(0, guides(main));
    }

    /** A product list that the system made anew, not the held instance, lists and chooses the products itself. */
    @Test
    public void aRecreatedProductListShowsAndChoosesTheProducts() {
        MainTask main = startMain();
        // A new SelectProductPage rather than the held instance, so its list must be built from
        // its own state.
        Utilities.changeFragment(main, new SelectProductPage());
        idle();
        assertEquals(new HashSet<>(Arrays.asList(NAMES)), new HashSet<>(captions(list(main))));
        // NAMES[6] is product 7, so that is the row whose Active flag must flip.
        tap(main, NAMES[6]);
        assertEquals(1, product(7).Active);
    }

    @Test
    public void openingAProductReadsTheOutputsFromTheDevice() {
        DeviceStandIn device = device(true, false);
        activate(5);
        MainTask main = startMain();
        // This is the number of commands sent before the tap, so get(asked) is the first command
        // sent when the product opens: the status read.
        int asked = device.received().size();

        tap(main, NAMES[4]);
        waitFor("the monthly page", () -> currentPage(main) instanceof MainPageMonthSelect);
        assertEquals("28ZzUu", device.received().get(asked));
        MainPageMonthSelect page = (MainPageMonthSelect) currentPage(main);
        assertTrue(page.labeledSwitch.isOn());
        assertFalse(page.labeledSwitch2.isOn());
        assertEquals(Arrays.asList("تنظیمات اولیه", "ساعت زمانبندی ماهانه", "ساعت زمانبندی نجومی"), captions(list(main)));
    }

    /** With the device off, opening a product closes its wait dialog and leaves the user home, who can try again. */
    @Test
    public void openingAProductWithTheDeviceOffLeavesTheUserHome() {
        device(false, true);
        activate(4);
        MainTask main = startMain();
        // The device is stopped only after home has loaded, so just the product's own read fails.
        // The finally block restarts it even if an assertion throws, so the retry and later tests
        // have a device.
        StandIns.stopDevice();
        try {
            tap(main, NAMES[3]);
            // The latest dialog is the wait dialog that the tap opened.
            waitFor("the wait dialog closed", () -> !ShadowDialog.getLatestDialog().isShowing());
            assertTrue(currentPage(main) instanceof MainPage2);
        } finally {
            StandIns.startDevice();
        }
        tap(main, NAMES[3]);
        waitFor("the monthly page", () -> currentPage(main) instanceof MainPageMonthSelect);
        assertTrue(((MainPageMonthSelect) currentPage(main)).labeledSwitch2.isOn());
    }

    /** Each product id opens its own page in its own mode; 1 and 3-6 only once the device answered. */
    @Test
    public void eachProductOpensItsPage() {
        // Both outputs are off; the loop then stores all ten products as chosen, so each has a row
        // on home.
        device(false, false);
        for (int id = 1; id <= 10; id++) {
            activate(id);
        }
        MainTask main = startMain();
        // Each row holds the product id, the page class it must open and the
        // MainTask.vaziyathaftegi mode expected. Product 10 opens MainPageSelectNew, but in mode
        // 2, the same as product 2.
        Object[][] pages = {{1, MainPageSelect.class, 1}, {2, MainPageSelect.class, 2}, {3, MainPageSelect.class, 3},
                {4, MainPageMonthSelect.class, 4}, {5, MainPageMonthSelect.class, 5}, {6, MainPageMonthSelect.class, 6},
                {7, MainPageControlPhaseSelect.class, 7}, {8, MainPageUssdSelect.class, 8},
                {9, MainPageWebSelect.class, 9}, {10, MainPageSelectNew.class, 2}};
        for (Object[] p : pages) {
            tap(main, NAMES[(Integer) p[0] - 1]);
            waitFor("the page of product " + p[0], () -> ((Class<?>) p[1]).isInstance(currentPage(main)));
            assertEquals(p[2], MainTask.vaziyathaftegi);
            // A page can sit more than one level above home, so back is pressed until home shows.
            while (!(currentPage(main) instanceof MainPage2)) {
                main.onBackPressed();
                idle();
            }
        }
    }

    /** The manual page's weekly tile opens its own product's weekly list: product 2's, then product 10's. */
    @Test
    public void theManualPagesTilesOpenTheirProductsPages() {
        device(false, false);
        activate(2);
        activate(10);
        MainTask main = startMain();
        // Each row holds the product id, the weekly list page that the manual page's weekly tile
        // must open, and the expected MainTask.key2.
        Object[][] products = {{2, ModiriatZamangMainPage.class, true}, {10, ModiriatZamangMainPageNew.class, false}};
        for (Object[] p : products) {
            tap(main, NAMES[(Integer) p[0] - 1]);
            idle();
            tap(main, "فرمان دستی");
            tap(main, "ساعت زمانبندی هفتگی");
            waitFor("the weekly list of product " + p[0], () -> ((Class<?>) p[1]).isInstance(currentPage(main)));
            assertEquals(p[2], MainTask.key2);
            // Back is pressed until home shows, so the next product's row can be tapped from
            // there.
            while (!(currentPage(main) instanceof MainPage2)) {
                main.onBackPressed();
                idle();
            }
        }
    }

    @Test
    public void manualOnOffOverTheSocketShowsWhatTheDeviceReports() {
        DeviceStandIn device = device(false, false);
        activate(2);
        MainTask main = startMain();
        // Reads sent before the product opens are counted here, so the wait below needs two more
        // after this point.
        int reads = Collections.frequency(device.received(), "28ZzUu");
        tap(main, NAMES[1]);
        waitFor("the product page", () -> currentPage(main) instanceof MainPageSelect);
        idle();
        tap(main, "فرمان دستی");
        // The cast asserts that the manual tile opened StettingStatusPage.
        StettingStatusPage page = (StettingStatusPage) currentPage(main);
        // The home page's status read and the page's own: both answered before the device changes.
        waitFor("the status reads", () -> Collections.frequency(device.received(), "28ZzUu") >= reads + 2
                && !page.labeledSwitchUssd.isOn());

        // Output 2 is turned on at the device before the click. The reply to the output 1 command
        // therefore reports both outputs on, and both switches must follow it.
        device.output2 = true;
        page.labeledSwitchUssd.performClick();
        // A status read that was under way may land first: wait for the reply to the command.
        waitFor("the switches to show the device", () -> page.labeledSwitch2Ussd.isOn() && page.labeledSwitchUssd.isOn());
        assertTrue(device.output1);
        assertEquals("26Zz", last(device));
    }

    /** A manual page made anew (as the system does on rotation) shows the device's reply on its own switches. */
    @Test
    public void aManualPageMadeAnewShowsTheReplyOnItsOwnSwitches() {
        DeviceStandIn device = device(false, false);
        activate(2);
        MainTask main = startMain();
        tap(main, NAMES[1]);
        waitFor("the product page", () -> currentPage(main) instanceof MainPageSelect);
        idle();
        tap(main, "فرمان دستی");
        StettingStatusPage first = (StettingStatusPage) currentPage(main);
        waitFor("the status read", () -> !first.labeledSwitchUssd.isOn());

        // Output 1 is set before the new page exists, so only that page's own read can turn its
        // switch on.
        device.output1 = true;
        StettingStatusPage shown = new StettingStatusPage();
        Utilities.changeFragment(main, shown);
        waitFor("the reply on the shown switches", () -> shown.labeledSwitchUssd.isOn());
        // GetInstance must now return the page that is shown, not the first one.
        assertTrue(StettingStatusPage.GetInstance() == shown);
    }

    /** MainPageMonthSelect's reply goes to its own switches (it set MainPageSelect's). */
    @Test
    public void theMonthlyPagesSwitchesShowTheReplyToTheirCommand() {
        DeviceStandIn device = device(false, false);
        activate(5);
        MainTask main = startMain();
        tap(main, NAMES[4]);
        waitFor("the monthly page", () -> currentPage(main) instanceof MainPageMonthSelect);
        MainPageMonthSelect page = (MainPageMonthSelect) currentPage(main);

        // Output 1 is set ahead. Clicking labeledSwitch2 sends "24Zz", which turns output 2 on, so
        // the reply reports both outputs on.
        device.output1 = true;
        page.labeledSwitch2.performClick();
        waitFor("the reply", () -> page.labeledSwitch.isOn() && page.labeledSwitch2.isOn() && "24Zz".equals(last(device)));
        assertTrue(device.output2);
        assertTrue(page.labeledSwitch2.isOn());
        assertEquals("24Zz", last(device));
    }

    @Test
    public void manualOnOffOverHttpReadsAndSwitchesTheOutputs() {
        // Over HTTP, commands are logged with a leading slash. On this page labeledSwitch2Ussd
        // follows output 1 and labeledSwitchUssd follows output 2.
        DeviceStandIn device = device(true, false);
        StettingStatusPageNew page = openHeaterSwitches();
        waitFor("the status read", () -> page.labeledSwitch2Ussd.isOn());
        assertFalse(page.labeledSwitchUssd.isOn());

        page.labeledSwitchUssd.performClick();
        waitFor("the reply", () -> snack().contains("ارتباط برقرار شد"));
        assertTrue(device.output2);
        assertEquals("/24Zz", last(device));
        // The wait dialog has closed by the time the success snack shows.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** The heater's switch commands go through the page's one request queue, not a new queue (and threads) per tap. */
    @Test
    public void manualOnOffOverHttpSendsEveryCommandThroughOneQueue() {
        DeviceStandIn device = device(true, false);
        StettingStatusPageNew page = openHeaterSwitches();
        waitFor("the status read", () -> page.labeledSwitch2Ussd.isOn());
        // The number of Volley threads is counted before any command; after two commands it must
        // not have grown.
        long dispatchers = volleyThreads().size();
        page.labeledSwitchUssd.performClick();
        waitFor("the first command", () -> "/24Zz".equals(last(device)));
        // The switch is enabled again two seconds after the reply, not after the request.
        waitFor("the first reply", () -> snack().contains("ارتباط برقرار شد"));
        // Idling two seconds of main-looper time re-enables the switch, so the second click is
        // accepted and sends "/25Zz".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        page.labeledSwitchUssd.performClick();
        waitFor("the second command", () -> "/25Zz".equals(last(device)));
        assertTrue(volleyThreads().size() <= dispatchers);
    }

    /** The monthly page, opened twice, has one call-state listener: the first went with its view. */
    @Test
    public void theMonthlyPageListensForCallsOnlyWhileItsViewIsShown() {
        device(false, false);
        activate(5);
        MainTask main = startMain();
        tap(main, NAMES[4]);
        waitFor("the monthly page", () -> currentPage(main) instanceof MainPageMonthSelect);
        main.onBackPressed();
        idle();
        tap(main, NAMES[4]);
        waitFor("the monthly page again", () -> currentPage(main) instanceof MainPageMonthSelect);
        // The log count is taken before the ring, so the difference counts only the listeners that
        // react to it; exactly one must log.
        int heard = ShadowLog.getLogsForTag("LOGGING 123").size();
        shadowOf((TelephonyManager) main.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_RINGING);
        idle();
        assertEquals(1, ShadowLog.getLogsForTag("LOGGING 123").size() - heard);
    }

    /** With the device off the page says so, closes its dialog, and works again once it is back. */
    @Test
    public void manualOnOffOverHttpWithTheDeviceOffGivesItsMessageAndStaysUsable() {
        DeviceStandIn device = device(true, false);
        StettingStatusPageNew page = openHeaterSwitches();
        waitFor("the status read", () -> page.labeledSwitch2Ussd.isOn());
        // The device is stopped only after the status read, so the failure comes from the switch
        // command itself.
        StandIns.stopDevice();
        try {
            page.labeledSwitch2Ussd.performClick();
            waitFor("the error", () -> snack().contains("خطا در ارتباط"));
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            // Two seconds after the error the switch must be enabled again; the finally block
            // restarts the device either way.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertTrue(page.labeledSwitch2Ussd.isEnabled());
        } finally {
            StandIns.startDevice();
        }
        page.labeledSwitch2Ussd.performClick();
        waitFor("the reply", () -> snack().contains("ارتباط برقرار شد"));
        // After the restart, the same switch's command reaches the device and is the last one
        // logged.
        assertEquals("/26Zz", last(device));
    }

    /**
     * Goes from product 10 to its manual page, which is a StettingStatusPageNew. The caller must
     * set up the device first, because startMain and the page read it at once.
     */
    private StettingStatusPageNew openHeaterSwitches() {
        activate(10);
        MainTask main = startMain();
        tap(main, NAMES[9]);
        idle();
        tap(main, "فرمان دستی");
        return (StettingStatusPageNew) currentPage(main);
    }

    /** The device as a plain two-output timer with the given outputs. */
    private static DeviceStandIn device(boolean output1, boolean output2) {
        // The device object is shared through StandIns. Turning off phaseUnit and monthlyUnit
        // keeps it a plain two-output timer for every test here.
        DeviceStandIn device = StandIns.device();
        device.phaseUnit = false;
        device.monthlyUnit = false;
        device.output1 = output1;
        device.output2 = output2;
        return device;
    }

    /**
     * The last command received; this throws if the device has received nothing yet.
     */
    private static String last(DeviceStandIn device) {
        List<String> received = device.received();
        return received.get(received.size() - 1);
    }

    /** A product the user chose before: stored active, as SelectProductPage leaves it. */
    private static void activate(long id) {
        // The id doubles as the NAMES index minus one, so only 1 to 10 are valid.
        activateProduct(id, NAMES[(int) id - 1]);
    }

    private static Product product(long id) {
        // get(0) throws if no stored row has that ProductID.
        return Product.find(Product.class, "ProductID=?", String.valueOf(id)).get(0);
    }

    private static RecyclerView list(MainTask main) {
        // Home, the product list and the product pages all use this same id for their
        // RecyclerView, so list() serves on any of them.
        return currentPage(main).getView().findViewById(R.id.kartak_suggest_shop_main_one);
    }

    private static List<String> captions(RecyclerView list) {
        List<String> captions = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // A row without a TextView title yields null, so tap() cannot match it. row() is
            // called a second time, which scrolls and lays out again.
            captions.add(row(list, i).findViewById(R.id.title_suggest_shop) instanceof TextView
                    ? ((TextView) row(list, i).findViewById(R.id.title_suggest_shop)).getText().toString() : null);
        }
        return captions;
    }

    /** The row at the position, scrolled into view. */
    private static View row(RecyclerView list, int position) {
        // After the scroll and idle, the list is measured and laid out at its current size so that
        // a view holder exists for the position. findViewHolderForAdapterPosition gives null for a
        // row that is not laid out.
        list.scrollToPosition(position);
        idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the row of the current page's list whose title is the caption; returns the row. */
    private static View tap(MainTask main, String caption) {
        RecyclerView list = list(main);
        List<String> captions = captions(list);
        int at = captions.indexOf(caption);
        // The failure message lists every caption found, to show what was on the page.
        if (at < 0) {
            fail(caption + " not in " + captions);
        }
        View row = row(list, at);
        // The click goes to the row's cover view, which is where the rows take taps.
        row.findViewById(R.id.cover).performClick();
        idle();
        return row;
    }

    private static int guides(MainTask main) {
        // Only direct children of the content view are counted, since the overlays are added
        // there.
        android.view.ViewGroup content = main.findViewById(android.R.id.content);
        int guides = 0;
        for (int i = 0; i < content.getChildCount(); i++) {
            guides += content.getChildAt(i) instanceof GuideView ? 1 : 0;
        }
        return guides;
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // Searches depth first and returns the first match in child order, or null if there is
        // none.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                T found = find(((android.view.ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The text of the snackbars shown now. */
    private static String snack() {
        // Reads all text shown under the content view of the activity in MainTask.Instance, so it
        // also matches non-snackbar text there.
        return shownText(MainTask.Instance.findViewById(android.R.id.content));
    }
}
