/*
 * Shows the screen for opening one lucky-money packet. It reads the packet id, module type, sender
 * and message from the launching intent, fills the sender views, and pops the card in with a
 * spring scale 300 ms after creation. Before any tap, the inner Controller looks for a stored
 * status for this packet, module type and user, and may forward to the detail screen or show an
 * expired or failed state. A tap disables and spins the open button and, 500 ms later, sends a
 * single or group take request. registerRequestHandler maps both requests to the names of
 * takeLmSuccess and takeLmFail, which stop the spin, re-enable the button, act on the result and
 * store it.
 */
package com.dorlaria.lmgift.luckymoney.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringSystem;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.dorlaria.R;
import com.dorlaria.activity.BaseActivity;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.MpLmStatus;
import com.dorlaria.db.DAOUtils;
import com.dorlaria.lmgift.middlewares.MwManager;
import com.dorlaria.lmgift.utils.DataUtils;
import com.dorlaria.plugin.beans.gen.MpLuckyMoneyReceive;
import com.dorlaria.plugins.request.gen.RequestEntryPoint;
import com.dorlaria.request.RequestErrorEvent;
import com.dorlaria.utils.CheckUtils;
import com.dorlaria.utils.ImageLoaderUtils;
import com.dorlaria.utils.IntentManager;
import com.dorlaria.utils.RequestNetChecker;

import java.util.HashMap;
import java.util.List;

/**
 * 打开一个红包界面
 */
public class LuckyMoneyGetActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG="LuckyMoneyGetActivity";

    public static final String EXTRA_LM_ID="lm_id";//红包id
    /**
     * Expected to hold SINGLE or GROUP; it picks the take request and is also part of the key for
     * stored status rows.
     */
    public static final String EXTRA_MODULE_TYPE="module_type";
    public static final String EXTRA_FROM_NAME="from_name";
    public static final String EXTRA_FROM_AVATAR="from_avatar";
    public static final String EXTRA_FROM_UID="from_uid";
    public static final String EXTRA_LEAVE_MSG="leave_msg";

    private ImageView mCancelIv;
    private RelativeLayout mLuckyMoneyLayout;
    private RelativeLayout mLMOpenLayout;
    private RelativeLayout mLMOpenContainerLayout;
    private TextView mLMLeaveTv;
    private TextView mLMAlertTv;
    private TextView mUserNameTv;
    private ImageView mAvatarIV;
    private TextView mGoListTv;
    /**
     * Taken from the intent and 0 when the extra is absent; checkLmStatus rejects any value of 0
     * or less with a toast.
     */
    private long lm_id;
    private String moduleType;
    private String fromName;
    private long fromUserId;
    private String leaveMsg;

    private Controller controller;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lucky_money_get);
        controller=new Controller();
        findViews();
        bindListener();

        // The card stays hidden for 300 ms, because findViews made it invisible, and is then shown
        // and scaled up by animateNew.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                mLuckyMoneyLayout.setVisibility(View.VISIBLE);

                animateNew();

            }
        },300);

        // Must run before bindData and checkLmStatus, which read the fields it fills.
        getIntentData();

       bindData();

        // This may call finish() while still in onCreate; the returned boolean is ignored here.
        controller.checkLmStatus();//检验状态（如果是领取成功则跳转到详情页面）

    }


    public void findViews(){
        mLuckyMoneyLayout= (RelativeLayout) findViewById(R.id.layout_lucky_money);
        mLuckyMoneyLayout.setVisibility(View.INVISIBLE);
        mLMOpenLayout= (RelativeLayout) findViewById(R.id.relative_lm_open);
        mLMOpenContainerLayout= (RelativeLayout) findViewById(R.id.relative_lm_open_container);
        mLMLeaveTv= (TextView) findViewById(R.id.txt_lm_leave_msg);
        mLMAlertTv= (TextView) findViewById(R.id.txt_lm_alert);
        mUserNameTv= (TextView) findViewById(R.id.txt_user_name);
        mAvatarIV= (ImageView) findViewById(R.id.img_avatar);
        mGoListTv= (TextView) findViewById(R.id.txt_go_list);
        mCancelIv= (ImageView) findViewById(R.id.img_cancel);
    }

    public void bindListener(){

        mLMOpenLayout.setOnClickListener(this);
        mGoListTv.setOnClickListener(this);
        mCancelIv.setOnClickListener(this);
    }

    public void getIntentData(){

        lm_id=getIntent().getLongExtra(EXTRA_LM_ID,0);
        moduleType=getIntent().getStringExtra(EXTRA_MODULE_TYPE);
        fromName=getIntent().getStringExtra(EXTRA_FROM_NAME);
        fromUserId=getIntent().getLongExtra(EXTRA_FROM_UID,0);
        leaveMsg=getIntent().getStringExtra(EXTRA_LEAVE_MSG);
    }

    public void bindData(){
        mUserNameTv.setText(fromName);
        // The avatar URL is derived from the sender's user id, and default_avatar is the
        // placeholder image.
        String url= DataUtils.getAvatarById(fromUserId);
        ImageLoaderUtils.loadAvatar(this,mAvatarIV,url,R.drawable.default_avatar);
        mLMLeaveTv.setText(leaveMsg);
    }

    public void animateNew(){

        // Each call builds its own SpringSystem. Friction 4 is low against tension 30, so the
        // scale overshoots 1 and bounces before it settles.
        final SpringSystem springSystem=SpringSystem.create();

        Spring spring = springSystem.createSpring();
        SpringConfig springConfig=SpringConfig.fromOrigamiTensionAndFriction(30, 4);

        spring.setSpringConfig(springConfig);
        // Add a listener to observe the motion of the spring.
        spring.addListener(new SimpleSpringListener() {

            @Override
            public void onSpringUpdate(Spring spring) {
                // Set the scale of the layout from the current spring value.
                float scale = (float) spring.getCurrentValue();
                mLuckyMoneyLayout.setScaleX(scale);
                mLuckyMoneyLayout.setScaleY(scale);
            }

        });

        // Setting the end value starts the motion from the spring's current value, 0 for a new
        // spring, so the card grows from nothing.
        spring.setEndValue(1);
        // Set the spring in motion; moving from 0 to 1.

    }

    /**
     * Holds the running spin of the open button, or null when nothing is spinning.
     */
    ObjectAnimator animator;
    public void stopOpenAnimation(){

        // rotationY is reset to 0 with zero duration so the button faces front again instead of
        // stopping mid-turn.
        if (animator!=null){
            animator.cancel();
            animator=null;
            ViewPropertyAnimator.animate(mLMOpenLayout).rotationY(0f).setDuration(0);
        }
    }

    public void animationOpenLuckyMoney(){

       // With one value the animator runs from the view's current rotationY to 360. Each turn
       // takes 1 s and repeats until cancelled.
       animator=ObjectAnimator.ofFloat(mLMOpenLayout,"rotationY",360f);
        animator.setDuration(1000);
        animator.setRepeatCount(Integer.MAX_VALUE);
        animator.start();
    }

    @Override
    protected void onDestroy() {
        // The spin would otherwise keep repeating after the screen is gone.
        if (animator!=null){
            animator.cancel();
            animator=null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v.getId()==R.id.relative_lm_open){
            controller.getLuckyMoney();
        }else if (v.getId()==R.id.txt_go_list){
            // The detail screen is started before this one finishes.
            controller.goLmDetail();
            finish();
        }else if (v.getId()==R.id.img_cancel){

            finish();
        }
    }

    @Override
    protected void registerRequestHandler() {
        // Single and group take requests share the same success and error handler names.
        requestCompleteListener.put(RequestEntryPoint.REQ_LUCKYMONEYREQUEST_TAKEGROUPMONEY,"takeLmSuccess");
        requestErrorListener.put(RequestEntryPoint.REQ_LUCKYMONEYREQUEST_TAKEGROUPMONEY,"takeLmFail");

        requestCompleteListener.put(RequestEntryPoint.REQ_LUCKYMONEYREQUEST_TAKESINGLEMONEY,"takeLmSuccess");
        requestErrorListener.put(RequestEntryPoint.REQ_LUCKYMONEYREQUEST_TAKESINGLEMONEY,"takeLmFail");
    }

    public  void  takeLmSuccess(HashMap<String,Object> params){
        // The spin stops and the button is re-enabled before the response is checked, so the user
        // can retry even when the response is malformed.
        stopOpenAnimation();
        mLMOpenLayout.setClickable(true);
        if (checkRspParamsValid(params)) {
            // Codes 0 and 2 open the detail screen and finish, 1 shows the expired state, and 3
            // and 5 show the failed state. Any other code, such as 4, only shows a toast.
            int takeReuslt = ((Number) params.get("takeResult")).intValue();
            switch (takeReuslt) {

                case 0:
                case 2:
                    controller.goLmDetail();
                    finish();
                    break;

                case 1:
                    controller.getLuckyMoneyOverdue();
                    break;

                case 3:
                case 5:
                    controller.getLuckyMoneyFail();
                    break;

                default:
                    errorAlert();
                    break;

            }

            // The result is stored only when the response carries a receive object. This runs even
            // after finish() for codes 0 and 2, because finish does not return early.
            // checkLmStatus later finds the row by id, module type and user.
            MpLuckyMoneyReceive receive= (MpLuckyMoneyReceive) params.get("receive");
            if (receive!=null){
                MpLmStatus mpLmStatus=new MpLmStatus();
                mpLmStatus.lmId=lm_id;
                mpLmStatus.uid= BaseApp.getUserId_2();
                mpLmStatus.lmStatus=takeReuslt;
                mpLmStatus.moduleType=moduleType;
                DAOUtils.saveEntity(mpLmStatus,1);
            }

        } else {
            errorAlert();
        }
    }
    public void takeLmFail(RequestErrorEvent errorEvent){
        // Restores the button and spin just like the success path, then passes the error to
        // RequestNetChecker.
        mLMOpenLayout.setClickable(true);
        stopOpenAnimation();
        RequestNetChecker.checkIsNetError(this,errorEvent);
    }

    /**
     * Returns true only when CheckUtils accepts the map and takeResult is present, non-null and
     * its text parses as a long. For example "2" gives true, while "abc" prints a stack trace and
     * gives false.
     */
    public boolean checkRspParamsValid(HashMap<String,Object> params){
        boolean result=false;

        if (CheckUtils.checkIfHashMapValid(params)&&params.containsKey("takeResult")){
            Object takeResultValue=params.get("takeResult");
            if (takeResultValue!=null) {
                try {
                    Long.parseLong(takeResultValue.toString());
                    result=true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    public void errorAlert(){

        Toast.makeText(this,R.string.error_alert_getlm,Toast.LENGTH_SHORT).show();
    }

    private class Controller{

        public void openGroupLm(){
            // The parameters are an alternating key and value array holding the current user id
            // and this packet's id.
            BaseApp.sendRequest(RequestEntryPoint.REQ_LUCKYMONEYREQUEST_TAKEGROUPMONEY,new Object[]{"userId",BaseApp.getUserId_2(),
                    "moneyId",lm_id});
        }

        public void openSingleLm(){
            BaseApp.sendRequest(RequestEntryPoint.REQ_LUCKYMONEYREQUEST_TAKESINGLEMONEY,new Object[]{"userId",BaseApp.getUserId_2(),
                    "moneyId",lm_id});
        }

        public List queryLmStatus(long uId,long lm){

            // The query is keyed by the fields lm_id and moduleType and the current user id.
            List statusList=DAOUtils.queryDataSimple(MpLmStatus.class,"LM_ID",lm_id,"MODULE_TYPE",moduleType,"UID",BaseApp.getUserId_2());

            return statusList;
        }

        /**
         * Returns true only when lm_id is positive and no stored row exists. When a stored status
         * is found, it is applied with the same code mapping as takeLmSuccess and the result is
         * false.
         */
        public boolean checkLmStatus(){
            boolean result=true;

            if (lm_id<=0){
                Toast.makeText(LuckyMoneyGetActivity.this,"红包id参数非法:"+lm_id,Toast.LENGTH_SHORT).show();
                result=false;
            }else {
                List statusList= DAOUtils.queryDataSimple(MpLmStatus.class,"LM_ID",lm_id,"MODULE_TYPE",moduleType,"UID",BaseApp.getUserId_2());
                if (CheckUtils.checkIfListValid(statusList)){

                    // Only the first stored row is used, even when the query returns several.
                    MpLmStatus mpLmStatus= (MpLmStatus) statusList.get(0);
                    int takeReuslt=mpLmStatus.lmStatus;
                    switch (takeReuslt) {

                        case 0:
                        case 2:
                            controller.goLmDetail();
                            finish();
                            break;

                        case 1:
                            controller.getLuckyMoneyOverdue();
                            break;

                        case 3:
                        case 5:
                            controller.getLuckyMoneyFail();
                            break;

                        default:
                            errorAlert();
                            break;

                    }

                    result=false;
                }
            }

            return result;
        }

        public void getLuckyMoneyFail(){

            // The alert line is hidden, the message becomes the failure text, the open button is
            // hidden and the link to the list is shown.
            mLMAlertTv.setVisibility(View.GONE);
            mLMLeaveTv.setText(R.string.lm_get_fail_alert);
            mLMOpenLayout.setVisibility(View.INVISIBLE);
            mGoListTv.setVisibility(View.VISIBLE);
        }

        public void getLuckyMoneyOverdue(){

            // Same view changes as getLuckyMoneyFail, differing only in the message text.
            mLMAlertTv.setVisibility(View.GONE);
            mLMLeaveTv.setText(R.string.lm_get_overdue_alert);
            mLMOpenLayout.setVisibility(View.INVISIBLE);
            mGoListTv.setVisibility(View.VISIBLE);
        }

        public void getLuckyMoney() {//领取红包

            // Blocks repeat taps from sending duplicate take requests while one is pending; both
            // response handlers turn it back on.
            mLMOpenLayout.setClickable(false);

            animationOpenLuckyMoney();


            // The 500 ms delay lets the spin show before the request goes out. When moduleType is
            // neither SINGLE nor GROUP, no request is sent and the button stays disabled and
            // spinning.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if ("SINGLE".equals(moduleType)){
                        openSingleLm();
                    }else if ("GROUP".equals(moduleType)){
                        openGroupLm();
                    }
                }
            },500);

        }

        public void getLuckyMoneyStatus(){//获取红包领取状态

            BaseApp.sendRequest(0, MwManager.getLmStatusParams(lm_id));
        }


        /**
         * Opens the detail screen for this packet, passing its id, the sender id and the leave
         * message.
         */
        public void goLmDetail() {

            IntentManager.LuckyMoneyManager.intentToLuckyMoneyDetailActivity(LuckyMoneyGetActivity.this, lm_id,fromUserId,leaveMsg);
        }

        /**
         * Unlike bindData, this loads the avatar without the default_avatar placeholder.
         */
        public void setLmSenderViews(String name,String url){

            mUserNameTv.setText(name);

            ImageLoaderUtils.loadAvatar(LuckyMoneyGetActivity.this,mAvatarIV,url);
        }

    }
}
