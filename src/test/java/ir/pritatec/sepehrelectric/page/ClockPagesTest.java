/*
 * Tests the clock-and-place pages of products 1, 9 and 10, over Wi-Fi, HTTP and USSD, plus the
 * page that shows the last status from the server. openProduct stores an active product, taps it
 * on the home page, waits for its page and then taps the named tile. openWifiClock also waits for
 * both clock reads and their replies. State is shared through the device field, the static
 * TanzimSaatPage.th and UIupdater, and the Tanzim and Klid records. The checks look at frames in
 * device.received(), codes in StandIns.server().ussdCodes(), server requests and the text the page
 * shows.
 */
package ir.pritatec.sepehrelectric.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;


import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import ir.pritatec.sepehrelectric.AppTestBase;
import ir.pritatec.sepehrelectric.MainTask;
import ir.pritatec.sepehrelectric.R;
import ir.pritatec.sepehrelectric.db.Klid;
import ir.pritatec.sepehrelectric.db.Tanzim;
import standin.DeviceStandIn;
import standin.StandIns;

/** The device's clock and place: over Wi-Fi, HTTP, USSD, and the last status from the server. */
public class ClockPagesTest extends AppTestBase {

    /**
     * The tile label that opens the clock-and-place page.
     */
    private static final String SETTINGS = "تنظیمات اولیه";

    /**
     * JUnit builds a new instance for each test, so each test reads StandIns.device() afresh.
     */
    private final DeviceStandIn device = StandIns.device();
    /**
     * Set by openProduct and read by the waits inside it.
     */
    private MainTask main;

    @Test
    public void wifiClockReadsTheDeviceAndSetsAPickedDateTimeAndPlace() {
        device.monthlyUnit = false;
        device.setClock(LocalDateTime.of(2024, 3, 5, 14, 7, 9), 2);
        device.longitude = "51";
        device.latitude = "35";
        // The city value 106 is what puts spinner33 at position 106 once the read lands.
        device.city = "106";
        MainTask main = openWifiClock();
        View page = currentPage(main).getView();
        TextView deviceLine = page.findViewById(R.id.zaman2);
        waitFor("the device's clock", () -> deviceLine.getText().toString().startsWith("2024/03/05  -  14:07:"));
        assertEquals(106, ((Spinner) page.findViewById(R.id.spinner33)).getSelectedItemPosition());
        assertEquals("", ((EditText) page.findViewById(R.id.edit_tool)).getText().toString());

        // radio1 uses the picked date and time instead of the phone's clock, and Radio01 uses the
        // typed coordinates instead of the city.
        page.findViewById(R.id.radio1).performClick();
        // 1403/01/01 in the Jalali calendar is 2024/03/20, the date the set frame carries.
        pickDate(page, 1403, 1, 1);
        pickTime(page, 9, 30);
        page.findViewById(R.id.Radio01).performClick();
        ((EditText) page.findViewById(R.id.edit_tool)).setText("52");
        ((EditText) page.findViewById(R.id.edit_arrz)).setText("36");
        int before = device.received().size();
        page.findViewById(R.id.add_butt).performClick();

        waitFor("the set frame", () -> device.received().size() > before
                && last(device.received()).startsWith("22Zz"));
        String frame = last(device.received());
        // The frame carries the Gregorian date and the picked time with seconds 00, then the typed
        // 52 and 36, then city 000.
        assertTrue(frame, frame.matches("22Zz2024/03/20  -  09:30:00-3,52,36,000Uu"));
        waitFor("the device's new clock", () -> deviceLine.getText().toString().startsWith("2024/03/20  -  09:30:"));
        // Sending coordinates leaves the device's city at "000".
        assertEquals("000", device.city);
    }

    @Test
    public void wifiClockSetsTheDeviceAgainOnceItIsBack() {
        device.monthlyUnit = false;
        device.setClock(LocalDateTime.of(2024, 3, 5, 14, 7, 9), 2);
        device.city = "106";
        MainTask main = openWifiClock();
        View page = currentPage(main).getView();
        TextView deviceLine = page.findViewById(R.id.zaman2);
        // The phone's clock and the city read from the device.
        page.findViewById(R.id.radio0).performClick();
        page.findViewById(R.id.Radio00).performClick();
        // With the device stopped, the first send fails and its socket thread ends. The finally
        // block restarts the device before the second send.
        StandIns.stopDevice();
        try {
            page.findViewById(R.id.add_butt).performClick();
            waitFor("the send to end", () -> !MainTask.connectWIthSocket.thread.isAlive());
        } finally {
            StandIns.startDevice();
        }
        page.findViewById(R.id.add_butt).performClick();
        // The date shown must match the device clock, which was set from the phone's clock by the
        // second send.
        waitFor("the device's new clock", () -> last(device.received()).startsWith("22Zz") && deviceLine.getText()
                .toString().startsWith(device.clock().format(DateTimeFormatter.ofPattern("yyyy/MM/dd"))));
    }

    @Test
    public void wifiClockNamesEachMissingChoiceAndSendsNothing() {
        device.monthlyUnit = false;
        MainTask main = openWifiClock();
        View page = currentPage(main).getView();
        int before = device.received().size();
        View send = page.findViewById(R.id.add_butt);

        page.findViewById(R.id.radio1).performClick();
        // Each missing input blocks the send with its own snackbar, checked in this order: date,
        // time, city, coordinates.
        send.performClick();
        assertSnack(main, "تاریخ تنظیم نشده است...");
        pickDate(page, 1403, 1, 1);
        send.performClick();
        assertSnack(main, "زمان تنظیم نشده است...");
        pickTime(page, 9, 30);
        ((Spinner) page.findViewById(R.id.spinner33)).setSelection(0);
        idle();
        send.performClick();
        assertSnack(main, "شهر يا موقعيت خود را وارد کنيد");
        page.findViewById(R.id.Radio01).performClick();
        ((EditText) page.findViewById(R.id.edit_tool)).setText("");
        send.performClick();
        assertSnack(main, "طول یا عرض جغرافیایی وارد نشده است...");

        idle();
        // None of the commands sent since the start of the test is a set frame.
        for (String command : device.received().subList(before, device.received().size())) {
            assertTrue(command, !command.startsWith("22Zz"));
        }
    }

    @Test
    public void wifiClockReadsTheShortReplyWithoutSeconds() {
        MainTask main = openWifiClock();
        View page = currentPage(main).getView();
        TextView deviceLine = page.findViewById(R.id.zaman2);
        // Waits for the page's own read reply first, so that it cannot overwrite the reply
        // injected below.
        waitFor("the device's clock", () -> deviceLine.getText().length() > 0);
        idle();
        // Injects a short reply with message what 0 and no seconds. The longitude has a leading
        // space, yet the field is expected to show "50".
        TanzimSaatPage.UIupdater.obtainMessage(0, "T2024/03/05  -  14:07-2, 50,33,000").sendToTarget();
        idle();
        assertTrue(deviceLine.getText().toString().startsWith("2024/03/05  -  14:07"));
        assertEquals("50", ((EditText) page.findViewById(R.id.edit_tool)).getText().toString());
        assertEquals("33", ((EditText) page.findViewById(R.id.edit_arrz)).getText().toString());
        // Coordinates in the reply check Radio01.
        assertTrue(((RadioButton) page.findViewById(R.id.Radio01)).isChecked());
    }

    /** The ticker ends with the page's view, so no second one runs, and starts again for the page shown anew. */
    @Test
    public void wifiClockTickerEndsWithItsViewAndStartsAgainWithTheNext() {
        device.monthlyUnit = false;
        MainTask main = openWifiClock();
        waitFor("the ticker", () -> TanzimSaatPage.th != null && TanzimSaatPage.th.isAlive());
        Thread ticker = TanzimSaatPage.th;
        main.onBackPressed();
        waitFor("the ticker to end", () -> !ticker.isAlive());

        tapTile(main, SETTINGS);
        waitFor("a ticker for the new view", () -> TanzimSaatPage.th != null && TanzimSaatPage.th != ticker
                && TanzimSaatPage.th.isAlive());
    }

    @Test
    public void httpClockShowsTheDeviceDateInJalaliAndStoresIt() {
        // The device's clock is 2024/03/20, which is 1403/01/01 in the Jalali calendar, the date
        // shown below without seconds.
        device.setClock(LocalDateTime.of(2024, 3, 20, 10, 15, 30), 3);
        MainTask main = openProduct(10, SETTINGS);
        View page = currentPage(main).getView();
        TextView deviceLine = page.findViewById(R.id.zaman2);
        waitFor("the device's clock", () -> deviceLine.getText().toString().equals("1403/01/01  -  10:15"));
        assertTrue(device.received().contains("/31ZzUu"));
        // The Tanzim record with id 1 stores the device's date as yyyyMMdd and its time starting
        // with HHmm.
        Tanzim stored = Tanzim.findById(Tanzim.class, 1L);
        assertEquals("20240320", stored.data);
        assertTrue(stored.time, stored.time.startsWith("1015"));

        page.findViewById(R.id.radio1).performClick();
        // 1403/12/30 exists because 1403 is a Jalali leap year, and it falls on 2025/03/20, the
        // date in the request's query.
        pickDate(page, 1403, 12, 30);
        pickTime(page, 23, 5);
        page.findViewById(R.id.Radio01).performClick();
        ((EditText) page.findViewById(R.id.edit_tool)).setText("52");
        ((EditText) page.findViewById(R.id.edit_arrz)).setText("36");
        page.findViewById(R.id.add_butt).performClick();
        waitFor("the device's new clock", () -> deviceLine.getText().toString().equals("1403/12/30  -  23:05"));
        assertEquals("/30ZzUu?date=20250320&time=2305", last(device.received()));
    }

    @Test
    public void ussdClockRelaysTheCodeWithItsHash() {
        // The USSD path needs a stored Klid, whose mobile number is embedded in the relayed code.
        saveKlid("09121234567");
        MainTask main = openProduct(9, SETTINGS);
        View page = currentPage(main).getView();
        assertTrue(currentPage(main) instanceof TanzimSaatUssdPage);
        page.findViewById(R.id.radio1).performClick();
        pickDate(page, 1403, 1, 1);
        pickTime(page, 9, 30);
        ((Spinner) page.findViewById(R.id.spinner33)).setSelection(106);
        idle();
        int before = StandIns.server().ussdCodes().size();
        page.findViewById(R.id.add_butt).performClick();

        waitFor("the relayed code", () -> StandIns.server().ussdCodes().size() > before);
        String code = last(StandIns.server().ussdCodes());
        // The code embeds the mobile number, the Gregorian date 20240320 and the time 0930, and it
        // ends with the hash.
        assertTrue(code, code.matches("\\*6655\\*51551\\*4\\*2\\*09121234567\\*12024032009300035135106#"));
        // The server relays the code to the device, which takes the picked time. The seconds are
        // dropped before the comparison.
        assertEquals(LocalDateTime.of(2024, 3, 20, 9, 30), device.clock().withSecond(0));
        assertEquals("106", device.city);
    }

    @Test
    public void lastStatusShowsTheDeviceClockPlaceAndCounts() {
        device.monthlyUnit = false;
        device.setClock(LocalDateTime.of(2024, 3, 5, 14, 7, 9), 2);
        device.longitude = "51";
        device.latitude = "35";
        device.city = "106";
        // The weekly list is replaced while its lock is held.
        synchronized (device.weekly) {
            device.weekly.clear();
            device.weekly.add("108:00127118:00127");
        }
        device.astronomical.clear();
        saveKlid("09121234567");
        MainTask main = openProduct(9, "اخرین وضعیت دستگاه");
        View page = currentPage(main).getView();
        TextView deviceLine = page.findViewById(R.id.zaman2);
        waitFor("the status", () -> deviceLine.getText().length() > 0);
        // The seconds are the device clock's, set to :09 a moment ago.
        String shown = deviceLine.getText().toString();
        assertTrue(shown, shown.matches("2024/03/05  -  14:07:(09|1[0-9]) - سه شنبه"));
        // tedad_nojumi shows the weekly count and tedad_haftegi the astronomical one: one weekly
        // entry and none astronomical.
        assertEquals(" تعداد هفتگی :01", ((TextView) page.findViewById(R.id.tedad_nojumi)).getText().toString());
        assertEquals("تعداد نجومی :00", ((TextView) page.findViewById(R.id.tedad_haftegi)).getText().toString());
        assertEquals("وضعیت هفتگی روشن است - وضعیت نجومی خاموش است ",
                ((TextView) page.findViewById(R.id.vaziyat)).getText().toString());
        assertEquals(106, ((Spinner) page.findViewById(R.id.spinner33)).getSelectedItemPosition());
        // The status comes from the server's web API, queried with the stored Klid's mobile
        // number.
        assertTrue(last(StandIns.server().requests()).startsWith("/api/web?Mobile=09121234567&"));
    }

    /** Opens tile 1 of product 1 and lets both of its clock reads (the second comes a second later) finish. */
    private MainTask openWifiClock() {
        // Only commands logged after this point are counted.
        int start = device.received().size();
        // The page is one instance for the run; each reply it shows counts one more in its ersal.
        TanzimSaatPage page = TanzimSaatPage.GetInstance();
        // Snapshot of ersal taken before opening, because the page instance and its count persist
        // across tests.
        int shown = page.ersal;
        MainTask main = openProduct(1, SETTINGS);
        // Counts the clock read commands since start. Exactly two are expected before the page is
        // returned.
        waitFor("both clock reads", () -> device.received().subList(start, device.received().size())
                .stream().filter("23ZzUu"::equals).count() == 2);
        // The second reply must land before a test injects its own.
        waitFor("both clock replies", () -> page.ersal >= shown + 2);
        return main;
    }

    /** Stores an active product of the given id, starts MainTask, taps the product, then the tile. */
    private MainTask openProduct(long productId, String tile) {
        // activateProduct stores the product under this label, which is the one tapped on the home
        // page.
        activateProduct(productId, "product " + productId);
        main = startMain();
        tapTile(main, "product " + productId);
        // The product's page has replaced MainPage2 and its view exists.
        waitFor("the product's page", () -> !(currentPage(main) instanceof MainPage2)
                && currentPage(main).getView() != null);
        idle();
        tapTile(main, tile);
        // The tile's page is current once its view no longer holds the tile grid.
        waitFor("the tile's page", () -> currentPage(main).getView() != null
                && currentPage(main).getView().findViewById(R.id.kartak_suggest_shop_main_one) == null);
        idle();
        return main;
    }

    private static void saveKlid(String mobile) {
        Klid klid = new Klid();
        klid.mobile = mobile;
        // The web value 1 is stored together with the mobile number.
        klid.web = 1;
        klid.save();
    }

    /** Opens b_date and picks the Jalali date in the Persian date picker. */
    private static void pickDate(View page, int year, int month, int day) {
        page.findViewById(R.id.b_date).performClick();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        List<NumberPicker> pickers = new ArrayList<>();
        findPickers(dialog.getWindow().getDecorView(), pickers);
        // findPickers collects the pickers in tree order: index 2 is the year, 1 the month and 0
        // the day.
        pickers.get(2).setValue(year);
        pickers.get(1).setValue(month);
        // NumberPicker.setValue clamps to the maximum, so raising it to 31 keeps a day from being
        // cut to a shorter month's limit.
        pickers.get(0).setMaxValue(31);
        pickers.get(0).setValue(day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static void findPickers(View view, List<NumberPicker> out) {
        // Depth-first walk, so the list order follows the view tree.
        if (view instanceof NumberPicker) {
            out.add((NumberPicker) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                findPickers(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static void pickTime(View page, int hour, int minute) {
        // Opens the page's b_time, then the inherited pickTime confirms the dialog.
        page.findViewById(R.id.b_time).performClick();
        idle();
        pickTime(hour, minute);
    }

    private static void assertSnack(MainTask main, String text) {
        // A snackbar shows once the one before it has gone, which may take more than one idle.
        waitFor(text, () -> allText(main.getWindow().getDecorView()).contains(text));
    }

    private static String last(List<String> list) {
        // Throws when the list is empty.
        return list.get(list.size() - 1);
    }
}
