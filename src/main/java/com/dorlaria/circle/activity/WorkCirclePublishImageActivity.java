/*
 * Lets the user compose a picture post of up to nine pictures plus optional text, and hands it to
 * the parent class as a local message. The images list holds picture paths and, while it has fewer
 * than nine entries, ends with an empty string that stands for the add button. initAdapter appends
 * that slot, sizes the grid and rebuilds the adapter, which draws straight from the same list. The
 * add button opens an action sheet; camera (102) and selector (1001) results are merged into the
 * list by onActivityResult, which drops the slot and calls initAdapter again. Sending uploads each
 * existing file, records it in a JSON body and finishes the screen.
 */
package com.dorlaria.circle.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorlaria.R;
import com.dorlaria.activity.ImageSelectorActivity;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.MpCircleMsgHis;
import com.dorlaria.beans.gen.MpPhysicalFiles;
import com.dorlaria.camera.opencamera.CameraActivity;
import com.dorlaria.circle.util.CircleHisUtils;
import com.dorlaria.db.ClientIdGen;
import com.dorlaria.utils.ImageLoaderUtils;
import com.dorlaria.utils.StringUtils;
import com.dorlaria.widget.ActionSheet;
import com.dorlaria.widget.PublicDialog;
import com.dorlaria.widget.imgselector.model.LocalMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 工作圈图片发布界面
 */
public class WorkCirclePublishImageActivity extends WorkCirclePublishActivity implements ActionSheet.ActionSheetListener {

    protected GridView gv_image;
    protected LinearLayout panel_image;
    /**
     * Size 1 means only the empty add slot and no pictures, a rule relied on by sendCircleMsg,
     * needShowTip and showDeleteDialog.
     */
    ArrayList<String> images = new ArrayList<String>();
    ImageGridAdapter adapter = null;
    /**
     * Set by a long press on any picture and cleared only when the last picture is deleted; while
     * true, tapping a picture does not open the viewer and cells drawn afterwards show their
     * remove icon.
     */
    boolean isRemoveItemVisible = false;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CircleType = "IMAGE";
        panel_image = (LinearLayout) findViewById(R.id.panel_image);
        gv_image = (GridView) findViewById(R.id.gv_image);
        // Only when the extra is present is the grid filled here; the extra's list then replaces
        // the field's initial list.
        if (getIntent().hasExtra("images")) {
            images = getIntent().getStringArrayListExtra("images");
            initAdapter();
        }
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_send, menu);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        int id = item.getItemId();
        if (id == R.id.send) {
            sendCircleMsg();
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    protected void sendCircleMsg() {
        String displayText = edit_content.getEditableText().toString().trim();
        // Because of the trailing slot, size 1 means no pictures: one picture plus the slot gives
        // size 2, which passes this check even with empty text.
        if (TextUtils.isEmpty(displayText) && images.size() <= 1) {
            toast(getString(R.string.no_send_empty_content));
        } else {
            String messageContent = null;
            String clientId = ClientIdGen.genIdByUserAndPrefix(BaseApp.getUserId_2());
            String tempType;
            // Without pictures the post falls back to a plain TEXT message whose content is the
            // trimmed text.
            if (images.size() <= 1) {
                tempType = "TEXT";
                messageContent = displayText;
            } else {
                tempType = "IMAGE";
                try {
                    JSONObject jo = new JSONObject();
                    jo.put("comments", edit_content.getEditableText().toString().trim());
                    JSONArray jaFiles = new JSONArray();
                    MpPhysicalFiles file = null;
                    JSONObject joFile = null;
                    // Empty entries (the add slot) are skipped, and paths whose file no longer
                    // exists are left out, so the files array can be shorter than the grid.
                    for (int i = 0; i < images.size(); i++) {
                        if (TextUtils.isEmpty(images.get(i))) {
                            continue;
                        }
                        if (new File(images.get(i)).exists()) {
                            // The post's own clientId is passed to the upload and also stored as
                            // linkClientId, tying each file to this post.
                            file = uploadFile(images.get(i), null, clientId);
                            joFile = new JSONObject();
                            joFile.put("clientId", file.clientId);
                            joFile.put("webPath", file.localPath);
                            joFile.put("linkClientId", clientId);
                            // Width and height are written only when the bitmap options can be
                            // read; otherwise the file entry has no size fields.
                            BitmapFactory.Options options = CircleHisUtils.getBitmapOptions(images.get(i));
                            if (options != null) {
                                joFile.put("width", options.outWidth);
                                joFile.put("height", options.outHeight);
                            }
                            jaFiles.put(joFile);
                        }
                    }
                    // The files array is stored as a JSON string inside the object, not as a
                    // nested array, so readers must parse it a second time.
                    jo.put("files", jaFiles.toString());
                    messageContent = jo.toString();
                } catch (JSONException jex) {

                }
            }
            edit_content.setEnabled(false);
            // The emoji check on the trimmed text chooses between the 2L and 0L values passed to
            // getDefaultMsgBean.
            boolean isEmoji = BaseApp.getInstance().getEmojiManager().isEmoji(edit_content.getEditableText().toString().trim());
            MpCircleMsgHis his = getDefaultMsgBean(clientId, userId, tempType, isEmoji ? 2L : 0L, 3L, messageContent, displayText);
            sendLocalMessage(his);
            finish();
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            // 1001 is the request code given to ImageSelectorActivity.start and 102 the one used
            // for CameraActivity in onOtherButtonClick.
            if (requestCode == 1001 && data != null && data.hasExtra("images")) {
                ArrayList<String> pics = data.getStringArrayListExtra("images");
                if (pics != null && pics.size() > 0) {
                    //先删掉"+"号
                    images.remove(images.size() - 1);
                    for (int i = 0; i < pics.size(); i++) {
                        // A path is kept only if it is non-empty and its file exists, so dead
                        // paths from the selector are dropped silently.
                        if (!TextUtils.isEmpty(pics.get(i)) && pics.get(i).length() != 0 && new File(pics.get(i)).exists()) {
                            images.add(pics.get(i));
                        }
                    }
                    // Example: two pictures plus the slot is 3 entries; dropping the slot leaves
                    // 2, three new paths make 5, and initAdapter adds the slot back for 6 entries
                    // and a 210 dp grid.
                    initAdapter();
                }
            } else if (requestCode == 102 && data != null) {
                if (data.hasExtra("filePath")) {
                    String filePath = data.getStringExtra("filePath");
                    if (!StringUtils.isNullOrEmpty(filePath)) {
                        //先删掉"+"号
                        images.remove(images.size() - 1);
                        images.add(filePath);
                        initAdapter();
                    }
                }
            }
        }
    }

    void initAdapter() {
        float den = getResources().getDisplayMetrics().density;
        // The slot is appended only below nine entries, so with nine pictures no add button is
        // shown.
        if (images.size() < 9) {
            images.add(images.size(), "");
        }
        int totalHeight;
        // The grid height steps every three entries: 1 to 3 entries give 105 dp, 4 to 6 give 210
        // dp, 7 to 9 give 315 dp; multiplying by density turns dp into pixels.
        if (images.size() < 4) {
            totalHeight = (int) (105 * den); //布局高度
        } else if (images.size() > 3 && images.size() < 7) {
            totalHeight = (int) (210 * den); //布局高度
        } else {
            totalHeight = (int) (315 * den); //布局高度
        }
        // The cast requires the grid's layout params to be LinearLayout ones, so the grid must sit
        // inside a LinearLayout.
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) gv_image.getLayoutParams();
        linearParams.height = totalHeight;
        gv_image.setLayoutParams(linearParams);
        // A fresh adapter is set each time; because it reads the shared list, it shows whatever
        // the list holds when cells are drawn.
        adapter = new ImageGridAdapter();
        gv_image.setAdapter(adapter);
    }

    /**
     * Works on the activity's images list itself rather than a copy, so add, remove and any
     * outside change show up once the grid redraws.
     */
    class ImageGridAdapter extends BaseAdapter {
        public ImageGridAdapter() {
        }

        public void add(String record) {
            if (images != null) {
                images.add(record);
            }
        }

        public void remove(String record) {
            if (images != null) {
                images.remove(record);
            }
        }

        @Override
        public int getCount() {
            return images != null ? images.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            if (images == null) {
                return null;
            }
            return images.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Recycled cells keep their views in a Holder stored as the view tag, so findViewById
            // runs only when a cell is first inflated.
            Holder holder = null;
            if (convertView == null) {
                holder = new Holder();
                convertView = View.inflate(WorkCirclePublishImageActivity.this, R.layout.list_item_workcircle_image_item, null);
                holder.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
                holder.iv_remove = (ImageView) convertView.findViewById(R.id.iv_remove);
                holder.btn_add_picture = (Button) convertView.findViewById(R.id.btn_add_picture);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            // A cell becomes the add button only if it is the last one and its entry is empty;
            // with nine pictures every cell shows a picture.
            if (position == images.size() - 1 && images.get(position).equals("")) {
                holder.iv_image.setVisibility(View.GONE);
                holder.btn_add_picture.setVisibility(View.VISIBLE);
                holder.iv_remove.setVisibility(View.GONE);
            } else {
                if (isRemoveItemVisible) {
                    holder.iv_image.setVisibility(View.VISIBLE);
                    holder.btn_add_picture.setVisibility(View.GONE);
                    holder.iv_remove.setVisibility(View.VISIBLE);
                } else {
                    holder.iv_image.setVisibility(View.VISIBLE);
                    holder.btn_add_picture.setVisibility(View.GONE);
                    holder.iv_remove.setVisibility(View.GONE);
                }
                ImageLoaderUtils.loadImage(getBaseContext(), holder.iv_image, images.get(position));
            }
            // Listeners are set again on each call because a recycled cell may last have been
            // bound to another position, and each listener captures this call's position.
            holder.btn_add_picture.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //选择相册或者拍照
                    ActionSheet.createBuilder(WorkCirclePublishImageActivity.this, getSupportFragmentManager()).setCancelButtonTitle(getString(R.string.cancle)).setOtherButtonTitles(getString(R.string.sheet_circle_takepic), getString(R.string.sheet_circle_selectpic)).setCancelableOnTouchOutside(true).setListener(WorkCirclePublishImageActivity.this).show();
                }
            });
            holder.iv_image.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    isRemoveItemVisible = true;
                    // setRemoveItemVisible updates only the cells currently on screen; cells drawn
                    // later pick up the flag in getView.
                    setRemoveItemVisible(true);
                    return true;
                }
            });
            holder.iv_image.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (!isRemoveItemVisible) {
                        // The viewer gets the paths without the empty slot; since the slot is only
                        // ever last, the grid position still matches the picture's index in this
                        // list.
                        ArrayList<String> list = new ArrayList<String>();
                        for (String s : images) {
                            if (!TextUtils.isEmpty(s)) {
                                list.add(s);
                            }
                        }
                        Intent intent = new Intent(WorkCirclePublishImageActivity.this, MultiPicShowActivity.class);
                        intent.putStringArrayListExtra("urls", list);
                        intent.putExtra("pos", position);
                        startActivity(intent);
                    }
                }
            });
            holder.iv_remove.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    showDeleteDialog(position);
                }
            });
            return convertView;
        }

        class Holder {
            private ImageView iv_image;
            private ImageView iv_remove;
            private Button btn_add_picture;
        }
    }

    void setRemoveItemVisible(final boolean flag) {
        if (gv_image != null) {
            final int count = gv_image.getChildCount();
            for (int i = 0; i < count; i++) {
                View v = gv_image.getChildAt(i);
                if (flag) {
                    // Only the grid's current children are visited; when the list is under nine
                    // entries, the last child is the add slot and keeps its remove icon hidden.
                    if (images.size() < 9 && i == images.size() - 1) {
                        v.findViewById(R.id.iv_remove).setVisibility(View.GONE);
                    } else {
                        v.findViewById(R.id.iv_remove).setVisibility(View.VISIBLE);
                    }
                } else {
                    v.findViewById(R.id.iv_remove).setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

    }

    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
        // The index follows the order given to setOtherButtonTitles: 0 is take a picture, 1 is
        // choose pictures.
        if (index == 0) {
            Intent intent = new Intent(WorkCirclePublishImageActivity.this, CameraActivity.class);
            startActivityForResult(intent, 102);
        } else if (index == 1) {
            //插入相片
            List<LocalMedia> list = new ArrayList<LocalMedia>();
            // Counts the pictures before the last entry; the selector may then add nine minus that
            // count, e.g. three pictures plus the slot allow six more.
            for (int i = 0; i < images.size() - 1; i++) {
                if (!"".equals(images.get(i)) && images.get(i).length() != 0) {
                    LocalMedia image = new LocalMedia(images.get(i));
                    list.add(image);
                }
            }
            ImageSelectorActivity.start(WorkCirclePublishImageActivity.this, 1001, 9 - list.size(), true, true, true);
        }
    }

    @Override
    protected void closeCurrentPage() {
        if (needShowTip()) {
            showBackDialog();
        } else {
            super.closeCurrentPage();
        }
    }

    protected boolean needShowTip() {
        // A prompt is needed when at least one picture (size above 1) or any non-blank text is
        // present.
        return (images != null && images.size() > 1) || (edit_content != null && !TextUtils.isEmpty(edit_content.getText().toString().trim()));
    }

    /**
     * 弹出删除dialog
     * @param position 位置
     */
    private void showDeleteDialog(final int position) {
        PublicDialog dialog = new PublicDialog(this);
        dialog.setContent(getString(R.string.make_sure_delete));
        dialog.setRightButtonVisible(true);
        dialog.setLeftButtonVisible(true);
        dialog.setLeftButton(R.string.cancel);
        dialog.setRightButton(R.string.sure);
        dialog.setRightButtonClick(new PublicDialog.OnClickListener() {
            public void onClick(View view) {
                if (images != null && adapter != null) {
                    // Removal is by value, so the first entry equal to the path at this position
                    // is the one taken out.
                    images.remove(images.get(position));
                    // Deleting from a full nine leaves eight real entries with no slot, so the add
                    // slot is restored here.
                    if (images.size() == 8 && !images.get(images.size() - 1).equals("")) {
                        images.add("");
                    }
                    // Size 1 means only the add slot is left, so remove mode ends.
                    if (images.size() == 1) {
                        isRemoveItemVisible = false;
                    }
                    // The grid is redrawn from the changed list; the grid height set by
                    // initAdapter is not recalculated here.
                    adapter.notifyDataSetChanged();
                }
            }
        });
        dialog.showDialog();
    }
}
