/*
 * Multi-choice picker. initDialog builds an AlertDialog with one checkbox row per text, all
 * unchecked at first. Confirming collects the checked rows and passes them to the listener's
 * onMultiItemSelected. Cancelling just closes the dialog without notifying anyone.
 */
package com.dorlaria.widget;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;

import com.dorlaria.R;
import com.dorlaria.app.BaseApp;

import java.util.ArrayList;

public class MultiLovWidgets extends AbstractLovWidget {

	@Override
	protected void initDialog() {
		AlertDialog.Builder alt_bld = new AlertDialog.Builder(activity);
	    alt_bld.setTitle(BaseApp.getInstance().getApplicationInstance().getString(R.string.multilovwidgets_choose));
	    alt_bld.setMultiChoiceItems(texts, null,
	            new DialogInterface.OnMultiChoiceClickListener() {
	                public void onClick(DialogInterface dialog, int whichButton, boolean isChecked) {
	                    // 选中结果在点击确定时统一读取
	                }
	            });
	    alt_bld.setPositiveButton(BaseApp.getInstance().getApplicationInstance().getString(R.string.sure),
	            new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int which) {

	                	// Checked states are read from the dialog's own ListView when confirming,
	                	// which is why the per-click listener above does nothing.
	                	ListView list = ((AlertDialog) dialog).getListView();
	                	
	                	String tk = null;
	                	
	                	ArrayList<Integer> ints = new ArrayList<Integer>();
	                	
	                	// The comma-joined labels and the index list are built in the same pass.
	                	// With texts A, B, C and rows 0 and 2 checked, the result is "A,C" and [0,
	                	// 2].
	                	for(int i=0; i<list.getCount(); i++) {
	                		boolean checked = list.isItemChecked(i);
	                		if (checked) {
	                			ints.add(i);
	                			if (tk == null) {
	                				tk = list.getItemAtPosition(i).toString();
	                			} else {
	                				tk += "," + list.getItemAtPosition(i).toString();
	                			}
	                		}
	                	}
	                	// With nothing checked, the token is null and the array is empty.
	                	onItemSelected(tk, ints.toArray(new Integer[ints.size()]));
	                	dialog.dismiss();
	                }
	            });
	    alt_bld.setNegativeButton(BaseApp.getInstance().getApplicationInstance().getString(R.string.cancel),
	            new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int which) {
	                    dialog.dismiss();
	                }
	            });
	    dialog = alt_bld.create();
	    activity = null;
	}
	
	/**
	 * Unlike the base onItemSelected, this one does not dismiss the dialog; the caller above does
	 * that.
	 */
	private void onItemSelected(String selectToken, Integer[] selectItems) {
		if (this.onLovSelectedListener != null) {
			this.onLovSelectedListener.onMultiItemSelected(this, selectToken, selectItems);
		}
	}

}
