/*
 * Contract for one kind of work-circle message item. CircleMsgTypeManager creates each
 * implementation through its no-argument constructor and calls init with that type's config
 * params. It then uses isSupport and isDefaultLayout to pick an implementation for a message, and
 * asks that implementation for the view type and to bind the holder.
 */
package com.dorlaria.circle.interfaces;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.dorlaria.beans.IWPTBean;
import com.dorlaria.beans.gen.AbstractMsgHis;
import com.dorlaria.chat.bean.ChatConfigParams;

import java.util.List;

public interface ICircleItemDetail {

    void init(List<ChatConfigParams> params);

    String getDisplayTextPrefixStr();

    int getViewType(AbstractMsgHis bena);

    View createView(Context mContext, int type, View convertView, ViewGroup parent, IWPTBean bena, ICircleTypeCallBack circleTypeCallBack);

    /**
     * The manager first tries non-default items whose isSupport is true, and only then
     * default-layout items whose isSupport is false.
     */
    boolean isDefaultLayout();

    boolean isSupport(IWPTBean bean);

    int getViewCount();

    int getLayouId(IWPTBean bean);

    int getPosition(IWPTBean bean);

    void addPosition(int position);

    void clearPositions();

    void onBindViewHolder(Context mContext, RecyclerView.ViewHolder holder, int position, AbstractMsgHis mItem, ICircleTypeCallBack circleTypeCallBack);

    void onStop();

    void onDestroy();
}
