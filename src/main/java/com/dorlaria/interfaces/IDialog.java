/*
 * Lets dialog code fill in the title, message, custom content and two buttons without depending on
 * a particular layout.
 */
package com.dorlaria.interfaces;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 对话框外观：由 BaseApp.getDefaultDialog() 提供，VplusDialog.Builder 用它生成对话框的视图。
 */
public interface IDialog {

    /** 生成对话框的根视图，之后的 get 方法返回其中的控件 */
    View createView(Context context);

    TextView getTitleView();

    TextView getMessageView();

    /** 放置自定义内容的容器 */
    ViewGroup getContentContainer();

    /**
     * Buttons are typed as plain Views, so any clickable view can serve as one.
     */
    View getPositiveButton();

    View getNegativeButton();
}
