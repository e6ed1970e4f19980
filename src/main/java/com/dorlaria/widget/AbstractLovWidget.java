/*
 * Base for list-of-values pickers. show() builds the dialog through the subclass's initDialog on
 * the first call and reuses it on later calls. A selection is reported to the optional
 * OnLovSelected listener. Activity and texts must be set before the first show(), because later
 * changes do not rebuild a dialog that already exists.
 */
package com.dorlaria.widget;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ArrayAdapter;
import android.widget.ListView;

public abstract class AbstractLovWidget {

	protected Activity activity;
	protected Dialog dialog;
	protected ListView lstLovs;
	protected ArrayAdapter<String> adapter;
	
	protected String[] texts;
	
	public interface OnLovSelected {
		void onItemSelected(AbstractLovWidget lovWidget, int position);
		
		void onMultiItemSelected(AbstractLovWidget lovWidget, String selectToken, Integer[] selectItems);
	}
	
	protected OnLovSelected onLovSelectedListener;
	
	public void show() {
		
		if (dialog == null) {
			initDialog();
		}
		
		dialog.show();
	}
	
	public Activity getActivity() {
		return activity;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public OnLovSelected getOnLovSelectedListener() {
		return onLovSelectedListener;
	}

	public void setOnLovSelectedListener(OnLovSelected onLovSelectedListener) {
		this.onLovSelectedListener = onLovSelectedListener;
	}

	public String[] getTexts() {
		return texts;
	}

	public void setTexts(String[] texts) {
		this.texts = texts;
	}
	
	/**
	 * The dialog is dismissed even when no listener is set, so this must only run after show() has
	 * created the dialog.
	 */
	protected void onItemSelected(int position) {
		if (this.onLovSelectedListener != null) {
			this.onLovSelectedListener.onItemSelected(this, position);
		}
		this.dialog.dismiss();
	}
	
	protected abstract void initDialog();
	
}
