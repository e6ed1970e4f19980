/*
 * Opens the share screen, passing a ShareBean as the share extra; a subclass can override
 * isShowShare and getShareClass.
 */
package com.dorlaria.utils;

import android.content.Context;
import android.content.Intent;

import com.dorlaria.activity.ShareActivity;
import com.dorlaria.beans.ShareBean;

public class ShareManager {
	
	/**
	 * 是否显示分享
	 * @return
	 */
	public boolean isShowShare(){
		return false;
	}
	/**
	 * 跳转分享界面
	 * @param con
	 * @param bean
	 */
	public void toShareActivity(Context con,ShareBean bean){
		// A null context does nothing, and a null bean starts the screen without the share extra.
		if(con!=null){
			Intent intent=new Intent(con, getShareClass());
			if(bean!=null){
				intent.putExtra("share", bean);
			}
			con.startActivity(intent);
		}
	}
	/**
	 * 获取分享此应用的Class
	 * @return
	 */
	public Class getShareClass(){
		return ShareActivity.class;
	}
}
