/*
 * Holds the current user's new-message alert settings and turns incoming messages into vibration,
 * sound and status-bar notifications. Settings are kept in shared preferences as one JSON array of
 * UserMsgNoticeBean entries keyed by user code. The constructor loads the matching entry into
 * fields, and the change methods update those fields and then rewrite the array through
 * updateMsgNotice. isNotice combines the master switch with the do-not-disturb state. msgNotice
 * and showMsgHisNoticication share beforeTime, so alerts closer together than remindTime lose
 * their vibration or sound.
 */
package com.dorlaria.utils;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Vibrator;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.dorlaria.R;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.AbstractMsgHis;
import com.dorlaria.beans.gen.MpUsers;
import com.dorlaria.chat.manager.VPIMClient;
import com.dorlaria.msg.ChatMouduleTypeManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息声音/震动提醒<br>
 */
public class MsgNoticeUtil {
	/**
	 * Created lazily by getInstance and never replaced in this class, so the userCode and settings
	 * it loads stay in use afterwards.
	 */
	private static MsgNoticeUtil instance;
	/** 消息响铃/震动配置Key **/
	public static String KEY_SETTING_NEWMSG_NOTICE = "newMsgNotice";
	public static String KEY_JSON_NOTICE_NEWMSGNOTICE = "isNewMsgNotice";
	public static String KEY_JSON_NOTICE_VOICE = "isVoice";
	public static String KEY_JSON_NOTICE_VIBRATION = "isVibration";
	public static String KEY_JSON_BANNOTICE_STATE = "stateBanNotice";
	/** 消息声音提醒 **/
	MediaPlayer mediaPlayer;
	/**
	 * Read only once, in the constructor; it stays empty when no user is logged in, and
	 * updateMsgNotice then refuses to save anything.
	 */
	private String userCode = "";
	/**
	 * Minimum gap in milliseconds between alerts; because beforeTime starts at 0, the first alert
	 * always passes the check.
	 */
	private long remindTime = 5000;
	private long beforeTime = 0;
	/** 是否开启新消息提醒 **/
	protected boolean isNewMsgNotice = true;
	protected boolean isVoice = true;
	/** 是否开启震动提醒 **/
	Vibrator vibrator;
	protected boolean isVibration = true;
	/** 勿打扰 **/
	protected boolean isBanNotice = false;
	protected String stateBanNotice = "N";

	/**
	 * Order matters here: userCode must be set before initAppNoticeSetting, which looks up the
	 * stored entry by that code.
	 */
	public MsgNoticeUtil() {
		MpUsers user = BaseApp.getInstance().getCurrentUser();
		if (user != null) {
			userCode = user.userCode;
		}
		vibrator = (Vibrator) BaseApp.getInstance().getSystemService(Context.VIBRATOR_SERVICE);
		initMediaPlayer();
		initAppNoticeSetting();
	}

	/**
	 * 单例
	 * 
	 * @return
	 */
	public static synchronized MsgNoticeUtil getInstance() {
		if (instance == null) {
			instance = new MsgNoticeUtil();
		}
		return instance;
	}

	/**
	 * Gson returns null for the empty default string, so on a fresh install the field defaults
	 * stay in force (all alerts on, do-not-disturb N). Only the first entry whose user code equals
	 * userCode is applied, and a missing or empty ban state becomes N.
	 */
	public void initAppNoticeSetting() {
		String json = SharedPreferencesUtils.getString(KEY_SETTING_NEWMSG_NOTICE, "");
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		List<UserMsgNoticeBean> list = gson.fromJson(json, new TypeToken<List<UserMsgNoticeBean>>() {
		}.getType());
		if (list == null || (list != null && list.size() == 0)) {
			return;
		}
		for (int i = 0; i < list.size(); i++) {
			String uCode = list.get(i).getUserCode();
			if (uCode != null && uCode.equals(userCode)) {
				UserMsgNoticeBean bean = list.get(i);
				isNewMsgNotice = bean.isNewMsgNotice();
				isVoice = bean.isVoice();
				isVibration = bean.isVibration();
				stateBanNotice = TextUtils.isEmpty(bean.getBanNoticeState()) ? "N" : bean.getBanNoticeState();
				break;
			}
		}
	}

	public boolean isBanNoitce() {
		if (stateBanNotice.equalsIgnoreCase("Y")) {
			isBanNotice = true;
		} else if (stateBanNotice.equalsIgnoreCase("I")) {// 限定时间段
			int hourOfDay = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
			// Example: at 23:15 hourOfDay is 23, so the result is true; at 08:00 it is 8, so the
			// result is false.
			isBanNotice = (hourOfDay >= 22 || hourOfDay < 8) ? true : false;
		} else if (stateBanNotice.equalsIgnoreCase("N")) {
			isBanNotice = false;
		}
		return isBanNotice;
	}

	/**
	 * 振动
	 */
	private void vibrate() {
		// Fetches the system vibrator again if the field is null, then vibrates once for 300 ms.
		if (vibrator == null) {
			vibrator = (Vibrator) BaseApp.getInstance().getSystemService(Context.VIBRATOR_SERVICE);
		}
		vibrator.vibrate(300);
	}

	/**
	 * Plays on the music stream and rewinds to the start when playback completes, so the same clip
	 * can be started again.
	 */
	private void initMediaPlayer() {
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				mp.seekTo(0);
			}
		});
	}

	/**
	 * 播放声音
	 */
	private void player() {
		if (mediaPlayer == null) {
			initMediaPlayer();
		}
		try {
			// reset returns the player to the idle state, which MediaPlayer requires before a new
			// data source can be set.
			mediaPlayer.reset();
			try {
				AssetFileDescriptor file = BaseApp.getInstance().getApplicationInstance().getResources()
						.openRawResourceFd(R.raw.alert);
				mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
				file.close();
			} catch (Exception e) {
			}
			mediaPlayer.prepare();
			mediaPlayer.start();
		} catch (Exception e) {
			e.printStackTrace();
			// After a failure in prepare or start, a fresh player is built for the next attempt.
			initMediaPlayer();
		}
	}

	/**
	 * 是否需要声音及震动提醒
	 * 
	 * @return
	 */
	public boolean isNotice() {
		// True only when the master switch is on and do-not-disturb is not active at this moment;
		// the voice and vibration flags are checked separately by the callers.
		return isNewMsgNotice && !isBanNoitce();
	}

	/**
	 * 消息提醒 1、是否开启消息提醒 2、是否在系统消息排除状态 3、是否开启了声音提醒 4、是否开启了振动提醒
	 *
	 */
	public void msgNotice() {
		// beforeTime is overwritten on every call, even a suppressed one. So with messages
		// arriving every 3000 ms, only the first one vibrates: each later call sees a gap of 3000,
		// which is below 5000.
		if (System.currentTimeMillis() - beforeTime >= remindTime) {
			if (isNotice()) {
				if (isVoice) {
					if (isSystemRingNormal()) {
						// 此处不播放声音
					}
				}
				if (isVibration) {
					vibrate();
				}
			}
		}
		beforeTime = System.currentTimeMillis();
	}

	/**
	 * Returns true only in RINGER_MODE_NORMAL; silent and vibrate-only modes both give false.
	 */
	public boolean isSystemRingNormal() {
		AudioManager audioManager = (AudioManager) BaseApp.getInstance().getSystemService(
				Context.AUDIO_SERVICE);
		if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
			return true;
		}
		return false;
	}

	/**
	 * 开启或关闭消息声音和震动提醒
	 * 
	 * @param isNewMsgNotice
	 * @param isVoice
	 * @param isVibration
	 */
	public void changeMsgNoticeState(boolean isNewMsgNotice, boolean isVoice, boolean isVibration) {
		// The in-memory fields change first and take effect at once, even if updateMsgNotice then
		// declines to persist them because userCode is empty.
		this.isNewMsgNotice = isNewMsgNotice;
		this.isVoice = isVoice;
		this.isVibration = isVibration;
		updateMsgNotice(userCode, stateBanNotice, isNewMsgNotice, isVoice, isVibration);
	}

	/**
	 * 更改用户该状态
	 * 
	 * @param state
	 *            Y:全天 N不启用 I限定时间
	 */
	public void changeBanNoticeStatus(String state) {
		// A null or empty state is stored as N, so do-not-disturb falls back to off.
		stateBanNotice = TextUtils.isEmpty(state) ? "N" : state;
		updateMsgNotice(userCode, stateBanNotice, isNewMsgNotice, isVoice, isVibration);
	}

	/**
	 * 更改新消息提醒/声音提醒/震动提醒/勿打扰状态 <br>
	 * 
	 * @param userCode
	 * @param stateBanNotice
	 * @param isNewMsgNotice
	 * @param isVoice
	 * @param isVibration
	 */
	public void updateMsgNotice(String userCode, String stateBanNotice, boolean isNewMsgNotice, boolean isVoice,
			boolean isVibration) {
		// userCode is the lookup key and stateBanNotice a stored value; if either is empty,
		// nothing is written and the caller's in-memory change is not saved.
		if (TextUtils.isEmpty(userCode) || TextUtils.isEmpty(stateBanNotice)) {
			LogUtils.e("MsgNoticeUtil.updateMsgNotice param userCode or stateBanNotice is null");
			return;
		}
		// Reads and rewrites the whole array, so other users' entries are written back unchanged
		// together with the updated one.
		String json = SharedPreferencesUtils.getString(KEY_SETTING_NEWMSG_NOTICE, "");
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		List<UserMsgNoticeBean> list = gson.fromJson(json, new TypeToken<List<UserMsgNoticeBean>>() {
		}.getType());
		boolean isExist = false;
		if (list != null && list.size() != 0) {
			for (int i = 0; i < list.size(); i++) {
				String uCode = list.get(i).getUserCode();
				if (uCode != null && uCode.equals(userCode)) {
					list.get(i).setBanNoticeState(stateBanNotice);
					list.get(i).setNewMsgNotice(isNewMsgNotice);
					list.get(i).setVibration(isVibration);
					list.get(i).setVoice(isVoice);
					isExist = true;
					break;
				}
			}
		}
		// There is no entry for this user yet, so one is appended; the list is created first when
		// nothing was stored.
		if (!isExist) {
			if (list == null || (list != null && list.size() == 0)) {
				list = new ArrayList<UserMsgNoticeBean>();
			}
			UserMsgNoticeBean bean = new UserMsgNoticeBean();
			bean.setUserCode(userCode);
			bean.setBanNoticeState(stateBanNotice);
			bean.setNewMsgNotice(isNewMsgNotice);
			bean.setVibration(isVibration);
			bean.setVoice(isVoice);
			list.add(bean);
		}
		SharedPreferencesUtils.setString(KEY_SETTING_NEWMSG_NOTICE, gson.toJson(list));
	}

	public void showMsgHisNoticication(Context ctx, AbstractMsgHis msgHis) {

		boolean isNotice = isNotice();
		if (isNotice) {
			// The flags start from the settings, but sound and vibrates stay null unless
			// remindTime has passed since the last alert. A quick follow-up message is therefore
			// posted with the flags set but with no sound URI and no vibration pattern.
			boolean isSound = isVoice(), isVibrate = isVibration();
			long[] vibrates = null;
			Uri sound = null;
			if (System.currentTimeMillis() - beforeTime >= remindTime) {
				if (isNotice) {
					if (isVoice) {
						isSound = true;
						// Points at the bundled alert clip through an android.resource URI built
						// from the package name and the resource id.
						sound = Uri.parse("android.resource://" + ctx.getPackageName() + "/" + R.raw.alert);
					}
					if (isVibration) {
						isVibrate = true;
						vibrates = new long[] { 0, 100, 200, 300 };
					}
				}
			}
			// Updated for each notified message; because msgNotice reads the same field, this also
			// delays its next alert.
			beforeTime = System.currentTimeMillis();
			long startTime = System.currentTimeMillis();
			ChatMouduleTypeManager manager = VPIMClient.getInstance().getChatMouduleTypeManager();
			Intent intent = new Intent(Intent.ACTION_MAIN);
			// A message that names its own action gets that action and its optional category;
			// otherwise the target comes from the default_notification_intent_action string.
			if (msgHis.intentName != null) {
				intent.setAction(msgHis.intentName);
				if (msgHis.categoryName != null) {
					intent.addCategory(msgHis.categoryName);
				}
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			} else {
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				String act = ctx.getResources().getString(R.string.default_notification_intent_action);
				// indexOf(...) == 0 is a prefix test. A value "class:X" opens class X by
				// reflection, "intent:Y" uses action Y with the default category, and anything
				// else opens the module activity for msgHis.moduleType with the title and contact
				// id as extras.
				if (act.indexOf("class:") == 0) {
					try {
						intent.setClass(ctx, Class.forName(act.replace("class:", "")));
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (act.indexOf("intent:") == 0) {
					try {
						intent.setAction(act.replace("intent:", ""));
						intent.addCategory(Intent.CATEGORY_DEFAULT);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					intent.setClass(ctx, manager.getActivity(msgHis.moduleType));
					intent.putExtra("name", manager.getNotifyTitle(msgHis));
					intent.putExtra("id", manager.getContactId(msgHis));
				}
			}
			// The launcher category is added whichever branch built the intent.
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			// The request code follows the notification id, so each conversation keeps its own
			// PendingIntent and extras.
			int requestCode = (int) msgHis.groupId != 0 ? (int) msgHis.groupId : (int) manager.getContactId(msgHis);
			// FLAG_UPDATE_CURRENT replaces the extras of an earlier PendingIntent with the same
			// request code instead of keeping the old ones.
			PendingIntent contentIntent = PendingIntent.getActivity(ctx, requestCode, intent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			String contentTitle = manager.getNotifyTitle(msgHis);
			// Falls back to a resource text when the module gives no title; the same title is
			// passed twice to notifyMsg.
			if (StringUtils.isNullOrEmpty(contentTitle)) {
				contentTitle = ctx.getResources().getString(R.string.default_notification_message_text);
			}
			String contentText = manager.getNotifyContent(msgHis);
			// Uses the same rule as requestCode: groupId if it is nonzero, otherwise the contact
			// id, so each chat maps to one id.
			int contectId = (int) msgHis.groupId;
			if (contectId == 0) {
				contectId = (int) (manager.getContactId(msgHis));
			}
			NotificationManager n = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
			final MpUsers user = BaseApp.getInstance().getCurrentUser();
			// Nothing is posted when no user is logged in, although beforeTime has already been
			// updated.
			if (user != null) {
				NotifyUtil mNotifyUtil = new NotifyUtil(ctx, contectId);
				mNotifyUtil.notifyMsg(contentIntent, R.drawable.ic_launcher, contentTitle, contentTitle,
						contentText, isSound, isVibrate, false, vibrates, sound);
			}
		}
	}

	public static void cancelNoticication(long id) {
		NotificationManager n = (NotificationManager) BaseApp.getInstance().getSystemService(
				Context.NOTIFICATION_SERVICE);
		// Applies the same long-to-int cast that showMsgHisNoticication uses, so passing the same
		// long value gives the same int id.
		int cId = (int) id;
		n.cancel(cId);
	}

	public String getStatusBanNotice() {
		return stateBanNotice;
	}

	public boolean isNewMsgNotice() {
		return isNewMsgNotice;
	}

	public void setNewMsgNotice(boolean isNewMsgNotice) {
		this.isNewMsgNotice = isNewMsgNotice;
	}

	public boolean isVoice() {
		return isVoice;
	}

	public void setVoice(boolean isVoice) {
		this.isVoice = isVoice;
	}

	public boolean isVibration() {
		return isVibration;
	}

	public void setVibration(boolean isVibration) {
		this.isVibration = isVibration;
	}

	/**
	 * 收取消息提醒配置
	 */
	public static class UserMsgNoticeBean {

		/**
		 * Gson writes these field names as the JSON keys of the stored array, so renaming a field
		 * stops previously stored values from loading into it.
		 */
		private String userCode;
		private boolean isNewMsgNotice = true;
		private boolean isVoice = true;
		private boolean isVibration = true;
		/**
		 * The Y default applies only to beans built in code; updateMsgNotice always sets the
		 * value, and initAppNoticeSetting turns an empty value into N.
		 */
		private String banNoticeState = "Y";// Y全天 N不启用 I限定时间

		public String getUserCode() {
			return userCode;
		}

		public void setUserCode(String userCode) {
			this.userCode = userCode;
		}

		public boolean isNewMsgNotice() {
			return isNewMsgNotice;
		}

		public void setNewMsgNotice(boolean isNewMsgNotice) {
			this.isNewMsgNotice = isNewMsgNotice;
		}

		public boolean isVoice() {
			return isVoice;
		}

		public void setVoice(boolean isVoice) {
			this.isVoice = isVoice;
		}

		public boolean isVibration() {
			return isVibration;
		}

		public void setVibration(boolean isVibration) {
			this.isVibration = isVibration;
		}

		public String getBanNoticeState() {
			return banNoticeState;
		}

		public void setBanNoticeState(String banNoticeState) {
			this.banNoticeState = banNoticeState;
		}
	}
}
