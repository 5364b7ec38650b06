package ir.pritatec.sepehrelectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import ir.pritatec.sepehrelectric.db.Klid;
import ir.pritatec.sepehrelectric.db.Saat;
import ir.pritatec.sepehrelectric.page.ModiriatZamanPageNew;
import ir.pritatec.sepehrelectric.page.ModiriatZamangMainPageNew;
import standin.DeviceStandIn;
import standin.StandIns;

/** Issues 13 and 22: the heater timer's (product 10) schedule slots, one at a time over HTTP. */
public class HeaterScheduleTest extends AppTestBase {

    /** On at 07:30, off 15 minutes after sunset, every day. */
    private static final String[] SLOT1 = {"20221126", "07300015", "1111111", "32.68", "51.70", "0110041"};
    /** On 10 minutes before the noon call, off at 13:00, on Saturdays and Sundays. */
    private static final String[] SLOT2 = {"20221126", "10001300", "1000001", "32.68", "51.70", "0203101"};

    /**
     * The activity that open() starts; null until open() runs.
     */
    private MainTask main;

    @Test
    public void openingTheTileReadsTheDeviceSlotsIntoTheList() {
        // SLOT1's sixth field starts with "01", so device() files it under slot "01".
        DeviceStandIn device = device(SLOT1);
        open();

        // waitFor polls until the first listed entry's heading appears, which happens once the
        // read's reply has been turned into list groups.
        waitFor("the list", () -> shownText(page()).contains("زمان بندی ۱"));
        assertTrue(device.received().contains("/23ZzUu"));
        // group(0) expands only the first group, so the shown text holds both of its halves with
        // their repeat lines.
        assertTrue(group(0).contains("رأس ساعت ۰۷:۳۰\nتکرار : هر روز\n۱۵ دقیقه پس از غروب آفتاب\nتکرار : هر روز"));
        // The read's reply is also stored locally: one slot on the device gives exactly one Saat
        // row, with IID 1.
        List<Saat> rows = Saat.listAll(Saat.class);
        assertEquals(1, rows.size());
        assertEquals(1, rows.get(0).IID);
        // The read's message appears in the activity's content view, not in the page.
        assertTrue(shownText(main.findViewById(android.R.id.content)).contains("اطلاعات دریافت شد"));
    }

    @Test
    public void addingAndEditingAnEntryWritesItsSlot() {
        // With no slots seeded, the first entry added has to take slot "01".
        DeviceStandIn device = device();
        open();
        // The read's reply rebuilds the stored list: let it land before the form writes a slot.
        waitFor("the read", () -> device.received().contains("/23ZzUu")
                && shownText(main.findViewById(android.R.id.content)).contains("اطلاعات دریافت شد"));

        // add_butt swaps the list for the entry form; idle() lets the fragment transaction finish
        // before page() is read again.
        page().findViewById(R.id.add_butt).performClick();
        idle();
        View form = page();
        // radio11 selects a clock time for the on half, and t_on opens the picker that pickTime
        // answers; radio0 then switches the off half to an offset built from the minutes box and
        // the two spinners.
        form.findViewById(R.id.radio11).performClick();
        form.findViewById(R.id.t_on).performClick();
        pickTime(7, 30);
        form.findViewById(R.id.radio0).performClick();
        ((EditText) form.findViewById(R.id.editText02_next)).setText("15");
        ((Spinner) form.findViewById(R.id.spinner1_next)).setSelection(0);
        ((Spinner) form.findViewById(R.id.spinner2_next)).setSelection(3);
        form.findViewById(R.id.button07).performClick();
        waitFor("the slot", () -> device.slots.containsKey("01"));
        // Field 1 joins the on half and the off half: "0730" comes from the 07:30 pick and "1500"
        // from the 15-minute offset.
        assertEquals("07301500", device.slots.get("01")[1]);
        assertEquals("0110041", device.slots.get("01")[5]);
        // sync has the device re-read, so the check runs against the list rebuilt from the device
        // and not the form's local copy.
        sync("رأس ساعت ۰۷:۳۰\nتکرار : هر روز\n۱۵ دقیقه پیش از غروب آفتاب");

        // icon(0, ...) collapses every group so that child 0 is the first entry's row, then
        // returns that row's edit icon.
        icon(0, R.id.edit).performClick();
        idle();
        page().findViewById(R.id.t_on).performClick();
        pickTime(8, 0);
        page().findViewById(R.id.button07).performClick();
        // The edit rewrites slot "01" in place: the on half changes to 08:00 and the offset part
        // "1500" stays.
        waitFor("the edited slot", () -> device.slots.get("01")[1].equals("08001500"));
        sync("رأس ساعت ۰۸:۰۰");

        // An add after the edit takes a new slot instead of overwriting the edited one.
        clockEntry(5, 6).findViewById(R.id.button07).performClick();
        // The waits on "02" and the checks on "01" together show that the add took a new slot and
        // left the edited one as it was.
        waitFor("the new slot", () -> device.slots.containsKey("02"));
        assertEquals("08001500", device.slots.get("01")[1]);
        assertEquals("05000600", device.slots.get("02")[1]);
    }

    @Test
    public void deletingAnEntryClearsItsSlotAndTheNextAddTakesAFreeOne() {
        DeviceStandIn device = device(SLOT1, SLOT2);
        open();
        waitFor("the list", () -> shownText(page()).contains("زمان بندی ۲"));

        // The delete icon asks for confirmation first; the positive button of the latest alert
        // dialog confirms it.
        icon(0, R.id.delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Once slot "01" is gone, the list drops to one entry, and that entry is SLOT2.
        waitFor("the delete", () -> !device.slots.containsKey("01"));
        assertFalse(shownText(page()).contains("زمان بندی ۲"));
        assertTrue(group(0).contains("۱۰ دقیقه پیش از اذان ظهر\nدر: شنبه،یکشنبه\nرأس ساعت ۱۳:۰۰"));

        // radio1 with t_off sets the off half to the clock time 06:00.
        page().findViewById(R.id.add_butt).performClick();
        idle();
        View form = page();
        form.findViewById(R.id.radio1).performClick();
        form.findViewById(R.id.t_off).performClick();
        pickTime(6, 0);
        // The on half's panel OK, after the off half's picker, leaves the off half's clock time.
        form.findViewById(R.id.radio00).performClick();
        ((EditText) form.findViewById(R.id.editText02)).setText("10");
        ((Spinner) form.findViewById(R.id.spinner1)).setSelection(0);
        ((Spinner) form.findViewById(R.id.spinner2)).setSelection(2);
        // ok_btn_id closes the on half's offset panel; button07 then sends the whole entry.
        form.findViewById(R.id.ok_btn_id).performClick();
        form.findViewById(R.id.button07).performClick();
        // Two slots remain after the add, and the new one is "03", not the freed "01". The next
        // line compares keys in the map's own iteration order.
        waitFor("the new slot", () -> device.slots.size() == 2);
        assertEquals(Arrays.asList("02", "03"), Arrays.asList(device.slots.keySet().toArray()));
        // "1000" comes from the 10-minute on offset and "0600" from the 06:00 off time.
        assertEquals("10000600", device.slots.get("03")[1]);
    }

    @Test
    public void callDialsTheDeviceOnceCallingIsAllowedAndLeavesTheListsNumber() {
        DeviceStandIn device = device(SLOT1);
        // The saved Klid's mobile number is the number that the call button dials.
        Klid klid = new Klid();
        klid.mobile = "09121234567";
        klid.save();
        open();
        waitFor("the list", () -> shownText(page()).contains("زمان بندی ۱"));

        // CALL_PHONE is not granted yet, so the first tap only requests it and starts no call.
        page().findViewById(R.id.call2).performClick();
        waitFor("the permission request", () -> shadowOf(main).getLastRequestedPermission() != null);
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        idle();
        // nextCall drains the started activities, so null here means no ACTION_CALL was among
        // them.
        assertNull(nextCall());

        // With the permission granted, a second tap starts an ACTION_CALL intent whose data is
        // tel: followed by the Klid's mobile number.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        page().findViewById(R.id.call2).performClick();
        // A one-element array lets the lambda keep the intent it found for the checks that follow.
        Intent[] call = new Intent[1];
        waitFor("the call", () -> (call[0] = nextCall()) != null);
        assertEquals("tel:09121234567", call[0].getData().toString());

        // An entry added after the call takes the slot after the device's, not its slot 1.
        clockEntry(5, 6).findViewById(R.id.button07).performClick();
        waitFor("the new slot", () -> device.slots.containsKey("02"));
        // Slot "01" still holds SLOT1's times, so the new entry did not overwrite it.
        assertEquals("07300015", device.slots.get("01")[1]);
    }

    @Test
    public void bothOffsetHalvesMustBeWithinTwoHours() {
        DeviceStandIn device = device();
        open();
        waitFor("the read", () -> shownText(main.findViewById(android.R.id.content)).contains("اطلاعات دریافت شد"));

        // On 130 minutes before the noon call is refused; 20 minutes goes to the device.
        page().findViewById(R.id.add_butt).performClick();
        idle();
        View form = page();
        form.findViewById(R.id.radio00).performClick();
        EditText on = form.findViewById(R.id.editText02);
        on.setText("130");
        ((Spinner) form.findViewById(R.id.spinner1)).setSelection(0);
        ((Spinner) form.findViewById(R.id.spinner2)).setSelection(2);
        form.findViewById(R.id.radio0).performClick();
        ((EditText) form.findViewById(R.id.editText02_next)).setText("15");
        ((Spinner) form.findViewById(R.id.spinner1_next)).setSelection(0);
        ((Spinner) form.findViewById(R.id.spinner2_next)).setSelection(3);
        // The send is refused, the error appears on the on half's minutes box, and the form stays
        // the current page.
        form.findViewById(R.id.button07).performClick();
        assertEquals("عددی را بین 0 تا 120 وارد کنید", on.getError().toString());
        assertTrue(currentPage(main) instanceof ModiriatZamanPageNew);

        on.setText("20");
        form.findViewById(R.id.button07).performClick();
        waitFor("the slot", () -> device.slots.containsKey("01"));
        // "2000" comes from the 20-minute on offset and "1500" from the 15-minute off offset.
        assertEquals("20001500", device.slots.get("01")[1]);
    }

    @Test
    public void anEntryTheDeviceDoesNotGetShowsTheConnectionError() {
        DeviceStandIn device = device();
        open();
        waitFor("the read", () -> shownText(main.findViewById(android.R.id.content)).contains("اطلاعات دریافت شد"));

        View form = clockEntry(5, 6);
        // The read's message times out, so that the next one shows at once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Nothing answers at port 1, so the entry's send finds no device, while the list's read
        // on the way back (which has its own error text) still finds the stand-in.
        System.setProperty("sepehr.device", DeviceStandIn.HOST + ":1");
        try {
            form.findViewById(R.id.button07).performClick();
        } finally {
            System.setProperty("sepehr.device", DeviceStandIn.HOST);
        }
        // Task by task: back on the list, its read's own message soon takes this one's place.
        View content = main.findViewById(android.R.id.content);
        // Tasks run one at a time, stopping at the first one after which the error text is
        // showing; the 10-second wall-clock bound ends the loop if the text never appears, and the
        // assertion below then fails.
        long end = System.currentTimeMillis() + 10000;
        while (!allText(content).contains("خطا در ارتباط") && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertTrue(allText(content).contains("خطا در ارتباط"));
        assertTrue(device.slots.isEmpty());
    }

    @Test
    public void theFavouriteScheduleIsSavedAndShownInPlaceOfTheDeviceList() {
        DeviceStandIn device = device(SLOT1, SLOT2);
        open();
        waitFor("the list", () -> shownText(page()).contains("زمان بندی ۲"));

        // defaultt opens the favourite-schedule dialog; its positive button saves the entries that
        // are listed now.
        page().findViewById(R.id.defaultt).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("تنظیم زمان بندی دلخواه جهت اعمال بر کلیدهای دیگر", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the saved message", () -> shownText(main.findViewById(android.R.id.content)).contains("ذخیره شد"));
        // Deleting slot "01" after the save leaves one listed entry, so showing the favourite has
        // more entries to place than listed slots.
        icon(0, R.id.delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the delete", () -> !device.slots.containsKey("01"));

        // Shown, the two saved entries take the listed slot 02 and a new slot 03.
        showFavourite();
        // The wait needs both the new slot "03" and SLOT1's times moved into slot "02".
        waitFor("the slots", () -> device.slots.containsKey("03") && "07300015".equals(device.slots.get("02")[1]));
        assertEquals(Arrays.asList("02", "03"), Arrays.asList(device.slots.keySet().toArray()));
        // Compared with SLOT1's "0110041", only the leading slot number changed, to "02".
        assertEquals("0210041", device.slots.get("02")[5]);
        assertEquals("10001300", device.slots.get("03")[1]);
        assertEquals("0303101", device.slots.get("03")[5]);
        // The second saved entry is listed again after showing the favourite.
        assertTrue(shownText(page()).contains("زمان بندی ۲"));

        // With three listed, the third listed slot is cleared.
        device.slots.put("04", new String[]{"20221126", "05000600", "1111111", "32.68", "51.70", "0410101"});
        page().findViewById(R.id.button66).performClick();
        waitFor("the list", () -> shownText(page()).contains("زمان بندی ۳"));
        // Showing the two saved entries over three listed ones fills slots "02" and "03" and
        // clears "04".
        showFavourite();
        waitFor("the clear", () -> !device.slots.containsKey("04"));
        assertEquals(Arrays.asList("02", "03"), Arrays.asList(device.slots.keySet().toArray()));
        assertFalse(shownText(page()).contains("زمان بندی ۳"));
    }

    /** Issue 29: the weekly list (tile 24's) and the astronomical list (tile 22) each keep their own. */
    @Test
    public void eachListKeepsOnlyItsOwnKindOfEntry() {
        // The second slot is seeded as a weekly entry; the astronomical list opened here shows
        // only SLOT1.
        DeviceStandIn device = device(SLOT1, new String[]{"20221126", "12151345", "1111111", "32.68", "51.70", "0210100"});
        open();
        waitFor("the read", () -> shownText(main.findViewById(android.R.id.content)).contains("اطلاعات دریافت شد"));
        assertTrue(group(0).contains("رأس ساعت ۰۷:۳۰"));
        assertFalse(shownText(page()).contains("زمان بندی ۲"));

        // Back returns to the product page; from there the manual-command tile and then the weekly
        // clock tile open the weekly list.
        main.onBackPressed();
        idle();
        tapTile(main, "فرمان دستی");
        tapTile(main, "ساعت زمانبندی هفتگی");
        waitFor("the weekly list", () -> currentPage(main) instanceof ModiriatZamangMainPageNew
                && shownText(page()).contains("زمان بندی ۱"));
        assertTrue(group(0).contains("رأس ساعت ۱۲:۱۵"));
        assertFalse(shownText(page()).contains("زمان بندی ۲"));

        // A new weekly entry takes a free slot, and both weekly entries stay listed after the read.
        int reads = Collections.frequency(device.received(), "/23ZzUu");
        clockEntry(5, 6).findViewById(R.id.button07).performClick();
        waitFor("the new slot", () -> device.slots.containsKey("03"));
        // The new weekly entry takes slot "03", and slot "02" keeps its weekly times.
        assertEquals("0310100", device.slots.get("03")[5]);
        assertEquals("12151345", device.slots.get("02")[1]);
        waitFor("the list's read", () -> Collections.frequency(device.received(), "/23ZzUu") > reads
                && currentPage(main) instanceof ModiriatZamangMainPageNew);
        // settle gives the read's reply time to rebuild the list before the groups are checked.
        settle(300);
        assertTrue(group(0).contains("رأس ساعت ۱۲:۱۵"));
        // The new entry is listed as the second group, next to the weekly entry that was there
        // before.
        assertTrue(group(1).contains("رأس ساعت ۰۵:۰۰"));
    }

    // ---- helpers ----

    private static DeviceStandIn device(String[]... slots) {
        // slots is cleared before seeding, so each test starts with only the slots it passes.
        DeviceStandIn device = StandIns.device();
        device.slots.clear();
        for (String[] slot : slots) device.slots.put(slot[5].substring(0, 2), slot.clone());
        return device;
    }

    /** Home, adds product 10 (the heater timer), opens it, then its schedules tile (22). */
    private void open() {
        // Steps: the add button, product list item 1, the selection list, item 0, and then the
        // schedules tile.
        main = startMain();
        page().findViewById(R.id.add).performClick();
        idle();
        item(1).performClick();
        page().findViewById(R.id.select_list).performClick();
        idle();
        item(0).performClick();
        idle();
        // The tile's index in chosenLessen is used as its adapter position in the list, so the
        // loop assumes the two orders match.
        int i = 0;
        while (main.chosenLessen.get(i).id != 22) i++;
        item(i).performClick();
        idle();
        // The check confirms that the tile led to the schedule list page.
        assertTrue(currentPage(main) instanceof ModiriatZamangMainPageNew);
    }

    /** The add button, then a form with the switch-on and switch-off clock hours picked. */
    private View clockEntry(int onHour, int offHour) {
        // The form comes back filled but not sent; callers press button07 themselves or change the
        // environment first.
        page().findViewById(R.id.add_butt).performClick();
        idle();
        View form = page();
        form.findViewById(R.id.radio11).performClick();
        form.findViewById(R.id.t_on).performClick();
        pickTime(onHour, 0);
        form.findViewById(R.id.radio1).performClick();
        form.findViewById(R.id.t_off).performClick();
        pickTime(offHour, 0);
        return form;
    }

    /** The next ACTION_CALL among the activities started since the last look, or null. */
    private Intent nextCall() {
        // getNextStartedActivity removes each intent it returns, so activities that are not calls
        // are consumed and skipped.
        for (Intent next; (next = shadowOf(main).getNextStartedActivity()) != null; ) {
            if (Intent.ACTION_CALL.equals(next.getAction())) return next;
        }
        return null;
    }

    private void showFavourite() {
        // The negative button of the favourite dialog shows the saved schedule in place of the
        // device's list.
        page().findViewById(R.id.defaultt).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    }

    /** The sync button, then waits until the first group shows the text. */
    private void sync(String shown) {
        // button66 makes the device read again; the wait then checks the rebuilt first group.
        page().findViewById(R.id.button66).performClick();
        waitFor("the list", () -> group(0).contains(shown));
    }

    private View item(int position) {
        RecyclerView list = page().findViewById(R.id.kartak_suggest_shop_main_one);
        // idle() runs the pending layout before the lookup; without it there is no view holder for
        // the position yet.
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.cover);
    }

    private View page() {
        // The page is looked up on every call because each navigation replaces the current
        // fragment.
        return currentPage(main).getView();
    }

    private String group(int group) {
        ExpandableListView list = page().findViewById(R.id.list);
        for (int g = 0; g < list.getExpandableListAdapter().getGroupCount(); g++) {
            // Only the requested group stays expanded, so the shown text holds that group's
            // children and no others.
            if (g == group) list.expandGroup(g); else list.collapseGroup(g);
        }
        idle();
        return shownText(page());
    }

    private View icon(int group, int id) {
        ExpandableListView list = page().findViewById(R.id.list);
        // With every group collapsed, each group is one child row, so the row index is the group
        // number minus the first visible position.
        for (int g = 0; g < list.getExpandableListAdapter().getGroupCount(); g++) list.collapseGroup(g);
        idle();
        return list.getChildAt(group - list.getFirstVisiblePosition()).findViewById(id);
    }
}
