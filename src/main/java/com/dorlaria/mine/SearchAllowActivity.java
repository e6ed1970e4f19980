/*
 * Lets the user choose whether others may find them by name, phone number or account, backed by
 * three server-side user preferences. onCreate seeds preferenceList with one entry per key, all
 * "N", then loads the three keys one request at a time. Each successful response goes through
 * initData, which merges it and uses loadInd to send the next request. Tapping the icon over a
 * switch flips that entry in the list and saves the whole list. Switches change only from server
 * responses, and on failure the list is reset to match them.
 */
package com.dorlaria.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.Toast;

import com.android.volley.NoConnectionError;
import com.dorlaria.R;
import com.dorlaria.activity.BaseActivity;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.MpUserPreferences;
import com.dorlaria.request.RequestErrorEvent;
import com.dorlaria.request.gen.RequestEntryPoint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchAllowActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Preference keys sent to the server and matched against its responses in initData.
     */
    public static final String SEARCH_BY_NAME = "SEARCH_BY_NAME";
    public static final String SEARCH_BY_TEL_NO = "SEARCH_BY_TEL_NO";
    public static final String SEARCH_BY_ACCOUNT = "SEARCH_BY_ACCOUNT";

    protected Switch swName;            //姓名
    protected Switch swTel;             //电话
    protected Switch swAccount;         //账号
    protected ImageView nameIv;
    protected ImageView telIv;
    protected ImageView accountIv;
    /**
     * These flags hold the value requested by the last tap on each icon and are used only within
     * onClick.
     */
    protected boolean isNameAllow = false;
    protected boolean isTelAllow = false;
    protected boolean isAccountAllow;
    /**
     * The order is fixed: index 0 is name, 1 is phone and 2 is account. initData, syncPreference
     * and onClick address entries by these indices.
     */
    protected List<AllowPreferences> preferenceList;
    protected long userId;
    /**
     * Counts load requests sent so far; initData reads it to pick the next step: 1 sends phone, 2
     * sends account, 3 means done.
     */
    protected int loadInd = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_searchallow);
        userId = BaseApp.getUserId_2();
        preferenceList = new ArrayList<>();
        showMask("设置隐私","加载中");
        //姓名隐私配置
        AllowPreferences preferencesName = new AllowPreferences();
        // Every entry starts as "N" with no preferenceId, so the switches show off until the
        // server answers.
        preferencesName.userId = userId;
        preferencesName.preferencesKey = SEARCH_BY_NAME;
        preferencesName.preferencesValue = "N";
        preferenceList.add(preferencesName);
        //电话隐私配置
        AllowPreferences preferencesTel = new AllowPreferences();
        preferencesTel.userId = userId;
        preferencesTel.preferencesKey = SEARCH_BY_TEL_NO;
        preferencesTel.preferencesValue = "N";
        preferenceList.add(preferencesTel);
        //账号隐私配置
        AllowPreferences preferencesAccount = new AllowPreferences();
        preferencesAccount.userId = userId;
        preferencesAccount.preferencesKey = SEARCH_BY_ACCOUNT;
        preferencesAccount.preferencesValue = "N";
        preferenceList.add(preferencesAccount);

        // initData(null) only applies the defaults to the switches; loadInd is still 0, so it
        // sends nothing. The name request that follows raises loadInd to 1.
        initView();
        initData(null);
        getUserPreferences(SEARCH_BY_NAME, userId);
    }

    protected void initView() {
        createCenterTitle(getString(R.string.setting_search_allow));
        swName = (Switch)findViewById(R.id.switch_searchallow_name);
        swTel = (Switch)findViewById(R.id.switch_serachallow_tel);
        swAccount = (Switch)findViewById(R.id.switch_serachallow_account);

        nameIv = (ImageView)findViewById(R.id.iv_mask_allow_name);
        telIv = (ImageView)findViewById(R.id.iv_mask_allow_tel);
        accountIv = (ImageView)findViewById(R.id.iv_mask_allow_account);

        nameIv.setOnClickListener(this);
        telIv.setOnClickListener(this);
        accountIv.setOnClickListener(this);

    }

    /**
     * Merges one server preference into the list entry with the same key, copying its id as text
     * and its value. It then turns each switch on only for "Y". The chain check runs on every
     * call, so a call while loadInd is 1 or 2, including one from saveUserPreferencesSuccess, also
     * sends the next load.
     */
    protected void initData(MpUserPreferences preferences){
        if (preferences != null) {
            for (AllowPreferences pref : preferenceList) {
                if (pref != null) {
                    if (preferences.preferencesKey != null && preferences.preferencesKey.equals(pref.preferencesKey)) {
                        pref.preferenceId = preferences.preferenceId + "";
                        pref.preferencesValue = preferences.preferencesValue;
                    }
                }
            }
        }
        boolean checked = preferenceList.get(0).preferencesValue.equals("Y") ? true : false;
        swName.setChecked(checked);
        checked = preferenceList.get(1).preferencesValue.equals("Y") ? true : false;
        swTel.setChecked(checked);
        checked = preferenceList.get(2).preferencesValue.equals("Y") ? true : false;
        swAccount.setChecked(checked);

        // Example: the name response arrives with loadInd 1, so the phone request is sent and
        // loadInd becomes 2. The phone response sends the account request (3), and the account
        // response only hides the mask.
        if(loadInd == 1){
            getUserPreferences(SEARCH_BY_TEL_NO, userId);
        }else if(loadInd == 2){
            getUserPreferences(SEARCH_BY_ACCOUNT, userId);
        }else if(loadInd == 3){
            hideMask();
        }
    }

    @Override
    protected void registerRequestHandler() {
        // Each request id maps to the name of a public handler method in this class, so these
        // strings must match those method names. Load and save failures share
        // getUserPreferencesFail.
        requestCompleteListener.put(RequestEntryPoint.REQ_USERINFOREQUEST_GETUSERPREFERENCES, "getUserPreferencesSuccess");
        requestErrorListener.put(RequestEntryPoint.REQ_USERINFOREQUEST_GETUSERPREFERENCES, "getUserPreferencesFail");

        requestCompleteListener.put(RequestEntryPoint.REQ_USERINFOREQUEST_SAVEUSERPREFERENCES, "saveUserPreferencesSuccess");
        requestErrorListener.put(RequestEntryPoint.REQ_USERINFOREQUEST_SAVEUSERPREFERENCES, "getUserPreferencesFail");
    }

    public void getUserPreferencesSuccess(HashMap<String, Object> params){
        hideMask();
        // The mask is hidden on every response, including the first of the three loads. An empty
        // response shows an error and returns before initData, so the remaining load requests are
        // not sent.
        if(params == null || params.size() <= 0){
            Toast.makeText(this, getString(R.string.request_error), Toast.LENGTH_SHORT).show();
            return;
        }
        MpUserPreferences preferences = null;
        if(params.containsKey("preferences")){
            preferences = (MpUserPreferences)params.get("preferences");
        }
        initData(preferences);
    }

    /**
     * Resets an entry to the value its switch shows. onClick changes the list but not the switch,
     * so after a failed save this undoes the tap: with the name switch off, a tap sets "Y" and a
     * failure restores "N".
     */
    private void syncPreference(int index, Switch sw){
        AllowPreferences pref = preferenceList.get(index);
        if(sw.isChecked() != "Y".equals(pref.preferencesValue)){
            pref.preferencesValue = sw.isChecked() ? "Y" : "N";
        }
    }

    /**
     * A no-connection error gets the no-network text; otherwise the event's own message is kept,
     * or the generic error is used when that message is empty.
     */
    public void getUserPreferencesFail(RequestErrorEvent errorEvent) {
        if(errorEvent != null && errorEvent.exception != null){
            if(errorEvent.exception instanceof NoConnectionError){
                errorEvent.errMsg = BaseApp.getInstance().getApplicationInstance().getString(R.string.request_nonetwork);
            }
        }
        if(TextUtils.isEmpty(errorEvent.errMsg)){
            errorEvent.errMsg = getString(R.string.request_error);
        }
        // All three entries are synced so the next save sends only what the switches show.
        syncPreference(0, swName);
        syncPreference(1, swTel);
        syncPreference(2, swAccount);
        hideMask();
        Toast.makeText(this, errorEvent.errMsg, Toast.LENGTH_SHORT).show();
    }

    public void getUserPreferences(final String key, final long userId){
        // The counter goes up before sending, so initData can tell which key a response belongs to
        // by its place in the chain, not by its content.
        loadInd++;
        Object[] objs = new Object[]{"key", key,
                "userId", userId
        };
        BaseApp.sendRequest(RequestEntryPoint.REQ_USERINFOREQUEST_GETUSERPREFERENCES, objs);
    }

    /**
     * The whole three-entry list is sent, not only the entry that changed.
     */
    public void saveUserPreferences(){
        Object[] objs = new Object[]{"preferences", preferenceList,
                "userId", userId
        };
        BaseApp.sendRequest(RequestEntryPoint.REQ_USERINFOREQUEST_SAVEUSERPREFERENCES, objs);
    }

    /**
     * Each returned preference is merged through initData, which also resets the switches to the
     * saved values.
     */
    public void saveUserPreferencesSuccess(HashMap<String, Object> params){
        List<MpUserPreferences> preferences = null;
        if(params != null  && params.size() > 0){
            if(params.containsKey("preferences")){
                preferences = (List<MpUserPreferences>)params.get("preferences");
                if(preferences != null){
                    for(MpUserPreferences pre : preferences){
                        initData(pre);
                    }
                }
            }
        }else {
            Toast.makeText(this, getString(R.string.request_error), Toast.LENGTH_SHORT).show();
        }
        hideMask();
    }

    @Override
    protected void closeCurrentPage() {
        finish();
    }

    public void saveUserPf(){
        showMask("设置隐私","保存中");
        saveUserPreferences();
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == nameIv.getId()){
            // The tapped icon requests the opposite of its switch's state. The switch itself is
            // left alone until saveUserPreferencesSuccess applies the server's reply.
            isNameAllow = swName.isChecked() ? false : true;
            preferenceList.get(0).preferencesValue = isNameAllow ? "Y" : "N";
        }else if(v.getId() == telIv.getId()){
            isTelAllow = swTel.isChecked() ? false : true;
            preferenceList.get(1).preferencesValue = isTelAllow ? "Y" : "N";
        }else if(v.getId() == accountIv.getId()){
            isAccountAllow = swAccount.isChecked() ? false : true;
            preferenceList.get(2).preferencesValue = isAccountAllow ? "Y" : "N";
        }
        // Each tap saves at once, with the mask shown.
        saveUserPf();
    }

    /**
     * One entry of the list sent in the save request. preferenceId stays null until a server
     * response for the same key supplies one.
     */
    class AllowPreferences {
        public long userId;
        public String preferencesKey;
        public String preferencesValue;
        public String preferenceId = null;
    }
}
