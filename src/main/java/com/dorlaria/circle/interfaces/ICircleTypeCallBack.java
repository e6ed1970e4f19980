/*
 * Callbacks for resending or deleting one work-circle message item, identified by its list
 * position and bean.
 */
package com.dorlaria.circle.interfaces;

import com.dorlaria.beans.IWPTBean;

/**
 * 工作圈消息项上的操作回调（重发、删除）。
 */
public interface ICircleTypeCallBack {
    void onReSendClickListener(int position, IWPTBean bean);

    void onDeleteMsgHis(int position, IWPTBean bean);
}
