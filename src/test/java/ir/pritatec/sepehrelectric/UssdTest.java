/*
 * Drives MainTask's device pages, the USSD remote and the Internet product with Robolectric, and
 * checks three outputs: the ACTION_CALL the app starts, the Klid and Saat rows it stores, and the
 * codes the server from StandIns receives to relay. Each test seeds its own devices, weekly
 * entries and active Product rows through the helpers at the end of the class. It then reaches a
 * page by tapping captions with tap, or through the bottom navigation in openDevices. The @Before
 * step grants permissions and drains started activities, so dialled reads only this test's calls.
 * Codes are compared as whole strings built from a device's mobile, its switch states and its
 * entry data.
 */
package ir.pritatec.sepehrelectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiSsid;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import ir.pritatec.sepehrelectric.db.Klid;
import ir.pritatec.sepehrelectric.db.Product;
import ir.pritatec.sepehrelectric.db.Saat;
import ir.pritatec.sepehrelectric.page.CreatKlidPage;
import ir.pritatec.sepehrelectric.page.KlidsUssdPage;
import ir.pritatec.sepehrelectric.page.MainPage2;
import ir.pritatec.sepehrelectric.page.MainPageUssdSelect;
import ir.pritatec.sepehrelectric.page.MainPageWebSelect;
import ir.pritatec.sepehrelectric.page.ModiriatZamanUSSDPage;
import ir.pritatec.sepehrelectric.page.ModiriatZamangUSSDMainPage;
import ir.pritatec.sepehrelectric.page.SettingStatusWebPage;
import ir.pritatec.sepehrelectric.page.StettingStatusUssdPage;
import ir.pritatec.sepehrelectric.page.TanzimSaatUssdPage;
import ir.pritatec.sepehrelectric.page.TanzimSaatVaziyatPage;
import standin.DeviceStandIn;
import standin.ServerStandIn;
import standin.StandIns;

/** Issues 16 and 21: the user's devices, the USSD remote, its schedules and the Internet product. */
public class UssdTest extends AppTestBase {

    /**
     * Two device numbers used by every test. When both are saved with GARDEN first, spinner
     * position 1 is ROOF, which the spinner-based tests rely on.
     */
    private static final String GARDEN = "09121111111", ROOF = "09122222222";

    @Before
    public void allowCalls() {
        // Calling and fine location are granted before each test, since the call buttons and the
        // Wi-Fi network list are among the paths under test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE,
                Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // Each getNextStartedActivity call removes one Intent, so the empty loop runs until none
        // is left and an earlier test's start cannot be read as this test's dial.
        while (app.getNextStartedActivity() != null) {
            // drop what earlier tests started
        }
    }

    @Test
    public void addingADeviceDialsItsRegistrationAndListsIt() {
        MainTask main = startMain();
        View devices = openDevices(main);
        // A fresh database holds no devices, so the list shows its empty-list text.
        assertTrue(shownText(devices).contains("هیچ کلیدی تعریف نشده است"));
        devices.findViewById(R.id.add).performClick();
        idle();
        View form = currentPage(main).getView();

        fill(form, "باغ", GARDEN, "1234");
        form.findViewById(R.id.ersal).performClick();
        // The dialled code carries the device's mobile and the device password typed into the
        // form.
        assertEquals("*6655*51551*7*1*" + GARDEN + "*1234#", dialled());
        // The row is saved apart from the dial, so the test waits for the count instead of reading
        // it at once.
        waitFor("the device stored", () -> Klid.count(Klid.class) == 1);
        Klid klid = Klid.listAll(Klid.class).get(0);
        // web stays 0 because the Internet switch was never touched.
        assertEquals(0, klid.web);

        main.onBackPressed();
        idle();
        // Back returns to the device list, which names each device as its name, a hyphen, then its
        // mobile.
        assertTrue(shownText(currentPage(main).getView()).contains("باغ-" + GARDEN));
    }

    /** Internet mode: the network picked from the scan and its password go to the device, encoded; devices add up. */
    @Test
    public void anInternetDeviceTakesTheScannedNetworkAndEachDeviceIsKept() {
        DeviceStandIn device = StandIns.device();
        // Clearing registeredSsid means the wait further down can only pass on this test's own
        // registration.
        device.registeredSsid = null;
        MainTask main = startMain();
        View form = openForm(main);
        fill(form, "باغ", GARDEN, "1234");
        form.findViewById(R.id.ersal).performClick();
        // The first device's dial is used up here, so the later dialled call returns the second
        // device's code.
        dialled();
        waitFor("the first device stored", () -> Klid.count(Klid.class) == 1);
        // Two networks are broadcast; item position 1 is the second one, Lab Net, and clicking it
        // fills the ssid field.
        scan("Home", "Lab Net");
        ListView networks = form.findViewById(R.id.listView1);
        shadowOf(networks).populateItems();
        assertTrue(shadowOf(networks).performItemClick(1));
        assertEquals("Lab Net", ((TextView) form.findViewById(R.id.ssid)).getText().toString());

        // This switch puts the form into Internet mode for the second device.
        form.findViewById(R.id.switch2_ussd).performClick();
        fill(form, "بام", ROOF, "5678");
        ((EditText) form.findViewById(R.id.pass)).setText("my pass#1&x");
        // The password's space, hash and ampersand show that the value reaches the device
        // unchanged despite the encoding on the way.
        form.findViewById(R.id.ersal).performClick();
        // The device stores the network's name before its password.
        waitFor("the registration", () -> "Lab Net".equals(device.registeredSsid) && "my pass#1&x".equals(device.registeredPassword));
        assertEquals(ROOF, device.registeredMobile);
        assertEquals("*6655*51551*7*1*" + ROOF + "*5678#", dialled());
        // Both rows remain in save order, so the second device was added rather than replacing the
        // first.
        assertEquals(Arrays.asList(GARDEN, ROOF), mobiles(Klid.listAll(Klid.class)));
        // Only the device sent in Internet mode has web set to 1.
        assertEquals(1, Klid.find(Klid.class, "mobile = ?", ROOF).get(0).web);
    }

    @Test
    public void aShortNameOrAWrongNumberIsRefusedAndNothingIsSaved() {
        MainTask main = startMain();
        View form = openForm(main);
        // A one-letter name is refused first; then, with a valid name, a ten-digit number is
        // refused.
        fill(form, "ب", GARDEN, "1234");
        form.findViewById(R.id.ersal).performClick();
        idle();
        assertTrue(shownText(main.findViewById(android.R.id.content)).contains("اسم کامل تر باشد"));
        fill(form, "باغ", "0912111111", "1234");
        form.findViewById(R.id.ersal).performClick();
        idle();
        assertTrue(shownText(main.findViewById(android.R.id.content)).contains("شماره را درست وارد کنید"));
        // Neither refusal started a call or saved a Klid row.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(0, Klid.count(Klid.class));
    }

    /** Edit reads the device's weekly schedules from the server into its Saat rows; delete removes the device. */
    @Test
    public void theDevicesListReadsADevicesSchedulesAndDeletesDevices() {
        // Both devices are saved and the garden has one stored entry, while the device's weekly
        // list holds two different entries.
        DeviceStandIn device = twoDevicesAndTheServersWeeklyList();
        MainTask main = startMain();
        RecyclerView list = openDevices(main).findViewById(R.id.kartak_suggest_shop_main_one);
        idle();

        // Row 0 is the garden. Edit asks the server for the garden's weekly list and writes it as
        // the garden's type-2 Saat rows.
        list.getChildAt(0).findViewById(R.id.edit).performClick();
        waitFor("the schedules", () -> Saat.find(Saat.class, "mobile = ? AND type = 2", GARDEN).size() == 2);
        assertTrue(StandIns.server().requests().get(StandIns.server().requests().size() - 1)
                .startsWith("/api/deviceWeeklies?Mobile=" + GARDEN));
        List<String> data = new ArrayList<>();
        for (Saat saat : Saat.find(Saat.class, "mobile = ? AND type = 2", GARDEN)) {
            data.add(saat.data);
        }
        // The rows equal the server's two entries in order, so the garden's earlier stored entry
        // is no longer among them.
        assertEquals(device.weekly, data);
        waitFor("the dialog closed", () -> !ShadowDialog.getLatestDialog().isShowing());

        // Deleting row 0 removes the garden, leaving the roof in both the table and the shown
        // list.
        list.getChildAt(0).findViewById(R.id.delete).performClick();
        idle();
        assertEquals(Collections.singletonList(ROOF), mobiles(Klid.listAll(Klid.class)));
        assertTrue(shownText(list).contains("بام-" + ROOF));
        assertTrue(!shownText(list).contains(GARDEN));
    }

    /** The remote dials the outputs' code for the device chosen now, and call2 dials that device. */
    @Test
    public void theRemoteDialsTheCodeOfTheChosenDeviceAndOutputs() {
        klid("باغ", GARDEN, 0);
        klid("بام", ROOF, 0);
        // Product 8 is activated so its caption appears on the home page for tap to find.
        activate(8);
        MainTask main = startMain();
        tap(main, "کنترل از راه دور");
        MainPageUssdSelect page = (MainPageUssdSelect) currentPage(main);
        // Spinner position 1 selects ROOF, so every code in the loop below carries that mobile.
        View view = page.getView();
        ((Spinner) view.findViewById(R.id.spinner)).setSelection(1);
        idle();

        // Each row pairs the two switch states with the last field the code must end in. The loop
        // sets both switches, taps call and reads the dial.
        String[][] cases = {{"on", "on", "9"}, {"on", "off", "6"}, {"off", "on", "7"}, {"off", "off", "8"}};
        for (String[] c : cases) {
            page.labeledSwitchUssd.setOn(c[0].equals("on"));
            page.labeledSwitch2Ussd.setOn(c[1].equals("on"));
            view.findViewById(R.id.call).performClick();
            assertEquals("*6655*51551*4*3*" + ROOF + "*" + c[2] + "#", dialled());
        }
        view.findViewById(R.id.call2).performClick();
        // call2 dials the device's own number rather than a code.
        assertEquals(ROOF, dialled());

        tap(main, "فرمان دستی");
        StettingStatusUssdPage manual = (StettingStatusUssdPage) currentPage(main);
        ((Spinner) manual.getView().findViewById(R.id.spinner_ussd)).setSelection(1);
        idle();
        // The manual page builds the same code as the remote: first switch off and second on ends
        // in 7, as in the table above.
        manual.labeledSwitchUssd.setOn(false);
        manual.labeledSwitch2Ussd.setOn(true);
        manual.getView().findViewById(R.id.call).performClick();
        assertEquals("*6655*51551*4*3*" + ROOF + "*7#", dialled());
    }

    /** A new entry of the weekly list is relayed as *4*1* and stored; the list shows it beside the device's others. */
    @Test
    public void addingAUssdScheduleRelaysItsCodeAndListsIt() {
        klid("باغ", GARDEN, 0);
        // One entry stored up front gives the list one group before the add.
        storedEntry(GARDEN, "110:00127111:00127");
        MainTask main = openWeeklyList();
        assertTrue(currentPage(main) instanceof ModiriatZamangUSSDMainPage);
        View list = currentPage(main).getView();
        assertEquals(1, ((ExpandableListView) list.findViewById(R.id.list)).getExpandableListAdapter().getGroupCount());

        // The favourite button only opens a dialog here, and the dialog is dismissed without a
        // choice.
        list.findViewById(R.id.defaultt).performClick();
        idle();
        Dialog favourite = ShadowDialog.getLatestDialog();
        assertTrue(favourite.isShowing());
        favourite.dismiss();

        list.findViewById(R.id.add_butt).performClick();
        idle();
        assertTrue(currentPage(main) instanceof ModiriatZamanUSSDPage);
        // Relay count taken before saving; the new code is read at this index once the count
        // grows.
        int relayed = StandIns.server().ussdCodes().size();
        saveEntry(currentPage(main).getView(), "10", "20");
        waitFor("the relay", () -> StandIns.server().ussdCodes().size() > relayed);
        // Index 1 is the new row, after the stored one. Both its data and its row id appear in the
        // relayed *4*1* code.
        Saat added = Saat.find(Saat.class, "mobile = ? AND type = 2", GARDEN).get(1);
        assertEquals("001000127002000127", added.data);
        assertEquals("*6655*51551*4*1*" + GARDEN + "*2*001000127002000127*" + added.getId() + "#",
                StandIns.server().ussdCodes().get(relayed));
        // Saving returns to the list, which now shows two groups.
        assertTrue(currentPage(main) instanceof ModiriatZamangUSSDMainPage);
        assertEquals(2, ((ExpandableListView) currentPage(main).getView().findViewById(R.id.list))
                .getExpandableListAdapter().getGroupCount());
    }

    /**
     * The list's edit icon loads the entry (spinners, days) and relays the changed entry as *4*4* with its id; the
     * on panel's OK changes only the on half; its delete icon removes the row.
     */
    @Test
    public void aUssdScheduleIsEditedAndDeletedFromTheList() {
        klid("باغ", GARDEN, 0);
        // storedEntry sets SaatID to the row id, and the *4*4* code must carry that id.
        Saat entry = storedEntry(GARDEN, "001010005121:30066");
        MainTask main = openWeeklyList();
        ExpandableListView list = currentPage(main).getView().findViewById(R.id.list);
        group(list, 0).findViewById(R.id.edit).performClick();
        idle();
        assertTrue(currentPage(main) instanceof ModiriatZamanUSSDPage);
        int relayed = StandIns.server().ussdCodes().size();
        View editor = currentPage(main).getView();
        ((EditText) editor.findViewById(R.id.editText02)).setText("15");
        // Only the on panel's offset was changed. OK applies that panel and button07 saves, so the
        // stored data differs from the original only in the on half.
        editor.findViewById(R.id.ok_btn_id).performClick();
        editor.findViewById(R.id.button07).performClick();
        waitFor("the relay", () -> StandIns.server().ussdCodes().size() > relayed);
        assertEquals("*6655*51551*4*4*" + GARDEN + "*2*001510005121:30066*" + entry.SaatID + "#",
                StandIns.server().ussdCodes().get(relayed));
        // The row is updated in place under the same id, not added as a new one.
        assertEquals("001510005121:30066", Saat.findById(Saat.class, entry.getId()).data);

        list = currentPage(main).getView().findViewById(R.id.list);
        group(list, 0).findViewById(R.id.delete).performClick();
        idle();
        // Delete asks for confirmation first; the positive button confirms, and the only row is
        // removed.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, Saat.count(Saat.class));
        assertEquals(0, ((ExpandableListView) currentPage(main).getView().findViewById(R.id.list))
                .getExpandableListAdapter().getGroupCount());
    }

    /** The remote's and the Internet product's manual pages: the weekly tile opens the weekly list, the astronomical tile the astronomical one. */
    @Test
    public void theManualPagesTilesOpenTheirOwnLists() {
        // web 1 lets this device serve under both products.
        klid("باغ", GARDEN, 1);
        storedEntry(GARDEN, "110:00127111:00127");
        // Both products are active, so both captions are on the home page.
        activate(8);
        activate(9);
        MainTask main = startMain();
        for (String product : new String[]{"کنترل از راه دور", "ساعت فرمان اینترنتی"}) {
            tap(main, product);
            tap(main, "فرمان دستی");
            // Each tile row gives its caption, the page title it must open and the expected group
            // count. The single stored entry is weekly, so the weekly list has one group and the
            // astronomical list none.
            Object[][] tiles = {{"ساعت زمانبندی هفتگی", "ساعت فرمان هفتگی", 1}, {"ساعت زمانبندی نجومی", "ساعت فرمان نجومی", 0}};
            for (Object[] tile : tiles) {
                tap(main, (String) tile[0]);
                // The product is used as the failure message, naming whose page went wrong.
                assertEquals(product, tile[1], MainTask.Title.getText().toString().trim());
                assertEquals(tile[2], ((ExpandableListView) currentPage(main).getView().findViewById(R.id.list))
                        .getExpandableListAdapter().getGroupCount());
                main.onBackPressed();
                idle();
            }
            // Two more backs go from the manual page to the product page and then home, ready for
            // the next product.
            main.onBackPressed();
            idle();
            main.onBackPressed();
            idle();
            assertTrue(currentPage(main) instanceof MainPage2);
        }
    }

    /** Read lists the chosen device's weekly schedules as the server keeps them; send relays each listed entry as *4*4*. */
    @Test
    public void theUssdListReadsTheServersWeeklyListAndSendsEachEntry() {
        DeviceStandIn device = twoDevicesAndTheServersWeeklyList();
        MainTask main = openWeeklyList();
        View page = currentPage(main).getView();
        ExpandableListView list = page.findViewById(R.id.list);
        ((Spinner) page.findViewById(R.id.mobiles)).setSelection(1);
        // Nothing is stored for ROOF, so switching to it empties the list.
        waitFor("the second device's list", () -> list.getExpandableListAdapter().getGroupCount() == 0);

        // Read fetches ROOF's list with the request asserted below and stores it, leaving GARDEN's
        // entry as it was.
        page.findViewById(R.id.button66).performClick();
        waitFor("the server's list", () -> list.getExpandableListAdapter().getGroupCount() == 2);
        assertTrue(StandIns.server().requests().contains("/api/deviceWeeklies?Mobile=" + ROOF + "&SessionID=1&Call=1&USSD=1"));
        assertEquals(device.weekly, weeklies(ROOF));
        assertEquals(Collections.singletonList("110:00127111:00127"), weeklies(GARDEN));

        int relayed = StandIns.server().ussdCodes().size();
        page.findViewById(R.id.ersal).performClick();
        // Send relays one *4*4* code per listed entry, so two entries give two codes.
        waitFor("the relays", () -> StandIns.server().ussdCodes().size() == relayed + 2);
        // The expected codes are built from the roof's stored rows and compared as sets, since the
        // order of the relays is not checked.
        Set<String> codes = new HashSet<>();
        for (Saat saat : Saat.find(Saat.class, "mobile = ?", ROOF)) {
            codes.add("*6655*51551*4*4*" + ROOF + "*2*" + saat.data + "*" + saat.SaatID + "#");
        }
        assertEquals(codes, new HashSet<>(StandIns.server().ussdCodes().subList(relayed, relayed + 2)));
    }

    /** The favourite saves the entries one device's list shows, and shows them as another device's list. */
    @Test
    public void theFavouriteIsSavedFromOneDevicesListAndShownOnAnothers() {
        klid("باغ", GARDEN, 0);
        klid("بام", ROOF, 0);
        // The garden gets two entries and the roof one, so the group count tells which list is
        // shown.
        storedEntry(GARDEN, "110:00127111:00127");
        storedEntry(GARDEN, "000500127000000127");
        storedEntry(ROOF, "108:00127120:00127");
        MainTask main = openWeeklyList();
        View page = currentPage(main).getView();
        ExpandableListView list = page.findViewById(R.id.list);
        page.findViewById(R.id.defaultt).performClick();
        idle();
        // With the garden's list shown, the positive button saves its two entries as the
        // favourite.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        ((Spinner) page.findViewById(R.id.mobiles)).setSelection(1);
        waitFor("the second device's list", () -> list.getExpandableListAdapter().getGroupCount() == 1);

        page.findViewById(R.id.defaultt).performClick();
        idle();
        // With the roof's list shown, the negative button puts the favourite into it, so the roof
        // then holds the garden's two entries.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        assertEquals(weeklies(GARDEN), weeklies(ROOF));
        assertEquals(2, weeklies(GARDEN).size());
    }

    /** With no Internet device the page offers to add one; with some it dials and relays for the device chosen on each page. */
    @Test
    public void theInternetProductUsesItsChosenDevice() {
        activate(9);
        MainTask main = startMain();
        tap(main, "ساعت فرمان اینترنتی");
        // With no Internet device saved, tapping the product shows an offer dialog, and its
        // positive button opens the device form.
        androidx.appcompat.app.AlertDialog offer = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(currentPage(main) instanceof CreatKlidPage);

        // Three devices are saved, only two of them in Internet mode.
        klid("باغ", GARDEN, 1);
        klid("انبار", "09123333333", 0);
        klid("بام", ROOF, 1);
        // Two backs leave the form and the offer's page for the home page.
        main.onBackPressed();
        idle();
        main.onBackPressed();
        idle();
        tap(main, "ساعت فرمان اینترنتی");
        MainPageWebSelect page = (MainPageWebSelect) currentPage(main);
        Spinner devices = page.getView().findViewById(R.id.spinner);
        // The Internet page lists only devices with web 1, so position 1 is ROOF.
        assertEquals(2, devices.getCount());
        devices.setSelection(1);
        page.labeledSwitch2Ussd.setOn(true);
        page.getView().findViewById(R.id.call).performClick();
        // Only the second switch is on, which matches the remote's off/on code ending in 7.
        assertEquals("*6655*51551*4*3*" + ROOF + "*7#", dialled());
        page.getView().findViewById(R.id.call2).performClick();
        assertEquals(ROOF, dialled());

        tap(main, "فرمان دستی");
        SettingStatusWebPage manual = (SettingStatusWebPage) currentPage(main);
        View view = manual.getView();
        ((Spinner) view.findViewById(R.id.spinner_ussd)).setSelection(2);
        // This manual page lists all three saved devices, so ROOF is at position 2 here.
        manual.labeledSwitchUssd.setOn(false);
        manual.labeledSwitch2Ussd.setOn(false);
        int relayed = StandIns.server().ussdCodes().size();
        view.findViewById(R.id.call).performClick();
        // This page relays the code through the server instead of dialling it, so the code is read
        // from ussdCodes.
        waitFor("the relay", () -> StandIns.server().ussdCodes().size() > relayed);
        assertEquals("*6655*51551*4*3*" + ROOF + "*8#", StandIns.server().ussdCodes().get(relayed));
    }

    /** The Internet product's tiles open the clock, the weekly and astronomical USSD lists and the last status. */
    @Test
    public void theInternetProductsTilesOpenTheirPages() {
        klid("باغ", GARDEN, 1);
        activate(9);
        MainTask main = startMain();
        tap(main, "ساعت فرمان اینترنتی");
        // A null third field means that page's title is not checked.
        Object[][] tiles = {{"تنظیمات اولیه", TanzimSaatUssdPage.class, null},
                {"ساعت زمانبندی هفتگی", ModiriatZamangUSSDMainPage.class, "ساعت فرمان هفتگی"},
                {"ساعت زمانبندی نجومی", ModiriatZamangUSSDMainPage.class, "ساعت فرمان نجومی"},
                {"اخرین وضعیت دستگاه", TanzimSaatVaziyatPage.class, null}};
        for (Object[] tile : tiles) {
            tap(main, (String) tile[0]);
            // The failure message names the tapped caption and the page actually shown.
            assertTrue(tile[0] + " opens " + currentPage(main), ((Class<?>) tile[1]).isInstance(currentPage(main)));
            if (tile[2] != null) {
                assertEquals(tile[2], MainTask.Title.getText().toString().trim());
            }
            main.onBackPressed();
            idle();
        }
    }

    /** With no device saved, the remote's manual, clock, status and weekly list pages open, and their buttons dial and send nothing. */
    @Test
    public void theRemotesPagesOpenAndSendNothingWithNoDeviceSaved() {
        activate(8);
        MainTask main = startMain();
        tap(main, "کنترل از راه دور");
        tap(main, "فرمان دستی");
        assertTrue(currentPage(main) instanceof StettingStatusUssdPage);
        View manual = currentPage(main).getView();
        manual.findViewById(R.id.call).performClick();
        manual.findViewById(R.id.call2).performClick();
        // settle gives any late work 200 ms, after which nothing may have been dialled.
        settle(200);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        main.onBackPressed();
        idle();

        tap(main, "تنظیمات اولیه");
        assertTrue(currentPage(main) instanceof TanzimSaatUssdPage);
        View clock = currentPage(main).getView();
        ((RadioButton) clock.findViewById(R.id.radio0)).setChecked(true);
        ((RadioButton) clock.findViewById(R.id.Radio00)).setChecked(true);
        ((Spinner) clock.findViewById(R.id.spinner33)).setSelection(106);
        idle();
        int relayed = StandIns.server().ussdCodes().size();
        clock.findViewById(R.id.add_butt).performClick();
        clock.findViewById(R.id.call2).performClick();
        settle(200);
        // With no device, neither add_butt nor call2 relays a code or dials.
        assertEquals(relayed, StandIns.server().ussdCodes().size());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        main.onBackPressed();
        idle();

        tap(main, "اخرین وضعیت دستگاه");
        assertTrue(currentPage(main) instanceof TanzimSaatVaziyatPage);
        // The status page still builds its view when no device is saved.
        assertTrue(currentPage(main).getView() != null);
        main.onBackPressed();
        idle();

        tap(main, "ساعت زمانبندی هفتگی");
        assertTrue(currentPage(main) instanceof ModiriatZamangUSSDMainPage);
        assertEquals("ساعت فرمان هفتگی", MainTask.Title.getText().toString().trim());
        View list = currentPage(main).getView();
        list.findViewById(R.id.add_butt).performClick();
        list.findViewById(R.id.add_time).performClick();
        list.findViewById(R.id.call2).performClick();
        settle(200);
        // The list page stays current after all three taps.
        assertTrue(currentPage(main) instanceof ModiriatZamangUSSDMainPage);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    // --- helpers ---

    /** Activates the USSD product, starts MainTask and opens the product's weekly list. */
    private MainTask openWeeklyList() {
        activate(8);
        MainTask main = startMain();
        tap(main, "کنترل از راه دور");
        tap(main, "ساعت زمانبندی هفتگی");
        return main;
    }

    private static View openDevices(MainTask main) {
        // The navigation bar is found by type among the window's views. The profile item is then
        // selected and the device list opened from it.
        BottomNavigationView navigation = find(main.getWindow().getDecorView(), BottomNavigationView.class);
        navigation.setSelectedItemId(R.id.navigation_profile);
        idle();
        currentPage(main).getView().findViewById(R.id.klid_ussd).performClick();
        idle();
        assertTrue(currentPage(main) instanceof KlidsUssdPage);
        return currentPage(main).getView();
    }

    private static View openForm(MainTask main) {
        // The form is reached through the device list, so back from the form returns there.
        openDevices(main).findViewById(R.id.add).performClick();
        idle();
        assertTrue(currentPage(main) instanceof CreatKlidPage);
        return currentPage(main).getView();
    }

    /**
     * Category is always the same text; the tests vary only name, mobile and device password.
     */
    private static void fill(View form, String name, String mobile, String devicePassword) {
        ((EditText) form.findViewById(R.id.name)).setText(name);
        ((EditText) form.findViewById(R.id.mobile)).setText(mobile);
        ((EditText) form.findViewById(R.id.category)).setText("خانه");
        ((EditText) form.findViewById(R.id.pass_device)).setText(devicePassword);
    }

    /** The Wi-Fi scan finds these networks. */
    private static void scan(String... names) {
        // Each BSSID ends in the result's index, so every network gets a distinct one. The results
        // are set on the WifiManager shadow, and the broadcast lets the app read them.
        Context app = RuntimeEnvironment.getApplication();
        List<ScanResult> results = new ArrayList<>();
        for (String name : names) {
            ScanResult result = new ScanResult();
            result.setWifiSsid(WifiSsid.fromBytes(name.getBytes(StandardCharsets.UTF_8)));
            result.BSSID = "00:11:22:33:44:5" + results.size();
            results.add(result);
        }
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(results);
        app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        idle();
    }

    /** Both halves by the prayer times, with the given offsets, then save. */
    private static void saveEntry(View editor, String on, String off) {
        ((RadioButton) editor.findViewById(R.id.radio00)).setChecked(true);
        ((RadioButton) editor.findViewById(R.id.radio0)).setChecked(true);
        ((EditText) editor.findViewById(R.id.editText02)).setText(on);
        ((EditText) editor.findViewById(R.id.editText02_next)).setText(off);
        // button07 saves the entry, and idle lets the page move back to the list.
        editor.findViewById(R.id.button07).performClick();
        idle();
    }

    /** What the app dialled last: the code or number of its ACTION_CALL. */
    private static String dialled() {
        // Polls for up to 5 seconds, running the main looper between tries so queued work can
        // start the call. It fails with "nothing dialled" if no Intent appears, checks that the
        // one found is ACTION_CALL, and returns the URI's part after the scheme.
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        long end = System.currentTimeMillis() + 5000;
        Intent call;
        while ((call = app.getNextStartedActivity()) == null && System.currentTimeMillis() < end) {
            idle();
        }
        if (call == null) {
            fail("nothing dialled");
        }
        assertEquals(Intent.ACTION_CALL, call.getAction());
        return call.getData().getSchemeSpecificPart();
    }

    /** Garden and roof saved, one entry stored for the garden, and two weekly entries on the server. */
    private static DeviceStandIn twoDevicesAndTheServersWeeklyList() {
        // Reuses the StandIns device with its weekly list replaced, so entries left by earlier
        // tests do not carry over.
        DeviceStandIn device = StandIns.device();
        device.weekly.clear();
        device.weekly.addAll(Arrays.asList("108:00127120:00127", "000500127000000127"));
        klid("باغ", GARDEN, 0);
        klid("بام", ROOF, 0);
        storedEntry(GARDEN, "110:00127111:00127");
        return device;
    }

    private static void klid(String name, String mobile, int web) {
        // Saves a device row directly; web 1 marks it as an Internet-mode device, as the form
        // would.
        Klid klid = new Klid();
        klid.setName(name);
        klid.setMobile(mobile);
        klid.setWeb(web);
        klid.save();
    }

    /** A weekly entry stored for the device, as the USSD editor stores it. */
    private static Saat storedEntry(String mobile, String data) {
        // The id exists only after save, so SaatID is copied in afterwards and written back with
        // update.
        Saat saat = new Saat();
        saat.setMobile(mobile);
        saat.setType(2);
        saat.setData(data);
        saat.save();
        saat.SaatID = saat.getId();
        saat.update();
        return saat;
    }

    /** The device's weekly entries as stored, in order. */
    private static List<String> weeklies(String mobile) {
        // Collects only type-2 rows for the mobile, in the order the query returns them.
        List<String> data = new ArrayList<>();
        for (Saat saat : Saat.find(Saat.class, "mobile = ? AND type = 2", mobile)) {
            data.add(saat.data);
        }
        return data;
    }

    private static void activate(long id) {
        // Id 8 gets the remote's caption and any other id the Internet product's, which are the
        // captions tap looks for; the row is saved with Active set to 1.
        Product product = new Product();
        product.ProductID = id;
        product.name = id == 8 ? "کنترل از راه دور" : "ساعت فرمان اینترنتی";
        product.Active = 1;
        product.Version = 9;
        product.save();
    }

    private static List<String> mobiles(List<Klid> klids) {
        // Keeps the rows' order, so assertions also check the order devices were saved in.
        List<String> mobiles = new ArrayList<>();
        for (Klid klid : klids) {
            mobiles.add(klid.mobile);
        }
        return mobiles;
    }

    private static View group(ExpandableListView list, int position) {
        // Runs pending work first so the adapter holds the latest rows, then builds the group view
        // straight from the adapter instead of reading a laid-out child.
        idle();
        return list.getExpandableListAdapter().getGroupView(position, false, null, list);
    }

    /** Taps the tile or product of the current page whose caption is given. */
    private static void tap(MainTask main, String caption) {
        // Scrolls to each position and forces a measure and layout at the list's current size, so
        // the holder for position i exists before its title is read. The first row whose caption
        // matches has its cover clicked; if none matches, the test fails.
        RecyclerView list = currentPage(main).getView().findViewById(R.id.kartak_suggest_shop_main_one);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            idle();
            list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
            list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            if (caption.equals(((TextView) row.findViewById(R.id.title_suggest_shop)).getText().toString())) {
                row.findViewById(R.id.cover).performClick();
                idle();
                return;
            }
        }
        fail("no " + caption);
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // Depth-first search that returns the first view of the type, the starting view included,
        // or null when none is found.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
