/*
 * Robolectric tests of the profile and settings screen and the screens it opens, run against
 * TestSupport.SERVER over real HTTP. Each test starts from TestSupport.fresh(), usually keeps the
 * demo user as a remembered login, and may seed server data through post or recordPurchase before
 * building the activity. waitFor then pumps the main looper until the asynchronous answer has
 * landed. Checks compare the widgets, the values Session stores and the server's own records, read
 * back through SERVER or a separate sign_in call. The dialog helpers always read the most recently
 * shown dialog, so each step relies on the dialog it wants being on top.
 */
package com.talrivio.gts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talrivio.gts.main.ActivityDashboard;
import com.talrivio.gts.main.ActivityLanding;
import com.talrivio.gts.main.ActivityProfile;
import com.talrivio.gts.main.FavoriteTracksActivity;
import com.talrivio.gts.main.FragmentTipSheet;
import com.talrivio.gts.model.FavoriteModel;
import com.talrivio.gts.model.SessionModel;
import com.talrivio.gts.model.TrackModel;
import com.talrivio.gts.operation.Session;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.URL;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /**
     * The same Context that Session reads and writes, so values the screen stores can be checked
     * directly.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Without this, a login, a lock flag or a server record left by an earlier test would
        // change what the next screen shows.
        TestSupport.fresh();
    }

    /**
     * The date offset days from today as eight digits, year then month then day; day(-3) is three
     * days ago and day(0) is today, so purchase and invite dates stay relative to the real clock.
     */
    private static String day(int offset) {
        return LocalDate.now().plusDays(offset).format(DateTimeFormatter.BASIC_ISO_DATE);
    }

    /** A call to the stand-in server as another device would make it. */
    private static boolean signsIn(String password) throws Exception {
        // Goes straight to the server and bypasses the app and its Session, so a true status shows
        // which password the server holds now.
        return TestSupport.post("sign_in", new JSONObject().put("username", "demo").put("password", password).put("version", "1.0").toString())
                .getBoolean("status");
    }

    private static JSONObject demoOnServer() {
        // The server's first user record, the demo user with id 1 that signInDemo keeps; tests
        // read its fields to see what the app sent.
        return TestSupport.SERVER.users().get(0);
    }

    private ActivityProfile build() {
        // ActivityManager reports the profile as the only activity in its task, as after a direct
        // launch.
        TestSupport.aloneInTask(ActivityProfile.class);
        return Robolectric.buildActivity(ActivityProfile.class).setup().get();
    }

    /** The profile opened signed in, with the settings answered. */
    private ActivityProfile openProfile() {
        ActivityProfile profile = build();
        // A non-null payment history adapter is taken as the sign that the settings answer has
        // been applied; waitFor fails after 15 s if it never appears.
        RecyclerView list = profile.findViewById(R.id.settings_lvPaymentHistory);
        TestSupport.waitFor(() -> list.getAdapter() != null);
        return profile;
    }

    private static Dialog latest() {
        // Null when no dialog has been shown since the last reset, which the guest test checks
        // with assertNull.
        return ShadowDialog.getLatestDialog();
    }

    private static String message(Dialog dialog) {
        // Reads the platform message TextView, where an AlertDialog puts its message text.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** Presses a button of the latest AlertDialog (the question the screen asked). */
    private static void answer(int which) {
        ((AlertDialog) latest()).getButton(which).performClick();
        // Idles the looper so work posted by the click handler, such as starting an activity or a
        // request, runs before the caller checks anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the message dialog that shows the server's answer. */
    private static String shownMessage() {
        // Accepts only a shown AlertDialog that has a message view, so a custom dialog still on
        // top, such as the password form, is not mistaken for the server's answer.
        TestSupport.waitFor(() -> latest() instanceof AlertDialog && latest().isShowing()
                && latest().findViewById(android.R.id.message) != null);
        return message(latest());
    }

    private static boolean keepsScreenOn(Activity a) {
        // Tests the window's flags, so the result reflects what the activity set on its own
        // window.
        return (a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
    }

    @Test
    public void settingsShowUserPurchasesAndSwitches() throws Exception {
        TestSupport.signInDemo();
        // Two purchases for user 1, one three days old and one from today; the list is expected to
        // show the newest first.
        TestSupport.SERVER.recordPurchase(1, "pro", day(-3), "4.99");
        TestSupport.SERVER.recordPurchase(1, "bestbet", day(0), "1.99");
        // Location sort is turned on at the server beforehand, so the checked switch and the
        // Session value can only come from the settings answer.
        TestSupport.post("enable_location_sort", "{\"user_id\":1,\"location_sort\":true}");
        ActivityProfile profile = openProfile();

        // The username is shown upper-cased, while the name and image from the server's answer end
        // up in Session.
        assertEquals("DEMO", ((TextView) profile.findViewById(R.id.settings_txtUsername_Main)).getText().toString());
        assertEquals("Demo Player", Session.getDetails(app).getName());
        assertEquals(demoOnServer().getString("image"), Session.getDetails(app).getImage());
        assertTrue(((SwitchCompat) profile.findViewById(R.id.swh_location_sort)).isChecked());
        assertTrue(Session.isLocationSort(app));
        RecyclerView list = profile.findViewById(R.id.settings_lvPaymentHistory);
        assertEquals(2, list.getAdapter().getItemCount());
        // Row 0 is today's 1.99 purchase and row 1 the older 4.99 one; only the newer row offers a
        // refund.
        View newest = list.getChildAt(0), older = list.getChildAt(1);
        assertEquals("$1.99", ((TextView) newest.findViewById(R.id.txtAmount)).getText().toString());
        assertEquals(View.VISIBLE, newest.findViewById(R.id.txtRefund).getVisibility());
        assertEquals("$4.99", ((TextView) older.findViewById(R.id.txtAmount)).getText().toString());
        assertEquals(View.GONE, older.findViewById(R.id.txtRefund).getVisibility());
    }

    @Test
    public void guestAndInviteeGetTheReducedScreenWithoutAServerCall() {
        // Runs the same checks first as a guest, then as an invitee, using an invite dated today
        // and no signed-in user.
        for (boolean invited : new boolean[]{false, true}) {
            if (invited) Session.setInvitedUser(app, "CODE1", day(0), "Demo Player");
            ActivityProfile profile = build();
            // Only idles and does not wait for a list, since no settings request is expected;
            // assertNull(latest()) below confirms that no error dialog appeared.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(app.getString(invited ? R.string.invitee : R.string.Guest),
                    ((TextView) profile.findViewById(R.id.settings_txtUsername_Main)).getText().toString());
            assertEquals(View.GONE, profile.findViewById(R.id.iv_edit).getVisibility());
            assertEquals(View.GONE, profile.findViewById(R.id.settings_txtPassword).getVisibility());
            assertFalse(profile.findViewById(R.id.swh_newsLetter).isEnabled());
            assertFalse(profile.findViewById(R.id.btn_Favourite_Tracks).isEnabled());
            assertNull(latest());
            if (invited) {
                // Signing the invitee out clears the invite, finishes the profile and starts the
                // landing screen.
                profile.findViewById(R.id.settings_btnSignOut).performClick();
                answer(DialogInterface.BUTTON_POSITIVE);
                assertTrue(profile.isFinishing() && !Session.isInvitedUser(app));
                assertEquals(ActivityLanding.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
            }
        }
    }

    private Dialog passwordDialog(ActivityProfile profile, String old, String new1, String new2) {
        // Opens the change-password form from the password row and submits it with the three given
        // fields; each caller checks its own outcome.
        profile.findViewById(R.id.settings_txtPassword).performClick();
        Dialog dialog = latest();
        ((EditText) dialog.findViewById(R.id.changePassword_txtOldPassword)).setText(old);
        ((EditText) dialog.findViewById(R.id.changePassword_txtNewPassword1)).setText(new1);
        ((EditText) dialog.findViewById(R.id.changePassword_txtNewPassword2)).setText(new2);
        dialog.findViewById(R.id.changePassword_btnSubmit).performClick();
        return dialog;
    }

    @Test
    public void changedPasswordIsKeptAndSignsIn() throws Exception {
        TestSupport.signInDemo();
        ActivityProfile profile = openProfile();
        Dialog dialog = passwordDialog(profile, "Demo1234!", "Fresh#2024", "Fresh#2024");
        // Waits for the form to close, which marks an accepted change.
        TestSupport.waitFor(() -> !dialog.isShowing());

        assertEquals("Your password has been changed.", ShadowToast.getTextOfLatestToast());
        // The new password reaches both Session and the server, and the old one no longer signs
        // in.
        assertEquals("Fresh#2024", Session.getDetails(app).getPassword());
        assertTrue(signsIn("Fresh#2024"));
        assertFalse(signsIn("Demo1234!"));
    }

    @Test
    public void passwordChangeRefusals() throws Exception {
        TestSupport.signInDemo();
        ActivityProfile profile = openProfile();

        // A new password such as fresh2024 is refused on the field itself: the field gets an
        // error, and the form stays shown as the latest dialog.
        Dialog weak = passwordDialog(profile, "Demo1234!", "fresh2024", "fresh2024");
        assertNotNull(((EditText) weak.findViewById(R.id.changePassword_txtNewPassword1)).getError());
        assertTrue(weak.isShowing() && latest() == weak);
        weak.dismiss();

        // Mismatched new passwords only show a toast; no other dialog opens over the form.
        Dialog mismatch = passwordDialog(profile, "Demo1234!", "Fresh#2024", "Fresh#2025");
        assertEquals(app.getString(R.string.Password_does_not_match), ShadowToast.getTextOfLatestToast());
        assertTrue(latest() == mismatch);
        mismatch.dismiss();

        // A wrong old password is refused by the server and shown in a message dialog over the
        // open form, and neither Session nor the server password changes.
        Dialog wrongOld = passwordDialog(profile, "Wrong1234!", "Fresh#2024", "Fresh#2024");
        assertEquals("The old password is not correct.", shownMessage());
        assertTrue(wrongOld.isShowing());
        assertEquals("Demo1234!", Session.getDetails(app).getPassword());
        assertTrue(signsIn("Demo1234!"));
    }

    @Test
    public void switchesAreKeptByTheServerAndScreenStaysAwakeEverywhere() throws Exception {
        TestSupport.signInDemo();
        // Newsletter is set on in Session before the screen opens, so the click below is expected
        // to turn it off.
        Session.setNewLetter(app, true);
        ActivityProfile profile = openProfile();

        profile.findViewById(R.id.swh_newsLetter).performClick();
        TestSupport.waitFor(() -> !Session.isNewLetter(app));
        // Each switch click is sent to the server; its record keeps issubscribed and isLock as 0
        // or 1 and location_sort as a boolean.
        assertEquals(0, demoOnServer().getInt("issubscribed"));
        profile.findViewById(R.id.swh_fingerprint_lock).performClick();
        TestSupport.waitFor(() -> Session.isFingerprintLock(app));
        assertEquals(1, demoOnServer().getInt("isLock"));
        profile.findViewById(R.id.swh_location_sort).performClick();
        TestSupport.waitFor(() -> Session.isLocationSort(app));
        assertTrue(demoOnServer().getBoolean("location_sort"));

        // Stay awake is checked only on windows: once on, the profile and a favourites screen
        // opened afterwards both keep the screen on, and a second click clears the flag on both.
        profile.findViewById(R.id.swh_stay_awake).performClick();
        assertTrue(keepsScreenOn(profile));
        // The favourites screen is opened with an empty track list just to inspect its window.
        Intent list = new Intent(app, FavoriteTracksActivity.class).putExtra("data", new ArrayList<>());
        assertTrue(keepsScreenOn(Robolectric.buildActivity(FavoriteTracksActivity.class, list).setup().get()));
        profile.findViewById(R.id.swh_stay_awake).performClick();
        assertFalse(keepsScreenOn(profile));
        assertFalse(keepsScreenOn(Robolectric.buildActivity(FavoriteTracksActivity.class, list).setup().get()));
    }

    @Test
    public void refusedSwitchChangeGoesBack() {
        // Id 99 has no record on the server, so every call made for this user is refused with User
        // not found, starting with the settings load.
        SessionModel unknown = new SessionModel();
        unknown.setId(99);
        unknown.setUsername("gone");
        Session.save(app, true, unknown);
        ActivityProfile profile = build();
        assertEquals("User not found.", shownMessage());
        latest().dismiss();

        // After each refused switch click, the server's message is shown and the switch goes back
        // to unchecked, leaving all three Session values off.
        for (int id : new int[]{R.id.swh_newsLetter, R.id.swh_fingerprint_lock, R.id.swh_location_sort}) {
            SwitchCompat swh = profile.findViewById(id);
            swh.performClick();
            assertEquals("User not found.", shownMessage());
            latest().dismiss();
            assertFalse(swh.isChecked());
        }
        assertFalse(Session.isNewLetter(app) || Session.isFingerprintLock(app) || Session.isLocationSort(app));
    }

    @Test
    public void pickedCroppedPictureIsUploaded() throws Exception {
        TestSupport.signInDemo();
        // Grants media read permission, so choosing the gallery leads straight to the picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        ActivityProfile profile = openProfile();
        profile.findViewById(R.id.iv_edit).performClick();
        // The negative button of the source question leads to an ACTION_PICK intent, checked next.
        answer(DialogInterface.BUTTON_NEGATIVE);
        ShadowActivity.IntentForResult pick = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());

        // A 60x40 blue PNG written to the cache stands as the picked image; its file URI is
        // returned to the profile, which then starts the cropper.
        File photo = new File(app.getCacheDir(), "photo.png");
        Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (OutputStream os = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        shadowOf(profile).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        ShadowActivity.IntentForResult crop = shadowOf(profile).getNextStartedActivityForResult();
        // Runs the crop screen with the profile's intent, presses its crop button and feeds its
        // result back to the profile as the system would.
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        cropper.findViewById(android.R.id.button1).performClick();
        shadowOf(profile).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        // Confirms the upload; the new image URL appears in Session once the server answers.
        answer(DialogInterface.BUTTON_POSITIVE);
        TestSupport.waitFor(() -> !Session.getDetails(app).getImage().isEmpty());

        String image = demoOnServer().getString("image");
        assertTrue(image.startsWith(TestSupport.SERVER.baseUrl() + "uploads/"));
        assertEquals(image, Session.getDetails(app).getImage());
        BufferedImage kept = ImageIO.read(new URL(image));
        // The 60x40 input comes back square, so what was uploaded is the cropped image and not the
        // raw pick.
        assertEquals(kept.getWidth(), kept.getHeight());
        // The Fresco controller's description holds the URL, showing that the view now loads the
        // uploaded image.
        assertTrue(((SimpleDraweeView) profile.findViewById(R.id.sdvProfile)).getController().toString().contains(image));
    }

    @Test
    public void personalDataIsSentAndAccountRemoved() throws Exception {
        TestSupport.signInDemo();
        ActivityProfile profile = openProfile();
        // Each action first asks for confirmation; the server's answer, naming the demo email,
        // then appears in a message dialog.
        profile.findViewById(R.id.tv_send_personal_data).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Your personal information has been sent to demo@example.com.", shownMessage());
        latest().dismiss();

        profile.findViewById(R.id.tv_remove_account_and_personal_data).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Your account has been deleted.", shownMessage());
        // After deletion, the demo password no longer signs in at the server.
        assertFalse(signsIn("Demo1234!"));
    }

    /** The intent as the other screen gets it on a device: its extras copied through a Parcel. */
    private static Intent delivered(Intent intent) {
        // The extras are written into a Parcel and read back, so the receiving screen gets new
        // objects rather than the sender's.
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        // Rewinds to the start; without it the read would begin after the written data.
        parcel.setDataPosition(0);
        return Intent.CREATOR.createFromParcel(parcel);
    }

    /** Opens Favorite Tracks from the profile's button. */
    private static FavoriteTracksActivity openFavourites(ActivityProfile profile) {
        profile.findViewById(R.id.btn_Favourite_Tracks).performClick();
        // The profile's started intent is passed through a Parcel first, so the favourites screen
        // is built as it would be on a device.
        return Robolectric.buildActivity(FavoriteTracksActivity.class,
                delivered(shadowOf(profile).getNextStartedActivity())).setup().get();
    }

    /** The rows' ticks, in the list's order. */
    private static ArrayList<Boolean> ticks(ListView list) {
        ArrayList<Boolean> ticks = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built fresh through getView with no recycled view, so the ticks come
            // from the adapter's data rather than from rows laid out on screen.
            ticks.add(((CheckBox) list.getAdapter().getView(i, null, list).findViewById(R.id.cb_selection)).isChecked());
        }
        return ticks;
    }

    @Test
    public void favouriteTracksListTheSettingsFavouritesAndSaveTheTicks() throws Exception {
        TestSupport.signInDemo();
        // Marks track 3 as a favourite for user 1 at the server before the profile loads, so
        // exactly one row should be ticked.
        TestSupport.post("track_fav", "{\"user_id\":\"1\",\"track_id\":3,\"is_fav\":true}");
        ActivityProfile profile = openProfile();
        FavoriteTracksActivity screen = openFavourites(profile);
        ListView list = screen.findViewById(R.id.lv_favorite_tracks);
        ArrayList<Boolean> ticks = ticks(list);
        // Eight tracks; the first and last true are both at index 2, so only that row, Silver Lake
        // Raceway, is ticked.
        assertEquals(8, ticks.size());
        assertEquals(2, ticks.indexOf(true));
        assertEquals(2, ticks.lastIndexOf(true));
        assertEquals("Silver Lake Raceway", ((TextView) list.getAdapter().getView(2, null, list).findViewById(R.id.tv_trackName)).getText().toString());

        // tick the first track and leave: it is saved, and the reopened screen shows it
        View row = list.getAdapter().getView(0, null, list);
        ((CheckBox) row.findViewById(R.id.cb_selection)).performClick();
        String name = ((TextView) row.findViewById(R.id.tv_trackName)).getText().toString();
        // Leaving with back saves the ticks; the server then holds tracks 1 and 3 for user 1.
        screen.onBackPressed();
        TestSupport.waitFor(screen::isFinishing);
        assertEquals(java.util.Set.of(1, 3), TestSupport.SERVER.favourites().get(1));
        // Hands the favourites screen's result back to the profile, passed through a Parcel, so
        // the reopened screen shows both ticks.
        shadowOf(profile).receiveResult(shadowOf(profile).getNextStartedActivityForResult().intent,
                shadowOf(screen).getResultCode(), delivered(shadowOf(screen).getResultIntent()));

        assertEquals(java.util.Arrays.asList(true, false, true, false, false, false, false, false),
                ticks(openFavourites(profile).findViewById(R.id.lv_favorite_tracks)));

        // On the dashboard's tip sheet, choosing the favourite-tracks filter lists only the two
        // favourites, with the first ticked track first.
        TestSupport.aloneInTask(ActivityDashboard.class);
        ActivityDashboard dashboard = Robolectric.buildActivity(ActivityDashboard.class).setup().get();
        View page = null;
        for (androidx.fragment.app.Fragment f : dashboard.getSupportFragmentManager().getFragments()) {
            if (f instanceof FragmentTipSheet) page = f.getView();
        }
        ListView sheet = page.findViewById(R.id.tip_sheet_lvRaces);
        TestSupport.waitFor(() -> sheet.getAdapter() != null);
        Object all = sheet.getAdapter();
        page.findViewById(R.id.rb_favorite_tracks).performClick();
        // Waits for a different adapter object, which shows the filter's list has been installed.
        TestSupport.waitFor(() -> sheet.getAdapter() != all);
        assertEquals(2, sheet.getAdapter().getCount());
        assertEquals(name, ((TrackModel) sheet.getAdapter().getItem(0)).getTrack_Name());
    }

    @Test
    public void refusedTickIsShownAndPutBackSoTheUserCanLeave() {
        // Keeps the demo login under id 99, which the server does not know, so saving favourites
        // is refused.
        SessionModel unknown = TestSupport.signInDemo();
        unknown.setId(99);
        Session.save(app, true, unknown);
        FavoriteModel track = new FavoriteModel();
        track.setTrackId(1);
        track.setTrackName("Cedar Ridge");
        // One track is passed directly as the data extra, without going through the profile.
        ArrayList<FavoriteModel> tracks = new ArrayList<>(java.util.List.of(track));
        TestSupport.aloneInTask(ActivityProfile.class);
        FavoriteTracksActivity screen = Robolectric.buildActivity(FavoriteTracksActivity.class,
                new Intent(app, FavoriteTracksActivity.class).putExtra("data", tracks)).setup().get();
        ListView list = screen.findViewById(R.id.lv_favorite_tracks);
        ((CheckBox) list.getAdapter().getView(0, null, list).findViewById(R.id.cb_selection)).performClick();

        // The first back press tries to save, shows the refusal, keeps the screen open and unticks
        // the row; with the tick undone, a second back press finishes the screen.
        screen.onBackPressed();
        assertEquals("Please sign in to keep favourite tracks.", shownMessage());
        assertFalse(screen.isFinishing());
        assertFalse(((FavoriteModel) list.getAdapter().getItem(0)).isFavourite());
        latest().dismiss();
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void refundIsRecordedOnceForItsPurchase() throws Exception {
        TestSupport.signInDemo();
        // recordPurchase returns the server's record, whose payment_id the refund must carry.
        JSONObject purchase = TestSupport.SERVER.recordPurchase(1, "pro", day(0), "4.99");
        ActivityProfile profile = openProfile();
        RecyclerView list = profile.findViewById(R.id.settings_lvPaymentHistory);

        // Row 0 is the only purchase; its refund link opens the refund form.
        list.getChildAt(0).findViewById(R.id.txtRefund).performClick();
        Dialog dialog = latest();
        dialog.findViewById(R.id.dialog_refund_btnSubmit).performClick();
        TestSupport.waitFor(() -> !dialog.isShowing());
        assertEquals("Your refund request has been received. We will reply to demo@example.com.", ShadowToast.getTextOfLatestToast());
        assertEquals(1, TestSupport.SERVER.refunds().size());
        assertEquals(purchase.getString("payment_id"), TestSupport.SERVER.refunds().get(0).getString("payment_id"));

        list.getChildAt(0).findViewById(R.id.txtRefund).performClick();
        Dialog again = latest();
        again.findViewById(R.id.dialog_refund_btnSubmit).performClick();
        // A second request for the same purchase is refused by the server and shown over the
        // still-open form, and no second refund is stored.
        assertEquals("A refund was already requested for this purchase.", shownMessage());
        assertTrue(again.isShowing());
        assertEquals(1, TestSupport.SERVER.refunds().size());
    }

    @Test
    public void signOutClosesDashboardAndOpensLanding() {
        TestSupport.signInDemo();
        // The dashboard is built first so the test can see sign-out finish it as well as the
        // profile.
        TestSupport.aloneInTask(ActivityDashboard.class);
        ActivityDashboard dashboard = Robolectric.buildActivity(ActivityDashboard.class).setup().get();
        ActivityProfile profile = openProfile();
        profile.findViewById(R.id.settings_btnSignOut).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        TestSupport.waitFor(profile::isFinishing);

        // Session.check is false after sign-out, so the remembered login is gone.
        assertFalse(Session.check(app));
        assertEquals(ActivityLanding.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
        TestSupport.waitFor(dashboard::isFinishing);
    }
}
