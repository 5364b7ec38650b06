/*
 * Walks the first-run flow through Robolectric: the product tour, then the number screen, then the
 * name screen. Each screen is built from the Intent the previous one started, and the test checks
 * what lands in the FastSave "User" object and on the server from StandIns. The first test follows
 * the normal path and then a second launch; the second test checks name validation and a refused
 * connection. storedUser re-reads the saved user after each step. started removes and checks the
 * next started activity, so each started call uses up one Intent and must follow the click that
 * started it.
 */
package ir.pritatec.sepehrelectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.ServerSocket;

import ir.pritatec.sepehrelectric.db.User;
import ir.pritatec.sepehrelectric.register.RegisterNameActivity;
import ir.pritatec.sepehrelectric.register.RegistrationActivity;
import standin.StandIns;

public class RegistrationTest extends AppTestBase {

    @Test
    public void tourDoneRegistersNumberAndNameThenLaterStartsSkipTheTour() {
        // Saving an empty User first gives every later storedUser read an object to load, with
        // Register and CustomerID at their defaults.
        FastSave.getInstance().saveObject("User", new User());
        ProductTourMainPageActivity tour = Robolectric.buildActivity(ProductTourMainPageActivity.class).setup().get();
        assertEquals(3, ((LinearLayout) tour.findViewById(R.id.circles)).getChildCount());
        tour.findViewById(R.id.next).performClick();
        // One tap of next moves the pager from page 0 to page 1.
        assertEquals(1, ((ViewPager) tour.findViewById(R.id.pager)).getCurrentItem());
        tour.findViewById(R.id.done).performClick();
        // Finishing the tour sets Register to 3 before any number is entered.
        assertEquals(3, storedUser().Register);
        Intent next = started(tour, RegistrationActivity.class);

        RegistrationActivity number = Robolectric.buildActivity(RegistrationActivity.class, next).setup().get();
        ((EditText) number.findViewById(R.id.number)).setText("09121234567");
        number.findViewById(R.id.registerButton).performClick();
        // The number is kept as a long, so the leading zero typed on screen is not part of the
        // stored value.
        assertEquals(9121234567L, storedUser().Number);
        next = started(number, RegisterNameActivity.class);

        RegisterNameActivity name = Robolectric.buildActivity(RegisterNameActivity.class, next).setup().get();
        ((EditText) name.findViewById(R.id.name)).setText("مریم");
        ((EditText) name.findViewById(R.id.family)).setText("کاظمی");
        Button register = name.findViewById(R.id.button_register_name);
        // Before the tap, the register button's text is the black colour resource.
        assertEquals(name.getResources().getColor(R.color.black), register.getCurrentTextColor());
        register.performClick();
        // CustomerID is filled in only once the server answers, so the test waits for it to become
        // nonzero before reading it.
        waitFor("the registered user", () -> storedUser().CustomerID != 0);
        long id = storedUser().CustomerID;
        // The server keeps the family name under the id it handed back, while the local name holds
        // given name and family name joined by one space.
        assertEquals("کاظمی", StandIns.server().users.get(id).Family);
        assertEquals("مریم کاظمی", storedUser().name);
        // Once the server has accepted the name, Register changes from the tour's 3 to 2.
        assertEquals(2, storedUser().Register);
        started(name, MainTask.class);
        assertTrue(name.isFinishing());
        // The latest dialog, the wait dialog shown while registering, is closed by the time
        // MainTask is started.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // With Register now 2, a fresh tour finishes at once and forwards to RegistrationActivity,
        // which in turn forwards straight to MainTask.
        ProductTourMainPageActivity again = Robolectric.buildActivity(ProductTourMainPageActivity.class).setup().get();
        assertTrue(again.isFinishing());
        RegistrationActivity forward = Robolectric.buildActivity(RegistrationActivity.class,
                started(again, RegistrationActivity.class)).setup().get();
        started(forward, MainTask.class);
    }

    @Test
    public void nameChecksAndServerDownKeepTheNameScreenUsable() throws IOException {
        User user = new User();
        user.Register = 3;
        FastSave.getInstance().saveObject("User", user);
        // With Register already 3, the name screen is opened directly, as it would be after a
        // finished tour.
        RegisterNameActivity screen = Robolectric.buildActivity(RegisterNameActivity.class).setup().get();
        EditText name = screen.findViewById(R.id.name), family = screen.findViewById(R.id.family);
        TextInputLayout nameLayout = screen.findViewById(R.id.name_layout);
        TextInputLayout familyLayout = screen.findViewById(R.id.family_layout);
        int requests = StandIns.server().requests().size();

        // A two-letter name is refused even though the family name is long enough.
        name.setText("مر");
        family.setText("کاظمی");
        screen.findViewById(R.id.button_register_name).performClick();
        assertNotNull(nameLayout.getError());
        name.setText("علی");
        family.setText("کا");
        // Clearing the name error by hand lets the next tap show that a three-letter name does not
        // set it again, while the two-letter family name does.
        nameLayout.setError(null);
        screen.findViewById(R.id.button_register_name).performClick();
        assertNull(nameLayout.getError());
        assertNotNull(familyLayout.getError());
        // Refused names send no request: the server's request count still equals the value taken
        // before the first tap.
        assertEquals(requests, StandIns.server().requests().size());

        family.setText("کاظمی");
        String api = System.getProperty("sepehr.userApi");
        // Port 0 lets the system pick a free port, and closing the socket at once leaves nothing
        // listening there, so the app's connection is refused.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        System.setProperty("sepehr.userApi", "http://127.0.0.1:" + closed.getLocalPort());
        try {
            screen.findViewById(R.id.button_register_name).performClick();
            waitFor("the connection error", () -> shownText(screen.getWindow().getDecorView()).contains("خطا در برقراری ارتباط"));
        } finally {
            // The real address is restored even if the wait fails, so the retry below and later
            // tests reach the server again.
            System.setProperty("sepehr.userApi", api);
        }
        Dialog wait = ShadowDialog.getLatestDialog();
        assertFalse(wait.isShowing());
        // The error leaves the name screen open for another try.
        assertFalse(screen.isFinishing());
        // Not registered, nor renamed, until the server has taken the name.
        assertEquals(3, storedUser().Register);
        assertNull(storedUser().name);

        // The same tap, made after the address is restored, registers the user and closes the
        // screen.
        screen.findViewById(R.id.button_register_name).performClick();
        waitFor("the registration after the server is back", screen::isFinishing);
        assertNotNull(StandIns.server().users.get(storedUser().CustomerID));
    }

    /**
     * Loads the user from FastSave on every call, so each assertion sees what the app has stored
     * by that point.
     */
    private static User storedUser() {
        return FastSave.getInstance().getObject("User", User.class);
    }

    /**
     * Returns the Intent so the caller can build the started activity from it. If the activity
     * started nothing, next is null and the test fails on the dereference.
     */
    private static Intent started(Activity from, Class<?> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }
}
