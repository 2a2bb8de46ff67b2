/*
 * Drives the dashboard's free picks tab under Robolectric and checks what it shows against the
 * JSON that TestSupport.post returns for the same request and date. setUp prepares the app through
 * TestSupport, opens the dashboard on its first bottom tab and keeps the fragment's root view in
 * page, which every private helper reads. Day cells and race cards are reached by scrolling their
 * RecyclerView until the holder for a position is bound. The card stack is driven by clicks, long
 * clicks and synthetic touch swipes. Started activities are read from the dashboard's shadow,
 * which queues the intents instead of launching them.
 */
package com.talrivio.gts.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.daprlabs.cardstack.SwipeDeck;
import com.google.android.material.tabs.TabLayout;
import com.talrivio.gts.R;
import com.talrivio.gts.TestSupport;
import com.talrivio.gts.model.CalculatorHorseModel;
import com.talrivio.gts.model.HorseModel;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/** Free picks of a day (issue 7, jobs 2 and 3), on a screen tall enough for the card stack. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class FreePicksTest {
    /**
     * Formats a Calendar into the date string of a request body, for example "20240305" for the
     * 5th of March 2024.
     */
    private static final SimpleDateFormat DAY = new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH);
    /**
     * Same pattern and locale as the month header, so a formatted Calendar can be compared with
     * its text.
     */
    private static final SimpleDateFormat MONTH = new SimpleDateFormat("MMMM yyyy", Locale.ENGLISH);
    private ActivityDashboard dash;
    /**
     * Root view of the free picks fragment, set once in setUp; races, day, cardAt, card and swipe
     * all search inside it.
     */
    private View page;

    @Before
    public void setUp() {
        TestSupport.fresh();
        TestSupport.signInDemo();
        dash = openDashboard();
        ((TabLayout) dash.findViewById(R.id.dashboard_tab_bottom)).getTabAt(0).view.performClick();
        TestSupport.waitFor(() -> page(dash, FragmentFreePicks.class) != null && page(dash, FragmentFreePicks.class).getView() != null);
        page = page(dash, FragmentFreePicks.class).getView();
        // The race list gets its adapter and becomes visible only once the day's picks have
        // loaded; tests start from that state.
        TestSupport.waitFor(() -> races().getAdapter() != null && races().getVisibility() == View.VISIBLE);
    }

    @Test
    public void dayStripMonthsAndRacesOfADay() throws Exception {
        Calendar today = Calendar.getInstance();
        assertEquals(MONTH.format(today.getTime()), text(page, R.id.tv_month));
        assertTrue(day(today.get(Calendar.DATE)).findViewById(R.id.tv_date).isSelected());
        // A day after today, kept between 1 and 28 so the cell exists in every month: the 28th
        // gives 1, the 5th gives 6.
        assertTrue(day(today.get(Calendar.DATE) % 28 + 1).findViewById(R.id.tv_date).isEnabled());
        // The server's answer for the selected day is fetched again here so counts and the first
        // track can be compared with the list.
        JSONObject picks = TestSupport.post("free_picks", dateBody(today));
        assertEquals(picks.getJSONArray("data").length(), races().getAdapter().getItemCount());
        assertEquals("Race #1", text(races().getChildAt(0), R.id.tv_race_number));
        assertEquals(trackOf(picks), text(races().getChildAt(0), R.id.tv_track_name));

        Calendar other = (Calendar) today.clone();
        // Yesterday, or the 2nd when today is the 1st, so the other day always lies in the strip's
        // current month.
        other.add(Calendar.DATE, today.get(Calendar.DATE) > 1 ? -1 : 1);
        day(other.get(Calendar.DATE)).performClick();
        JSONObject otherPicks = TestSupport.post("free_picks", dateBody(other));
        TestSupport.waitFor(() -> races().getVisibility() == View.VISIBLE && races().getChildCount() > 0);
        assertEquals(trackOf(otherPicks), text(races().getChildAt(0), R.id.tv_track_name));
        assertEquals(otherPicks.getJSONArray("data").length(), races().getAdapter().getItemCount());
        assertTrue(day(other.get(Calendar.DATE)).findViewById(R.id.tv_date).isSelected());

        Calendar month = (Calendar) today.clone();
        // Going back from the 1st lands on the first day of the previous month, whose day count
        // must match the strip's item count (29 for a February in a leap year).
        month.set(Calendar.DATE, 1);
        month.add(Calendar.MONTH, -1);
        tap(page.findViewById(R.id.iv_previous));
        assertEquals(MONTH.format(month.getTime()), text(page, R.id.tv_month));
        assertEquals(month.getActualMaximum(Calendar.DATE), ((RecyclerView) page.findViewById(R.id.rv_days)).getAdapter().getItemCount());
        // One tap undoes the previous-month step and the second moves to next month, which the two
        // added months reproduce.
        tap(page.findViewById(R.id.iv_next));
        tap(page.findViewById(R.id.iv_next));
        month.add(Calendar.MONTH, 2);
        assertEquals(MONTH.format(month.getTime()), text(page, R.id.tv_month));
        // the 5th of next month lies past the server's last race day (today + 3)
        day(5).performClick();
        TestSupport.waitFor(() -> page.findViewById(R.id.tv_message).getVisibility() == View.VISIBLE);
        // A day without races shows the message and hides the list rather than showing an empty
        // one.
        assertEquals(dash.getString(R.string.NoRacesFound), text(page, R.id.tv_message));
        assertEquals(View.GONE, races().getVisibility());
    }

    @Test
    public void stackModeNextPreviousSwipesIndexAndKeptRace() throws Exception {
        // Item count of the list mode, used later to reach the last card through the index.
        int count = races().getAdapter().getItemCount();
        page.findViewById(R.id.iv_stack).performClick();
        assertTrue(page.findViewById(R.id.layer_stack).isShown());
        assertEquals("Race #1", card());
        // On the first card there is nothing before it, so previous is disabled.
        assertFalse(page.findViewById(R.id.tv_previous).isEnabled());
        page.findViewById(R.id.tv_next).performClick();
        assertEquals("Race #2", card());
        assertTrue(page.findViewById(R.id.tv_previous).isEnabled());
        page.findViewById(R.id.tv_previous).performClick();
        assertEquals("Race #1", card());
        // A swipe of -1 drags left and 1 drags right; both move on to the next race.
        swipe(-1);
        assertEquals("Race #2", card());
        swipe(1);
        assertEquals("Race #3", card());

        // A long click on the list icon opens the race index over the stack instead of switching
        // to list mode.
        page.findViewById(R.id.iv_list).performLongClick();
        RecyclerView index = page.findViewById(R.id.rv_index);
        // Waits until the index shows one row per race, so the last row can be tapped.
        TestSupport.waitFor(() -> index.isShown() && index.getChildCount() == count);
        index.getChildAt(count - 1).findViewById(R.id.tv_index).performClick();
        assertEquals(View.GONE, page.findViewById(R.id.layer_index).getVisibility());
        assertEquals("Race #" + count, card());
        assertFalse(page.findViewById(R.id.tv_next).isEnabled());
        // At the last race a swipe keeps the same card.
        swipe(-1);
        assertEquals("Race #" + count, card());
        // Index rows are zero-based: position 2 is Race #3.
        index.getChildAt(2).findViewById(R.id.tv_index).performClick();
        assertEquals("Race #3", card());

        // the race last seen stays with its day
        Calendar today = Calendar.getInstance();
        int other = today.get(Calendar.DATE) > 1 ? today.get(Calendar.DATE) - 1 : 2;
        day(other).performClick();
        // The other day opens on its first race, with more after it.
        TestSupport.waitFor(() -> "Race #1".equals(card()) && page.findViewById(R.id.tv_next).isEnabled());
        day(today.get(Calendar.DATE)).performClick();
        TestSupport.waitFor(() -> "Race #3".equals(card()));

        // the list shows the same race
        page.findViewById(R.id.iv_list).performClick();
        TestSupport.waitFor(() -> races().isShown() && races().getChildCount() > 0);
        assertEquals("Race #3", text(races().getChildAt(0), R.id.tv_race_number));
        assertTrue(page.findViewById(R.id.iv_stack).isShown());
    }

    @Test
    public void scratchesAndCommentaryOpenTheirTexts() throws Exception {
        // Looks for the first race of today that has both a scratch list and a non-empty comment;
        // the test needs the day to have such a race, since getJSONObject throws past the array's
        // end.
        JSONArray data = TestSupport.post("free_picks", dateBody(Calendar.getInstance())).getJSONArray("data");
        int r = 0;
        while (data.getJSONObject(r).getJSONArray("scratch").length() == 0 || data.getJSONObject(r).getString("comments").isEmpty()) r++;
        JSONObject race = data.getJSONObject(r);
        View card = cardAt(r);

        card.findViewById(R.id.tv_view_commentary).performClick();
        // getNextStartedActivity takes the queued intent off the shadow, and the activity is built
        // from it to read its texts.
        ActivityCommentary commentary = Robolectric.buildActivity(ActivityCommentary.class, shadowOf(dash).getNextStartedActivity()).setup().get();
        assertEquals("RACE #" + race.getString("race_number"), text(commentary.getWindow().getDecorView(), R.id.tvRaceNumber));
        assertEquals(race.getString("comments_description"), text(commentary.getWindow().getDecorView(), R.id.tvCommentary));
        assertEquals(race.getString("comments"), text(commentary.getWindow().getDecorView(), R.id.tvComment));

        card.findViewById(R.id.tv_scratches_and_replacements).performClick();
        commentary = Robolectric.buildActivity(ActivityCommentary.class, shadowOf(dash).getNextStartedActivity()).setup().get();
        // The scratches screen reuses the commentary activity with the description hidden and
        // every scratch listed in the comment text.
        assertEquals(View.GONE, commentary.findViewById(R.id.tvCommentary).getVisibility());
        String shown = text(commentary.getWindow().getDecorView(), R.id.tvComment);
        for (int i = 0; i < race.getJSONArray("scratch").length(); i++) {
            assertTrue(shown.contains(race.getJSONArray("scratch").getString(i)));
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void calculatorOpensWithTheRaceRunners() throws Exception {
        JSONObject picks = TestSupport.post("free_picks", dateBody(Calendar.getInstance()));
        // The second race, position 1, so the index and race number passed on differ from their
        // defaults.
        int r = 1;
        View calculator = cardAt(r).findViewById(R.id.iv_calculator);
        // A tap before the runners have loaded starts nothing, so the tap repeats until an intent
        // is queued; peek leaves it in place for the read below.
        TestSupport.waitFor(() -> {
            calculator.performClick();
            return shadowOf(dash).peekNextStartedActivity() != null;
        });
        Intent intent = shadowOf(dash).getNextStartedActivity();
        assertEquals(ActivityCalculator.class.getName(), intent.getComponent().getClassName());
        assertEquals(r, intent.getIntExtra("INDEX", -1));
        assertEquals(picks.getJSONArray("data").getJSONObject(r).getString("race_number"), intent.getStringExtra("RACE_NUMBER"));
        ArrayList<CalculatorHorseModel> races = (ArrayList<CalculatorHorseModel>) intent.getSerializableExtra("DATA");
        // Rebuilds the runners request from the date body with the track, index and race count;
        // data holds one runner array per race, and position r is compared with the horses passed
        // in DATA.
        JSONArray runners = TestSupport.post("xmlrunners", new JSONObject(dateBody(Calendar.getInstance()))
                .put("track_name", trackOf(picks)).put("index", 1).put("race_count", picks.getJSONArray("data").length()).toString()).getJSONArray("data").getJSONArray(r);
        ArrayList<HorseModel> horses = races.get(r).getHorseList();
        assertEquals(runners.length(), horses.size());
        for (int i = 0; i < runners.length(); i++) assertEquals(runners.getJSONObject(i).getString("horse_name"), horses.get(i).getHorseName());

        ActivityCalculator screen = Robolectric.buildActivity(ActivityCalculator.class, intent).setup().get();
        TestSupport.waitFor(() -> screen.getSupportFragmentManager().getFragments().size() > 0);
        // The calculator titles the race by its one-based position, so position 1 reads RACE #2.
        assertEquals("RACE #" + (r + 1), text(screen.getWindow().getDecorView(), R.id.txtRaceNumber));
        assertEquals(trackOf(picks), text(screen.getWindow().getDecorView(), R.id.txtTrackName).toUpperCase(Locale.ENGLISH));

        // while another day's runners load, the card on screen has none to hand on
        page.findViewById(R.id.iv_stack).performClick();
        TestSupport.waitFor(() -> card() != null);
        // Empties every queued intent so that the assertNull below sees only what the calculator
        // tap starts.
        while (shadowOf(dash).getNextStartedActivity() != null) {
            // the dashboard's notification permission request is among them
        }
        ShadowToast.reset();
        // The other day's picks start loading and the calculator on the top card is tapped
        // straight away, before that day's runners arrive.
        day(Calendar.getInstance().get(Calendar.DATE) > 1 ? Calendar.getInstance().get(Calendar.DATE) - 1 : 2).performClick();
        ((SwipeDeck) page.findViewById(R.id.sdStackView)).getChildAt(0).findViewById(R.id.iv_calculator).performClick();
        assertEquals("No horse list available", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(dash).getNextStartedActivity());
    }

    // ---- helpers (DashboardTest uses the first three too)

    static ActivityDashboard openDashboard() {
        TestSupport.aloneInTask(ActivityDashboard.class);
        ActivityDashboard dash = Robolectric.buildActivity(ActivityDashboard.class).setup().get();
        // Waits until at least three tab fragments are attached, so page can find them.
        TestSupport.waitFor(() -> dash.getSupportFragmentManager().getFragments().size() >= 3);
        return dash;
    }

    static <T extends Fragment> T page(ActivityDashboard dash, Class<T> type) {
        // First fragment of the given type, or null while none is attached; callers wait on it.
        for (Fragment f : dash.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        return null;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** A tap, and the main looper run once after it, as between a user's taps. */
    static void tap(View view) {
        view.performClick();
        // Runs every main-looper task that is due, so the click's effects are on screen before the
        // next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String dateBody(Calendar day) {
        return "{\"date\":\"" + DAY.format(day.getTime()) + "\"}";
    }

    private static String trackOf(JSONObject picks) throws Exception {
        return picks.getJSONObject("track").getString("trackname").toUpperCase(Locale.ENGLISH);
    }

    private RecyclerView races() {
        return page.findViewById(R.id.rvRaces);
    }

    private View day(int date) {
        RecyclerView days = page.findViewById(R.id.rv_days);
        // Day d sits at adapter position d - 1; scrolling first makes the holder bound so it can
        // be found.
        days.scrollToPosition(date - 1);
        TestSupport.waitFor(() -> days.findViewHolderForAdapterPosition(date - 1) != null);
        return days.findViewHolderForAdapterPosition(date - 1).itemView;
    }

    private View cardAt(int position) {
        races().scrollToPosition(position);
        TestSupport.waitFor(() -> races().findViewHolderForAdapterPosition(position) != null);
        return races().findViewHolderForAdapterPosition(position).itemView;
    }

    private String card() {
        SwipeDeck deck = page.findViewById(R.id.sdStackView);
        // The deck's first child is read as the card on screen; null while the deck is empty,
        // which lets waits poll on it.
        return deck.getChildCount() == 0 ? null : text(deck.getChildAt(0), R.id.tv_race_number);
    }

    private void swipe(int direction) {
        View deck = page.findViewById(R.id.sdStackView);
        TestSupport.waitFor(() -> deck.getWidth() > 0);
        // Touches start at the deck's centre and end 45% of its width to the side given by
        // direction's sign.
        float x = deck.getWidth() / 2f, y = deck.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 3; i++) {
            // All three events share the same down time and are 20 ms apart; the move and up both
            // sit at the far point.
            MotionEvent e = MotionEvent.obtain(t, t + i * 20, actions[i], x + (i == 0 ? 0 : direction * deck.getWidth() * 0.45f), y, 0);
            deck.dispatchTouchEvent(e);
            // Each obtained event goes back to the pool once dispatched.
            e.recycle();
        }
    }
}
