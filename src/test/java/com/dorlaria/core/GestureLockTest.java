/*
 * Checks the gesture lock for zhangsan. login types credentials into a real LoginActivity and
 * follows on to MainActivity, whose first start shows an offer dialog. offeredSetting accepts the
 * offer and waits until the lock view has a width, because drawing needs a laid-out view. Drawing
 * a pattern twice saves the lock. After the process is reported cached and the main activity is
 * stopped and restarted, the unlock screen must reject another pattern and accept the saved one. A
 * second test requires a three-point pattern and a differing confirmation to leave the lock unset.
 */
package com.dorlaria.core;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dorlaria.R;
import com.dorlaria.mine.GestureLockEditActivity;
import com.dorlaria.mine.GestureUnLockActivity;
import com.dorlaria.sie.activity.LoginActivity;
import com.dorlaria.sie.activity.MainActivity;
import com.dorlaria.utils.GestureLockUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GestureLockTest extends CoreTestBase {

    /**
     * Returns the controller rather than the activity, so the test can drive pause, stop, restart
     * and resume on it later.
     */
    private static ActivityController<MainActivity> login() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_login_account)).setText("zhangsan");
        ((EditText) login.findViewById(R.id.et_login_pwd)).setText("123456");
        login.findViewById(R.id.btn_login_login).performClick();
        return Screens.open(login, MainActivity.class);
    }

    /** The first login offers to set a gesture lock; its confirm button opens the setting screen. */
    private static GestureLockEditActivity offeredSetting(MainActivity main) {
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.dialog_gesture_setting_title),
                ((TextView) offer.findViewById(R.id.public_dialog_title)).getText().toString());
        offer.findViewById(R.id.public_dialog_left_bt).performClick();
        GestureLockEditActivity edit = next(main, GestureLockEditActivity.class);
        waitFor("lock view laid out", () -> edit.findViewById(R.id.lockview_gesture).getWidth() > 0);
        return edit;
    }

    @Test
    public void patternSetLeaveAndComeBackUnlocksOnlyWithIt() {
        ActivityController<MainActivity> mainCtl = login();
        MainActivity main = mainCtl.get();
        GestureLockEditActivity edit = offeredSetting(main);
        View lock = edit.findViewById(R.id.lockview_gesture);
        // The same pattern drawn twice must finish the edit screen with RESULT_OK and lock
        // zhangsan.
        Screens.draw(lock, 1, 2, 3, 6);
        Screens.draw(lock, 1, 2, 3, 6);
        assertTrue(edit.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        assertTrue(GestureLockUtil.getInstance().isLocked("zhangsan"));

        // The app goes to the background and comes back: the unlock screen asks for the pattern.
        ActivityManager.RunningAppProcessInfo away = new ActivityManager.RunningAppProcessInfo(main.getPackageName(), 1, null);
        away.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) main.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(away));
        mainCtl.pause().stop();
        mainCtl.restart().resume();
        GestureUnLockActivity unlock = next(main, GestureUnLockActivity.class);
        View unlockView = unlock.findViewById(R.id.lockview_gesture_unlock);
        waitFor("unlock view laid out", () -> unlockView.getWidth() > 0);
        // A different pattern keeps the unlock screen open with the failure tip; only the saved
        // pattern finishes it with RESULT_OK.
        Screens.draw(unlockView, 1, 4, 7, 8);
        assertFalse(unlock.isFinishing());
        assertEquals(unlock.getString(R.string.setting_gestureunlock_fail),
                ((TextView) unlock.findViewById(R.id.text_gesture_unlock_tip)).getText().toString());
        Screens.draw(unlockView, 1, 2, 3, 6);
        assertTrue(unlock.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(unlock).getResultCode());
    }

    @Test
    public void settingRefusesAShortPatternAndAMismatchedConfirmation() {
        GestureLockEditActivity edit = offeredSetting(login().get());
        View lock = edit.findViewById(R.id.lockview_gesture);
        TextView tip = edit.findViewById(R.id.txt_gesture_lock);
        // Three points are below the minimum of 4 that the tip is formatted with.
        Screens.draw(lock, 1, 2, 3);
        assertEquals(String.format(edit.getString(R.string.setting_gesturelock_draw_fail_less), 4), tip.getText().toString());
        // The four-point draw is taken as the first entry, and the five-point draw does not match
        // it, so the mismatch tip shows and no lock is stored.
        Screens.draw(lock, 1, 2, 3, 6);
        Screens.draw(lock, 1, 2, 3, 6, 9);
        assertEquals(edit.getString(R.string.setting_gesturelock_draw_again_fail), tip.getText().toString());
        assertFalse(edit.isFinishing());
        assertFalse(GestureLockUtil.getInstance().isLocked("zhangsan"));
    }
}
