/*
 * Tests the dashboard's Past Results tab and the screens it opens: track lists under several
 * sub-tabs, a track's dates, a day's race cards, and the payout and best-bets charts. Each test
 * opens the dashboard through pastResults, which waits for the first list and then for the shared
 * progress dialog to close. That closing dialog is the signal that a request's answer was handled,
 * so answered follows every tap that sends a request. Expected values come from TestSupport.post
 * for the same request, or from answers queued on TestSupport.SERVER before the screen asks for
 * them. Lists are read by scrolling each position into view.
 */
package com.talrivio.gts.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.google.android.material.tabs.TabLayout;
import com.talrivio.gts.R;
import com.talrivio.gts.TestSupport;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PastResultsTest {

    /**
     * Pick keys in the order the race cards list them; the first four carry a "_number" key and
     * are drawn in the darker colour, the last two are the alternates.
     */
    private static final String[] PICKS = {"win", "place", "show", "wild", "alternate1", "alternate2"};
    private ActivityDashboard dash;

    @Before
    public void setUp() {
        TestSupport.fresh();
    }

    /** The dashboard's Past Results tab, its first list (average payout) loaded. */
    private View pastResults() {
        TestSupport.aloneInTask(ActivityDashboard.class);
        dash = Robolectric.buildActivity(ActivityDashboard.class).setup().get();
        TabLayout tabs = dash.findViewById(R.id.dashboard_tab_bottom);
        // Tab index 3 is the Past Results page.
        tabs.getTabAt(3).view.performClick();
        for (Fragment f : dash.getSupportFragmentManager().getFragments()) {
            if (!(f instanceof FragmentPastResult)) continue;
            RecyclerView rv = f.getView().findViewById(R.id.rvHistory);
            TestSupport.waitFor(() -> rv.getAdapter().getItemCount() > 0);
            answered(); // the neighbouring tab's requests too: the app shares one progress dialog
            return f.getView();
        }
        // Reached only when no attached fragment is a FragmentPastResult.
        throw new AssertionError("no Past Results tab");
    }

    /** Waits until the last request's progress dialog is gone: its answer has been handled. */
    private static void answered() {
        // Takes the dialog shown last at the time of the call, so a request must already have
        // shown one; an earlier answer is not waited for again.
        Dialog d = ShadowDialog.getLatestDialog();
        TestSupport.waitFor(() -> !d.isShowing());
    }

    private static <T extends Activity> T open(Intent intent, Class<T> screen) {
        // The intent must target the expected screen before an activity is built from it.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        TestSupport.aloneInTask(screen);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static View row(RecyclerView rv, int position) {
        rv.scrollToPosition(position);
        // Idling the main looper lets the scroll lay out and bind the row before its holder is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The text of one view in every row, read by scrolling; the list is left at its top. */
    private static List<String> rows(RecyclerView rv, int id) {
        List<String> l = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) l.add(text(row(rv, i), id));
        // Scrolls back to position 0 so later reads start from the top.
        row(rv, 0);
        return l;
    }

    /** Scrolls to the end until a page adds nothing. */
    private static void loadAll(RecyclerView rv) {
        // n starts at -1 so the first pass always runs; each pass scrolls far down to ask for the
        // next page and waits for it, and the loop stops when a pass adds nothing, for example 5,
        // then 8, then 8.
        for (int n = -1; n != rv.getAdapter().getItemCount(); ) {
            n = rv.getAdapter().getItemCount();
            rv.scrollBy(0, 100000);
            answered();
        }
        row(rv, 0);
    }

    private static List<Double> numbers(List<String> texts, int word) {
        List<Double> l = new ArrayList<>();
        // Picks one space-separated word and strips dollar and percent signs: for "$3.20 45%",
        // word 0 gives 3.2 and word 1 gives 45.0.
        for (String s : texts) l.add(Double.parseDouble(s.split(" ")[word].replaceAll("[$%]", "")));
        return l;
    }

    private static <T extends Comparable<T>> void descending(List<T> l) {
        // Equal neighbours pass, so ties in the list are allowed.
        for (int i = 1; i < l.size(); i++) assertTrue(l + " descending", l.get(i - 1).compareTo(l.get(i)) >= 0);
    }

    /** The horse number of pick k of a race; alternates come without "_number". */
    private static String number(JSONObject race, int k) throws Exception {
        return race.getString(PICKS[k] + (k < 4 ? "_number" : ""));
    }

    private static boolean scratched(JSONObject race, int k) throws Exception {
        // Looks for the number in quotes in the scratch array's JSON text, so a scratched "15"
        // does not count pick "5" as scratched.
        return race.getJSONArray("scratch").toString().contains("\"" + number(race, k) + "\"");
    }

    /** The chart holds one bar per item of the server's answer, labelled with its track. */
    private static void sameBars(HorizontalBarChart chart, JSONArray items, String track, String value) throws Exception {
        // Only the first data set is checked; the chart is expected to draw a single series.
        BarDataSet set = chart.getData().getDataSetByIndex(0);
        assertEquals(items.length(), set.getEntryCount());
        for (int i = 0; i < items.length(); i++) {
            BarEntry e = set.getEntryForIndex(i);
            assertEquals(Float.parseFloat(items.getJSONObject(i).getString(value)), e.getY(), 0.001f);
            // The x-axis formatter turns each entry's x value back into a label, which must be the
            // track of the item in the same position.
            assertEquals(items.getJSONObject(i).getString(track), chart.getXAxis().getValueFormatter().getFormattedValue(e.getX(), chart.getXAxis()));
        }
    }

    @Test
    public void subTabsListTheTracksInTheirOrderPageByPage() {
        View v = pastResults();
        RecyclerView rv = v.findViewById(R.id.rvHistory);
        // The first page holds five tracks and scrolling brings the rest, eight different tracks
        // in all.
        assertEquals(5, rv.getAdapter().getItemCount());
        loadAll(rv);
        assertEquals(8, new HashSet<>(rows(rv, R.id.txtTrack)).size());
        // Under the payout tab, the first word of the payout text is the sort key.
        descending(numbers(rows(rv, R.id.txtAvgPayouts), 0));
        assertEquals(View.GONE, v.findViewById(R.id.past_result_page1_txtNoRaces).getVisibility());

        v.findViewById(R.id.past_result_page1_rbTabBestBetsP).performClick();
        answered();
        assertEquals(5, rv.getAdapter().getItemCount());
        loadAll(rv);
        assertEquals(8, rv.getAdapter().getItemCount());
        // Under the best bets tab the second word is the sort key, and the label names both
        // values.
        descending(numbers(rows(rv, R.id.txtAvgPayouts), 1));
        assertEquals("AVG.Payouts/BB%", text(row(rv, 0), R.id.label_avg_payout));

        v.findViewById(R.id.past_result_page1_rbTabAlphabetical).performClick();
        answered();
        loadAll(rv);
        List<String> names = rows(rv, R.id.txtTrack), sorted = new ArrayList<>(names);
        // A null comparator sorts the names in their natural String order.
        sorted.sort(null);
        assertEquals(8, names.size());
        assertEquals(sorted, names);

        v.findViewById(R.id.past_result_page1_rbTabhome).performClick();
        answered();
        assertEquals(View.VISIBLE, v.findViewById(R.id.lay_home_).getVisibility());
        // One scroll asks for the second page of the home list, which makes ten rows.
        rv.scrollBy(0, 100000);
        answered();
        assertEquals(10, rv.getAdapter().getItemCount());
        List<String> dates = rows(rv, R.id.tv_race_date), amounts = rows(rv, R.id.tv_amount);
        String yesterday = LocalDate.now().minusDays(1).format(DateTimeFormatter.BASIC_ISO_DATE);
        // The newest row is from yesterday and the tenth is not, so the total below covers only
        // some of the rows.
        assertTrue(dates.get(0).equals(yesterday) && !dates.get(9).equals(yesterday));
        // yyyyMMdd strings sort as text in date order, so a string comparison checks the dates.
        descending(dates);
        double sum = 0;
        for (int i = 0; i < dates.size(); i++) {
            // substring(1) drops the leading dollar sign before the amount is parsed.
            if (dates.get(i).equals(yesterday)) sum += Double.parseDouble(amounts.get(i).substring(1));
        }
        // The header must give the sum of yesterday's amounts with two decimals, for example 12.5
        // and 3 give "$15.50".
        assertEquals(String.format("TOTAL YESTERDAY: $%.2f", sum), text(v, R.id.tv_total_yes));
        assertTrue(text(v, R.id.tv_total_bet).matches("BEST BETS: \\d+% IN THE MONEY"));
    }

    @Test
    public void trackDatesThenADaysRaceResults() throws Exception {
        View v = pastResults();
        RecyclerView rv = v.findViewById(R.id.rvHistory);
        String track = text(row(rv, 0), R.id.txtTrack);
        row(rv, 0).performClick();
        ActivityPastResultPage2 days = open(shadowOf(dash).getNextStartedActivity(), ActivityPastResultPage2.class);
        RecyclerView dates = days.findViewById(R.id.rvHistory);
        TestSupport.waitFor(() -> dates.getAdapter() != null);
        // The dates screen is titled with the track that was tapped.
        assertEquals(track, text(days.findViewById(android.R.id.content), R.id.tv_title));
        List<String> list = rows(dates, R.id.txtTrack);
        String today = LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE);
        // More than five dates, the newest of them before today.
        assertTrue(list.size() > 5 && list.get(0).compareTo(today) < 0);
        descending(list);
        // the first day with a scratched pick, as the server answers it
        JSONArray races = null;
        int at = -1;
        // Asks the server for each listed date in turn until one day's races include a scratched
        // pick; at ends on that date's position in the list.
        while (races == null) {
            JSONArray d = TestSupport.post("history_2", new JSONObject().put("track_id", Integer.toString(days.getIntent()
                    .getIntExtra("track_id", 0))).put("race_date", list.get(++at)).toString()).getJSONArray("data");
            for (int r = 0; r < d.length(); r++)
                for (int k = 0; k < PICKS.length; k++) if (scratched(d.getJSONObject(r), k)) races = d;
        }
        String payout = text(row(dates, at), R.id.txtAvgPayouts);
        row(dates, at).performClick();
        ActivityPastResultPage3 results = open(shadowOf(days).getNextStartedActivity(), ActivityPastResultPage3.class);
        RecyclerView cards = results.findViewById(R.id.rv_list);
        TestSupport.waitFor(() -> cards.getAdapter() != null);
        // The day's header repeats the payout text of the date row that was tapped.
        assertEquals("TOTAL PAYOUTS : " + payout, text(results.findViewById(android.R.id.content), R.id.tv_total_payouts));
        assertEquals(races.length(), cards.getAdapter().getItemCount());
        Map<String, Integer> surfaces = Map.of("turf", R.drawable.bg_turf, "dirt", R.drawable.bg_dirt, "all weather track", R.drawable.bg_all_weather);
        for (int r = 0; r < races.length(); r++) {
            JSONObject race = races.getJSONObject(r);
            View card = row(cards, r);
            assertEquals("Race #" + race.getInt("race_number"), text(card, R.id.tv_race_number));
            RecyclerView picks = card.findViewById(R.id.rv_picks);
            for (int k = 0; k < PICKS.length; k++) {
                // Picks sit in a nested list at positions 0 to 5 in PICKS order.
                View pick = picks.findViewHolderForAdapterPosition(k).itemView;
                // A scratched pick shows its number followed by "-Scratch".
                assertEquals(number(race, k) + (scratched(race, k) ? "-Scratch" : ""), text(pick, R.id.tv_horse_number));
                assertEquals(race.getString(PICKS[k] + "_name"), text(pick, R.id.tv_horse_name));
                assertEquals(Color.parseColor(k < 4 ? "#4A4A4A" : "#A1A1A1"), ((TextView) pick.findViewById(R.id.tv_pick_number)).getCurrentTextColor());
            }
            int[][] wps = {{R.id.llW, R.id.txtW}, {R.id.llP, R.id.txtP}, {R.id.llS, R.id.txtS}};
            for (int k = 0; k < 3; k++) {
                // The keys "w", "p" and "s" are cut from the string one letter at a time; an empty
                // payout hides its row.
                String paid = race.getString("wps".substring(k, k + 1));
                assertEquals(paid.isEmpty() ? View.GONE : View.VISIBLE, card.findViewById(wps[k][0]).getVisibility());
                if (!paid.isEmpty()) assertEquals(paid, text(card, wps[k][1]));
            }
            String finish = text(card, R.id.tv_betting_details);
            for (String key : Arrays.asList("exacta", "trifecta", "superfecta"))
                assertTrue(finish.contains(race.getJSONObject("results").getString(key)));
            ImageView surface = card.findViewById(R.id.iv_surface);
            // The surface name is lowercased to pick the drawable the card is expected to load.
            assertEquals((int) surfaces.get(race.getString("race_surface").toLowerCase()), shadowOf(surface.getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void avgPayoutGraphShowsTwoWeeksAndTotalInDollars() throws Exception {
        View v = pastResults();
        v.findViewById(R.id.layer_graph).performClick();
        ActivityGraphAvgPayout graph = open(shadowOf(dash).getNextStartedActivity(), ActivityGraphAvgPayout.class);
        HorizontalBarChart weekly = graph.findViewById(R.id.hbc_weekly), total = graph.findViewById(R.id.hbc_total);
        TestSupport.waitFor(() -> weekly.getData() != null);
        // The same request returns both series: two_week keyed by track and avgPayout, total by
        // trackname and average_amount.
        JSONObject data = TestSupport.post("history_graph", "{}").getJSONObject("data");
        TextView period = graph.findViewById(R.id.tv_graph);
        sameBars(weekly, data.getJSONArray("two_week"), "track", "avgPayout");
        assertTrue(weekly.isShown() && !total.isShown());
        assertEquals(graph.getString(R.string.two_week_duration), period.getText().toString());
        // Left-axis labels get a dollar sign with no padding: 12.5 gives "$12.5" and 40 gives
        // "$40".
        assertEquals("$12.5", weekly.getAxisLeft().getValueFormatter().getFormattedValue(12.5f, weekly.getAxisLeft()));

        // The type icon flips between the two-week and total charts; the second tap flips back.
        graph.findViewById(R.id.iv_type).performClick();
        sameBars(total, data.getJSONArray("total"), "trackname", "average_amount");
        assertTrue(total.isShown() && !weekly.isShown());
        assertEquals(graph.getString(R.string.total_duration), period.getText().toString());
        assertEquals("$40", total.getAxisLeft().getValueFormatter().getFormattedValue(40f, total.getAxisLeft()));

        graph.findViewById(R.id.iv_type).performClick();
        assertTrue(weekly.isShown() && !total.isShown());
    }

    @Test
    public void graphsSkipAnElementTheyCannotReadAndKeepTheLabelsInStep() throws Exception {
        // The two readable items of the answer below, with their keys renamed so one expectation
        // fits every chart.
        JSONArray good = new JSONArray("[{\"track\":\"A\",\"v\":\"1.5\"},{\"track\":\"D\",\"v\":\"2\"}]");
        // B has no value and C's value is not a number; the charts must drop both and still label
        // A and D correctly.
        String week = "[{\"track\":\"A\",\"avgPayout\":\"1.5\"},{\"track\":\"B\"},{\"track\":\"C\",\"avgPayout\":\"n/a\"},{\"track\":\"D\",\"avgPayout\":\"2\"}]";
        // Queued before the dashboard opens so the graph screen's next request gets this answer;
        // the total series is the same list under its own key names.
        TestSupport.SERVER.answerNext("history_graph", "{\"status\":true,\"data\":{\"two_week\":" + week + ",\"total\":"
                + week.replace("\"track\"", "\"trackname\"").replace("avgPayout", "average_amount") + "}}");
        View v = pastResults();
        v.findViewById(R.id.layer_graph).performClick();
        ActivityGraphAvgPayout payout = open(shadowOf(dash).getNextStartedActivity(), ActivityGraphAvgPayout.class);
        HorizontalBarChart weekly = payout.findViewById(R.id.hbc_weekly), total = payout.findViewById(R.id.hbc_total);
        TestSupport.waitFor(() -> weekly.getData() != null);
        sameBars(weekly, good, "track", "v");
        payout.findViewById(R.id.iv_type).performClick();
        sameBars(total, good, "track", "v");

        // Same list for the best bets chart, its value under exactawin.
        TestSupport.SERVER.answerNext("bestbet_graph", "{\"status\":true,\"data\":" + week.replace("avgPayout", "exactawin") + "}");
        v.findViewById(R.id.past_result_page1_rbTabBestBetsP).performClick();
        answered();
        v.findViewById(R.id.layer_graph).performClick();
        HorizontalBarChart chart = open(shadowOf(dash).getNextStartedActivity(), ActivityGraphBestBets.class).findViewById(R.id.hbc_weekly);
        TestSupport.waitFor(() -> chart.getData() != null);
        sameBars(chart, good, "track", "v");
    }

    @Test
    public void bestBetsGraphShowsEachTracksPercentage() throws Exception {
        View v = pastResults();
        v.findViewById(R.id.past_result_page1_rbTabBestBetsP).performClick();
        answered();
        v.findViewById(R.id.layer_graph).performClick();
        ActivityGraphBestBets graph = open(shadowOf(dash).getNextStartedActivity(), ActivityGraphBestBets.class);
        HorizontalBarChart chart = graph.findViewById(R.id.hbc_weekly);
        TestSupport.waitFor(() -> chart.getData() != null);
        sameBars(chart, TestSupport.post("bestbet_graph", "{}").getJSONArray("data"), "track", "exactawin");
        // Best bets axis labels end in a percent sign and keep one decimal, so 60 gives "60.0%".
        assertEquals("60.0%", chart.getAxisLeft().getValueFormatter().getFormattedValue(60f, chart.getAxisLeft()));
    }

    /** Tabs tapped quickly: a frame is drawn after each answer, whichever tab's comes first. */
    @Test
    public void lateAnswerForTheTabLeftIsDropped() throws Exception {
        View v = pastResults();
        RecyclerView rv = v.findViewById(R.id.rvHistory);
        v.findViewById(R.id.past_result_page1_rbTabhome).performClick();
        // Home is tapped and left at once, so its answer may come after the alphabetical one.
        v.findViewById(R.id.past_result_page1_rbTabAlphabetical).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        // Runs main-looper tasks one by one, sleeping when idle so background answers can arrive,
        // and lays the list out after each, as a frame would be drawn; the deadline fails the test
        // after 15 seconds.
        for (long end = System.currentTimeMillis() + 15000; d.isShowing(); ) {
            assertTrue(System.currentTimeMillis() < end);
            if (shadowOf(Looper.getMainLooper()).isIdle()) Thread.sleep(5);
            else shadowOf(Looper.getMainLooper()).runOneTask();
            rv.measure(View.MeasureSpec.makeMeasureSpec(rv.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(rv.getHeight(), View.MeasureSpec.EXACTLY));
            rv.layout(rv.getLeft(), rv.getTop(), rv.getRight(), rv.getBottom());
        }
        // The alphabetical tab's first page has five tracks.
        TestSupport.waitFor(() -> rv.getAdapter().getItemCount() == 5);
        // Keeps the looper running for a while so a late home answer has time to arrive; the list
        // must still be the sorted one afterwards.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        List<String> names = rows(rv, R.id.txtTrack), sorted = new ArrayList<>(names);
        sorted.sort(null);
        assertEquals(sorted, names);
    }
}
