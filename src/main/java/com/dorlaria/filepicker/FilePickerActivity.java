/*
 * Lets the user pick one file and returns its path to the caller. onCreate runs checkPermission,
 * and only once both storage permissions are held (at once, or after onRequestPermissionsResult)
 * does initFileData put a DirectoryFragment into fragment_container. The fragment reports back
 * through a delegate: history updates refill listHistory for a horizontal RecyclerView strip, and
 * a file selection ends the activity with RESULT_OK and a "filePath" extra. Back presses go to the
 * fragment first, and onDestroy lets the fragment tear down.
 */
package com.dorlaria.filepicker;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.dorlaria.R;
import com.dorlaria.activity.BaseActivity;
import com.dorlaria.chat.adapter.FilePickerRecyclerAdapter;
import com.dorlaria.chat.interfaces.IRecycleItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class FilePickerActivity extends BaseActivity {
    /**
     * Passed to requestPermissions and matched in onRequestPermissionsResult; grants are counted
     * only for this code.
     */
    public final int REQUEST_CODE_SOME_FEATURES_PERMISSIONS = 1;
    private FragmentManager fragmentManager = null;
    private FragmentTransaction fragmentTransaction = null;
    private DirectoryFragment mDirectoryFragment;
    /**
     * The adapter keeps this exact list instance, so after initRecycleView it must be changed in
     * place (clear/addAll), never reassigned.
     */
    protected List<HistoryEntry> listHistory = new ArrayList<>();
    private FilePickerRecyclerAdapter adapter;
    private RecyclerView recyclerView;
    private View viewDivider;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_picker);
        createCenterTitle(this.getString(R.string.filepicker_title));
        recyclerView = (RecyclerView) findViewById(R.id.recycle_file_picker);
        viewDivider = findViewById(R.id.divider_file_picker);
        checkPermission();
    }

    @Override
    protected void registerRequestHandler() {

    }

    /**
     * Reached only after permission checks pass, so mDirectoryFragment, adapter and the strip
     * exist only from here on.
     */
    protected void initFileData() {
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        mDirectoryFragment = new DirectoryFragment();
        // These callbacks are the fragment's only route back to the activity; the empty ones are
        // ignored.
        mDirectoryFragment.setDelegate(new DirectoryFragment.DocumentSelectActivityDelegate() {
            @Override
            public void startDocumentSelectActivity() {

            }

            @Override
            public void didSelectFiles(DirectoryFragment fragment, ArrayList<String> files) {
                selectFile(files);
            }

            @Override
            public void updateToolBarName(String name) {
            }

            @Override
            public void updateFileHistory(List<HistoryEntry> list) {
                // Cleared and refilled in place so the adapter's shared reference sees the new
                // entries; a null list leaves the history empty.
                listHistory.clear();
                if (list != null) {
                    listHistory.addAll(list);
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                if (list != null && list.size() > 0) {
                    // Scrolls to the last entry, e.g. with three entries to position 2, so the
                    // newest crumb is in view.
                    recyclerView.smoothScrollToPosition(listHistory.size() - 1);
                    recyclerView.setVisibility(View.VISIBLE);
                    viewDivider.setVisibility(View.VISIBLE);
                } else {
                    recyclerView.setVisibility(View.GONE);
                    viewDivider.setVisibility(View.GONE);
                }
            }
        });
        // replace drops any fragment already in the container; the tag is the fragment's toString.
        fragmentTransaction.replace(R.id.fragment_container, mDirectoryFragment, mDirectoryFragment.toString() + "");
        fragmentTransaction.commit();
        // A fresh list made just before initRecycleView, so the adapter is built over this
        // instance.
        listHistory = new ArrayList<>();
        initRecycleView();
        // The strip stays hidden until updateFileHistory delivers a non-empty history.
        recyclerView.setVisibility(View.GONE);
        viewDivider.setVisibility(View.GONE);
    }

    protected void initRecycleView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        layoutManager.setReverseLayout(false);
        adapter = new FilePickerRecyclerAdapter(this, listHistory, mItemClickListener);
        recyclerView .setAdapter(adapter);
    }

    protected IRecycleItemClickListener mItemClickListener = new IRecycleItemClickListener() {
        @Override
        public void onItemClick(View v, int i, Object o) {
        }

        @Override
        public void onItemLongClick(View v, int i, Object o) {
        }
    };

    @Override
    protected void onDestroy() {
        // Null when permissions were never granted and initFileData never ran.
        if (mDirectoryFragment != null) {
            mDirectoryFragment.onFragmentDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Default back handling (closing the activity) runs only when the fragment returns true;
        // false means the fragment handled it itself.
        if (mDirectoryFragment == null || mDirectoryFragment.onBackPressed_()) {
            super.onBackPressed();
        }
    }

    /**
     * Only the first path is returned; a null or empty list leaves the activity open.
     */
    private void selectFile(ArrayList<String> files) {
        if (files != null && files.size() > 0) {
            String filePath = files.get(0);
            Intent intent = new Intent();
            intent.putExtra("filePath", filePath);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    protected void checkPermission() {
        // Below API 23 permissions are granted at install time, so the data loads at once.
        if (Build.VERSION.SDK_INT >= 23) {
            int hasReadStoragePermission = checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
            int hasWriteStoragePermission = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            List<String> permissions = new ArrayList<>();
            if (hasReadStoragePermission != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            if (hasWriteStoragePermission != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            // Only missing permissions are requested, e.g. read granted and write not gives a
            // one-item array.
            if (!permissions.isEmpty()) {
                requestPermissions(permissions.toArray(new String[permissions.size()]), REQUEST_CODE_SOME_FEATURES_PERMISSIONS);
            } else {
                initFileData();
            }
        } else {
            initFileData();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every requested permission must be granted: one denial makes passPer smaller than
        // permissions.length, so a toast shows and no file data loads.
        int passPer = 0;
        switch (requestCode) {
            case REQUEST_CODE_SOME_FEATURES_PERMISSIONS:
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        passPer++;
                    }
                }
                break;
        }
        if (passPer == permissions.length) {
            initFileData();
        } else {
            Toast.makeText(this, this.getString(R.string.permission_fail), Toast.LENGTH_SHORT).show();
        }
    }

}
