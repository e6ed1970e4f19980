/*
 * Static view and lifecycle helpers for the core tests. open drains the application's queue of
 * started intents until one names the wanted class, then builds and sets up that activity.
 * withText searches a view tree for a TextView by its exact text. draw maps digits 1 to 9 onto a
 * 3x3 grid and sends touch events through it.
 */
package com.dorlaria.core;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorlaria.AppTestBase;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.robolectric.Shadows.shadowOf;

/** View and lifecycle helpers for the core tests. */
public final class Screens {
    private Screens() {
    }

    /** As AppTestBase.next, but gives the controller, for tests that move the screen through its lifecycle. */
    public static <T extends Activity> ActivityController<T> open(final Activity from, final Class<T> cls) {
        final Application app = RuntimeEnvironment.getApplication();
        // A one-element array, because the lambda can only capture effectively final locals.
        final Intent[] found = new Intent[1];
        AppTestBase.waitFor(cls.getSimpleName() + " started", () -> {
            Intent it;
            // Each poll empties the queue: intents for other classes are taken off it too, and if
            // several match, the last one wins.
            while ((it = shadowOf(app).getNextStartedActivity()) != null) {
                if (it.getComponent() != null && it.getComponent().getClassName().equals(cls.getName())) {
                    found[0] = it;
                }
            }
            return found[0] != null;
        });
        // setup takes the new activity through create, start and resume before the controller is
        // returned.
        return Robolectric.buildActivity(cls, found[0]).setup();
    }

    /** The first view under root that shows exactly this text, or null. */
    public static TextView withText(View root, String text) {
        // Depth-first, parent before children; the full text must match exactly, case included.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Draws a pattern through the points 1-9 of a laid-out 3x3 gesture view. */
    public static void draw(View lockView, int... points) {
        // The cell side is one third of the shorter side, so on a non-square view the grid is a
        // square anchored at the top-left.
        float cell = Math.min(lockView.getWidth(), lockView.getHeight()) / 3f;
        long t = SystemClock.uptimeMillis();
        float x = 0, y = 0;
        for (int i = 0; i < points.length; i++) {
            // For example, point 6 with a 100 px cell gives column (6-1)%3=2, so x=250, and row
            // (6-1)/3=1, so y=150.
            x = cell * ((points[i] - 1) % 3) + cell / 2;
            y = cell * ((points[i] - 1) / 3) + cell / 2;
            // Every event carries the same time t; the first point is a DOWN and each later point
            // a MOVE.
            lockView.dispatchTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // UP is sent where the last point was; with no points it lands at (0,0) with no DOWN
        // before it.
        lockView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
    }
}
