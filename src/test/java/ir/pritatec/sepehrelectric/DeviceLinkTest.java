package ir.pritatec.sepehrelectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ir.pritatec.sepehrelectric.page.MainPage2;
import ir.pritatec.sepehrelectric.page.MainPageSelect;
import ir.pritatec.sepehrelectric.page.StettingStatusPage;
import ir.pritatec.sepehrelectric.utilites.ConnectWIthSocket;
import standin.DeviceStandIn;
import standin.StandIns;

/** Issue 6: opening product 2 reads the outputs over the device link; with no device the app says so. */
public class DeviceLinkTest extends AppTestBase {

    @Test
    public void openingTheTimerShowsTheOutputsACommandSet() throws IOException {
        DeviceStandIn device = plainTimer();
        command("24Zz");
        command("27Zz");
        MainTask main = startMain();

        openTimer(main);
        // The page opens with the switches of the last reply, an earlier test's: wait for this read's.
        waitFor("the reply", () -> currentPage(main) instanceof MainPageSelect
                && ((MainPageSelect) currentPage(main)).labeledSwitch2.isOn()
                && !((MainPageSelect) currentPage(main)).labeledSwitch.isOn()
                && "28ZzUu".equals(device.received().get(device.received().size() - 1)));
        MainPageSelect page = (MainPageSelect) currentPage(main);
        assertFalse(page.labeledSwitch.isOn());
        assertEquals("28ZzUu", device.received().get(device.received().size() - 1));
    }

    @Test
    public void withNoDeviceTheAppSaysSoAndWorksOnceItIsBack() {
        DeviceStandIn device = plainTimer();
        MainTask main = startMain();
        StandIns.stopDevice();
        try {
            openTimer(main);
            waitFor("the message", () -> "ارتباط برقرار نیست".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            StandIns.startDevice();
        }
        device.output1 = true;
        main.onBackPressed();
        idle();
        assertTrue(currentPage(main) instanceof MainPage2);
        openTimer(main);
        waitFor("the reply", () -> currentPage(main) instanceof MainPageSelect
                && ((MainPageSelect) currentPage(main)).labeledSwitch.isOn());
    }

    @Test
    public void theManualSwitchesSayWhenTheDeviceIsOffAndWorkOnceItIsBack() {
        DeviceStandIn device = plainTimer();
        MainTask main = startMain();
        int reads = Collections.frequency(device.received(), "28ZzUu");
        openTimer(main);
        // The home page's status read opens the product page once more when it is answered.
        waitFor("the home page's read", () -> Collections.frequency(device.received(), "28ZzUu") > reads);
        settle(500);
        tapTile(main, "فرمان دستی");
        StettingStatusPage page = (StettingStatusPage) currentPage(main);
        waitFor("the page's read", () -> Collections.frequency(device.received(), "28ZzUu") > reads + 1
                && "FF".equals(MainTask.strReceived));
        StandIns.stopDevice();
        try {
            page.labeledSwitchUssd.performClick();
            waitFor("the message", () -> "ارتباط برقرار نیست".equals(ShadowToast.getTextOfLatestToast())
                    && !page.labeledSwitchUssd.isOn());
        } finally {
            StandIns.startDevice();
        }
        page.labeledSwitchUssd.performClick();
        waitFor("the reply", () -> device.output1 && page.labeledSwitchUssd.isOn());
        assertEquals("26Zz", device.received().get(device.received().size() - 1));
    }

    /**
     * The calls take the one socket in turn: a command sent while the phase unit's reader still
     * reads waits for that reader to stop, and gets its own reply instead of losing it to the reader.
     */
    @Test
    public void aCommandSentWhileTheReaderStillReadsGetsItsOwnReply() throws IOException {
        DeviceStandIn device = StandIns.device();
        device.output1 = false;
        device.output2 = false;
        ConnectWIthSocket link = new ConnectWIthSocket();
        List<String> reports = Collections.synchronizedList(new ArrayList<String>());
        try {
            link.ConnectSocketWithParram(null, "17Zz", reports::add);
            waitFor("the reader's report", () -> reports.size() == 1);
            assertTrue(reports.get(0).endsWith("d"));
            device.phaseUnit = false;
            // The reader reads on, waiting for the next report.
            settle(300);
            link.ConnectSocketWithParram5(null, "26Zz", reports::add);
            waitFor("the command's reply", () -> reports.size() == 2);
            assertEquals("FN#", reports.get(1));
            assertTrue(device.output1);
        } finally {
            if (link.socket != null) link.socket.close();
        }
    }

    /** The device's web registration shows its wait dialog on the main screen and closes it on the answer. */
    @Test
    public void theDevicesWebRegistrationClosesItsWaitDialog() {
        MainTask main = startMain();
        main.ConnectKlideWeb();
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait.isShowing());
        waitFor("the dialog closed", () -> !wait.isShowing());
    }

    /**
     * The Wi-Fi login's socket link hands on each chunk it reads in a copy of its own, so the
     * device's "?" (saved) is seen even when more comes before the screen handles it.
     */
    @Test
    public void theWifiLoginsLinkHandsOnEachChunkWhole() throws Exception {
        Set_new_pass.ok = false;
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName(DeviceStandIn.HOST));
             Socket app = new Socket(DeviceStandIn.HOST, server.getLocalPort());
             Socket device = server.accept()) {
            new CommsThread_user_pass(app).start();
            OutputStream out = device.getOutputStream();
            out.write('?');
            // Both chunks are read before the main looper handles either.
            Thread.sleep(300);
            out.write("ab".getBytes(StandardCharsets.US_ASCII));
            Thread.sleep(300);
            idle();
            assertTrue(Set_new_pass.ok);
        }
    }

    /** Taps the weekly and astronomical timer (product 2), the one product of the home list. */
    private static void openTimer(MainTask main) {
        RecyclerView list = currentPage(main).getView().findViewById(R.id.kartak_suggest_shop_main_one);
        View row = list.getChildAt(0);
        row.findViewById(R.id.cover).performClick();
        idle();
    }

    /** The device as a plain timer with both outputs off, and product 2 chosen. */
    private static DeviceStandIn plainTimer() {
        DeviceStandIn device = StandIns.device();
        device.phaseUnit = false;
        device.output1 = false;
        device.output2 = false;
        activateProduct(2, "ساعت فرمان هفتگی و نجومی");
        return device;
    }

    /** A command sent to the device by another of its users, answered before this returns. */
    private static void command(String command) throws IOException {
        try (Socket socket = new Socket(DeviceStandIn.HOST, 333)) {
            socket.getOutputStream().write(command.getBytes(StandardCharsets.US_ASCII));
            InputStream in = socket.getInputStream();
            while (in.read() != '#') {
                // the status reply, up to its end character
            }
        }
    }
}
