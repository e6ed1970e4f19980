package com.dorlaria.chat.interfaces;

import android.view.View;

/**
 * 输入工具栏的布局切换回调。
 */
public interface IITBActionClickListener {
    /** 用 view 替换输入区，enable 为 false 时恢复 */
    void changeItbLayout(View view, boolean enable);

    void resetLayout();
}
