/*
 * Exercises the dashboard's fifth tab, where radio buttons switch one list between articles, radar
 * horses and recent results, paging when scrolled to the end; it also covers the separate
 * radar-horse screen. setUp leaves the dashboard, tabs, the radar view and its list in fields.
 * rows, row, shown and scrollDown all act on whatever RecyclerView list holds, so a test that
 * moves to another screen reassigns list first. A page is checked by scrolling to the end, waiting
 * for the new count, then confirming that no further rows arrive for 300 ms.
 */
package com.talrivio.gts.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.talrivio.gts.R;
import com.talrivio.gts.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RadarTest {

    private ActivityDashboard dash;
    private TabLayout tabs;
    private View radar;
    /**
     * The list the helpers read; tests on the radar-horse screen point it there.
     */
    private RecyclerView list;

    @Before
    public void openRadarTab() {
        TestSupport.fresh();
        TestSupport.signInDemo();
        TestSupport.aloneInTask(ActivityDashboard.class);
        dash = Robolectric.buildActivity(ActivityDashboard.class).setup().get();
        tabs = dash.findViewById(R.id.dashboard_tab_bottom);
        // Tab index 4 is the fifth tab; the click goes through the tab's view.
        tabs.getTabAt(4).view.performClick();
        for (Fragment f : dash.getSupportFragmentManager().getFragments()) {
            // If no fragmentRadarNew is present, radar stays null and the next line throws.
            if (f instanceof fragmentRadarNew) radar = f.getView();
        }
        list = radar.findViewById(R.id.rv_radar_list);
        // The first page holds five rows.
        rows(5);
    }

    /** Waits for the shown list to hold n rows, then a little longer for any late answer. */
    private void rows(int n) {
        // At least n rows first; the wait below then catches any late page.
        TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= n);
        // Gives a late answer 300 ms to add rows before the count is checked.
        long end = System.currentTimeMillis() + 300;
        TestSupport.waitFor(() -> System.currentTimeMillis() > end);
        // An exact count, so a page loaded twice or too early fails as well as a missing one.
        assertEquals(n, list.getAdapter().getItemCount());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The row at position i, brought into view. */
    private View row(int i) {
        // A RecyclerView only has holders for laid-out positions, so the row is scrolled in before
        // it is looked up.
        list.scrollToPosition(i);
        TestSupport.waitFor(() -> list.findViewHolderForAdapterPosition(i) != null);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    /** Each row's texts, top to bottom. */
    private List<String> shown(int... ids) {
        // One string per row, with its texts joined by '|', e.g. "title|date|text|" for three ids.
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            StringBuilder b = new StringBuilder();
            // row(i) scrolls for every id, so rows beyond the screen are read too.
            for (int id : ids) b.append(text(row(i), id)).append('|');
            out.add(b.toString());
        }
        return out;
    }

    private void scrollDown(int n) {
        // row(0) makes sure the list is laid out before it is scrolled.
        row(0);
        // A 100000-pixel scroll reaches the end and asks for the next page; rows then expects n
        // rows in all.
        list.scrollBy(0, 100000);
        rows(n);
    }

    @Test
    public void statsShowTheServersFigures() {
        // The third figure fills in last, so the other two are set by the time it appears.
        TestSupport.waitFor(() -> text(radar, R.id.tv_percentage_three).length() > 0);
        // The first figure may be negative, the second may not, and the third is dollars with two
        // decimals.
        assertTrue(text(radar, R.id.tv_percentage_one).matches("-?\\d+%"));
        assertTrue(text(radar, R.id.tv_percentage_two).matches("\\d+%"));
        assertTrue(text(radar, R.id.tv_percentage_three).matches("\\$\\d+\\.\\d\\d"));
    }

    @Test
    public void articlesShowOnceAndPageAndATapOpensTheUrl() {
        List<String> first = shown(R.id.tv_tittle, R.id.tv_date, R.id.tv_description);
        assertTrue(first.get(0).startsWith("Three horses to follow this week|"));
        // Five distinct rows, so no article is shown twice.
        assertEquals(5, first.stream().distinct().count());
        scrollDown(6);
        // The second page adds a sixth row and leaves the first five unchanged and in order.
        assertEquals(first, shown(R.id.tv_tittle, R.id.tv_date, R.id.tv_description).subList(0, 5));

        while (shadowOf(dash).getNextStartedActivity() != null) ;
        // The queue was drained just before, so the next intent is the one this tap starts.
        row(0).findViewById(R.id.rr_main).performClick();
        Intent open = shadowOf(dash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // The article opens as a plain VIEW intent on a page under the server's base URL.
        assertEquals(TestSupport.SERVER.baseUrl() + "info.html", open.getDataString());
    }

    @Test
    public void radioTabsSwitchToRadarFeedAndColouredRecentResults() {
        radar.findViewById(R.id.radio_radar).performClick();
        rows(5);
        List<String> horses = shown(R.id.tv_name, R.id.tv_owner_value, R.id.tv_next_date, R.id.tv_next_location);
        assertTrue(horses.get(0), horses.get(0).startsWith("Ocean Ballad|Blue Ridge Stable|"));

        radar.findViewById(R.id.radio_recent).performClick();
        rows(5);
        scrollDown(10);
        // badge[i] is the background for placings[i]: WIN red, PLACE green, SHOW orange, NO PLACE
        // dark grey.
        int[] badge = {R.drawable.bg_button_red_square, R.drawable.bg_button_green_square,
                R.drawable.bg_button_orange, R.drawable.bg_button_dark_grey_square};
        List<String> placings = List.of("WIN", "PLACE", "SHOW", "NO PLACE");
        for (int i = 0; i < 10; i++) {
            TextView status = row(i).findViewById(R.id.tv_status);
            // Any other status gives -1, and the index lookup below fails the test.
            int p = placings.indexOf(status.getText().toString());
            // Comparing constant states checks that both come from the same drawable resource.
            assertEquals(dash.getDrawable(badge[p]).getConstantState(), status.getBackground().getConstantState());
        }

        radar.findViewById(R.id.radio_article).performClick();
        rows(5);
        assertTrue(shown(R.id.tv_tittle).get(0).startsWith("Three horses"));
    }

    @Test
    public void comingBackToTheTabReloadsTheChosenList() {
        radar.findViewById(R.id.radio_recent).performClick();
        rows(5);
        scrollDown(10);
        List<String> results = shown(R.id.tv_name, R.id.tv_date, R.id.tv_owner_value, R.id.tv_status);
        // Leaves for the fourth tab and returns; the recent-results choice must survive and its
        // list reload from the first page.
        tabs.getTabAt(3).view.performClick();
        tabs.getTabAt(4).view.performClick();
        rows(5);
        scrollDown(10);
        assertEquals(results, shown(R.id.tv_name, R.id.tv_date, R.id.tv_owner_value, R.id.tv_status));
    }

    @Test
    public void listIconOpensTheRadarHorsesPagedUntilAnEmptyPage() {
        radar.findViewById(R.id.iv_list).performClick();
        Intent next = shadowOf(dash).getNextStartedActivity();
        // The list icon starts the radar-horse screen, which is then built from that same intent.
        assertEquals(ActivityRadarHorse.class.getName(), next.getComponent().getClassName());
        TestSupport.aloneInTask(ActivityRadarHorse.class);
        Activity horses = Robolectric.buildActivity(ActivityRadarHorse.class, next).setup().get();
        list = horses.findViewById(R.id.rv_list);
        rows(5);
        assertTrue(text(horses.getWindow().getDecorView(), R.id.tv_description).startsWith("Radar horses"));
        // The second page brings the count from five to eight.
        scrollDown(8);
        // This page comes back empty, and the count stays at eight.
        scrollDown(8);
        TestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // Once the loading dialog is gone, its count is the baseline.
        int asked = ShadowDialog.getShownDialogs().size();
        scrollDown(8);
        // After the empty page, a further scroll shows no new dialog.
        assertEquals(asked, ShadowDialog.getShownDialogs().size());
        assertEquals(8, shown(R.id.tv_name).stream().distinct().count());
        assertFalse(horses.findViewById(R.id.txtNoData).isShown());
    }

    /** The server refuses the next page of call once: its message shows, and the next scroll asks for that page again. */
    private void refusedPageIsAskedForAgain(String call, int shown, int after) {
        // Only the next answer to this call is refused with the message "Busy"; later ones are
        // served as usual.
        TestSupport.SERVER.answerNext(call, "{\"status\":false,\"message\":\"Busy\"}");
        // The refused page adds nothing, so the count stays at shown.
        scrollDown(shown);
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        // The message must be dismissed before the list can be scrolled again.
        ShadowDialog.getLatestDialog().dismiss();
        // The same page is asked for again and this time arrives, bringing the count to after.
        scrollDown(after);
    }

    @Test
    public void aFeedPageThatFailsIsAskedForAgain() {
        // Articles: five rows, the refused page, then six.
        refusedPageIsAskedForAgain("radar_horse_feed_article", 5, 6);
    }

    @Test
    public void aRadarHorsesPageThatFailsIsAskedForAgain() {
        radar.findViewById(R.id.iv_list).performClick();
        Activity horses = Robolectric.buildActivity(ActivityRadarHorse.class, shadowOf(dash).getNextStartedActivity()).setup().get();
        list = horses.findViewById(R.id.rv_list);
        rows(5);
        // Radar horses: five rows, the refused page, then eight.
        refusedPageIsAskedForAgain("radar_horse_list", 5, 8);
    }
}
