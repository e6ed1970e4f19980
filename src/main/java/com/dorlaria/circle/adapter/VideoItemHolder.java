/*
 * Binds a video post whose messageContent is a JSON object. An optional "comments" string fills
 * the shared text view, with the same four-line collapse toggle that text posts use. An optional
 * "video" entry, itself JSON carrying a "webPath", feeds both the inline VideoView and a
 * full-screen player. Inline playback is driven by imgPlay, which hides when tapped and reappears
 * when playback completes; tapping the surrounding panel opens VideoPalyerActivity with the path.
 * The shared ItemHolder binding runs first on every bind.
 */
package com.dorlaria.circle.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.dorlaria.R;
import com.dorlaria.beans.gen.MpCircleMsgHis;
import com.dorlaria.chat.keyboard.util.EmojiUtil;
import com.dorlaria.circle.activity.VideoPalyerActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoItemHolder extends ItemHolder {
    protected RelativeLayout panel_video;
    /**
     * Plays inline in the row; its URI is replaced on each bind that carries a video entry.
     */
    protected VideoView videoView1;
    protected ImageView imgPlay;



    public VideoItemHolder(View itemView, Context context) {
        super(itemView, context);
        initView();
    }

    private void initView() {
        panel_video = (RelativeLayout) itemView.findViewById(R.id.panel_video);
        videoView1 = (VideoView) itemView.findViewById(R.id.videoView1);
        imgPlay = (ImageView) itemView.findViewById(R.id.imgPlay);
    }

    @SuppressLint("NewApi")
    public void onBindVideoItemViewHolder(final VideoItemHolder holder, MpCircleMsgHis his, int position) {
        onBindItemViewHolder(holder, his, position);
        if (his.messageContent != null && !"".equals(his.messageContent)) {
            try {
                final JSONObject joContent = new JSONObject(his.messageContent);
                if(joContent.has("comments")) {
                    // A specialFlag of 2 shows the comment with emoji codes rendered as images
                    // through the inherited setText; any other value shows the raw string.
                    if(his.specialFlag ==2 ) {
                        CharSequence c = EmojiUtil.getEmojiText(joContent.getString("comments"), holder.text_circle_item_content.getPaint());

                        setText(holder.text_circle_item_content, c);
                    }
                    else {
                        holder.text_circle_item_content.setText(joContent.getString("comments"));
                    }
                    final VideoItemHolder vh=holder;
                    // Deferred until after layout so the line count matches the new text; a
                    // comment over four lines starts collapsed to four, with the full-text label.
                    holder.text_circle_item_content.post(new Runnable() {

                        @Override
                        public void run() {
                            lines = vh. text_circle_item_content.getLineCount();
                            if (lines > 4) {
                                vh.text_circle_item_more.setVisibility(View.VISIBLE);
                                vh.text_circle_item_content.setMaxLines(4);
                                vh.text_circle_item_more.setText(R.string.full_text);
                                vh.text_circle_item_more.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // More than four max lines means expanded, so a click
                                        // collapses the text; otherwise the limit rises to 100
                                        // lines.
                                        if (vh.text_circle_item_content.getMaxLines() > 4) {
                                            vh.text_circle_item_content.setMaxLines(4);
                                            vh.text_circle_item_more.setText(R.string.full_text);
                                        } else {
                                            vh.text_circle_item_content.setMaxLines(100);
                                            vh.text_circle_item_more.setText(R.string.collapse);
                                        }
                                    }
                                });
                            } else {
                                // 文字行数未超过4行
                                vh.text_circle_item_more.setVisibility(View.GONE);
                            }
                        }
                    });
                }
                if(joContent.has("video")) {
                    // The video value is read as a string and parsed again, so it must hold JSON
                    // with a webPath key; a missing key throws JSONException and the play button
                    // and listeners below are not set.
                    final String videoPath=(new JSONObject(joContent.getString("video"))).getString("webPath");
                    holder.videoView1.setVideoURI(Uri.parse(videoPath));
                    holder.imgPlay.setVisibility(View.VISIBLE);
                    // The play button is shown again on every bind; tapping it hides the button
                    // and starts inline playback of the URI set above.
                    holder.imgPlay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            holder.imgPlay.setVisibility(View.GONE);
                            holder.videoView1.start();
                        }
                    });
                    // Brings the play button back once playback ends so the video can be started
                    // again.
                    holder.videoView1.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            holder.imgPlay.setVisibility(View.VISIBLE);
                        }
                    });
                    holder.panel_video.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Starts the player from the row view's context and passes the path
                            // under the "videoPath" extra.
                            Intent it = new Intent( holder.itemView.getContext(), VideoPalyerActivity.class);
                            it.putExtra("videoPath", videoPath);

                            holder.itemView.getContext().startActivity(it);
                        }
                    });
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
