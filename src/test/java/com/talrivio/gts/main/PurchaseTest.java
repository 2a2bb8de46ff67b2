/*
 * Drives each purchase screen from the dashboard: a tap on a tip-sheet or best-bets button gives
 * an Intent, a helper starts the matching screen from it, and the test waits for the closing
 * dialog, taps OK, then checks what the test server recorded and what the tabs offer afterwards.
 * Whether billing pays is set by BillingClient.payForTests before a screen starts; the unpaid test
 * never calls it and sees the cancel message. The helpers share the dashboard field: tipSheet sets
 * it, and next, page and click read it, so tipSheet must run before them.
 */
package com.talrivio.gts.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.billingclient.api.BillingClient;
import com.google.android.material.tabs.TabLayout;
import com.talrivio.gts.R;
import com.talrivio.gts.TestSupport;
import com.talrivio.gts.model.SessionModel;
import com.talrivio.gts.model.TrackModel;
import com.talrivio.gts.operation.Session;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

    /**
     * Eight ASCII digits, year then month then day; the English locale keeps the digits Latin on
     * any default locale. It must equal the DATE extras and the server's race_date and date_paid
     * fields exactly.
     */
    private static final String TODAY = new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH).format(new Date());
    /**
     * The text buy expects on the dialog that ends a paid purchase; every paid test fails if the
     * app's wording changes.
     */
    private static final String RECORDED = "Thank you! Your purchase has been recorded.";
    /**
     * Null until tipSheet runs; next and page dereference it, so calling them earlier throws
     * NullPointerException.
     */
    private ActivityDashboard dashboard;

    @Before
    public void setUp() {
        TestSupport.fresh();
        // TestSupport.fresh runs first, so the dashboard is started against state reset for this
        // test.
        TestSupport.aloneInTask(ActivityDashboard.class); // every purchase starts from the dashboard
    }

    @Test
    public void proPlusDetailsShowsPricesAndOpensTheMatchingPurchase() {
        // Signed in, so the plan buttons start purchases; the second half of the test shows what a
        // guest and an invitee get instead.
        TestSupport.signInDemo();
        // tipSheet() runs before click, so the dashboard exists when click reads it; start
        // rebuilds the dashboard's own Intent aimed at the details class, so the prices and types
        // come from the app.
        ActivityPurchaseProPlusDetails details = start(ActivityPurchaseProPlusDetails.class, click(tipSheet(), R.id.bt_monthly));
        Button one = details.findViewById(R.id.bt_plus_pro_one_month), three = details.findViewById(R.id.bt_plus_pro_three_month);
        assertEquals("ONE MONTH $39.99", one.getText().toString());
        assertEquals("THREE MONTHS $99.99", three.getText().toString());
        one.performClick();
        // getNextStartedActivity removes the intent it returns, so the three-month click below is
        // read as a separate intent.
        Intent buy = shadowOf(details).getNextStartedActivity();
        assertEquals(ActivityPurchaseProPlusOneMonth.class.getName(), buy.getComponent().getClassName());
        // The delta of 0 asks for the exact float; 39.99f is carried through the extra unchanged.
        assertEquals(39.99f, buy.getFloatExtra("AMOUNT", 0), 0);
        assertEquals("plus", buy.getStringExtra("TYPE"));
        assertEquals(TODAY, buy.getStringExtra("DATE"));
        three.performClick();
        buy = shadowOf(details).getNextStartedActivity();
        assertEquals(ActivityPurchaseProPlusThreeMonth.class.getName(), buy.getComponent().getClassName());
        assertEquals(99.99f, buy.getFloatExtra("AMOUNT", 0), 0);
        assertEquals("plus3", buy.getStringExtra("TYPE"));

        // without a login: a guest, then an invited user, gets told and nothing starts
        Intent offer = details.getIntent();
        // Empties the started-activity queue, so the final assertNull sees only what the two
        // refused taps start.
        shadowOf(details).clearNextStartedActivities();
        Session.clear(details);
        Session.setGuest(true);
        // A new details screen from the same offer, created after the session changed to a guest.
        details = start(ActivityPurchaseProPlusDetails.class, offer);
        details.findViewById(R.id.bt_plus_pro_one_month).performClick();
        assertEquals(details.getString(R.string.message_guest_tipsheet_purchase), dialogText());
        Session.setGuest(false);
        // An invitation dated today still does not allow buying Pro Plus; the invitee gets its own
        // message.
        Session.setInvitedUser(details, "AB12CD34", TODAY, "Demo Player");
        details.findViewById(R.id.bt_plus_pro_three_month).performClick();
        assertEquals(details.getString(R.string.message_invited_user_tipsheet_purchase), dialogText());
        assertNull(shadowOf(details).getNextStartedActivity());
    }

    @Test
    public void unpaidCompletesNothingAndLetsTheUserLeave() {
        TestSupport.signInDemo();
        // All four purchase screens get complete extras, so each reaches billing; without
        // payForTests each ends with the cancel message.
        for (Class<? extends Activity> screen : List.of(ActivityPurchaseTipSheet.class, ActivityPurchaseBestBets.class,
                ActivityPurchaseProPlusOneMonth.class, ActivityPurchaseProPlusThreeMonth.class)) {
            Activity buying = start(screen, new Intent().putExtra("DATE", TODAY).putExtra("AMOUNT", 4.99f).putExtra("TYPE", "pro"));
            // null accepts any showing dialog as the next one.
            assertEquals("User Cancelled the Purchase!", nextDialog(null));
            ok();
            assertTrue(screen.getSimpleName(), buying.isFinishing());
            // RESULT_CANCELED is what a caller such as the details screen receives, so it does not
            // treat the plan as bought.
            assertEquals(Activity.RESULT_CANCELED, shadowOf(buying).getResultCode());
        }
        // Checked after all four screens, so none of them recorded anything.
        assertTrue(TestSupport.SERVER.purchases().isEmpty());
    }

    @Test
    public void refusedPurchasesLeaveNothingBought() {
        // The returned model is kept so its id can be changed and saved back below.
        SessionModel stranger = TestSupport.signInDemo();
        // Billing pays here, so any refusal comes from missing extras or from the server.
        BillingClient.payForTests(true);
        // a screen started without all its extras closes before it reaches billing
        for (Class<? extends Activity> screen : List.of(ActivityPurchaseTipSheet.class, ActivityPurchaseBestBets.class,
                ActivityPurchaseProPlusOneMonth.class, ActivityPurchaseProPlusThreeMonth.class)) {
            // No TYPE extra; each screen is already finishing once setup returns.
            assertTrue(screen.getSimpleName(), start(screen, new Intent().putExtra("DATE", TODAY).putExtra("AMOUNT", 4.99f)).isFinishing());
        }
        // the server refuses a payer it does not know: its message shows and the offer stays open
        stranger.setId(99);
        Session.save(RuntimeEnvironment.getApplication(), true, stranger);
        // Built directly with the five extras the dashboard puts on this screen: both amounts,
        // both types and the date.
        ActivityPurchaseProPlusDetails details = start(ActivityPurchaseProPlusDetails.class, new Intent()
                .putExtra("ONE_MONTH_AMOUNT", 39.99f).putExtra("THREE_MONTH_AMOUNT", 99.99f).putExtra("DATE", TODAY)
                .putExtra("ONE_MONTH_TYPE", "plus").putExtra("THREE_MONTH_TYPE", "plus3"));
        details.findViewById(R.id.bt_plus_pro_one_month).performClick();
        Intent offer = shadowOf(details).getNextStartedActivity();
        Activity buying = start(ActivityPurchaseProPlusOneMonth.class, offer);
        assertEquals("Unknown user.", nextDialog(null));
        ok();
        // Feeds the failed screen's result back to the details screen, which must stay open so the
        // user can try again.
        shadowOf(details).receiveResult(offer, shadowOf(buying).getResultCode(), null);
        assertTrue(buying.isFinishing() && !details.isFinishing());
        assertTrue(TestSupport.SERVER.purchases().isEmpty());
    }

    @Test
    public void paidTipSheetDayIsRecordedAndOpensTheDay() throws Exception {
        TestSupport.signInDemo();
        BillingClient.payForTests(true);
        // The tracks list is taken before buying; leave later waits for it to get a new adapter.
        Fragment sheet = tipSheet();
        ListView tracks = sheet.getView().findViewById(R.id.tip_sheet_lvRaces);
        // Before buying, a tap on a paid track starts no details screen, so openTrack gives null.
        assertNull(openTrack(tracks));
        ActivityPurchaseTipSheet buying = buy(ActivityPurchaseTipSheet.class, click(sheet, R.id.bt_daily));
        recorded("pro", "4.99");
        leave(buying, tracks);
        // After the day is bought, Daily goes away while Monthly stays on offer as an upgrade, and
        // Share appears.
        assertEquals(View.GONE, view(sheet, R.id.bt_daily).getVisibility());
        assertTrue(view(sheet, R.id.bt_monthly).isShown() && view(sheet, R.id.bt_monthly).isEnabled());
        assertTrue(view(sheet, R.id.bt_share).isShown());
        Intent opened = openTrack(tracks);
        // The details intent now carries both flags: paid, and paid at the pro level.
        assertTrue(opened.getBooleanExtra("isPaymentPaid", false) && opened.getBooleanExtra("isPaymentPro", false));
    }

    @Test
    public void purchaseWithoutOrderIdIsRecordedUnderTheDefaultId() throws Exception {
        TestSupport.signInDemo();
        // Billing reports an empty order id, and the screen records Config.default_order_id in its
        // place.
        BillingClient.payForTests(true, "");
        buy(ActivityPurchaseTipSheet.class, new Intent().putExtra("DATE", TODAY).putExtra("AMOUNT", 4.99f).putExtra("TYPE", "pro"));
        assertEquals(Config.default_order_id, TestSupport.SERVER.purchases().get(0).getString("transaction_id"));
    }

    @Test
    public void paidProPlusOneMonthIsRecordedAndOpensTheDay() throws Exception {
        buyProPlus(R.id.bt_plus_pro_one_month, ActivityPurchaseProPlusOneMonth.class, "plus", "39.99");
    }

    @Test
    public void paidProPlusThreeMonthsIsRecordedAndOpensTheDay() throws Exception {
        buyProPlus(R.id.bt_plus_pro_three_month, ActivityPurchaseProPlusThreeMonth.class, "plus3", "99.99");
    }

    @Test
    public void paidBestBetsDayIsRecordedAndOpensItsTracks() throws Exception {
        TestSupport.signInDemo();
        BillingClient.payForTests(true);
        // Builds the dashboard that page needs; tab 1 is then selected to bring in Best Bets.
        tipSheet();
        ((TabLayout) dashboard.findViewById(R.id.dashboard_tab_bottom)).getTabAt(1).select();
        Fragment bets = page(FragmentBestBets.class);
        ListView tracks = bets.getView().findViewById(R.id.lvRaces);
        // Waits until the buy button is enabled, so the click below reaches a live button.
        TestSupport.waitFor(() -> view(bets, R.id.bt_best_bet).isEnabled());
        assertNull(openTrack(tracks));
        ActivityPurchaseBestBets buying = buy(ActivityPurchaseBestBets.class, click(bets, R.id.bt_best_bet));
        recorded("bestbet", "2.99");
        leave(buying, tracks);
        // Once the day's best bets are bought, the button stays disabled.
        assertFalse(view(bets, R.id.bt_best_bet).isEnabled());
        assertTrue(openTrack(tracks).getBooleanExtra("isPaymentBestBet", false));
    }

    /**
     * plan is the button on the details screen, screen the purchase activity it starts, type and
     * amount the strings the server must hold.
     */
    private void buyProPlus(int plan, Class<? extends Activity> screen, String type, String amount) throws Exception {
        TestSupport.signInDemo();
        BillingClient.payForTests(true);
        Fragment sheet = tipSheet();
        ListView tracks = sheet.getView().findViewById(R.id.tip_sheet_lvRaces);
        ActivityPurchaseProPlusDetails details = start(ActivityPurchaseProPlusDetails.class, click(sheet, R.id.bt_monthly));
        details.findViewById(plan).performClick();
        // next discards any started intents of other classes until it reaches the plan's screen.
        Intent offer = next(screen);
        Activity buying = buy(screen, offer);
        recorded(type, amount);
        leave(buying, tracks);
        // Hands the purchase result back; on success the details screen closes itself.
        shadowOf(details).receiveResult(offer, shadowOf(buying).getResultCode(), null);
        assertTrue(details.isFinishing());
        // Pro Plus leaves neither Daily nor Monthly to buy; only Share remains.
        for (int id : new int[]{R.id.bt_daily, R.id.bt_monthly}) assertEquals(View.GONE, view(sheet, id).getVisibility());
        assertTrue(view(sheet, R.id.bt_share).isShown() && view(sheet, R.id.bt_share).isEnabled());
        assertTrue(openTrack(tracks).getBooleanExtra("isPaymentPlus", false));
    }

    private Fragment tipSheet() {
        // Notification permission is granted before the dashboard is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        dashboard = Robolectric.buildActivity(ActivityDashboard.class).setup().get();
        FragmentTipSheet sheet = page(FragmentTipSheet.class);
        // The enabled Daily button is the sign the sheet has loaded, so callers can tap it at
        // once.
        TestSupport.waitFor(() -> sheet.getView().findViewById(R.id.bt_daily).isEnabled());
        return sheet;
    }

    private static View view(Fragment page, int id) {
        return page.getView().findViewById(id);
    }

    /** Starts the purchase screen as its caller asked and waits for the dialog that ends it. */
    private static <T extends Activity> T buy(Class<T> screen, Intent offer) {
        // Remembers the dialog already shown, so nextDialog cannot return a stale dialog from an
        // earlier step.
        Dialog before = ShadowDialog.getLatestDialog();
        T buying = start(screen, offer);
        assertEquals(RECORDED, nextDialog(before));
        return buying;
    }

    /** The one purchase the server holds: the demo user's, for today, as the screen reported it. */
    private static void recorded(String type, String amount) throws Exception {
        List<JSONObject> all = TestSupport.SERVER.purchases();
        // Exactly one row, so a purchase recorded twice fails here.
        assertEquals(1, all.size());
        JSONObject p = all.get(0);
        // User id "1" is the demo user that signInDemo signs in.
        assertEquals("1", p.getString("user_id"));
        assertEquals(TODAY, p.getString("race_date"));
        assertEquals(TODAY, p.getString("date_paid"));
        assertEquals(type, p.getString("type"));
        assertEquals(amount, p.getString("amount"));
        // The transaction id must carry the "GPA." prefix that billing supplies.
        assertTrue(p.getString("transaction_id").startsWith("GPA."));
        assertFalse(p.getString("purchaseToken").isEmpty());
    }

    /** OK on the server's message closes the purchase screen; its refresh reloads the list. */
    private static void leave(Activity buying, ListView tracks) {
        // The refresh installs a new adapter; this one is kept to compare by identity.
        Object shown = tracks.getAdapter();
        ok();
        assertTrue(buying.isFinishing());
        // Waits for a different adapter on a shown list, which proves the tab reloaded after the
        // purchase screen closed.
        TestSupport.waitFor(() -> tracks.getAdapter() != shown && tracks.isShown());
    }

    /** Taps the first track that is not free; gives the details screen it opened, or null. */
    private Intent openTrack(ListView tracks) {
        for (int i = 0; i < tracks.getAdapter().getCount(); i++) {
            // A race count of "0" marks a free track, which opens even when nothing is bought, so
            // only paid tracks test access.
            if (!((TrackModel) tracks.getAdapter().getItem(i)).getRace_Count().equals("0")) {
                tracks.performItemClick(null, i, i);
                break;
            }
        }
        // next also discards any other started intents, and gives null when the tap started no
        // details screen.
        return next(ActivityTipSheetDetails.class);
    }

    private <T extends Fragment> T page(Class<T> type) {
        for (Fragment f : dashboard.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        // Fails the test, rather than returning null, when the dashboard has no fragment of that
        // type.
        throw new AssertionError(type.getSimpleName() + " not in the dashboard");
    }

    private Intent click(Fragment page, int id) {
        page.getView().findViewById(id).performClick();
        // Gives the first started intent that has a component, whatever its class.
        return next(null);
    }

    /** The next screen the app started, past the permission requests; null if none (of that class). */
    private Intent next(Class<?> screen) {
        // Each pass removes one intent from the queue. Intents without a component are skipped,
        // and intents of other classes are lost.
        for (Intent i; (i = shadowOf(dashboard).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && (screen == null || screen.getName().equals(i.getComponent().getClassName()))) return i;
        }
        return null;
    }

    private static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // Copying the intent and setting its class starts the given screen even from an empty
        // intent or one aimed elsewhere; setup runs the activity up to resumed.
        return Robolectric.buildActivity(screen, new Intent(intent).setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    private static String dialogText() {
        // Reads the standard message view, so it works only for dialogs that show their text in
        // android.R.id.message.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** Waits for a dialog other than the one given, and gives its message. */
    private static String nextDialog(Dialog before) {
        // The dialog must differ from the one given and be showing; a dismissed or unchanged
        // latest dialog keeps the wait going.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog() != before
                && ShadowDialog.getLatestDialog().isShowing());
        return dialogText();
    }

    private static void ok() {
        // button1 is the dialog's positive button.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        // Runs the main-looper work the click queued, such as finishing the screen, before the
        // caller checks it.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
