package ir.pritatec.sepehrelectric.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import ir.pritatec.sepehrelectric.AppTestBase;
import ir.pritatec.sepehrelectric.MainTask;
import ir.pritatec.sepehrelectric.R;
import ir.pritatec.sepehrelectric.arrayAdapter.MySurvey2Holder;
import ir.pritatec.sepehrelectric.db.User;
import ir.pritatec.sepehrelectric.register.RegistrationActivity;
import standin.ServerStandIn;
import standin.StandIns;

public class SupportTicketTest extends AppTestBase {

    @Before
    public void forgetTheTypedReason() {
        MySurvey2Page.note = null;
    }

    @Test
    public void supportTabSendsTheQuestionWithTheTypedOtherReason() {
        MainTask main = openSupport(7001);
        RecyclerView reasons = main.findViewById(R.id.offic_recycler);
        reasons.scrollToPosition(3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        MySurvey2Holder other = (MySurvey2Holder) reasons.findViewHolderForAdapterPosition(3);
        other.text_layout.setText("رله صدا می دهد");
        other.Answer.performClick();
        ((EditText) main.findViewById(R.id.question)).setText("چرا رله صدا می دهد؟");
        main.findViewById(R.id.accept).performClick();

        waitFor("the sent message", () -> shownText(main.getWindow().getDecorView()).contains("ارسال شد"));
        ServerStandIn.Ticket sent = null;
        for (ServerStandIn.Ticket ticket : StandIns.server().tickets) {
            if (ticket.UserCode == 7001) sent = ticket;
        }
        assertEquals("رله صدا می دهد", sent.Subject);
        assertEquals("چرا رله صدا می دهد؟", sent.question);
    }

    @Test
    public void awaitingAnswerMenuListsTheUsersWaitingQuestions() {
        ServerStandIn.Ticket waiting = new ServerStandIn.Ticket();
        waiting.ID = 9002;
        waiting.UserCode = 7002;
        waiting.question = "ساعت دستگاه عقب می افتد";
        StandIns.server().tickets.add(waiting);
        MainTask main = openSupport(7002);

        MySurvey2Page.GetInstance().ImageMenu.performClick();
        MySurvey2Page.GetInstance().customPowerMenu.getListView().performItemClick(null, 0, 0);
        idle();
        assertTrue(currentPage(main) instanceof SupportResponsePage);
        waitFor("the waiting question", () -> shownText(main.getWindow().getDecorView()).contains(waiting.question));
    }

    @Test
    public void missingReasonIsRefusedAndAnUnregisteredUserIsSentToRegistration() {
        MainTask main = openSupport(7003);
        int requests = StandIns.server().requests().size();
        ((EditText) main.findViewById(R.id.question)).setText("سوال بدون دلیل");
        main.findViewById(R.id.accept).performClick();
        idle();
        assertTrue(shownText(main.getWindow().getDecorView()).contains("لطفا اطلاعات را بدرستی پر کنید"));
        assertEquals(requests, StandIns.server().requests().size());

        User user = FastSave.getInstance().getObject("User", User.class);
        user.CustomerID = 0;
        FastSave.getInstance().saveObject("User", user);
        main.findViewById(R.id.accept).performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, FastSave.getInstance().getObject("User", User.class).Register);
        assertEquals(RegistrationActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    private MainTask openSupport(long customerId) {
        MainTask main = startMain();
        User user = FastSave.getInstance().getObject("User", User.class);
        user.CustomerID = customerId;
        FastSave.getInstance().saveObject("User", user);
        ((BottomNavigationView) main.findViewById(R.id.bottomNavigation)).setSelectedItemId(R.id.navigation_support);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return main;
    }
}
