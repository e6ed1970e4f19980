package com.dorlaria.appshop;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorlaria.AppTestBase;
import com.dorlaria.beans.gen.MpAppHisV;
import com.dorlaria.db.DAOUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Steps shared by the app shop tests. */
final class ShopSteps {

    /** Installs a version of a shop app the way the shop's setup button does (AppLauncher: requests 201 and 77). */
    static void install(final long appId, final long appHisId) {
        MpAppHisV app = new MpAppHisV();
        app.appId = appId;
        app.appHisId = appHisId;
        AppLauncher.getInstance().installApp(app);
        AppTestBase.waitFor("app " + appHisId + " installed", () -> DAOUtils.getEntity(MpAppHisV.class, appHisId) != null
                && !AppLauncher.getInstance().hasInstallTask(appId));
    }

    /** Waits until an activity was started with the Intent's action (or class), and gives that Intent. */
    static Intent started(final String actionOrClass) {
        final Application app = RuntimeEnvironment.getApplication();
        final Intent[] found = new Intent[1];
        AppTestBase.waitFor(actionOrClass + " started", () -> {
            Intent it;
            while (found[0] == null && (it = shadowOf(app).getNextStartedActivity()) != null) {
                if (actionOrClass.equals(it.getAction())
                        || it.getComponent() != null && it.getComponent().getClassName().equals(actionOrClass)) {
                    found[0] = it;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Builds and shows the activity that the Intent started (on a copy: the started Intent is kept as it was sent). */
    static <T extends Activity> T open(Intent it, Class<T> cls) {
        return Robolectric.buildActivity(cls, new Intent(it)).setup().get();
    }

    static <T extends Fragment> T fragment(FragmentActivity a, Class<T> cls) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    static <T extends View> List<T> views(View root, Class<T> cls) {
        List<T> out = new ArrayList<>();
        if (cls.isInstance(root)) {
            out.add(cls.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(views(((ViewGroup) root).getChildAt(i), cls));
            }
        }
        return out;
    }

    /** The shown TextView under root with the text, or null. */
    static TextView text(View root, String text) {
        for (TextView t : views(root, TextView.class)) {
            if (t.isShown() && text.contentEquals(t.getText())) {
                return t;
            }
        }
        return null;
    }

    static List<String> texts(View root, int id) {
        List<String> out = new ArrayList<>();
        for (TextView t : views(root, TextView.class)) {
            if (t.getId() == id && t.isShown()) {
                out.add(t.getText().toString());
            }
        }
        return out;
    }

    /** The shown grid cell of the installed app with the name (waits for it). */
    static View cell(final android.support.v7.widget.RecyclerView grid, final String name) {
        final View[] found = new View[1];
        AppTestBase.waitFor(name + " in the grid", () -> {
            TextView t = text(grid, name);
            found[0] = t == null ? null : (View) t.getParent();
            return found[0] != null;
        });
        return found[0];
    }

    private ShopSteps() {
    }
}
