/*
 * Renders and plays voice messages in a RecyclerView chat list. It picks a left or right bubble
 * layout by sender, sizes the bubble from the message JSON's duration, resolves an audio file
 * under the app audio root, and downloads the file when needed. A click plays the file through
 * MediaUtil while VoiceRunnable cycles the bubble icon on a Handler; completion, a second click or
 * onAudioStop stops the animation and resets the icon. A proximity listener, built in onCreate and
 * registered in onResume, switches between speaker and earpiece and replays the current clip from
 * VoicePalyingBean. State such as clientId, runnable, animationIndex and the playing flags is
 * shared by every row bound through this instance.
 */
package com.dorlaria.chat.msgtype;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlaria.R;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.AbstractMsgHis;
import com.dorlaria.beans.gen.MpPhysicalFiles;
import com.dorlaria.chat.interfaces.IMsgTypeCallBack;
import com.dorlaria.chat.manager.ChatMsgUploadManager;
import com.dorlaria.chat.manager.VPIMClient;
import com.dorlaria.chat.util.DbOperationUtils;
import com.dorlaria.chat.util.MediaUtil;
import com.dorlaria.file.FilePathConstants;
import com.dorlaria.file.UploadQueueMgr;
import com.dorlaria.mutildownload.DownloadException;
import com.dorlaria.mutildownload.DownloadManager;
import com.dorlaria.mutildownload.DownloadRequest;
import com.dorlaria.mutildownload.interfaces.DownLoadCallBack;
import com.dorlaria.utils.StringUtils;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import org.json.JSONObject;

/**
 * @描述 语音消息处理类
 */
public class ChatVoiceView extends AbstractMsgChatItem implements MediaUtil.AudioStopListener {
    /**
     * Audio file id for the most recently bound row, taken from the JSON clientId key or from the
     * webPath file name; it is null when the JSON has no clientId key.
     */
    protected String clientId = "";
    /**
     * Frame index 0..2 into resVoiceLeft/resVoiceRight, shared by whichever VoiceRunnable is
     * animating; back2beginStatus parks it at 2.
     */
    protected int animationIndex = 0;
    protected Handler mhandler = new Handler();
    protected AudioManager audioManager;
    protected SensorEventListener sensorEventListener;
    /**
     * Three animation frames for bubbles from other senders; frame index 2 doubles as the resting
     * icon.
     */
    protected int[] resVoiceLeft = new int[] { R.drawable.chat_voice_left1, R.drawable.chat_voice_left2, R.drawable.chat_voice_left3 };
    /**
     * Three animation frames for the user's own bubbles; frame index 2 doubles as the resting
     * icon.
     */
    protected int[] resVoiceRight = new int[] { R.drawable.chat_voice_right1, R.drawable.chat_voice_right2, R.drawable.chat_voice_right3 };
    /**
     * The animation step that mhandler is running; playAudio replaces it on each playback start
     * and onDestroy nulls it.
     */
    protected VoiceRunnable runnable;
    /**
     * True from a successful MediaUtil.playAudio until completion, a toggle-off click or
     * onAudioStop; playAudio uses it to decide whether to stop the current clip and its animation
     * first.
     */
    protected boolean isPlaying = false;
    protected SensorManager mSensorManager;
    protected Sensor mSensor;
    /**
     * Last proximity reading, compared exactly against the sensor's maximum range.
     */
    protected float proximiny;
    /**
     * 当前正在播放的消息实体类
     */
    protected AbstractMsgHis currentPlatyingMsg;
    /**
     * 距离传感器播放
     */
    protected VoicePalyingBean mVoicePalyingBean = null;
    /**
     * 接近传感器消息标识位
     */
    protected boolean isPlayingtInCallRange = false;
    /**
     * 距离传感器消息标识位
     */
    protected boolean isPlayingtNormalRange = true;

    /**
     * Looks up the audio and sensor services and builds the proximity listener without registering
     * it; onResume registers it, so this must run first. mSensor is null on devices without a
     * proximity sensor, and onResume checks for that.
     */
    @Override
    public void onCreate(Context con, Map<String, Object> config) {
        super.onCreate(con, config);
        //距离传感器
        audioManager = (AudioManager) mContext.getSystemService(mContext.AUDIO_SERVICE);
        mSensorManager = (SensorManager) mContext.getSystemService(mContext.SENSOR_SERVICE);
        mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);

        sensorEventListener = new SensorEventListener() {

            @Override
            public void onSensorChanged(SensorEvent event) {
                proximiny = event.values[0];
                if (audioManager == null) {
                    return;
                }
                // A reading equal to the maximum range counts as far, and any smaller value as
                // near. Trace while a clip plays: moving near sets the in-call flag and replays
                // the clip on the earpiece; moving far again sets the normal flag and replays it
                // on the speaker; further readings in the same range do nothing.
                if (proximiny == mSensor.getMaximumRange()) {
                    setSpeakerPhoneOn(true);
                    isPlayingtInCallRange = false;
                    //距离为远时 和 为空不用再次播放
                    if (!isPlayingtNormalRange && mVoicePalyingBean != null) {
                        // The flag is set before the replay, so later far readings don't restart
                        // the clip; isRepeat true keeps playAudio from treating the replay as a
                        // toggle-off click.
                        isPlayingtNormalRange = true;
                        playAudio(mVoicePalyingBean.getView(), mVoicePalyingBean.getMsgChatBean(), mVoicePalyingBean.getViewHolder(), mVoicePalyingBean.getVoiceFile(), mVoicePalyingBean.getUrl(), true);
                    }
                    // With nothing loaded, the far flag is cleared too.
                    if (mVoicePalyingBean == null) {
                        isPlayingtNormalRange = false;
                    }

                } else {
                    // Near: switch to the earpiece in communication mode; clearing the far flag
                    // lets the next far reading replay.
                    setSpeakerPhoneOn(false);
                    isPlayingtNormalRange = false;
                    //距离为近时 和 为空不用再次播放
                    if (!isPlayingtInCallRange && mVoicePalyingBean != null) {
                        // The flag is set before the replay, so later near readings don't restart
                        // the clip on the earpiece.
                        isPlayingtInCallRange = true;
                        playAudio(mVoicePalyingBean.getView(), mVoicePalyingBean.getMsgChatBean(), mVoicePalyingBean.getViewHolder(), mVoicePalyingBean.getVoiceFile(), mVoicePalyingBean.getUrl(), true);
                    }
                    if (mVoicePalyingBean == null) {
                        isPlayingtInCallRange = false;
                    }
                }
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {

            }
        };
    }

    /**
     * 设置扬声器
     */
    private void setSpeakerPhoneOn(boolean on) {
        // Casts mContext to Activity, so the context must be an Activity. On selects speakerphone,
        // normal mode and the default volume stream; off routes audio to the earpiece via
        // MODE_IN_COMMUNICATION and binds the volume keys to the voice-call stream.
        if (on) {
            audioManager.setSpeakerphoneOn(true);
            audioManager.setMode(AudioManager.MODE_NORMAL);
            ((Activity) mContext).setVolumeControlStream(AudioManager.USE_DEFAULT_STREAM_TYPE);
        } else {
            audioManager.setSpeakerphoneOn(false);// 关闭扬声器
            ((Activity) mContext).setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        }
    }

    @Override
    public int getViewType(AbstractMsgHis bean) {
        AbstractMsgHis msgChatBean = bean;
        // The right-hand layout applies only when fromType is USER in any case and fromId matches
        // BaseApp.getUserId_2(); a null fromType or any other sender gets the left layout.
        if (msgChatBean.fromType != null && msgChatBean.fromType.equalsIgnoreCase("USER") && msgChatBean.fromId == BaseApp.getUserId_2()) {
            return R.layout.item_chat_voice_right;
        } else {
            return R.layout.item_chat_voice_left;
        }
    }

    @Override
    public void onBindViewHolder(final Context con, final RecyclerView.ViewHolder viewHolder, int position, final AbstractMsgHis bean, final IMsgTypeCallBack msgTypeCallBack) {
        // The context is replaced on every bind, and toasts, service lookups and the Activity cast
        // in setSpeakerPhoneOn use it.
        mContext = con;
        // Registration repeats on every bind; onStop unregisters.
        MediaUtil.getInstance().registerAudioStopListener(this);
        initBaseInfo(viewHolder, bean, position, msgTypeCallBack);
        initLongClickListener(mContext, "VOICE", BaseApp.getUserId_2(),
                viewHolder, viewHolder.itemView.findViewById(R.id.img_chat_item_content), position, bean, msgTypeCallBack);
        ImageView imgContent = (ImageView) viewHolder.itemView.findViewById(R.id.img_chat_item_content);
        AbstractMsgHis msgChatBean = bean;
        File voiceFile = null;
        String webPath = "";
        String messageContent = msgChatBean.messageContent;
        if (messageContent != null) {
            try {
                JSONObject joSummary = new JSONObject(messageContent);
                // This is a shared field, so each bind overwrites it. The click listeners below
                // use this bind's id, not the field's value when clicked.
                clientId = joSummary.has("clientId") ? joSummary.getString("clientId") : null;
                if (joSummary.has("duration")) {
                    int duration = joSummary.getInt("duration");
                    // Longest bubble is three fifths of the screen width, e.g. 648 px on a 1080 px
                    // screen.
                    int maxVoiceWidth = ((WindowManager) mContext.getSystemService(mContext.WINDOW_SERVICE)).getDefaultDisplay().getWidth() * 3 / 5;
                    // Scaled so 60 units fill the maximum width, then clamped to [max/3, max]:
                    // with max 648, duration 10 gives 108, raised to 216; 40 gives 432; 90 gives
                    // 972, cut to 648.
                    int widthVoice = (int) (duration / 60.0f * maxVoiceWidth);
                    if (widthVoice < maxVoiceWidth / 3) {
                        widthVoice = maxVoiceWidth / 3;
                    } else if (widthVoice > maxVoiceWidth) {
                        widthVoice = maxVoiceWidth;
                    }
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) imgContent.getLayoutParams();
                    lp.width = widthVoice;
                    imgContent.setLayoutParams(lp);
                    //显示语音长度
                    TextView tvTime = (TextView) viewHolder.itemView.findViewById(R.id.text_chat_item_voice_time);
                    tvTime.setVisibility(View.VISIBLE);
                    tvTime.setText(duration + "″");
                } else {
                    TextView tvTime = (TextView) viewHolder.itemView.findViewById(R.id.text_chat_item_voice_time);
                    tvTime.setVisibility(View.GONE);
                }
                if (joSummary.has("webPath")) {
                    webPath = joSummary.getString("webPath");
                }
                MpPhysicalFiles file = null;
                // The database record is looked up only when the JSON carried a clientId.
                if (!StringUtils.isNullOrEmpty(clientId)) {
                    file = DbOperationUtils.getMpPhysicalFilesByClientId(clientId);
                } else {
                    if (!StringUtils.isNullOrEmpty(webPath)) {
                        // The file name between the last slash and the last dot becomes the id:
                        // ".../voice/abc.amr" gives "abc". If there is no dot after the last
                        // slash, substring throws, the catch below runs and voiceFile stays null.
                        clientId = webPath.substring(webPath.lastIndexOf("/") + 1, webPath.lastIndexOf("."));
                    } else {
                        // With neither clientId nor webPath, the row's click listeners and unread
                        // marker from an earlier bind are cleared before returning.
                        imgContent.setOnClickListener(null);
                        viewHolder.itemView.findViewById(R.id.img_chat_item_state).setOnClickListener(null);
                        View unread = viewHolder.itemView.findViewById(R.id.img_chat_item_content_unread);
                        if (unread != null) {
                            unread.setVisibility(View.GONE);
                        }
                        return;
                    }
                }
                // Ids that resolve outside the audio root, such as ones containing "../", end the
                // bind here, before any download or click listener is set.
                if (!isInAudioRoot(clientId)) {
                    return;
                }
                // For the user's own message with a database record, the stored localPath is
                // preferred; every other case uses the file named by clientId in the audio root.
                if (file != null && msgChatBean.fromType != null && msgChatBean.fromType.equalsIgnoreCase("USER") && msgChatBean.fromId == BaseApp.getUserId_2()) {
                    if (!TextUtils.isEmpty(file.localPath)) {
                        voiceFile = new File(file.localPath);
                    } else if (!TextUtils.isEmpty(file.webPath)) {
                        voiceFile = new File(FilePathConstants.APP_AUDIO_ROOT_PATH, clientId);
                    } else {
                        voiceFile = new File(FilePathConstants.APP_AUDIO_ROOT_PATH, clientId);
                    }
                } else {
                    voiceFile = new File(FilePathConstants.APP_AUDIO_ROOT_PATH, clientId);
                }
                // A webPath from the database record replaces the one from the JSON as the
                // download source.
                if (file != null && !TextUtils.isEmpty(file.webPath)) {
                    webPath = file.webPath;
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        imgContent.setVisibility(View.VISIBLE);
        // An existing file on the user's own message needs no download. Messages from others still
        // go through downLoadVoiceFile even when the file exists, and that method skips a download
        // already running under the same flag.
        if (voiceFile != null && voiceFile.exists()) {
            if (bean != null && bean.fromId == BaseApp.getUserId_2()) {
                if (bean.sendState.equals("PENDING")) {
                    imgContent.setVisibility(View.VISIBLE);
                }
            } else {
                downLoadVoiceFile(bean, clientId, webPath, viewHolder);
            }
        } else {
            downLoadVoiceFile(bean, clientId, webPath, viewHolder);
        }
        // The click is wired even when voiceFile is null; playAudio then shows the error toast and
        // starts a download.
        setVoiceOnClick(bean, viewHolder, voiceFile, webPath);
        // Captured so this row's listeners keep its own id after later binds overwrite the shared
        // field.
        final String itemClientId = clientId;
        (viewHolder.itemView.findViewById(R.id.img_chat_item_state)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only rows in ERROR state with an id resend. The callback is notified at once,
                // and notified again after an upload that adds a webPath.
                if (!TextUtils.isEmpty(itemClientId) && bean.sendState.equalsIgnoreCase("ERROR")) {
                    final MpPhysicalFiles[] file = {DbOperationUtils.getMpPhysicalFilesByClientId(itemClientId)};
                    //语音重发
                    if (msgTypeCallBack != null) {
                        msgTypeCallBack.onReSendClickListener(bean);
                    }

                    if (file[0] != null) {
                        try {
                            JSONObject joSummary;
                            joSummary = new JSONObject(bean.messageContent);
                            if (!joSummary.has("webPath")) { //尚无webPath，先上传录音文件
                                // The upload returns a record carrying webPath, which is written
                                // into messageContent before the callback and resendMsg run, so
                                // the resent message carries its web address.
                                VPIMClient.getInstance().getChatMsgUploadManager().uploadRecodeFile(file[0].localPath, file[0].clientId, new ChatMsgUploadManager.IUploadRecodeFileListener() {
                                    @Override
                                    public void disposeMpPhysicalFiles(MpPhysicalFiles file) {

                                        if (file != null) {
                                            try {
                                                JSONObject joSummary;
                                                joSummary = new JSONObject(bean.messageContent);
                                                joSummary.put("webPath", file.webPath);
                                                bean.messageContent = joSummary.toString();
                                                if (msgTypeCallBack != null) {
                                                    msgTypeCallBack.onReSendClickListener(bean);
                                                }
                                                resendMsg(itemClientId, bean, file);
                                            } catch (Exception e) {
                                            }
                                        }
                                    }
                                });
                            } else {
                                resendMsg(itemClientId, bean, file[0]);
                            }
                        } catch (Exception e) {
                            // If messageContent is not valid JSON, the message is resent without
                            // uploading.
                            resendMsg(itemClientId, bean, file[0]);
                        }
                    }
                }
            }
        });

        // The unread marker is shown only on messages from others, and the database decides
        // whether the media was played.
        if (!("USER").equalsIgnoreCase(bean.fromType) || bean.fromId != BaseApp.getUserId_2()) {
            boolean isUnReadUnReceipt = DbOperationUtils.isUnreadMediaMsg(bean.clientId);
            if (isUnReadUnReceipt) {
                viewHolder.itemView.findViewById(R.id.img_chat_item_content_unread).setVisibility(View.VISIBLE);
            } else {
                viewHolder.itemView.findViewById(R.id.img_chat_item_content_unread).setVisibility(View.GONE);
            }
        }
    }

    private void resendMsg(String clientId, AbstractMsgHis msgChatBean, MpPhysicalFiles file) {
        // The file's clientId keys the upload-receive entry, while the message's own clientId is
        // marked pending in VPIMClient; the physical file is then queued for upload.
        BaseApp.getInstance().getUploadFileReceiveManager().addFileMsgInfo(clientId, msgChatBean, msgChatBean.moduleType);
        VPIMClient.getInstance().addPendingMsg(msgChatBean.clientId);
        UploadQueueMgr.getIntance().addPendingFile(file);
    }

    /**
     * 语音的点击，开关播放
     *
     * @param msgChatBean
     * @param viewHolder
     * @param voiceFile
     * @param url
     */
    private void setVoiceOnClick(final AbstractMsgHis msgChatBean, final RecyclerView.ViewHolder viewHolder, final File voiceFile, final String url) {
        // Without content no click listener is set.
        if (msgChatBean == null || viewHolder == null || TextUtils.isEmpty(msgChatBean.messageContent)) {
            return;
        }
        final ImageView view = (ImageView) viewHolder.itemView.findViewById(R.id.img_chat_item_content);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking someone else's message marks it read and hides the marker before
                // playback is tried, even if the file is missing.
                if (!("USER").equalsIgnoreCase(msgChatBean.fromType) || msgChatBean.fromId != BaseApp.getUserId_2()) {
                    DbOperationUtils.addReadMediaMsg(msgChatBean.clientId);
                    viewHolder.itemView.findViewById(R.id.img_chat_item_content_unread).setVisibility(View.GONE);
                }
                // isRepeat false makes a second click on the playing message stop it.
                playAudio(view, msgChatBean, viewHolder, voiceFile, url, false);
            }
        });
    }

    protected void playAudio(ImageView view, AbstractMsgHis msgChatBean, RecyclerView.ViewHolder viewHolder, File voiceFile, String url, boolean isRepeat) {
        // Invalid input also clears the replay state, so the sensor has nothing to replay.
        if (msgChatBean == null || viewHolder == null || TextUtils.isEmpty(msgChatBean.messageContent)) {
            mVoicePalyingBean = null;
            isPlayingtInCallRange = false;
            isPlayingtNormalRange = false;
            return;
        }
        if (msgChatBean != null) {
            if (voiceFile != null && voiceFile.exists()) {
                //播放语音
                if (mhandler == null) {
                    mhandler = new Handler();
                }
                //停止当前正在播放的语音
                if (isPlaying) {
                    MediaUtil.getInstance().stopAudio();
                    mhandler.removeCallbacks(runnable);
                    runnable.back2beginStatus();
                    isPlaying = false;
                    //重复点击同一个语音,为了更新语音置为初始化
                    if (currentPlatyingMsg.clientId == msgChatBean.clientId && !isRepeat) {
                        mVoicePalyingBean = null;
                        isPlayingtInCallRange = false;
                        isPlayingtNormalRange = false;
                        return;
                    }
                }
                // currentPlatyingMsg is set before playback, so the next call can compare against
                // it.
                runnable = new VoiceRunnable(msgChatBean, view);
                currentPlatyingMsg = msgChatBean;
                if (voiceFile != null && voiceFile.exists()) {
                    // Snapshot of this call's arguments for sensor replays, stored before playback
                    // starts.
                    mVoicePalyingBean = new VoicePalyingBean(view, msgChatBean, viewHolder, voiceFile, url);
                    // On completion the animation stops, the icon resets and the replay state is
                    // cleared, so later sensor changes replay nothing.
                    boolean isNormal = MediaUtil.getInstance().playAudio(voiceFile.getAbsolutePath(), new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            isPlaying = false;
                            MediaUtil.getInstance().stopAudio();
                            if (mhandler != null && runnable != null) {
                                mhandler.removeCallbacks(runnable);
                                runnable.back2beginStatus();
                            }
                            mVoicePalyingBean = null;
                            isPlayingtInCallRange = false;
                            isPlayingtNormalRange = false;
                        }
                    });
                    // MediaUtil reported a failure: replay state is cleared and the file
                    // downloaded again, with the id re-derived from this message rather than from
                    // the shared clientId field.
                    if (!isNormal) {
                        //播放失败，重新下载
                        mVoicePalyingBean = null;
                        isPlayingtInCallRange = false;
                        isPlayingtNormalRange = false;
                        Toast.makeText(mContext, R.string.msg_chat_item_voice_play_error, Toast.LENGTH_SHORT).show();
                        downLoadVoiceFile(msgChatBean, getVoiceClientId(msgChatBean), url, viewHolder);
                    } else {
                        // The animation starts with the first frame at once; isPlaying marks the
                        // clip as stoppable by the next call.
                        mhandler.post(runnable);
                        isPlaying = true;
                    }
                }
            } else {
                //播放语音
                if (mhandler == null) {
                    mhandler = new Handler();
                }
                //停止当前正在播放的语音
                if (isPlaying) {
                    MediaUtil.getInstance().stopAudio();
                    mhandler.removeCallbacks(runnable);
                    runnable.back2beginStatus();
                    isPlaying = false;
                    //重复点击同一个语音,为了更新语音置为初始化
                    if (currentPlatyingMsg.clientId == msgChatBean.clientId && !isRepeat) {
                        mVoicePalyingBean = null;
                        isPlayingtInCallRange = false;
                        isPlayingtNormalRange = false;
                        return;
                    }
                }
                // The file is missing. After any current clip is stopped, an error toast shows and
                // a download starts; nothing plays when the download finishes, so the user must
                // click again.
                Toast.makeText(mContext, R.string.msg_chat_item_voice_play_error, Toast.LENGTH_SHORT).show();
                downLoadVoiceFile(msgChatBean, getVoiceClientId(msgChatBean), url, viewHolder);
            }
        }
    }

    /**
     * 是否支持该布局
     *
     * @param layoutId 布局id
     */
    @Override
    public boolean isSupport(int layoutId) {
        // Both the left and right voice layouts belong to this handler.
        if (layoutId == R.layout.item_chat_voice_left || layoutId == R.layout.item_chat_voice_right) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isSupport(AbstractMsgHis bean) {
        if(bean != null &&!StringUtils.isNullOrEmpty(bean.msgType)){
            AbstractMsgHis msgChatBean = bean;
            // The match is exact and case-sensitive: only "VOICE" is accepted.
            return msgChatBean.msgType.equals("VOICE");
        }
        return false;
    }

    /******************辅助类*********************/
    class VoiceRunnable implements Runnable {
        /**
         * Animates one bubble: his picks the frame set and img shows the frames.
         */
        public AbstractMsgHis his;
        public ImageView img;

        public VoiceRunnable(AbstractMsgHis his, ImageView img) {
            this.his = his;
            this.img = img;
        }

        @Override
        public void run() {
            if (his == null || img == null) {
                return;
            }
            // Here the side is chosen by fromId alone, while back2beginStatus and getViewType also
            // check fromType.
            if (his.fromId != BaseApp.getUserId_2()) {
                img.setImageResource(resVoiceLeft[animationIndex]);
            } else {
                img.setImageResource(resVoiceRight[animationIndex]);
            }
            // Frames cycle 0, 1, 2, 0 and so on.
            if (animationIndex == 2) {
                animationIndex = 0;
            } else {
                animationIndex++;
            }
            // Reposts the runnable field rather than this, every 333 ms, so about three frames a
            // second; the loop ends only when a stop removes the callbacks.
            mhandler.postDelayed(runnable, 333);
        }

        public void back2beginStatus() {
            // Parks the shared index on frame 2, the resting icon, before showing it.
            animationIndex = 2;
            if (his == null || img == null) {
                return;
            }
            if (his.fromType != null && his.fromType.equalsIgnoreCase("USER") && his.fromId == BaseApp.getUserId_2()) {
                img.setImageResource(resVoiceRight[animationIndex]);
            } else {
                img.setImageResource(resVoiceLeft[animationIndex]);
            }
        }
    }

    /**
     * 下载语音文件并更新状态显示
     */
    private void downLoadVoiceFile(final AbstractMsgHis his, String fileClientId, String url, final RecyclerView.ViewHolder viewHolder) {
        // Without both an id and a URL nothing is downloaded.
        if (TextUtils.isEmpty(fileClientId) || TextUtils.isEmpty(url)) {
            return;
        }
        if (!isInAudioRoot(fileClientId)) {
            return;
        }
        // The flag joins URL and id, e.g. "u" and "abc" give "u_abc"; a download already running
        // under that flag is not started again.
        final String flag = url + "_" + fileClientId;
        if (!DownloadManager.getInstance().isDownLoading(flag)) {
            // The file is saved under the bare id in the audio root, the same path that
            // onBindViewHolder checks.
            DownloadRequest request = new DownloadRequest.Builder().setFileName(fileClientId).setUrl(url).setFolder(new File(FilePathConstants.APP_AUDIO_ROOT_PATH)).build();
            // The manager is initialised before every request.
            DownloadManager.getInstance().init(BaseApp.getInstance());
            DownloadManager.getInstance().sieDownload(request, flag, new DownLoadCallBack() {
                @Override
                public void onStarted(String tag) {
                    // Events whose tag is not this download are ignored. sendState is reused to
                    // show download progress, PENDING here, through showState on the bound row.
                    if (viewHolder != null && his != null && flag.equals(tag)) {
                        his.sendState = "PENDING";
                        showState(his, viewHolder.itemView.findViewById(R.id.pb_chat_item_state), viewHolder.itemView.findViewById(R.id.img_chat_item_state));
                    }
                }

                @Override
                public void onConnecting(String tag) {

                }

                @Override
                public void onConnected(String tag, long totalBytes, boolean isRangeSupport) {

                }

                @Override
                public void onProgress(String tag, long finished, long total, int progress) {

                }

                @Override
                public void onCompleted(String tag) {
                    // A finished download marks the row NORMAL and refreshes its state views.
                    if (viewHolder != null && his != null && flag.equals(tag)) {
                        his.sendState = "NORMAL";
                        showState(his, viewHolder.itemView.findViewById(R.id.pb_chat_item_state), viewHolder.itemView.findViewById(R.id.img_chat_item_state));
                    }
                }

                @Override
                public void onDownloadPaused(String tag) {

                }

                @Override
                public void onDownloadCanceled(String tag) {

                }

                @Override
                public void onFailed(String tag, DownloadException e) {
                    // A failed download marks the row ERROR, which shows the state icon that
                    // onBindViewHolder wires for resending.
                    if (viewHolder != null && his != null && flag.equals(tag)) {
                        his.sendState = "ERROR";
                        showState(his, viewHolder.itemView.findViewById(R.id.pb_chat_item_state), viewHolder.itemView.findViewById(R.id.img_chat_item_state));
                    }
                }
            });
        }
    }

    /**
     * Returns the voice file id of the given message, read as in onBindViewHolder.
     */
    private static String getVoiceClientId(AbstractMsgHis msgChatBean) {
        // Same derivation as onBindViewHolder: clientId, else the webPath file name. Missing or
        // invalid content gives null, which makes downLoadVoiceFile return.
        try {
            JSONObject joSummary = new JSONObject(msgChatBean.messageContent);
            String id = joSummary.has("clientId") ? joSummary.getString("clientId") : null;
            if (StringUtils.isNullOrEmpty(id) && joSummary.has("webPath")) {
                String webPath = joSummary.getString("webPath");
                id = webPath.substring(webPath.lastIndexOf("/") + 1, webPath.lastIndexOf("."));
            }
            return id;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 判断文件名是否位于语音目录下
     */
    private static boolean isInAudioRoot(String name) {
        // Empty names are rejected.
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        try {
            // Both paths are canonicalised, so "." and ".." segments are resolved. With base
            // /root/audio, "abc" gives /root/audio/abc and passes, while "../x" gives /root/x and
            // fails. The trailing separator also rejects the base itself and siblings such as
            // /root/audio2.
            File base = new File(FilePathConstants.APP_AUDIO_ROOT_PATH).getCanonicalFile();
            File target = new File(base, name).getCanonicalFile();
            return target.getPath().startsWith(base.getPath() + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public void onStop() {
        // Replay state is cleared first, so sensor events that arrive before the listener is
        // unregistered replay nothing.
        mVoicePalyingBean = null;
        if (this.mhandler != null)
            mhandler.removeCallbacks(runnable);
        if (runnable != null)
            runnable.back2beginStatus();
        // Recording is stopped and this view stops receiving MediaUtil stop notifications.
        MediaUtil.getInstance().stopRecord();
        MediaUtil.getInstance().unregisterAudioStopListener(ChatVoiceView.this);
        //距离传感器
        if (mSensorManager != null && sensorEventListener != null) {
            mSensorManager.unregisterListener(sensorEventListener);
        }
        if (audioManager != null) {
            // The microphone is unmuted and normal mode restored, undoing the in-call mode the
            // near branch may have set.
            audioManager.setMicrophoneMute(false);
            audioManager.setMode(AudioManager.MODE_NORMAL);
        }
    }

    @Override
    public void onDestroy() {
        // Later calls to playAudio or onAudioStop create a new Handler when this one is null.
        runnable = null;
        mhandler = null;
        super.onDestroy();
    }

    @Override
    public void onAudioStop() {
        // Invoked by MediaUtil when audio stops; it resets the animation but leaves the replay
        // state as it is.
        isPlaying = false;
        if (mhandler == null) {
            mhandler = new Handler();
        }
        if (runnable != null) {
            mhandler.removeCallbacks(runnable);
            runnable.back2beginStatus();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The listener is registered only when the device has a proximity sensor; it needs the one
        // built in onCreate.
        if (mSensorManager != null && mSensor != null) {
            mSensorManager.registerListener(sensorEventListener, mSensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }


    /**
     * 播放音频时辅助Bean
     */
    class VoicePalyingBean {
        /**
         * Arguments of the last started playback, kept so the proximity listener can call
         * playAudio again.
         */
        ImageView view;
        AbstractMsgHis msgChatBean;
        RecyclerView.ViewHolder viewHolder;
        File voiceFile;
        String url;

        public VoicePalyingBean(ImageView view, AbstractMsgHis msgChatBean, RecyclerView.ViewHolder viewHolder, File voiceFile, String url) {
            this.view = view;
            this.msgChatBean = msgChatBean;
            this.viewHolder = viewHolder;
            this.voiceFile = voiceFile;
            this.url = url;
        }

        public ImageView getView() {
            return view;
        }

        public void setView(ImageView view) {
            this.view = view;
        }

        public AbstractMsgHis getMsgChatBean() {
            return msgChatBean;
        }

        public void setMsgChatBean(AbstractMsgHis msgChatBean) {
            this.msgChatBean = msgChatBean;
        }

        public RecyclerView.ViewHolder getViewHolder() {
            return viewHolder;
        }

        public void setViewHolder(RecyclerView.ViewHolder viewHolder) {
            this.viewHolder = viewHolder;
        }

        public File getVoiceFile() {
            return voiceFile;
        }

        public void setVoiceFile(File voiceFile) {
            this.voiceFile = voiceFile;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
