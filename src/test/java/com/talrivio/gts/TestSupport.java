package com.talrivio.gts;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;

import com.talrivio.gts.base.BaseActivity;
import com.talrivio.gts.model.SessionModel;
import com.talrivio.gts.operation.Session;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * What the job tests share: the stand-in server, started once in-process on a free port with
 * Config pointed at it (before Config loads), and a bounded wait for answers on the main looper.
 */
public final class TestSupport {

    public static final StubServer SERVER = StubServer.start(0);

    static {
        System.setProperty("gts.server", SERVER.baseUrl());
    }

    private TestSupport() {
    }

    /** A new start: the server's data reloaded, no login, no lock, nothing kept from a test before. */
    public static void fresh() {
        SERVER.reset();
        Session.clear(RuntimeEnvironment.getApplication());
        BaseActivity.isLockableOnResume = true;
        BaseActivity.isLockScreenAlreadyOpened = false;
    }

    /** Keeps the server's pre-made user (demo, id 1) as a remembered login, as sign-in does. */
    public static SessionModel signInDemo() {
        SessionModel user = new SessionModel();
        user.setId(1);
        user.setUsername("demo");
        user.setPassword("Demo1234!");
        user.setName("Demo Player");
        user.setEmail("demo@example.com");
        Session.save(RuntimeEnvironment.getApplication(), true, user);
        return user;
    }

    /** Asks the stand-in server directly, as another device would: POST api/<call>, its JSON answer. */
    public static JSONObject post(String call, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(SERVER.baseUrl() + "api/" + call).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    /** Runs the main looper until the condition holds; fails after 15 s. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Tells ActivityManager that the task holds just this screen, as the launcher leaves it. */
    public static void aloneInTask(Class<? extends Activity> screen) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.numActivities = 1;
        task.topActivity = new ComponentName(RuntimeEnvironment.getApplication(), screen);
        ActivityManager manager = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(manager).setTasks(Collections.singletonList(task));
    }
}
