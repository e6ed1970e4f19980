/*
 * Stores each user's gesture-lock password and decides when to show the set-lock prompt and the
 * unlock screen. Passwords live in shared preferences under KEY_LCOK_PWD as one JSON array of
 * user-code and password pairs. That array is parsed into userGestureLockBeanList, which is cached
 * on the single shared instance and reused by later reads. Every write serialises the whole list
 * back again. A second key, KEY_LCOK_SETTING, holds a comma-separated list of user codes that have
 * already been asked to set a lock, so each code is prompted once.
 */
package com.dorlaria.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.dorlaria.R;
import com.dorlaria.mine.GestureLockEditActivity;
import com.dorlaria.mine.GestureUnLockActivity;
import com.dorlaria.widget.PublicDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 手势锁工具
 */
public class GestureLockUtil {
    private static GestureLockUtil instance;
    /**
     * Lazily creates one shared instance on first call; the cached password list lives on it, so
     * all callers see the same cache.
     */
    public static GestureLockUtil getInstance(){
        if(instance==null){
            instance = new GestureLockUtil();
        }
        return instance;
    }
    public static final String KEY_LCOK_PWD = "KEY_LCOK_PWD";
    public static final String KEY_LCOK_SETTING = "KEY_LCOK_SETTING";
    public static final String KEY_LCOK_USER_CLEAN = "KEY_LCOK_USER_CLEAN";

    /**
     * One element of the JSON array stored under KEY_LCOK_PWD, pairing a user code with its
     * gesture password.
     */
    public class UserGestureLockBean {

        private String userCode;
        private String userPwd;

        public String getUserCode() {
            return userCode;
        }

        public void setUserCode(String userCode) {
            this.userCode = userCode;
        }

        public String getUserPwd() {
            return userPwd;
        }

        public void setUserPwd(String userPwd) {
            this.userPwd = userPwd;
        }
    }

    /**
     * 检测该用户是否有设置锁
     *
     * @return
     */
    public boolean isLocked(String uerCode) {
        // An empty code counts as unlocked without touching preferences.
        if (TextUtils.isEmpty(uerCode)) {
            return false;
        }
        // Locked means a non-empty password was found; the null and "" results of getLockPwd both
        // count as unlocked.
        return !TextUtils.isEmpty(getLockPwd(uerCode)) ? true : false;
    }

    /**
     * 获取锁密码
     *
     * @return
     */
    public String getLockPwd(String userCode) {

        // Returns null for an empty code, "" when nothing is stored or no entry matches, and the
        // stored password otherwise.
        if (TextUtils.isEmpty(userCode)) {
            return null;
        }
        String userPwd = SharedPreferencesUtils.getString(KEY_LCOK_PWD, "");
        if (userPwd == null || userPwd.equals("")) {
            return "";
        }
        // JSON is parsed only while the cache is null; after that the cached list is searched
        // without rereading preferences.
        if (userGestureLockBeanList == null) {
            userGestureLockBeanList = new ArrayList<>();
            Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
            userGestureLockBeanList = gson.fromJson(userPwd, new TypeToken<List<UserGestureLockBean>>() {
            }.getType());
        }
        if (userGestureLockBeanList == null || userGestureLockBeanList.size() == 0) {
            return "";
        }
        // Returns the first entry whose code matches exactly; the match is case-sensitive.
        for (int i = 0; i < userGestureLockBeanList.size(); i++) {
            String uCode = userGestureLockBeanList.get(i).getUserCode();
            if (uCode != null && uCode.equals(userCode)) {
                return userGestureLockBeanList.get(i).getUserPwd();
            }
        }
        return "";
    }

    /**
     * 清除锁密码(用户登出时)
     *
     * @param userCode
     */
    public void clearLockPwd(String userCode) {
        // Reuses the cached list if present, otherwise parses the stored JSON.
        initUserGestureLockBeanList();
        if (userGestureLockBeanList == null || userGestureLockBeanList.size() == 0) {
            return;
        }
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        for (int i = 0; i < userGestureLockBeanList.size(); i++) {
            String uCode = userGestureLockBeanList.get(i).getUserCode();
            // Only the first match is removed, and preferences are rewritten only when something
            // was removed.
            if (uCode != null && uCode.equals(userCode)) {
                userGestureLockBeanList.remove(i);
                SharedPreferencesUtils.setString(KEY_LCOK_PWD, gson.toJson(userGestureLockBeanList));
                break;
            }
        }

    }

    /**
     * 设置锁密码
     *
     * @param pwd
     */
    public void updateLockPwd(String userCode, String pwd) {
        // Empty codes or passwords are logged and ignored, so this can never store a blank
        // password.
        if (TextUtils.isEmpty(userCode) || TextUtils.isEmpty(pwd)) {
            LogUtils.e("GestureLockUtil.updateLockPwd param userCode or pwd is null");
            return;
        }
        initUserGestureLockBeanList();
        boolean isExist = false;
        if (userGestureLockBeanList != null && userGestureLockBeanList.size() != 0) {
            for (int i = 0; i < userGestureLockBeanList.size(); i++) {
                String uCode = userGestureLockBeanList.get(i).getUserCode();
                // An existing entry for this code has its password replaced in place, which keeps
                // at most one entry per code as long as all writes go through here.
                if (uCode != null && uCode.equals(userCode)) {
                    userGestureLockBeanList.get(i).setUserPwd(pwd);
                    isExist = true;
                    break;
                }
            }
        }
        // Otherwise a new entry is appended, starting a fresh list when none was loaded.
        if (!isExist) {
            if (userGestureLockBeanList == null || userGestureLockBeanList.size() == 0) {
                userGestureLockBeanList = new ArrayList<>();
            }
            UserGestureLockBean userLockPwd = new UserGestureLockBean();
            userLockPwd.setUserCode(userCode);
            userLockPwd.setUserPwd(pwd);
            userGestureLockBeanList.add(userLockPwd);
        }

        // The full list is always written back, whether an entry was replaced or added.
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        SharedPreferencesUtils.setString(KEY_LCOK_PWD, gson.toJson(userGestureLockBeanList));
    }

    private List<UserGestureLockBean> userGestureLockBeanList;
    /**
     * With nothing stored the cache is reset to null. With stored JSON it parses only when the
     * cache is null, so an existing cache is kept as is.
     */
    private void initUserGestureLockBeanList() {
        String userPwd = SharedPreferencesUtils.getString(KEY_LCOK_PWD, "");
        if (userPwd == null || userPwd.equals("")) {
            userGestureLockBeanList = null;
        } else {
            Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
            if (userGestureLockBeanList == null) {
                userGestureLockBeanList = new ArrayList<>();
                userGestureLockBeanList = gson.fromJson(userPwd, new TypeToken<List<UserGestureLockBean>>() {
                }.getType());
            }
        }
    }
    /**
     * 判断是否有设置手势密码,有就跳转解锁界面
     * @param act
     * @param userCode
     */
    public void checkLock2Activity(Activity act, String userCode){
        // Opens the unlock screen only for a non-empty code with a stored password; otherwise it
        // does nothing.
        if(TextUtils.isEmpty(userCode) || act == null || !isLocked(userCode)){
            return;
        }
        Intent intent = new Intent(act, GestureUnLockActivity.class);
        intent.putExtra("isUnLock", true);
        act.startActivity(intent);
    }

    /**
     * 检查是否第一次登陆,提示是否设置手势密码
     *
     * @param con
     * @param userCode
     */
    public void checkFirstSetGestureLock(Context con, String userCode) {
        // Prompts once per user code and calls the two-argument dialog with isCancelable true.
        if (con == null || StringUtils.isNullOrEmpty(userCode)) {
            return;
        }
        boolean isShowDialog = false;
        String str = SharedPreferencesUtils.getString(KEY_LCOK_SETTING,"");
        if(!StringUtils.isNullOrEmpty(str)){
            String[] userCodes = str.split(",");
            int count = 0;
            for(int i = 0;i<userCodes.length;i++){
                // The comparison ignores case, so "ab1" and "AB1" count as the same user.
                if(userCodes[i].equalsIgnoreCase(userCode)){
                    return;
                }
                count++;
            }
            // Reaching this line means no code matched, because a match returns early. So count
            // always equals the array length here and the dialog is shown.
            if(count == userCodes.length){
                isShowDialog = true;
            }
        } else {
            isShowDialog = true;
            str = "";
        }
        if (isShowDialog) {
            showSetGestureLockDialog(con, true);
            // The code is recorded as soon as the dialog is shown, whatever the user then picks.
            // For example, stored "a1,b2," splits to ["a1","b2"] because split drops the trailing
            // empty piece, and a new user "c3" turns it into "a1,b2,c3,".
            str += userCode + ",";
            SharedPreferencesUtils.setString(KEY_LCOK_SETTING,str);
        }
    }
/**
 * 检查是否第一次登陆,提示是否设置手势密码
 *
 * @param con
 * @param userCode
 */
public void checkFirstSetGestureLock(Context con, String userCode, boolean isCancelable) {
    // Same once-per-user check as the two-argument version, but the caller chooses whether the
    // prompt can be dismissed.
    if (con == null || StringUtils.isNullOrEmpty(userCode)) {
        return;
    }

    boolean isShowDialog = false;
    String str = SharedPreferencesUtils.getString(KEY_LCOK_SETTING,"");
    if(!StringUtils.isNullOrEmpty(str)){
        String[] userCodes = str.split(",");
        int count = 0;
        for(int i = 0;i<userCodes.length;i++){
            if(userCodes[i].equalsIgnoreCase(userCode)){
                return;
            }
            count++;
        }
        if(count == userCodes.length){
            isShowDialog = true;
        }
    } else {
        isShowDialog = true;
        str = "";
    }
    if (isShowDialog) {
        showSetGestureLockDialog(con, isCancelable);
        str += userCode + ",";
        SharedPreferencesUtils.setString(KEY_LCOK_SETTING,str);
    }

}

    /**
     * Confirming opens the lock-editing screen marked as first setup and passes the cancelable
     * flag along. When the dialog is not cancelable, the cancel button is hidden and back-press
     * dismissal is turned off.
     */
    public void showSetGestureLockDialog(final Context con, final boolean isCancelable) {
        if (con == null) {
            return;
        }
        PublicDialog dialog = new PublicDialog(con);
        dialog.setTitle(con.getString(R.string.dialog_gesture_setting_title));
        dialog.setContent(con.getString(R.string.dialog_gesture_setting_content));

        dialog.setLeftButton(con.getString(R.string.dialog_sure));
        dialog.setLeftButtonClick(new PublicDialog.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(con, GestureLockEditActivity.class);
                intent.putExtra("isFirstSetting", true);
                intent.putExtra("isCancelable", isCancelable);
                con.startActivity(intent);
            }
        });
        if (isCancelable) {
            dialog.setRightButtonVisible(true);
            dialog.setRightButton(con.getString(R.string.dialog_cancel));
        } else {
            dialog.setRightButtonVisible(false);
        }
        // The cancel handler adds no action of its own beyond what the dialog does on a button
        // click.
        dialog.setRightButtonClick(new PublicDialog.OnClickListener() {
            @Override
            public void onClick(View v) {
                return;
            }
        });
        dialog.setCancelable(isCancelable);
        dialog.showDialog();

    }

}
