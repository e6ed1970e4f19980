/*
 * The add-friend screen with two tappable rows. One opens the user search screen, and the other
 * opens the QR card screen for the current user.
 */
package com.dorlaria.contact.activity;

import android.os.Bundle;
import android.view.View;

import com.dorlaria.R;
import com.dorlaria.activity.BaseActivity;
import com.dorlaria.app.BaseApp;

/**
 * 添加朋友：搜索用户，或出示自己的二维码名片
 */
public class AddNewFriendActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_add_new_friend);
        createCenterTitle(getString(R.string.add_friend));
        findViewById(R.id.rl_search).setOnClickListener(this);
        findViewById(R.id.rl_qr_code).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_search) {
            toActivity(SearchNewFriendActivity.class, 0);
        } else if (v.getId() == R.id.rl_qr_code) {
            // Passes isMine as true and the current user's id as targetUserId, which tells the
            // card screen the card belongs to the viewer.
            toActivity(QRCodeCardActivity.class, 0, "isMine", true, "targetUserId", BaseApp.getUserId_2());
        }
    }

    @Override
    protected void registerRequestHandler() {
    }
}
