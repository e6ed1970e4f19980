/*
 * Shows a QR code card for either a group or a user, chosen by the "isGroupQRCode" extra. For a
 * group, the group is read from the local database by "groupId", and the code encodes
 * Constant.ACTION_ADDTOGROUP followed by a hand-built JSON object. For a user, it encodes
 * vCard-style text whose last field carries Constant.ACTION_ADDFRIEND and the user id.
 * QrCodeManager turns the text into a bitmap, and a toast reports failure when no text was built
 * or no bitmap came back.
 */
package com.dorlaria.contact.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlaria.R;
import com.dorlaria.activity.BaseActivity;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.MpGroups;
import com.dorlaria.beans.gen.MpUsers;
import com.dorlaria.chat.manager.QrCodeManager;
import com.dorlaria.chat.util.DbOperationUtils;
import com.dorlaria.contact.utils.Constant;
import com.dorlaria.utils.ImageLoaderUtils;

import java.sql.SQLException;
import java.util.List;

/**
 * 二维码名片：个人（extra targetUserId，isMine）内容为 X-ADDFRIEND，
 * 群（extra groupId，isGroupQRCode）内容为 X-ADDTOGROUP，扫描后由 QrCodeResultManger 处理
 */
public class QRCodeCardActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_code_card);
        ImageView imgAvatar = (ImageView) findViewById(R.id.img_avatar);
        TextView tvName = (TextView) findViewById(R.id.text_name);
        ImageView imgQrCode = (ImageView) findViewById(R.id.img_qr_code);
        String content = null;
        if (getIntent().getBooleanExtra("isGroupQRCode", false)) {
            createCenterTitle(getString(R.string.group_qr_code));
            MpGroups group = DbOperationUtils.getGroupsByGroupId(getIntent().getLongExtra("groupId", 0));
            if (group != null) {
                tvName.setText(group.groupName);
                ImageLoaderUtils.loadImage(this, imgAvatar, group.groupAvatar, R.drawable.default_avatar_group);
                // Empty needConfirm defaults to "N" and empty allowApplyJoin to "Y". For example,
                // group 12 with needConfirm empty, allowApplyJoin "N", viewer 7 and master 3 gives
                // {"groupId":12,"needConfirm":"N","allowJoin":"N","invitationFrom":7,"masterId":3}
                // after the prefix.
                content = Constant.ACTION_ADDTOGROUP + "{\"groupId\":" + group.groupId
                        + ",\"needConfirm\":\"" + (TextUtils.isEmpty(group.needConfirm) ? "N" : group.needConfirm)
                        + "\",\"allowJoin\":\"" + (TextUtils.isEmpty(group.allowApplyJoin) ? "Y" : group.allowApplyJoin)
                        + "\",\"invitationFrom\":" + BaseApp.getUserId_2()
                        + ",\"masterId\":" + group.groupMaster + "}";
            }
        } else {
            boolean isMine = getIntent().getBooleanExtra("isMine", false);
            createCenterTitle(getString(isMine ? R.string.my_qr_code : R.string.qr_code_card));
            // For the user's own card, the logged-in user's id is used and the targetUserId extra
            // is ignored.
            long targetUserId = isMine ? BaseApp.getUserId_2() : getIntent().getLongExtra("targetUserId", 0);
            MpUsers user = getUser(targetUserId);
            if (user != null) {
                tvName.setText(user.userName);
                ImageLoaderUtils.loadAvatar(this, imgAvatar, user.avatar);
            }
            // The code is still built when the user is not found locally. FN and TEL are then left
            // out, and only the add-friend line carries the id.
            if (targetUserId > 0) {
                content = "BEGIN:VCARD\n"
                        + (user != null && !TextUtils.isEmpty(user.userName) ? "FN:" + user.userName + "\n" : "")
                        + (user != null && !TextUtils.isEmpty(user.telNo) ? "TEL:" + user.telNo + "\n" : "")
                        + Constant.ACTION_ADDFRIEND + "{\"userId\":" + targetUserId + "}\n"
                        + "END:VCARD";
            }
        }
        // content is still null when the group was not found or the user id is 0, and that case
        // goes to the failure toast.
        Bitmap bitmap = content == null ? null : new QrCodeManager().generateQRCode(content);
        if (bitmap != null) {
            imgQrCode.setImageBitmap(bitmap);
        } else {
            toast(getString(R.string.qr_code_create_fail));
        }
    }

    /**
     * Returns the logged-in user without a query when the ids match. Otherwise it returns the
     * first local row with that USER_ID, or null when there is none or the query throws.
     */
    protected MpUsers getUser(long userId) {
        MpUsers me = BaseApp.getInstance().getCurrentUser();
        if (me != null && me.userId == userId) {
            return me;
        }
        try {
            List<MpUsers> users = BaseApp.getDao(MpUsers.class).queryForEq("USER_ID", userId);
            if (users != null && users.size() > 0) {
                return users.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void registerRequestHandler() {
    }
}
