/*
 * Turns a failed request into a user-facing message. Both check methods fill in event.errMsg,
 * using a no-network text for NoConnectionError and a generic error text when the message is still
 * empty. checkIsNetError then shows the message as a short toast, checkLogNetError only logs it
 * with the caller's query point, and both always return false.
 */
package com.dorlaria.utils;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.NoConnectionError;
import com.tencent.mm.sdk.platformtools.Log;
import com.dorlaria.R;
import com.dorlaria.app.BaseApp;
import com.dorlaria.request.RequestErrorEvent;

public class RequestNetChecker {
	public static boolean checkIsNetError(Context context,RequestErrorEvent event){

		// A missing connection overrides any message already present in errMsg.
		if(event != null && event.exception!=null && event.exception instanceof NoConnectionError){
			event.errMsg= BaseApp.getInstance().getApplicationInstance().getString(R.string.request_nonetwork);
		}
		
		if(TextUtils.isEmpty(event.errMsg)){
			event.errMsg = context.getResources().getString(R.string.request_error);
		}
		alertError(context, event.errMsg);
		
		return false;
	}
	
	public static boolean checkLogNetError(Context context,RequestErrorEvent event,int queryPoint){
		
		if(event != null && event.exception!=null && event.exception instanceof NoConnectionError){
			event.errMsg= BaseApp.getInstance().getApplicationInstance().getString(R.string.request_nonetwork);
		}
		
		if(TextUtils.isEmpty(event.errMsg)){
			event.errMsg = context.getResources().getString(R.string.request_error);
		}
		
		// Logs instead of showing a toast, so the user sees nothing from this method.
		Log.i("Error", "error msg:"+ event.errMsg+" queryPoint:" + queryPoint);
		return false;
	}
	
	public static void alertError(Context context,String content){
		Toast.makeText(context, content, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Resolves the resource id to text and passes it to the string overload.
	 */
	public static void alertError(Context context,int resId){
		Resources resources = context.getResources();
		
		alertError(context, resources.getString(resId));
	}
	
	public static void alertNetError(Context context){
		Resources resources = context.getResources();
		
		Toast.makeText(context, resources.getString(R.string.request_error), Toast.LENGTH_SHORT).show();
	}
	
	public static void alertMobileNetError(Context context) {
		Resources resources = context.getResources();

		Toast.makeText(context, resources.getString(R.string.error_net_alert), Toast.LENGTH_SHORT).show();
	}
}
