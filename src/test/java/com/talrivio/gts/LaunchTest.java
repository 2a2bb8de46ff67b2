/*
 * Robolectric test of a cold start. It resolves the launcher intent from the merged manifest and
 * checks that it names the splash. It runs the splash with virtual time advanced, then builds
 * whatever activity the splash started. Finally it checks that the landing screen's guest, sign-in
 * and sign-up buttons are visible and that the guest button has its label.
 */
package com.talrivio.gts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import com.talrivio.gts.main.ActivityLanding;
import com.talrivio.gts.main.ActivitySplash;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launcherOpensLandingWithItsButtons() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(ActivitySplash.class.getName(), launch.getComponent().getClassName());
        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class, launch).setup().get();
        // Advances the main looper's virtual clock by two seconds, so a start the splash posts
        // with a delay has run before the next started activity is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(ActivityLanding.class.getName(), next.getComponent().getClassName());
        // Landing is built from the exact intent the splash fired, with ActivityManager reporting
        // it as the only activity in its task, as after a real launch.
        TestSupport.aloneInTask(ActivityLanding.class);
        ActivityLanding landing = Robolectric.buildActivity(ActivityLanding.class, next).setup().get();

        Button guest = landing.findViewById(R.id.bt_guest);
        Button signIn = landing.findViewById(R.id.btn_SignIn);
        Button signUp = landing.findViewById(R.id.btn_SignUp);
        assertTrue(guest.getVisibility() == View.VISIBLE && signIn.isShown() && signUp.isShown());
        assertEquals(landing.getString(R.string.continue_as_guest), guest.getText().toString());
    }
}
