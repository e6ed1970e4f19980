/*
 * Chat screen base that sets the multiple-menu input toolbar layout and, after the parent's view
 * setup, keeps its ITBMultipleMenuLayout for subclasses.
 */
package com.dorlaria.chat.activity;

import android.os.Bundle;

import com.dorlaria.R;
import com.dorlaria.chat.keyboard.weight.ITBMultipleMenuLayout;

/**
  * @Description: 抽象出多个菜单的界面
  */
public abstract class AbstractMultipleMenuActivity extends AbstractChatActivity {

    ITBMultipleMenuLayout mITBMultipleMenuLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setCustomerContentView() {
        setContentView(R.layout.activity_inputtoolbar_multiple_menu);
    }

    @Override
    protected void initView(){
        super.initView();
        // The lookup depends on setCustomerContentView having set the layout that holds
        // keyboardlayout; otherwise findViewById yields null.
        mITBMultipleMenuLayout = (ITBMultipleMenuLayout)findViewById(R.id.keyboardlayout);
    }

}
