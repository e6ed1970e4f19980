/*
 * Turns text decoded from a QR scan into an action: doReuslt looks for three action markers in a
 * fixed order (add friend, join group, apply to join an organization), parses the flat JSON after
 * the marker, and then opens a screen or sends a request; text with none of the markers goes to
 * ScanResultNoDealActivity. Organization applications go out through BaseApp.sendRequest, and
 * their outcome comes back asynchronously as EventBus events handled by onEventMainThread. This is
 * why the constructor registers the instance and the owner must call unregisterEventBus when done.
 * Group joins either open a confirmation screen or post directly with Volley listeners. The shared
 * mContext drives every toast and activity start.
 */
package com.dorlaria.contact.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dorlaria.R;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.MpGroups;
import com.dorlaria.chat.activity.JoinGroupConfirmActivity;
import com.dorlaria.chat.manager.VPIMClient;
import com.dorlaria.contact.activity.ScanResultNoDealActivity;
import com.dorlaria.request.RequestCompleteEvent;
import com.dorlaria.request.RequestErrorEvent;
import com.dorlaria.request.RequestUtils;
import com.dorlaria.request.UrlConstants;
import com.dorlaria.request.gen.RequestEntryPoint;
import com.dorlaria.utils.LogUtils;
import com.dorlaria.utils.NetworkUtils;
import com.dorlaria.utils.StringUtils;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>Title: QrCodeResultManger.java</p>
 * <p>Description: 二维码内容处理类</p>
 */
public class QrCodeResultManger {

    /**
     * Used for every toast and startActivity call; unregisterEventBus sets it to null, and the
     * group-join callbacks then return early instead of touching it.
     */
    private Context mContext;

    /**
     * Registration happens right away, so the instance receives request results from construction
     * until unregisterEventBus; each construction should be paired with that call.
     */
    public QrCodeResultManger(Context context){
        mContext = context;
        EventBus.getDefault().register(this);
    }

    /**
     * The context is cleared before unregistering so that a group-join callback arriving later
     * sees null and stops.
     */
    public void unregisterEventBus(){
        mContext = null;
        EventBus.getDefault().unregister(this);
    }
    
    /**
     * The parameter type is Object, so every posted event reaches this method; it filters by event
     * class and by request id, and results of unrelated requests fall through to default.
     */
    @Subscribe(threadMode=ThreadMode.MAIN)
    public void onEventMainThread(Object event) {
        if(event!=null){
            if(event instanceof RequestCompleteEvent){
                RequestCompleteEvent completeEvent = (RequestCompleteEvent) event;
                switch (completeEvent.what) {
                    // These three ids are the ones applyJoinOrg picks for orgFlag 1, 2 and 3; all
                    // three are handled identically.
                    case RequestEntryPoint.REQ_CONTACTREQUEST_APPLYJOINORG:
                    case RequestEntryPoint.REQ_CONTACTREQUEST_APPLYJOINORGONE:
                    case RequestEntryPoint.REQ_CONTACTREQUEST_APPLYJOINORGTWO:
                        HashMap<String, Object> response = (HashMap<String, Object>) completeEvent.response;
                        // The response is treated as a map; String.valueOf turns a missing key
                        // into the text "null", which fails the "S" comparison and so counts as
                        // failure.
                        String errCode = String.valueOf(response.get("errCode"));
                        String errMsg = String.valueOf(response.get("errMsg"));
                        // Only "S" in any case counts as success; for example "s" succeeds, while
                        // "E" or a missing code fails.
                        if(!TextUtils.isEmpty(errCode)&&"S".equalsIgnoreCase(errCode)){
                            //申请成功
                            if(!TextUtils.isEmpty(errMsg)&&!errMsg.equalsIgnoreCase("null")){
                                // A server message is preferred over the localized default; the
                                // "null" check filters out the text String.valueOf produces when
                                // errMsg is absent.
                                Toast.makeText(mContext,errMsg, Toast.LENGTH_SHORT).show();
                            }else{
                                Toast.makeText(mContext,R.string.apply_join_org_success, Toast.LENGTH_SHORT).show();
                            }
                        }else{
                            if(!TextUtils.isEmpty(errMsg)&&!errMsg.equalsIgnoreCase("null")){
                                Toast.makeText(mContext,errMsg, Toast.LENGTH_SHORT).show();
                            }else{
                                Toast.makeText(mContext,R.string.apply_join_org_fail, Toast.LENGTH_SHORT).show();
                            }
                        }
                        break;
                    default:
                        break;
                }
            }else if(event instanceof RequestErrorEvent){
                RequestErrorEvent errorEvent = (RequestErrorEvent) event;
                switch (errorEvent.what) {
                    case RequestEntryPoint.REQ_CONTACTREQUEST_APPLYJOINORG:
                    case RequestEntryPoint.REQ_CONTACTREQUEST_APPLYJOINORGONE:
                    case RequestEntryPoint.REQ_CONTACTREQUEST_APPLYJOINORGTWO:
                        // Error events carry errMsg directly; the same empty and "null" filter
                        // decides between the server text and the default failure string.
                        String errMsg = errorEvent.errMsg;
                        if(!TextUtils.isEmpty(errMsg)&&!errMsg.equalsIgnoreCase("null")){
                            Toast.makeText(mContext,errMsg, Toast.LENGTH_SHORT).show();
                        }else{
                            Toast.makeText(mContext,R.string.apply_join_org_fail, Toast.LENGTH_SHORT).show();
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Markers are tested with contains in the order friend, group, organization, so text holding
     * several markers is handled by the first one matched. Null or empty text does nothing.
     * orgFlag selects the organization request id and is passed on as a string for group handling.
     */
    public void doReuslt(String result,int orgFlag){
        if(!TextUtils.isEmpty(result)){
            //添加用户
            if(result.contains(Constant.ACTION_ADDFRIEND)){
                // The payload runs from just after the marker to the first "}" after the
                // marker, so it must be a flat JSON object with no nested braces. Example:
                // "X-ADDFRIEND:{"userId":42}" gives startIndex 0, the 12-character marker is
                // skipped, endIndex is 24, and substring(12, 25) is {"userId":42}. With no "}"
                // after the marker, endIndex is -1 and the empty payload is rejected by the
                // JSONException handler.
                int startIndex = result.indexOf(Constant.ACTION_ADDFRIEND);
                int endIndex = result.indexOf("}", startIndex);
                String substring = endIndex < 0 ? "" : result.substring(startIndex+Constant.ACTION_ADDFRIEND.length(), endIndex+1);
                try {
                    JSONObject obj = new JSONObject(substring);
                    // Without a usable userId nothing happens and no message is shown.
                    if(obj.has("userId")&&!obj.isNull("userId")&&obj.get("userId")!=null){
                        long userId = obj.getLong("userId");
                        // Opens the user detail screen with targetUserId and an isFromScan flag
                        // set to true.
                        BaseApp.getInstance().toUserDetailActivity(mContext, "targetUserId", userId, "isFromScan", true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else if(result.contains(Constant.ACTION_ADDTOGROUP)){
                // The payload is extracted the same way as in the friend case, using the group
                // marker, so the same flat-object rule applies.
                int startIndex = result.indexOf(Constant.ACTION_ADDTOGROUP);
                int endIndex = result.indexOf("}", startIndex);
                String substring = endIndex < 0 ? "" : result.substring(startIndex+Constant.ACTION_ADDTOGROUP.length(), endIndex+1);
                try {
                    JSONObject obj = new JSONObject(substring);
                    // A missing groupId or masterId stays 0 and is later rejected by the > 0 check
                    // in handleAddGroupResult. The JSON key read is "allowJoin".
                    long groupId = 0, invitationFrom = 0, masterId = 0;
                    String needConfirm = "N", allowJion = "Y";
                    
                    if(obj.has("groupId")&&!obj.isNull("groupId")&&obj.get("groupId")!=null){
                        groupId = obj.getLong("groupId");
                    }
                    if(obj.has("needConfirm")&&!obj.isNull("needConfirm")&&obj.get("needConfirm")!=null){
                        needConfirm = obj.getString("needConfirm");
                    }
                    if(obj.has("allowJoin")&&!obj.isNull("allowJoin")&&obj.get("allowJoin")!=null){
                        allowJion = obj.getString("allowJoin");
                    }
                    if(obj.has("invitationFrom")&&!obj.isNull("invitationFrom")&&obj.get("invitationFrom")!=null){
                        invitationFrom = obj.getLong("invitationFrom");
                    }
                    if(obj.has("masterId")&&!obj.isNull("masterId")&&obj.get("masterId")!=null){
                        masterId = obj.getLong("masterId");
                    }
                    
                    // An explicitly empty string value survives getString, so the defaults are
                    // restored here; for example {"needConfirm":""} is treated as "N".
                    if(StringUtils.isNullOrEmpty(needConfirm)){
                        needConfirm="N";
                    }
                    if(StringUtils.isNullOrEmpty(allowJion)){
                        allowJion="Y";
                    }
                    handleAddGroupResult(groupId, needConfirm, allowJion, invitationFrom, masterId, String.valueOf(orgFlag));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else if(result.contains(Constant.ACTION_APPLYJOINORG)){
                int startIndex = result.indexOf(Constant.ACTION_APPLYJOINORG);
                int endIndex = result.indexOf("}", startIndex);
                String substring = endIndex < 0 ? "" : result.substring(startIndex+Constant.ACTION_APPLYJOINORG.length(), endIndex+1);
                try {
                    JSONObject obj = new JSONObject(substring);
                    // Both ids must be present and positive; for example {"orgId":5,"fromId":0}
                    // sends nothing and gives no feedback.
                    if(obj.has("orgId")&&!obj.isNull("orgId")&&obj.get("orgId")!=null
                            &&obj.has("fromId")&&!obj.isNull("fromId")&&obj.get("fromId")!=null){
                        long orgId = obj.getLong("orgId");
                        long fromId = obj.getLong("fromId");
                        
                        if(orgId>0&&fromId>0){
                            // Only sends the request; the result toast is shown later by
                            // onEventMainThread.
                            applyJoinOrg(orgId,fromId,orgFlag);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else{
                //其他
                Intent otherIntent = new Intent(mContext,ScanResultNoDealActivity.class);
                // The raw scanned text is passed on unchanged under the "result" extra.
                otherIntent.putExtra("result", result);
                mContext.startActivity(otherIntent);
            }
        }
    }
    
    /**
     * Maps orgFlag 1, 2 and 3 to the three request ids and sends the current user from
     * BaseApp.getUserId_2(); any other flag sends nothing.
     */
    private void applyJoinOrg(long orgId,long fromId,int orgFlag){
        if(orgFlag == 1){
            BaseApp.sendRequest(RequestEntryPoint.REQ_CONTACTREQUEST_APPLYJOINORG, "userId",BaseApp.getUserId_2(),"orgId",orgId,"fromId",fromId);
        }else if(orgFlag == 2){
            BaseApp.sendRequest(RequestEntryPoint.REQ_CONTACTREQUEST_APPLYJOINORGONE, "userId",BaseApp.getUserId_2(),"orgId",orgId,"fromId",fromId);
        }else if(orgFlag == 3){
            BaseApp.sendRequest(RequestEntryPoint.REQ_CONTACTREQUEST_APPLYJOINORGTWO, "userId",BaseApp.getUserId_2(),"orgId",orgId,"fromId",fromId);
        }
    }
    
    /**
     * 发送申请加入群
     */
    private void applyJoinGroup(long groupId, String desc,final long invitationFrom, long userId,final String orgFlag) {
        // Without a network connection the user gets a toast and no request is built.
        if(!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationInstance())){
            Toast.makeText(mContext, mContext.getString(R.string.request_nonetwork), Toast.LENGTH_SHORT).show();
            return;
        }
        String vUrl = UrlConstants.MP_HOST + "com.dorlaria.chat.group.applyJoinGroup.biz.ext";
        new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        
        // desc and invitationFrom are added only when set, with 0 meaning no inviter; groupId and
        // userId are always sent.
        JSONObject json = new JSONObject();
        try {
            if(!StringUtils.isNullOrEmpty(desc)){
                json.put("desc", desc);
            }
            if(invitationFrom !=0){
                json.put("invitationFrom", invitationFrom);
            }
            json.put("groupId", groupId);
            json.put("userId", userId);

            // The callbacks run after the request completes, by which time mContext may have been
            // cleared, hence the null checks at the top of each.
            RequestUtils.rest(vUrl, json, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    if(mContext == null){
                        return;
                    }
                    // A response without a usable errCode is reported as a plain failure.
                    if(response.has("errCode")&&!response.isNull("errCode")){
                        try {
                            String errCode = String.valueOf(response.get("errCode")) ;
                            
                            GsonBuilder gsonb = new GsonBuilder();
                            Gson gson = gsonb.setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                            MpGroups mpGroups = null;
                            // On success the group change is broadcast before any navigation. The
                            // branches are then tried in order: inviter is the group master, so
                            // the chat opens; needConfirm "N", so the chat opens; needConfirm "Y",
                            // so a pending toast is shown; otherwise, including when no group came
                            // back, a generic success toast. For example, groupMaster 7 with
                            // invitationFrom 7 opens the chat even if needConfirm is "Y".
                            if(!TextUtils.isEmpty(errCode)&&"S".equalsIgnoreCase(errCode)){
                                //申请成功
                                if(response.has("group")&&!response.isNull("group")){
                                    String group = response.getJSONObject("group").toString();
                                    // mpGroups stays null unless the success response holds a
                                    // non-null "group" object, which is parsed with Gson using the
                                    // same date format.
                                    mpGroups = gson.fromJson(group, MpGroups.class);
                                }
                                
                                //只发通知，由缓存处自行更新
                                VPIMClient.getInstance().getGroupManager().broadcastGroupChange();
                                
                                //如果返回的信息中查找不到群 则不跳转 
                                if(mpGroups!=null&&mpGroups.groupMaster == invitationFrom){
                                    //群主邀请，直接跳转群聊界面
                                    Intent intent = new Intent(mContext, VPIMClient.getInstance().getChatMouduleTypeManager().getActivity("GROUP"));
                                    // The chat screen class is resolved through the module type
                                    // "GROUP" and receives the group id and name as extras.
                                    intent.putExtra("id", mpGroups.groupId);
                                    intent.putExtra("name",mpGroups.groupName);
                                    mContext.startActivity(intent);
                                    
                                }else if(mpGroups!=null&&!StringUtils.isNullOrEmpty(mpGroups.needConfirm)&&mpGroups.needConfirm.equalsIgnoreCase("N")){
                                    //不需要群主确认，直接跳转群聊界面
                                    Intent intent = new Intent(mContext, VPIMClient.getInstance().getChatMouduleTypeManager().getActivity("GROUP"));
                                    intent.putExtra("id", mpGroups.groupId);
                                    intent.putExtra("name",mpGroups.groupName);
                                    mContext.startActivity(intent);
                                }else if(mpGroups!=null&&!StringUtils.isNullOrEmpty(mpGroups.needConfirm)&&mpGroups.needConfirm.equalsIgnoreCase("Y")){
                                    // When the master must approve, the user has not joined yet,
                                    // so no chat screen is opened.
                                    Toast.makeText(mContext,R.string.apply_join_group_success_confirm, Toast.LENGTH_SHORT).show();
                                }else{
                                    Toast.makeText(mContext,R.string.apply_join_group_success, Toast.LENGTH_SHORT).show();
                                }
                            }else{
                                // errMsg starts empty, so a missing or null server message leads
                                // to the localized failure text.
                                String errMsg = "";
                                if(response.has("errMsg")&&!response.isNull("errMsg")){
                                    errMsg=String.valueOf(response.get("errMsg"));
                                }
                                if(!TextUtils.isEmpty(errMsg)&&!errMsg.equalsIgnoreCase("null")){
                                    Toast.makeText(mContext,errMsg, Toast.LENGTH_SHORT).show();
                                }else{
                                    Toast.makeText(mContext,R.string.apply_join_group_fail, Toast.LENGTH_SHORT).show();
                                }
                            }
                            
                        } catch (JSONException e) {
                            // Raised by get or getJSONObject on a malformed success response; the
                            // user sees the generic failure.
                            Toast.makeText(mContext,R.string.apply_join_group_fail, Toast.LENGTH_SHORT).show();
                            LogUtils.e("applyJoinGroup.error:" + e.getLocalizedMessage());
                        }
                    }else{
                        Toast.makeText(mContext,R.string.apply_join_group_fail, Toast.LENGTH_SHORT).show();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // The error is logged before the null check, so it is recorded even after
                    // unregistering.
                    LogUtils.e("applyJoinGroup.error:" + error.getLocalizedMessage());
                    if(mContext == null){
                        return;
                    }
                    Toast.makeText(mContext,mContext.getString(R.string.apply_join_group_fail), Toast.LENGTH_SHORT).show();

                }
            });
        } catch (JSONException e) {
            // Reached only if building the request body fails, before anything is sent.
            Toast.makeText(mContext,R.string.apply_join_group_fail, Toast.LENGTH_SHORT).show();
            LogUtils.e("applyJoinGroup.error:" + e.getLocalizedMessage());
        }
    }
    
    /**
     * desc:处理二维码群名片中得到的信息：比如是否需要群主确认
     * @param groupId
     * @param needConfirm N:不需要群主确认 Y:需要群主确认
     * @param allowJion 是否允许加群
     * @param invitationFrom
     * @param masterId
     * @param orgFlag
     */
    public void handleAddGroupResult(long groupId, String needConfirm,String allowJion, long invitationFrom, long masterId, final String orgFlag) {
        // All four conditions must hold; otherwise the method only logs and gives the user no
        // feedback. For example, masterId 0 from a payload without that key stops here.
        if (!StringUtils.isNullOrEmpty(allowJion) && !StringUtils.isNullOrEmpty(needConfirm) && groupId > 0 && masterId > 0) {
            // Confirmation is needed only when the group requires it and the inviter is not the
            // master. With needConfirm "Y" and masterId 7, invitationFrom 3 opens
            // JoinGroupConfirmActivity, while invitationFrom 7 applies directly.
            if (needConfirm.equalsIgnoreCase("Y") && masterId != invitationFrom) {
                //需要群主进行确认
                Intent intent = new Intent(mContext, JoinGroupConfirmActivity.class);
                intent.putExtra("groupId", groupId);
                intent.putExtra("invitationFrom", invitationFrom);
                intent.putExtra("masterId", masterId);
                mContext.startActivity(intent);
            } else {
                //群主通过二维码邀请成员入群，或者不需要群主确认，可直接申请
                applyJoinGroup(groupId, null, invitationFrom, BaseApp.getUserId_2(),orgFlag);
            }
            
        } else {
            LogUtils.e("QrCodeResultManger.handleAddGroupResult:the params needConfirm or allowJion is null or groupId <= 0 or masterId <= 0 ");
        }
    }
}
