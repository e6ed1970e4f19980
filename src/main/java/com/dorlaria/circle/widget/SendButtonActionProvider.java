/*
 * Supplies a custom send button for a work-circle action bar item. A tap posts a
 * RequestCompleteEvent with what set to -1001 on the default EventBus for a subscriber to act on.
 * A long press opens WorkCirclePublishTextActivity instead.
 */
package com.dorlaria.circle.widget;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ActionProvider;
import android.view.LayoutInflater;
import android.view.View;

import com.dorlaria.R;
import com.dorlaria.circle.activity.WorkCirclePublishTextActivity;
import com.dorlaria.request.RequestCompleteEvent;

import org.greenrobot.eventbus.EventBus;

public class SendButtonActionProvider extends ActionProvider{

	/**
	 * Used both to inflate the button and to start the activity. Starting from a non-activity
	 * context without FLAG_ACTIVITY_NEW_TASK throws.
	 */
	private Context mContext;
	
	public SendButtonActionProvider(Context context) {
		super(context);
		
		mContext = context;
	}

	@Override
	public View onCreateActionView() {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View view = inflater.inflate(R.layout.layout_workcircle_sendbutton, null);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 发送工作圈内容
				RequestCompleteEvent event = new RequestCompleteEvent();
				// The event carries only this what value; any subscriber must match on it.
				event.what = -1001;
				EventBus.getDefault().post(event);
			}
		});
		view.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				Intent it = new Intent(mContext, WorkCirclePublishTextActivity.class);
				mContext.startActivity(it);
				// Returning true consumes the long press, so on release the tap handler
				// does not run.
				return true;
			}
		});
		return view;
	}
}
