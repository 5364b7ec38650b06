package ir.pritatec.sepehrelectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import ir.pritatec.sepehrelectric.arrayAdapter.ArrayAdapterBuy;
import ir.pritatec.sepehrelectric.db.BuyData;
import ir.pritatec.sepehrelectric.page.FragmentExampleActivity;
import ir.pritatec.sepehrelectric.page.ModiriatZamanPage;
import ir.pritatec.sepehrelectric.utilites.converterT;
import standin.StandIns;

public class OtherActivitiesTest extends AppTestBase {

    /** The server's time counts its months from 1; the Calendar it becomes keeps that month. */
    @Test
    public void serverTimeKeepsItsMonth() {
        // Month 12 in the text becomes Calendar.DECEMBER, which is 11 because Calendar counts
        // months from zero.
        Calendar time = converterT.ConvertServerToJava("2020-12-17 10:30:05");
        assertEquals(2020, time.get(Calendar.YEAR));
        assertEquals(Calendar.DECEMBER, time.get(Calendar.MONTH));
        assertEquals(17, time.get(Calendar.DAY_OF_MONTH));
    }

    @Test
    public void disconnectScreenRetriesWithMainTask() {
        // setup() takes the activity through create, start and resume, so its layout is showing.
        DisconnectActivity screen = Robolectric.buildActivity(DisconnectActivity.class).setup().get();
        assertTrue(shownText(screen.getWindow().getDecorView()).contains("ارتباط برقرار نیست"));
        screen.findViewById(R.id.try_button).performClick();
        // The retry button starts MainTask and finishes the disconnect screen.
        assertEquals(MainTask.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aboutFavoritesAndTheExamplePageOpenTheirLayouts() {
        About about = Robolectric.buildActivity(About.class).setup().get();
        assertTrue(shownText(about.getWindow().getDecorView()).contains("درباره ما"));
        Favorites favorites = Robolectric.buildActivity(Favorites.class).setup().get();
        assertTrue(shownText(favorites.getWindow().getDecorView()).contains("علاقه مندی ها"));
        FragmentExampleActivity example = Robolectric.buildActivity(FragmentExampleActivity.class).setup().get();
        // The example activity's content root is a FrameLayout.
        assertTrue(((ViewGroup) example.findViewById(android.R.id.content)).getChildAt(0) instanceof FrameLayout);
    }

    @Test
    public void clockKindButtonsSetKey2AndClose() {
        // Button 0 sets the static Key1_2.key2 to true and button 1 sets it to false; each button
        // also finishes its screen.
        Key1_2 weekly = Robolectric.buildActivity(Key1_2.class).setup().get();
        button(weekly, 0).performClick();
        assertTrue(Key1_2.key2);
        assertTrue(weekly.isFinishing());
        Key1_2 astronomical = Robolectric.buildActivity(Key1_2.class).setup().get();
        button(astronomical, 1).performClick();
        assertFalse(Key1_2.key2);
        assertTrue(astronomical.isFinishing());
    }

    @Test
    public void prayerTimeOffsetIsStoredAsTheOnTimeAndOutOfRangeIsRefused() {
        // Oghat_shari reads these static fields. Its result replaces the first six characters of
        // zaman, "000000", and keeps the other twelve.
        ModiriatZamanPage.on_off = true;
        ModiriatZamanPage.zaman = "000000127000000127";
        // The astronomical choice, Key1_2's default.
        Key1_2.key2 = false;
        Oghat_shari screen = Robolectric.buildActivity(Oghat_shari.class).setup().get();
        EditText minutes = screen.findViewById(R.id.editText02);
        // 121 is refused: the minutes box gets an error and the screen stays open.
        minutes.setText("121");
        screen.findViewById(R.id.ok_btn_id).performClick();
        assertNotNull(minutes.getError());
        assertFalse(screen.isFinishing());

        minutes.setText("15");
        ((Spinner) screen.findViewById(R.id.spinner1)).setSelection(1);
        ((Spinner) screen.findViewById(R.id.spinner2)).setSelection(2);
        screen.findViewById(R.id.ok_btn_id).performClick();
        // The six characters "001512" are built from the 15 minutes and the two spinner picks.
        // They are stored under "zaman0" and written over the front of zaman, giving
        // "001512127000000127".
        assertEquals("001512", screen.getSharedPreferences("zaman0", 0).getString("zaman0", ""));
        assertEquals("001512127000000127", ModiriatZamanPage.zaman);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void coursePageFillsItsListsFromTheServerAndSwitchesTabs() {
        // Requests are counted before the page opens, so only this page's requests are checked
        // below.
        int before = StandIns.server().requests().size();
        Cource page = Robolectric.buildActivity(Cource.class).setup().get();
        RecyclerView carousel = page.findViewById(R.id.kartak_suggest_shop_main_two);
        RecyclerView courses = page.findViewById(R.id.cource_title_list);
        RecyclerView suggestions = page.findViewById(R.id.kartak_suggest_shop_main_four);
        waitFor("the three lists", () -> carousel.getAdapter() != null && courses.getAdapter() != null
                && suggestions.getAdapter() != null);
        assertEquals(3, carousel.getAdapter().getItemCount());
        assertEquals(3, courses.getAdapter().getItemCount());
        assertEquals(3, suggestions.getAdapter().getItemCount());
        // layout() binds the RecyclerView items, so their captions appear in the shown text.
        layout(carousel);
        layout(courses);
        for (String caption : new String[]{"نصب تایمر", "تنظیم ساعت", "زمان بندی"}) {
            assertTrue(shownText(carousel).contains(caption));
            assertTrue(shownText(courses).contains(caption));
        }
        assertTrue(shownText(page.getWindow().getDecorView()).contains("پشنهادات"));
        List<String> asked = StandIns.server().requests().subList(before, StandIns.server().requests().size());
        // The page asks the server for position 216 twice and position 215 once to fill its three
        // lists.
        assertEquals(2, asked.stream().filter(r -> r.endsWith("GetItemsCarouselForCtrl?moudlePositionId=216")).count());
        assertEquals(1, asked.stream().filter(r -> r.endsWith("GetItemsCarouselForCtrl?moudlePositionId=215")).count());

        LinearLayout courseTab = page.findViewById(R.id.layout_cource), descriptionTab = page.findViewById(R.id.layout_description);
        // Each tab button shows its own layout and hides the other; back finishes the page.
        page.findViewById(R.id.description_buttom).performClick();
        assertEquals(View.GONE, courseTab.getVisibility());
        assertEquals(View.VISIBLE, descriptionTab.getVisibility());
        page.findViewById(R.id.cource).performClick();
        assertEquals(View.VISIBLE, courseTab.getVisibility());
        assertEquals(View.GONE, descriptionTab.getVisibility());
        page.findViewById(R.id.back).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void chatShowsSentTextAndRefusesAnEmptyOne() {
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class).setup().get();
        EditText text = chat.findViewById(R.id.text_send);
        // An empty send sets an error on the text box.
        chat.findViewById(R.id.send).performClick();
        assertNotNull(text.getError());

        text.setText("سلام، دستگاه روشن نمی شود");
        chat.findViewById(R.id.send).performClick();
        // Advancing 50 ms runs the posted updates; the box is then cleared and the sent text shows
        // in the message list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertEquals("", text.getText().toString());
        assertTrue(shownText(chat.findViewById(R.id.item_category_product)).contains("سلام، دستگاه روشن نمی شود"));
    }

    /** Each countdown row of the webinar list ticks for its own event; a row made again for a position replaces the old row's tick. */
    @Test
    public void eachCountdownRowTicksForItsOwnEvent() {
        ArrayList<BuyData> events = new ArrayList<>();
        // Two events are built, 3 and 5 days away.
        for (int days : new int[]{3, 5}) {
            BuyData event = new BuyData();
            event.name = "وبینار " + days;
            event.RemainingDays = days;
            events.add(event);
        }
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayAdapterBuy adapter = new ArrayAdapterBuy(screen, R.id.textView, events);
        FrameLayout list = new FrameLayout(screen);
        // A null convertView makes each getView call build a new row; position 0 is built twice.
        View first = adapter.getView(0, null, list), second = adapter.getView(1, null, list);
        View firstAgain = adapter.getView(0, null, list);
        // After 2 seconds of ticks the rows for position 0's newer row and for position 1 show one
        // day fewer than their events, while the replaced first row shows "00".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("02", days(firstAgain));
        assertEquals("04", days(second));
        assertEquals("00", days(first));
    }

    private static String days(View row) {
        return ((TextView) row.findViewById(R.id.tv_days)).getText().toString();
    }

    private static View button(Activity activity, int index) {
        // The child at this index of the root layout in the content view, which is one of Key1_2's
        // buttons.
        return ((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(index);
    }
}
