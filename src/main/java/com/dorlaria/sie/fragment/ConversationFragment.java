/*
 * Shows the conversation list as a main tab and opens a conversation's chat screen on tap. The
 * fragment registers with VPIMClient for refresh callbacks in onCreate and unregisters in
 * onDestroy; each onResume asks the conversation list manager to reload, and the result arrives in
 * onRefreshFinish, which replaces the list contents and notifies the adapter. Each row is filled
 * by bindConversation from one MpConversationHis.
 */
package com.dorlaria.sie.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorlaria.R;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.MpConversationHis;
import com.dorlaria.beans.gen.MpMsgHis;
import com.dorlaria.chat.activity.SearchActivity;
import com.dorlaria.chat.adapter.CommonAdapter;
import com.dorlaria.chat.adapter.ViewHolder;
import com.dorlaria.chat.keyboard.util.EmojiUtil;
import com.dorlaria.chat.manager.ConversationManager;
import com.dorlaria.chat.manager.VPIMClient;
import com.dorlaria.chat.util.TimeUtil;
import com.dorlaria.contact.fragment.BaseMainFragment;
import com.dorlaria.utils.ImageLoaderUtils;
import com.dorlaria.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 会话列表Tab：显示 ConversationManager 加载的会话，点击进入会话所属模块的聊天界面
 */
public class ConversationFragment extends BaseMainFragment implements ConversationManager.MsgRefreshListener {

    /**
     * The same list object is handed to the adapter, so it is only changed in place, never
     * reassigned.
     */
    private List<MpConversationHis> hisList = new ArrayList<MpConversationHis>();
    /**
     * Null until onCreateView runs.
     */
    private CommonAdapter<MpConversationHis> adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before any view exists, so a refresh can arrive early; onRefreshFinish then
        // fills the list and skips the adapter.
        VPIMClient.getInstance().registerMsgRefreshListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_conversation, container, false);
        view.findViewById(R.id.text_conversation_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 搜索会话
                startActivity(new Intent(getActivity(), SearchActivity.class).putExtra("type", "MESSAGE"));
            }
        });
        ListView listView = (ListView) view.findViewById(R.id.lv_conversation);
        adapter = new CommonAdapter<MpConversationHis>(getActivity(), R.layout.item_message_list, hisList) {
            @Override
            public void convert(ViewHolder holder, MpConversationHis bean, int position) {
                bindConversation(holder, bean);
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list has no header rows, so the click position indexes hisList directly.
                MpConversationHis his = hisList.get(position);
                // The chat activity is looked up by the conversation's module type; with no
                // registered class the tap does nothing.
                Class clz = VPIMClient.getInstance().getChatMouduleTypeManager().getActivity(his.moduleType);
                if (clz != null) {
                    // 聊天界面读取 id、name 以及群聊中@我的消息 noticeMsgId
                    Intent intent = new Intent(getActivity(), clz);
                    intent.putExtra("id", his.contactId);
                    intent.putExtra("name", his.contactName);
                    intent.putExtra("noticeMsgId", his.noticeMsgId);
                    startActivity(intent);
                }
            }
        });
        return view;
    }

    /** 头像、名称、最后一条消息或草稿、时间、未读数、置顶与免打扰 */
    private void bindConversation(ViewHolder holder, MpConversationHis bean) {
        String name = bean.contactName;
        String avatar = bean.contactAvatar;
        int defaultAvatar = R.drawable.default_avatar;
        int defaultName = R.string.default_user_name;
        // Types are matched ignoring case; any type other than these three keeps the stored name
        // and avatar with the single-chat defaults.
        if ("USER".equalsIgnoreCase(bean.contactType)) {
            // 单聊取最新的用户信息
            String userName = BaseApp.getInstance().getUserInfoManager().getName(bean.contactId);
            if (!StringUtils.isNullOrEmpty(userName)) {
                name = userName;
            }
            avatar = BaseApp.getInstance().getUserInfoManager().getAvatar(bean.contactId);
        } else if ("GROUP".equalsIgnoreCase(bean.contactType)) {
            defaultAvatar = R.drawable.default_avatar_group;
            defaultName = R.string.default_group_name;
        } else if ("PUBLICNO".equalsIgnoreCase(bean.contactType)) {
            defaultAvatar = R.drawable.default_avatar_publicno;
            defaultName = R.string.default_publicno_name;
        }
        // Covers both an empty stored name and a type with no stored name.
        if (StringUtils.isNullOrEmpty(name)) {
            name = getString(defaultName);
        }
        holder.setText(R.id.txt_message_name, name);
        ImageLoaderUtils.loadAvatar(getActivity(), (ImageView) holder.getView(R.id.img_message_avatar), avatar, defaultAvatar);
        holder.setText(R.id.txt_message_time, TimeUtil.getConversationSimpleDate(bean.sendDate));

        TextView tvContent = holder.getView(R.id.txt_message_contant);
        // A saved draft takes priority over the last message text.
        if (!StringUtils.isNullOrEmpty(bean.draft)) {
            // 草稿：前缀着色
            String draft = getString(R.string.message_draft);
            SpannableStringBuilder span = new SpannableStringBuilder(draft + bean.draft);
            // Only the prefix is coloured: with a 4-character prefix and draft "hi", characters 0
            // to 3 get the colour and "hi" keeps the default.
            span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.message_item_draf)), 0, draft.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvContent.setText(span);
        } else {
            // A null message is shown as empty; the paint is passed so emoji are sized to the
            // text.
            tvContent.setText(EmojiUtil.getEmojiText(bean.displayText == null ? "" : bean.displayText, tvContent.getPaint()));
        }

        // Both branches set a background because rows are recycled and would otherwise keep a
        // previous row's look.
        holder.getConvertView().setBackgroundResource("Y".equalsIgnoreCase(bean.isTop) ? R.drawable.selector_list_new_top : R.drawable.selector_list_my);
        boolean silence = "Y".equalsIgnoreCase(bean.banNotice);
        holder.getView(R.id.img_message_remind).setVisibility(silence ? View.VISIBLE : View.GONE);
        // 免打扰的会话只显示未读标记，不显示数量
        TextView tvUnRead = holder.getView(R.id.txt_message_unread);
        // Example: 5 unread and not silenced shows "5"; 150 shows "..."; any unread in a silenced
        // conversation hides the count and shows the marker image instead.
        tvUnRead.setVisibility(bean.newmsgCount > 0 && !silence ? View.VISIBLE : View.GONE);
        tvUnRead.setText(bean.newmsgCount > 99 ? "..." : String.valueOf(bean.newmsgCount));
        holder.getView(R.id.img_message_unread_ban_notice).setVisibility(bean.newmsgCount > 0 && silence ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onRefreshFinish(List<MpConversationHis> pHisList) {
        // A null result empties the list rather than keeping old rows.
        hisList.clear();
        if (pHisList != null) {
            hisList.addAll(pHisList);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every return to the tab; the data comes back through onRefreshFinish.
        VPIMClient.getInstance().getConversationListManger().refreshConversationList();
    }

    @Override
    public void onDestroy() {
        VPIMClient.getInstance().unregisterMsgRefreshListener(this);
        super.onDestroy();
    }

    @Override
    public boolean handlePushMsg(List<MpMsgHis> msg) {
        // Returns false, so pushed messages are not consumed here.
        return false;
    }

    /**
     * The tab and title callbacks below do nothing for this tab.
     */
    @Override
    public void singleTabClick() {
    }

    @Override
    public void doubleTabClick() {
    }

    @Override
    public void doubleTitleClick() {
    }

    @Override
    public void titleRightBtnClick() {
    }
}
