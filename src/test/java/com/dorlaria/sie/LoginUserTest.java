/*
 * Checks the two ways back in after a logout: the remembered-user screen, which needs only the
 * password, and switching to another account from that screen's sheet, which opens the full login
 * screen for a result. After each login the current user is read from BaseApp. The test therefore
 * confirms who is actually signed in, not just which screen is showing.
 */
package com.dorlaria.sie;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.dorlaria.core.CoreTestBase;
import com.dorlaria.R;
import com.dorlaria.app.BaseApp;
import com.dorlaria.core.Screens;
import com.dorlaria.sie.activity.LoginActivity;
import com.dorlaria.sie.activity.LoginUserActivity;
import com.dorlaria.sie.activity.MainActivity;
import com.dorlaria.sie.activity.WelcomeActivity;
import com.dorlaria.sie.utils.LoginUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginUserTest extends CoreTestBase {

    @Test
    public void lastUserLogsInAgainAndSwitchesAccount() {
        // zhangsan logs in first so that, once the session ends, there is a last account for the
        // next start to offer.
        MainActivity main = loginAs("zhangsan", "123456");
        LoginUtil.logout(main);
        // Finishing MainActivity after the logout leaves no screen from the first session running.
        // The next screens then come only from the fresh WelcomeActivity.
        main.finish();

        // The next start offers the last account; only the password is typed.
        LoginUserActivity again = next(Robolectric.buildActivity(WelcomeActivity.class).setup().get(), LoginUserActivity.class);
        assertEquals("zhangsan", ((TextView) again.findViewById(R.id.text_login_user_name)).getText().toString());
        ((EditText) again.findViewById(R.id.et_login_pwd)).setText("123456");
        again.findViewById(R.id.btn_login_user_login).performClick();
        main = next(again, MainActivity.class);
        assertEquals("zhangsan", BaseApp.getInstance().getCurrentUser().userCode);

        // Switch account: "more" -> sheet -> the login screen with cancel, for a result.
        LoginUtil.logout(main);
        main.finish();
        // The controller is kept so that the test can later move this screen through pause and
        // stop itself.
        ActivityController<LoginUserActivity> userCtl = Screens.open(main, LoginUserActivity.class);
        LoginUserActivity user = userCtl.get();
        user.findViewById(R.id.text_login_user_more).performClick();
        // The sheet is a dialog, so the test waits until Robolectric's latest dialog exists and is
        // showing before searching its views.
        waitFor("sheet shown", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // The entry is found by its text in the dialog's decor view, using the same string
        // resource the app shows, so the test follows the app's wording.
        Screens.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), user.getString(R.string.sheet_login_change_account)).performClick();
        LoginActivity login = next(user, LoginActivity.class);
        // Pausing and stopping the user screen puts it in the background under LoginActivity, as
        // Android would; Robolectric does not do this for a controller-built activity by itself.
        userCtl.pause().stop();
        // A visible cancel control checks that the login screen was opened for an account switch,
        // which the user may back out of.
        assertTrue(login.findViewById(R.id.text_login_cancel).isShown());
        ((EditText) login.findViewById(R.id.et_login_account)).setText("lisi");
        ((EditText) login.findViewById(R.id.et_login_pwd)).setText("123456");
        login.findViewById(R.id.btn_login_login).performClick();
        next(login, MainActivity.class);
        // LoginActivity must have set RESULT_OK before handing over to MainActivity, because the
        // next step replays exactly that result.
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        // Robolectric does not pass a finished activity's result back to its caller, so the test
        // delivers RESULT_OK to the user screen by hand. On that result the user screen must
        // finish itself.
        shadowOf(user).receiveResult(new Intent(user, LoginActivity.class), Activity.RESULT_OK, null);
        assertTrue(user.isFinishing());
        // lisi as the current user shows that the switch replaced zhangsan's session.
        assertEquals("lisi", BaseApp.getInstance().getCurrentUser().userCode);
    }
}
