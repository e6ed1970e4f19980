/*
 * Exercises the settings side of the app through its screens: changing the password and the phone
 * number with SMS codes, every row of the settings app, exiting, and a long press on the About
 * version. Each test logs in, reaches the screen by tapping real views and checks the outcome in
 * the server's tables, the local database, the notice and gesture-lock utilities, or Robolectric's
 * record of toasts and started activities. The helpers type text, read the received SMS code from
 * the screen's private field, open the profile, test the latest toast and draw gesture patterns as
 * touch events.
 */
package com.dorlaria.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.dorlaria.AppTestBase;
import com.dorlaria.R;
import com.dorlaria.app.BaseApp;
import com.dorlaria.appshop.AppFeedbackActivity;
import com.dorlaria.beans.gen.MpUsers;
import com.dorlaria.file.FilePathConstants;
import com.dorlaria.sie.activity.LoginUserActivity;
import com.dorlaria.sie.activity.MainActivity;
import com.dorlaria.sie.activity.SIESettingActivity;
import com.dorlaria.utils.GestureLockUtil;
import com.dorlaria.utils.MsgNoticeUtil;
import com.dorlaria.widget.GestureLockView;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsTest extends AppTestBase {

    /**
     * Replaces the text of the view with the id, which must be an EditText.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** The code the server sent by SMS, as the screen received it. */
    private static String code(Activity a) throws Exception {
        // getDeclaredField searches only the runtime class itself, so validateCode must be
        // declared there and not in a superclass. The value is null until a code arrives, which is
        // what the callers wait on.
        Field f = a.getClass().getDeclaredField("validateCode");
        f.setAccessible(true);
        return (String) f.get(a);
    }

    private static MineInfoActivity profile(MainActivity main) {
        // The profile row of tab 4 opens MineInfoActivity, and the next screen must be that class.
        Ui.tab(main, 4, MineFragment.class).getView().findViewById(R.id.lyt_mine).performClick();
        return next(main, MineInfoActivity.class);
    }

    private static boolean toasted(Activity a, int res) {
        // Only the most recent toast counts, so a check right after an action assumes that
        // action's toast was the last one shown.
        return a.getString(res).equals(ShadowToast.getTextOfLatestToast());
    }

    /** Draws the pattern through the dots (0-8, row by row) of the lock view. */
    private static void draw(GestureLockView v, int... dots) {
        // Splits the view into a 3 by 3 grid of equal cells, and each dot d is touched at the
        // centre of column d % 3, row d / 3. For a 300 px wide view the cell is 100, so dot 5 is
        // at (250, 150). The view must already be laid out, or every point lands at 0.
        float cell = v.getWidth() / 3f;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < dots.length; i++) {
            // The first dot starts the stroke with a down event and later dots extend it with move
            // events; the closing up event ends the pattern, and all events share one timestamp.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, cell * (dots[i] % 3) + cell / 2, cell * (dots[i] / 3) + cell / 2, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    @Test
    public void changePasswordAndPhoneWithSmsCodes() throws Exception {
        // The change-password option of the edit menu opens ChangePwdActivity with the phone of
        // user 1001 already filled in.
        MineInfoActivity info = profile(loginAs("zhangsan", "123456"));
        shadowOf(info).clickMenuItem(R.id.item_edit);
        Ui.clickInDialog(info.getString(R.string.change_pwd));
        final ChangePwdActivity pwd = next(info, ChangePwdActivity.class);
        assertEquals("13800000001", ((TextView) pwd.findViewById(R.id.et_phone)).getText().toString());
        // Sending fills validateCode later; appending a digit makes a code that cannot match, and
        // it must be refused with a toast.
        pwd.findViewById(R.id.btn_send).performClick();
        waitFor("code sent", () -> code(pwd) != null);
        type(pwd, R.id.et_validate_code, code(pwd) + "0");
        pwd.findViewById(R.id.btn_next).performClick();
        assertTrue(toasted(pwd, R.string.input_validate_correct_code));
        // The right code reveals the new-password section, and two differing entries are refused
        // before anything is sent.
        type(pwd, R.id.et_validate_code, code(pwd));
        pwd.findViewById(R.id.btn_next).performClick();
        assertEquals(View.VISIBLE, pwd.findViewById(R.id.ll_change_pwd).getVisibility());
        type(pwd, R.id.et_new_pwd, "654321");
        type(pwd, R.id.et_new_pwd_again, "654320");
        pwd.findViewById(R.id.btn_sure).performClick();
        assertTrue(toasted(pwd, R.string.two_input_pwd_no_same));
        // Matching entries save the new password, start the login action, finish the screen and
        // clear the current user, and the server then holds the new password.
        type(pwd, R.id.et_new_pwd_again, "654321");
        pwd.findViewById(R.id.btn_sure).performClick();
        Ui.startedByAction(ActionConstans.ACTION_LOGIN);
        assertTrue(pwd.isFinishing());
        assertEquals("654321", server.state().user(1001).get("password").getAsString());
        assertNull(BaseApp.getInstance().getCurrentUser());

        // Logging in again with the new password proves it took effect; then the change-phone
        // screen is opened from the same menu.
        info = profile(loginAs("zhangsan", "654321"));
        shadowOf(info).clickMenuItem(R.id.item_edit);
        Ui.clickInDialog(info.getString(R.string.modify_phone));
        final ModifyPhoneActivity phone = next(info, ModifyPhoneActivity.class);
        // A number that another user already holds is refused with the server's message before any
        // code is sent.
        type(phone, R.id.et_new_phone, "13800000002");
        phone.findViewById(R.id.btn_send).performClick();
        waitFor("taken phone refused", () -> "该手机号已被使用".equals(ShadowToast.getTextOfLatestToast()));
        // A free number gets a code, and entering it updates the phone both on the server and in
        // the local MpUsers row.
        type(phone, R.id.et_new_phone, "13900000009");
        phone.findViewById(R.id.btn_send).performClick();
        waitFor("code sent", () -> code(phone) != null);
        type(phone, R.id.et_validate_code, code(phone));
        phone.findViewById(R.id.btn_sure).performClick();
        waitFor("phone changed", () -> toasted(phone, R.string.update_phone_success));
        assertEquals("13900000009", server.state().user(1001).get("telNo").getAsString());
        assertEquals("13900000009", ((MpUsers) BaseApp.getDao(MpUsers.class).queryForId(1001L)).telNo);
    }

    @Test
    public void settingsRowsFromTheSettingsApp() throws Exception {
        // Gives the first app-version row a download URL before login, so the QR code on the About
        // screen has a known value to decode later.
        server.state().table("appVersions").get(0).addProperty("appUrl", "http://127.0.0.1/dorlaria.apk");
        MainActivity main = loginAs("zhangsan", "123456");
        // App 2009 opens SIESettingActivity; each row below is tapped on this one screen, and its
        // sub-screen is taken with next.
        SIESettingActivity set = Ui.openApp(main, 2009, SIESettingActivity.class);

        set.findViewById(R.id.reallayout_setting_msg_notice).performClick();
        NewMsgNoticeActivity notice = next(set, NewMsgNoticeActivity.class);
        ((Switch) notice.findViewById(R.id.switch_newmsgnotice_voice)).setChecked(false);
        ((Switch) notice.findViewById(R.id.switch_newmsgnotice_newmsg_notice)).setChecked(false);
        // Turning off new-message notices hides the voice row, and both switches write their
        // values straight into MsgNoticeUtil.
        assertEquals(View.GONE, notice.findViewById(R.id.reallayout_newmsgnotice_voice).getVisibility());
        assertFalse(MsgNoticeUtil.getInstance().isVoice());
        assertFalse(MsgNoticeUtil.getInstance().isNewMsgNotice());

        set.findViewById(R.id.reallayout_setting_msg_bannotice).performClick();
        BanNoticeActivity ban = next(set, BanNoticeActivity.class);
        ban.findViewById(R.id.reallayout_bannotice_title).performClick();
        // Picks the second entry of the ban-notice options; MsgNoticeUtil then stores the status
        // "I" and the info row becomes visible.
        Ui.clickInDialog(ban.getResources().getStringArray(R.array.setting_bannotice)[1]);
        assertEquals("I", MsgNoticeUtil.getInstance().getStatusBanNotice());
        assertEquals(View.VISIBLE, ban.findViewById(R.id.reallayout_bannotice_info).getVisibility());

        set.findViewById(R.id.reallayout_setting_search_allow).performClick();
        final SearchAllowActivity allow = next(set, SearchAllowActivity.class);
        final Switch tel = (Switch) allow.findViewById(R.id.switch_serachallow_tel);
        // The test reads the switch only after loadInd reaches 3, which the label treats as the
        // preferences having loaded; phone search starts allowed.
        waitFor("preferences loaded", () -> allow.loadInd == 3);
        assertTrue(tel.isChecked());
        // The tap goes to the mask image over the switch, not to the switch itself; the server
        // must then hold "N" for the SEARCH_BY_TEL_NO preference of user 1001.
        allow.findViewById(R.id.iv_mask_allow_tel).performClick();
        waitFor("phone search refused", () -> !tel.isChecked());
        JsonObject pref = null;
        // Scans every preference row and keeps the last one that matches the key and the user.
        for (JsonObject p : server.state().table("userPreferences")) {
            if ("SEARCH_BY_TEL_NO".equals(p.get("preferencesKey").getAsString()) && p.get("userId").getAsLong() == 1001) {
                pref = p;
            }
        }
        assertEquals("N", pref.get("preferencesValue").getAsString());

        set.findViewById(R.id.reallayout_setting_gesture_password).performClick();
        GestureActivity gesture = next(set, GestureActivity.class);
        Switch lock = (Switch) gesture.findViewById(R.id.switch_gesture_lock);
        // Checking the switch starts GestureLockEditActivity for a result; the intent is peeked
        // rather than taken, so the result can be handed back to GestureActivity later.
        lock.setChecked(true);
        Intent asked = shadowOf(gesture).peekNextStartedActivityForResult().intent;
        GestureLockEditActivity edit = next(gesture, GestureLockEditActivity.class);
        GestureLockView view = (GestureLockView) edit.findViewById(R.id.lockview_gesture);
        // Three dots are too few, so the hint shows the minimum of 4.
        draw(view, 0, 1, 2);
        assertEquals(String.format(edit.getString(R.string.setting_gesturelock_draw_fail_less), 4),
                ((TextView) edit.findViewById(R.id.txt_gesture_lock)).getText().toString());
        // After the pattern is drawn, a different one (dot 4 instead of 5) leaves the screen open;
        // drawing the first pattern again finishes it.
        draw(view, 0, 1, 2, 5);
        draw(view, 0, 1, 2, 4);
        assertFalse(edit.isFinishing());
        draw(view, 0, 1, 2, 5);
        assertTrue(edit.isFinishing());
        // Delivers the edit screen's result code to GestureActivity, after which the switch stays
        // on and the lock is stored for the account. Dots 0, 1, 2, 5 are saved as "1236", each
        // index plus one.
        shadowOf(gesture).receiveResult(asked, shadowOf(edit).getResultCode(), null);
        assertTrue(lock.isChecked());
        assertTrue(GestureLockUtil.getInstance().isLocked("zhangsan"));
        assertEquals("1236", GestureLockUtil.getInstance().getLockPwd("zhangsan"));

        // A file placed in the image cache must be gone after the clear-cache confirmation,
        // followed by the finish toast.
        File cached = new File(FilePathConstants.APP_IMAGE_CACHE_PATH, "a.jpg");
        cached.getParentFile().mkdirs();
        assertTrue(cached.createNewFile());
        set.findViewById(R.id.reallayout_setting_clear_cache).performClick();
        Ui.clickInDialog(set.getString(R.string.dialog_sure));
        assertFalse(cached.exists());
        assertTrue(toasted(set, R.string.dialog_clear_cache_clean_finish));

        // About draws a QR code of the download URL set at the start, and Ui.qr decodes it from
        // the drawable's pixels.
        set.findViewById(R.id.reallayout_setting_about).performClick();
        final AboutActivity about = next(set, AboutActivity.class);
        final ImageView qr = (ImageView) about.findViewById(R.id.img_about_qrcode);
        waitFor("download code", () -> qr.getDrawable() != null);
        assertEquals("http://127.0.0.1/dorlaria.apk", Ui.qr(qr));

        set.findViewById(R.id.reallayout_setting_feedback).performClick();
        // The feedback row opens AppFeedbackActivity with appId 1; the default of 0 would mean the
        // extra was missing.
        assertEquals(1L, next(set, AppFeedbackActivity.class).getIntent().getLongExtra("appId", 0));

        // The exit row's dialog offers logout, and after confirmation the login screen follows,
        // the current user is cleared and the settings screen closes.
        set.findViewById(R.id.text_setting_exit).performClick();
        Ui.clickInDialog(set.getString(R.string.dialog_setting_logout));
        Ui.clickInDialog(set.getString(R.string.dialog_sure));
        next(set, LoginUserActivity.class);
        assertNull(BaseApp.getInstance().getCurrentUser());
        assertTrue(set.isFinishing());
    }

    /**
     * The exit option, whose label contains the app's name, followed by confirmation must finish
     * both the settings screen and the main screen.
     */
    @Test
    public void exitEndsEveryScreen() throws Exception {
        MainActivity main = loginAs("zhangsan", "123456");
        SIESettingActivity set = Ui.openApp(main, 2009, SIESettingActivity.class);
        set.findViewById(R.id.text_setting_exit).performClick();
        Ui.clickInDialog(String.format(set.getString(R.string.dialog_setting_exit), set.getString(R.string.app_name)));
        Ui.clickInDialog(set.getString(R.string.dialog_sure));
        assertTrue(set.isFinishing());
        assertTrue(main.isFinishing());
    }

    @Test
    public void longPressOnTheVersionWithoutTheSignatureAppKeepsAboutOpen() throws Exception {
        SIESettingActivity set = Ui.openApp(loginAs("zhangsan", "123456"), 2009, SIESettingActivity.class);
        set.findViewById(R.id.reallayout_setting_about).performClick();
        AboutActivity about = next(set, AboutActivity.class);
        // As on a device: starting an activity that no installed app has throws.
        shadowOf(about.getApplication()).checkActivities(true);
        // The long press on the version label starts an activity that nothing here resolves; the
        // test passes only if About stays open after that start fails.
        about.findViewById(R.id.tv_about_version).performLongClick();
        assertFalse(about.isFinishing());
    }
}
