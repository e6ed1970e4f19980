/*
 * Builds the intents that open the contact picker and related chat screens, and launches them with
 * startActivityForResult so results come back to the caller's onActivityResult. Most methods
 * target SelectContactActivity and fill the extras it reads: pageTitle and fragmentFullName as
 * parallel arrays of tab titles and fragment class names, plus selectParent, selectNumsLimit and
 * groupType. addMembers passes the existing members through getSelectedItem, which packs their ids
 * into long arrays under USER, DEPT or EMP before the launch. The card, lucky money and gift flows
 * cast the context to Activity and use fixed request codes, while forwarding and sharing open
 * ForwardActivity. The class keeps no state besides TAG, so its methods can be called in any
 * order.
 */
package com.dorlaria.contact.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.tencent.mm.sdk.platformtools.Log;
import com.dorlaria.R;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.MpGroupMembers;
import com.dorlaria.beans.gen.MpSvrMsgHis;
import com.dorlaria.chat.bean.ChatConfigParams;
import com.dorlaria.chat.keyboard.bean.ITBActivityInfo;
import com.dorlaria.contact.activity.ForwardActivity;
import com.dorlaria.contact.activity.SelectContactActivity;
import com.dorlaria.db.DAOUtils;
import com.dorlaria.lmgift.gift.GiftChooseActivity;
import com.dorlaria.utils.IntentManager;
import com.dorlaria.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

public class SelectContactManager {
	/**
	 * Log tag for the lucky money and gift methods.
	 */
	public static final String TAG = "SelectContactManager";

    /**
     * 添加群成员
     * @param mActivity
     * @param groupType
     * @param requestCode
     */
    public void addMembers(Activity mActivity, String groupType, int requestCode, List<MpGroupMembers> mGroupMemberList, long orgId){
        // Nothing is started unless groupType is non-empty, the activity exists and requestCode is
        // positive.
        if(!TextUtils.isEmpty(groupType) && mActivity != null && requestCode > 0){
            Intent intent = new Intent(mActivity, SelectContactActivity.class);
            intent.getIntExtra("selectNumsLimit", 0);
            // The type match here is case-sensitive, but getSelectedItem ignores case, so a type
            // such as "org" adds no tabs here yet still has its members packed there.
            if(groupType.equals("PERSONAL")){
                intent.getBooleanExtra("selectParent", false);
                // pageTitle and fragmentFullName pair up by index, so their lengths and order must
                // stay in step: index 0 is the local group fragment and index 1 is the contact
                // fragment.
                intent.putExtra("pageTitle", new String[]{mActivity.getString(R.string.local_group), mActivity.getString(R.string.contact)});
                intent.putExtra("fragmentFullName", new String[]{Constant.TAG_LOCAL_GROUP_FRAGMENT_FULL_NAME, Constant.TAG_CONTACT_FRAGMENT_FULL_NAME});
            }else if(groupType.equals("ORG")){
                // orgId is passed only when it is positive; for 0 or a negative value the extra is
                // absent.
                if(orgId > 0){
                    intent.putExtra("orgId", orgId);
                }
                intent.putExtra("selectParent", true);
                intent.putExtra("groupType", "ORG");
                intent.putExtra("pageTitle", new String[]{mActivity.getString(R.string.organizational_structure)});
                intent.putExtra("fragmentFullName", new String[]{Constant.TAG_ORG_FRAGMENT_FULL_NAME});
            }
            // getSelectedItem runs after the type-specific extras and writes groupType itself, so
            // for PERSONAL the group type reaches the picker only through this call.
            intent = getSelectedItem(intent, groupType, mGroupMemberList);
            mActivity.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * 将已有群成员按类型放入 USER / DEPT / EMP 数组
     */
    public Intent getSelectedItem(Intent intent, String groupType, List<MpGroupMembers> mGroupMemberList){
        // A null intent is replaced by a bare one, so the id arrays and groupType are still
        // returned to the caller.
        if(intent == null){
            intent = new Intent();
        }
        if(mGroupMemberList != null && mGroupMemberList.size() >= 0){
            // Ids are collected in lists because the count of each kind is only known after the
            // loop; they are then copied into primitive long arrays for the extras.
            List<Long> lUserId = new ArrayList<>();
            List<Long> lDeptId = new ArrayList<>();
            List<Long> lEmpId = new ArrayList<>();
            for (int i = 0; i < mGroupMemberList.size(); i++) {
                MpGroupMembers mGroupMembers = mGroupMemberList.get(i);
                // For PERSONAL only USER members count and DEPT entries are skipped. groupType
                // must be non-null when the list has members, because equalsIgnoreCase is called
                // on it.
                if(groupType.equalsIgnoreCase("PERSONAL")){
                    if(mGroupMembers.sourceCode != null && mGroupMembers.sourceCode.equals("USER")){
                        // sourceId must hold a decimal number, since a null or non-numeric value
                        // throws NumberFormatException, which is not caught here. Ids of 0 or
                        // below are dropped.
                        long userId = Long.parseLong(mGroupMembers.sourceId);
                        if(userId > 0){
                            lUserId.add(userId);
                        }
                    }
                }else if(groupType.equalsIgnoreCase("ORG")){
                    // In an ORG group a USER member is stored as an employee id under EMP, not
                    // under USER. Example: members (USER, "12"), (DEPT, "5") and (USER, "0") give
                    // EMP {12} and DEPT {5}, and the 0 is dropped by the positive check.
                    if(mGroupMembers.sourceCode != null && mGroupMembers.sourceCode.equals("USER")){
                        long empId = Long.parseLong(mGroupMembers.sourceId);
                        if(empId > 0){
                            lEmpId.add(empId);
                        }
                    }else if(mGroupMembers.sourceCode != null && mGroupMembers.sourceCode.equals("DEPT")){
                        long deptId = Long.parseLong(mGroupMembers.sourceId);
                        if(deptId > 0){
                            lDeptId.add(deptId);
                        }
                    }
                }
            }
            // Each array extra is written only when its list has entries, so the picker gets an
            // absent key rather than an empty array.
            if(lUserId.size() > 0){
                long[] idUsers = new long[lUserId.size()];
                for (int i = 0; i < lUserId.size(); i++) {
                    idUsers[i] = lUserId.get(i);
                }
                intent.putExtra("USER", idUsers);
            }

            if(lDeptId.size() > 0){
                long[] idDepts = new long[lDeptId.size()];
                for (int i = 0; i < lDeptId.size(); i++) {
                    idDepts[i] = lDeptId.get(i);
                }
                intent.putExtra("DEPT", idDepts);
            }

            if(lEmpId.size() > 0){
                long[] idEmps = new long[lEmpId.size()];
                for (int i = 0; i < lEmpId.size(); i++) {
                    idEmps[i] = lEmpId.get(i);
                }
                intent.putExtra("EMP", idEmps);
            }
        }
        // groupType is written even when the member list is null, and it replaces any earlier
        // groupType on the intent.
        intent.putExtra("groupType", groupType);
        return intent;
    }

    /**
     * 发起群聊
     * @param mActivity
     * @param requestCode
     */
    public void createGroup(Activity mActivity, View view, int requestCode){
        // Only the two group chat views choose a type. Any other view id still launches the
        // picker, with only selectParent set and no tabs.
        if(mActivity != null && view != null && requestCode > 0){
            Intent intent = new Intent(mActivity, SelectContactActivity.class);
            // selectParent is true for both personal and company group chats here, while in
            // addMembers only ORG sets it.
            intent.putExtra("selectParent", true);
            if(view.getId() == R.id.tv_personal_group_chat){
                intent.putExtra("groupType", "PERSONAL");
                intent.putExtra("pageTitle", new String[]{mActivity.getString(R.string.local_group), mActivity.getString(R.string.contact)});
                intent.putExtra("fragmentFullName", new String[]{Constant.TAG_LOCAL_GROUP_FRAGMENT_FULL_NAME, Constant.TAG_CONTACT_FRAGMENT_FULL_NAME});
            }else if(view.getId() == R.id.tv_company_group_chat){
                intent.putExtra("groupType", "ORG");
                intent.putExtra("pageTitle", new String[]{mActivity.getString(R.string.organizational_structure)});
                intent.putExtra("fragmentFullName", new String[]{Constant.TAG_ORG_FRAGMENT_FULL_NAME});
            }
            mActivity.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Does the same launch as the View overload, but chooses the type by comparing the label text
     * with the localized company and personal group chat strings, ignoring case. A requestCode of
     * 0 is accepted here.
     */
    public void createGroup(Activity mActivity, String view, int requestCode){
        if(mActivity != null && !TextUtils.isEmpty(view) && requestCode >= 0){
            Intent intent = new Intent(mActivity, SelectContactActivity.class);
            intent.putExtra("selectParent", true);
            if(mActivity.getString(R.string.company_group_chat).equalsIgnoreCase(view)){
                intent.putExtra("groupType", "ORG");
                intent.putExtra("pageTitle", new String[]{mActivity.getString(R.string.organizational_structure)});
                intent.putExtra("fragmentFullName", new String[]{Constant.TAG_ORG_FRAGMENT_FULL_NAME});
            }else if(mActivity.getString(R.string.personal_group_chat).equalsIgnoreCase(view)){
                intent.putExtra("groupType", "PERSONAL");
                intent.putExtra("pageTitle", new String[]{mActivity.getString(R.string.local_group), mActivity.getString(R.string.contact)});
                intent.putExtra("fragmentFullName", new String[]{Constant.TAG_LOCAL_GROUP_FRAGMENT_FULL_NAME, Constant.TAG_CONTACT_FRAGMENT_FULL_NAME});
            }
            mActivity.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * 发名片
     * @param mContext
     * @param chatConfigParams  当前群聊、单聊信息
     */
    public void sendCard(Context mContext, List<ChatConfigParams> chatConfigParams, ITBActivityInfo itbActivityInfo){
        // Only a non-null context passes this check, and it must be an Activity because the result
        // is requested through a cast with the fixed code 3001.
        if(mContext != null){
            Intent intent = new Intent(mContext, SelectContactActivity.class);
            if(chatConfigParams == null || chatConfigParams.size() <= 0){
            }else{
                for (ChatConfigParams configParams: chatConfigParams) {
                    if(configParams.getName().equalsIgnoreCase("moduleType")){
                        if(configParams.getName().equalsIgnoreCase("SINGLE")){
                            break;
                        }
                    }
                }
            }
            intent.putExtra("pageTitle", new String[]{mContext.getString(R.string.contact)});
            intent.putExtra("fragmentFullName", new String[]{Constant.TAG_LOCAL_GROUP_FRAGMENT_FULL_NAME, Constant.TAG_CONTACT_FRAGMENT_FULL_NAME});
            intent.putExtra("pageTitle", new String[]{mContext.getString(R.string.local_group), mContext.getString(R.string.contact)});
            // The card picker allows one selection, turns off parent selection, and sets both
            // selectMyself and addMySelf.
            intent.putExtra("selectParent", false);
            intent.putExtra("selectNumsLimit", 1);
            intent.putExtra("selectMyself", true);
            intent.putExtra("addMySelf", true);
            ((Activity)mContext).startActivityForResult(intent, 3001);
        }
    }

    /**
     * 发红包
     * @param mContext
     * @param chatConfigParams  当前群聊，单聊信息
     */
    public void sendLuckyMoney(Context mContext, List<ChatConfigParams> chatConfigParams, ITBActivityInfo itbActivityInfo){
		//检查网络连接
        if(!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationInstance())){
            Toast.makeText(mContext, BaseApp.getInstance().getApplicationInstance().getString(R.string.request_nonetwork), Toast.LENGTH_SHORT).show();
        }else if(itbActivityInfo == null){
            // Without activity info there is no target id, so the send stops with only a log
            // entry.
            Log.e(TAG, "activityInfo is null");
        }else{
            Log.i(TAG, "send lm:" + itbActivityInfo.getModuleType());
            // chatType maps GROUP to 2 and SINGLE to 1. Any other module type, including null,
            // stays 0 and is still passed on; the literal-first equals keeps a null from throwing.
            // Example: a SINGLE chat sends chatType 1 with the activity id and request code 6666.
            int chatType = 0;
            if("GROUP".equals(itbActivityInfo.getModuleType())){
                chatType = 2;
            }else if("SINGLE".equals(itbActivityInfo.getModuleType())){
                chatType = 1;
            }
            // mContext is cast to Activity here, so a non-Activity context throws
            // ClassCastException.
            IntentManager.LuckyMoneyManager.intentToLuckyMoneySendActivity((Activity) mContext, itbActivityInfo.getId(), chatType, 6666);
        }
    }

    /**
     * 发礼物
     * @param mContext
     * @param chatConfigParams  当前群聊、单聊信息
     */
    public void sendGift(Context mContext, List<ChatConfigParams> chatConfigParams, ITBActivityInfo itbActivityInfo){
        // The checks come in the same order as in sendLuckyMoney (network first, then activity
        // info), but the network check uses the application's context.
        if(!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationInstance().getApplicationContext())){
            Toast.makeText(mContext, BaseApp.getInstance().getApplicationInstance().getString(R.string.request_nonetwork), Toast.LENGTH_SHORT).show();
        }else{
            if(itbActivityInfo == null){
                Log.e(TAG, "activityInfo is null");
            }else{
                Intent intent = new Intent(mContext, GiftChooseActivity.class);
                // GiftChooseActivity gets the module type and id under its own keys, module_type
                // and id, not the picker's extras, and its result returns with request code 6665.
                intent.putExtra("module_type", itbActivityInfo.getModuleType());
                intent.putExtra("id", itbActivityInfo.getId());
                ((Activity) mContext).startActivityForResult(intent, 6665);
            }
        }
    }

    /**
     * 发起邮件
     * @param mActivity
     * @param requestCode
     */
    public void sendEmail(Activity mActivity, int requestCode){
        // Email shows three tabs in the order organization, local group, contact, and sets no
        // selectNumsLimit extra.
        if(mActivity != null && requestCode > 0){
            Intent intent = new Intent(mActivity, SelectContactActivity.class);
            intent.putExtra("selectParent", false);
            intent.putExtra("pageTitle", new String[]{
                    mActivity.getString(R.string.organizational_structure),
                    mActivity.getString(R.string.local_group),
                    mActivity.getString(R.string.contact)
            });
            intent.putExtra("fragmentFullName", new String[]{
                    Constant.TAG_ORG_FRAGMENT_FULL_NAME,
                    Constant.TAG_LOCAL_GROUP_FRAGMENT_FULL_NAME,
                    Constant.TAG_CONTACT_FRAGMENT_FULL_NAME
            });
            mActivity.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * 群聊或单聊中添加好友
     * @param mActivity
     * @param activityId
     * @param requestCode
     */
    public void addFriends(Activity mActivity, long activityId, int requestCode){
        // activityId must be positive. It is wrapped in a one-element array and sent under USER,
        // the same key getSelectedItem uses for existing user ids.
        if(mActivity != null && activityId > 0 && requestCode > 0){
			long[] baseDatas = new long[]{ activityId };
            Intent intent = new Intent(mActivity, SelectContactActivity.class);
            intent.putExtra("pageTitle", new String[]{mActivity.getString(R.string.local_group), mActivity.getString(R.string.contact)});
            intent.putExtra("fragmentFullName", new String[]{Constant.TAG_LOCAL_GROUP_FRAGMENT_FULL_NAME, Constant.TAG_CONTACT_FRAGMENT_FULL_NAME});
            intent.putExtra("selectParent", false);
            intent.putExtra("selectNumsLimit", -1);
            intent.putExtra("USER", baseDatas);
            mActivity.startActivityForResult(intent, requestCode);
        }
    }

    public void createGroup(Activity mActivity, int requestCode){
    }

    /**
     * 转发消息
     * @param mActivity
     * @param requestCode
     */
    public void forwardMsg(Activity mActivity, int requestCode){
        // ForwardActivity is started with no extras.
        if(mActivity != null && requestCode > 0){
            Intent intent = new Intent(mActivity, ForwardActivity.class);
            mActivity.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * 分享消息【单聊和群聊】
     * @param mActivity
     * @param requestCode
     */
    public void shareMsg(Activity mActivity, int requestCode){
        // This launches the same intent as forwardMsg, so only the request code tells the two
        // results apart in onActivityResult.
        if(mActivity != null && requestCode > 0){
            Intent intent = new Intent(mActivity, ForwardActivity.class);
            mActivity.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * 分享应用
     * @param mActivity
     * @param requestCode
     */
    public void shareToApp(Activity mActivity, int requestCode){
        // Uses the same three tabs as sendEmail but limits the picker to one selection.
        if(mActivity != null && requestCode > 0){
            Intent intent = new Intent(mActivity, SelectContactActivity.class);
            intent.putExtra("selectParent", false);
            intent.putExtra("pageTitle", new String[]{
                    mActivity.getString(R.string.organizational_structure),
                    mActivity.getString(R.string.local_group),
                    mActivity.getString(R.string.contact)
            });
            intent.putExtra("fragmentFullName", new String[]{
                    Constant.TAG_ORG_FRAGMENT_FULL_NAME,
                    Constant.TAG_LOCAL_GROUP_FRAGMENT_FULL_NAME,
                    Constant.TAG_CONTACT_FRAGMENT_FULL_NAME
            });
            intent.putExtra("selectNumsLimit", 1);
            mActivity.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * 删除服务号消息
     * @param mMpSvrMsgHis
     */
    public void deleteServiceNoMsg(MpSvrMsgHis mMpSvrMsgHis) {
        // A null message is ignored; otherwise the entity is removed through DAOUtils.
        if(mMpSvrMsgHis != null){
            DAOUtils.deleteEntity(mMpSvrMsgHis);
        }
    }
}
