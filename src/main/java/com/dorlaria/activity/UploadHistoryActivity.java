/*
 * Lists upload tasks and lets the user select some of them to delete or upload again. onCreate
 * reads the two permission flags and the list's filter extras, wires the list and toolbar
 * listeners, then calls the list's init last, after every filter is set. A long press switches
 * into selection state through switchListViewSelectedState. Selection callbacks from the list then
 * rewrite the button labels with the selected count and set which buttons are enabled.
 * onEventMainThread routes upload events by type to the list, so rows follow each file's progress.
 */
package com.dorlaria.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.dorlaria.R;
import com.dorlaria.beans.gen.MpPhysicalFiles;
import com.dorlaria.file.UploadNotifyEvent;
import com.dorlaria.file.UploadTaskListView;

import java.sql.SQLException;

public class UploadHistoryActivity extends BaseActivity {
	private UploadTaskListView listview;
	private View toolbar;
	private Button btnDelete;
	private Button btnReload;
	private Button btnCancel;
	private Button btnSelectAll;

	/**
	 * Both flags are ints where 0 means off and any other value on; these defaults are overwritten
	 * from the intent in onCreate.
	 */
	private int allowReupload = 1; // 是否允许二次上传
	private int allowRemove = 0; // 标识是否允许删除

	@Override
	protected void registerRequestHandler() {

	}

	/**
	 * 切换列表状态
	 * 
	 * @param isSelect
	 *            true 为选择态/false 普通态
	 */
	private void switchListViewSelectedState(boolean isSelect) {
		if (isSelect) {
			// The list takes 1 for selection state and 0 for normal state, here and in the cancel
			// button.
			listview.setState(1);
			toolbar.setVisibility(View.VISIBLE);
			if (allowRemove == 0) {
				btnDelete.setVisibility(View.GONE);
			} else {
				btnDelete.setVisibility(View.VISIBLE);
				// Delete starts disabled until onFileSelected reports a count above zero.
				btnDelete.setEnabled(false);
			}
			// The reupload button is hidden when allowReupload is 0; otherwise it is shown and
			// starts disabled.
			if (allowReupload == 0) {
				btnReload.setVisibility(View.GONE);
			} else {
				btnReload.setVisibility(View.VISIBLE);
				btnReload.setEnabled(false);
			}
			btnSelectAll.setVisibility(View.VISIBLE);
		} else {
			// Leaving selection only hides the toolbar and select-all; button enable states are
			// reset the next time selection opens.
			listview.setState(0);
			toolbar.setVisibility(View.GONE);
			btnSelectAll.setVisibility(View.GONE);
		}
	}

	@Override
	public void onEventMainThread(Object event) {
		// Event types are compared case-insensitively; a blank-file event and a begin event both
		// show as an upload start, and other types are ignored.
		if (event instanceof UploadNotifyEvent) {
			UploadNotifyEvent uploadEvent = (UploadNotifyEvent) event;
			String fileId = uploadEvent.fileId;
			String eventType = uploadEvent.eventType;
			if ("com.sie.mp.file.upload.addBlankFile".equalsIgnoreCase(eventType)
					|| "com.sie.mp.file.upload.beginUpload".equalsIgnoreCase(eventType)) {
				listview.notifyBeginUpload(fileId);
			} else if ("com.sie.mp.file.upload.updateProgress".equalsIgnoreCase(eventType)) {
				// The uploaded and total sizes go to the list, which uses them to show progress.
				listview.notifyUploadProgress(fileId, uploadEvent.uploadSize, uploadEvent.totalSize);
			} else if ("com.sie.mp.file.upload.toComplete".equalsIgnoreCase(eventType)) {
				listview.notifyFileComplete(fileId);
			} else if ("com.sie.mp.file.upload.exception".equalsIgnoreCase(eventType)) {
				listview.notifyUploadError(fileId);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent it = getIntent();
		allowReupload = it.getIntExtra("allowReupload", 1);
		allowRemove = it.getIntExtra("allowRemove", 0);
		setContentView(R.layout.upload_history_list);
		listview = (UploadTaskListView) findViewById(R.id.list_upload_task);
		listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Selection state is entered before the pressed row is selected, and returning
				// false reports the long click as not consumed.
				switchListViewSelectedState(true);
				listview.selectItem(position);
				return false;
			}

		});
		listview.setOnFileSelected(new UploadTaskListView.OnFileSelected() {

			@Override
			public void onFileSelected(boolean isSelected, MpPhysicalFiles file) {
				String deleteMsg = "";
				// The count is read from the list after the change: with 3 selected, both labels
				// show 3 and both buttons are enabled; with 0, delete shows its plain label and
				// both are disabled.
				int selectCount = listview.getSelectedFileCount();
				if (selectCount > 0) {
					deleteMsg = String
							.format(getString(R.string.uploadhistory_delete_length), selectCount);

				} else {
					deleteMsg = getString(R.string.delete);
				}
				btnDelete.setText(deleteMsg);

				String reuploadMsg = String.format(getString(R.string.uploadhistory_upload_again_length), selectCount);
				btnReload.setText(reuploadMsg);
				btnReload.setEnabled(selectCount > 0);
				btnDelete.setEnabled(selectCount > 0);
			}

			@Override
			public void onSelectAll(int total) {
				// The tag "A" is set while everything is selected and cleared to null in
				// onUnSelectAll.
				btnSelectAll.setTag("A");
				String deleteMsg = "";
				int totalCount = listview.getSelectedFileCount();
				if (totalCount > 0) {
					deleteMsg = String.format(getString(R.string.uploadhistory_delete_length),
							totalCount);

				} else {
					deleteMsg = getString(R.string.delete);
				}
				btnDelete.setText(deleteMsg);

				String reuploadMsg = String.format(getString(R.string.uploadhistory_upload_again_length), totalCount);
				btnReload.setText(reuploadMsg);
				btnDelete.setEnabled(totalCount > 0);
			}

			@Override
			public void onUnSelectAll() {
				btnSelectAll.setTag(null);

				String deleteMsg = "";
				deleteMsg = getString(R.string.delete);
				btnDelete.setText(deleteMsg);

				// After unselect-all, both labels revert to their texts without counts and both
				// buttons are disabled.
				String reuploadMsg = getString(R.string.uploadhistory_upload_again);
				btnReload.setText(reuploadMsg);

				btnReload.setEnabled(false);

				btnDelete.setEnabled(false);

			}
		});

		// These views are found after the listeners above are registered; the listeners only read
		// them when called back, after these assignments.
		toolbar = findViewById(R.id.lyt_task_handle_toolbar);
		btnDelete = (Button) findViewById(R.id.btn_delete_tasks);
		btnDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listview.deleteSelectedItems();
			}
		});
		btnReload = (Button) findViewById(R.id.btn_reupload);
		btnReload.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		btnSelectAll = (Button) findViewById(R.id.btn_select_all);
		btnCancel = (Button) findViewById(R.id.btn_cancel_select);
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancel does the same as the non-selection branch of switchListViewSelectedState.
				listview.setState(0);// 取消选择，恢复初始状态
				toolbar.setVisibility(View.GONE);
				btnSelectAll.setVisibility(View.GONE);
			}
		});
		// The filter values are all set before init; if init throws SQLException, the trace is
		// printed and the activity stays open.
		try {
			listview.setSourceCode(it.getStringExtra("sourceCode"));
			listview.setSourceId(it.getStringExtra("sourceId"));
			listview.setTagId(it.getStringExtra("tagId"));
			listview.setAttribute1(it.getStringExtra("attribute1"));
			listview.setAttribute2(it.getStringExtra("attribute2"));
			listview.setAttribute3(it.getStringExtra("attribute3"));
			listview.setAttribute4(it.getStringExtra("attribute4"));
			listview.setAttribute5(it.getStringExtra("attribute5"));
			listview.init();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
