/*
 * Drives the account screens (landing, sign-up, sign-in, forgot password, invitation link and
 * fingerprint lock) under Robolectric against the StubServer in TestSupport.SERVER. Each test
 * checks the screens they start, the dialogs and toasts they show, what Session reports afterwards
 * and what the server recorded. A test opens a screen through open(), which calls
 * TestSupport.aloneInTask and then runs the full lifecycle, acts on its views, and waits for
 * asynchronous results with TestSupport.waitFor. setUp runs TestSupport.fresh() and grants both
 * location permissions, so a test that needs a refusal must deny them itself. The helpers
 * started(), dialog() and press() poll or idle the main looper so assertions read only results the
 * screen has already produced.
 */
package com.talrivio.gts.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.fingerprint.FingerprintManager;
import android.net.Uri;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.talrivio.gts.R;
import com.talrivio.gts.TestSupport;
import com.talrivio.gts.operation.Session;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;

import stubserver.StubServer;

/** The account jobs through the real screens against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Shared server instance; tests read the users and invitations it recorded and change its
     * minimum version or purchases to steer the screens.
     */
    private final StubServer server = TestSupport.SERVER;

    @Before
    public void setUp() {
        TestSupport.fresh();
        // Granted by default because the guest path requests location when it is missing;
        // anInterruptedLocationRequestIsNoGrant revokes this with denyPermissions.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /**
     * Calls TestSupport.aloneInTask for the screen class before building it, then setup() runs
     * create, start and resume. The intent may be null for screens that need no extras.
     */
    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        TestSupport.aloneInTask(screen);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Waits for the screen to start another one and returns that intent. */
    private static Intent started(Activity from, Class<?> expected) {
        ShadowActivity shadow = shadowOf(from);
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns from the shadow's queue, so the
        // one-element array keeps that consumed intent for the lambda's caller instead of polling
        // twice.
        TestSupport.waitFor(() -> (next[0] = shadow.getNextStartedActivity()) != null);
        // Only the first queued start is compared, so any earlier unread start makes this fail;
        // the sign-up test clears the pick and crop starts for that reason.
        assertEquals(expected.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    private static AlertDialog dialog() {
        // Returns the latest dialog only once it is showing. The cast expects the androidx
        // AlertDialog, so any other dialog type fails with ClassCastException.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling the main looper after the click runs the work the button handler posted before
        // the caller asserts anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String message(Dialog dialog) {
        // android.R.id.message is the standard view that holds the text set as the dialog's
        // message.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static void signIn(ActivitySignIn screen, String username, String password) {
        ((EditText) screen.findViewById(R.id.signIn_txtUsername)).setText(username);
        ((EditText) screen.findViewById(R.id.signIn_txtPassword)).setText(password);
        ((CheckBox) screen.findViewById(R.id.signIn_cbRememberMe)).setChecked(true);
        // Remember-me is always ticked, which the auto sign-in test relies on when it opens a new
        // landing afterwards.
        screen.findViewById(R.id.signIn_btnSignIn).performClick();
    }

    @Test
    public void landingShowsOnboardingAndGuestOpensDashboard() {
        ActivityLanding landing = open(ActivityLanding.class, null);
        ViewPager pager = landing.findViewById(R.id.vp_about);
        RadioGroup dots = landing.findViewById(R.id.rg_position);
        // Three onboarding pages must be matched by three position dots.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(3, dots.getChildCount());
        pager.setCurrentItem(2);
        // Selecting page 2 checks the dot whose id is 2, so the dots' ids equal their page
        // indexes.
        assertEquals(2, dots.getCheckedRadioButtonId());

        landing.findViewById(R.id.bt_guest).performClick();
        Intent dashboard = started(landing, ActivityDashboard.class);
        // Guest mode is set in Session while Session.check stays false, so a guest has no saved
        // sign-in.
        assertTrue(Session.isGuest());
        assertFalse(Session.check(app));
        assertTrue(landing.isFinishing());
        // The dashboard is opened from the exact intent the landing started, and its tip-sheet
        // race list must be filled from the server.
        ListView tracks = open(ActivityDashboard.class, dashboard).findViewById(R.id.tip_sheet_lvRaces);
        TestSupport.waitFor(() -> tracks.getAdapter() != null && tracks.getAdapter().getCount() > 0);
    }

    @Test
    public void anInterruptedLocationRequestIsNoGrant() {
        // Overrides setUp's grant so the guest click has to request location.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ActivityLanding landing = open(ActivityLanding.class, null);
        landing.findViewById(R.id.bt_guest).performClick();
        // Answers the request with empty arrays, as the platform does when a request is
        // interrupted. The landing must treat this as a refusal: it shows the toast and stays
        // open.
        landing.onRequestPermissionsResult(shadowOf(landing).getLastRequestedPermission().requestCode, new String[0], new int[0]);
        assertEquals("Permission not granted for location access", ShadowToast.getTextOfLatestToast());
        assertFalse(landing.isFinishing());
    }

    @Test
    public void signUpWithPictureCreatesAccountAndOpensDashboard() throws Exception {
        ActivitySignUp signUp = open(ActivitySignUp.class, null);
        ((EditText) signUp.findViewById(R.id.signUp_txtUsername)).setText("Demo");
        ((EditText) signUp.findViewById(R.id.signUp_txtEmail)).setText("rider@example.com");
        EditText password = signUp.findViewById(R.id.signUp_txtPassword);
        ((CheckBox) signUp.findViewById(R.id.signUp_cbAccept)).setChecked(true);

        // a password the pattern refuses: the field error, no terms dialog, nothing sent
        password.setText("abcdefgh");
        signUp.findViewById(R.id.signUp_btnSignUp).performClick();
        // Validation stops before anything else: the field shows an error, and getLatestDialog is
        // still null, so no terms dialog appeared.
        assertNotNull(password.getError());
        assertNull(ShadowDialog.getLatestDialog());

        // a username taken already: the server's message, no account
        password.setText("Abcdefg1!");
        signUp.findViewById(R.id.signUp_btnSignUp).performClick();
        // The first dialog is the terms confirmation; its positive button sends the request, and
        // the next dialog holds the server's refusal.
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("That username is already taken.", message(dialog()));
        dialog().dismiss();
        // The server still holds only its one existing user, so the refused sign-up created
        // nothing.
        assertEquals(1, server.users().size());
        ((EditText) signUp.findViewById(R.id.signUp_txtUsername)).setText(" newrider ");

        // the picture: gallery pick, then the crop screen
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        // Tapping the picture shows a source chooser; here its negative button is the gallery
        // choice, which starts an ACTION_PICK for a result.
        signUp.findViewById(R.id.sdvProfile).performClick();
        press(dialog(), DialogInterface.BUTTON_NEGATIVE);
        ShadowActivity.IntentForResult pick = shadowOf(signUp).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        File picture = new File(app.getCacheDir(), "gallery.png");
        try (OutputStream os = new FileOutputStream(picture)) {
            // A real 40x30 PNG in the cache directory is returned as the pick's data URI, so the
            // screen has a readable image to hand on to the cropper.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        shadowOf(signUp).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        ShadowActivity.IntentForResult cropAsked = shadowOf(signUp).getNextStartedActivityForResult();
        assertEquals(CropImageActivity.class.getName(), cropAsked.intent.getComponent().getClassName());
        // The crop screen is built from the very intent sign-up sent. Clicking
        // android.R.id.button1 ends it with a result code and data, which are fed back to sign-up.
        Activity crop = Robolectric.buildActivity(CropImageActivity.class, cropAsked.intent).setup().get();
        crop.findViewById(android.R.id.button1).performClick();
        shadowOf(signUp).receiveResult(cropAsked.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        // Clears any queued starts so that started() below sees the dashboard as the first one.
        shadowOf(signUp).clearNextStartedActivities();

        signUp.findViewById(R.id.signUp_btnSignUp).performClick();
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        started(signUp, ActivityDashboard.class);

        // The server began with one user, so the newest entry is the account just created.
        JSONObject user = server.users().get(server.users().size() - 1);
        // The username was entered as " newrider " with spaces, so this shows the screen trims it
        // before sending.
        assertEquals("newrider", user.getString("username"));
        assertEquals("rider@example.com", user.getString("email"));
        // Session carries the server's new user_id, so a successful sign-up also signs the user
        // in.
        assertEquals(user.getInt("user_id"), Session.getDetails(app).getId());
        HttpURLConnection image = (HttpURLConnection) new URL(user.getString("image")).openConnection();
        // The image field is a URL the server answers with 200, so the cropped picture reached the
        // server.
        assertEquals(200, image.getResponseCode());
    }

    @Test
    public void signInRememberedThenNextStartSignsInByItself() {
        ActivitySignIn screen = open(ActivitySignIn.class, null);
        signIn(screen, "demo", "Demo1234!");
        started(screen, ActivityDashboard.class);
        // Dropping the temporary session leaves only what was stored; check() still being true
        // shows that remember-me persisted the sign-in as user 1.
        Session.clearTemporary();
        assertTrue(Session.check(app));
        assertEquals(1, Session.getDetails(app).getId());

        ActivityLanding landing = open(ActivityLanding.class, null);
        Intent dashboard = started(landing, ActivityDashboard.class);
        // A new landing goes straight to the dashboard without any input and marks the intent with
        // EXTRA_1 true.
        assertTrue(dashboard.getBooleanExtra(Config.EXTRA_1, false));
    }

    @Test
    public void signInShowsServerMessageAndUpdateDialog() {
        ActivitySignIn screen = open(ActivitySignIn.class, null);
        signIn(screen, "demo", "wrong");
        // Wrong credentials show the server's own message text in the dialog.
        assertEquals("Invalid username or password.", message(dialog()));
        dialog().dismiss();

        // With a minimum version above the app's, correct credentials get a dialog with an UPDATE
        // button instead of the dashboard, and no session is saved.
        server.setMinVersion("9.0");
        signIn(screen, "demo", "Demo1234!");
        AlertDialog update = dialog();
        assertEquals(screen.getString(R.string.UPDATE), update.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertFalse(Session.check(app));
    }

    @Test
    public void forgotPasswordSendsKnownEmailAndRefusesMalformedOne() {
        ActivityForgotPassword screen = open(ActivityForgotPassword.class, null);
        EditText email = screen.findViewById(R.id.etEmail);
        email.setText("demo@");
        screen.findViewById(R.id.btnSubmit).performClick();
        // Idling runs any posted work, so the null dialog check below is not premature.
        shadowOf(Looper.getMainLooper()).idle();
        // An address without a domain part fails the screen's own check with the error text
        // "Invalid", and no request dialog appears.
        assertEquals("Invalid", email.getError().toString());
        assertNull(ShadowDialog.getLatestDialog());

        email.setText("demo@example.com");
        screen.findViewById(R.id.btnSubmit).performClick();
        AlertDialog answer = dialog();
        // The server's answer names the submitted address; confirming it closes the screen.
        assertTrue(message(answer).contains("demo@example.com"));
        press(answer, DialogInterface.BUTTON_POSITIVE);
        assertTrue(screen.isFinishing());
    }

    /** An invitation issued by the server for demo's paid day, as its link. */
    private Intent invitationLink() throws Exception {
        // Today's date as yyyyMMdd becomes a purchased pro day for user 1; share_one_day then
        // returns an invite code for that day.
        String day = new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH).format(new Date());
        server.recordPurchase(1, "pro", day, "4.99");
        String code = TestSupport.post("share_one_day", new JSONObject().put("user_id", 1).put("date", day).toString()).getString("invite_code");
        // The link uses the app's own invitation_link format with the code, a display date and an
        // upper-case name. It is pinned to this package so it resolves inside the app.
        String link = app.getString(R.string.invitation_link, code, "Mar 05, 2025", "DEMO PLAYER");
        return new Intent(Intent.ACTION_VIEW, Uri.parse(link)).setPackage(app.getPackageName());
    }

    @Test
    public void invitationLinkAcceptOpensDashboardAndDeclineGoesToLanding() throws Exception {
        Intent link = invitationLink();
        // The package manager must route the link to the splash screen.
        assertEquals(ActivitySplash.class.getName(), app.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        ActivitySplash splash = open(ActivitySplash.class, link);
        // The splash moves on only after a delay, so two seconds of looper time are advanced
        // before its start is expected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent invitation = started(splash, ActivityInvitationProcessing.class);

        ActivityInvitationProcessing declined = open(ActivityInvitationProcessing.class, invitation);
        String shown = ((TextView) declined.findViewById(R.id.tv_description)).getText().toString();
        // The name arrives in upper case in the link but must be shown in title case, next to the
        // date.
        assertTrue(shown, shown.contains("Mar 05, 2025") && shown.contains("Demo Player"));
        declined.findViewById(R.id.tv_negative).performClick();
        started(declined, ActivityLanding.class);

        // A second screen built from the same intent takes the accept path.
        ActivityInvitationProcessing screen = open(ActivityInvitationProcessing.class, invitation);
        screen.findViewById(R.id.tv_positive).performClick();
        open(ActivityDashboard.class, started(screen, ActivityDashboard.class));
        assertTrue(Session.isInvitedUser(app));
        // Accepting marks an invited user with the server's recorded date and this device's id,
        // while Session.check stays false because no full sign-in happens.
        assertEquals(server.invitations().get(0).getString("date"), Session.getInviteDate(app));
        assertEquals(com.support.common.Common.getManualDeviceId(), server.invitations().get(0).getString("device_id"));
        assertFalse(Session.check(app));
    }

    @Test
    public void unknownInvitationShowsServerMessage() {
        // The extras carry the code, date and name directly; the code is unknown to the server.
        Intent invitation = new Intent().putExtra(Config.EXTRA_1, "NOPE").putExtra(Config.EXTRA_2, "Mar 05, 2025").putExtra(Config.EXTRA_3, "x");
        ActivityInvitationProcessing screen = open(ActivityInvitationProcessing.class, invitation);
        screen.findViewById(R.id.tv_positive).performClick();
        // The refusal arrives asynchronously, so the test waits for any toast before reading it.
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("This invitation is not valid.", ShadowToast.getTextOfLatestToast());
        assertFalse(Session.isInvitedUser(app));
    }

    @Test
    public void fingerprintLockOpensOnResumeAndUnlockDoesNotRelock() {
        // Turns the lock on with a lock time of 300 and a reader with hardware and one enrolled
        // print, so authentication can succeed.
        Session.setFingerprintLock(app, true);
        Session.setFingerprintLockTime(app, 300);
        FingerprintManager fingerprints = (FingerprintManager) app.getSystemService(Application.FINGERPRINT_SERVICE);
        ShadowFingerprintManager reader = Shadow.extract(fingerprints);
        reader.setIsHardwareDetected(true);
        reader.setDefaultFingerprints(1);

        TestSupport.aloneInTask(ActivityForgotPassword.class);
        // The forgot-password screen serves as an ordinary activity; on its first resume it asks
        // for the lock screen for a result.
        ActivityController<ActivityForgotPassword> controller = Robolectric.buildActivity(ActivityForgotPassword.class).setup();
        ActivityForgotPassword screen = controller.get();
        ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(LockScreenActivity.class.getName(), asked.intent.getComponent().getClassName());

        // The paused state stands for being behind the lock screen while the lock screen runs.
        controller.pause();
        ActivityController<LockScreenActivity> lock = Robolectric.buildActivity(LockScreenActivity.class, asked.intent).setup();
        // A successful read finishes the lock screen; its result is then handed back to the locked
        // screen.
        reader.authenticationSucceeds();
        assertTrue(lock.get().isFinishing());
        shadowOf(screen).receiveResult(asked.intent, shadowOf(lock.get()).getResultCode(), shadowOf(lock.get()).getResultIntent());
        lock.pause().stop().destroy();
        // After the unlock result, resuming must not ask for the lock again.
        controller.resume();
        assertNull(shadowOf(screen).getNextStartedActivityForResult());

        // a later return from outside locks again
        controller.pause().resume();
        // A plain pause and resume with no lock result in between asks for the lock again.
        assertEquals(LockScreenActivity.class.getName(), shadowOf(screen).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }
}
