/*
 * Single-choice picker. initDialog puts the texts in a ListView inside an AlertDialog, and a tap
 * on a row dismisses the dialog and reports the row position.
 */
package com.dorlaria.widget;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dorlaria.R;
import com.dorlaria.app.BaseApp;

public class LovWidgets extends AbstractLovWidget {

	@Override
	protected void initDialog() {
		lstLovs = new ListView(activity);
		adapter = new ArrayAdapter<String>(activity,
				android.R.layout.simple_expandable_list_item_1, texts);

		lstLovs.setAdapter(adapter);
		lstLovs.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The isShowing check is needed because onItemSelected dismisses the dialog again
				// afterwards.
				if (dialog.isShowing()) {
					dialog.dismiss();
				}

				LovWidgets.this.onItemSelected(position);
			}
		});
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		
		builder.setTitle(BaseApp.getInstance().getApplicationInstance().getString(R.string.lovwidgets_choose));
		
		builder.setView(lstLovs);
		dialog = builder.create();
		// The activity reference is dropped once the dialog is built, so getActivity returns null
		// afterwards.
		activity = null;
	}

}
