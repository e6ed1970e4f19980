/*
 * A single callback for a chosen long-press menu entry, carrying the message, its list position
 * and the resend or delete callback.
 */
package com.dorlaria.circle.interfaces;

import com.dorlaria.beans.IWPTBean;

/**
 * 消息项长按菜单的点击回调：posInClickList 为菜单项序号，posInHisList 为消息在列表中的位置。
 */
public interface IItemClickListener {
    void onClick(int posInClickList, int posInHisList, IWPTBean bean, ICircleTypeCallBack callBack);
}
