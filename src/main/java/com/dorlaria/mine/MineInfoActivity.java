/*
 * Shows a user's profile and lets it be edited and saved. The user comes from the intent's
 * serialized "user" extra, or else the current app user. The one menu item has two roles: while
 * viewing, it opens an action sheet (edit, change password, change phone); while editing, it
 * validates the form and sends the update request. registerRequestHandler routes that request's
 * outcome by method name to updateUserInfoSuccess or updateUserInfoFail. On success the handler
 * refreshes the user field, the app's current user and event bus listeners, then sets the form
 * back to read-only.
 */
package com.dorlaria.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dorlaria.R;
import com.dorlaria.activity.BaseActivity;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.MpUsers;
import com.dorlaria.contact.event.ContactEvent;
import com.dorlaria.contact.utils.Constant;
import com.dorlaria.request.RequestErrorEvent;
import com.dorlaria.request.gen.RequestEntryPoint;
import com.dorlaria.utils.ImageLoaderUtils;
import com.dorlaria.widget.ActionSheet;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;

/**
 * 个人资料：查看，菜单"编辑"后修改姓名、昵称、性别、签名、邮箱并保存（请求 361）；
 * 也可从这里修改密码、手机号。可编辑的字段由 BaseApp.getUpdateUserInfoManager() 决定。
 */
public class MineInfoActivity extends BaseActivity implements ActionSheet.ActionSheetListener {

    /**
     * The profile being shown; after a successful save it is replaced or updated in place.
     */
    protected MpUsers user;
    /**
     * Drives both the menu title (save or edit) and which fields accept input.
     */
    protected boolean editEnabled = false;

    protected ImageView imgAvatar;
    protected TextView txtAccount;
    protected TextView txtPhone;
    protected EditText etUserName;
    protected EditText etNickName;
    protected RadioButton rbMale;
    protected RadioButton rbFemale;
    protected EditText etSignature;
    protected EditText etEmail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra wins and the current user is only a fallback. If both are null, showUserInfo
        // and updateUserInfo return without doing anything.
        user = (MpUsers) getIntent().getSerializableExtra("user");
        if (user == null) {
            user = BaseApp.getInstance().getCurrentUser();
        }
        // The layout must be set before initView looks up the views.
        setContentView(R.layout.activity_mine_info);
        createCenterTitle(getString(R.string.mine_info_title));
        initView();
    }

    protected void initView() {
        imgAvatar = (ImageView) findViewById(R.id.img_mine_info_avatar);
        txtAccount = (TextView) findViewById(R.id.txt_mine_info_account);
        txtPhone = (TextView) findViewById(R.id.txt_mine_info_phone);
        etUserName = (EditText) findViewById(R.id.et_mine_info_name);
        etNickName = (EditText) findViewById(R.id.et_mine_info_nickname);
        rbMale = (RadioButton) findViewById(R.id.rb_mine_info_male);
        rbFemale = (RadioButton) findViewById(R.id.rb_mine_info_female);
        etSignature = (EditText) findViewById(R.id.et_mine_info_signature);
        etEmail = (EditText) findViewById(R.id.et_mine_info_email);
        showUserInfo();
        // The fields start read-only, because editEnabled stays false until the edit action is
        // picked.
        changeEtEnable(editEnabled);
    }

    protected void showUserInfo() {
        if (user == null) {
            return;
        }
        ImageLoaderUtils.loadAvatar(this, imgAvatar, user.avatar);
        txtAccount.setText(user.userCode);
        txtPhone.setText(user.telNo);
        etUserName.setText(user.userName);
        etNickName.setText(user.nickName);
        // Gender is matched case-insensitively; any other value, including null, leaves both
        // buttons unchecked.
        rbMale.setChecked("M".equalsIgnoreCase(user.gender));
        rbFemale.setChecked("F".equalsIgnoreCase(user.gender));
        etSignature.setText(user.signature);
        etEmail.setText(user.email);
    }

    /**
     * 切换可编辑状态，只开放 UpdateUserInfoManager 允许修改的字段。
     */
    protected void changeEtEnable(boolean enable) {
        UpdateUserInfoManager manager = BaseApp.getInstance().getUpdateUserInfoManager();
        // A field becomes editable only when edit mode is on and the manager allows that field;
        // passing false disables every field whatever the manager says.
        etUserName.setEnabled(enable && manager.isUpdateUserName());
        etNickName.setEnabled(enable && manager.isUpdateNickName());
        // Both radio buttons share the single gender permission.
        rbMale.setEnabled(enable && manager.isUpdateGender());
        rbFemale.setEnabled(enable && manager.isUpdateGender());
        etSignature.setEnabled(enable && manager.isUpdateSignture());
        etEmail.setEnabled(enable && manager.isUpdateEmail());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_mine_info, menu);
        // invalidateOptionsMenu rebuilds the menu after every change of editEnabled, so the same
        // item reads save or edit.
        menu.findItem(R.id.item_edit).setTitle(editEnabled ? R.string.save : R.string.edit);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.item_edit) {
            if (editEnabled) {
                // In edit mode the item saves. If validation fails, nothing is sent and the form
                // stays editable.
                if (checkEditData()) {
                    updateUserInfo();
                }
            } else {
                ActionSheet.createBuilder(this, getSupportFragmentManager()).setCancelButtonTitle(getString(R.string.cancle))
                        .setOtherButtonTitles(getString(R.string.edit_personal_info), getString(R.string.change_pwd), getString(R.string.modify_phone))
                        .setCancelableOnTouchOutside(true).setListener(this).show();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

    }

    /**
     * 0 编辑资料，1 修改密码，2 修改手机号。
     */
    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
        if (index == 0) {
            // Entering edit mode: the menu title flips to save and the allowed fields are enabled.
            editEnabled = true;
            invalidateOptionsMenu();
            changeEtEnable(editEnabled);
        } else if (index == 1) {
            // Passes the known phone number, or an empty string when there is no user or no
            // number.
            toActivity(ChangePwdActivity.class, 0, "phone", user == null || user.telNo == null ? "" : user.telNo);
        } else {
            // Any index other than 0 or 1 opens the phone change screen.
            toActivity(ModifyPhoneActivity.class, 0);
        }
    }

    protected String getGenderInput() {
        if (rbMale.isChecked()) {
            return "M";
        }
        // Returns null when neither button is checked, and that null is what gets sent and stored.
        return rbFemale.isChecked() ? "F" : null;
    }

    /**
     * 姓名不能为空，邮箱填写时须格式正确。
     */
    protected boolean checkEditData() {
        // The name is trimmed first, so a name of only spaces counts as empty.
        if (TextUtils.isEmpty(etUserName.getText().toString().trim())) {
            toast(getString(R.string.mine_info_name_empty));
            return false;
        }
        String email = etEmail.getText().toString().trim();
        // An empty email passes; only a non-empty one must match the platform's email pattern.
        if (!TextUtils.isEmpty(email) && !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            toast(getString(R.string.mine_info_email_error));
            return false;
        }
        return true;
    }

    protected void updateUserInfo() {
        if (user == null) {
            return;
        }
        // The mask stays up until one of the two result handlers hides it.
        showMask("", getString(R.string.mine_info_saving));
        // The arguments are alternating key/value pairs. Every text value is trimmed, the same way
        // the success handler trims the values it writes back.
        BaseApp.sendRequest(RequestEntryPoint.REQ_USERINFOREQUEST_UPDATEUSERINFO, new Object[]{
                "userId", user.userId,
                "userName", etUserName.getText().toString().trim(),
                "nickName", etNickName.getText().toString().trim(),
                "gender", getGenderInput(),
                "signature", etSignature.getText().toString().trim(),
                "email", etEmail.getText().toString().trim()
        });
    }

    public void updateUserInfoSuccess(HashMap<String, Object> result) {
        hideMask();
        // errCode is compared as a string, ignoring case, with "S". A missing code becomes "null"
        // and counts as failure.
        if (result != null && "S".equalsIgnoreCase(String.valueOf(result.get("errCode")))) {
            // A user object returned by the server replaces the local one. Otherwise the form
            // values are copied into the current object and queued on the database handler queue.
            if (result.get("userInfo") instanceof MpUsers) {
                user = (MpUsers) result.get("userInfo");
            } else {
                user.userName = etUserName.getText().toString().trim();
                user.nickName = etNickName.getText().toString().trim();
                user.gender = getGenderInput();
                user.signature = etSignature.getText().toString().trim();
                user.email = etEmail.getText().toString().trim();
                BaseApp.getInstance().getDbHandlerQueue().push(2, user);
            }
            // The app-wide current user is replaced only when the edited profile belongs to that
            // same user ID.
            if (BaseApp.getInstance().getCurrentUser() != null && BaseApp.getInstance().getCurrentUser().userId == user.userId) {
                BaseApp.getInstance().setCurrentUser(user);
            }
            // Other screens learn of the change through this event, which carries the updated
            // user.
            EventBus.getDefault().post(new ContactEvent(Constant.EVENT_BUS_CODE_UPDATE_USER_INFO, user));
            editEnabled = false;
            invalidateOptionsMenu();
            // Leaving edit mode: fields are locked, the menu is reset, and the views are refilled
            // from the user, which may have been replaced.
            changeEtEnable(editEnabled);
            showUserInfo();
            toast(getString(R.string.mine_info_save_success));
        } else if (result != null && result.get("errMsg") != null) {
            // The server's message is shown when present; otherwise the generic failure text is
            // shown.
            toast(result.get("errMsg").toString());
        } else {
            toast(getString(R.string.mine_info_save_fail));
        }
    }

    public void updateUserInfoFail(RequestErrorEvent error) {
        hideMask();
        toast(getString(R.string.mine_info_save_fail));
    }

    @Override
    protected void registerRequestHandler() {
        // The handlers are bound by method name, so updateUserInfoSuccess and updateUserInfoFail
        // must keep these exact names.
        requestCompleteListener.put(RequestEntryPoint.REQ_USERINFOREQUEST_UPDATEUSERINFO, "updateUserInfoSuccess");
        requestErrorListener.put(RequestEntryPoint.REQ_USERINFOREQUEST_UPDATEUSERINFO, "updateUserInfoFail");
    }
}
