/*
 * Robolectric tests of MainTask's profile tab and the screens it opens. Clicks that start
 * activities are checked through next(), which takes the next intent the activity started; some of
 * those intents are then used to build the real screen, such as Set_new_pass or
 * RegisterNameActivity. openProfile() saves the user's name after MainTask starts but before the
 * profile tab is selected. openWifiLogin() sets scan results before the screen opens and
 * broadcasts them once it exists. The saved User object in FastSave is both the input and the
 * checked output.
 */
package ir.pritatec.sepehrelectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.content.Context;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;


import java.util.Arrays;

import ir.pritatec.sepehrelectric.db.User;
import ir.pritatec.sepehrelectric.page.KlidsUssdPage;
import ir.pritatec.sepehrelectric.page.MainPage2;
import ir.pritatec.sepehrelectric.page.MyProfile;
import ir.pritatec.sepehrelectric.page.MySurvey2Page;
import ir.pritatec.sepehrelectric.page.SupportResponsePage;
import ir.pritatec.sepehrelectric.register.RegisterNameActivity;
import ir.pritatec.sepehrelectric.register.RegistrationActivity;
import standin.DeviceStandIn;
import standin.StandIns;

public class ProfileTest extends AppTestBase {

    /**
     * The message that the Wi-Fi screen shows once the device has taken the network and password.
     */
    private static final String SAVED = "ذخیره به صورت محلی انجام شد";

    @Test
    public void siteRowSendsTheChosenNetworkAndPasswordToTheDevice() {
        StandIns.device().wifiName = null;
        Set_new_pass screen = openWifiLogin("HomeNet", "Office");
        ListView networks = screen.findViewById(R.id.listView1);
        assertEquals(2, networks.getAdapter().getCount());
        // Once the scan results arrive, the scan's wait dialog must be closed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Picking the first network copies its name into the name field and hides the list.
        shadowOf(networks).performItemClick(0);
        assertEquals("HomeNet", ((EditText) screen.findViewById(R.id.EditText01)).getText().toString());
        assertEquals(View.GONE, networks.getVisibility());

        ((EditText) screen.findViewById(R.id.editText02)).setText("secret1234");
        screen.findViewById(R.id.ok_btn_id).performClick();
        DeviceStandIn device = StandIns.device();
        waitFor("the device's answer", () -> device.wifiName != null);
        waitFor("the saved message", () -> shownText(screen.getWindow().getDecorView()).contains(SAVED));
        assertEquals("HomeNet", device.wifiName);
        assertEquals("secret1234", device.wifiPassword);
        // Each value is sent with its length: "HomeNet" has 7 characters and "secret1234" has 10.
        assertTrue(device.received().contains("/33ZzUu?userln=7&user=HomeNet&passln=10&pass=secret1234"));
    }

    @Test
    public void wifiLoginNeedsANameAndAPasswordOfAtLeastEightCharacters() {
        // Two failing cases: an empty name with a valid 8-character password sets an error on the
        // name, and a name with a 7-character password sets one on the password.
        Set_new_pass screen = openWifiLogin("HomeNet");
        EditText name = screen.findViewById(R.id.EditText01), password = screen.findViewById(R.id.editText02);
        int sent = StandIns.device().received().size();
        StandIns.device().wifiName = null;
        password.setText("secret12");
        screen.findViewById(R.id.ok_btn_id).performClick();
        assertNotNull(name.getError());
        name.setText("HomeNet");
        password.setText("secret1");
        screen.findViewById(R.id.ok_btn_id).performClick();
        assertNotNull(password.getError());
        idle();
        // Neither failing case sends anything, so the device's log size is unchanged.
        assertEquals(sent, StandIns.device().received().size());
    }

    @Test
    public void profileRowsOpenTheirScreensAndExitLogsOut() {
        // A null name makes the profile show the unregistered text.
        MainTask main = openProfile(null);
        assertEquals("کاربر ثبت نشده است", ((TextView) main.findViewById(R.id.name)).getText().toString());

        main.findViewById(R.id.profile).performClick();
        // next() takes intents in the order they were started, so each click is checked right
        // after it.
        assertEquals(RegisterNameActivity.class.getName(), next(main).getComponent().getClassName());
        main.findViewById(R.id.term).performClick();
        assertEquals(Uri.parse("https://company.example/privacy"), next(main).getData());
        main.findViewById(R.id.sefaresh).performClick();
        assertEquals(Uri.parse("https://company.example/contact"), next(main).getData());
        main.findViewById(R.id.site).performClick();
        assertEquals(Set_new_pass.class.getName(), next(main).getComponent().getClassName());

        main.findViewById(R.id.exit).performClick();
        // Exit sets Register to 0 in the saved User, then starts registration and finishes
        // MainTask.
        assertEquals(0, FastSave.getInstance().getObject("User", User.class).Register);
        assertEquals(RegistrationActivity.class.getName(), next(main).getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void nameEditedFromTheProfileLeavesOneMainTaskWhoseProfileShowsItAndBackExitsFromHome() {
        // The user is saved before the first MainTask is built, so that MainTask starts with this
        // user.
        User user = new User();
        user.Register = 2;
        user.name = "سارا احمدی";
        FastSave.getInstance().saveObject("User", user);
        ActivityController<MainTask> old = Robolectric.buildActivity(MainTask.class).setup();
        ((BottomNavigationView) old.get().findViewById(R.id.bottomNavigation)).setSelectedItemId(R.id.navigation_profile);
        idle();
        old.get().findViewById(R.id.profile).performClick();
        // The intent that the profile row started is used to build the name screen.
        ActivityController<RegisterNameActivity> edit = Robolectric.buildActivity(RegisterNameActivity.class, next(old.get())).setup();
        ((EditText) edit.get().findViewById(R.id.name)).setText("مریم");
        ((EditText) edit.get().findViewById(R.id.family)).setText("کاظمی");
        edit.get().findViewById(R.id.button_register_name).performClick();
        waitFor("the name screen to close", edit.get()::isFinishing);

        Intent started = next(edit.get());
        int clearTask = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        // Both flags must be present: NEW_TASK and CLEAR_TASK.
        assertEquals(clearTask, started.getFlags() & clearTask);
        // As the host does for these flags: the new MainTask starts, then the task's other activities end.
        MainTask main = Robolectric.buildActivity(MainTask.class, started).setup().get();
        edit.destroy();
        old.destroy();
        ((BottomNavigationView) main.findViewById(R.id.bottomNavigation)).setSelectedItemId(R.id.navigation_profile);
        idle();
        assertTrue(currentPage(main) instanceof MyProfile);
        assertEquals("مریم کاظمی", ((TextView) main.findViewById(R.id.name)).getText().toString());
        // Back walks only this MainTask's pages: home, then the offer to exit.
        main.onBackPressed();
        idle();
        assertTrue(currentPage(main) instanceof MainPage2);
        main.onBackPressed();
        idle();
        assertTrue(currentPage(main) instanceof MainPage2);
        // The second back stays on home and shows the base class's PRESS_AGAIN prompt instead of
        // closing.
        assertTrue(shownText(main.getWindow().getDecorView()).contains(PRESS_AGAIN));
    }

    @Test
    public void devicesRowOpensTheKeysPage() {
        MainTask main = openProfile("سارا احمدی");
        assertEquals("سارا احمدی", ((TextView) main.findViewById(R.id.name)).getText().toString());
        main.findViewById(R.id.klid_ussd).performClick();
        idle();
        assertTrue(currentPage(main) instanceof KlidsUssdPage);
    }

    @Test
    public void thePhotoPickedInTheCropperShowsOnTheProfile() {
        MainTask main = openProfile("سارا احمدی");
        main.findViewById(R.id.change_image).performClick();
        // The cropper is started for a result, so its request code can be checked.
        ShadowActivity.IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(CropImageActivity.class.getName(), crop.intent.getComponent().getClassName());
        assertEquals(CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE, crop.requestCode);

        ImageView shown = main.findViewById(R.id.main_profile);
        Drawable before = shown.getDrawable();
        // A resource Uri that points at the logo drawable stands for the cropped photo.
        Uri photo = Uri.parse("android.resource://" + main.getPackageName() + "/" + R.drawable.logo);
        // The result is delivered for the cropper's own intent, so MainTask receives it under that
        // request code.
        shadowOf(main).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().setData(photo));
        idle();
        assertNotSame(before, shown.getDrawable());
        assertEquals(R.drawable.logo, shadowOf(shown.getDrawable()).getCreatedFromResId());
    }

    /**
     * The saved User's name changes after startMain; selecting the profile tab then shows that
     * name.
     */
    private MainTask openProfile(String name) {
        MainTask main = startMain();
        User user = FastSave.getInstance().getObject("User", User.class);
        user.name = name;
        FastSave.getInstance().saveObject("User", user);
        ((BottomNavigationView) main.findViewById(R.id.bottomNavigation)).setSelectedItemId(R.id.navigation_profile);
        idle();
        return main;
    }

    private Set_new_pass openWifiLogin(String... networks) {
        MainTask main = openProfile(null);
        // The WifiManager comes from the application context, whose shadow supplies the scan
        // results.
        WifiManager wifi = (WifiManager) main.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        ScanResult[] found = new ScanResult[networks.length];
        for (int i = 0; i < networks.length; i++) {
            found[i] = new ScanResult();
            found[i].SSID = networks[i];
        }
        shadowOf(wifi).setScanResults(Arrays.asList(found));
        main.findViewById(R.id.site).performClick();
        Set_new_pass screen = Robolectric.buildActivity(Set_new_pass.class, next(main)).setup().get();
        main.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        idle();
        return screen;
    }

    /**
     * Takes the next intent the activity started, or null if there is none.
     */
    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}
