/*
 * Checks the login flow from the welcome screen: with nothing saved it leads to login, and a login
 * sets the current user and saves the employee and organization rows. The password is stored
 * encrypted with a key from the Android key store, and the next start goes straight to the main
 * screen. Two more tests cover a server refusal shown as a toast and empty fields caught on the
 * screen itself.
 */
package com.dorlaria.sie;

import android.util.Base64;
import android.widget.EditText;

import com.dorlaria.AppTestBase;
import com.dorlaria.R;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.MpEmployeeUserV;
import com.dorlaria.beans.gen.MpOrgs;
import com.dorlaria.beans.gen.MpUsers;
import com.dorlaria.sie.activity.LoginActivity;
import com.dorlaria.sie.activity.MainActivity;
import com.dorlaria.sie.activity.WelcomeActivity;
import com.dorlaria.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.security.KeyStore;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class LoginTest extends AppTestBase {

    /**
     * Fills both fields, taps login and returns the same screen, so the call can feed next or
     * further checks.
     */
    private static LoginActivity typeAndLogin(LoginActivity login, String account, String pwd) {
        ((EditText) login.findViewById(R.id.et_login_account)).setText(account);
        ((EditText) login.findViewById(R.id.et_login_pwd)).setText(pwd);
        login.findViewById(R.id.btn_login_login).performClick();
        return login;
    }

    @Test
    public void firstStartLogsInAndNextStartLogsInAutomatically() throws Exception {
        // With nothing saved, the welcome screen must lead to the login screen.
        LoginActivity login = next(Robolectric.buildActivity(WelcomeActivity.class).setup().get(), LoginActivity.class);
        MainActivity main = next(typeAndLogin(login, "zhangsan", "123456"), MainActivity.class);

        MpUsers user = BaseApp.getInstance().getCurrentUser();
        assertEquals("zhangsan", user.userCode);
        assertTrue(BaseApp.getDao(MpUsers.class).queryForAll().size() == 1);
        // The employee and organization rows arrive after MainActivity opens, so the test waits
        // for them; the server holds one of each.
        waitFor("employees and orgs saved", () -> BaseApp.getDao(MpEmployeeUserV.class).queryForAll().size() == 1
                && BaseApp.getDao(MpOrgs.class).queryForAll().size() == 1);
        main.finish();

        // the password is kept encrypted with the phone's key store's key, not with one that the app's code holds
        KeyStore store = KeyStore.getInstance("AndroidKeyStore");
        // The stored value is Base64 without line breaks: the first 16 bytes are the IV and the
        // rest is AES/CBC ciphertext. For the six-character password, padding gives one 16-byte
        // block, so the data is 32 bytes. The key is the store's first listed alias.
        store.load(null);
        byte[] data = Base64.decode(SharedPreferencesUtils.getString("userPwd", ""), Base64.NO_WRAP);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
        cipher.init(Cipher.DECRYPT_MODE, store.getKey(store.aliases().nextElement(), null), new IvParameterSpec(data, 0, 16));
        assertEquals("123456", new String(cipher.doFinal(data, 16, data.length - 16), "UTF-8"));

        // With the password saved, a new welcome screen must go straight to MainActivity.
        next(Robolectric.buildActivity(WelcomeActivity.class).setup().get(), MainActivity.class);
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        LoginActivity login = typeAndLogin(Robolectric.buildActivity(LoginActivity.class).setup().get(), "zhangsan", "654321");
        // Waits until the server's error text is the latest toast; the current user stays unset.
        waitFor("error toast", () -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(BaseApp.getInstance().getCurrentUser());
    }

    @Test
    public void emptyFieldIsCaughtBeforeAnyRequest() {
        LoginActivity login = typeAndLogin(Robolectric.buildActivity(LoginActivity.class).setup().get(), "zhangsan", "");
        // These toasts are checked right after the click with no wait, so the empty-field checks
        // run before any request. The empty password is checked first, then the empty account.
        assertEquals(login.getString(R.string.input_pwd), ShadowToast.getTextOfLatestToast());
        typeAndLogin(login, "", "123456");
        assertEquals(login.getString(R.string.input_account), ShadowToast.getTextOfLatestToast());
    }
}
