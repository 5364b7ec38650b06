/*
 * Drives MainTask's monthly-timer pages under Robolectric against a DeviceStandIn, and checks both
 * the screens and what the device received or stored. Each test first loads the device with
 * deviceList or sets its outputs. It then opens a product through openProduct or openMonthly,
 * which tap the product tile and then a schedule tile. The list page copies the device's entries
 * into default preferences as zzaman1, zzaman2 and so on, with the count kept under
 * ttedade_zamanha. The tests assert on those keys and on ModiriatZamangMonthMainPage's static
 * expListAdapter, and the add and edit buttons open the ModiriatZamanMonthPage form.
 */
package ir.pritatec.sepehrelectric.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;


import com.github.angads25.toggle.widget.LabeledSwitch;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import ir.pritatec.sepehrelectric.AppTestBase;
import ir.pritatec.sepehrelectric.MainTask;
import ir.pritatec.sepehrelectric.R;
import standin.DeviceStandIn;
import standin.StandIns;

/** Monthly schedules (products 4-6): the list, the form, sending, the favourite set and the switches. */
public class MonthlySchedulesTest extends AppTestBase {

    /**
     * These are the captions of the two schedule tiles that openMonthly taps. Each entry is 32
     * characters, a 16-character start half and a 16-character end half. A clock half is '1'
     * followed by HH:mm, while a prayer half begins with four digits of minutes and two more
     * digits. Every half ends in a 10-digit day mask where day n is bit n-1, so 5 means days 1 and
     * 3, and 2147483647 (2^31-1) means all 31 days.
     */
    private static final String MONTHLY = "ساعت زمانبندی ماهانه";
    private static final String ASTRONOMICAL = "ساعت زمانبندی نجومی";
    /** 08:30 on days 1 and 3, off at 17:45 on the same days. */
    private static final String CLOCK_ENTRY = "108:300000000005117:450000000005";
    /** 30 minutes after the noon azan every day, off at sunset once. */
    private static final String PRAYER_ENTRY = "00301221474836470000030000000000";
    /** Days 2 to 30: a new entry starts with every day, and days 1 and 31 are unticked. */
    private static final String DAYS = "1073741822";

    /**
     * This is the device the app connects to; tests change its lists and outputs directly.
     */
    private final DeviceStandIn device = StandIns.device();
    /**
     * openProduct sets this field, and its waitFor lambda reads it.
     */
    private MainTask main;

    @Test
    public void theListIsReadFromTheDeviceAndShown() {
        // There are two entries, so the page must show two groups, each with a start child and an
        // end child.
        deviceList(CLOCK_ENTRY, PRAYER_ENTRY);
        MainTask main = openMonthly(4, MONTHLY);

        waitFor("the list", () -> ModiriatZamangMonthMainPage.expListAdapter.getGroupCount() == 2);
        // "02ZzUu" asks for the monthly list; the astronomical tile sends "12ZzUu" instead.
        assertTrue(device.received().contains("02ZzUu"));
        SharedPreferences prefs = prefs(main);
        // Entries are stored in the device's order, unchanged, under zzaman1, zzaman2 and so on.
        assertEquals(CLOCK_ENTRY, prefs.getString("zzaman1", ""));
        assertEquals(PRAYER_ENTRY, prefs.getString("zzaman2", ""));
        // Each child shows the time in Persian digits and the ticked days joined by commas; mask 5
        // gives "1،3".
        assertEquals(Arrays.asList("رأس ساعت ۰۸:۳۰\nدر: 1،3", "رأس ساعت ۱۷:۴۵\nدر: 1،3"), children(0));
        assertEquals(Arrays.asList("۳۰ دقیقه پس از اذان ظهر\nتکرار : هر روز", "همزمان با غروب آفتاب\nفقط برای یک بار"),
                children(1));

        // 40 entries: a reply of 1325 characters, read whole.
        String[] forty = new String[40];
        Arrays.fill(forty, CLOCK_ENTRY);
        // The prayer entry is placed last, so finding it under zzaman40 proves the end of the long
        // reply was parsed.
        forty[39] = PRAYER_ENTRY;
        // The reply is "L40-" (4 characters), then 40 entries of 32 characters each followed by
        // "-" (1320 characters), then the end character, which gives 1325.
        deviceList(forty);
        // button66 reads the list from the device again without reopening the page.
        currentPage(main).getView().findViewById(R.id.button66).performClick();
        waitFor("the long list", () -> ModiriatZamangMonthMainPage.expListAdapter.getGroupCount() == 40);
        assertEquals(PRAYER_ENTRY, prefs(main).getString("zzaman40", ""));
    }

    @Test
    public void theAstronomicalTileReadsItsOwnListAndItsFormTakesAPrayerTime() {
        // The monthly list holds only a clock entry and the astronomical list only a prayer entry.
        // Finding PRAYER_ENTRY as zzaman1 therefore shows that the tile read the second list.
        deviceList(CLOCK_ENTRY);
        // The synchronized list is locked around clear and add, so a read on the device's
        // connection thread never sees it empty in between.
        synchronized (device.monthlyAstronomical) {
            device.monthlyAstronomical.clear();
            device.monthlyAstronomical.add(PRAYER_ENTRY);
        }
        MainTask main = openMonthly(6, ASTRONOMICAL);

        waitFor("the list", () -> ModiriatZamangMonthMainPage.expListAdapter.getGroupCount() == 1);
        assertTrue(device.received().contains("12ZzUu"));
        assertEquals(PRAYER_ENTRY, prefs(main).getString("zzaman1", ""));

        currentPage(main).getView().findViewById(R.id.add_butt).performClick();
        View form = formShown(main);
        // t_on opens the start time picker, which pickTime answers.
        form.findViewById(R.id.t_on).performClick();
        pickTime(6, 0);
        // The start becomes a prayer time after its picker was used: its panel's OK takes it.
        form.findViewById(R.id.radio00).performClick();
        ((EditText) form.findViewById(R.id.editText02)).setText("5");
        form.findViewById(R.id.ok_btn_id).performClick();
        idle();
        // After OK the page is still the form; it has not gone back to the list.
        assertTrue(currentPage(main) instanceof ModiriatZamanMonthPage);
    }

    @Test
    public void anEntryIsAddedEditedAndDeleted() {
        deviceList(CLOCK_ENTRY);
        MainTask main = openMonthly(4, MONTHLY);
        waitFor("the list", () -> ModiriatZamangMonthMainPage.expListAdapter.getGroupCount() == 1);

        // One entry is already stored, so the new one is saved as zzaman2.
        currentPage(main).getView().findViewById(R.id.add_butt).performClick();
        View form = formShown(main);
        // radio00 switches the start to prayer mode; editText02 holds its minutes and the two
        // spinners set the rest.
        form.findViewById(R.id.radio00).performClick();
        ((EditText) form.findViewById(R.id.editText02)).setText("5");
        ((Spinner) form.findViewById(R.id.spinner1)).setSelection(0);
        ((Spinner) form.findViewById(R.id.spinner2)).setSelection(1);
        form.findViewById(R.id.radio1).performClick();
        form.findViewById(R.id.t_off).performClick();
        pickTime(18, 0);
        // The start panel's OK, after the end's picker, leaves the end's clock time.
        form.findViewById(R.id.ok_btn_id).performClick();
        // On the form, add_butt opens the day dialog. A new entry starts with every day ticked, so
        // tickDays(0, 30) unticks days 1 and 31.
        form.findViewById(R.id.add_butt).performClick();
        tickDays(0, 30);
        // button07 saves the entry and returns to the list.
        form.findViewById(R.id.button07).performClick();
        idle();
        // DAYS is 2147483647 with bit 0 (day 1) and bit 30 (day 31, 1073741824) cleared, which
        // gives 1073741822. The start half stores the 5 typed minutes as 0005, and the end half is
        // '1' followed by 18:00.
        String added = "000501" + DAYS + "118:00" + DAYS;
        assertEquals(added, prefs(main).getString("zzaman2", ""));
        waitFor("the list", () -> currentPage(main) instanceof ModiriatZamangMonthMainPage);
        // The day line lists the 29 ticked days, 2 to 30.
        String days = "در: " + String.join("،", Arrays.asList("2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14",
                "15", "16", "17", "18", "19", "20", "21", "22", "23", "24", "25", "26", "27", "28", "29", "30"));
        assertEquals(Arrays.asList("۵ دقیقه پیش از طلوع آفتاب\n" + days, "رأس ساعت ۱۸:۰۰\n" + days), children(1));

        // Group 1 is the added entry; its edit icon opens the form filled from zzaman2.
        groupView(main, 1).findViewById(R.id.edit).performClick();
        idle();
        form = formShown(main);
        assertEquals(0, ((Spinner) form.findViewById(R.id.spinner1)).getSelectedItemPosition());
        assertEquals(1, ((Spinner) form.findViewById(R.id.spinner2)).getSelectedItemPosition());
        ((EditText) form.findViewById(R.id.editText02)).setText("7");
        form.findViewById(R.id.button07).performClick();
        idle();
        // An edit overwrites the same key instead of appending, so the entry stays zzaman2 and the
        // count stays 2.
        assertEquals("000701" + DAYS + "118:00" + DAYS, prefs(main).getString("zzaman2", ""));
        assertEquals(2, prefs(main).getInt("ttedade_zamanha", 0));

        waitFor("the list", () -> currentPage(main) instanceof ModiriatZamangMonthMainPage);
        // Deleting the first entry, confirmed with the dialog's positive button, moves the edited
        // entry down to zzaman1.
        groupView(main, 0).findViewById(R.id.delete).performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(1, ModiriatZamangMonthMainPage.expListAdapter.getGroupCount());
        assertEquals("000701" + DAYS + "118:00" + DAYS, prefs(main).getString("zzaman1", ""));

        // An add after the edit opens a new, clock-mode form.
        currentPage(main).getView().findViewById(R.id.add_butt).performClick();
        form = formShown(main);
        // The new form keeps none of the edited prayer settings: both halves are clock times
        // (06:00 and 07:00) with the every-day mask 2147483647.
        form.findViewById(R.id.t_on).performClick();
        pickTime(6, 0);
        form.findViewById(R.id.t_off).performClick();
        pickTime(7, 0);
        form.findViewById(R.id.button07).performClick();
        idle();
        assertEquals("106:002147483647107:002147483647", prefs(main).getString("zzaman2", ""));
    }

    @Test
    public void aFiftyFirstEntryIsRefused() {
        deviceList(CLOCK_ENTRY);
        MainTask main = openMonthly(4, MONTHLY);
        waitFor("the list", () -> ModiriatZamangMonthMainPage.expListAdapter.getGroupCount() == 1);
        // commit writes at once, so the add button reads a count of 50 stored entries.
        prefs(main).edit().putInt("ttedade_zamanha", 50).commit();

        currentPage(main).getView().findViewById(R.id.add_butt).performClick();
        idle();
        // The add is refused: the page stays on the list and shows the limit message.
        assertTrue(currentPage(main) instanceof ModiriatZamangMonthMainPage);
        waitFor("the limit message", () -> allText(main.getWindow().getDecorView()).contains("حداکثر تعداد زمان بندی ها 50 عدد است."));
    }

    @Test
    public void theListIsSentAndTheDeviceKeepsIt() {
        deviceList(CLOCK_ENTRY, PRAYER_ENTRY);
        MainTask main = openMonthly(4, MONTHLY);
        waitFor("the list", () -> ModiriatZamangMonthMainPage.expListAdapter.getGroupCount() == 2);
        // The device's list is emptied first, so a size of 2 after ersal proves the send stored
        // the entries.
        device.monthly.clear();

        currentPage(main).getView().findViewById(R.id.ersal).performClick();
        waitFor("the stored list", () -> device.monthly.size() == 2);
        // The send is "01Zz", the two-digit count 02, each entry followed by "-", and then "Uu".
        assertEquals("01Zz02" + CLOCK_ENTRY + "-" + PRAYER_ENTRY + "-Uu", last(device.received()));
        assertEquals(Arrays.asList(CLOCK_ENTRY, PRAYER_ENTRY), device.monthly);
        waitFor("the list", () -> ModiriatZamangMonthMainPage.expListAdapter.getGroupCount() == 2);
    }

    @Test
    public void theFavouriteSetIsSavedAndLoadedAgain() {
        deviceList(CLOCK_ENTRY);
        MainTask main = openMonthly(5, MONTHLY);
        waitFor("the list", () -> ModiriatZamangMonthMainPage.expListAdapter.getGroupCount() == 1);
        View page = currentPage(main).getView();

        // defaultt asks what to do with the favourite set: the positive button saves the shown
        // list as zzamanM1 onward, and the negative button loads it back.
        page.findViewById(R.id.defaultt).performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(CLOCK_ENTRY, prefs(main).getString("zzamanM1", ""));

        // The device is emptied and the list reloaded through button66, so the single group shown
        // after loading must come from the saved set.
        device.monthly.clear();
        page.findViewById(R.id.button66).performClick();
        waitFor("the empty list", () -> ModiriatZamangMonthMainPage.expListAdapter.getGroupCount() == 0);
        page.findViewById(R.id.defaultt).performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(1, ModiriatZamangMonthMainPage.expListAdapter.getGroupCount());
        assertEquals(CLOCK_ENTRY, prefs(main).getString("zzaman1", ""));
    }

    @Test
    public void theSwitchesSendTheirCommandsAndShowTheDevice() {
        // Both outputs are off before the page opens, so switch2 starts off.
        device.output1 = false;
        device.output2 = false;
        MainTask main = openProduct(5);
        View page = currentPage(main).getView();
        LabeledSwitch switch1 = page.findViewById(R.id.switch1);
        LabeledSwitch switch2 = page.findViewById(R.id.switch2);
        assertFalse(switch2.isOn());

        // Only the device's output 2 is changed here. switch2 turning on after the switch1 tap
        // therefore shows that the page sets both switches from the device's reply.
        device.output2 = true;
        switch1.performClick();
        waitFor("output 1 on", () -> device.output1);
        waitFor("the reply shown", switch2::isOn);
        assertEquals("26Zz", last(device.received()));

        switch2.performClick();
        waitFor("output 2 off", () -> !device.output2);
        assertEquals("25Zz", last(device.received()));
        // The output 2 command leaves switch 1 on.
        assertTrue(switch1.isOn());
    }

    private void deviceList(String... entries) {
        // monthlyUnit makes DeviceStandIn answer 01Zz and 02Zz with its monthly lists instead of
        // the weekly ones.
        device.monthlyUnit = true;
        synchronized (device.monthly) {
            device.monthly.clear();
            device.monthly.addAll(Arrays.asList(entries));
        }
    }

    /** Stores an active product of the given id, starts MainTask and taps the product. */
    private MainTask openProduct(long productId) {
        activateProduct(productId, "product " + productId);
        main = startMain();
        tapTile(main, "product " + productId);
        // For these products MainPageMonthSelect is the product page. A page whose view is still
        // null is not ready for findViewById.
        waitFor("the product's page", () -> currentPage(main) instanceof MainPageMonthSelect
                && currentPage(main).getView() != null);
        idle();
        return main;
    }

    private MainTask openMonthly(long productId, String tile) {
        MainTask main = openProduct(productId);
        tapTile(main, tile);
        waitFor("the list page", () -> currentPage(main) instanceof ModiriatZamangMonthMainPage
                && currentPage(main).getView() != null);
        return main;
    }

    private static View formShown(MainTask main) {
        waitFor("the form", () -> currentPage(main) instanceof ModiriatZamanMonthPage
                && currentPage(main).getView() != null);
        idle();
        return currentPage(main).getView();
    }

    /** The row of group i of the shown list, with its delete and edit icons. */
    private static View groupView(MainTask main, int group) {
        ExpandableListView list = currentPage(main).getView().findViewById(R.id.list);
        // layout makes the list create its row views so that getChildAt can find them.
        layout(list);
        // getChildAt counts only rows on screen, so the group's flat position is shifted by the
        // first visible position.
        return list.getChildAt(list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group))
                - list.getFirstVisiblePosition());
    }

    private static List<String> children(int group) {
        // Only children 0 and 1 are read: each entry shows one start child and one end child.
        return Arrays.asList((String) ModiriatZamangMonthMainPage.expListAdapter.getChild(group, 0),
                (String) ModiriatZamangMonthMainPage.expListAdapter.getChild(group, 1));
    }

    /** Ticks the given 0-based days in the open day dialog and confirms it. */
    private static void tickDays(int... days) {
        idle();
        // The latest dialog is the day dialog that the form's add_butt opened.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = dialog.getListView();
        layout(list);
        for (int day : days) {
            // Each click needs a row view, which the adapter builds for that position; the day
            // index also serves as the click's position and id.
            list.performItemClick(list.getAdapter().getView(day, null, list), day, day);
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static SharedPreferences prefs(MainTask main) {
        // The pages store zzaman keys in these same default preferences.
        return PreferenceManager.getDefaultSharedPreferences(main);
    }

    private static String last(List<String> list) {
        // This throws on an empty list; callers use it only after a command has been received.
        return list.get(list.size() - 1);
    }
}
