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
    /** The screens the tests showed; waitFor destroys those that finish, as the system would. */
    private static final java.util.List<org.robolectric.android.controller.ActivityController<?>> shown = new java.util.ArrayList<>();
    protected MpServer server;

    /**
     * Robolectric keeps static fields from test to test but drops the main looper's messages at the end of each:
     * each test starts, as a new process would, with a new default EventBus, no cached VPIMClient, app launcher, push dispatcher
     * or ORMLite helper (which would still point at the previous test's database).
     */
    @Before
    public void freshProcessState() throws Exception {
        java.lang.reflect.Field bus = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        com.dorlaria.chat.manager.VPIMClient.getInstance().clear();
        java.lang.reflect.Field dispatcher = com.dorlaria.msg.PushMessageDispatcher.class.getDeclaredField("instance");
        dispatcher.setAccessible(true);
        dispatcher.set(null, null);
        java.lang.reflect.Field launcher = com.dorlaria.appshop.AppLauncher.class.getDeclaredField("instance");
        launcher.setAccessible(true);
        launcher.set(null, null);
        com.j256.ormlite.android.apptools.OpenHelperManager.setHelper(null);
        shown.clear();
    }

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

    /** Ends what the app left running, so that no late answer of this test is delivered into the next one. */
    @After
    public void stopServer() {
        // cancelled requests deliver nothing, not even an answer that is already on its way
        com.dorlaria.app.BaseApp.getInstance().getHttpManager().cancelAll(request -> true);
        com.dorlaria.app.BaseApp.getInstance().getHttpManager().stop();
        com.igexin.sdk.PushManager.getInstance().stopService(RuntimeEnvironment.getApplication());
        server.stop();
    }

    /** Logs in through the login screen, as a user does after the first start, and gives the main screen. */
    public static com.dorlaria.sie.activity.MainActivity loginAs(String account, String password) {
        com.dorlaria.sie.activity.LoginActivity login = show(Robolectric.buildActivity(com.dorlaria.sie.activity.LoginActivity.class));
        ((android.widget.EditText) login.findViewById(com.dorlaria.R.id.et_login_account)).setText(account);
        ((android.widget.EditText) login.findViewById(com.dorlaria.R.id.et_login_pwd)).setText(password);
        login.findViewById(com.dorlaria.R.id.btn_login_login).performClick();
        return next(login, com.dorlaria.sie.activity.MainActivity.class);
    }

    /** The first shown TextView under v whose text is exactly the text, or null. */
    public static android.widget.TextView findText(android.view.View v, String text) {
        if (v instanceof android.widget.TextView && v.isShown() && text.contentEquals(((android.widget.TextView) v).getText())) {
            return (android.widget.TextView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                android.widget.TextView t = findText(((android.view.ViewGroup) v).getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** Runs the main looper (and its delayed tasks) until the condition holds, for at most 30 s. */
    public static void waitFor(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 30000;
        long last = System.currentTimeMillis();
        try {
            while (System.currentTimeMillis() < end) {
                // the app's clock runs about as fast as the real one, so its timers keep their pace with the server
                long now = System.currentTimeMillis();
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(Math.max(10, now - last)));
                last = now;
                destroyFinished();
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

    /** Waits until an activity of the class is started (explicitly or by an action that resolves to it), then creates and shows it. */
    public static <T extends Activity> T next(final Activity from, final Class<T> cls) {
        final Application app = RuntimeEnvironment.getApplication();
        final Intent[] found = new Intent[1];
        waitFor(cls.getSimpleName() + " started", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Intent it;
                while ((it = shadowOf(app).getNextStartedActivity()) != null) {
                    android.content.pm.ResolveInfo ri = it.getComponent() == null ? app.getPackageManager().resolveActivity(it, 0) : null;
                    String name = ri != null ? ri.activityInfo.name : it.getComponent() != null ? it.getComponent().getClassName() : null;
                    if (cls.getName().equals(name)) {
                        found[0] = it;
                    }
                }
                return found[0] != null;
            }
        });
        return show(Robolectric.buildActivity(cls, found[0]));
    }

    private static void destroyFinished() {
        for (org.robolectric.android.controller.ActivityController<?> c : new java.util.ArrayList<>(shown)) {
            if (c.get().isFinishing() && !c.get().isDestroyed()) {
                shown.remove(c);
                c.pause().stop().destroy();
            }
        }
    }

    private static <T extends Activity> T show(org.robolectric.android.controller.ActivityController<T> controller) {
        destroyFinished();
        shown.add(controller);
        return controller.setup().get();
    }
}
