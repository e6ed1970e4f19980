/*
 * Main-screen page that only shows a text view with the application label; it ignores push
 * messages and does nothing on tab or title clicks.
 */
package com.dorlaria.sie.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorlaria.R;
import com.dorlaria.beans.gen.MpMsgHis;
import com.dorlaria.contact.fragment.BaseMainFragment;

import java.util.List;

public class ApplicationFragment extends BaseMainFragment {
    /**
     * Builds a new instance on each call, so a caller that needs one shared page must keep the
     * returned fragment.
     */
    public static BaseMainFragment getInstance() {
        return new ApplicationFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView textView=new TextView(getActivity());
        textView.setText(getString(R.string.application));
        return textView;
    }

    @Override
    public boolean handlePushMsg(List<MpMsgHis> msg) {
        return false;
    }

    @Override
    protected void registerRequestHandler() {

    }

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

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }
}
