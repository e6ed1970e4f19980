/*
 * Keeps one shared MediaPlayer for playback and one MyAudioRecorder for recording, reached through
 * a lazily created singleton. playAudio reuses the player until stopAudio releases it and clears
 * the field, after first notifying every registered AudioStopListener. A recording runs
 * startRecord and then a stop method, which returns the recorder's file path either encoded or
 * raw; encodeRecodeFile encodes an existing file on a background thread.
 */
package com.dorlaria.chat.util;

import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.dorlaria.chat.interfaces.IRecordListener;
import com.dorlaria.record.MyAudioRecorder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MediaUtil {

	MediaPlayer mPlayer = null;
	MyAudioRecorder mAudioRecorder = null;
	/**
	 * No duplicates by reference: registerAudioStopListener checks before adding.
	 */
	private List<AudioStopListener> listCompletionListener = new ArrayList<AudioStopListener>();// 播放停止监听
	
	private static MediaUtil instance;

	/**
	 * synchronized stops two threads from each creating an instance on first use.
	 */
	public static synchronized MediaUtil getInstance() {
		if (instance == null) {
			instance = new MediaUtil();
		}
		return instance;
	}
	

	public boolean playAudio(String audioUrl, MediaPlayer.OnCompletionListener listener) {
		if (mPlayer == null) {
			mPlayer = new MediaPlayer();
		}
		boolean isPlaySuccess = true;
		try {
			// reset() returns a reused player to the idle state that setDataSource needs.
			mPlayer.reset();
			mPlayer.setDataSource(audioUrl);
			// prepare() is synchronous, so the calling thread waits until the source is ready.
			mPlayer.prepare();
			mPlayer.start();
			if (listener != null) {
				mPlayer.setOnCompletionListener(listener);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure in these steps makes the result false; the player object stays for the
			// next call.
			isPlaySuccess = false;
		}
		return isPlaySuccess;
	}

	/**
	 * Removes only the first entry that is the same object as listener.
	 */
	public void removeCompletionListener(MediaPlayer.OnCompletionListener listener) {
		if (listCompletionListener == null || listCompletionListener.size() < 1) {
			return;
		}
		for (int i = 0; i < listCompletionListener.size(); i++) {
			if (listener == listCompletionListener.get(i)) {
				listCompletionListener.remove(i);
				break;
			}

		}
	}

	public void stopAudio() {
		// Listeners are told before the player is touched, even when nothing is playing.
		if (listCompletionListener != null && listCompletionListener.size() > 0) {
			for (int i = 0; i < listCompletionListener.size(); i++) {
				listCompletionListener.get(i).onAudioStop();
			}
		}
		if (mPlayer != null) {
			if (mPlayer.isPlaying()) {
				mPlayer.stop();
			}
			mPlayer.release();
		}
		// Cleared after release(), so the next playAudio builds a new player.
		mPlayer = null;
	}

	// 录音
	public void startRecord() {
		if (mAudioRecorder == null) {
			mAudioRecorder = new MyAudioRecorder();
		}
		mAudioRecorder.prepare();
		mAudioRecorder.startRecording();
	}
	
	// 录音
	public void startRecord(IRecordListener listener) {
		if (mAudioRecorder == null) {
			mAudioRecorder = new MyAudioRecorder();
		}
		// Registered before prepare() so the listener is in place when recording starts.
		mAudioRecorder.registerRecordListener(listener);
		mAudioRecorder.prepare();
		mAudioRecorder.startRecording();
	}

	public String stopRecord() {
		String result = null;
		// Only a running recorder is stopped and released; otherwise null is returned. The
		// released recorder stays in the field, and startRecord prepares it again.
		if (mAudioRecorder != null && mAudioRecorder.isRunning()) {
			String filePath = mAudioRecorder.stopRecording();
			// The caller gets enCodeRecodeFile's result for the stopped file, not the raw path.
			result = mAudioRecorder.enCodeRecodeFile(filePath);
			mAudioRecorder.release();
		}
		return result;
	}

	public String stopRecord(IRecordListener listener) {
		String result = null;
		if (mAudioRecorder != null && mAudioRecorder.isRunning()) {
			String filePath = mAudioRecorder.stopRecording();
			result = mAudioRecorder.enCodeRecodeFile(filePath);
			mAudioRecorder.release();
			mAudioRecorder.unregisterRecordListener(listener);
		}
		return result;
	}
	
	public String stopRecordWithoutEncode(IRecordListener listener) {
		String rs = null;
		if (mAudioRecorder != null && mAudioRecorder.isRunning()) {
	        // Returns the raw path; encodeRecodeFile can encode it later.
	        rs = mAudioRecorder.stopRecording();
			mAudioRecorder.release();
			mAudioRecorder.unregisterRecordListener(listener);
		}
		return rs;
	}
	
	public String stopRecordWithoutEncode() {
		String rs = null;
		if (mAudioRecorder != null && mAudioRecorder.isRunning()) {
	        rs = mAudioRecorder.stopRecording();
			mAudioRecorder.release();
		}
		return rs;
	}
	
	public interface IEncodeRecodeFileListener{
		void encodeFinsh(String mp3Path);
	}
	public void encodeRecodeFile(String amrFilePath ,IEncodeRecodeFileListener listener) {
		if (!TextUtils.isEmpty(amrFilePath)) {
			File file = new File(amrFilePath);
			// With an empty path, a missing file or no recorder yet, nothing runs and the listener
			// is never called.
			if (file.exists() && mAudioRecorder != null) {
				AsyncTask<String, Object, String> task = new AsyncTask<String, Object, String>() {

					@Override
					protected String doInBackground(String... params) {
						return mAudioRecorder.enCodeRecodeFile(params[0]);
					}

					@Override
					protected void onPostExecute(String result) {
						// onPostExecute runs on the main thread, so the listener receives the
						// encoded path there.
						super.onPostExecute(result);
						if (listener != null) {
							listener.encodeFinsh(result);
						}
					}
				};
				task.execute(amrFilePath);
			}
		}
	}

	public void removeRecordListener(IRecordListener listener) {
		if (mAudioRecorder != null) {
			mAudioRecorder.unregisterRecordListener(listener);
		}
	}

	/**
	 * 是否注册
	 */
	private boolean isAudioStopListenerRegisted(Object object) {
		boolean isRegisted = false;
		for (AudioStopListener listener : listCompletionListener) {
			if (listener == object) {
				isRegisted = true;
				break;
			}
		}
		return isRegisted;
	}

	/**
	 * 注册停止
	 */
	public void registerAudioStopListener(AudioStopListener object) {
		if (!isAudioStopListenerRegisted(object)) {
			listCompletionListener.add(object);
		}
	}

	/**
	 * 反注册停止
	 */
	public void unregisterAudioStopListener(AudioStopListener object) {
		for (int i = 0; i < listCompletionListener.size(); i++) {
			AudioStopListener listener = listCompletionListener.get(i);
			if (listener == object) {
				listCompletionListener.remove(i);
				break;
			}
		}
	}

	/**
	 * <p>
	 * Title : 声音播放结束监听器
	 *
	 */
	public interface AudioStopListener {
		/**
		 * 播放停止
		 */
		void onAudioStop();
	}
}
