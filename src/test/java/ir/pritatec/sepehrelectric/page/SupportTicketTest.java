/*
 * Drives MainTask's support tab under Robolectric and checks what reaches ServerStandIn and what
 * the screen shows. openSupport starts MainTask, stores the given CustomerID in FastSave's "User"
 * object and selects the support item of the bottom navigation. That shows MySurvey2Page with its
 * reason list and question field. Clicking a row's Answer puts the reason in the static
 * MySurvey2Page.note, which becomes the ticket's Subject. The page's menu, opened through
 * openMenuItem, leads to the waiting-answers page and the category list, and each test uses its
 * own customer id so tickets on the shared server can be told apart.
 */
package ir.pritatec.sepehrelectric.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Set;

import ir.pritatec.sepehrelectric.AppTestBase;
import ir.pritatec.sepehrelectric.G;
import ir.pritatec.sepehrelectric.MainTask;
import ir.pritatec.sepehrelectric.Model.GetCategories;
import ir.pritatec.sepehrelectric.R;
import ir.pritatec.sepehrelectric.arrayAdapter.MySurvey2Adapter;
import ir.pritatec.sepehrelectric.arrayAdapter.MySurvey2Holder;
import ir.pritatec.sepehrelectric.db.User;
import ir.pritatec.sepehrelectric.register.RegistrationActivity;
import ir.pritatec.sepehrelectric.utilites.Utilities;
import standin.ServerStandIn;
import standin.StandIns;

public class SupportTicketTest extends AppTestBase {

    @Before
    public void forgetTheTypedReason() {
        // note is static and outlives a test, so a reason chosen in one test would otherwise count
        // as chosen in the next.
        MySurvey2Page.note = null;
    }

    @Test
    public void supportTabSendsTheQuestionWithTheTypedOtherReason() {
        MainTask main = openSupport(7001);
        RecyclerView reasons = main.findViewById(R.id.offic_recycler);
        reasons.scrollToPosition(3);
        // Fifty milliseconds of looper time lets the scroll lay out row 3 before its holder is
        // fetched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        // Row 3 is the reason with its own text field; clicking its Answer takes the typed text as
        // the reason.
        MySurvey2Holder other = (MySurvey2Holder) reasons.findViewHolderForAdapterPosition(3);
        other.text_layout.setText("رله صدا می دهد");
        other.Answer.performClick();
        ((EditText) main.findViewById(R.id.question)).setText("چرا رله صدا می دهد؟");
        main.findViewById(R.id.accept).performClick();

        waitFor("the sent message", () -> shownText(main.getWindow().getDecorView()).contains("ارسال شد"));
        ServerStandIn.Ticket sent = null;
        // The server's ticket list is shared, so the ticket carrying this test's user code is the
        // one just sent.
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
        // These are the threads alive before the page opens; whatever is new afterwards was
        // started by the page.
        Set<Thread> before = volleyThreads();

        openMenuItem(0);
        assertTrue(currentPage(main) instanceof SupportResponsePage);
        waitFor("the waiting question", () -> shownText(main.getWindow().getDecorView()).contains(waiting.question));
        // One request queue (Volley's four network threads) serves the page and stops when it goes.
        Set<Thread> pages = volleyThreads();
        pages.removeAll(before);
        // Exactly four new threads means the page made a single request queue.
        assertEquals(4, pages.size());
        main.onBackPressed();
        waitFor("the page's queue stopped", () -> pages.stream().noneMatch(Thread::isAlive));
    }

    /** A cached list page whose view is made again (back to it, say) shows each category once. */
    @Test
    public void cachedListPagesShowTheirCategoriesOnceWhenShownAgain() {
        MainTask main = openSupport(7004);
        G.getCategories = new ArrayList<>();
        for (String caption : new String[]{"نصب", "تنظیم ساعت"}) {
            GetCategories category = new GetCategories();
            category.caption = caption;
            G.getCategories.add(category);
        }
        try {
            openMenuItem(2);
            // Going back and opening item 2 again shows the same list page a second time.
            main.onBackPressed();
            idle();
            openMenuItem(2);
            assertEquals(2, listed(currentPage(main)));
            // Each page is shown, then another page, then itself again, so its view is rebuilt
            // from the cached instance. A list that appended on every view creation would count 4
            // here, not 2.
            for (Fragment page : new Fragment[]{CategoryPage.GetInstance(), Subject2Page.GetInstance(),
                    Subject3Page.GetInstance(), ChatPage.GetInstance()}) {
                for (Fragment shown : new Fragment[]{page, MySurvey2Page.GetInstance(), page}) {
                    Utilities.changeFragment(main, shown);
                    idle();
                }
                assertEquals(page.getClass().getSimpleName(), 2, listed(page));
            }
        } finally {
            G.getCategories = null;
        }
    }

    /** A recycled reason row takes its new answer's check and text field. */
    @Test
    public void aRecycledReasonRowShowsItsOwnAnswer() {
        MainTask main = openSupport(7005);
        RecyclerView reasons = main.findViewById(R.id.offic_recycler);
        MySurvey2Adapter adapter = (MySurvey2Adapter) reasons.getAdapter();
        MySurvey2Holder first = (MySurvey2Holder) reasons.findViewHolderForAdapterPosition(0);
        first.Answer.performClick();
        assertTrue(first.Answer.isChecked());
        // Rebinding the checked holder to position 2, which is unanswered, must clear the check
        // left from position 0.
        adapter.onBindViewHolder(first, 2);
        assertFalse(first.Answer.isChecked());

        reasons.scrollToPosition(3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        MySurvey2Holder other = (MySurvey2Holder) reasons.findViewHolderForAdapterPosition(3);
        other.text_layout.setText("رله صدا می دهد");
        // Binding row 3's holder to position 1 hides the text field. Its Answer then sets note to
        // position 1's fixed text, not the typed one.
        adapter.onBindViewHolder(other, 1);
        assertEquals(View.GONE, other.text_layout.getVisibility());
        other.Answer.performClick();
        assertEquals("کار با برنامه را متوجه نمی شوم", MySurvey2Page.note);
    }

    private static void openMenuItem(int position) {
        MySurvey2Page.GetInstance().ImageMenu.performClick();
        // Menu item 0 opens SupportResponsePage and item 2 the category list.
        MySurvey2Page.GetInstance().customPowerMenu.getListView().performItemClick(null, position, position);
        idle();
    }

    private static int listed(Fragment page) {
        return ((RecyclerView) page.getView().findViewById(R.id.item_category_product)).getAdapter().getItemCount();
    }

    @Test
    public void missingReasonIsRefusedAndAnUnregisteredUserIsSentToRegistration() {
        MainTask main = openSupport(7003);
        // The request count is taken before the tap; it is unchanged afterwards, showing that the
        // refused form sent nothing.
        int requests = StandIns.server().requests().size();
        ((EditText) main.findViewById(R.id.question)).setText("سوال بدون دلیل");
        // The question is filled in but no reason is ticked (note was cleared), so the form is
        // refused with a message.
        main.findViewById(R.id.accept).performClick();
        idle();
        assertTrue(shownText(main.getWindow().getDecorView()).contains("لطفا اطلاعات را بدرستی پر کنید"));
        assertEquals(requests, StandIns.server().requests().size());

        User user = FastSave.getInstance().getObject("User", User.class);
        // A CustomerID of 0 leads the same tap to a dialog instead, even though no reason is
        // ticked. Its positive button clears Register, starts RegistrationActivity and finishes
        // MainTask.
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
