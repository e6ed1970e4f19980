/*
 * Shows upload records from MP_PHYSICAL_FILES in a list and lets the user select and soft-delete
 * them. Callers set the filter values and then call init, which loads non-deleted rows matching
 * every non-null filter into files, newest first. The adapter draws from files and reads selected
 * and state on each bind. Progress reaches rows through the notify methods, which update the
 * in-memory record found by fileId and redraw without touching the database. Selection changes go
 * out through OnFileSelected as a single toggle, an all-selected count or an all-cleared signal.
 */
package com.dorlaria.file;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.MpPhysicalFiles;
import com.dorlaria.db.DAOUtils;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 上传任务列表：按 sourceCode/sourceId/tagId/attribute1-5 过滤 MP_PHYSICAL_FILES，
 * state 0 为普通态，1 为选择态（点击切换选中）
 */
public class UploadTaskListView extends ListView {

    /**
     * Each selectItem call fires exactly one method: onUnSelectAll when nothing is left selected,
     * onSelectAll when every row is selected, otherwise onFileSelected.
     */
    public interface OnFileSelected {
        void onFileSelected(boolean isSelected, MpPhysicalFiles file);

        void onSelectAll(int total);

        void onUnSelectAll();
    }

    /**
     * A null value leaves that column unfiltered.
     */
    private String sourceCode, sourceId, tagId, attribute1, attribute2, attribute3, attribute4, attribute5;
    /**
     * Only 1 enables row clicks and checkboxes; any other value acts as normal mode, but only 0
     * clears the selection.
     */
    private int state = 0;
    private final List<MpPhysicalFiles> files = new ArrayList<>();
    /**
     * Entries are taken from files; remove and contains match them using MpPhysicalFiles.equals.
     */
    private final List<MpPhysicalFiles> selected = new ArrayList<>();
    private OnFileSelected onFileSelected;
    private final TaskAdapter adapter = new TaskAdapter();

    public UploadTaskListView(Context context) {
        this(context, null);
    }

    public UploadTaskListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdapter(adapter);
        // Clicks toggle selection only in state 1; otherwise they do nothing here.
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (state == 1) {
                    selectItem(position);
                }
            }
        });
    }

    /**
     * 载入任务，过滤条件需先设置
     */
    @SuppressWarnings("unchecked")
    public void init() throws SQLException {
        Dao<MpPhysicalFiles, String> dao = BaseApp.getDao(MpPhysicalFiles.class);
        QueryBuilder<MpPhysicalFiles, String> qb = dao.queryBuilder();
        Where<MpPhysicalFiles, String> where = qb.where();
        where.ne("IS_DELETE", new SelectArg("Y"));
        String[] cols = {"SOURCE_CODE", "SOURCE_ID", "TAG_ID", "ATTRIBUTE1", "ATTRIBUTE2", "ATTRIBUTE3", "ATTRIBUTE4", "ATTRIBUTE5"};
        String[] vals = {sourceCode, sourceId, tagId, attribute1, attribute2, attribute3, attribute4, attribute5};
        // Counts clauses on the where stack: 1 for the IS_DELETE test plus one for each non-null
        // filter.
        int n = 1;
        for (int i = 0; i < cols.length; i++) {
            if (vals[i] != null) {
                where.eq(cols[i], new SelectArg(vals[i]));
                n++;
            }
        }
        where.and(n);
        // false sorts descending, so the newest rows come first.
        qb.orderBy("CREATION_DATE", false);
        files.clear();
        files.addAll(qb.query());
        // Selection is reset on every reload.
        selected.clear();
        adapter.notifyDataSetChanged();
    }

    public void setState(int state) {
        this.state = state;
        if (state == 0) {
            selected.clear();
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 切换该行的选中状态
     */
    public void selectItem(int position) {
        // Out-of-range positions are ignored.
        if (position < 0 || position >= files.size()) {
            return;
        }
        MpPhysicalFiles file = files.get(position);
        // remove returns true only if the file was selected, so one call both unselects it and
        // gives the new state: false when it was removed, true when it was absent and is now
        // added.
        boolean isSelected = !selected.remove(file);
        if (isSelected) {
            selected.add(file);
        }
        adapter.notifyDataSetChanged();
        if (onFileSelected == null) {
            return;
        }
        // Because the checks run in this order, selecting the last unselected row reports
        // onSelectAll rather than onFileSelected, and in a one-row list a deselect reports
        // onUnSelectAll.
        if (selected.isEmpty()) {
            onFileSelected.onUnSelectAll();
        } else if (selected.size() == files.size()) {
            onFileSelected.onSelectAll(files.size());
        } else {
            onFileSelected.onFileSelected(isSelected, file);
        }
    }

    public int getSelectedFileCount() {
        return selected.size();
    }

    /**
     * 删除选中的任务（标记 IS_DELETE=Y）
     */
    public void deleteSelectedItems() {
        // Each record is flagged and saved with code 2 before it leaves the list; the row stays in
        // the database, and init skips it afterwards.
        for (MpPhysicalFiles f : selected) {
            f.isDelete = "Y";
            DAOUtils.saveEntity(f, 2);
            files.remove(f);
        }
        selected.clear();
        adapter.notifyDataSetChanged();
        // The listener gets one onUnSelectAll even when nothing was selected.
        if (onFileSelected != null) {
            onFileSelected.onUnSelectAll();
        }
    }

    private MpPhysicalFiles find(String fileId) {
        for (MpPhysicalFiles f : files) {
            // String.valueOf lets fileId be compared with the event's string whatever the field's
            // type; returns the first match or null.
            if (String.valueOf(f.fileId).equals(fileId)) {
                return f;
            }
        }
        return null;
    }

    public void notifyBeginUpload(String fileId) {
        MpPhysicalFiles f = find(fileId);
        // Unknown ids, such as files outside the current filter, are ignored.
        if (f != null) {
            f.uploadStatus = "PROGRESS";
            f.uploadSize = 0;
            adapter.notifyDataSetChanged();
        }
    }

    public void notifyUploadProgress(String fileId, long uploadSize, long totalSize) {
        MpPhysicalFiles f = find(fileId);
        if (f != null) {
            f.uploadStatus = "PROGRESS";
            f.uploadSize = uploadSize;
            // A non-positive total keeps the stored size, so the percentage keeps using the known
            // size.
            if (totalSize > 0) {
                f.fileSize = totalSize;
            }
            adapter.notifyDataSetChanged();
        }
    }

    public void notifyFileComplete(String fileId) {
        MpPhysicalFiles f = find(fileId);
        if (f != null) {
            f.uploadStatus = "COMPLETE";
            // Makes uploaded bytes equal the size, so the bar reads 100 whenever the size is
            // known.
            f.uploadSize = f.fileSize;
            adapter.notifyDataSetChanged();
        }
    }

    public void notifyUploadError(String fileId) {
        MpPhysicalFiles f = find(fileId);
        if (f != null) {
            f.uploadStatus = "ERROR";
            adapter.notifyDataSetChanged();
        }
    }

    public void setOnFileSelected(OnFileSelected onFileSelected) {
        this.onFileSelected = onFileSelected;
    }

    public void setSourceCode(String sourceCode) {
        this.sourceCode = sourceCode;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }

    public void setAttribute1(String attribute1) {
        this.attribute1 = attribute1;
    }

    public void setAttribute2(String attribute2) {
        this.attribute2 = attribute2;
    }

    public void setAttribute3(String attribute3) {
        this.attribute3 = attribute3;
    }

    public void setAttribute4(String attribute4) {
        this.attribute4 = attribute4;
    }

    public void setAttribute5(String attribute5) {
        this.attribute5 = attribute5;
    }

    private static String statusText(MpPhysicalFiles f, int percent) {
        // Status is compared upper-cased, so progress and PROGRESS read the same; an isComplete of
        // Y wins over any status.
        String s = f.uploadStatus == null ? "" : f.uploadStatus.toUpperCase();
        if ("COMPLETE".equals(s) || "Y".equalsIgnoreCase(f.isComplete)) {
            return "已完成";
        } else if ("ERROR".equals(s) || "EXCEPTION".equals(s)) {
            return "上传失败";
        } else if ("PROGRESS".equals(s) || "TO_UPLOAD".equals(s)) {
            return "上传中 " + percent + "%";
        }
        // Any other or missing status, PENDING included, shows as waiting.
        return "等待上传";
    }

    private class TaskAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return files.size();
        }

        @Override
        public Object getItem(int position) {
            return files.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled view only when it is a Row; otherwise builds a new one.
            Row row = convertView instanceof Row ? (Row) convertView : new Row(parent.getContext());
            MpPhysicalFiles f = files.get(position);
            // Multiplies before dividing to keep integer precision: 3,000,000 of 7,000,000 bytes
            // gives 300,000,000 / 7,000,000 = 42; a zero size gives 0.
            int percent = f.fileSize > 0 ? (int) (f.uploadSize * 100 / f.fileSize) : 0;
            // The checkbox is shown only in selection state, and its tick is recomputed from
            // selected on every bind.
            row.check.setVisibility(state == 1 ? View.VISIBLE : View.GONE);
            row.check.setChecked(selected.contains(f));
            row.name.setText(f.fileName);
            row.progress.setProgress(percent);
            row.status.setText(statusText(f, percent));
            return row;
        }
    }

    private static class Row extends LinearLayout {
        final CheckBox check;
        final TextView name;
        final ProgressBar progress;
        final TextView status;

        Row(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
            // Converts 10 dp to pixels for this screen.
            int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
            setPadding(pad, pad, pad, pad);
            check = new CheckBox(context);
            // Not clickable or focusable, so taps reach the list's item click listener instead of
            // the checkbox.
            check.setClickable(false);
            check.setFocusable(false);
            addView(check);
            LinearLayout body = new LinearLayout(context);
            body.setOrientation(VERTICAL);
            name = new TextView(context);
            name.setSingleLine(true);
            body.addView(name);
            progress = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
            progress.setMax(100);
            body.addView(progress, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            status = new TextView(context);
            body.addView(status);
            // Zero width with weight 1 makes the text column fill the space after the checkbox.
            addView(body, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }
}
