/*
 * Checks the Tip Sheet list (tab 2, the one the dashboard opens on) and the Best Bets list (tab
 * 1): their labels and buy buttons, what a signed-in user, a guest and an invitee may open, and
 * the race sheet a track opens. Further tests cover favourites, history, sharing and sorting by
 * location. Access depends on the session and on purchases placed on the test server with
 * recordPurchase before open builds the dashboard. open sets the dash field that page, sheet and
 * every started-activity check read, so each test calls it first. The loops that call
 * list.getChildAt(i) for every adapter position need all rows laid out at once, as on this tall
 * screen configuration.
 */
package com.talrivio.gts.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.talrivio.gts.R;
import com.talrivio.gts.TestSupport;
import com.talrivio.gts.model.TrackModel;
import com.talrivio.gts.operation.Session;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** The Tip Sheet and Best Bets tabs of the dashboard against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1200dp")
public class TipSheetTest {

    /**
     * Eight ASCII digits, year then month then day, compared with the date extras and the server's
     * purchase and invitation dates.
     */
    static final String TODAY = new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH).format(new Date());

    ActivityDashboard dash;

    @Before
    public void setUp() {
        TestSupport.fresh();
        // location is static and outlives a test, so a fix from an earlier test is cleared.
        ActivityDashboard.location = null;
        // Location is granted as well, for the test that sorts by distance.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS,
                android.Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** Opens the dashboard (Tip Sheet first), or the given tab, and waits for its list. */
    View open(int tab) {
        TestSupport.aloneInTask(ActivityDashboard.class);
        dash = Robolectric.buildActivity(ActivityDashboard.class).setup().get();
        // Tab 2 is already showing when the dashboard starts, so only the other tabs are selected.
        if (tab != 2) ((TabLayout) dash.findViewById(R.id.dashboard_tab_bottom)).getTabAt(tab).select();
        // Tab 2 maps to FragmentTipSheet and any other tab to FragmentBestBets, so only tabs 1 and
        // 2 work here.
        View page = page(tab == 2 ? FragmentTipSheet.class : FragmentBestBets.class);
        ListView list = list(page);
        // An adapter means the first list answer has arrived; settle then lets the rows lay out.
        TestSupport.waitFor(() -> list.getAdapter() != null);
        settle();
        return page;
    }

    View page(Class<? extends Fragment> type) {
        for (Fragment f : dash.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return f.getView();
        throw new AssertionError(type);
    }

    static ListView list(View page) {
        ListView l = page.findViewById(R.id.tip_sheet_lvRaces);
        // The Tip Sheet list has one id and the Best Bets list another; a page has only one of
        // them.
        return l != null ? l : page.findViewById(R.id.lvRaces);
    }

    /** Lets the screen lay out what the last answer changed. */
    static void settle() {
        // Runs main-looper tasks due within the next 100 ms, so posted layout and UI updates take
        // effect.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
    }

    static int row(ListView list, boolean free) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // free=true finds the first free track (race count "0"), and free=false the first
            // locked one.
            if (((TrackModel) list.getAdapter().getItem(i)).getRace_Count().equals("0") == free) return i;
        }
        throw new AssertionError("no such row");
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static void tap(ListView list, int i) {
        // The child view at i stands for position i, which holds only while the list is
        // unscrolled.
        list.performItemClick(list.getChildAt(i), i, i);
    }

    static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Requiring a showing dialog keeps a stale, already dismissed one from being read.
        assertTrue(d != null && d.isShowing());
        String s = ((TextView) d.findViewById(android.R.id.message)).getText().toString();
        // The dismiss means the next dialogText call fails unless the app shows a new dialog.
        d.dismiss();
        return s;
    }

    static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    static boolean shown(View page, int id) {
        // Checks only the view's own visibility, unlike isShown, which also looks at its parents.
        return page.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void tipSheetTabListsTheDayAndOpensOnlyWhatIsFree() {
        TestSupport.signInDemo();
        View page = open(2);
        ListView list = list(page);
        int n = list.getAdapter().getCount();
        // The demo day has at least six tracks.
        assertTrue(n >= 6);
        int free = 0;
        for (int i = 0; i < n; i++) {
            TrackModel t = (TrackModel) list.getAdapter().getItem(i);
            View row = list.getChildAt(i);
            assertEquals(t.getTrack_Name(), text(row, R.id.adapter_txtTrackName));
            int count = Integer.parseInt(t.getRace_Count());
            // A count of 0 reads "FREE", any other count reads e.g. "8 Races" for 8.
            assertEquals(count == 0 ? "FREE" : count + " Races", text(row, R.id.adapter_txtRaceCount));
            if (count == 0) free++;
            assertTrue(t.getImage().startsWith(TestSupport.SERVER.baseUrl()) && !t.getTemperature().isEmpty());
            // A set controller shows the row asked for its image.
            assertNotNull(((com.facebook.drawee.view.SimpleDraweeView) row.findViewById(R.id.adapter_sdvTrack)).getController());
        }
        // Exactly one track is free.
        assertEquals(1, free);
        // nothing bought: buy the day and monthly, no share
        Button daily = page.findViewById(R.id.bt_daily);
        assertTrue(daily.isShown() && daily.isEnabled() && daily.getText().toString().contains("$4.99"));
        assertTrue(page.findViewById(R.id.bt_monthly).isEnabled() && shown(page, R.id.bt_monthly));
        assertFalse(shown(page, R.id.bt_share));

        // A locked track starts nothing for a signed-in user who has not bought the day; it shows
        // the purchase message.
        tap(list, row(list, false));
        assertNull(shadowOf(dash).getNextStartedActivity());
        assertEquals(str(R.string.message_normal_user_tipsheet_purchase), dialogText());

        int f = row(list, true);
        tap(list, f);
        Intent details = shadowOf(dash).getNextStartedActivity();
        assertEquals(ActivityTipSheetDetails.class.getName(), details.getComponent().getClassName());
        // The free track opens the race sheet as a tip sheet, for that track and today.
        assertEquals(com.talrivio.gts.main.Config.TIP_SHEET, details.getStringExtra("type"));
        assertEquals(((TrackModel) list.getAdapter().getItem(f)).getTrack_Id(), details.getStringExtra("track_id"));
        assertEquals(TODAY, details.getStringExtra("date"));

        // favourite tracks only: the demo user has none
        ((TextView) page.findViewById(R.id.rb_favorite_tracks)).performClick();
        // The demo user has no favourites, so the message replaces the list.
        TestSupport.waitFor(() -> shown(page, R.id.tv_message));
        assertEquals(str(R.string.no_tracks_found), text(page, R.id.tv_message));
        assertFalse(shown(page, R.id.tip_sheet_lvRaces));
    }

    @Test
    public void guestAndInviteeGetTheirMessages() {
        // Set before open, so the dashboard is built for a guest.
        Session.setGuest(true);
        View page = open(2);
        ListView list = list(page);
        tap(list, row(list, false));
        assertEquals(str(R.string.message_guest_track_click), dialogText());
        // Row 0's star; a guest gets the favourites message instead.
        list.getChildAt(0).findViewById(R.id.iv_fav).performClick();
        assertEquals(str(R.string.messageFavoriteGuest), dialogText());
        page.findViewById(R.id.bt_daily).performClick();
        assertEquals(str(R.string.message_guest_tipsheet_purchase), dialogText());
        page.findViewById(R.id.bt_monthly).performClick();
        assertEquals(str(R.string.message_guest_tipsheet_purchase), dialogText());
        // Each dashboard is finished before the next open builds another in the task.
        dash.finish();
        open(1).findViewById(R.id.bt_best_bet).performClick();
        assertEquals(str(R.string.message_guest_bestbet_purchase), dialogText());
        dash.finish();

        Session.clear(dash);
        // An invitation dated in the past; its invitee gets the invitee messages.
        Session.setInvitedUser(dash, "CODE1", "20000101", "Demo Player");
        page = open(2);
        list = list(page);
        tap(list, row(list, false));
        assertEquals(str(R.string.message_invited_user_track_click), dialogText());
        page.findViewById(R.id.bt_monthly).performClick();
        assertEquals(str(R.string.message_invited_user_tipsheet_purchase), dialogText());
        dash.finish();

        // on the day of the invitation every track opens and the day can't be bought
        Session.setInvitedUser(dash, "CODE1", TODAY, "Demo Player");
        page = open(2);
        list = list(page);
        // With today's invitation, the day can't be bought.
        assertFalse(page.findViewById(R.id.bt_daily).isEnabled());
        // A locked track opens for this invitee, and its first race shows six picks.
        RecyclerView races = sheet(list, row(list, false)).findViewById(R.id.rvRaces);
        assertTrue(races.getAdapter().getItemCount() > 0);
        assertEquals(6, ((RecyclerView) races.getChildAt(0).findViewById(R.id.rv_picks)).getAdapter().getItemCount());
    }

    @Test
    public void bestBetsTabHasItsOwnAccessAndButton() {
        TestSupport.signInDemo();
        View page = open(1);
        ListView list = list(page);
        for (int i = 0; i < list.getChildCount(); i++) {
            String count = ((TrackModel) list.getAdapter().getItem(i)).getRace_Count();
            // Only the visible rows are checked; on Best Bets a locked track reads "3 Races".
            assertEquals(count.equals("0") ? "FREE" : "3 Races", text(list.getChildAt(i), R.id.adapter_txtRaceCount));
        }
        Button buy = page.findViewById(R.id.bt_best_bet);
        // The Best Bets button offers the day at $2.99.
        assertTrue(buy.isEnabled() && buy.getText().toString().contains("$2.99"));
        tap(list, row(list, false));
        assertEquals(str(R.string.message_normal_user_bestbet_purchase), dialogText());
    }

    /** Taps track row i of the tab (as bought so far) and builds the race sheet it starts. */
    ActivityTipSheetDetails sheet(ListView list, int i) {
        tap(list, i);
        Intent intent = shadowOf(dash).getNextStartedActivity();
        TestSupport.aloneInTask(ActivityTipSheetDetails.class);
        ActivityTipSheetDetails a = Robolectric.buildActivity(ActivityTipSheetDetails.class, intent).setup().get();
        RecyclerView races = a.findViewById(R.id.rvRaces);
        // Either the race list gets an adapter or the stack layer shows, whichever mode the sheet
        // opens in.
        TestSupport.waitFor(() -> races.getAdapter() != null || ((View) a.findViewById(R.id.layer_stack)).isShown());
        settle();
        return a;
    }

    static String raceNo(View card) {
        return text(card, R.id.tv_race_number);
    }

    /** Taps the card's calculator until the runners have come and the calculator starts. */
    static Intent calculator(ActivityTipSheetDetails a, View card) throws InterruptedException {
        // Up to 50 taps, each followed by ten polls of a 100 ms settle and a 30 ms sleep; early
        // taps start nothing until the runners arrive. The worst case is about 50 × 10 × 130 ms,
        // or 65 s.
        for (int tries = 0; tries < 50; tries++) {
            card.findViewById(R.id.iv_calculator).performClick();
            for (int k = 0; k < 10; k++) {
                settle();
                Intent i = shadowOf(a).getNextStartedActivity();
                if (i != null) return i;
                Thread.sleep(30);
            }
        }
        throw new AssertionError("no calculator");
    }

    @Test
    public void raceSheetShowsABoughtTrackInListAndStack() throws Exception {
        TestSupport.signInDemo();
        // A pro purchase by user 1 for today, placed before open, so locked tracks open.
        TestSupport.SERVER.recordPurchase(1, "pro", TODAY, "4.99");
        ListView list = list(open(2));
        int i = row(list, false);
        TrackModel track = (TrackModel) list.getAdapter().getItem(i);
        ActivityTipSheetDetails a = sheet(list, i);
        RecyclerView races = a.findViewById(R.id.rvRaces);
        int n = Integer.parseInt(track.getRace_Count());
        // One card per race, as many as the track row's count.
        assertEquals(n, races.getAdapter().getItemCount());
        View first = races.getChildAt(0);
        assertEquals("Race #1", raceNo(first));
        assertEquals(track.getTrack_Name().toUpperCase(Locale.ENGLISH), text(first, R.id.tv_track_name));
        // pro: the alternates show; commentary is for Pro Plus
        assertEquals(6, ((RecyclerView) first.findViewById(R.id.rv_picks)).getAdapter().getItemCount());
        assertFalse(first.findViewById(R.id.tv_view_commentary).isShown());
        // the calculator gets the runners of every race (XMLRUNNERS)
        Intent calc = calculator(a, first);
        assertEquals(ActivityCalculator.class.getName(), calc.getComponent().getClassName());
        // DATA holds one entry per race of the track.
        assertEquals(n, ((java.util.List<?>) calc.getSerializableExtra("DATA")).size());

        // stack mode, next card, then the index
        a.findViewById(R.id.iv_stack).performClick();
        com.daprlabs.cardstack.SwipeDeck deck = a.findViewById(R.id.sdStackView);
        // Stack mode shows the deck and hides the list.
        assertTrue(deck.isShown() && !races.isShown());
        assertEquals("Race #1", raceNo(deck.getChildAt(0)));
        a.findViewById(R.id.tv_next).performClick();
        assertEquals("Race #2", raceNo(deck.getChildAt(0)));
        // A long press on the list icon opens the race index rather than switching to the list.
        a.findViewById(R.id.iv_list).performLongClick();
        assertTrue(a.findViewById(R.id.layer_index).isShown());
        RecyclerView index = a.findViewById(R.id.rv_index);
        settle();
        assertEquals(n, index.getAdapter().getItemCount());
        // Index entry 2 is the third race; picking it closes the index and brings Race #3 to the
        // top of the deck.
        index.getChildAt(2).findViewById(R.id.tv_index).performClick();
        assertFalse(a.findViewById(R.id.layer_index).isShown());
        assertEquals("Race #3", raceNo(deck.getChildAt(0)));

        // back to the list: it opens at the race last viewed
        a.findViewById(R.id.iv_list).performClick();
        settle();
        // Back in list mode, position 2 (Race #3) is the first visible card.
        assertEquals(2, ((androidx.recyclerview.widget.LinearLayoutManager) races.getLayoutManager()).findFirstVisibleItemPosition());

        // the spinner switches to another bought track
        Spinner spinner = a.findViewById(R.id.tip_sheet_details_spnrTrackList);
        // Any bought track other than the current one: 1 when the current is 0, else 0. The
        // spinner is taken to order tracks as the list does.
        int other = i == 0 ? 1 : 0;
        spinner.setSelection(other);
        TrackModel next = (TrackModel) list.getAdapter().getItem(other);
        // The header switches once the other track's races have loaded.
        TestSupport.waitFor(() -> races.getChildCount() > 0 && text(races.getChildAt(0), R.id.tv_track_name).equals(next.getTrack_Name().toUpperCase(Locale.ENGLISH)));
    }

    /** Scrolls the race list to card k and returns it. */
    static View card(RecyclerView races, int k) {
        races.scrollToPosition(k);
        settle();
        // Gives the card's view after the scroll has laid it out, or null if it is still not laid
        // out.
        return races.getLayoutManager().findViewByPosition(k);
    }

    @Test
    public void raceSheetRefusesLockedTracksAndGatesAlternatesAndCommentary() {
        TestSupport.signInDemo();
        ListView list = list(open(2));
        int f = row(list, true);
        ActivityTipSheetDetails a = sheet(list, f);
        RecyclerView races = a.findViewById(R.id.rvRaces);
        // the free track: alternates, and no commentary without Pro Plus
        for (int k = 0; k < races.getAdapter().getItemCount(); k++) {
            View c = card(races, k);
            assertEquals(6, ((RecyclerView) c.findViewById(R.id.rv_picks)).getAdapter().getItemCount());
            assertFalse(c.findViewById(R.id.tv_view_commentary).isShown());
        }
        Spinner spinner = a.findViewById(R.id.tip_sheet_details_spnrTrackList);
        // Choosing a locked track in the spinner is refused with the purchase message.
        spinner.setSelection(row(list, false));
        settle();
        assertEquals(str(R.string.message_normal_user_tipsheet_purchase), dialogText());
        // The selection goes back to the free track.
        assertEquals(f, spinner.getSelectedItemPosition());
        a.finish();
        dash.finish();

        // A Pro Plus purchase, placed before a new dashboard is opened.
        TestSupport.SERVER.recordPurchase(1, "plus", TODAY, "39.99");
        list = list(open(2));
        a = sheet(list, row(list, false));
        races = a.findViewById(R.id.rvRaces);
        int commented = 0;
        for (int k = 0; k < races.getAdapter().getItemCount(); k++) {
            if (card(races, k).findViewById(R.id.tv_view_commentary).isShown()) commented++;
        }
        // At least one card shows commentary, though not necessarily every card.
        assertTrue(commented > 0);
    }

    @Test
    public void bestBetsSheetShowsBestBetRacesAndLoadsOneRaceForTheCalculator() throws Exception {
        TestSupport.signInDemo();
        TestSupport.SERVER.recordPurchase(1, "bestbet", TODAY, "2.99");
        ListView list = list(open(1));
        int i = row(list, false);
        ActivityTipSheetDetails a = sheet(list, i);
        // The Best Bets tab opens the same sheet screen, under the Best Bets title.
        assertEquals(str(R.string.BEST_BETS), text(a.findViewById(android.R.id.content), R.id.tv_title));
        RecyclerView races = a.findViewById(R.id.rvRaces);
        int n = races.getAdapter().getItemCount();
        // Fewer cards than the track's race count: only the best-bet races are listed.
        assertTrue(n > 0 && n < Integer.parseInt(((TrackModel) list.getAdapter().getItem(i)).getRace_Count()));
        View c = card(races, n - 1);
        assertTrue(c.findViewById(R.id.iv_best_bets).isShown());
        Intent calc = calculator(a, c);
        // Here the calculator gets one race, the card's own, and its race number matches the card.
        assertEquals(1, ((java.util.List<?>) calc.getSerializableExtra("DATA")).size());
        assertEquals(raceNo(c), "Race #" + calc.getStringExtra("RACE_NUMBER"));
    }

    @Test
    public void starKeepsAFavouriteAndTheFilterDropsItWhenUnstarred() {
        TestSupport.signInDemo();
        View page = open(2);
        ListView list = list(page);
        // Row 1 is starred; t is the same model the row holds, so its favourite flag can be waited
        // on.
        TrackModel t = (TrackModel) list.getAdapter().getItem(1);
        int id = Integer.parseInt(t.getTrack_Id());
        list.getChildAt(1).findViewById(R.id.iv_fav).performClick();
        TestSupport.waitFor(t::isFavorite);
        settle();
        // The server holds this one track id as user 1's favourite.
        assertEquals(java.util.Set.of(id), TestSupport.SERVER.favourites().get(1));
        assertEquals(R.drawable.ic_favorite_tack_yes, shadowOf(((android.widget.ImageView) list.getChildAt(1).findViewById(R.id.iv_fav)).getDrawable()).getCreatedFromResId());
        // Starring also starts the DataSyncService.
        Intent sync = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(com.talrivio.gts.widget.DataSyncService.class.getName(), sync.getComponent().getClassName());

        // Kept to detect the filtered list by adapter identity.
        Object all = list.getAdapter();
        ((TextView) page.findViewById(R.id.rb_favorite_tracks)).performClick();
        TestSupport.waitFor(() -> list.getAdapter() != all);
        settle();
        // The filter leaves only the starred track.
        assertEquals(1, list.getChildCount());
        assertEquals(t.getTrack_Name(), text(list.getChildAt(0), R.id.adapter_txtTrackName));
        list.getChildAt(0).findViewById(R.id.iv_fav).performClick();
        // Unstarring inside the filter removes the row, and the server's set for user 1 empties
        // too.
        TestSupport.waitFor(() -> list.getAdapter().getCount() == 0);
        assertTrue(TestSupport.SERVER.favourites().get(1).isEmpty());
    }

    @Test
    public void historyIconOpensTheTracksPastResults() {
        TestSupport.signInDemo();
        ListView list = list(open(2));
        TrackModel t = (TrackModel) list.getAdapter().getItem(0);
        list.getChildAt(0).findViewById(R.id.iv_history).performClick();
        Intent i = shadowOf(dash).getNextStartedActivity();
        assertEquals(ActivityPastResultPage2.class.getName(), i.getComponent().getClassName());
        // The track id travels as an int extra here, not as a string as on the race sheet.
        assertEquals(Integer.parseInt(t.getTrack_Id()), i.getIntExtra("track_id", 0));
        TestSupport.aloneInTask(ActivityPastResultPage2.class);
        ActivityPastResultPage2 history = Robolectric.buildActivity(ActivityPastResultPage2.class, i).setup().get();
        assertEquals(t.getTrack_Name(), text(history.findViewById(android.R.id.content), R.id.tv_title));
    }

    @Test
    public void shareSendsAnInvitationWhoseCodeTheFriendCanRedeem() {
        TestSupport.signInDemo();
        // The day is bought, so Share is shown.
        TestSupport.SERVER.recordPurchase(1, "pro", TODAY, "4.99");
        View page = open(2);
        page.findViewById(R.id.bt_share).performClick();
        // A one-element array lets the waiting lambda store the intent it finds.
        Intent[] sent = new Intent[1];
        TestSupport.waitFor(() -> (sent[0] = shadowOf(dash).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_SEND, sent[0].getAction());
        String message = sent[0].getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(message.startsWith("Demo Player"));
        // Takes the first link with this prefix; the invitation link sits in its link query
        // parameter.
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("https://links\\.example/\\S+").matcher(message);
        assertTrue(message, m.find());
        android.net.Uri link = android.net.Uri.parse(android.net.Uri.parse(m.group()).getQueryParameter("link"));
        org.json.JSONObject invitation = TestSupport.SERVER.invitations().get(0);
        // The code in the link is the one the server recorded for the invitation, and it is dated
        // today.
        assertEquals(invitation.optString("invite_code"), link.getQueryParameter("code"));
        assertEquals(TODAY, invitation.optString("date"));
    }

    @Test
    public void locationSortOrdersTracksByDistanceOnceAFixComes() {
        TestSupport.signInDemo();
        // Location sort is switched on before the dashboard opens; until a fix comes, the list
        // stays in name order.
        Session.setLocationSort(RuntimeEnvironment.getApplication(), true);
        android.location.LocationManager lm = (android.location.LocationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
        ListView list = list(open(2));
        int n = list.getAdapter().getCount();
        TrackModel last = (TrackModel) list.getAdapter().getItem(n - 1);
        // Before any fix, the first track's name sorts before the last one's.
        assertTrue(((TrackModel) list.getAdapter().getItem(0)).getTrack_Name().compareTo(last.getTrack_Name()) < 0);
        // One latitude and longitude pair per track id, id 1 at index 0, so ids must run from 1 to
        // 8.
        double[][] at = {{38.2, -85.77}, {40.71, -73.72}, {34.14, -118.04}, {25.98, -80.14}, {39.35, -76.66}, {29.99, -90.08}, {43.07, -73.77}, {41.87, -87.82}};
        android.location.Location fix = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        // The fix lands exactly on the last track's pair, putting that track at distance zero.
        fix.setLatitude(at[Integer.parseInt(last.getTrack_Id()) - 1][0]);
        fix.setLongitude(at[Integer.parseInt(last.getTrack_Id()) - 1][1]);
        fix.setTime(System.currentTimeMillis());
        Object before = list.getAdapter();
        shadowOf(lm).simulateLocation(fix);
        // A fix makes the dashboard re-sort and install a new adapter.
        TestSupport.waitFor(() -> list.getAdapter() != before);
        // The track the fix sits on now comes first.
        assertEquals(last.getTrack_Name(), ((TrackModel) list.getAdapter().getItem(0)).getTrack_Name());
    }
}
