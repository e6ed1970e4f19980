/*
 * Binds a lucky-money (red packet) chat message and opens the claim or detail screen when it is
 * tapped. One click listener is shared by the container, the message text, the icon and the
 * "check" label. A global click gate stops taps for 300 ms after one is accepted. Its retry button
 * resends the whole message through the messaging client.
 */
package com.dorlaria.chat.msgtype;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlaria.R;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.AbstractMsgHis;
import com.dorlaria.chat.interfaces.IMsgTypeCallBack;
import com.dorlaria.chat.manager.VPIMClient;
import com.dorlaria.lmgift.utils.DataUtils;
import com.dorlaria.utils.ClickControl;
import com.dorlaria.utils.IntentManager;
import com.dorlaria.utils.NetworkUtils;
import com.dorlaria.utils.StringUtils;

/**
 * 幸运红包消息
 *
 * @de 幸运红包消息
 */
public class ChatLuckyMoneyView extends AbstractMsgChatItem {

    @Override
    public boolean isSupport(int layoutId) {
        return layoutId == R.layout.item_chat_luckymoney_left || layoutId == R.layout.item_chat_luckymoney_right;
    }

    @Override
    public boolean isSupport(AbstractMsgHis bean) {
        return bean != null && !StringUtils.isNullOrEmpty(bean.msgType) && bean.msgType.equals("LUCKYMONEY");
    }

    @Override
    public int getViewType(AbstractMsgHis bean) {
        // Own USER messages use the right-hand layout; all others, including ones with a null
        // fromType, use the left.
        if (bean.fromType != null && bean.fromType.equalsIgnoreCase("USER")
                && bean.fromId == BaseApp.getUserId_2()) {
            return R.layout.item_chat_luckymoney_right;
        }
        return R.layout.item_chat_luckymoney_left;
    }

    @Override
    public void onBindViewHolder(Context mContext, RecyclerView.ViewHolder viewHolder, int position, final AbstractMsgHis his, final IMsgTypeCallBack msgTypeCallBack) {
        // The parameter shadows the field, so this. is needed to store the context that
        // getLuckyMoney later reads.
        this.mContext = mContext;
        initBaseInfo(viewHolder, his, position, msgTypeCallBack);
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ClickControl is a shared singleton, so while the gate is closed, taps on any
                // control using it are ignored, not just this row. The Handler is created on the
                // tapping thread, which reopens the gate 300 ms later.
                if (ClickControl.getInstance().isClickable()) {
                    ClickControl.getInstance().setClickable(false);
                    getLuckyMoney(his);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ClickControl.getInstance().setClickable(true);
                        }
                    }, 300);
                }
            }
        };
        // Attaches the listener to three child views here, and to the container just below, so a
        // tap anywhere on the packet claims it.
        initViewsAndBindData(viewHolder.itemView, his.messageContent, onClickListener);

        RelativeLayout mLmLayout = (RelativeLayout) viewHolder.itemView.findViewById(R.id.relative_lucky_money_container);
        mLmLayout.setOnClickListener(onClickListener);

        viewHolder.itemView.findViewById(R.id.img_chat_item_state).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the file-based messages, the retry sends the stored message again
                // directly, with no file lookup.
                if(msgTypeCallBack != null) msgTypeCallBack.onReSendClickListener(his);
                VPIMClient.getInstance().getMsgRequestManager().sendMessage(his, BaseApp.getUserId_2(), his.clientId);
            }
        });
    }

    /**
     * 初始化控件 并且填充数据
     *
     * @param itemView
     * @param jsonContent
     * @param onClickListener
     */
    public void initViewsAndBindData(View itemView, String jsonContent, View.OnClickListener onClickListener) {
        // 留言信息
        TextView mLeaveMsg = (TextView) itemView.findViewById(R.id.txt_leave_msg);
        // Child views get the listener too, since each consumes its own taps instead of passing
        // them to the container.
        mLeaveMsg.setOnClickListener(onClickListener);
        // 红包图标
        ImageView mLmIv = (ImageView) itemView.findViewById(R.id.img_lucky_money);
        mLmIv.setOnClickListener(onClickListener);
        // 查看红包
        TextView mCheckLmTv = (TextView) itemView.findViewById(R.id.txt_check_lm);
        mCheckLmTv.setOnClickListener(onClickListener);

        // The raw messageContent string is shown as the leave-message text; when it is empty the
        // view keeps its previous text.
        if (!TextUtils.isEmpty(jsonContent)) {
            try {
                mLeaveMsg.setText(jsonContent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 领取红包
     */
    public void getLuckyMoney(final AbstractMsgHis his) {
        // Without a network connection it shows a toast and opens nothing.
        if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
            Toast.makeText(mContext, BaseApp.getInstance().getApplicationInstance().getString(R.string.request_nonetwork), Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            String topic = his.sourceId;
            // sourceId must hold the numeric packet id; a value such as "abc" throws
            // NumberFormatException, which the catch turns into a toast with the exception
            // message.
            long lmId = Long.parseLong(topic);
            String fromName = DataUtils.getNameById(his.fromId);

            // Only the sender's own packets in SINGLE chats go to the detail screen; the sender's
            // group packets and every packet from others go to the claim screen.
            if (his.fromId == BaseApp.getUserId_2() && "SINGLE".equals(his.moduleType)) {
                //自己发的红包
                IntentManager.LuckyMoneyManager
                        .intentToLuckyMoneyDetailActivity(mContext, lmId, his.fromId, his.messageContent);
            } else {
                IntentManager.LuckyMoneyManager
                        .intentToLuckyMoneyGetActivity(mContext, lmId, his.moduleType, fromName, his.messageContent, his.fromId);
            }
        } catch (Exception e) {
            Toast.makeText(mContext, "解析异常:" + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

}
