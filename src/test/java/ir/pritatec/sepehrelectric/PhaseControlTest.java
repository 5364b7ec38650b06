package ir.pritatec.sepehrelectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.angads25.toggle.widget.LabeledSwitch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import ir.pritatec.sepehrelectric.arrayAdapter.KartakSuggestShopHolder;
import ir.pritatec.sepehrelectric.page.AsymmetryPage;
import ir.pritatec.sepehrelectric.page.DelayPage;
import ir.pritatec.sepehrelectric.page.FrequencyPage;
import ir.pritatec.sepehrelectric.page.MainPageControlPhaseSelect;
import ir.pritatec.sepehrelectric.page.VoltagePage;
import ir.pritatec.sepehrelectric.page.displacementPage;
import standin.DeviceStandIn;
import standin.StandIns;

/** The phase-control unit (product 7): its status page and the tiles 6 to 10, on the device stand-in. */
public class PhaseControlTest extends AppTestBase {

    private DeviceStandIn device;
    private int mark;

    @Before
    public void resetUnit() {
        device = StandIns.device();
        device.output1 = false;
        device.output2 = true;
        device.voltageR = 220;
        device.voltageS = 221;
        device.voltageT = 219;
        device.maxVoltage = 250;
        device.minVoltage = 180;
        device.frequency = 50;
        device.frequencyDeviation = 2;
        device.asymmetry = 15;
        device.startDelay = 5;
        device.finishDelay = 10;
        device.connectDelay = 120;
        device.faults = 0;
        mark = device.received().size();
    }

    /**
     * A tile's reader of the shared socket reads on after its reply until a newer command takes over:
     * ended here, so that it cannot take the reply to the next test's first command.
     */
    @After
    public void endReader() throws InterruptedException {
        // The static thread field is cleared before the join; join waits at most 5 seconds and
        // does not fail if the thread is still running.
        Thread reader = MainTask.connectWIthSocket.thread;
        MainTask.connectWIthSocket.thread = null;
        if (reader != null) {
            reader.join(5000);
        }
    }

    @Test
    public void statusShowsTheSwitchesAndTheFaultText() {
        // Fault code 256 gives the displacement text checked below.
        device.faults = 256;
        MainTask main = openUnit();

        // Opening the unit sends the status command twice, which openUnit's wait counts.
        assertEquals(List.of("28Zz", "28Zz"), sent());
        MainPageControlPhaseSelect page = (MainPageControlPhaseSelect) currentPage(main);
        // output2 true shows labeledSwitch2 on, and output1 false shows labeledSwitch off.
        assertTrue(page.labeledSwitch2.isOn());
        assertFalse(page.labeledSwitch.isOn());
        assertEquals(" خطا : جابه جایی ", text(main, R.id.error_display));
        // The wait dialog is closed once the status reply has been shown.
        assertFalse(waitDialog().isShowing());
    }

    @Test
    public void switchesSendTheirCommandsAndShowTheUnitsAnswer() {
        MainTask main = openUnit();
        MainPageControlPhaseSelect page = (MainPageControlPhaseSelect) currentPage(main);
        // The input is switched on at the unit itself; the answer to the next command shows it.
        device.output1 = true;

        page.labeledSwitch2.performClick();
        waitFor("output off, input shown on", () -> !device.output2 && page.labeledSwitch.isOn());
        assertEquals("25Zz", last());
        assertFalse(page.labeledSwitch2.isOn());

        // labeledSwitch sends "27Zz", which turns output1 off.
        page.labeledSwitch.performClick();
        waitFor("input off", () -> !device.output1);
        assertEquals("27Zz", last());
        assertFalse(page.labeledSwitch.isOn());
    }

    @Test
    public void faultCodeBitsGiveTheirTexts() {
        MainTask main = openUnit();
        // The page's own status query (onResume) may still be answering: let it land first.
        settle(500);
        assertEquals(" خطا : خطایی وجود ندارد ", text(main, R.id.error_display));
        // Each code gives the text after the prefix; 257 is 256 plus 1, and its text joins the two
        // single texts, displacement first.
        String[][] cases = {
                {"1", " عدم تقارن "}, {"4", " افزایش ولتاژ "}, {"32", " کاهش ولتاژ "},
                {"128", "فرکانس "}, {"1024", " قطع فاز "}, {"4096", " قطع نول "},
                {"16384", " جابه جایی نول "}, {"257", " جابه جایی  عدم تقارن "}};
        for (String[] c : cases) {
            // The message carries arg2 -1 and the object "1-1-" followed by the code, standing in
            // for a status reply; idle() delivers it to the page.
            MainPageControlPhaseSelect.UIupdater.obtainMessage(0, 0, -1, "1-1-" + c[0]).sendToTarget();
            idle();
            // The first argument is the failure message, so a failing case names its code.
            assertEquals(c[0], " خطا :" + c[1], text(main, R.id.error_display));
        }
    }

    @Test
    public void voltageTileShowsReadingsAndSendWritesTheLimits() {
        MainTask main = openUnit();
        openTile(main, 0, VoltagePage.class);
        // The voltage tile sends "43Zz" and shows three readings and two limits.
        waitFor("the readings", () -> text(main, R.id.voltage_r).equals("220") && !waitDialog().isShowing());
        assertEquals("43Zz", last());
        assertEquals("221", text(main, R.id.voltage_s));
        assertEquals("219", text(main, R.id.voltage_t));
        assertEquals("250", text(main, R.id.max_voltage));
        assertEquals("180", text(main, R.id.min_voltage));

        type(main, R.id.max_voltage, "240");
        type(main, R.id.min_voltage, "190");
        main.findViewById(R.id.ersal).performClick();
        waitFor("the limits written", () -> "240-190-33Zz".equals(last()) && device.maxVoltage == 240
                && device.minVoltage == 190 && !waitDialog().isShowing());

        // An empty limit shows the check-your-data warning and sends nothing, so the count does
        // not change.
        type(main, R.id.min_voltage, "");
        int count = sent().size();
        main.findViewById(R.id.ersal).performClick();
        idle();
        assertTrue(shownText(main.getWindow().getDecorView()).contains("لطفا داده ها را چک کنید"));
        assertEquals(count, sent().size());
    }

    @Test
    public void frequencyTileShowsTheValuesAndSendShowsTheUnitsAnswer() {
        MainTask main = openUnit();
        openTile(main, 1, FrequencyPage.class);
        waitFor("the values", () -> text(main, R.id.frequency).equals("50") && !waitDialog().isShowing());
        assertEquals("32Zz", last());
        // The deviation 2 is shown with two digits, as "02".
        assertEquals("02", text(main, R.id.error_frequency));

        type(main, R.id.error_frequency, "3");
        main.findViewById(R.id.ersal).performClick();
        waitFor("the answer", () -> text(main, R.id.error_frequency).equals("03") && !waitDialog().isShowing());
        // Send writes "03-35Zz" from the typed "3", and the reply shows "03".
        assertEquals("03-35Zz", last());
        assertEquals(3, device.frequencyDeviation);
    }

    @Test
    public void displacementTileShowsPhaseAndNeutralDisplacement() {
        // Fault code 8192 shows neutral displacement as present and phase displacement as absent.
        device.faults = 8192;
        MainTask main = openUnit();
        openTile(main, 2, displacementPage.class);
        waitFor("the state", () -> text(main, R.id.neutral_displacement).equals("وجود دارد") && !waitDialog().isShowing());
        assertEquals("28Zz", last());
        assertEquals("وجود ندارد", text(main, R.id.phase_displacement));
    }

    @Test
    public void asymmetryTileShowsTheValueAndSendShowsTheUnitsAnswer() {
        MainTask main = openUnit();
        openTile(main, 3, AsymmetryPage.class);
        waitFor("the value", () -> text(main, R.id.error_frequency).equals("15") && !waitDialog().isShowing());
        assertEquals("56Zz", last());

        type(main, R.id.error_frequency, "7");
        main.findViewById(R.id.ersal).performClick();
        waitFor("the answer", () -> text(main, R.id.error_frequency).equals("07") && !waitDialog().isShowing());
        // The asymmetry value goes out as two digits with no dash before the command.
        assertEquals("0757Zz", last());
        assertEquals(7, device.asymmetry);
    }

    /**
     * After a Send the page's reader keeps reading; Back and the next tile must still get their own
     * replies, and a second visit to a tile shows the unit's fresh value, not the first visit's.
     */
    @Test
    public void afterSendBackAndSecondVisitShowFreshReplies() {
        MainTask main = openUnit();
        openTile(main, 0, VoltagePage.class);
        waitFor("the readings", () -> text(main, R.id.max_voltage).equals("250"));
        type(main, R.id.max_voltage, "240");
        main.findViewById(R.id.ersal).performClick();
        waitFor("the limits written", () -> device.maxVoltage == 240 && !waitDialog().isShowing());

        // faults changes before Back, so the status text can only match once the status page has
        // made a fresh query.
        device.faults = 1;
        main.onBackPressed();
        waitFor("the status", () -> currentPage(main) instanceof MainPageControlPhaseSelect
                && text(main, R.id.error_display).equals(" خطا : عدم تقارن "));
        openTile(main, 3, AsymmetryPage.class);
        waitFor("the value", () -> text(main, R.id.error_frequency).equals("15"));
        main.onBackPressed();
        waitFor("the status", () -> currentPage(main) instanceof MainPageControlPhaseSelect);
        // asymmetry changes between visits; the second visit has to show 25 and not the 15 from
        // the first visit.
        device.asymmetry = 25;
        openTile(main, 3, AsymmetryPage.class);
        waitFor("the fresh value", () -> text(main, R.id.error_frequency).equals("25") && !waitDialog().isShowing());
    }

    @Test
    public void delayTileShowsTheDelaysAndSendShowsTheUnitsAnswer() {
        MainTask main = openUnit();
        openTile(main, 4, DelayPage.class);
        waitFor("the delays", () -> text(main, R.id.connect).equals("120") && !waitDialog().isShowing());
        assertEquals("17Zz", last());
        assertEquals("05", text(main, R.id.start));
        assertEquals("10", text(main, R.id.finish));

        type(main, R.id.start, "3");
        type(main, R.id.finish, "8");
        type(main, R.id.connect, "90");
        main.findViewById(R.id.ersal).performClick();
        waitFor("the answer", () -> text(main, R.id.connect).equals("090") && !waitDialog().isShowing());
        // Start and finish go out with two digits and connect with three, each followed by a dash.
        assertEquals("03-08-090-19Zz", last());
        assertEquals("03", text(main, R.id.start));
        assertEquals(8, device.finishDelay);
    }

    @Test
    public void withTheUnitOffTheWaitEndsAndOnceItIsBackATileIsAnswered() {
        activateProduct(7, "کنترل فاز");
        MainTask main = startMain();
        StandIns.stopDevice();
        try {
            tap(main.findViewById(R.id.kartak_suggest_shop_main_one), 0);
            waitFor("the wait to end", () -> currentPage(main) instanceof MainPageControlPhaseSelect
                    && !waitDialog().isShowing());
        } finally {
            // The device is restarted in finally so that the tile below and later tests can reach
            // it.
            StandIns.startDevice();
        }
        device.voltageR = 230;
        openTile(main, 0, VoltagePage.class);
        waitFor("the readings", () -> text(main, R.id.voltage_r).equals("230") && !waitDialog().isShowing());
        assertEquals("43Zz", last());
    }

    /** Adds product 7 to the home page as MainPage2 keeps products, starts the app and opens it. */
    private MainTask openUnit() {
        // The wait needs the status page, both status commands and the fault text before the test
        // goes on.
        activateProduct(7, "کنترل فاز");
        MainTask main = startMain();
        tap(main.findViewById(R.id.kartak_suggest_shop_main_one), 0);
        waitFor("the unit's status", () -> currentPage(main) instanceof MainPageControlPhaseSelect
                && sent().size() == 2 && text(main, R.id.error_display).startsWith(" خطا :"));
        return main;
    }

    /** Taps a tile of the unit's page (0 = voltage ... 4 = delays) and waits for its page. */
    private void openTile(MainTask main, int position, Class<?> page) {
        // tap lays the list out first, so the holder at this position exists before it is clicked.
        tap(main.findViewById(R.id.kartak_suggest_shop_main_one), position);
        waitFor(page.getSimpleName(), () -> page.isInstance(currentPage(main)));
    }

    private static void tap(View list, int position) {
        RecyclerView recycler = (RecyclerView) list;
        recycler.scrollToPosition(position);
        // A RecyclerView binds holders only during layout, so it is measured and laid out at a
        // fixed 1080 by 4000 before the holder is looked up.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, 4000);
        ((KartakSuggestShopHolder) recycler.findViewHolderForAdapterPosition(position)).Cover.performClick();
    }

    private static void type(MainTask main, int id, String value) {
        ((TextView) main.findViewById(id)).setText(value);
    }

    private static String text(MainTask main, int id) {
        TextView view = main.findViewById(id);
        // An empty string is returned when the view is not on the current page, so waits go on
        // polling instead of throwing.
        return view == null ? "" : view.getText().toString();
    }

    private static Dialog waitDialog() {
        // The wait dialog is taken to be the dialog shown most recently.
        return ShadowDialog.getLatestDialog();
    }

    /** The commands the device got in this test. */
    private List<String> sent() {
        List<String> all = device.received();
        // A view of the received list starting at mark, so it also shows commands that arrive
        // later.
        return all.subList(mark, all.size());
    }

    private String last() {
        List<String> s = sent();
        // Null when no command has been sent in this test.
        return s.isEmpty() ? null : s.get(s.size() - 1);
    }
}
