/*
 * Runs the launch screen: it goes fullscreen, picks the fallback login screen by whether an
 * account was stored, and starts auto login and the permission check. intoActivity reads the
 * stored account and decrypted password, then looks up the last user in the local database. It
 * sets clz to the main screen or the login screen and posts runnable after delayTime. The runnable
 * opens clz and finishes, unless loginSuccess has set isLoginError, in which case it stays put.
 * onStop cancels the pending runnable and onRestart posts it again.
 */
package com.dorlaria.sie.activity;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.NoConnectionError;
import com.chinasie.vchatplus.project001.R;
import com.google.gson.GsonBuilder;
import com.j256.ormlite.dao.Dao;
import com.tencent.bugly.crashreport.CrashReport;
import com.dorlaria.activity.AbstractWelcomeActivity;
import com.dorlaria.beans.gen.MpMsgHis;
import com.dorlaria.beans.gen.MpUsers;
import com.dorlaria.request.RequestErrorEvent;
import com.dorlaria.request.gen.RequestEntryPoint;
import com.dorlaria.sie.app.VPApp;
import com.dorlaria.sie.utils.LoginUtil;
import com.dorlaria.utils.EncryptUtils;
import com.dorlaria.utils.LogUtils;
import com.dorlaria.utils.SharedPreferencesUtils;
import com.dorlaria.utils.StringUtils;
import com.dorlaria.utils.VLoginUtil;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

public class WelcomeActivity extends AbstractWelcomeActivity {
    Handler handler = new Handler();
    long delayTime = 1500;
    Class defaultLoginClz;//记录默认的登录界面
    Class clz;
    ImageView imageView;
    int picSize = 24;
    /**
     * The cast applies to delayTime before dividing, so this is integer division: 1500 / 24 gives
     * 62 ms per frame.
     */
    int durationPer = (int) delayTime / picSize;
    private AnimationDrawable frameAnim;
    // 【必须】【主线程】登录失败标记
    protected boolean isLoginError = false;
    /**
     * Posted with delay by intoActivity and without delay by onRestart, so the same navigation
     * decision runs again when the screen comes back.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // isIntoActivity is inherited; while it is false, this calls intoActivity, which posts
            // the runnable again and re-checks on the next run.
            if (!isIntoActivity) {
                intoActivity();
            } else if (!isLoginError) {
                //自动登录成功
                toActivity(clz, 0);
                //防止点击home后启动页面gif仍然在背后运行
                stopAnimation();
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fullscreen is set before setContentView so the layout is inflated without the status
        // bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_welcome);
        initDefaultLoginClass();
        // Gives the runnable a valid target even before intoActivity has decided.
        clz = defaultLoginClz;
        //自动登录
        LoginUtil.autoLogin();
        //检查6.0权限
        this.checkPermission();
    }

    /**
     * 初始化默认登录类(即登录状态过期或者无密码情况下跳转的类)
     */
    private void initDefaultLoginClass() {
        //获取当前的user用户名
        String account = SharedPreferencesUtils.getString("LAST_USER_ACCOUNT", "");
        // An empty stored account, as on first install, sends the user to LoginActivity; otherwise
        // LoginUserActivity is used.
        if (StringUtils.isNullOrEmpty(account)) {
            //第一次安装应用
            defaultLoginClz = LoginActivity.class;
        } else {
            defaultLoginClz = LoginUserActivity.class;
        }
    }

    protected void onStop() {
        stopAnimation();
        // Removing the pending runnable stops navigation from firing while the screen is in the
        // background.
        handler.removeCallbacks(runnable);
        super.onStop();
    }

    protected void onRestart() {
        handler.post(runnable);
        super.onRestart();
    }

    @Override
    protected void registerRequestHandler() {
        // 【必须】设置请求成功监听器、请求失败监听器。
        this.requestCompleteListener.put(RequestEntryPoint.REQ_LOGNANDREGISTER_LOGINAUTO, "loginSuccess");
        this.requestErrorListener.put(RequestEntryPoint.REQ_LOGNANDREGISTER_LOGINAUTO, "loginFail");
    }

    @Override
    public boolean handlePushMsg(List<MpMsgHis> msg) {
        // Returns false for every push message this screen receives.
        return false;
    }

    // 【必须】主界面跳转
    public void intoActivity() {
        //开始播放动画
        startAnimation();
        //1、检查本地用户密码
        String account = SharedPreferencesUtils.getString("LAST_USER_ACCOUNT", "");
        String pwd = "";
        // If decryption throws, pwd stays empty and the check below sends the user to the login
        // screen.
        try {
            pwd = EncryptUtils.getInstance().decrypt(SharedPreferencesUtils.getString("userPwd", ""));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(account) ||
                TextUtils.isEmpty(pwd)) {//没有账号密码则直接登入到登录页面
            clz = defaultLoginClz;
            handler.postDelayed(runnable, delayTime);
            return;
        }
        //2、检查本地用户数据
        Long userId = SharedPreferencesUtils.getLong("LAST_USER_ID", 0l);
        if (userId > 0) {
            try {
                Dao userDao = VPApp.getInstance().getDaoManager().getDao(MpUsers.class);
                new GsonBuilder().setDateFormat("yyyy-MM-dd  HH:mm:ss").create();
                // Takes the first MpUsers row whose USER_ID equals the stored id; null means no
                // local copy of that user exists.
                MpUsers user = (MpUsers) userDao.queryBuilder().where().eq("USER_ID", userId).queryForFirst();
                if (user != null) {
                    if (VPApp.isOpenBugly) {
                        // Tags crash reports as id followed by the name in parentheses, for
                        // example 42(name).
                        CrashReport.setUserId(String.valueOf(user.userId) + '(' + user.userName + ')');
                    }
                    //初始化默认登录数据
                    VLoginUtil.initDefaultLoginData(user);
                    //进入到主页面
                    clz = MainActivity.class;
                } else {
                    clz = defaultLoginClz;
                }
            } catch (SQLException e) {
                // On a database error, clz keeps the value it already held, and the runnable is
                // still posted below.
                e.printStackTrace();
            }
            handler.postDelayed(runnable, delayTime);
        } else {
            clz = defaultLoginClz;
            handler.postDelayed(runnable, delayTime);
        }
    }

    // 【必须】设置LOGO图片的帧动画
    private void startAnimation() {
        if (frameAnim != null && !frameAnim.isRunning()) {
            frameAnim.start();
        }
    }

    // 【必须】停止LOGO图片的帧动画。
    private void stopAnimation() {
        if (frameAnim != null && frameAnim.isRunning()) {
            frameAnim.stop();
        }
    }

    // 【必须】登录回调(验证是否登录成功)
    public void loginSuccess(HashMap<String, Object> login) {
        // LoginUtil.loginSuccess decides whether the response counts as a successful login; only a
        // failure runs this block.
        if (!LoginUtil.loginSuccess(login)) {
            //提示错误码内容(对登录异常的处理)
            if (login != null && login.size() > 0) {
                // A non-empty errMsg from the response is shown as is; a missing or blank value
                // falls back to the generic auto-login failure text.
                Object errObj = login.get("errMsg");
                String errMsg = errObj != null ? String.valueOf(errObj) : "";
                if (!TextUtils.isEmpty(errMsg)) {
                    Toast.makeText(this, errMsg, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, getString(R.string.login_fail_auto), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, getString(R.string.login_fail_auto), Toast.LENGTH_SHORT).show();
            }
            // Set before finishing so that an already-posted runnable will not open clz.
            isLoginError = true;
            LoginUtil.logout(this);
            finish();
        }
    }

    // 【必须】登录失败处理
    public void loginFail(RequestErrorEvent error) {
        // Only fills in error.errMsg: the no-network text for connection errors, and the generic
        // login text when the message is missing or blank. It neither sets isLoginError nor
        // navigates.
        if (error != null && error.exception instanceof NoConnectionError) {
            error.errMsg = getString(R.string.request_nonetwork);
        } else {
            if (error == null) {
                error = new RequestErrorEvent();
                error.errMsg = getString(R.string.login_fail);
            }
            if (error.errMsg == null || error.errMsg.trim().length() == 0) {
                error.errMsg = getString(R.string.login_fail);
            }
            LogUtils.e("login:" + error.errMsg);
        }
    }
}
