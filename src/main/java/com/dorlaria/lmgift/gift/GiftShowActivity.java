/*
 * Plays a queue of gift animations one after another from the URL list in the intent, marking each
 * one read by the client id at the same index. playGif loads the current URL with Glide; its
 * listener posts an EXTRA_GIFT_STATUS message, delayed by the total frame time for a GIF, or sent
 * at once on an error or for any other drawable. The handler then marks the item read, advances
 * curIndex and plays the next URL, finishing after the last one. An empty or missing URL list
 * closes the activity at once.
 */
package com.dorlaria.lmgift.gift;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.dorlaria.R;
import com.dorlaria.activity.BaseActivity;
import com.dorlaria.chat.util.DbOperationUtils;
import com.dorlaria.utils.CheckUtils;

import java.util.ArrayList;

public class GiftShowActivity extends BaseActivity {

    public static final int EXTRA_GIFT_STATUS = 2;
    public static final String TAG = "GiftShowActivity";

    /**
     * Parallel lists: clientIds at index i belongs to the animation at urls index i.
     */
    public static final String EXTRA_URL_LIST = "extra_url";
    public static final String EXTRA_CLIENT_IDS = "client_ids";
    public ArrayList<String> urls;//礼物动画地址
    public ArrayList<String> clientIds;

    private ImageView mShowIv;

    /**
     * Created on the main thread while the activity is constructed, so the delayed messages and
     * the playback steps they trigger run there.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == EXTRA_GIFT_STATUS){
                //更新状态
                updateReadStatus(curIndex);

                //结束Activity
                if (!GiftShowActivity.this.isFinishing()) {
                    // Example with 3 URLs: at index 2 finish() is called, curIndex becomes 3, and
                    // playGif then returns early because the activity is finishing.
                    if (curIndex == urls.size() - 1 ) {
                        finish();
                    }
                    curIndex++;


                    playGif();

                }

            }

        }
    };
    /**
     * Index into urls of the animation now playing, starting at 0.
     */
    private int curIndex;


    @Override
    protected void registerRequestHandler() {

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift_show);
        getIntentData();
        initView();
    }
    public void getIntentData(){
        Intent intent = getIntent();
        urls = intent.getStringArrayListExtra(EXTRA_URL_LIST);
        clientIds = intent.getStringArrayListExtra(EXTRA_CLIENT_IDS);
    }

    public void initView(){
        mShowIv = findViewById(R.id.img_show);

        if (CheckUtils.checkIfListValid(urls)) {
            curIndex = 0;
            playGif();
        }
        else {
            finish();
        }
    }

    public void playGif(){
        // Stops the chain once the activity is finishing or curIndex has run past the list.
        if (isFinishing() || !CheckUtils.checkIfPositionValidForList(curIndex,urls)){
            return;
        }
        showMask();
        String curUrl = urls.get(curIndex);
        /**
         * 更新未读标志
         */
        final Handler handler = this.handler;
        Glide.with(this)
                .load(curUrl)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String s, Target<GlideDrawable> target, boolean isFirstResource) {
                        hideMask();
                        Message message = handler.obtainMessage();
                        message.what = EXTRA_GIFT_STATUS;
                        handler.sendMessage( message);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable glideDrawable, String s, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        hideMask();
                        long good = 0;

                        // Only an animated GIF adds frame delays; any other drawable advances at once.
                        if (glideDrawable instanceof GifDrawable) {
                            final GifDrawable gifDrawable = (GifDrawable) glideDrawable;
                            GifDecoder decoder = gifDrawable.getDecoder();
                            // Example: 10 frames of 100 ms each make 1000 ms, so the next
                            // animation starts after one full pass.
                            for (int i = 0; i < gifDrawable.getFrameCount(); i++){
                                good += decoder.getDelay(i);;
                            }
                        }
                        Message message = handler.obtainMessage();
                        message.what = EXTRA_GIFT_STATUS;
                        handler.sendMessageDelayed( message,good);

                        return false;
                    }
                })
                .into(new GlideDrawableImageViewTarget(mShowIv,1));
    }

    public void updateReadStatus(int index){
        // Skips the read mark when clientIds is shorter than urls at this index.
        if (index >= 0 && index <= clientIds.size() - 1 ) {
            String clientId = clientIds.get(index);
            DbOperationUtils.addReadMediaMsg(clientId);
        }
    }
}
