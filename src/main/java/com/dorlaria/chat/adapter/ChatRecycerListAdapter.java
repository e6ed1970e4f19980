/*
 * Feeds chat message rows to a RecyclerView and hands all per-type work to the ChatMsgTypeManager
 * taken from VPIMClient. That work is creating holders, binding and choosing the view type. Each
 * data item is cast to AbstractMsgHis. The adapter also forwards the host's create, resume, stop
 * and destroy calls to the same manager.
 */
package com.dorlaria.chat.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.dorlaria.beans.gen.AbstractMsgHis;
import com.dorlaria.chat.interfaces.IChatMsgReadedListener;
import com.dorlaria.chat.interfaces.IMsgTypeCallBack;
import com.dorlaria.chat.manager.ChatMsgTypeManager;
import com.dorlaria.chat.manager.VPIMClient;

import java.util.List;
import java.util.Map;

/**
 * @ClassName: ChatRecycerListAdapter
 * @Description 聊天界面列表消息Adapter
 */
public class ChatRecycerListAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    protected IMsgTypeCallBack msgTypeCallBack;
    protected IChatMsgReadedListener chatMsgReadListener;
    protected List<?> mDatas;
    protected Context mContext;
    protected Map<String, Object> config = null;
    protected ChatMsgTypeManager manager;
    public ChatRecycerListAdapter(Context context, List<?> datas, IMsgTypeCallBack msgTypeCallBack,
                                  IChatMsgReadedListener chatMsgReadListener, Map<String, Object> config) {
        // With a null context the constructor returns early. Every field then stays null,
        // getItemCount reports 0, and the null-guarded methods do nothing.
        if (context == null) {
            return;
        }
        mContext = context;
        mDatas = datas;
        this.msgTypeCallBack = msgTypeCallBack;
        this.chatMsgReadListener = chatMsgReadListener;
        this.config = config;
        // The manager is fetched once here and reused for every row. The onCreate call below
        // passes it the context and config once per adapter.
        this.manager = VPIMClient.getInstance().getChatMsgTypeManager();
        onCreate(context, this.config);
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (manager != null && mDatas != null) {
            manager.onBindViewHolder(mContext, holder, position, (AbstractMsgHis) mDatas.get(position),
                    msgTypeCallBack);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return manager.onCreateViewHolder(mContext, parent, viewType, msgTypeCallBack);
    }

    @Override
    public int getItemViewType(int position) {
        if (manager != null && mDatas != null) {
            // The read listener runs inside getItemViewType. It therefore fires each time
            // RecyclerView asks for a position's type, which can happen more than once for the
            // same row.
            if (chatMsgReadListener != null) {
                chatMsgReadListener.onMsgReadedChangeList(position, (AbstractMsgHis) mDatas.get(position));
            }
            return manager.getItemViewType((AbstractMsgHis) mDatas.get(position));
        }
        return 0;
    }

    /**
     * These lifecycle methods do nothing by themselves. The host must call them for the manager to
     * receive the events.
     */
    public void onStop() {
        if (manager != null) {
            manager.onStop();
        }
    }

    public void onResume() {
        if (manager != null) {
            manager.onResume();
        }
    }

    public void onDestroy() {
        if (manager != null) {
            manager.onDestroy();
        }
    }

    public void onCreate(Context con, Map<String, Object> config) {
        if (manager != null) {
            manager.onCreate(con, config);
        }
    }
}
