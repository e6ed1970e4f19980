/*
 * Shows a comment input with focus and the soft keyboard already up. Tapping Send returns the
 * trimmed text to the caller under "inputValue" with RESULT_OK and closes; tapping the mask closes
 * without setting a result, so the caller gets the default RESULT_CANCELED.
 */
package com.dorlaria.appshop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.dorlaria.R;
import com.dorlaria.utils.StringUtils;

public class TranslucentInputActivity extends Activity{
    private EditText edt_comment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wnd_footer_input);

        edt_comment = (EditText)findViewById(R.id.edt_comment);
        edt_comment.setFocusable(true);
        edt_comment.setFocusableInTouchMode(true);
        // Focus must be on the field before showSoftInput so that the keyboard opens for it.
        edt_comment.requestFocus();
        InputMethodManager inputManager = (InputMethodManager)edt_comment.getContext().getSystemService(INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(edt_comment, 0);
        View send = findViewById(R.id.txt_send);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                complete();
            }
        });
        findViewById(R.id.lyt_mask).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    protected void complete(){
        // With empty text the tap does nothing and the screen stays open.
        if(!StringUtils.isNullOrEmpty(edt_comment.getText())){
            String text = edt_comment.getText().toString().trim();
            Intent intent = new Intent();
            intent.putExtra("inputValue", text);
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
