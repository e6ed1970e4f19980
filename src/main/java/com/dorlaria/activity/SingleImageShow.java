/*
 * Shows one image taken from intent extras and can offer to replace it. When allowReplace is set,
 * the toolbar gets either an icon item or a button, and either one starts replacePhoto, which
 * opens the image selector or the system camera. onActivityResult keeps the chosen file path only
 * if that file exists. With autoApply on, it returns the path to the caller as the single entry of
 * the photos extra and finishes.
 */
package com.dorlaria.activity;

import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dorlaria.R;
import com.dorlaria.file.FileUtils;
import com.dorlaria.utils.CameraUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SingleImageShow extends PicShowItemActivity {

    private String imgDesc, imgTitle, imgPath;
    private boolean allowReplace, allowSelect, autoApply;
    private String replaceText;
    private int reaplceDrawable;
    private String cameraType;

    protected int REQ_SELECT_PHOTO = 2000;
    protected int REQ_TAKE_PHOTO_BY_SYSTEM = 2001;
    protected int REQ_TAKE_PHOTO_BY_CUSTOM = 2002;
    private String lastPhotoFile;

    @Override
    protected void initContentData() {
        // Extras are read before super.initContentData so the base zoomable flag is read as well;
        // allowSelect and autoApply default to true and cameraType to STANDARD.
        imgDesc = getIntent().getStringExtra("imgDesc");
        imgTitle = getIntent().getStringExtra("imgTitle");
        imgPath = getIntent().getStringExtra("imgPath");
        allowReplace = getIntent().getBooleanExtra("allowReplace",false);
        replaceText = getIntent().getStringExtra("replaceText");
        reaplceDrawable = getIntent().getIntExtra("reaplceDrawable",0);
        allowSelect = getIntent().getBooleanExtra("allowSelect", true);
        cameraType = getIntent().getStringExtra("cameraType");
        if(cameraType == null)
            cameraType = "STANDARD";
        autoApply = getIntent().getBooleanExtra("autoApply", true);

        super.initContentData();
    }

    @Override
    protected void initToolbarMenu() {
        if(allowReplace){
            // A nonzero drawable makes the item an icon handled by onMenuItemClick. Otherwise a
            // text button becomes its action view and calls replacePhoto itself; it shows
            // replaceText, or a fixed label when that is null.
            if(reaplceDrawable != 0){
                headerToolbar.inflateMenu(R.menu.simple_text_done);
                MenuItem item = headerToolbar.getMenu().findItem(R.id.action_sample_done);
                item.setIcon(reaplceDrawable);
                headerToolbar.setOnMenuItemClickListener(this);
            }else{
                headerToolbar.inflateMenu(R.menu.simple_text_done);
                MenuItem item = headerToolbar.getMenu().findItem(R.id.action_sample_done);
                LinearLayout lyt = (LinearLayout)View.inflate(this, R.layout.menu_item_button_layout, null);
                Button button = (Button) lyt.findViewById(R.id.btn_action_item);
                button.setText(replaceText == null ? "重新设置" : replaceText);
                button.setTextColor(getResources().getColor(R.color.white));
                button.setBackgroundColor(getResources().getColor(R.color.transparent));
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        replacePhoto();
                    }
                });
                item.setActionView(lyt);
            }
        }
    }

    @Override
    protected String getImageTitle(int i) {
        return imgTitle;
    }

    @Override
    protected String getImageSummary(int i) {
        return imgDesc;
    }

    @Override
    protected String getImageUrl(int i) {
        return imgPath;
    }

    @Override
    protected int getImageCount() {
        // There is exactly one page, so the lookups above ignore their index.
        return 1;
    }

    @Override
    protected int getDefaultImage() {
        // Negative, so images load without a placeholder and a failed load shows the tap-to-load
        // view.
        return -1;
    }

    @Override
    protected void registerRequestHandler() {

    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // The item id action_sample_done starts a replacement here.
        if (item.getItemId() == R.id.action_sample_done) {
            replacePhoto();
        }
        return false;
    }

    protected void replacePhoto(){
        // Selection wins when allowed; otherwise cameraType, compared ignoring case, picks the
        // camera, and any other value does nothing.
        if(allowSelect){
            ImageSelectorActivity.start(this, REQ_SELECT_PHOTO, 1, false, true, true);
        }else if("STANDARD".equalsIgnoreCase(cameraType)){
            takePhotoBySysCamera();
        }else if("SIMPLE".equalsIgnoreCase(cameraType)){
            takePhotoByCustomCamera();
        }
    }

    protected void takePhotoBySysCamera(){
        // The file name is reserved before the camera starts because the result for this request
        // does not read the returned intent.
        lastPhotoFile = FileUtils.getNewPhotoFileName();
        CameraUtils.takePhoto(REQ_TAKE_PHOTO_BY_SYSTEM, this);
    }

    protected void takePhotoByCustomCamera(){

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent returnIntent) {
        // Each branch sets lastPhotoFile only for RESULT_OK with data; otherwise it keeps its
        // earlier value, such as the name reserved by takePhotoBySysCamera. From a selection of
        // two paths, the first is taken.
        if (requestCode == REQ_SELECT_PHOTO || requestCode == REQ_TAKE_PHOTO_BY_SYSTEM || requestCode == REQ_TAKE_PHOTO_BY_CUSTOM) {
            if (requestCode == REQ_SELECT_PHOTO && resultCode == RESULT_OK && returnIntent != null) {
                List<String> returned = returnIntent.getStringArrayListExtra("images");
                if(returned == null || returned.size() == 0)
                    lastPhotoFile = null;
                else
                    lastPhotoFile = returned.get(0);
            }else if(requestCode == REQ_TAKE_PHOTO_BY_SYSTEM && resultCode == RESULT_OK && returnIntent != null){
                // lastPhotoFile was already set when the camera was started
            }else if(requestCode == REQ_TAKE_PHOTO_BY_CUSTOM && resultCode == RESULT_OK && returnIntent != null){
                List<String> returned = returnIntent.getStringArrayListExtra("photos");
                if(returned == null || returned.size() == 0)
                    lastPhotoFile = null;
                else
                    lastPhotoFile = returned.get(0);
            }

            // A path to a missing file is dropped, so a cancelled camera that wrote nothing leaves
            // no result.
            if (lastPhotoFile != null) {
                File f = new File(lastPhotoFile);
                if (!f.exists()) {
                    lastPhotoFile = null;
                }
            }
            if(autoApply && lastPhotoFile != null){
                completeShow();
            }
        }
        super.onActivityResult(requestCode, resultCode, returnIntent);
    }

    private void completeShow() {
        if(lastPhotoFile != null){
            Intent it = new Intent();
            ArrayList<String> imgs = new ArrayList<>();
            imgs.add(lastPhotoFile);
            // The result carries a one-element list under photos, the same key the custom camera
            // result is read from.
            it.putExtra("photos", imgs);
            setResult(RESULT_OK, it);
            finish();
        }
    }

}
