/*
 * Shows three notification switches (new-message alerts, sound, vibration), loads their state from
 * the MsgNoticeUtil singleton and writes all three back whenever one changes. onCreate runs
 * initView, which binds the views, then initData, which reads the stored flags and applies them.
 * checkState is the single path that sets the switches, shows or hides the sound and vibration
 * rows, and saves. The three boolean fields mirror the last applied state between callbacks.
 */
package com.dorlaria.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;

import com.dorlaria.R;
import com.dorlaria.activity.BaseActivity;
import com.dorlaria.utils.MsgNoticeUtil;

public class NewMsgNoticeActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
    protected Switch swNewMsgNotice;              //开启新消息通知
    protected RelativeLayout rlVoice;
    protected Switch swVoice;                     //声音
    protected View dividerVoice;
    protected RelativeLayout rlVibration;
    protected Switch swVibration;                 //震动
    protected View dividerVibration;
    protected boolean isNewMsgNotice = true;      //开启新消息通知默认开启
    protected boolean isVoice = true;             //声音默认开启
    protected boolean isVibration = true;         //震动默认开启


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newmsgnotice);
        initView();
        initData();
    }

    protected void initView() {
        createCenterTitle(getString(R.string.setting_msg_notice));
        rlVoice = (RelativeLayout)findViewById(R.id.reallayout_newmsgnotice_voice);
        rlVibration = (RelativeLayout)findViewById(R.id.reallayout_newmsgnotice_vibration);
        dividerVoice = findViewById(R.id.divider_newmsgnotice_voice);
        dividerVibration = findViewById(R.id.divider_newmsgnotice_vibration);
        swNewMsgNotice = (Switch)findViewById(R.id.switch_newmsgnotice_newmsg_notice);
        swVoice = (Switch)findViewById(R.id.switch_newmsgnotice_voice);
        swVibration = (Switch)findViewById(R.id.switch_newmsgnotice_vibration);
    }

    protected void initData() {
        isNewMsgNotice = MsgNoticeUtil.getInstance().isNewMsgNotice();
        isVoice = MsgNoticeUtil.getInstance().isVoice();
        isVibration = MsgNoticeUtil.getInstance().isVibration();
        checkState(isNewMsgNotice, isVoice, isVibration);
        // The listeners are attached only after checkState has applied the stored values, so those
        // setChecked calls do not reach onCheckedChanged and cause extra saves.
        swNewMsgNotice.setOnCheckedChangeListener(this);
        swVoice.setOnCheckedChangeListener(this);
        swVibration.setOnCheckedChangeListener(this);
    }

    @Override
    protected void registerRequestHandler() {

    }

    /**
     * Turning the master switch off only hides the sound and vibration rows and their dividers;
     * GONE means they take no space. Their values are kept and saved unchanged, so switching
     * notices back on restores them. Example: notice off with sound on saves (false, true,
     * vibration).
     */
    protected void checkState(boolean isNewMsgNotice, boolean isVoice, boolean isVibration){
        swNewMsgNotice.setChecked(isNewMsgNotice);
        swVoice.setChecked(isVoice);
        swVibration.setChecked(isVibration);
        if (isNewMsgNotice) {
            rlVoice.setVisibility(View.VISIBLE);
            rlVibration.setVisibility(View.VISIBLE);
            dividerVoice.setVisibility(View.VISIBLE);
            dividerVibration.setVisibility(View.VISIBLE);
        } else{
            rlVoice.setVisibility(View.GONE);
            rlVibration.setVisibility(View.GONE);
            dividerVoice.setVisibility(View.GONE);
            dividerVibration.setVisibility(View.GONE);
        }
        // Every call persists all three flags together, including the first call from initData,
        // which writes back the values it just read.
        saveState(isNewMsgNotice, isVoice, isVibration);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Switches are told apart by view id. The new value is stored in the matching field before
        // checkState runs, so the other two fields supply the unchanged flags. Calling setChecked
        // on the switch that fired does not fire it again, because its state already equals
        // isChecked.
        if (buttonView.getId() == swNewMsgNotice.getId()) {
            isNewMsgNotice = isChecked;
            checkState(isChecked, isVoice, isVibration);
        } else if (buttonView.getId() == swVoice.getId()) {
            isVoice = isChecked;
            checkState(isNewMsgNotice, isChecked, isVibration);
        } else if (buttonView.getId() == swVibration.getId()) {
            isVibration = isChecked;
            checkState(isNewMsgNotice, isVoice, isChecked);
        }
    }

    /**
     * Passes the three flags to MsgNoticeUtil in the order notice, sound, vibration.
     */
    protected void saveState(boolean isNewMsgNotice, boolean isVoice, boolean isVibration){
        MsgNoticeUtil.getInstance().changeMsgNoticeState(isNewMsgNotice, isVoice, isVibration);
    }

}
