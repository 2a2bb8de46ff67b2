/*
 * Tests the dashboard screen under Robolectric: its five bottom tabs and back-press exit, the
 * location fix it takes, its dialogs when location is off or refused, and each tab's menu entries
 * for account, info and logout. It borrows openDashboard, page, tap and text from FreePicksTest.
 * PAGES maps each tab position to the fragment class shown there, and menu() relies on that order.
 * setUp clears the static ActivityDashboard.location and turns both location providers off, so
 * each test starts without a fix and the screen first asks for the location settings unless a test
 * enables a provider.
 */
package com.talrivio.gts.main;

import static com.talrivio.gts.main.FreePicksTest.openDashboard;
import static com.talrivio.gts.main.FreePicksTest.page;
import static com.talrivio.gts.main.FreePicksTest.tap;
import static com.talrivio.gts.main.FreePicksTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.widget.PopupWindow;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.talrivio.gts.R;
import com.talrivio.gts.TestSupport;
import com.talrivio.gts.model.SessionModel;
import com.talrivio.gts.operation.Session;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The dashboard, its location fix and the menu of every tab (issue 7, jobs 1 and 4). */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest {
    /**
     * Index i must be the fragment class shown at tab i.
     */
    private static final Class<?>[] PAGES = {FragmentFreePicks.class, FragmentBestBets.class, FragmentTipSheet.class,
            FragmentPastResult.class, fragmentRadarNew.class};
    private final LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);

    @Before
    public void setUp() {
        TestSupport.fresh();
        // The fix lives in a static field that outlives any activity, so it is cleared before
        // every test.
        ActivityDashboard.location = null;
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
    }

    @Test
    public void fiveTabsTipSheetFirstAndBackTwiceLeaves() {
        TestSupport.signInDemo();
        ActivityDashboard dash = openDashboard();
        TabLayout tabs = dash.findViewById(R.id.dashboard_tab_bottom);
        ViewPager pager = dash.findViewById(R.id.bashboard_pager_main);
        int[] names = {R.string.FREE_PICK, R.string.BEST_BETS, R.string.TIP_SHEET, R.string.PAST_RESULTS, R.string.RADAR};
        assertEquals(5, tabs.getTabCount());
        for (int i = 0; i < 5; i++) assertEquals(dash.getString(names[i]), text(tabs.getTabAt(i).getCustomView(), R.id.custom_tab_txtLabel));
        // The tip sheet at index 2 is both the starting page and the selected tab.
        assertEquals(2, pager.getCurrentItem());
        assertEquals(2, tabs.getSelectedTabPosition());

        // Visits every tab in a mixed order and ends back on the tip sheet, so each tap is a real
        // change of page.
        for (int i : new int[]{4, 0, 3, 1, 2}) {
            tap(tabs.getTabAt(i).view);
            assertEquals(i, pager.getCurrentItem());
            Fragment shown = page(dash, PAGES[i].asSubclass(Fragment.class));
            // The fragment must both be marked visible and actually be shown.
            assertTrue(PAGES[i].getSimpleName(), shown.getUserVisibleHint() && shown.getView().isShown());
        }

        // The first back press only shows the toast; the second one finishes the screen.
        dash.onBackPressed();
        assertEquals(dash.getString(R.string.Press_again_to_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(dash.isFinishing());
        dash.onBackPressed();
        assertTrue(dash.isFinishing());
    }

    @Test
    public void locationFixIsKeptBySessionAndDashboard() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // With the permission granted and GPS on, the dashboard registers for updates without the
        // settings detour.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        openDashboard();
        TestSupport.waitFor(() -> !shadowOf(locations).getLocationUpdateListeners().isEmpty());
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(38.25);
        fix.setLongitude(-85.75);
        // The simulated fix must reach both the static field and the location stored in Session.
        shadowOf(locations).simulateLocation(fix);
        TestSupport.waitFor(() -> ActivityDashboard.location != null);
        assertEquals(38.25, ActivityDashboard.location.getLatitude(), 1e-9);
        Location kept = Session.getLastLocation(RuntimeEnvironment.getApplication());
        assertEquals(38.25, kept.getLatitude(), 1e-9);
        assertEquals(-85.75, kept.getLongitude(), 1e-9);
        // the first fix is all it needs
        assertTrue(shadowOf(locations).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void locationOffAsksForSettingsThenShowsItsDialogs() {
        // the user leaves the location settings without turning it on
        ActivityDashboard dash = openDashboard();
        // With both providers off, the dashboard asks for the location settings screen.
        ShadowActivity.IntentForResult settings = settingsAsked(dash);
        // Returning cancelled with location still off shows "Location not enabled", and its OK
        // button closes the dashboard.
        shadowOf(dash).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Location not enabled", text(dialog.getWindow().getDecorView(), android.R.id.message));
        tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(dash.isFinishing());

        // the user turns it on there, but then refuses the permission
        ActivityDashboard again = openDashboard();
        settings = settingsAsked(again);
        // GPS is enabled before the OK result, so the dashboard goes on to request fine location.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(again).receiveResult(settings.intent, Activity.RESULT_OK, null);
        TestSupport.waitFor(() -> Manifest.permission.ACCESS_FINE_LOCATION.equals(shadowOf(again).getLastRequestedPermission().requestedPermissions[0]));
        // Denying it shows a dialog whose OK opens the app's details settings, and no fix is ever
        // set.
        again.onRequestPermissionsResult(shadowOf(again).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_DENIED});
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Location permission not granted", text(dialog.getWindow().getDecorView(), android.R.id.message));
        tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", shadowOf(again).getNextStartedActivity().getAction());
        assertNull(ActivityDashboard.location);
    }

    @Test
    public void everyTabMenuOpensAccountInfoAndLogsOut() throws Exception {
        TestSupport.signInDemo();
        // A second sign-in with device token t1 gives the server's user a token, so the logout
        // below can be seen to clear it.
        TestSupport.post("sign_in", "{\"username\":\"demo\",\"password\":\"Demo1234!\",\"version\":\"1.0\",\"device_token\":\"t1\"}");
        ActivityDashboard dash = openDashboard();
        // Every tab's menu has the same entries: My accounts opens the profile and Info views
        // Config.INFO_URL.
        for (int i = 0; i < 5; i++) {
            menu(dash, i, R.id.menuMyAccounts);
            assertEquals(ActivityProfile.class.getName(), shadowOf(dash).getNextStartedActivity().getComponent().getClassName());
            menu(dash, i, R.id.menuInfo);
            Intent info = shadowOf(dash).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, info.getAction());
            assertEquals(Config.INFO_URL, info.getDataString());
        }

        // log out from the free picks tab: it asks, tells the server, then leaves for the landing
        menu(dash, 0, R.id.menuLogout);
        yes();
        // The logout result comes back asynchronously, so the test polls for the landing start.
        TestSupport.waitFor(() -> startedLanding(dash));
        assertFalse(Session.check(dash));
        // The server's user has an empty device token after logout.
        assertEquals("", TestSupport.SERVER.users().get(0).getString("device_token"));
        assertTrue(dash.isFinishing());

        // a guest leaves at once, without a server call
        Session.setGuest(true);
        ActivityDashboard guest = openDashboard();
        menu(guest, 2, R.id.menuLogout);
        yes();
        // No waiting is needed for a guest: the landing start is already queued right after the
        // confirmation.
        assertTrue(startedLanding(guest));
        assertFalse(Session.isGuest());
        assertTrue(guest.isFinishing());
    }

    @Test
    public void logOutTheServerRefusesKeepsTheSession() {
        SessionModel unknown = TestSupport.signInDemo();
        // Saving the session under id 999, an id the server does not know, makes the logout
        // request fail.
        unknown.setId(999);
        Session.save(RuntimeEnvironment.getApplication(), true, unknown);
        ActivityDashboard dash = openDashboard();
        menu(dash, 2, R.id.menuLogout);
        yes();
        // The confirmation is also the latest dialog for a while, so the test waits until the
        // showing dialog carries the server's message.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(android.R.id.message) != null
                && "User not found.".equals(text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.R.id.message)));
        // After the refusal the session is still valid and the dashboard stays open.
        assertTrue(Session.check(dash));
        assertFalse(dash.isFinishing());
    }

    /**
     * Taps the tab and waits until its fragment has a view, then opens the iv_more overflow and
     * clicks the item in the popup; the popup must close after a choice.
     */
    private static void menu(ActivityDashboard dash, int tab, int item) {
        tap(((TabLayout) dash.findViewById(R.id.dashboard_tab_bottom)).getTabAt(tab).view);
        TestSupport.waitFor(() -> page(dash, PAGES[tab].asSubclass(Fragment.class)) != null
                && page(dash, PAGES[tab].asSubclass(Fragment.class)).getView() != null);
        page(dash, PAGES[tab].asSubclass(Fragment.class)).getView().findViewById(R.id.iv_more).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(item).performClick();
        assertFalse(popup.isShowing());
    }

    /**
     * Fails unless the latest dialog asks the Are_you_Sure question, then confirms it.
     */
    private static void yes() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.Are_you_Sure),
                text(dialog.getWindow().getDecorView(), android.R.id.message));
        tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    private static ShadowActivity.IntentForResult settingsAsked(ActivityDashboard dash) {
        // Waits for a start-for-result and consumes it; it must be the location settings screen.
        TestSupport.waitFor(() -> shadowOf(dash).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult asked = shadowOf(dash).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, asked.intent.getAction());
        return asked;
    }

    /** Whether the screen has started the landing, past the system screens (settings, permissions) it also opens. */
    private static boolean startedLanding(Activity screen) {
        // Drains the start queue until it finds the landing, so starts read here are gone for
        // later checks; null components are skipped.
        for (Intent i; (i = shadowOf(screen).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && ActivityLanding.class.getName().equals(i.getComponent().getClassName())) return true;
        }
        return false;
    }
}
