/*
 * Drives the schedule pages of product 2 through their UI under Robolectric, with the
 * DeviceStandIn from StandIns.device() answering over the socket. Each test seeds the device's
 * weekly or astronomical list through device(...) or by clearing it. openTile then walks home, the
 * product list and the product's tile grid to reach a schedule list, and the test waits for the
 * read's reply before touching the page. Checks look at three shared places: the text of the
 * current fragment's view, the default SharedPreferences keys zaman1, zaman2 and tedade_zamanha,
 * and the commands the device logged in received(). The helpers expand or collapse list groups so
 * that one group's text or icons can be read on their own.
 */
package ir.pritatec.sepehrelectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import ir.pritatec.sepehrelectric.page.MainPageSelect;
import ir.pritatec.sepehrelectric.page.ModiriatZamanPage;
import ir.pritatec.sepehrelectric.page.ModiriatZamanSarmayeshPage;
import ir.pritatec.sepehrelectric.page.ModiriatZamangMainSarmayeshPage;
import ir.pritatec.sepehrelectric.page.ModiriatZamangMainPage;
import ir.pritatec.sepehrelectric.utilites.Utilities;
import standin.DeviceStandIn;
import standin.StandIns;

/** Issue 12: the weekly and astronomical schedules of product 2, over the device's socket. */
public class WeeklyScheduleTest extends AppTestBase {

    /**
     * An entry in the stored text form that preferences and device frames share, compared
     * verbatim. When it is seeded first, the list shows it as group 0 with a clock on time, every
     * day, and a clock off time.
     */
    private static final String CLOCK = "107:30127118:00127";
    /**
     * A second entry with an offset on half and chosen days. When it is seeded after CLOCK, the
     * list shows it as group 1, and the edit test rewrites it with a new offset.
     */
    private static final String SUNSET = "001513042118:00042";

    @Test
    public void openingTheWeeklyTileReadsAndListsTheDeviceSchedules() {
        // The device must be seeded before the tile opens, because opening the tile starts the
        // read.
        DeviceStandIn device = device(CLOCK, SUNSET);
        MainTask main = openTile(2);

        // The second entry's heading appears only after the read's reply has been listed, so this
        // wait also waits for the reply.
        waitFor("the list", () -> shownText(page(main)).contains("زمان بندی ۲"));
        // The read command the page sends when the list opens.
        assertTrue(device.received().contains("02ZzUu"));
        // group expands only group 0, so the page text holds that group's children alone and none
        // of SUNSET's lines.
        assertTrue(group(main, 0).contains("رأس ساعت ۰۷:۳۰\nتکرار : هر روز\nرأس ساعت ۱۸:۰۰"));
        assertTrue(group(main, 1).contains("۱۵ دقیقه پس از غروب آفتاب\nدر: یکشنبه،سه شنبه،پنج شنبه\nرأس ساعت ۱۸:۰۰"));
        assertTrue(shownText(main.findViewById(android.R.id.content)).contains("اطلاعات دریافت شد."));
    }

    @Test
    public void addingAnEntryFromTheFormSavesItAndListsIt() {
        // With a single seeded entry, the new one becomes the second group and is stored under
        // zaman2.
        device(CLOCK);
        MainTask main = openTile(2);
        waitFor("the list", () -> shownText(page(main)).contains("زمان بندی ۱"));

        // Below the limit, the list's add button replaces the list with the form page.
        page(main).findViewById(R.id.add_butt).performClick();
        idle();
        View form = page(main);
        assertTrue(currentPage(main) instanceof ModiriatZamanPage);
        // radio11 selects a clock time for the on half, and t_on opens the time dialog that
        // pickTime confirms at 06:05.
        form.findViewById(R.id.radio11).performClick();
        form.findViewById(R.id.t_on).performClick();
        pickTime(6, 5);
        // radio0 switches the off half to the offset fields. Minutes 20 with spinner positions 0
        // and 4 give the off line that the list shows at the end of the test.
        form.findViewById(R.id.radio0).performClick();
        ((EditText) form.findViewById(R.id.editText02_next)).setText("20");
        ((Spinner) form.findViewById(R.id.spinner1_next)).setSelection(0);
        ((Spinner) form.findViewById(R.id.spinner2_next)).setSelection(4);
        // Not on Fridays: the on days, which a new entry's off days follow.
        form.findViewById(R.id.add_butt).performClick();
        idle();
        AlertDialog days = ShadowAlertDialog.getLatestAlertDialog();
        // The days dialog opens with every day ticked. Clicking the seventh row unticks it and
        // leaves the six days that the button label then lists.
        days.getListView().performItemClick(days.getListView().getChildAt(6), 6, 6);
        days.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("تکرار در: شنبه، یکشنبه، دوشنبه، \nسه شنبه، چهار شنبه، پنج شنبه",
                ((Button) form.findViewById(R.id.add_butt)).getText().toString());
        // button07 saves the form and returns to the list page.
        form.findViewById(R.id.button07).performClick();
        idle();

        // Keys count from 1, so the seeded entry stays at zaman1 and the new one follows it at
        // zaman2.
        assertEquals("106:05063002004063", pref(main, "zaman2"));
        assertTrue(currentPage(main) instanceof ModiriatZamangMainPage);
        assertTrue(group(main, 1).contains("رأس ساعت ۰۶:۰۵\nدر: شنبه،یکشنبه،دوشنبه،سه شنبه،چهار شنبه،پنج شنبه\n۲۰ دقیقه پیش از اذان مغرب"));
    }

    @Test
    public void editingAndDeletingGoThroughTheListIcons() {
        device(CLOCK, SUNSET);
        MainTask main = openTile(2);
        waitFor("the list", () -> shownText(page(main)).contains("زمان بندی ۲"));

        // Edit on group 1 opens the form filled from SUNSET.
        icon(main, 1, R.id.edit).performClick();
        idle();
        View form = page(main);
        // The prefilled radio, spinner positions 1 and 3, and day label must match what SUNSET
        // shows in the list.
        assertTrue(((RadioButton) form.findViewById(R.id.radio00)).isChecked());
        assertEquals(1, ((Spinner) form.findViewById(R.id.spinner1)).getSelectedItemPosition());
        assertEquals(3, ((Spinner) form.findViewById(R.id.spinner2)).getSelectedItemPosition());
        assertEquals("تکرار در: یکشنبه،سه شنبه،پنج شنبه", ((Button) form.findViewById(R.id.add_butt)).getText().toString());
        ((EditText) form.findViewById(R.id.editText02)).setText("25");
        form.findViewById(R.id.button07).performClick();
        idle();
        // Only the offset was changed, so the stored text differs from SUNSET only where 15 became
        // 25.
        assertEquals("002513042118:00042", pref(main, "zaman2"));
        assertTrue(group(main, 1).contains("۲۵ دقیقه پس از غروب آفتاب\nدر: یکشنبه،سه شنبه،پنج شنبه"));

        // An add after the edit opens an empty form, not the edited entry.
        page(main).findViewById(R.id.add_butt).performClick();
        idle();
        // The "--:--" label and the unchecked radio show that the form was reset and nothing of
        // the edited entry carried over.
        assertEquals("--:--", ((Button) page(main).findViewById(R.id.t_on)).getText().toString());
        assertFalse(((RadioButton) page(main).findViewById(R.id.radio00)).isChecked());
        // Back leaves the form without saving and returns to the list.
        main.onBackPressed();
        idle();

        // Delete asks for confirmation first, and the positive button confirms it.
        icon(main, 0, R.id.delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // After deleting the first of two entries, the count drops to 1 and the remaining entry
        // moves up to zaman1, so the keys stay contiguous.
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(main).getInt("tedade_zamanha", -1));
        assertEquals("002513042118:00042", pref(main, "zaman1"));
        assertFalse(shownText(page(main)).contains("زمان بندی ۲"));
        assertTrue(group(main, 0).contains("۲۵ دقیقه پس از غروب آفتاب"));
    }

    @Test
    public void eachPanelsOkConfirmsItsOwnHalfOnTheAstronomicalPage() {
        // An empty astronomical list on the device means the read brings back no entries, so the
        // new entry is stored at zaman1.
        StandIns.device().astronomical.clear();
        MainTask main = openTile(3);
        // The read's reply rewrites the stored list: let it land before the form saves.
        waitFor("the read", () -> StandIns.device().received().contains("12ZzUu")
                && shownText(main.findViewById(android.R.id.content)).contains("اطلاعات دریافت شد."));
        page(main).findViewById(R.id.add_butt).performClick();
        idle();
        View form = page(main);
        // The on half gets 06:00 and the off half 18:00 from the pickers. The offset panel with 10
        // minutes and positions 0 and 1 is then confirmed while the off half is selected.
        form.findViewById(R.id.radio11).performClick();
        form.findViewById(R.id.t_on).performClick();
        pickTime(6, 0);
        form.findViewById(R.id.radio1).performClick();
        form.findViewById(R.id.t_off).performClick();
        pickTime(18, 0);
        form.findViewById(R.id.radio00).performClick();
        ((EditText) form.findViewById(R.id.editText02)).setText("10");
        ((Spinner) form.findViewById(R.id.spinner1)).setSelection(0);
        ((Spinner) form.findViewById(R.id.spinner2)).setSelection(1);
        form.findViewById(R.id.ok_btn_id).performClick();
        // The on half's picker opened last, then its prayer-time panel confirmed again.
        form.findViewById(R.id.radio11).performClick();
        form.findViewById(R.id.t_on).performClick();
        // Dismissing the on half's time dialog without picking leaves the clock times as they
        // were.
        ShadowDialog.getLatestDialog().dismiss();
        form.findViewById(R.id.radio00).performClick();
        form.findViewById(R.id.ok_btn_id).performClick();
        form.findViewById(R.id.button07).performClick();
        idle();

        // The off half still holds the 18:00 from its picker, while the on half carries the
        // offset. Each ok therefore wrote only the half that was selected when it was pressed.
        assertEquals("001001127118:00127", pref(main, "zaman1"));
    }

    @Test
    public void theFormRejectsOffsetsOutsideTheRangeAndTheListStopsAtFifty() {
        // Fifty entries fill the list up to its limit of 50.
        String[] fifty = new String[50];
        Arrays.fill(fifty, CLOCK);
        device(fifty);
        MainTask main = openTile(2);
        waitFor("the list", () -> shownText(page(main)).contains("زمان بندی ۱"));
        // At the limit, add keeps the list page and shows the maximum notice instead of opening
        // the form.
        page(main).findViewById(R.id.add_butt).performClick();
        idle();
        assertTrue(currentPage(main) instanceof ModiriatZamangMainPage);
        assertTrue(shownText(main.findViewById(android.R.id.content)).contains("حداکثر تعداد زمان بندی ها 50 عدد است."));

        // add_time still opens the form at the limit, which lets the offset check be reached.
        page(main).findViewById(R.id.add_time).performClick();
        idle();
        View form = page(main);
        form.findViewById(R.id.radio00).performClick();
        EditText minutes = form.findViewById(R.id.editText02);
        // 121 is one above the accepted range of 0 to 120. Saving sets an error on the field,
        // keeps the form open and leaves the count at 50.
        minutes.setText("121");
        form.findViewById(R.id.button07).performClick();
        idle();
        assertEquals("عددی را بین 0 تا 120 وارد کنید", String.valueOf(minutes.getError()));
        assertTrue(currentPage(main) instanceof ModiriatZamanPage);
        assertEquals(50, PreferenceManager.getDefaultSharedPreferences(main).getInt("tedade_zamanha", -1));
    }

    @Test
    public void sendingWritesTheListToTheDeviceAndShowsItsReply() {
        DeviceStandIn device = device(CLOCK, SUNSET);
        MainTask main = openTile(2);
        waitFor("the list", () -> shownText(page(main)).contains("زمان بندی ۲"));
        // The device's list is cleared so that the later size of 2 can only come from the write.
        device.weekly.clear();

        page(main).findViewById(R.id.ersal).performClick();
        // The device logs a command before it stores the list.
        waitFor("the write", () -> device.received().contains("01Zz02" + CLOCK + "-" + SUNSET + "-Uu")
                && device.weekly.size() == 2);
        // The device stores the entries in the order the page sent them.
        assertEquals(Arrays.asList(CLOCK, SUNSET), device.weekly);
        waitFor("the notice", () -> shownText(main.findViewById(android.R.id.content)).contains("اطلاعات انتقال یافت."));
        assertTrue(shownText(page(main)).contains("زمان بندی ۲"));
    }

    @Test
    public void withTheDeviceOffTheReadEndsAndOnceItIsBackTheListIsReadAgain() {
        DeviceStandIn device = device(CLOCK);
        MainTask main = openTile(2);
        waitFor("the list", () -> shownText(page(main)).contains("زمان بندی ۱"));
        // Stopping the device makes the next socket attempt fail. The finally block restarts it so
        // that the rest of the test can reach it.
        StandIns.stopDevice();
        try {
            // button66 starts a fresh read. The wait ends when the connect thread has finished,
            // and the list is expected to keep its earlier entry.
            page(main).findViewById(R.id.button66).performClick();
            waitFor("the read to end", () -> !MainTask.connectWIthSocket.thread.isAlive());
            assertTrue(shownText(page(main)).contains("زمان بندی ۱"));
        } finally {
            StandIns.startDevice();
        }
        // The device now holds two entries, so the second group appears only if the read runs
        // again.
        device.weekly.add(SUNSET);
        page(main).findViewById(R.id.button66).performClick();
        waitFor("the list", () -> shownText(page(main)).contains("زمان بندی ۲"));
        // The last command logged is the read, so nothing else was sent after it.
        assertEquals("02ZzUu", device.received().get(device.received().size() - 1));
    }

    @Test
    public void theFavouriteScheduleIsSavedAndLoadedBack() {
        device(CLOCK, SUNSET);
        MainTask main = openTile(2);
        waitFor("the list", () -> shownText(page(main)).contains("زمان بندی ۲"));

        // The default button's dialog saves the current list as the favourite with its positive
        // button and loads it back with its negative one.
        page(main).findViewById(R.id.defaultt).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(shownText(main.findViewById(android.R.id.content)).contains("ذخیره شد"));
        icon(main, 0, R.id.delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(shownText(page(main)).contains("زمان بندی ۲"));

        page(main).findViewById(R.id.defaultt).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(shownText(page(main)).contains("زمان بندی ۲"));
        // Loading rewrites the stored entries, so the deleted CLOCK is back at zaman1.
        assertEquals(CLOCK, pref(main, "zaman1"));
        assertTrue(shownText(main.findViewById(android.R.id.content)).contains("بارگذاری شد!"));
    }

    @Test
    public void backAfterAnUnsentChangeWarnsThenSendsOrGoesBack() {
        DeviceStandIn device = device(CLOCK);
        MainTask main = openTile(2);
        waitFor("the list", () -> shownText(page(main)).contains("زمان بندی ۱"));
        // The entry is added to the list but not sent, which makes the next back press warn.
        addClockEntry(main);

        main.onBackPressed();
        idle();
        androidx.appcompat.app.AlertDialog warning = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("زمانبندی ها را به دستگاه ارسال نکردید", ((TextView) warning.findViewById(android.R.id.message)).getText().toString());
        // The positive button sends the list, CLOCK followed by the new 06:00 to 18:00 entry, and
        // stays on the list page.
        warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the write", () -> device.received().contains("01Zz02" + CLOCK + "-106:00127118:00127-Uu"));
        assertTrue(currentPage(main) instanceof ModiriatZamangMainPage);

        addClockEntry(main);
        main.onBackPressed();
        idle();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(currentPage(main) instanceof MainPageSelect);
        assertEquals(2, device.weekly.size());
    }

    // ---- the cooling pages' list and form (tiles 19 and 20), opened as their tiles open them ----

    @Test
    public void theCoolingFormsOnPanelOkWritesTheOnHalfAndKeepsTheOffClock() {
        // false opens the list for output 2, tile 20.
        MainTask main = openCoolingList(false);
        page(main).findViewById(R.id.add_butt).performClick();
        idle();
        View form = page(main);
        assertTrue(currentPage(main) instanceof ModiriatZamanSarmayeshPage);
        // Only the off half gets a clock time. Selecting radio00 and pressing ok then fills the on
        // half from the offset panel, with 10 minutes and positions 0 and 2.
        form.findViewById(R.id.radio1).performClick();
        form.findViewById(R.id.t_off).performClick();
        pickTime(18, 0);
        form.findViewById(R.id.radio00).performClick();
        ((EditText) form.findViewById(R.id.editText02)).setText("10");
        ((Spinner) form.findViewById(R.id.spinner1)).setSelection(0);
        ((Spinner) form.findViewById(R.id.spinner2)).setSelection(2);
        form.findViewById(R.id.ok_btn_id).performClick();
        form.findViewById(R.id.button07).performClick();
        idle();

        // The on half carries the offset while the off half keeps 18:00, so ok wrote only the on
        // half.
        assertEquals("001002127118:00127", pref(main, "zaman1"));
    }

    @Test
    public void theCoolingFormRefusesAnOffsetOutOfRangeWhenTheOtherIsInRange() {
        MainTask main = openCoolingList(true);
        page(main).findViewById(R.id.add_butt).performClick();
        idle();
        View form = page(main);
        form.findViewById(R.id.radio00).performClick();
        ((EditText) form.findViewById(R.id.editText02)).setText("10");
        form.findViewById(R.id.radio0).performClick();
        EditText off = form.findViewById(R.id.editText02_next);
        off.setText("130");
        form.findViewById(R.id.button07).performClick();
        idle();
        assertEquals("عددی را بین 0 تا 120 وارد کنید", String.valueOf(off.getError()));
        assertTrue(currentPage(main) instanceof ModiriatZamanSarmayeshPage);
        // Nothing was saved, so the count read at the end is still the 0 that the empty read left.
        assertEquals(0, PreferenceManager.getDefaultSharedPreferences(main).getInt("tedade_zamanha", -1));
    }

    @Test
    public void theCoolingListsDefaultButtonShowsTheFavouriteDialog() {
        MainTask main = openCoolingList(true);
        page(main).findViewById(R.id.defaultt).performClick();
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // getLatestAlertDialog returns null if no dialog was shown, hence the null check before
        // isShowing.
        assertTrue(dialog != null && dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(shownText(main.findViewById(android.R.id.content)).contains("ذخیره شد"));
    }

    // ---- helpers ----

    /** Adds the entry on at 06:00, off at 18:00, every day, through the list's add button. */
    private static void addClockEntry(MainTask main) {
        // Assumes the list page is showing and below the limit, so that add opens the form.
        page(main).findViewById(R.id.add_butt).performClick();
        idle();
        View form = page(main);
        form.findViewById(R.id.radio11).performClick();
        form.findViewById(R.id.t_on).performClick();
        pickTime(6, 0);
        form.findViewById(R.id.radio1).performClick();
        form.findViewById(R.id.t_off).performClick();
        pickTime(18, 0);
        form.findViewById(R.id.button07).performClick();
        idle();
    }

    /** The delete or edit icon of a group row of the list. */
    private static View icon(MainTask main, int group, int id) {
        // Collapsing every group leaves one row per group. Subtracting the first visible position
        // turns the group index into a child index of the visible rows.
        ExpandableListView list = page(main).findViewById(R.id.list);
        for (int g = 0; g < list.getExpandableListAdapter().getGroupCount(); g++) list.collapseGroup(g);
        idle();
        // getChildAt covers only rows that are laid out, so a group scrolled out of view returns
        // null here.
        return list.getChildAt(group - list.getFirstVisiblePosition()).findViewById(id);
    }

    /**
     * Resets the device's monthlyUnit and phaseUnit and replaces its weekly list. With no
     * arguments the list is left empty.
     */
    private static DeviceStandIn device(String... weekly) {
        DeviceStandIn device = StandIns.device();
        device.monthlyUnit = false;
        device.phaseUnit = false;
        device.weekly.clear();
        device.weekly.addAll(Arrays.asList(weekly));
        return device;
    }

    /** Home, product 2 (the weekly and astronomical timer), then the given tile of its page. */
    private MainTask openTile(int tile) {
        MainTask main = startMain();
        // add opens the product list, where item 0 is picked and then confirmed with select_list.
        page(main).findViewById(R.id.add).performClick();
        idle();
        item(page(main), 0).performClick();
        page(main).findViewById(R.id.select_list).performClick();
        idle();
        // Counting the status commands already logged lets the wait notice a new one, even if
        // earlier tests logged the same text.
        int before = count(StandIns.device().received(), "28ZzUu");
        item(page(main), 0).performClick();
        // The product's status request opens its page once more when the reply arrives.
        waitFor("the status reply", () -> count(StandIns.device().received(), "28ZzUu") > before);
        // Idles for half a second so that the page's second opening, after the status reply,
        // settles before the tile is looked up.
        long end = System.currentTimeMillis() + 500;
        while (System.currentTimeMillis() < end) idle();
        assertTrue(currentPage(main) instanceof MainPageSelect);
        int i = 0;
        while (main.chosenLessen.get(i).id != tile) i++;
        item(page(main), i).performClick();
        idle();
        return main;
    }

    /** Home, then the cooling list of output 1 (tile 19) or output 2 (tile 20), once its read has landed. */
    private MainTask openCoolingList(boolean output1) {
        // Calling device() with no arguments empties the weekly list. Clearing astronomical as
        // well makes the read return no entries.
        DeviceStandIn device = device();
        device.astronomical.clear();
        MainTask main = startMain();
        // The wait below needs any new command after this point, together with the received
        // notice.
        int before = device.received().size();
        // key2 is set before the fragment is shown, and creatZaman1 is set before idle lets the
        // fragment's view be created.
        MainTask.key2 = output1;
        Utilities.changeFragment(main, ModiriatZamangMainSarmayeshPage.GetInstance());
        MainTask.creatZaman1 = 0;
        idle();
        waitFor("the read", () -> device.received().size() > before
                && shownText(main.findViewById(android.R.id.content)).contains("اطلاعات دریافت شد."));
        return main;
    }

    private static View item(View page, int position) {
        RecyclerView list = page.findViewById(R.id.kartak_suggest_shop_main_one);
        // Idles first so that the RecyclerView has laid out its rows.
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, and the
        // call chain then throws.
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.cover);
    }

    private static int count(java.util.List<String> list, String what) {
        int n = 0;
        // Counts exact matches only, so commands that carry more text are not counted.
        for (String s : list) if (s.equals(what)) n++;
        return n;
    }

    private static View page(MainTask main) {
        // The view of whichever fragment is current. It is null before that fragment's view
        // exists.
        return currentPage(main).getView();
    }

    /** Expands only the given group of the list and returns what the page then shows. */
    private static String group(MainTask main, int group) {
        // Collapses every other group so that the returned text holds only the chosen group's
        // children.
        ExpandableListView list = page(main).findViewById(R.id.list);
        for (int g = 0; g < list.getExpandableListAdapter().getGroupCount(); g++) {
            if (g == group) list.expandGroup(g); else list.collapseGroup(g);
        }
        idle();
        return shownText(page(main));
    }

    private static String pref(MainTask main, String key) {
        // Returns null when the key was never stored.
        return PreferenceManager.getDefaultSharedPreferences(main).getString(key, null);
    }
}
