/*
 * Abstract screen that edits a multi-line text supplied in the token extra and returns it as
 * inputToken together with the unchanged tagId. The extras allowNull (default true), readonly
 * (hides submit and blocks focus) and title configure it.
 */
package com.dorlaria.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dorlaria.R;
import com.dorlaria.utils.StringUtils;

public abstract class MultilineInputActivity extends BaseActivity {

    private boolean allowNull;

    private boolean readonly;

    private String inputTitle;

    private long tagId;

    @Override
    protected void registerRequestHandler() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        allowNull = getIntent().getBooleanExtra("allowNull", true);
        readonly = getIntent().getBooleanExtra("readonly", false);
        // tagId defaults to 0 and is passed back as is in the result.
        tagId = getIntent().getLongExtra("tagId", 0);
        inputTitle = getIntent().getStringExtra("title");
        if (inputTitle != null) {
            setTitle(inputTitle);
        }
        String token = getIntent().getStringExtra("token");
        setContentView(R.layout.activity_multi_line_input);
        EditText txt = (EditText) findViewById(R.id.edt_content);

        txt.setText(token == null ? "" : token);
        Button btn = (Button) findViewById(R.id.button_submit);
        btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                complete();
            }
        });

        // Read-only mode leaves the text visible, but without the button and focus there is no way
        // to submit it.
        if (readonly) {
            btn.setVisibility(View.GONE);
            txt.setCursorVisible(false);
            txt.setFocusable(false);
            txt.setFocusableInTouchMode(false);
        }
    }

    private void complete() {
        EditText txt = (EditText) findViewById(R.id.edt_content);
        // Empty text is rejected only when allowNull is false; with the default true, an empty
        // string is returned.
        if (StringUtils.isNullOrEmpty(txt.getText()) && !allowNull) {
            toast(getString(R.string.tip_multilineinput_content));
            return;
        }
        Intent it = new Intent();
        it.putExtra("inputToken", txt.getText() == null ? "" : txt.getText().toString());
        it.putExtra("tagId", tagId);
        setResult(RESULT_OK, it);
        finish();
    }
}
