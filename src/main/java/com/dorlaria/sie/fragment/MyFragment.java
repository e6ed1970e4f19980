/*
 * Personal page whose only view is a full-width, centered text that works as a logout button.
 * Tapping it calls LoginUtil.logout, which starts the login screen and clears the session, and
 * then finishes the hosting activity. The other callbacks are empty, and push messages are
 * ignored.
 */
package com.dorlaria.sie.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlaria.R;
import com.dorlaria.beans.gen.MpMsgHis;
import com.dorlaria.contact.fragment.BaseMainFragment;
import com.dorlaria.sie.utils.LoginUtil;

import java.util.List;

public class MyFragment extends BaseMainFragment {

    public static BaseMainFragment getInstance() {
        return new MyFragment();
    }

    @Override
	protected void registerRequestHandler() {

	}



	@Override
	public boolean handlePushMsg(List<MpMsgHis> msg) {
		return false;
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

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		TextView textView = new TextView(getActivity());
		textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		textView.setGravity(Gravity.CENTER);
		textView.setText(getString(R.string.my));
		// This second setText replaces the label set on the line above, so the logout caption is
		// what is shown.
		textView.setText("退出登录");
		textView.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {

				// The login activity is started inside logout before this activity finishes, so
				// the user ends up on the login screen.
				LoginUtil.logout(getActivity());
				getActivity().finish();

			}
		});
		return textView;
	}

}
