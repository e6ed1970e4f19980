/*
 * A chat input toolbar view that places a standard input row (text field plus voice, emoji, add
 * and send buttons) and a full-size recording overlay on a panel layout. It switches between text,
 * voice and add modes, and records a voice message while the hold-to-talk label is pressed. The
 * constructor must call init, initView and initInputBar in that order, because initView looks up
 * children that init inflated, and the manager built last hands its view list to the parent panel.
 * Touch events drive recording through MediaUtil, while a handler-posted timer caps a recording at
 * 60 seconds. isRecording, the overlay visibility and the clickable state are shared among the
 * touch handler, the timer and stopRecord.
 */
package com.dorlaria.chat.keyboard.weight;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlaria.R;
import com.dorlaria.chat.interfaces.IITBActionClickListener;
import com.dorlaria.chat.interfaces.IITBAddMsgListener;
import com.dorlaria.chat.interfaces.IRecordListener;
import com.dorlaria.chat.interfaces.ITBPanelActionCallback;
import com.dorlaria.chat.keyboard.bean.ITBActivityInfo;
import com.dorlaria.chat.keyboard.manager.ITBManager;
import com.dorlaria.chat.keyboard.util.EmojiUtil;
import com.dorlaria.chat.keyboard.util.ITBUtils;
import com.dorlaria.chat.util.MediaUtil;

import java.io.File;
import java.util.Map;

public class ITBLayout extends ITBPanelLayout implements IRecordListener {
	
	protected Context mContext = null;
	protected AttributeSet mAttrs = null;
	/**
	 * checkBtnState sets this to the requested type on a first tap and back to 0 when the same
	 * button is tapped again.
	 */
	protected int currentType = 0;  // 0：未选中；1：语音；2：表情；3：添加选项面板
	protected RelativeLayout standardLayout;
	protected ImageView img_add;
	protected ImageView img_smile;
	protected ImageView img_voice;
	protected TextView tv_voice;
	protected TextView tv_send;
	protected ITBEditText edit_input;
	protected RelativeLayout extraLayout;
	protected LinearLayout extraContentLayout;
	//录音开始时间
	protected long startVoiceT;
	//录音结束时间
	protected long endVoiceT;
	/**
	 * Whole seconds of the current recording: reset to 0 on press and set from the start time on
	 * release or when the timer ends the recording.
	 */
	protected int time;
	//录音工具
	protected MediaUtil mediaUtil;
	//录音提示文字
	protected String tipRecond;
	protected RelativeLayout rlRecord;
	protected RelativeLayout rlCancleRecord;
	protected TextView textview_record_tip;
	/**
	 * Nine volume frames for the overlay background, indexed by displayRecodeAnimation from the
	 * reported decibel value.
	 */
	protected int[] chatRecordPicRes = new int[] {
			R.drawable.chat_record1, R.drawable.chat_record2,
			R.drawable.chat_record3, R.drawable.chat_record4,
			R.drawable.chat_record5, R.drawable.chat_record6,
			R.drawable.chat_record7, R.drawable.chat_record8,
			R.drawable.chat_record9 };
	protected int chatRecordPicResIndex = 0;
	
	protected RelativeLayout layoutRecord;
	/**
	 * Bound to the looper of the thread that constructs the view, so timeTast runs on that thread
	 * and may change views directly.
	 */
	protected Handler handler = new Handler();

	protected IITBAddMsgListener iITBMsgSendListener;
	protected IITBActionClickListener iITBActionClickListener;
	/**
	 * 录音监听
	 */
	protected OnRecordListener recordListener;

	/**
	 * These match the values listed for currentType, with 0 meaning no mode is selected.
	 */
	protected final int TYPE_VOICE = 1;
	protected final int TYPE_EMOJI = 2;
	protected final int TYPE_ADD = 3;
	
	protected ITBManager iITBmanager;
	
	/**
	 * True from press until release, cancel, error or the 60-second timer. It gates volume
	 * callbacks and move handling, and on release it shows whether the timer already ended the
	 * recording.
	 */
	protected boolean isRecording = false;   // 执行录音的标记

	protected RelativeLayout layoutInput = null; // inputbar输入框标准布局

	public ITBLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mAttrs = attrs;
		mediaUtil = MediaUtil.getInstance();
		init();
		initView();
		initInputBar();
	}

	/**
	 * The input row is inserted at child index 0 with ID_INPUT_VIEW, and the recording overlay
	 * fills both dimensions so it can cover the whole toolbar when shown.
	 */
	protected void init() {
		// 初始化标准输入布局和录音布局
		layoutInput = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_itb_input_standard, null);
		RelativeLayout.LayoutParams lpInput = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutInput.setLayoutParams(lpInput);
		layoutInput.setId(ID_INPUT_VIEW);
		layoutInput.setGravity(Gravity.BOTTOM);
		addView(layoutInput, 0, layoutInput.getLayoutParams());

		layoutRecord = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_chat_record, null);
		RelativeLayout.LayoutParams lpRecord = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		layoutRecord.setLayoutParams(lpRecord);
		layoutRecord.setId(ID_RECODE_VIEW);
		addTopView(layoutRecord, layoutRecord.getLayoutParams());
	}
	
	/**
	 * The recording views are looked up on layoutRecord itself, so this must run after init has
	 * inflated it.
	 */
	public void initView(){
		extraContentLayout = (LinearLayout)findViewById(R.id.linlayout_inputtoorbar_extra_content);
		extraLayout = (RelativeLayout)findViewById(R.id.reallayout_inputtoorbar_extra);
		
		standardLayout = (RelativeLayout)findViewById(R.id.reallayout_inputtoolbar_standard);
		img_add = (ImageView)findViewById(R.id.img_inputtoolbar_add);
		img_smile = (ImageView)findViewById(R.id.img_inputtoolbar_smile);
		img_voice = (ImageView)findViewById(R.id.img_inputtoolbar_voice);
		tv_voice = (TextView)findViewById(R.id.text_inputtoolbar_voice);
		tv_send = (TextView)findViewById(R.id.text_inputtoolbar_send);
		edit_input = (ITBEditText)findViewById(R.id.edit_inputtoolbar);

		textview_record_tip = (TextView) layoutRecord
				.findViewById(R.id.text_chat_record_tip);
		//控制点击语音时，输入控件的展示
		img_voice.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				checkBtnState(TYPE_VOICE);
			}
		});

		rlCancleRecord = (RelativeLayout) layoutRecord
				.findViewById(R.id.reallayout_canclerecord);
		rlRecord = (RelativeLayout) layoutRecord
				.findViewById(R.id.reallayout_chat_record);

		// Every edit re-evaluates whether the add button or the send button is shown.
		edit_input.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start,
					int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				checkSendBtnState();
			}
			
		});
		// All recording starts and stops come from this listener on the hold-to-talk label.
		tv_voice.setOnTouchListener(new TouchListener());
		
		// The manager is null until initInputBar runs after this method, hence the check before
		// re-passing its view list to the parent.
		addHeighChangeListener(new OnHeighChangeListener() {

			@Override
			public void onHeighChange(int height) {
				if (iITBmanager != null) {
					initView(iITBmanager.getViewList(), edit_input);
				}
			}
		});
		
		// Parent-level clicks are routed to viewOnClick, which maps button ids to a mode.
		setClickListener(new ViewClickListener() {
			
			@Override
			public void onClick(View v) {
				viewOnClick(v);
			}
		});
		
		// checkEmoji has an empty body here, so tapping the text field only affects subclasses
		// that override it.
		edit_input.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				checkEmoji(false);
			}
		});
	}
	
	/**
	 * panelActionCallback is a field initializer, so it is already set when the constructor body
	 * reaches this call.
	 */
	protected void initInputBar(){
		iITBmanager = new ITBManager(this, edit_input, panelActionCallback);
		super.initView(iITBmanager.getViewList(), edit_input);
	}
	
	/**
	 * The whole layout is made visible before the id check, so a click on any other id only shows
	 * the toolbar.
	 */
	protected void viewOnClick(View v){
		setVisibility(View.VISIBLE);
		
		if(v.getId() == R.id.img_inputtoolbar_smile){
			checkBtnState(TYPE_EMOJI);
		} else if(v.getId() == R.id.img_inputtoolbar_voice){
			checkBtnState(TYPE_VOICE);
		} else if(v.getId() == R.id.img_inputtoolbar_add){
			checkBtnState(TYPE_ADD);
		}
	}
	
	/**
	 * 选项切换
	 * @param type
	 */
	protected void checkBtnState(int type){
		if(currentType != type){
			if(type == TYPE_EMOJI){
				checkEmoji(true);
			} else if(type == TYPE_ADD){
				checkAdd(true);
			} else if(type == TYPE_VOICE){
				checkVoiceState(true);
			}
			
			currentType = type;
		} else {
			if(type == TYPE_EMOJI){
				checkEmoji(false);
			} else if(type == TYPE_ADD){
				checkAdd(false);
			} else if(type == TYPE_VOICE){
				checkVoiceState(false);
			}
			
			currentType = 0;
		}
	}
	
	/**
	 * 设置语音输入和键盘输入的切换显示
	 */
	protected void checkVoiceState(boolean isVoice) {
		if(isVoice){
			if(currentType == TYPE_VOICE){			// 语音状态切换为空闲时
				img_voice.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_inputtoolbar_voice) );
				tv_voice.setVisibility(View.GONE);
				edit_input.setVisibility(View.VISIBLE);
				img_smile.setVisibility(View.VISIBLE);
				checkSendBtnState();
				getPanelContainerlView().hideAllFuncView(); // 隐藏所有布局
				ITBUtils.openSoftKeyboard(edit_input); // 弹出键盘
			} else {	// 切换为语音输入
				img_voice.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_inputtoolbar_keyboard));
				tv_voice.setVisibility(View.VISIBLE);
				edit_input.setVisibility(View.GONE);
				img_smile.setVisibility(View.GONE);
				img_add.setVisibility(View.VISIBLE);
				tv_send.setVisibility(View.GONE);
				getPanelContainerlView().hideAllFuncView();
				ITBUtils.closeSoftKeyboard(edit_input);
			}
		} else {		// 取消语音状态
			img_voice.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_inputtoolbar_voice) );
			tv_voice.setVisibility(View.GONE);
			edit_input.setVisibility(View.VISIBLE);
			img_smile.setVisibility(View.VISIBLE);
			checkSendBtnState();
			getPanelContainerlView().hideAllFuncView();
			ITBUtils.openSoftKeyboard(edit_input);
		}
	}

	/**
	 * 选择添加按钮
	 */
	protected void checkAdd(boolean isAdd) {
		if(isAdd){
			img_voice.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_inputtoolbar_voice) );
			tv_send.setVisibility(View.GONE);
			edit_input.setVisibility(View.VISIBLE);
			tv_voice.setVisibility(View.GONE);
			img_smile.setVisibility(View.VISIBLE);
			checkSendBtnState();
		}
	}

	/**
	 * 选择表情按钮
	 */
	protected void checkEmoji(boolean isEmoji) {
	}

	/**
	 * 通过编辑框判断-,发送按钮可用状态
	 */
	public void checkSendBtnState() {
		String msg = edit_input.getText().toString().trim();
		if (msg.length() > 0) {
			img_add.setVisibility(View.GONE);
			tv_send.setVisibility(View.VISIBLE);
		} else {
			img_add.setVisibility(View.VISIBLE);
			tv_send.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 显示波形
	 */
	@Override
	public void recordDecibel(double volume) {
		if (isRecording) {
			displayRecodeAnimation(volume);
		}
	}
	
	/**
	 * 录音出错时，回调处理
	 */
	@Override
	public void recordError(String errorMsg) {
		String msg = TextUtils.isEmpty(errorMsg)? getContext().getString(R.string.msg_chat_item_voice_record_error_permission) : errorMsg;
		Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
		stopRecord();
	}

	/**
	 * Each event first checks the external storage directory and returns false, leaving the event
	 * unconsumed, when it is missing.
	 */
	class TouchListener implements OnTouchListener {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (!Environment.getExternalStorageDirectory().exists()) {
				Toast.makeText(mContext, "No SDCard", Toast.LENGTH_SHORT)
						.show();
				return false;
			}
			//获取控件四周的坐标
			int[] location = new int[2];
			v.getLocationInWindow(location);
			int btn_rc_Y = location[1];
			int btn_rc_X = location[0];
			int btn_r = v.getWidth();
			// 按下语音录制按钮时
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				if (!Environment.getExternalStorageDirectory().exists()) {
					Toast.makeText(mContext, "No SDCard", Toast.LENGTH_LONG)
							.show();
					return false;
				}
                // Other views are disabled so modes cannot change mid-recording, and any playback
                // is stopped before recording starts.
                setViewClickable(false);
				img_add.setClickable(false);
				img_voice.setClickable(false);
				isRecording = false;
				mediaUtil.stopAudio();
				// 初始化录音相关控件
				textview_record_tip.setText(mContext.getString(R.string.inputtoolbar_edit_voice_cancel_slide));
				rlRecord.setVisibility(View.VISIBLE);
				layoutRecord.setClickable(true);
				rlCancleRecord.setVisibility(View.GONE);
				startVoiceT = System.currentTimeMillis();
				time = 0;

				isRecording = true;
				mediaUtil.startRecord(ITBLayout.this);
				// 开始一秒定时器，记录录音的时长
				handler.post(timeTast);
				return true;
			} else if (event.getAction() == MotionEvent.ACTION_UP) {// 松开手势时执行录制完成
				rlRecord.setVisibility(View.GONE);
				layoutRecord.setClickable(false);
				rlCancleRecord.setVisibility(View.GONE);
				
				// The timer may already have ended the recording at 60 seconds. In that case the
				// overlay, prompt and clickable state are restored here and the touch is not consumed.
				if (!isRecording) {
					tipRecond = mContext.getString(R.string.inputtoolbar_edit_voice_nor);
					tv_voice.setText(tipRecond);
					setViewClickable(true);
					return false;
				}
				isRecording = false;
				// Stopping returns the recorded path, and the timer is removed so it cannot end
				// this recording a second time.
				String path = mediaUtil.stopRecordWithoutEncode(ITBLayout.this);
				// 移除定时器
				handler.removeCallbacks(timeTast);

				// 手指仍在按钮范围内时保存录音，否则删除录制的文件
				if (event.getRawY() > btn_rc_Y - 100
						&& event.getRawX() > btn_rc_X
						&& event.getRawX() < btn_rc_X + btn_r) {
					endVoiceT = System.currentTimeMillis();
					// Integer division truncates: 1999 ms gives 1, which is too short and deleted,
					// while 2000 ms gives 2, which is reported. Only 2 to 60 reaches the listener,
					// and larger values match neither branch.
					time = (int) ((endVoiceT - startVoiceT) / 1000);
					if (time <= 1) {
						Toast.makeText(getContext(),
								getContext().getString(R.string.msg_chat_item_voice_record_short),
								Toast.LENGTH_SHORT).show();
						if (!TextUtils.isEmpty(path)) {
							File file = new File(path);
							if (file.exists()) {
								file.delete();
							}
						}
					} else if (time <= 60) {
						if (recordListener != null) {
							recordListener.onRecordFinishWithoutEncode(path, time);
						}
					}
				} else {
					if (!TextUtils.isEmpty(path)) {
						File file = new File(path);
						if (file.exists()) {
							file.delete();
						}
					}
				}
				//恢复按钮，录音文本布局的初始状态
				tipRecond = mContext.getString(R.string.inputtoolbar_edit_voice_nor);
				tv_voice.setText(tipRecond);
                // img_add and img_voice were disabled on press and are re-enabled here with the
                // other views.
                setViewClickable(true);
				return true;
			} else if (event.getAction() == MotionEvent.ACTION_MOVE) {// 如果手指在屏幕上滑动
				// Moves after the timer has ended the recording are not consumed.
				if (!isRecording)
					return false;
				// 手指仍在按钮范围内时显示录音状态，否则显示取消提示
				if (event.getRawY() > btn_rc_Y - 100
						&& event.getRawX() > btn_rc_X
						&& event.getRawX() < btn_rc_X + btn_r) {

					tipRecond = mContext.getString(R.string.inputtoolbar_edit_voice_sel);
					tv_voice.setText(tipRecond);
					if (time < 60) {
						rlRecord.setVisibility(View.VISIBLE);
						layoutRecord.setClickable(true);
						rlCancleRecord.setVisibility(View.GONE);
					}
				} else {
					tipRecond = mContext.getString(R.string.inputtoolbar_edit_voice_cancel_loosen);
					tv_voice.setText(tipRecond);
					if (time < 60) {
						rlRecord.setVisibility(View.GONE);
						layoutRecord.setClickable(false);
						rlCancleRecord.setVisibility(View.VISIBLE);
					}
				}
				return true;
			} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
				stopRecord();
			}
			return true;
		}
	}
	
	@SuppressLint("NewApi")
	private void displayRecodeAnimation(double recordDecibel) {
		chatRecordPicResIndex = (int) (10 * recordDecibel / 100);
		if (rlRecord.getVisibility() == View.VISIBLE
				&& rlCancleRecord.getVisibility() == View.GONE) {
			if (chatRecordPicResIndex < 0) {
				chatRecordPicResIndex = 0;
			} else if (chatRecordPicResIndex >= chatRecordPicRes.length) {
				chatRecordPicResIndex = chatRecordPicRes.length - 1;
			}

			Drawable d;
			// The two-argument getDrawable exists from API 21 and setBackground from API 16, so
			// older devices use the deprecated forms.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
				d = mContext.getResources().getDrawable(chatRecordPicRes[chatRecordPicResIndex], null);
			}else {
				d = mContext.getResources().getDrawable(chatRecordPicRes[chatRecordPicResIndex]);
			}
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				rlRecord.setBackground(d);
			} else {
				rlRecord.setBackgroundDrawable(d);
			}
		}
	}
	
	// 每秒检查一次录音时长，达到60秒时自动结束录音
    protected Runnable timeTast = new Runnable() {

        // Elapsed time comes from startVoiceT rather than counted ticks, so posting delays don't
        // accumulate. For example, 60500 ms gives 60 and stops the recording. Only add and voice
        // are re-enabled here, and the release handler restores the other views when it sees
        // isRecording false.
        @Override
        public void run() {
            long now = System.currentTimeMillis();
            int elapsedSeconds = (int) ((now - startVoiceT) / 1000);
            // Ends the recording once 60 seconds have elapsed and passes the elapsed seconds as the
            // length. No further check is posted after this.
            if (elapsedSeconds >= 60) {
            	isRecording = false;
        		rlRecord.setVisibility(View.GONE);
        		layoutRecord.setClickable(false);
        		rlCancleRecord.setVisibility(View.GONE);
        		handler.removeCallbacks(timeTast);
        		String path = mediaUtil.stopRecordWithoutEncode(ITBLayout.this);
        		time = (int) ((now - startVoiceT) / 1000);
        		if (recordListener != null) {
        			recordListener.onRecordFinishWithoutEncode(path, time);
        		}
    			img_add.setClickable(true);
    			img_voice.setClickable(true);
            }
            // At 60 seconds or more nothing is reposted, so the loop ends with the recording.
            if (elapsedSeconds < 60) {
                handler.postDelayed(timeTast, 1000);
            }
                    
        }
    };


	public void setRecordListener(OnRecordListener l) {
		this.recordListener = l;
	}

	/**
	 * The view list is passed to the parent again so the panels reflect the new info.
	 */
	public void setITBActivityInfo(ITBActivityInfo info) {
		iITBmanager.setITBActivityInfo(info);
		super.initView(iITBmanager.getViewList(), edit_input);
	}

	/**
	 * The listener is stored and also forwarded to the manager, which does the sending.
	 */
	public void setITBAddMsgListener(IITBAddMsgListener addMsgListener) {
		this.iITBMsgSendListener = addMsgListener;
		if (iITBmanager != null) {
			iITBmanager.setIITBMsgSendListener(addMsgListener);
		}
	}

	public void setIITBActionClickListener(IITBActionClickListener addActionClickListener) {
		this.iITBActionClickListener = addActionClickListener;
		if (iITBmanager != null) {
			iITBmanager.setIITBActionClickListener(addActionClickListener);
		}
	}

	public TextView getSendBtn() {
		return tv_send;
	}

	public EditText getEditText() {
		return edit_input;
	}
	
	/**
	 * Unlike the timer and an in-range release, this always deletes the recorded file. It also
	 * unregisters this object from mediaUtil and restores the prompt and clickable state.
	 */
	public void stopRecord() {
		isRecording = false;
		rlRecord.setVisibility(View.GONE);
		layoutRecord.setClickable(false);
		rlCancleRecord.setVisibility(View.GONE);
		handler.removeCallbacks(timeTast);
		String path = mediaUtil.stopRecordWithoutEncode(ITBLayout.this);
		endVoiceT = System.currentTimeMillis();
		if (!TextUtils.isEmpty(path)) {
			File file = new File(path);
			if (file.exists()) {
				file.delete();
			}
		}
		tipRecond = mContext.getString(R.string.inputtoolbar_edit_voice_nor);
		tv_voice.setText(tipRecond);
		setViewClickable(true);
		mediaUtil.removeRecordListener(this);
	}
	
	public void stopAudio(){
		mediaUtil.stopAudio();
	}

	/**
	 * Nothing happens when v is null. Otherwise v replaces any previous extra content, the input
	 * row slides in, and the extra area takes the place of the standard row.
	 */
	public void changeLayout(View v, boolean isHidePanel) {
		if(v != null && extraContentLayout != null && extraLayout != null){
			// 添加布局
			if(extraLayout.getChildCount() > 0){
				extraLayout.removeAllViews();
			}
			extraLayout.addView(v);
			Animation slideInAdmination = AnimationUtils.loadAnimation(getContext(), R.anim.base_slide_bottom_in);
			slideInAdmination.setFillAfter(true);
			layoutInput.startAnimation(slideInAdmination);

			extraLayout.setVisibility(View.VISIBLE);
			standardLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Reverses changeLayout: the input row slides in, the standard row returns, and focus goes
	 * back to the text field.
	 */
	public void resetLayout(){
		if(extraContentLayout != null && extraLayout != null){
			Animation slideInAdmination = AnimationUtils.loadAnimation(getContext(), R.anim.base_slide_bottom_in);
			slideInAdmination.setFillAfter(true);
			layoutInput.startAnimation(slideInAdmination);

			standardLayout.setVisibility(View.VISIBLE);
			extraLayout.setVisibility(View.GONE);

			if (edit_input != null) {
				edit_input.requestFocus();
			}
		}
	}
	
	/**
	 * Returns the manager built in initInputBar.
	 */
	public ITBManager getITBLayout(){
		return iITBmanager;
	}
	
	/**
	 * Delete wins when both keys are present. An emoji name is turned into text sized with the
	 * field's paint and inserted at the selection start, and empty names are ignored.
	 */
	private ITBPanelActionCallback panelActionCallback = new ITBPanelActionCallback() {

		@Override
		public void onActionCallback(Map<String, Object> params) {
			
			if (params != null && params.size() > 0) {
				// 表情删除和插入的回调统一在这里处理
				if (params.containsKey("ITB_ACTION_EMOJI_DEL")) {
					ITBUtils.delClick(edit_input);
				} else if (params.containsKey("ITB_ACTION_EMOJI_ADD")) {
					String emojiName = (String)params.get("ITB_ACTION_EMOJI_ADD");
					if (!TextUtils.isEmpty(emojiName) && edit_input != null){
						int index = edit_input.getSelectionStart();
						Editable editable = edit_input.getText();
						editable.insert(index,EmojiUtil.getEmojiText(emojiName,edit_input.getPaint()));
					}
				}
			}
		}
	};

	/**
	 * This class calls only onRecordFinishWithoutEncode, with the file path and whole seconds, and
	 * it ignores the returned map.
	 */
	public interface OnRecordListener {
		Map<String, Object> onRecordFinishWithoutEncode(String filePath, int seconds);
		void onRecordEncodeFinish(String localPath, int time, Map<String, Object> noiseParamMap);
	}

}
