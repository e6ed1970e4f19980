/*
 * Lets the user walk the file system one directory at a time and pick one file. history is a stack
 * of opened levels. Its bottom entry, with a null dir, stands for a root list holding the external
 * storage directory and "/". Opening a folder pushes an entry; the back handler pops one and
 * redisplays it at its saved scroll position. items holds the current level's visible children,
 * filled by show or showDir, and the adapter draws from it. Every history change is reported to
 * the delegate as a toolbar title plus a copy of the stack.
 */
package com.dorlaria.filepicker;

import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlaria.utils.StringUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 文件浏览：从存储根开始逐级打开目录，点文件即选中；返回键回到上一级
 */
public class DirectoryFragment extends Fragment {

    /**
     * Receives a picked file's path as a one-element list, and the title and history after each
     * navigation.
     */
    public interface DocumentSelectActivityDelegate {
        void didSelectFiles(DirectoryFragment fragment, ArrayList<String> files);

        void startDocumentSelectActivity();

        void updateToolBarName(String name);

        void updateFileHistory(List<HistoryEntry> list);
    }

    private static final String ROOT_TITLE = "根目录";
    private DocumentSelectActivityDelegate delegate;
    private ListView listView;
    private TextView emptyView;
    private final List<File> items = new ArrayList<>();
    private final ArrayList<HistoryEntry> history = new ArrayList<>();
    private final Adapter adapter = new Adapter();

    public void setDelegate(DocumentSelectActivityDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout layout = new FrameLayout(getActivity());
        listView = new ListView(getActivity());
        emptyView = new TextView(getActivity());
        emptyView.setText("空文件夹");
        emptyView.setGravity(android.view.Gravity.CENTER);
        layout.addView(listView);
        layout.addView(emptyView);
        listView.setEmptyView(emptyView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                File f = items.get(position);
                if (f.isDirectory()) {
                    // The title is computed before opening: at root, the storage directory gets a
                    // label and other entries their full path; deeper levels use the folder name.
                    String title = history.size() == 1 ? rootTitle(f) : f.getName();
                    // History changes only if listing succeeds, so an unreadable folder leaves the
                    // current level and title as they were.
                    if (showDir(f)) {
                        // Saves the clicked position on the level being left, so going back can
                        // scroll to it.
                        history.get(history.size() - 1).scrollItem = position;
                        history.add(new HistoryEntry(f, title));
                        notifyHistory();
                        // A new level starts at the top.
                        listView.setSelection(0);
                    }
                } else if (delegate != null) {
                    ArrayList<String> files = new ArrayList<>();
                    files.add(f.getAbsolutePath());
                    delegate.didSelectFiles(DirectoryFragment.this, files);
                }
            }
        });
        // Only the first creation seeds the root; a recreated view reopens the deepest level still
        // kept in history.
        if (history.isEmpty()) {
            history.add(new HistoryEntry(null, ROOT_TITLE));
        }
        show(history.get(history.size() - 1));
        notifyHistory();
        return layout;
    }

    private String rootTitle(File f) {
        // File.equals compares paths, so only that exact storage directory gets the label.
        return f.equals(Environment.getExternalStorageDirectory()) ? "内部存储" : f.getAbsolutePath();
    }

    private void show(HistoryEntry entry) {
        if (entry.dir == null) {
            items.clear();
            // The storage entry is added only when mounted; "/" is always listed.
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                items.add(Environment.getExternalStorageDirectory());
            }
            items.add(new File("/"));
            adapter.notifyDataSetChanged();
        } else {
            showDir(entry.dir);
        }
    }

    private boolean showDir(File dir) {
        // listFiles returns null when the path can't be listed, for example without read
        // permission.
        File[] files = dir.listFiles();
        if (files == null) {
            Toast.makeText(getActivity(), "无法访问该目录", Toast.LENGTH_SHORT).show();
            return false;
        }
        // Folders come first, then names compared case-insensitively: folder Zed and files
        // Beta.txt and apple.txt sort as Zed, apple.txt, Beta.txt.
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                if (a.isDirectory() != b.isDirectory()) {
                    return a.isDirectory() ? -1 : 1;
                }
                return a.getName().compareToIgnoreCase(b.getName());
            }
        });
        items.clear();
        for (File f : files) {
            // Dot-names are left out of items, so list positions index only the visible entries.
            if (!f.getName().startsWith(".")) {
                items.add(f);
            }
        }
        adapter.notifyDataSetChanged();
        return true;
    }

    private void notifyHistory() {
        if (delegate != null) {
            delegate.updateToolBarName(history.get(history.size() - 1).title);
            // Passes a copy, so later pushes and pops do not change the list the delegate holds.
            delegate.updateFileHistory(new ArrayList<>(history));
        }
    }

    /**
     * @return true 表示已在根列表，由Activity关闭
     */
    public boolean onBackPressed_() {
        // At root there is nothing to pop.
        if (history.size() <= 1) {
            return true;
        }
        history.remove(history.size() - 1);
        HistoryEntry entry = history.get(history.size() - 1);
        show(entry);
        // Restores the row clicked before descending; needs listView, which exists only after
        // onCreateView.
        listView.setSelection(entry.scrollItem);
        notifyHistory();
        return false;
    }

    /**
     * With history cleared, the next onCreateView starts again from the root and no delegate is
     * called.
     */
    public void onFragmentDestroy() {
        history.clear();
        items.clear();
        delegate = null;
    }

    private class Adapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextDetailDocumentsCell cell = convertView instanceof TextDetailDocumentsCell
                    ? (TextDetailDocumentsCell) convertView : new TextDetailDocumentsCell(parent.getContext());
            File f = items.get(position);
            // Root rows show a label and full path; deeper rows show plain names.
            boolean atRoot = history.size() == 1;
            String name = atRoot ? rootTitle(f) : f.getName();
            if (f.isDirectory()) {
                cell.setTextAndValueAndTypeAndThumb(name, atRoot ? f.getAbsolutePath() : "文件夹", "DIR", null, 0);
            } else {
                int dot = name.lastIndexOf('.');
                // An extension is used only when the dot is not first and at most four characters
                // follow: report.docx gives DOCX, while x.backup gives ?.
                String type = dot > 0 && name.length() - dot <= 5 ? name.substring(dot + 1).toUpperCase(Locale.US) : "?";
                // Shows the size and the last-modified time in local time.
                String value = StringUtils.formatFileSize(f.length()) + "  "
                        + new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(f.lastModified()));
                cell.setTextAndValueAndTypeAndThumb(name, value, type, null, 0);
            }
            return cell;
        }
    }
}
