/*
 * Changes the profile screen's edit menu so it opens an action sheet of profile actions, including
 * a route to BossChangePwdActivity. The same menu item means "edit" or "save" depending on its
 * current title. Choosing edit unlocks the fields and rebuilds the menu; save validates the
 * fields, then submits.
 */
package com.dorlaria.sie.activity;

import android.view.MenuItem;

import com.chinasie.vchatplus.project001.R;
import com.dorlaria.mine.MineInfoActivity;
import com.dorlaria.mine.ModifyPhoneActivity;
import com.dorlaria.utils.VAppConfigManager;
import com.dorlaria.widget.ActionSheet;

public class BossMineInfoActivity extends MineInfoActivity {


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every item, so no menu selection reaches the parent class's handler.
        if (item.getItemId() == R.id.item_edit) {
            // Which branch runs depends on the item's title text, compared case-insensitively, not
            // on a separate state flag.
            if (getString(R.string.edit).equalsIgnoreCase(item.getTitle().toString())) {//编辑
                if (VAppConfigManager.getInstance().isSendMessageEnable()) {
                    ActionSheet.createBuilder(this, getSupportFragmentManager()).setCancelButtonTitle(getString(R.string.cancle))
                            .setOtherButtonTitles(getString(R.string.edit_personal_info), getString(R.string.change_pwd)).setCancelableOnTouchOutside(true).setListener(this).show();
                } else {
                    ActionSheet.createBuilder(this, getSupportFragmentManager()).setCancelButtonTitle(getString(R.string.cancle))
                            .setOtherButtonTitles(getString(R.string.edit_personal_info), getString(R.string.change_pwd)).setCancelableOnTouchOutside(true).setListener(this).show();
                }
            } else if (getString(R.string.save).equalsIgnoreCase(item.getTitle().toString())) {//保存
                if (checkEditData()) {
                    updateUserInfo();
                }
            }
        }
        return true;
    }

    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
        // Maps sheet buttons to actions: index 0 is "edit personal info", index 1 is "change
        // password", and any other index opens ModifyPhoneActivity.
        if (index == 0) {
            // invalidateOptionsMenu rebuilds the menu after editEnabled is set, so the menu can
            // switch the item's title.
            editEnabled = true;
            invalidateOptionsMenu();
            changeEtEnable(editEnabled);
        }
        else if (index == 1) {
            // If no user is loaded, an empty phone string is passed to the change-password screen
            // rather than null.
            String phone = "";
            if (user != null) {
                phone = user.telNo;
            }
            toActivity(BossChangePwdActivity.class, 0, "phone", phone);
        } else {
            toActivity(ModifyPhoneActivity.class, 0);
        }
    }

}
