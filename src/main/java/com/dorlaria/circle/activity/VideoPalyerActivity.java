/*
 * Plays one video from a path given in the intent, inside a black full-screen layout built in
 * code, with standard media controls. Playback pauses when the screen leaves the foreground.
 */
package com.dorlaria.circle.activity;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import com.dorlaria.activity.BaseActivity;

/**
 * 工作圈视频全屏播放：extra "videoPath"（网络地址或本地路径）
 */
public class VideoPalyerActivity extends BaseActivity {
    protected VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        videoView = new VideoView(this);
        // Full width, wrapped height and centred, so the video sits on the black background with
        // bars above and below.
        root.addView(videoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(root);
        String videoPath = getIntent().getStringExtra("videoPath");
        // An empty or missing path finishes the screen before any player setup.
        if (TextUtils.isEmpty(videoPath)) {
            finish();
            return;
        }
        MediaController controller = new MediaController(this);
        // Anchoring the controller to the video view places its play and seek bar over the video.
        controller.setAnchorView(videoView);
        videoView.setMediaController(controller);
        videoView.setVideoURI(Uri.parse(videoPath));
        videoView.start();
    }

    @Override
    protected void onPause() {
        videoView.pause();
        super.onPause();
    }

    @Override
    protected void registerRequestHandler() {
    }
}
