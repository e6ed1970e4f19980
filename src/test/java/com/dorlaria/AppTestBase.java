package com.dorlaria;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.dorlaria.request.UrlConstants;
import com.dorlaria.stub.server.MpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Starts the MP server stand-in on a free port and points the app at it; helpers to wait for the app's work. */
@RunWith(AppTestRunner.class)
public abstract class AppTestBase {
    protected MpServer server;

    @Before
    public void startServer() throws Exception {
        server = new MpServer();
        server.start(0);
        UrlConstants.MP_HOST = server.mpHost();
        UrlConstants.MP_UPLOAD_URL = server.uploadUrl();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.CAMERA,
                android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper (and its delayed tasks) until the condition holds, for at most 15 s. */
    public static void waitFor(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
                if (condition.call()) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(what, e);
        }
        fail("timed out waiting for " + what);
    }

    /** Waits until the given activity starts another one of the class, then creates and shows it. */
    public static <T extends Activity> T next(final Activity from, final Class<T> cls) {
        final Application app = RuntimeEnvironment.getApplication();
        final Intent[] found = new Intent[1];
        waitFor(cls.getSimpleName() + " started", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Intent it;
                while ((it = shadowOf(app).getNextStartedActivity()) != null) {
                    if (it.getComponent() != null && it.getComponent().getClassName().equals(cls.getName())) {
                        found[0] = it;
                    }
                }
                return found[0] != null;
            }
        });
        return Robolectric.buildActivity(cls, found[0]).setup().get();
    }
}
