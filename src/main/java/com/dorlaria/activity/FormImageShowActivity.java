/*
 * Shows a form's images in the base class's pager, reading the list from the "images" JSON extra
 * and resolving each entry to a file record on demand. getImageUrl fills the files list one entry
 * per new index, either looking the record up by fileId in the local database or building one from
 * the entry's filePath, and then picks a local file URL or the web path. When deletion is allowed,
 * the menu opens a confirmation dialog, and confirming removes the current page from both lists.
 * The removed indexes are returned to the caller as the activity result on close.
 */
package com.dorlaria.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.view.MenuItem;
import android.view.View;

import com.dorlaria.R;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.MpPhysicalFiles;
import com.dorlaria.db.DAOUtils;
import com.dorlaria.widget.PublicDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 表单图片显示
 */
public class FormImageShowActivity extends PicShowItemActivity {
    /**
     * Entries parsed from the "images" extra; each may carry fileId, filePath and itemName.
     */
    protected JSONArray imgs;
    /**
     * File records parallel to imgs, filled lazily by getImageUrl; deleteImage removes from both
     * at the same index to keep them aligned.
     */
    private List<MpPhysicalFiles> files;
    /**
     * Index of each deleted page, taken from the list as it was at that moment: deleting the first
     * page twice from three images records [0, 0].
     */
    private ArrayList<Integer> deleteItems = new ArrayList<Integer>();

    @Override
    protected void registerRequestHandler() {
    }

    @Override
    protected int getDefaultImage() {
        return -1;
    }

    @Override
    protected int getImageCount() {
        return imgs.length();
    }

    @Override
    protected String getImageTag(int index) {
        if (index >= files.size()) {
        }

        // Every page has a null tag.
        return null;
    }

    @Override
    protected String getImageUrl(int index) {
        String url;
        try {
            // The list grows by one per call, so it stays aligned with imgs only when pages are
            // requested in order, each index equal to the current size.
            if (index >= files.size()) {
                JSONObject js = imgs.getJSONObject(index);
                String fileId = js.getString("fileId");
                MpPhysicalFiles f = (MpPhysicalFiles) DAOUtils.queryDataSimple4First(MpPhysicalFiles.class, "CLIENT_ID", fileId);
                if (f == null){
                    f = new MpPhysicalFiles();
                    f.clientId = fileId;
                    f.localPath = js.getString("filePath");
                    f.filePath = js.getString("filePath");
                    f.webPath = js.getString("filePath");
                    f.createdBy = BaseApp.getUserId_2();
                }
                files.add(f);
            }
            MpPhysicalFiles mf = files.get(index);
            // Records made by the current user are shown from the local file when it still exists;
            // all others use the web path.
            if (mf.createdBy == BaseApp.getUserId_2()){
                File f = new File(mf.filePath);
                if (f.exists()){
                    url = "file://" + mf.filePath;
                } else {
                    url = mf.webPath;
                }
            } else {
                url = mf.webPath;
            }
        } catch (Exception e) {
            e.printStackTrace();
            url = null;
        }
        return url;
    }

    @Override
    protected String getImageTitle(int index) {
        String title;
        try {
            JSONObject js = imgs.getJSONObject(index);
            title = null;
            if (js.has("itemName")){
                title = js.getString("itemName");
            }
        } catch (Exception e) {
            e.printStackTrace();
            title = null;
        }
        return title;
    }

    @Override
    protected String getImageSummary(int index) {
        return null;
    }

    @Override
    protected boolean imageExists(String tagId) {
        boolean found = false;
        // Matches clientId case-insensitively, and only among records getImageUrl has already
        // loaded.
        if (tagId != null && files != null) {
            for (MpPhysicalFiles m : files) {
                String fid = m.clientId;
                if (tagId.equalsIgnoreCase(fid)) {
                    found = true;
                    break;
                }
            }
        }
        return found;
    }

    @Override
    protected void initContentData() {
        allowDelete = getIntent().getBooleanExtra("allowDelete",false);
        String imagesJson = getIntent().getStringExtra("images");
        files = new ArrayList<MpPhysicalFiles>();
        try {
            imgs = new JSONArray(imagesJson);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void deleteImage(){
        int index = pager.getCurrentItem();
        files.remove(index);
        try {
            // JSONArray.remove exists only from KITKAT on; older releases rebuild the array
            // without the element.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
                imgs.remove(index);
            } else {
                imgs = removeArrayElement(imgs, index);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        refreshPager();
        // Recorded after the removal and refresh, using the index the page had before it was
        // removed.
        deleteItems.add(index);
        if (files.size() == 0) {
            closeCurrentPage();
        }
    }

    @Override
    protected void closeCurrentPage() {
        // A result is set only when something was deleted, so closing without deletions leaves the
        // default result.
        if (deleteItems != null && deleteItems.size() > 0) {
            Intent it = new Intent();
            it.putIntegerArrayListExtra("deleteItems", deleteItems);
            setResult(RESULT_OK, it);
        }
        super.closeCurrentPage();
    }

    /**
     * Copies every element except the one at index, e.g. length 3 and index 1 keep elements 0 and
     * 2; an index outside the range gives a full copy.
     */
    public static JSONArray removeArrayElement(JSONArray jarr, int index) {
        JSONArray Njarray = new JSONArray();
        try {
            for (int i = 0; i < jarr.length(); i++) {

                if (i != index)
                    Njarray.put(jarr.get(i));
            }
        } catch (Exception e) {

            e.printStackTrace();
        }

        return Njarray;
    }

    private PublicDialog dialogTip;

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        // The dialog is built once and reused for later menu clicks.
        if (dialogTip == null) {
            dialogTip = new PublicDialog(this);
            dialogTip.setTitle(getString(R.string.app_name));
            dialogTip.setContent(getString(R.string.tip_formimageshow_delete));
            dialogTip.setLeftButton(getString(R.string.cancel));
            dialogTip.setRightButton(getString(R.string.sure));
            dialogTip.setLeftButtonVisible(true);
            dialogTip.setRightButtonVisible(true);
            dialogTip.setLeftButtonClick(new PublicDialog.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogTip.dismissDialog();
                }
            });
            dialogTip.setRightButtonClick(new PublicDialog.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Deletion happens only after the user confirms; cancel just dismisses the
                    // dialog.
                    dialogTip.dismissDialog();
                    deleteImage();
                }
            });
        }

        dialogTip.showDialog();
        return false;
    }
}
