/*
 * Shows the signed-in user's profile header above an app grid supplied by the base fragment.
 * initView inflates the layout, binds the header views in initMineInfo and fills them from the
 * local database through refreshUserInfo, and onResume repeats that read so the header reflects
 * edits made in other screens. Tapping the header opens MineInfoActivity with the last user record
 * read from the database. An EventBus subscriber on the main thread takes user objects posted with
 * the update-user-info code and writes them straight to the views, without rereading the database.
 */
package com.dorlaria.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlaria.R;
import com.dorlaria.activity.ImageSelectorActivity;
import com.dorlaria.app.BaseApp;
import com.dorlaria.appshop.BaseSetupAppListFragment;
import com.dorlaria.beans.gen.MpUsers;
import com.dorlaria.contact.event.ContactEvent;
import com.dorlaria.contact.utils.Constant;
import com.dorlaria.db.DAOUtils;
import com.dorlaria.utils.ImageLoaderUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MineFragment extends BaseSetupAppListFragment {
    protected TextView txt_user_name, txt_auth_status, txt_sign, xiaoyuTv;
    protected ImageView img_avatar;
    /**
     * Last user row read by refreshUserInfo for the current user id; the code treats null as "no
     * record", and it is passed as-is to MineInfoActivity.
     */
    protected MpUsers u;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root_view = inflater.inflate(R.layout.fragment_mine_app_list, null);
        initMineInfo(root_view);
        initAppGrid(root_view, inflater);
        // The callback may be absent; when present, long-press dragging is switched off so the
        // grid on this screen can't be reordered.
        if(this.callback != null) {
            this.callback.setLongPressDragEnabled(false);
        }
        isAppOrPublicNo = false;
        return root_view;
    }

    /**
     * Every view is null-checked, so this is harmless if it runs before initMineInfo has bound
     * them. Only null counts as missing here: a null avatar gives the default drawable and a null
     * signature gives the tip string, while an empty string is passed on unchanged.
     */
    public void refreshUserInfo() {
        u = DAOUtils.getEntity(MpUsers.class, BaseApp.getUserId_2());
        if(u != null) {
            if(txt_user_name != null) {
                txt_user_name.setText(u.userName);
            }
            if(img_avatar != null) {
                if(u.avatar != null) {
                    ImageLoaderUtils.loadAvatar(getActivity(), img_avatar, u.avatar);
                } else {
                    img_avatar.setImageResource(R.drawable.default_avatar);
                }
            }
            if(txt_sign != null) {
                if(u.signature == null) {
                    txt_sign.setText(this.getContext().getResources().getString(R.string.user_sign_tip));
                } else {
                    txt_sign.setText(u.signature);
                }
            }
        }
    }

    protected void initMineInfo(View root_view) {
        img_avatar = (ImageView) root_view.findViewById(R.id.img_avatar);
        txt_user_name = (TextView) root_view.findViewById(R.id.txt_user_name);
        txt_auth_status = (TextView) root_view.findViewById(R.id.txt_auth_status);
        txt_sign = (TextView) root_view.findViewById(R.id.txt_sign);
        // The whole header layout is the tap target, not just the avatar or the name.
        root_view.findViewById(R.id.lyt_mine).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toMineInfoActivity();
            }
        });
        // Fills the header as soon as the views exist, so the first frame already shows stored
        // data.
        refreshUserInfo();
    }

    /**
     * Starts whichever activity declares authId as an intent action in the default category.
     */
    protected void toAuth(String authId) {
        Intent intent = new Intent();
        intent.setAction(authId);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        getActivity().startActivity(intent);
    }

    /**
     * Reads the user again into a local variable rather than using the field, and opens the image
     * selector only when that user exists and has no avatar yet.
     */
    protected void pickupAvatar() {
        //选择用户头像界面(参数1:进入该页面的Activity传递的CODE)
        MpUsers u=DAOUtils.getEntity(MpUsers.class, BaseApp.getUserId_2());
        if(u!=null && u.avatar==null) {
            ImageSelectorActivity.start(getActivity(), 1001, 1, false, true, false);
        }
    }

    /**
     * Skipped when the fragment is no longer attached to an activity. The extra carries the field
     * u, which can be null.
     */
    protected void toMineInfoActivity() {
        if(getActivity() != null) {
            Intent intent = new Intent(getActivity(), MineInfoActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("user", u);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    @Override
    public void onRegisterPortletMenu() {

    }

    @Override
    public void onResume() {
        // Rereads the database each time the fragment comes back to the foreground, so a profile
        // edited in another screen shows here.
        refreshUserInfo();
        super.onResume();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateUserInfo(ContactEvent event) {
        if (event != null) {
            switch (event.getCode()) {
                case Constant.EVENT_BUS_CODE_UPDATE_USER_INFO:
                    Object object = event.getObject();
                    if (object != null && object instanceof MpUsers) {
                        MpUsers users = (MpUsers) object;
                        updateUserInfo(users);
                    }
                    break;
            }
        }
    }

    /**
     * Unlike refreshUserInfo, this doesn't store the user in the field u, so a header tap still
     * sends the previously loaded record until the next resume. The views aren't null-checked, so
     * initView must have run. Empty names and signatures show as blank text instead of the tip.
     */
    protected void updateUserInfo(MpUsers u) {
        if(u!=null) {
            if(!TextUtils.isEmpty(u.avatar)) {
                ImageLoaderUtils.loadAvatar(getActivity(), img_avatar, u.avatar);
            } else {
                img_avatar.setImageResource(R.drawable.default_avatar);
            }
            txt_user_name.setText(TextUtils.isEmpty(u.userName)?"":u.userName);
            txt_sign.setText(TextUtils.isEmpty(u.signature)?"":u.signature);
        }
    }
}
