/*
 * Lets the user post a video passed in by path, with a required comment. The video plays in a loop
 * as a preview. initView is overridden to bind the views of this screen's own layout and to keep a
 * running count of characters left out of 100. On send, the file is recorded for upload, its
 * duration and a saved thumbnail go into a JSON body together with the comment, the file is
 * queued, and the message is handed to sendLocalMessage before the screen closes.
 */
package com.dorlaria.circle.activity;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.dorlaria.R;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.MpCircleMsgHis;
import com.dorlaria.beans.gen.MpPhysicalFiles;
import com.dorlaria.db.ClientIdGen;
import com.dorlaria.file.FilePathConstants;
import com.dorlaria.file.FileUtils;
import com.dorlaria.file.UploadQueueMgr;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 工作圈视频编辑界面
 */
public class WorkCirclePublishVideoActivity extends WorkCirclePublishActivity {

    protected LinearLayout panel_video;
    protected VideoView videoView1;
    protected String videoPath = null;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //生成主要视图
        CircleType = "VIDEO";
        // The layout is set here, and initView binds that layout's views, so the two calls must
        // stay in this order.
        setContentView(R.layout.activity_workcircle_publish_video);
        initView();
        panel_video = (LinearLayout) findViewById(R.id.panel_video);
        videoView1 = (VideoView) findViewById(R.id.videoView1);
        videoPath = getIntent().getStringExtra("videoPath");
        // The path from the intent extra is used as is; playback starts at once, and the
        // completion listener below restarts it so the preview loops.
        videoView1.setVideoURI(Uri.parse(videoPath));
        videoView1.start();
        videoView1.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                videoView1.start();
            }  
        });  
    }

    @Override
    protected void initView() {
        edit_content = (EditText) findViewById(R.id.edit_content);
        text_publishphoto_letternum = (TextView) findViewById(R.id.text_publishphoto_letternum);
        text_location = (TextView) findViewById(R.id.text_location);
        text_whocansee = (TextView) findViewById(R.id.text_whocansee);
        text_notice = (TextView) findViewById(R.id.text_notice);
        panel_location = (LinearLayout) findViewById(R.id.panel_location);
        panel_whocansee = (LinearLayout) findViewById(R.id.panel_whocansee);
        panel_notice = (LinearLayout) findViewById(R.id.panel_notice);
        panel_location.setOnClickListener(this);
        panel_whocansee.setOnClickListener(this);
        panel_notice.setOnClickListener(this);
        //监听更改字数
        edit_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (edit_content.getText().toString().equals("")) {
                    // text_num holds the characters left out of 100, e.g. 30 typed characters
                    // leave 70.
                    text_num = 100;
                } else {
                    text_num = 100 - edit_content.getText().toString().length();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                //动态来改变字数，并且设置只有数字为红色,当前可输入字数一句数字的长度动态改变位置，显示数字为红色
                text = getString(R.string.input_num_word, text_num);
                spanString = new SpannableString(text);
                // The red span covers fixed offsets, from index 4 to two characters before the
                // end, so it only marks the number if the input_num_word resource keeps that
                // shape.
                spanString.setSpan(new ForegroundColorSpan(0xffff0000), 4, text.length() - 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                text_publishphoto_letternum.setText(spanString);
            }
        });
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_send, menu);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        boolean result = true;
        if (id == R.id.send) {
            sendCircleMsg();
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    protected void sendCircleMsg() {
        // A video is sent only with a non-blank comment; otherwise a toast is shown and nothing is
        // uploaded.
        if (edit_content.getEditableText().toString().trim().length() > 0) {
            String messageContent = null;
            String clientId = ClientIdGen.genIdByUserAndPrefix(BaseApp.getUserId_2());
            try {
                JSONObject jo = new JSONObject();
                jo.put("comments", edit_content.getEditableText().toString().trim());
                // The post's clientId is passed to the upload, so the file is tied to this post.
                MpPhysicalFiles file = uploadFile(videoPath, null, clientId);
                JSONObject joVideo = new JSONObject();
                joVideo.put("clientId", file.clientId);
                joVideo.put("filePath", file.localPath);
                // webPath holds the local path until the upload ends; WorkCircleActivity then puts the
                // uploaded file's URL there and sends the post.
                joVideo.put("webPath", file.localPath);
                MediaMetadataRetriever mmr = new MediaMetadataRetriever();//实例化MediaMetadataRetriever对象                                        
                mmr.setDataSource(videoPath);//videoPath本地视频的路径  
                // The duration is stored as the metadata string, which Android gives in
                // milliseconds.
                String duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                try {
                    // A failure while releasing the retriever is caught so that it cannot stop the
                    // post from being built.
                    mmr.release();
                } catch (Exception e) {
                }
                joVideo.put("duration", duration);
                Bitmap bit = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Video.Thumbnails.MINI_KIND);
                // The thumbnail file is named after the uploaded file's clientId under the app
                // video folder, and the value that saveBitmapToFile returns is stored as the
                // thumbnail.
                String thumbnailFileName = FilePathConstants.APP_VIDEO_ROOT_PATH + file.clientId + ".png";
                joVideo.put("thumbnail", FileUtils.saveBitmapToFile(bit, thumbnailFileName));
                // 向队列添加待发送的文件
                UploadQueueMgr.getIntance().addPendingFile(file);
                jo.put("video", joVideo.toString());
                messageContent = jo.toString();
            } catch (JSONException jex) {

            }
            edit_content.setEnabled(false);
            String text = edit_content.getEditableText().toString();
            boolean isEmoji = BaseApp.getInstance().getEmojiManager().isEmoji(text);
            // The display text is the bracketed video label, not the typed comment; the comment
            // travels only inside the JSON content.
            MpCircleMsgHis his = getDefaultMsgBean(clientId, userId, "VIDEO", isEmoji ? 2L : 0L, 3L, messageContent, "[" + getString(R.string.video) + "]");
            sendLocalMessage(his);
            finish();
        } else {
            Toast.makeText(WorkCirclePublishVideoActivity.this, R.string.no_send_empty_content, Toast.LENGTH_LONG).show();
        }
    }
}
