/*
 * Opens H5NewsActivity for a tapped item, passing the ids and title given to the constructor as
 * intent extras, plus a fixed black title color.
 */
package com.dorlaria.chat;

import android.content.Intent;
import android.view.View;

import com.dorlaria.appshop.H5NewsActivity;

/**
 * 图文消息最后一条点击事件
 */
public class SingleWebLastClickListener implements View.OnClickListener{

	long publicNoId;
	String itemId;
	long materialId;
	String title;

	/**
	 * Leaves title null, so the "title" extra is sent as null.
	 */
	public SingleWebLastClickListener(long publicNoId, String itemId, long materialId){
		this.publicNoId = publicNoId;
		this.itemId = itemId;
		this.materialId = materialId;
	}

	public SingleWebLastClickListener(long publicNoId, String itemId, long materialId, String title){
		this.publicNoId = publicNoId;
		this.itemId = itemId;
		this.materialId = materialId;
		this.title = title;
	}

	@Override
	public void onClick(View v) {
		// A null view or a view without a context makes the click do nothing.
		if(v != null && v.getContext() != null){
			Intent intent = new Intent(v.getContext(), H5NewsActivity.class);
			intent.putExtra("publicNoId", publicNoId);
			intent.putExtra("itemId", itemId);
			intent.putExtra("materialId", materialId);
			intent.putExtra("title", title);
			intent.putExtra("titleColor", "#000000");
			v.getContext().startActivity(intent);
		}
	}
}
