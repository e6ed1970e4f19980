/*
 * Shows a password field that opens a custom keyboard when tapped. Each key press arrives in
 * onkey, which either deletes from the field or appends the key's character.
 */
package com.dorlaria.wallet.activitys;

import android.os.Bundle;
import android.view.View;

import com.dorlaria.R;
import com.dorlaria.activity.BaseActivity;
import com.dorlaria.widget.PasswordView;
import com.dorlaria.widget.keyboard.KeyboardController;
import com.dorlaria.widget.keyboard.KeyboardUtils;

public class PwdInputActivity extends BaseActivity implements KeyboardUtils.KeyListener, View.OnClickListener {

    KeyboardController controller;
    PasswordView pwdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pwd_input);
        findViews();
        bindListener();
    }

    public void findViews() {
        controller = new KeyboardController(this, this);
        pwdView = (PasswordView) findViewById(R.id.pwd_input);
    }

    public void bindListener() {
        pwdView.setOnClickListener(this);
    }

    @Override
    protected void registerRequestHandler() {

    }

    @Override
    public void onkey(int primaryCode, int[] keyCodes) {
        // -3 is the delete key
        if (primaryCode == -3) {
            pwdView.delete();
        } else {
            // Treats the key code as a character code, so 49 enters "1".
            pwdView.enterText(Character.toString((char) primaryCode));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the password field is registered for clicks here, so this is the only case.
            case R.id.pwd_input:
                controller.showKeyboard();
                break;
        }

    }
}
