/*
 * Shows a user's profile screen: the cached user row from the local database is drawn first, then
 * a detail request refreshes it. The reply fills the profile fields, the blurred header background
 * and one tab per organization the user belongs to. A separate friendship request sets the
 * add/delete friend button and the remark row, and through showBottomBtn decides which bottom
 * actions appear; on your own profile they are all hidden. Server replies arrive in the public
 * success and failure methods named in registerRequestHandler, and friend deletion and remark
 * edits update the local contact table and post a ContactEvent. Phone, SMS and save-to-contacts
 * actions go through action sheets, and on API 23 and above through a runtime permission prompt
 * first, while header blurs run on worker threads that share bgBitmap with onDestroy under the
 * activity's lock.
 */
package com.dorlaria.contact.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.dorlaria.R;
import com.dorlaria.activity.BaseActivity;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.MpContactsV;
import com.dorlaria.beans.gen.MpEmployeePositionV;
import com.dorlaria.beans.gen.MpEmployeeUserV;
import com.dorlaria.beans.gen.MpMsgHis;
import com.dorlaria.beans.gen.MpUserBaseIinfo;
import com.dorlaria.beans.gen.MpUsers;
import com.dorlaria.chat.activity.ChatImageShowActivty;
import com.dorlaria.chat.manager.VPIMClient;
import com.dorlaria.contact.adapter.TitleFragmentPagerAdapter;
import com.dorlaria.contact.event.ContactEvent;
import com.dorlaria.contact.fragment.EmployeeCompanyFragment;
import com.dorlaria.contact.utils.CommUtil;
import com.dorlaria.contact.utils.Constant;
import com.dorlaria.contact.utils.FastBlur;
import com.dorlaria.contact.widget.PagerSlidingTabStrip;
import com.dorlaria.contact.widget.ShareDialog;
import com.dorlaria.db.DAOUtils;
import com.dorlaria.request.RequestErrorEvent;
import com.dorlaria.request.gen.RequestEntryPoint;
import com.dorlaria.utils.ImageLoaderUtils;
import com.dorlaria.utils.NetworkUtils;
import com.dorlaria.widget.ActionSheet;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

/**
 * 个人中心
 */
public class UserDetailActivity extends BaseActivity implements View.OnClickListener,ActionSheet.ActionSheetListener{
    /**
     * Id of the profile being shown; 0 means none was given, and then initData skips every user
     * lookup and server request.
     */
    protected long targetUserId;
    /**
     * Name used for the chat screen and the phone-contact entry; replaced by userName from the
     * cache or the server whenever that is non-empty.
     */
    protected String targetUserName;
    /**
     * Friendship flag kept as text; only "Y" in any case counts as a friend, so null or the text
     * "null" from a missing result reads as not a friend.
     */
    protected String isFriend;
    /**
     * Organization that scopes the detail request; it is sent only when positive.
     */
    protected long orgId;
    protected CollapsingToolbarLayout mCollapsingToolbarLayout;
    protected String avatar;
    protected String signature;
    protected String gender;
    protected LinearLayout llRemarkName;//备注(仅好友显示)
    /**
     * Last text confirmed in the remark dialog, kept so updateRemarkNameSuccess can show and store
     * the value that was sent.
     */
    protected String remarkName;
    /**
     * First local contact row for targetUserId, set by setRemarkName; updateRemarkName sends
     * nothing while it is null.
     */
    protected MpContactsV contact;

    protected ImageView imgBg;
    protected ImageView imgAvatar;
    protected ImageView imgGender;
    protected TextView textSignature;
    protected TextView textName;

    protected LinearLayout llBottomBtn;
    protected RelativeLayout rlSendMsg;
    protected RelativeLayout rlFriend;
    protected RelativeLayout rlAddRemarkName;
    protected TextView tvFriend;
    protected TextView tvRemarkName;

    protected TextView tvName;
    protected TextView tvNickName;
    protected TextView tvTel;
    protected TextView tvEmail;
    /**
     * Header background bitmap; blur threads replace it and onDestroy recycles it, both while
     * holding the activity's lock.
     */
    protected Bitmap bgBitmap;
    /**
     * Latest user record, first from the local database and then from the server reply; the QR
     * code, avatar and SMS actions read it.
     */
    protected MpUsers user;
    /**
     * Phone number captured from the phone row when it is tapped; the copy, dial and save-contact
     * actions all use this value.
     */
    protected String tel;
    /**
     * Request codes that route onRequestPermissionsResult back to the action that asked; they must
     * stay distinct from each other.
     */
    public final int REQUEST_PERMISSION_CONTACTS = 0x123;
    public final int REQUEST_PERMISSION_CALL_PHONE = 0x124;
    public final int REQUEST_PERMISSION_SEND_SMS = 0x125;
    /**
     * Tags that let onOtherButtonClick tell the two action sheets apart; they are compared
     * ignoring case.
     */
    public final String ACTION_SHEET_TAG_USER_INFO = "userinfo";
    public final String ACTION_SHEET_TAG_TEL = "tel";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: views are bound in initUI before initData touches them, and
        // initIntent runs after restoreInstanceState, so extras that carry targetUserId overwrite
        // the restored values.
        super.onCreate(savedInstanceState);
        setContentView();
        restoreInstanceState(savedInstanceState);
        initIntent();
        initUI();
        initData();
    }

    /**
     * Overridable; a replacement layout must still contain every id initUI looks up, or
     * findViewById returns null and binding fails.
     */
    protected void setContentView(){
        setContentView(R.layout.activity_user_detail);
    }

    /**
     * Restores only the identity fields; user, contact and the views are rebuilt by initData. A
     * null bundle means a fresh start and changes nothing.
     */
    protected void restoreInstanceState(Bundle savedInstanceState){
        if(savedInstanceState != null){
            targetUserId = savedInstanceState.getLong("targetUserId", 0);
            orgId = savedInstanceState.getLong("orgId", 0);
            targetUserName = savedInstanceState.getString("name");
            avatar = savedInstanceState.getString("avatar");
            gender = savedInstanceState.getString("gender");
            signature = savedInstanceState.getString("signature");
            isFriend = savedInstanceState.getString("isFriend");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Writes the same keys restoreInstanceState reads; the name goes under "name", matching
        // the intent extra key.
        super.onSaveInstanceState(outState);
        if(outState != null){
            outState.putLong("targetUserId", targetUserId);
            outState.putLong("orgId", orgId);
            outState.putString("name", targetUserName);
            outState.putString("avatar", avatar);
            outState.putString("gender", gender);
            outState.putString("signature", signature);
            outState.putString("isFriend", isFriend);
        }
    }

    /**
     * Reads extras only when targetUserId is present, so a launch without it keeps whatever was
     * restored, or the defaults of 0 and null.
     */
    protected void initIntent(){
        Intent intent = getIntent();
        if(intent != null && intent.hasExtra("targetUserId")){
            targetUserId = intent.getLongExtra("targetUserId", 0);
            orgId = intent.getLongExtra("orgId", 0);
            targetUserName = intent.getStringExtra("name");
            avatar = intent.getStringExtra("avatar");
            gender = intent.getStringExtra("gender");
            signature = intent.getStringExtra("signature");
            isFriend = intent.getStringExtra("isFriend");
        }
    }

    protected void initData(){
        // The cached row is shown with fromServer false so the screen has content before the
        // network reply arrives.
        if(targetUserId > 0){
            user = DAOUtils.getEntity(MpUsers.class, targetUserId);
            if(user != null){
                initUserBasicInfo(user, false);
            }
        }
        // Uses the isFriend value from the intent or saved state, which is not yet confirmed; the
        // friendship and detail replies recompute the bar later.
        showBottomBtn();
        if(targetUserId > 0){
            // No friendship request is sent for your own profile, and the bottom bar stays hidden.
            if(isMyself()){
                llBottomBtn.setVisibility(View.GONE);
            }else{
                isFriend(targetUserId);
            }
            // The detail request needs a connection; without one only the cached data shows.
            if(NetworkUtils.checkNetAndTip(this, null)){
                getUserDetail(targetUserId, orgId);
            }
        }
        // Runs for any targetUserId, including 0.
        setRemarkName();
    }


    /**
     * Shows the remark from the local contact row for targetUserId if it has one; any database
     * error is printed and leaves the remark text unchanged.
     */
    protected void setRemarkName() {
        try {

            Dao<MpContactsV, Integer> contactDao = BaseApp.getDao(MpContactsV.class);
            if (contactDao != null) {
                List<MpContactsV> contacts = contactDao.queryForEq("CONTACT_SOURCE_ID", targetUserId);
                if (contacts != null && contacts.size() > 0) {
                    // Only the first match is kept; this field is what later remark updates send
                    // and save.
                    contact = contacts.get(0);
                    if(contact != null){
                        if(!TextUtils.isEmpty(contact.remarkName)){
                            tvRemarkName.setText(contact.remarkName);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    protected boolean isMyself(){
        // Compares with the signed-in id from BaseApp.getUserId_2(); callers use it to hide the
        // bottom bar, the remark row and the more menu on your own profile.
        return BaseApp.getUserId_2() == targetUserId;
    }

    /**
     * Rules: your own profile hides the whole bar; otherwise send-message shows for a friend or
     * for someone sharing an organization, and the remark button only for a friend. Example: a
     * non-friend in the same organization sees send-message but not the remark button.
     */
    protected void showBottomBtn(){
        if(isMyself()){
            llBottomBtn.setVisibility(View.GONE);
        }else{
            llBottomBtn.setVisibility(View.VISIBLE);
            // isSameOrg is reached only when not a friend, and then runs two database queries on
            // each call.
            if(isFriendStatus() || isSameOrg()){
                rlSendMsg.setVisibility(View.VISIBLE);
            }else{
                rlSendMsg.setVisibility(View.GONE);
            }
            if(isFriendStatus()){
                rlAddRemarkName.setVisibility(View.VISIBLE);
            }else{
                rlAddRemarkName.setVisibility(View.GONE);
            }
        }
    }

    /**
     * fromServer changes two things: an empty signature shows the no-signature text only for
     * server data, and avatarDoBlur falls back to the default avatar only for server data. A null
     * user changes nothing.
     */
    protected void initUserBasicInfo(MpUsers user, boolean fromServer){
        if(user == null) return;
        avatarDoBlur(user.avatar, fromServer);
        if(TextUtils.isEmpty(user.gender)){
            imgGender.setVisibility(View.INVISIBLE);
        }else{
            // "M" in any case picks the man icon; any other non-empty value picks the woman icon,
            // and an empty gender hides the icon while keeping its space.
            if("M".equalsIgnoreCase(user.gender)){
                imgGender.setVisibility(View.VISIBLE);
                imgGender.setImageResource(R.drawable.contact_man);
            }else{
                imgGender.setVisibility(View.VISIBLE);
                imgGender.setImageResource(R.drawable.contact_woman);
            }
        }
        if(fromServer){
            textSignature.setText(TextUtils.isEmpty(user.signature) ? getString(R.string.no_signature) : user.signature);;
        }else{
            textSignature.setText(TextUtils.isEmpty(user.signature) ? "" : user.signature);;
        }
        // Keeps the earlier name when the record has none, so the chat and contact actions still
        // have one.
        if(!TextUtils.isEmpty(user.userName)){
            targetUserName = user.userName;
        }
        textName.setText(TextUtils.isEmpty(user.userName) ? "" : user.userName);
        tvName.setText(TextUtils.isEmpty(user.userName) ? "" : user.userName);
        tvNickName.setText(TextUtils.isEmpty(user.nickName) ? "" : user.nickName);
        tvTel.setText(TextUtils.isEmpty(user.telNo) ? "" : user.telNo);
        tvEmail.setText(TextUtils.isEmpty(user.email) ? "" : user.email);
    }

    /**
     * With an avatar URL, the small avatar load and a separate bitmap load both start, and the
     * bitmap becomes bgBitmap and is blurred once it arrives. Without one, the blur starts at once
     * and does nothing unless bgBitmap is already set or the default avatar was just decoded.
     */
    protected void avatarDoBlur(String avatar, boolean fromServer){
        if(!TextUtils.isEmpty(avatar)){
            ImageLoaderUtils.loadAvatar(this, imgAvatar, avatar);
            ImageLoaderUtils.loadImageWithSimpleTarget(this, avatar, new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    bgBitmap = resource;
                    // The new DoBlurRunnable captures bgBitmap when constructed, so it blurs this
                    // resource even if bgBitmap changes before its thread runs.
                    new Thread(new DoBlurRunnable()).start();
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    super.onLoadFailed(e, errorDrawable);
                }
            });
        }else{
            // The default image is used only for server data and only when no background exists
            // yet, so a cached record without an avatar leaves the header unblurred until the
            // server replies.
            if(bgBitmap == null && fromServer){
                bgBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.default_avatar);
            }
            new Thread(new DoBlurRunnable()).start();
        }
    }

    protected void initUI(){
        // Binds every view and click target; it must run before anything that reads the view
        // fields.
        mCollapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar_layout);
        mCollapsingToolbarLayout.setExpandedTitleColor(Color.WHITE);
        mCollapsingToolbarLayout.setCollapsedTitleTextColor(getResources().getColor(R.color.title_text_color));
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        imgAvatar = (ImageView) findViewById(R.id.img_avatar);
        imgAvatar.setOnClickListener(this);

        imgBg = (ImageView) findViewById(R.id.img_bg);
        imgGender = (ImageView) findViewById(R.id.img_gender);
        textSignature = (TextView) findViewById(R.id.text_signature);
        textName = (TextView) findViewById(R.id.text_name);

        llBottomBtn = (LinearLayout) findViewById(R.id.ll_bottom_btn);

        rlSendMsg = (RelativeLayout) findViewById(R.id.rl_send_msg);
        rlFriend = (RelativeLayout) findViewById(R.id.rl_friend);
        rlAddRemarkName = (RelativeLayout) findViewById(R.id.rl_add_remark_name);
        rlSendMsg.setOnClickListener(this);
        rlFriend.setOnClickListener(this);
        rlAddRemarkName.setOnClickListener(this);
        tvFriend = (TextView) findViewById(R.id.tv_friend);
        llRemarkName = (LinearLayout) findViewById(R.id.ll_remark_name);
        // Hidden here only on your own profile; for others, isFriendSuccess decides its visibility
        // later.
        if(isMyself()){
            llRemarkName.setVisibility(View.GONE);
        }
        tvRemarkName = (TextView) findViewById(R.id.tv_remark_name);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvNickName = (TextView) findViewById(R.id.tv_nick_name);
        tvTel = (TextView) findViewById(R.id.tv_tel);
        tvEmail = (TextView) findViewById(R.id.tv_email);
        // These rows have no stored field; their clicks are told apart by id in onClick.
        findViewById(R.id.rl_phone).setOnClickListener(this);
        findViewById(R.id.rl_email).setOnClickListener(this);
        findViewById(R.id.rl_qr_code).setOnClickListener(this);
    }

    /**
     * 获取用户详情
     * @param targetUserId
     * @param orgId
     */
    protected void getUserDetail(long targetUserId, long orgId){
        // The mask stays until getUserDetailSuccess or getUserDetailFail hides it. The arguments
        // are alternating key and value pairs, and orgId is added only when positive.
        showMask();
        if(orgId > 0){
            BaseApp.sendRequest(RequestEntryPoint.REQ_CONTACTREQUEST_GETUSERDETAIL, new Object[]{"targetUserId", targetUserId, "userId", BaseApp.getUserId_2(), "orgId", orgId});
        }else{
            BaseApp.sendRequest(RequestEntryPoint.REQ_CONTACTREQUEST_GETUSERDETAIL, new Object[]{"targetUserId", targetUserId, "userId", BaseApp.getUserId_2()});
        }
    }

    /**
     * Expects "userInfo" as an MpUsers and "employee" as a list of MpEmployeePositionV. A null
     * response hides the mask and keeps the cached view; otherwise the bottom bar is recomputed
     * after parsing, except on your own profile.
     */
    public void getUserDetailSuccess(HashMap<String, Object> response){
        this.hideMask();
        if(response == null) return;

        // user is replaced even when the reply has no userInfo, so the actions that need user then
        // do nothing.
        user = (MpUsers) response.get("userInfo");
        if(user != null){
            if(!TextUtils.isEmpty(user.userName)){
                targetUserName = user.userName;
            }
            initUserBasicInfo(user, true);
        }
        List<MpEmployeePositionV> employeeList = (List<MpEmployeePositionV>) response.get("employee");
        initEmployeeData(employeeList);
        if(!isMyself()){
            showBottomBtn();
        }
    }

    /**
     * Groups positions by organization name, one tab per organization. Example: positions at A, A
     * and B give tabs A and B, with two positions on A's page. A null or empty list leaves the
     * pager and strip untouched.
     */
    protected void initEmployeeData(List<MpEmployeePositionV> employeeList){
        PagerSlidingTabStrip pstp = (PagerSlidingTabStrip) findViewById(R.id.pager_sliding_tab_strip);

        if(employeeList != null && employeeList.size() > 0){
            Map<Object, List<MpEmployeePositionV>> maps = new HashMap<>();
            for(MpEmployeePositionV emp : employeeList){
                // Null entries and entries without an organization name are dropped.
                if(emp == null || TextUtils.isEmpty(emp.orgName)){
                    continue;
                }
                if(maps.containsKey(emp.orgName)){
                    maps.get(emp.orgName).add(emp);
                }else{
                    List<MpEmployeePositionV> list = new ArrayList<>();
                    list.add(emp);
                    maps.put(emp.orgName, list);
                }
            }

            ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
            pstp.setTextSize(getResources().getDimensionPixelSize(R.dimen.psts_textsize));
            TitleFragmentPagerAdapter adapter = new TitleFragmentPagerAdapter(getSupportFragmentManager(), getFragments(maps), getTitles(maps));
            viewPager.setAdapter(adapter);
            pstp.setViewPager(viewPager);
            // Every non-empty list gets here, but all its entries may have been dropped; the map
            // is then empty, the adapter gets null lists and the strip is hidden.
            if(maps.size() > 0){
                pstp.setVisibility(View.VISIBLE);
            }else{
                pstp.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns null for an empty map. Pages follow the map's entry order, which matches getTitles's
     * key order because both walk the same unchanged map, so each title stays with its page.
     */
    protected List<Fragment> getFragments(Map<Object, List<MpEmployeePositionV>> maps){
        List<Fragment> list = null;
        if(maps == null || maps.size() <= 0) return list;
        list = new ArrayList<>();
        Set<Map.Entry<Object, List<MpEmployeePositionV>>> entries = maps.entrySet();
        for(Map.Entry<Object, List<MpEmployeePositionV>> entry : entries){
            list.add(EmployeeCompanyFragment.getInstance(entry.getValue()));
        }
        return list;
    }

    /**
     * Keys are organization names; String.valueOf turns them into titles in the same order as
     * getFragments, and an empty map gives null.
     */
    protected String[] getTitles(Map<Object, List<MpEmployeePositionV>> maps){
        String[] titles = null;
        if(maps == null || maps.size() <= 0) return titles;
        titles = new String[maps.size()];
        Object[] objects = maps.keySet().toArray();
        for(int i =0; i < titles.length; i++){
            titles[i] = String.valueOf(objects[i]);
        }
        return titles;
    }

    public void getUserDetailFail(RequestErrorEvent errorEvent){
        // The bottom bar is still computed from the current isFriend value, so the screen stays
        // usable after a failed refresh.
        showBottomBtn();
        this.hideMask();
        Toast.makeText(this, R.string.get_user_detail_fail, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void registerRequestHandler() {
        requestCompleteListener.put(RequestEntryPoint.REQ_CONTACTREQUEST_GETUSERDETAIL, "getUserDetailSuccess");
        requestErrorListener.put(RequestEntryPoint.REQ_CONTACTREQUEST_GETUSERDETAIL, "getUserDetailFail");

        requestCompleteListener.put(RequestEntryPoint.REQ_CONTACTREQUEST_ISFRIEND, "isFriendSuccess");
        requestErrorListener.put(RequestEntryPoint.REQ_CONTACTREQUEST_ISFRIEND, "isFriendFail");

        requestCompleteListener.put(RequestEntryPoint.REQ_CONTACTREQUEST_ADDFRIENDONE, "addFriendSuccess");
        requestErrorListener.put(RequestEntryPoint.REQ_CONTACTREQUEST_ADDFRIENDONE, "addFriendFail");

        requestCompleteListener.put(RequestEntryPoint.REQ_CONTACTREQUEST_DELETECONTACTONE, "deleteContactSuccess");
        requestErrorListener.put(RequestEntryPoint.REQ_CONTACTREQUEST_DELETECONTACTONE, "deleteContactFail");

        requestCompleteListener.put(RequestEntryPoint.REQ_CONTACTREQUEST_UPDATEREMARKNAME, "updateRemarkNameSuccess");
        requestErrorListener.put(RequestEntryPoint.REQ_CONTACTREQUEST_UPDATEREMARKNAME, "updateRemarkNameFail");
    }

    @Override
    public boolean handlePushMsg(List<MpMsgHis> msg) {
        return false;
    }

    /**
     * Success is errCode "S" in any case. A missing errMsg becomes the text "null" through
     * String.valueOf, which is why that text is treated like an empty message and replaced by the
     * generic failure string.
     */
    public void addFriendSuccess(HashMap<String, Object> response){
        this.hideMask();
        if(response == null) return;
        String code = String.valueOf(response.get("errCode"));
        if(!TextUtils.isEmpty(code) && code.equalsIgnoreCase("S")){
            toast(getString(R.string.add_friend_success));

        }else{
            String errMsg = String.valueOf(response.get("errMsg"));
            if(TextUtils.isEmpty(errMsg) || errMsg.equals("null")){
                errMsg = getString(R.string.add_friend_fail);
            }
            toast(errMsg);
        }
    }

    public void addFriendFail(RequestErrorEvent errorEvent){
        this.hideMask();
        toast(getString(R.string.add_friend_fail));
    }

    /**
     * String.valueOf turns a missing result into "null", which reads as not a friend. The label,
     * the icon and the remark row change together, and the bottom bar is recomputed with the new
     * flag.
     */
    public void isFriendSuccess(HashMap<String, Object> response){
        if(response == null) return;
        isFriend = String.valueOf(response.get("result"));
        if(isFriendStatus()){
            tvFriend.setText(R.string.delete_friend);
            llRemarkName.setVisibility(View.VISIBLE);
            setTextViewLeftDrawable(tvFriend, R.drawable.contact_del_friend);
        }else{
            tvFriend.setText(R.string.add_friend);
            llRemarkName.setVisibility(View.GONE);
            setTextViewLeftDrawable(tvFriend, R.drawable.contact_friend);
        }
        showBottomBtn();
    }

    /**
     * setCompoundDrawables draws with the drawable's own bounds, so they are first set to its
     * minimum size; otherwise the icon would have empty bounds.
     */
    private void setTextViewLeftDrawable(TextView textView, int drawableId){
        Drawable drawable= getResources().getDrawable(drawableId);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * Keeps the earlier friendship flag and only recomputes the bottom bar.
     */
    public void isFriendFail(RequestErrorEvent errorEvent){
        showBottomBtn();
    }

    protected void isFriend(long targetUserId){
        // Sent without a mask; the reply updates the friend button in place.
        BaseApp.sendRequest(RequestEntryPoint.REQ_CONTACTREQUEST_ISFRIEND, new Object[]{"targetUserId", targetUserId, "userId", BaseApp.getUserId_2()});
    }

    protected void addFriend(long targetUserId){
        // Nothing is sent without a connection or for an id of 0 or less; the mask stays until
        // addFriendSuccess or addFriendFail.
        if(NetworkUtils.checkNetAndTip(this, "") && targetUserId > 0){
            showMask();
            BaseApp.sendRequest(RequestEntryPoint.REQ_CONTACTREQUEST_ADDFRIENDONE, new Object[]{"targetUserId", targetUserId, "userId", BaseApp.getUserId_2()});
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches every click registered in initUI by view id.
        if(v.getId() == R.id.rl_send_msg){
            // Chat needs both an id and a name. The basic info goes to the user info manager
            // before the chat opens, with avatar and nickname only when user is loaded.
            if(targetUserId > 0 && !TextUtils.isEmpty(targetUserName)){
                MpUserBaseIinfo info = new MpUserBaseIinfo();
                info.userName = targetUserName;
                info.userId = targetUserId;
                if(user != null){
                    info.avatar = user.avatar;
                    info.nickName = user.nickName;
                }
                BaseApp.getInstance().getUserInfoManager().updateUserBaseInfo(info);
                toActivity(VPIMClient.getInstance().getChatMouduleTypeManager().getActivity("SINGLE"), 0, "id", targetUserId, "name", targetUserName);
            }else{
                toast(getString(R.string.get_info_fail_no_send_msg));
            }
        }else if(v.getId() == R.id.rl_friend){
            // The action follows the button's label, not isFriend: only the add-friend text opens
            // the validation screen, and any other label asks to delete.
            String friend = tvFriend.getText().toString().trim();
            if(getString(R.string.add_friend).equalsIgnoreCase(friend)){
                toActivity(FriendValidationActivity.class, 0, "targetUserId", targetUserId);
            }else{
                showDeleteContactDailog(targetUserId);
            }
        }else if(v.getId() == R.id.rl_add_remark_name){
            showAddRemarkNameDialog();
        }else if(v.getId() == R.id.rl_phone){
            if(!isMyself()){
                // tel is captured here for the phone action sheet; on your own profile the tap is
                // ignored.
                tel = tvTel.getText().toString().trim();
                if(TextUtils.isEmpty(tel)){
                    Toast.makeText(UserDetailActivity.this, R.string.no_find_phone, Toast.LENGTH_SHORT).show();
                }else{
                    showPhoneActionSheet();
                }
            }
        }else if(v.getId() == R.id.rl_email){
            if(!isMyself() && tvEmail != null){
                String email = tvEmail.getText().toString().trim();
                if(!TextUtils.isEmpty(email)){
                    CommUtil.sendEmail(this, email);
                }else{
                    toast(getString(R.string.email_empty));
                }
            }
        }else if(v.getId() == R.id.rl_qr_code){
            if(user != null){
                // isMine is computed from the loaded user; without a loaded user the tap does
                // nothing.
                toActivity(QRCodeCardActivity.class, 0, "isMine", (user.userId == BaseApp.getUserId_2()), "targetUserId", user.userId);
            }

        }else if(v.getId() == R.id.img_avatar){
            if(user != null){
                // An empty avatar still opens the viewer, which then shows the default image.
                toShowImageActivity(user.avatar);
            }
        }
    }

    public void showPhoneActionSheet(){
        // The button order sets the indexes onOtherButtonClick checks: 0 copy, 1 dial, 2 save to
        // phone contacts.
        ActionSheet.createBuilder(this,getSupportFragmentManager()).setCancelButtonTitle(getString(R.string.cancle))
                .setOtherButtonTitles(getString(R.string.copy),
                        getString(R.string.dial_phone),
                        getString(R.string.save_to_phone_contact))
                .setTag(ACTION_SHEET_TAG_TEL)
                .setCancelableOnTouchOutside(true).setListener(this).show();
    }

    protected boolean isFriendStatus(){
        // Only "Y", compared ignoring case, counts as a friend.
        return "Y".equalsIgnoreCase(isFriend);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_more, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The more menu is hidden on your own profile.
        if(isMyself()){
            MenuItem menuItem = menu.findItem(R.id.item_more);
            if(menuItem != null){
                menuItem.setVisible(false);
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == R.id.item_more){
            showActionSheet();
        }
        return super.onOptionsItemSelected(item);
    }

    protected void showActionSheet(){
        // Its only button, index 0, sends an SMS to the loaded user's phone number.
        ActionSheet.createBuilder(this,getSupportFragmentManager()).setCancelButtonTitle(getString(R.string.cancle))
                .setOtherButtonTitles(getString(R.string.send_sms))
                .setTag(ACTION_SHEET_TAG_USER_INFO)
                .setCancelableOnTouchOutside(true).setListener(this).show();
    }

    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

    }

    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
        // Routes by the sheet's tag. The user-info sheet needs a loaded user with a phone number;
        // the phone sheet acts only when tel was captured non-empty from the phone row.
        if(actionSheet != null){
            if(ACTION_SHEET_TAG_USER_INFO.equalsIgnoreCase(actionSheet.getTag())){
                switch (index){
                    case 0:

                        if(user == null || TextUtils.isEmpty(user.telNo)){
                            toast(getString(R.string.no_find_phone));
                        }else{
                            checkSendSmsPermission();
                        }
                        break;
                }
            }else if(ACTION_SHEET_TAG_TEL.equalsIgnoreCase(actionSheet.getTag())){
                if(!TextUtils.isEmpty(tel)){
                    if(index == 0){
                        CommUtil.copy(this, tel);
                        Toast.makeText(this, R.string.copy_success, Toast.LENGTH_SHORT).show();
                    }else if(index == 1){
                        checkCallPhonePermission();
                    }else if(index == 2){
                        checkContactsPermission();
                    }
                }
            }
        }
    }

    @SuppressLint("NewApi")
    private void checkSendSmsPermission(){
        // On API 23 and above, a missing SEND_SMS permission opens a non-cancelable explanation
        // dialog whose confirm button requests it, and the SMS is then sent from
        // onRequestPermissionsResult. When the permission is held, or below API 23 where
        // permissions are granted at install, the SMS intent starts at once.
        if(Build.VERSION.SDK_INT >= 23){
            int sendSmsPermission = checkSelfPermission(Manifest.permission.SEND_SMS);
            List< String> permissions = new ArrayList<>();
            if (sendSmsPermission != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.SEND_SMS);
            }
            //有权限没有通过，需要申请
            if (!permissions.isEmpty()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getString(R.string.dialog_permission_title));

                builder.setMessage(R.string.permission_send_sms);
                builder.setCancelable(false);
                builder.setPositiveButton(BaseApp.getInstance().getApplicationInstance().getString(R.string.sure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The listener captures the list, so it must stay effectively final.
                        requestPermissions(permissions.toArray(new String[permissions.size()]), REQUEST_PERMISSION_SEND_SMS);
                    }
                });

                Dialog dialog = builder.create();
                dialog.show();
            }else{
                CommUtil.sendSms(this, user.telNo);
            }
        }else{
            CommUtil.sendSms(this, user.telNo);
        }
    }

    @SuppressLint("NewApi")
    private void checkCallPhonePermission(){
        //Android 6.0权限
        if(Build.VERSION.SDK_INT >= 23){
            //检查权限
            int callPhonePermission = checkSelfPermission(Manifest.permission.CALL_PHONE);

            List< String> permissions = new ArrayList<>();
            if (callPhonePermission != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.CALL_PHONE);
            }
            //有权限没有通过，需要申请
            if (!permissions.isEmpty()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getString(R.string.dialog_permission_title));

                builder.setMessage(R.string.permission_call_phone);
                builder.setCancelable(false);
                builder.setPositiveButton(BaseApp.getInstance().getApplicationInstance().getString(R.string.sure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestPermissions(permissions.toArray(new String[permissions.size()]), REQUEST_PERMISSION_CALL_PHONE);
                    }
                });


                Dialog dialog = builder.create();
                dialog.show();
            }else{
                CommUtil.dialPhone(this, tel);
            }
        }else{
            CommUtil.dialPhone(this, tel);
        }
    }

    @SuppressLint("NewApi")
    private void checkContactsPermission(){
        //Android 6.0权限
        if(Build.VERSION.SDK_INT >= 23){
            //检查权限
            int readContactsPermission = checkSelfPermission(Manifest.permission.READ_CONTACTS);
            int writeContactsPermission = checkSelfPermission(Manifest.permission.WRITE_CONTACTS);

            List< String> permissions = new ArrayList<>();
            if (readContactsPermission != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.READ_CONTACTS);
            }
            if (writeContactsPermission != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.WRITE_CONTACTS);
            }
            //有权限没有通过，需要申请
            if (!permissions.isEmpty()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getString(R.string.dialog_permission_title));

                builder.setMessage(R.string.permission_contact);
                builder.setCancelable(false);
                builder.setPositiveButton(BaseApp.getInstance().getApplicationInstance().getString(R.string.sure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestPermissions(permissions.toArray(new String[permissions.size()]), REQUEST_PERMISSION_CONTACTS);
                    }
                });

                Dialog dialog = builder.create();
                dialog.show();
            }else{
                addContact();
            }
        }else{
            addContact();
        }
    }

    @Override
    @SuppressLint("NewApi")
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Acts only when every entry in grantResults is granted, and an empty array does nothing.
        // Example: for contacts, read granted and write denied gives hasGrant false, so no contact
        // is added.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode){
            case REQUEST_PERMISSION_CONTACTS:
                if(grantResults != null && grantResults.length > 0){
                    boolean hasGrant = true;
                    for(int grant : grantResults){
                        if(grant == PackageManager.PERMISSION_DENIED){
                            hasGrant = false;
                            break;
                        }
                    }
                    if(hasGrant){
                        addContact();
                    }
                }
                break;
            case REQUEST_PERMISSION_CALL_PHONE:
                if(grantResults != null && grantResults.length > 0){
                    boolean hasGrant = true;
                    for(int grant : grantResults){
                        if(grant == PackageManager.PERMISSION_DENIED){
                            hasGrant = false;
                            break;
                        }
                    }
                    if(hasGrant){
                        // Dials tel as captured at the last phone-row tap.
                        CommUtil.dialPhone(this, tel);
                    }
                }
                break;
            case REQUEST_PERMISSION_SEND_SMS:
                if(grantResults != null && grantResults.length > 0){
                    boolean hasGrant = true;
                    for(int grant : grantResults){
                        if(grant == PackageManager.PERMISSION_DENIED){
                            hasGrant = false;
                            break;
                        }
                    }
                    if(hasGrant){
                        // Sends to the telNo of the user loaded at the time of the result.
                        CommUtil.sendSms(this, user.telNo);
                    }
                }
                break;
        }
    }

    /**
     * Adds a phone contact from targetUserName and tel unless one with that name and number
     * already exists, in which case a toast names the user.
     */
    protected void addContact(){
        if(CommUtil.isExistPhoneContacts(this, targetUserName, tel)){
            Toast.makeText(this, getString(R.string.user_exist_phone_contact, targetUserName), Toast.LENGTH_SHORT).show();
        }else{
            CommUtil.addContact(this, targetUserName, tel);
        }
    }

    /**
     * 判断该用户是否和当前用户在同一个公司
     * @return
     */
    protected boolean isSameOrg(){
        // True when any organization of the signed-in user matches one of the target's. Example:
        // own rows with orgId 7 and target rows with 3 and 7 give true. Own rows need orgId above
        // 0, so a target row with orgId 0 can never match. Either id not positive, or any database
        // error, gives false.
        long userId = BaseApp.getUserId_2();

        if(userId > 0 && targetUserId > 0){
            try {
                Dao<MpEmployeeUserV, Integer> employeeUserDao = BaseApp.getDao(MpEmployeeUserV.class);
                Dao<MpEmployeePositionV, Integer> employeePositionDao = BaseApp.getDao(MpEmployeePositionV.class);
                if(employeePositionDao != null || employeePositionDao != null){
                    // Two queries run on each call, one per view, both keyed by USER_ID.
                    List<MpEmployeeUserV> employees = employeeUserDao.queryBuilder().where().eq("USER_ID", userId).query();
                    List<MpEmployeePositionV> targetUserEmployees = employeePositionDao.queryBuilder().where().eq("USER_ID", targetUserId).query();
                    if(employees != null && employees.size() > 0 && targetUserEmployees != null && targetUserEmployees.size() > 0){
                        for(MpEmployeeUserV mpEmployeeUserV : employees){
                            if(mpEmployeeUserV == null || mpEmployeeUserV.orgId <= 0) continue;
                            for(MpEmployeePositionV mpEmployeePositionV : targetUserEmployees){
                                if(mpEmployeePositionV == null || mpEmployeePositionV.orgId < 0) continue;
                                if(mpEmployeeUserV.orgId == mpEmployeePositionV.orgId){
                                    return  true;
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        // Recycles the background under the same lock DoBlurRunnable holds, so a recycle cannot
        // interleave with a blur in progress.
        super.onDestroy();
        synchronized (this){
            if(bgBitmap != null && !bgBitmap.isRecycled()){
                bgBitmap.recycle();
            }
        }
    }

    protected void toShowImageActivity(String avatar) {
        String url = null;
        int defaultImg = -1;
        if (!TextUtils.isEmpty(avatar)) {
            url = avatar;
        }else{
            url = "drawable://" + R.drawable.default_avatar;
            defaultImg = R.drawable.default_avatar;
        }
        toActivity(ChatImageShowActivty.class, 0, "url", url, "showMenu", true, "defaultImg", defaultImg);
    }

    /**
     * The network is checked only when the user confirms; cancel and outside taps just dismiss.
     */
    protected void showDeleteContactDailog(final long userId){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.make_sure_delete);
        builder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if(NetworkUtils.checkNetAndTip(UserDetailActivity.this, null)){
                    deleteContact(userId);
                }
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();
    }

    protected void deleteContact(long targetId){
        // Ids of 0 or less send nothing; the mask stays until deleteContactSuccess or
        // deleteContactFail.
        if(targetId > 0){
            showMask(getString(R.string.app_name), getString(R.string.deleting_contact));
            BaseApp.sendRequest(RequestEntryPoint.REQ_CONTACTREQUEST_DELETECONTACTONE, new Object[]{"fromId", BaseApp.getUserId_2(), "toId", targetId});
        }
    }

    /**
     * On errCode "S", the local contact rows for targetUserId are removed, the friend button and
     * remark rows switch to the non-friend state, and a ContactEvent tells other screens to
     * refresh. A local delete error shows the failure toast even though the server call succeeded.
     * Any other errCode shows the server's errMsg, or the generic text when it is missing.
     */
    public void deleteContactSuccess(HashMap<String, Object> response){
        try{
            this.hideMask();
            if(response == null) return;
            if("S".equalsIgnoreCase(String.valueOf(response.get("errCode")))){
                //需要删除的操作
                VPIMClient.getInstance().deleteContact(targetUserId);

                Dao<MpContactsV, Integer> contactDao = BaseApp.getDao(MpContactsV.class);
                if(contactDao != null){
                    DeleteBuilder<MpContactsV, Integer> deleteBuilder = contactDao.deleteBuilder();
                    try {
                        deleteBuilder.where().eq("CONTACT_SOURCE_ID", targetUserId);
                        deleteBuilder.delete();
                        Toast.makeText(UserDetailActivity.this, R.string.delete_contact_success, Toast.LENGTH_SHORT).show();
                        tvFriend.setText(R.string.add_friend);
                        setTextViewLeftDrawable(tvFriend, R.drawable.contact_friend);
                        rlAddRemarkName.setVisibility(View.GONE);
                        // Setting "N" keeps isFriendStatus in line with the new label for later
                        // showBottomBtn calls.
                        isFriend = "N";
                        llRemarkName.setVisibility(View.GONE);

                        VPIMClient.getInstance().deleteContact(targetUserId);
                        EventBus.getDefault().post(new ContactEvent(Constant.EVENT_BUS_CODE_CONTACT_UPDATE));
                    } catch (SQLException e) {
                        e.printStackTrace();
                        Toast.makeText(UserDetailActivity.this, R.string.delete_contact_fail, Toast.LENGTH_SHORT).show();
                    }
                }

            }else{
                String errMsg = String.valueOf(response.get("errMsg"));
                if(TextUtils.isEmpty(errMsg) || errMsg.equalsIgnoreCase("null")){
                    Toast.makeText(this, R.string.delete_contact_fail, Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(this, errMsg, Toast.LENGTH_SHORT).show();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void deleteContactFail(RequestErrorEvent errorEvent){
        this.hideMask();
        // An errMsg equal to the text "null" is treated like an empty one.
        if(TextUtils.isEmpty(errorEvent.errMsg) || errorEvent.errMsg.equalsIgnoreCase("null")){
            Toast.makeText(UserDetailActivity.this, R.string.delete_contact_fail, Toast.LENGTH_SHORT).show();
        }else{
            Toast.makeText(UserDetailActivity.this, errorEvent.errMsg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Prefills the current remark, or shows a hint when there is none, and caps input at 10
     * characters. Confirm trims the text, keeps it in remarkName and sends it; cancel dismisses.
     */
    protected void showAddRemarkNameDialog() {
        final ShareDialog dialog = new ShareDialog(this);
        String remarkNameStr = tvRemarkName.getText().toString();
        dialog.setTitle(getString(R.string.set_remark_name));
        dialog.setTitleFontSize(20);
        if (TextUtils.isEmpty(remarkNameStr)) {
            dialog.setCommentHint(getString(R.string.input_remark_name));
        } else {
            dialog.setCommentText(remarkNameStr);
        }
        dialog.setLeftButton(getString(R.string.sure));
        dialog.setRightButton(getString(R.string.cancle));
        dialog.setLeftButtonVisible(true);
        dialog.setRightButtonVisible(true);
        dialog.setPanelLinkVisible(false);
        dialog.setEditTextMaxText(10);
        dialog.setLeftButtonClick(new ShareDialog.OnClickListener() {
            @Override
            public void onClick(View v) {
                remarkName = dialog.getComment().trim();
                updateRemarkName(remarkName);
            }
        });
        dialog.setRightButtonClick(new ShareDialog.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismissDialog();
            }
        });
        dialog.showDialog();
    }

    public void updateRemarkName(String remarkName) {
        // Sends nothing unless setRemarkName found a local contact row with a positive
        // contactSourceId; an empty remark is sent as it is.
        if (contact != null && contact.contactSourceId > 0) {
            showMask(getString(R.string.set_remark_name), null);
            BaseApp.sendRequest(RequestEntryPoint.REQ_CONTACTREQUEST_UPDATEREMARKNAME, new Object[]{"ownerUserId", BaseApp.getUserId_2(), "contactUserId", contact.contactSourceId, "remarkName", remarkName});
        }
    }

    public void updateRemarkNameSuccess(HashMap<String, Object> response) {
        this.hideMask();
        // Success needs errCode present, non-null and "S". The remark is then shown, written to
        // the local contact row through DAOUtils.saveEntity and announced with a ContactEvent.
        if (response == null || !response.containsKey("errCode") || response.get("errCode") == null || !"S".equalsIgnoreCase(String.valueOf(response.get("errCode")))) {
            toast(getString(R.string.set_remark_name_fail));
        } else {
            toast(getString(R.string.set_remark_name_success));
            tvRemarkName.setText(TextUtils.isEmpty(remarkName) ? "" : remarkName);
            if (contact != null) {
                contact.remarkName = remarkName;
                DAOUtils.saveEntity(contact, 8);
                EventBus.getDefault().post(new ContactEvent(Constant.EVENT_BUS_CODE_CONTACT_UPDATE));
            }
        }
    }

    public void updateRemarkNameFail(RequestErrorEvent errorEvent) {
        // Leaves the remark text and the local row unchanged.
        this.hideMask();
        toast(getString(R.string.set_remark_name_fail));
    }

    /**
     * Halves the background and blurs it with radius 5 off the main thread; for example, a 400x300
     * avatar becomes 200x150 before blurring. The result replaces bgBitmap, so onDestroy recycles
     * the latest copy. The view is set on the UI thread.
     */
    class DoBlurRunnable implements Runnable{
        /**
         * Set when the runnable is constructed, on the creating thread, not when its thread
         * starts.
         */
        private final Bitmap source = bgBitmap;

        @Override
        public void run() {
            // Holds the activity's lock for the whole scale and blur, the same lock onDestroy
            // takes before recycling.
            synchronized (UserDetailActivity.this){
                if(source != null && !source.isRecycled()){
                    int scaleRatio = 2;
                    int radius = 5;
                    // Integer division with filter off gives unfiltered scaling, which the blur
                    // then smooths.
                    Bitmap scaled = Bitmap.createScaledBitmap(source, source.getWidth() / scaleRatio, source.getHeight() / scaleRatio, false);
                    if(scaled != null){
                        final Bitmap blurred = FastBlur.doBlur(scaled, radius, true);
                        bgBitmap = blurred;
                        if(blurred != null && imgBg != null){
                            // Only the setImageBitmap call is posted to the main thread, since
                            // views must be touched there.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Checked again on the main thread because onDestroy may
                                    // recycle this bitmap between posting and running.
                                    if(!blurred.isRecycled()){
                                        imgBg.setImageBitmap(blurred);
                                    }
                                }
                            });
                        }
                    }
                }
            }
        }
    }
}
