/*
 * Shows a group's members as a list indexed by first letter and sends the chosen gift to whichever
 * member is tapped. onCreate reads the group id, gift id and module type from the intent, and then
 * the inner Controller queries up to PAGE_SIZE members. The reply reaches the handler named for it
 * in registerRequestHandler. getMembersSuccess turns the members into pinyin entities, sorts them
 * with PinyinComparator and refreshes the adapter, which shows a letter header on the first row of
 * each letter group. Tapping a row shows the mask and sends the gift request, and a successful
 * reply closes this screen.
 */
package com.dorlaria.lmgift.gift;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sina.weibo.sdk.register.mobile.PinyinUtils;
import com.dorlaria.R;
import com.dorlaria.activity.BaseActivity;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.Page;
import com.dorlaria.beans.gen.MpGiftsSendHis;
import com.dorlaria.beans.gen.MpGroupMembers;
import com.dorlaria.lmgift.gift.bean.MemberPinyinEntity;
import com.dorlaria.request.RequestErrorEvent;
import com.dorlaria.request.gen.RequestEntryPoint;
import com.dorlaria.utils.CheckUtils;
import com.dorlaria.utils.ImageLoaderUtils;
import com.dorlaria.utils.RequestNetChecker;
import com.dorlaria.utils.RequestParamsUtils;
import com.dorlaria.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class MemberChooseActivity extends BaseActivity {
    public static final String TAG = "MemberChooseActivity";
    public static final String EXTRA_PARCELABLE = "extra_obj";
    public static final String EXTRA_CHOOSE_RESULT = "chooseResult";
    /**
     * Length of the single page asked for in queryMember, so at most this many members are
     * fetched.
     */
    public static final int PAGE_SIZE = 1000;

    RecyclerView recyclerView;

    /**
     * Sorted rows behind the adapter, read by position, so it is changed in place and each change
     * is followed by notifyDataSetChanged.
     */
    List<MemberPinyinEntity> membersList;
    MemberChooseAdapter mAdapter;

    private Controller controller;

    /**
     * Read from intent extra "id", 0 when absent, and sent as the group for the member query.
     */
    long groupId;
    private long giftId;
    /**
     * Passed unchanged into every gift request; null when the intent lacks "module_type".
     */
    private String moduleType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_choose);
        // Order matters: the controller and membersList must exist before initViews attaches the
        // adapter, because getItemCount reads membersList; the query goes out last, once the ids
        // are read.
        controller = new Controller();
        getIntentData();
        initData();
        initViews();

        controller.queryMember();
    }

    public void getIntentData() {
        Intent intent = getIntent();
        groupId = intent.getLongExtra("id", 0l);
        giftId = intent.getLongExtra("gift_id", 0l);
        moduleType = intent.getStringExtra("module_type");
    }

    public void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        mAdapter = new MemberChooseAdapter(this);
        recyclerView.setAdapter(mAdapter);
    }

    public void initData() {
        membersList = new ArrayList<MemberPinyinEntity>();
    }

    @Override
    protected void registerRequestHandler() {
        // Each request id is mapped to the name of its handler method in this class, so these
        // strings must stay in step with those method names.
        requestCompleteListener.put(RequestEntryPoint.REQ_GROUPREQUEST_QUERYGROUPMEMBERSTREE, "getMembersSuccess");
        requestErrorListener.put(RequestEntryPoint.REQ_GROUPREQUEST_QUERYGROUPMEMBERSTREE, "getMembersFail");
        requestCompleteListener.put(RequestEntryPoint.REQ_INTEGRALREQUEST_SENDGIFT, "sendGroupGiftSuccess");
        requestErrorListener.put(RequestEntryPoint.REQ_INTEGRALREQUEST_SENDGIFT, "sendGroupGiftFail");
    }

    public void getMembersSuccess(HashMap<String, Object> params) {
        // An invalid response map is reported as a network error and leaves the current rows
        // untouched.
        if (CheckUtils.checkIfHashMapValid(params)) {
            // Clearing first makes a repeated query replace the rows instead of appending
            // duplicates.
            membersList.clear();
            List<MpGroupMembers> memberses = (List<MpGroupMembers>) params.get("members");
            List<MemberPinyinEntity> pinyinEntities = parsePinyin(memberses);
            // Sorting groups equal first letters together, which checkAndSetSectionVisibility
            // relies on to show each letter header once.
            Collections.sort(pinyinEntities, new PinyinComparator());
            membersList.addAll(pinyinEntities);
            mAdapter.notifyDataSetChanged();
        } else {
            RequestNetChecker.alertNetError(this);
        }
    }

    public void getMembersFail(RequestErrorEvent errorEvent) {
        RequestNetChecker.checkIsNetError(this, errorEvent);
    }

    public void sendGroupGiftSuccess(HashMap<String, Object> params) {
        hideMask();
        // The mask is hidden before the check so it also disappears on failure; only a successful
        // reply closes the screen.
        if (CheckUtils.checkRspIsSuccessAndHandleFail(this, params, R.string.error_alert_gift_send_fail, true)) {
            MpGiftsSendHis his = (MpGiftsSendHis) params.get("his");
            finish();
        }
    }

    public void sendGroupGiftFail(RequestErrorEvent errorEvent) {
        // Hides the mask shown by sendGift, which would otherwise stay up after a failed send.
        hideMask();
        RequestNetChecker.checkIsNetError(this, errorEvent);
    }

    /**
     * 拼音转换
     */
    public List<MemberPinyinEntity> parsePinyin(List<MpGroupMembers> memberses) {
        // Null members are skipped. firstLetter is the first character of the pinyin when it is
        // non-empty, otherwise the first character of the raw name. Either way, a character
        // rejected by StringUtils.check or an empty name gives "#"; e.g. pinyin "zhang" gives "z"
        // if check accepts it.
        List<MemberPinyinEntity> entities = new ArrayList<>();
        for (MpGroupMembers members : memberses) {
            if (null != members) {
                MemberPinyinEntity entity = new MemberPinyinEntity();
                entity.entity = members;
                entity.pinyin = PinyinUtils.getInstance(this).getPinyin(members.memberName);
                if (!TextUtils.isEmpty(entity.pinyin)) {
                    entity.firstLetter = entity.pinyin.substring(0, 1);
                    if (!StringUtils.check(entity.firstLetter)) {
                        entity.firstLetter = "#";
                    }
                } else {
                    if (!TextUtils.isEmpty(members.memberName)) {
                        String firstLetter = members.memberName.substring(0, 1);
                        if (StringUtils.check(firstLetter)) {
                            entity.firstLetter = firstLetter;
                            // The early add and continue skip the "#" fallback below, so each
                            // entity is still added exactly once.
                            entities.add(entity);
                            continue;
                        }
                    }
                    entity.firstLetter = "#";
                }
                entities.add(entity);
            }
        }
        return entities;
    }

    public class MemberChooseAdapter extends RecyclerView.Adapter {
        LayoutInflater inflater;

        MemberChooseAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = inflater.inflate(R.layout.item_member_choose, parent, false);
            return new MemberChooseViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            MemberChooseViewHolder memberHolder = (MemberChooseViewHolder) holder;
            memberHolder.bindData(membersList.get(position));

            // Runs on every bind because holders are recycled and a reused row may carry the
            // previous row's header state.
            checkAndSetSectionVisibility(memberHolder, position);

            /**
             * 点击成员发送礼物
             */
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closes the gift picker screen held in its static field, if any, before the
                    // gift is sent.
                    if (GiftChooseActivity.staticActivity != null) {
                        GiftChooseActivity.staticActivity.finish();
                    }

                    // Uses the position captured at bind time, so the gift goes to the member
                    // shown when this row was last bound.
                    if (membersList.get(position) != null) {
                        MpGroupMembers members = membersList.get(position).entity;
                        controller.sendGift(moduleType, giftId, members);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return membersList.size();
        }

        public void checkAndSetSectionVisibility(MemberChooseViewHolder memberHolder, int position) {
            MemberPinyinEntity entity = membersList.get(position);
            // Reset to hidden first so a recycled holder does not keep the header of the row it
            // showed before.
            memberHolder.indexerTv.setVisibility(View.GONE);
            // The first row always opens a section; a later row shows its letter only when it
            // differs from the row above, e.g. rows with letters a, a, b show headers on rows 0
            // and 2.
            if (position == 0) {
                memberHolder.indexerTv.setVisibility(View.VISIBLE);
            } else {
                MemberPinyinEntity preEntity = membersList.get(position - 1);
                if (!preEntity.firstLetter.equals(entity.firstLetter)) {
                    memberHolder.indexerTv.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    public class MemberChooseViewHolder extends RecyclerView.ViewHolder {
        TextView indexerTv;
        TextView mUserNameTv;
        ImageView mAvatarIv;

        public MemberChooseViewHolder(View itemView) {
            super(itemView);
            initViews();
        }

        public void initViews() {
            indexerTv = (TextView) itemView.findViewById(R.id.txt_indexer);
            mUserNameTv = (TextView) itemView.findViewById(R.id.txt_name);
            mAvatarIv = (ImageView) itemView.findViewById(R.id.img_avatar);
        }

        public void bindData(MemberPinyinEntity entity) {
            // entity.entity is set for every entity, because parsePinyin creates none for a null
            // member.
            mUserNameTv.setText(entity.entity.memberName);

            ImageLoaderUtils.loadImage(itemView.getContext(), mAvatarIv, entity.entity.memberAvatar, R.drawable.default_avatar);

            indexerTv.setText(entity.firstLetter);
        }
    }

    private class Controller {

        /**
         * 查询群成员
         */
        public void queryMember() {
            // One page of PAGE_SIZE members is requested and no further page follows, so members
            // beyond it are not listed.
            Page page = new Page();
            page.setCount(false);
            page.setLength(PAGE_SIZE);

            RequestParamsUtils.queryGroupMember(groupId, BaseApp.getUserId_2(), page);
        }

        public void sendGift(String moduleType, long giftId, MpGroupMembers members) {
            // The mask stays until sendGroupGiftSuccess or sendGroupGiftFail hides it.
            MemberChooseActivity.this.showMask();

            HashMap<String, Object> requestParams = new HashMap<>();
            requestParams.put("fromUserId", BaseApp.getUserId_2());
            // The recipient is the member's sourceId, and the group comes from the member record,
            // not from this activity's groupId.
            requestParams.put("toUserId", members.sourceId);
            requestParams.put("groupId", members.groupId);
            requestParams.put("giftId", giftId);
            requestParams.put("moduleType", moduleType);
            requestParams.put("clientType", "MOBILE");

            BaseApp.sendRequest(RequestEntryPoint.REQ_INTEGRALREQUEST_SENDGIFT, requestParams);
        }

    }
}
