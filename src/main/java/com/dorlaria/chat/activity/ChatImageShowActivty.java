/*
 * Shows a single image, given by the "url" extra or a fallback drawable id in "defaultImg", inside
 * the inherited picture viewer, and can offer a save menu item. The extras are read before the
 * superclass setup runs, and each image callback below answers from those fields. Saving goes from
 * the menu item to checkFilePermission. That either asks for the missing storage permissions or
 * saves at once. After a request, onRequestPermissionsResult calls saveAvatar only when every
 * requested permission was granted. saveAvatar writes the viewer's bitmap as a JPEG into the app
 * image folder and has the media scanner index it.
 */
package com.dorlaria.chat.activity;

import android.Manifest.permission;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.dorlaria.R;
import com.dorlaria.activity.PicShowItemActivity;
import com.dorlaria.app.BaseApp;
import com.dorlaria.file.FilePathConstants;
import com.dorlaria.file.FileUtils;

import java.util.ArrayList;
import java.util.List;

public class ChatImageShowActivty extends PicShowItemActivity {

    /**
     * Request code shared by requestPermissions and onRequestPermissionsResult; both must use this
     * same value or the grant result is ignored.
     */
    public static final int REQUEST_PERMISSION_FILE = 4660;
    private List<String> urls = new ArrayList<String>();
    private String url;
    private int defaultImg;
    private boolean showMenu;
    private String fileName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // These fields are filled before super.onCreate, so they are already set when the
        // inherited setup runs.
        url = getIntent().getStringExtra("url");
        defaultImg = getIntent().getIntExtra("defaultImg", -1);
        showMenu = getIntent().getBooleanExtra("showMenu", false);
        super.onCreate(savedInstanceState);
        // Only one image is ever shown, so the image counter is hidden.
        text_imgsum.setVisibility(View.GONE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean result;
        // The save menu appears only when the caller passed showMenu=true; otherwise the base
        // class decides the menu.
        if (showMenu) {
            getMenuInflater().inflate(R.menu.menu_save, menu);
            result = true;
        } else {
            result = super.onCreateOptionsMenu(menu);
        }
        return result;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.item_save:
                checkFilePermission();
                break;
        }
        return super.onOptionsItemSelected(menuItem);
    }


    @Override
    protected void registerRequestHandler() {

    }

    @SuppressLint("NewApi")
    protected void checkFilePermission() {
        // Before Android 6.0 storage permissions are granted at install time, so saving proceeds
        // directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int read = this.checkSelfPermission(permission.READ_EXTERNAL_STORAGE);
            int write = this.checkSelfPermission(permission.WRITE_EXTERNAL_STORAGE);
            // Collects only the missing permissions: if read is granted but write is not, the
            // request array holds just the write permission.
            final List<String> permissions = new ArrayList<String>();
            if (read != PackageManager.PERMISSION_GRANTED) {
                permissions.add(permission.READ_EXTERNAL_STORAGE);
            }
            if (write != PackageManager.PERMISSION_GRANTED) {
                permissions.add(permission.WRITE_EXTERNAL_STORAGE);
            }
            if (permissions != null && !permissions.isEmpty()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getString(R.string.dialog_permission_title));
                builder.setMessage(R.string.permission_file);
                // The dialog has only a confirm button and cannot be cancelled, so the user can
                // leave it only by starting the permission request.
                builder.setCancelable(false);
                builder.setPositiveButton(BaseApp.getInstance().getApplicationInstance().getString(R.string.sure), new DialogInterface.OnClickListener() {
                    @TargetApi(23)
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String[] array = permissions.toArray(new String[permissions.size()]);
                        requestPermissions(array, REQUEST_PERMISSION_FILE);
                    }
                });
                Dialog dialog = builder.create();
                dialog.show();
            } else {
                saveAvatar();
            }
        } else {
            saveAvatar();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_PERMISSION_FILE:
                if (grantResults != null && grantResults.length > 0) {
                    boolean hasGrant = true;
                    // A single denial blocks the save, and an empty result array also leads to no
                    // save.
                    for (int grant : grantResults) {
                        if (grant == PackageManager.PERMISSION_DENIED) {
                            hasGrant = false;
                            break;
                        }
                    }
                    // Access granted
                    if (hasGrant) {
                        saveAvatar();
                    }
                }
                break;
        }
    }


    private void saveAvatar() {
        // If the viewer has no loaded bitmap, this falls back to the drawable resource; the
        // extra's default of -1 means no fallback.
        if (loadedImage == null && defaultImg > 0) {
            loadedImage = BitmapFactory.decodeResource(getResources(), defaultImg);
        }

        if (loadedImage != null) {
            // The name is set once per activity, so a repeated save reuses the first save's
            // timestamp name instead of creating a new file.
            if (TextUtils.isEmpty(fileName)) {
                fileName = System.currentTimeMillis() + ".jpg";
            }

            String filePath = FileUtils.saveBitmapToFile(FilePathConstants.APP_IMAGE_ROOT_PATH, loadedImage, fileName);
            // An empty path from saveBitmapToFile is treated as a failed write.
            if (!TextUtils.isEmpty(filePath)) {
                toast(getString(R.string.save_success, filePath));
                // Asks the system media scanner to index the new file so that gallery apps can
                // list it.
                MediaScannerConnection.scanFile(this, new String[]{filePath}, null, null);
            } else {
                toast(getString(R.string.save_fail));
            }
        } else {
            toast(getString(R.string.save_fail));
        }
    }

    @Override
    protected int getImageCount() {
        // Exactly one page; getImageUrl ignores pos and returns the same url.
        return 1;
    }

    @Override
    protected int getDefaultImage() {
        return defaultImg;
    }

    @Override
    protected String getImageTitle(int pos) {
        return null;
    }

    @Override
    protected String getImageSummary(int pos) {
        return null;
    }

    @Override
    protected String getImageUrl(int pos) {
        return url;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        return false;
    }

}
