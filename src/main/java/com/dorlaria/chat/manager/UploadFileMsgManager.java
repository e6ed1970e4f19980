/*
 * Tracks chat messages whose attached files are still uploading, keyed by the file's client id,
 * and turns upload events from the EventBus into message updates. Callers first register a message
 * with addFileMsgInfo. Progress events store a percentage and notify listeners. A completion event
 * writes the uploaded web path into the message's JSON content and sends it, and an error event
 * marks the message as failed. An entry is dropped once its message is sent, fails or its video
 * thumbnail step finishes, so isUploading and getUploadProgress only see files still in flight.
 */
package com.dorlaria.chat.manager;

import android.text.TextUtils;

import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.AbstractMsgHis;
import com.dorlaria.beans.gen.MpPhysicalFiles;
import com.dorlaria.chat.util.DbOperationUtils;
import com.dorlaria.file.UploadNotifyEvent;
import com.dorlaria.file.UploadQueueMgr;
import com.dorlaria.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadFileMsgManager {

	/**
	 * Maps an uploaded file's client id to the message waiting on it and its last progress; every
	 * handler looks entries up here by the event's client id.
	 */
	private Map<String, FileMsgBean> mapFile;

	/**
	 * Listeners are kept once each, compared by identity, and are called in registration order.
	 */
	private List<IUploadStatusListener> listUploadListener;

	public UploadFileMsgManager() {
		mapFile = new HashMap<>();
		listUploadListener = new ArrayList<>();
		// Registering here means upload events start arriving as soon as the manager is built.
		EventBus.getDefault().register(this);
	}

	/**
	 * MAIN mode delivers events on the Android main thread, so map changes and listener callbacks
	 * happen there. Action names match without regard to case, progress and error each accept two
	 * spellings, and any other action is ignored.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(UploadNotifyEvent event) {
		final String action = event.eventType;
		if ("com.sie.mp.file.upload.updateProgress".equalsIgnoreCase(action) || "PROGRESS".equalsIgnoreCase(action)) {
			disposeMsgProgress(event);
		} else if ("com.sie.mp.file.upload.complete".equalsIgnoreCase(action)) {
			disposeMsg(event);
		} else if ("com.sie.mp.file.upload.exception".equalsIgnoreCase(action) || "ERROR".equalsIgnoreCase(action)) {
			notifyFileErrorEvent(event);
		}
	}

    /**
     * A failed video thumbnail also fails the video it belongs to: the thumbnail message's JSON
     * holds the video's client id under videoClientId, so both entries are failed and listeners
     * hear once more with the thumbnail message. Any other source, a missing file record, an
     * untracked id or a JSON error falls back to failing only the event's client id.
     */
    public void notifyFileErrorEvent(UploadNotifyEvent event) {
        String clientId = event.clientId;
        String errMsg = event.msg;
        if (event != null && !TextUtils.isEmpty(event.sourceCode) && event.sourceCode.equals("CHAT")
                && "VIDEOTHUMBNAIL".equalsIgnoreCase(event.sourceId)) {
            MpPhysicalFiles file = DbOperationUtils.getMpPhysicalFilesByClientId(event.clientId);
            if(file != null) {
                try{
                    if (mapFile != null && mapFile.containsKey(file.getClientId())) {
                        FileMsgBean bean = mapFile.get(file.getClientId());
                        AbstractMsgHis his = bean.getMsgHis();
                        JSONObject joSummary = new JSONObject(his.messageContent);
                        String videoClientId = joSummary.getString("videoClientId");
                        MpPhysicalFiles f = DbOperationUtils.getMpPhysicalFilesByClientId(videoClientId);
                        notifyFileError(event.clientId, errMsg);
                        notifyFileError(videoClientId, errMsg);
                        // This uses the thumbnail message captured before the two calls above
                        // removed its entry, so listeners still get it.
                        if(listUploadListener != null && listUploadListener.size() > 0) {
                            for (int i = 0; i < listUploadListener.size(); i++) {
                                his.attribute1 = null;
                                his.sendState = "ERROR";
                                listUploadListener.get(i).onUploadMsgFailListener(his.clientId,errMsg,his);
                            }
                        }
                    } else {
                        notifyFileError(clientId,errMsg);
                    }
                } catch (Exception e) {
                    notifyFileError(clientId,errMsg);
                }
            } else {
                notifyFileError(clientId,errMsg);
            }

        } else {
            notifyFileError(clientId,errMsg);
        }
    }

    /**
     * Saves ERROR as the message state, clears attribute1 and tells every listener before the
     * entry is removed. An untracked id does nothing, so a second error for the same file notifies
     * no one.
     */
    public void notifyFileError(String clientId, String errMsg) {
        if (mapFile != null && mapFile.containsKey(clientId)) {
            FileMsgBean bean = mapFile.get(clientId);
            AbstractMsgHis his = bean.getMsgHis();
            VPIMClient.getInstance().getMsgRequestManager().saveMsgState(his, "ERROR");
            if(listUploadListener != null && listUploadListener.size() > 0) {
                for (int i = 0; i < listUploadListener.size(); i++) {
                    his.attribute1 = null;
                    his.sendState = "ERROR";
                    listUploadListener.get(i).onUploadMsgFailListener(clientId,errMsg,his);
                }
            }
            removeFileMsgInfo(clientId);
        }
    }

    /**
     * Listeners get the message's own client id, not the file's, with the state set to PENDING.
     * Untracked files are ignored.
     */
    public void notifyFileProgress(String fileClientId, int progress) {
        if (mapFile != null && mapFile.containsKey(fileClientId)) {
            FileMsgBean bean = mapFile.get(fileClientId);
            AbstractMsgHis his = bean.getMsgHis();
            if(listUploadListener != null && listUploadListener.size() > 0) {
                for (int i = 0; i < listUploadListener.size(); i++) {
                    his.sendState = "PENDING";
                    listUploadListener.get(i).onUploadProgressListener(his.clientId,his,progress);
                }
            }
        }
    }

    /**
     * Compares by reference, so an equal but distinct listener object counts as unregistered.
     */
    private boolean uploadRegisted(Object object){
        for (IUploadStatusListener p : listUploadListener) {
            if(p == object){
                return true;
            }
        }
        return false;
    }

    /**
     * Registering the same object twice leaves a single entry.
     */
    public void registerUploadReceiver(IUploadStatusListener object){
        if(!uploadRegisted(object)) listUploadListener.add(object);
    }

    public void unregisterUploadReceiver(IUploadStatusListener object){
        for (int i = 0; i < listUploadListener.size(); i++) {
            IUploadStatusListener r = listUploadListener.get(i);
            if(r == object){
                listUploadListener.remove(i);
            }
        }
    }

    /**
     * Handles a finished CHAT upload. A file record with no web path counts as a failure. The
     * event's sourceId picks the JSON key that receives the web path. For example, an IMAGE upload
     * finishing at path P turns the content into the same JSON plus "webPath": P, which sendMsg
     * then sends.
     */
    public void disposeMsg(UploadNotifyEvent event){
        if(event != null && !TextUtils.isEmpty(event.sourceCode) && event.sourceCode.equals("CHAT")
                && "com.sie.mp.file.upload.complete".equalsIgnoreCase(event.eventType)){
            MpPhysicalFiles file = DbOperationUtils.getMpPhysicalFilesByClientId(event.clientId);
            if(file != null && !StringUtils.isNullOrEmpty(file.getWebPath())){
                try{
                    if (mapFile != null && mapFile.containsKey(file.getClientId())) {
                        FileMsgBean bean = mapFile.get(file.getClientId());
                        AbstractMsgHis his = bean.getMsgHis();
                        JSONObject joSummary = new JSONObject(his.messageContent);
                        if("LOCTION".equalsIgnoreCase(event.sourceId)){
                            joSummary.put("imagePath", file.getWebPath());
                            sendMsg(his,joSummary,file);
                        } else if("IMAGE".equalsIgnoreCase(event.sourceId) || "FILE".equalsIgnoreCase(event.sourceId)
                                || "VOICE".equalsIgnoreCase(event.sourceId)){
                            joSummary.put("webPath", file.getWebPath());
                            sendMsg(his,joSummary,file);
                        } else if("VIDEOTHUMBNAIL".equalsIgnoreCase(event.sourceId)){
                            joSummary.put("thumbnailWebPath", file.getWebPath());
                            String videoClientId = joSummary.getString("videoClientId");
                            MpPhysicalFiles f = DbOperationUtils.getMpPhysicalFilesByClientId(videoClientId);
                            UploadQueueMgr.getIntance().addPendingFile(f);
                            if(his != null && f != null) {
                                his.messageContent = joSummary.toString();
                                his.attribute1 = f.clientId;
                                FileMsgBean fBean = mapFile.get(videoClientId);
                                if(fBean != null) {
                                    AbstractMsgHis videoHis = fBean.getMsgHis();
                                    if(videoHis != null){
                                        videoHis.attribute1 = videoClientId;
                                        videoHis.messageContent = joSummary.toString();
                                    }
                                }
                            }
                            his.messageContent = joSummary.toString();
                            removeFileMsgInfo(file.getClientId());
                        } else if("VIDEO".equalsIgnoreCase(event.sourceId)){
                            joSummary.put("videoWebPath", file.getWebPath());
                            sendMsg(his,joSummary,file);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                notifyFileError(event.clientId, event.msg);
            }

        }
    }

	/**
	 * Thumbnail progress is not reported, so listeners see progress only for the file the message
	 * shows. The percentage is worked out in long arithmetic, so large sizes do not overflow: an
	 * uploadSize of 5,000,000 of 20,000,000 gives 500,000,000 / 20,000,000 = 25.
	 */
	public void disposeMsgProgress(UploadNotifyEvent event){
		if (event != null && !TextUtils.isEmpty(event.sourceCode) && event.sourceCode.equals("CHAT")
				&& ("com.sie.mp.file.upload.updateProgress".equalsIgnoreCase(event.eventType) || "PROGRESS"
                .equalsIgnoreCase(event.eventType))) {
			if (mapFile != null && mapFile.containsKey(event.clientId) && !"VIDEOTHUMBNAIL".equalsIgnoreCase(event.sourceId)) {
				FileMsgBean bean = mapFile.get(event.clientId);
				int pro = (int) (event.uploadSize * 100L / event.totalSize);
				if (bean != null) {
					bean.setProgress(pro);
				}
                notifyFileProgress(event.clientId,pro);
			}
		}
	}

	/**
	 * Stores the updated JSON as the content and clears attribute1. It then sends the message as
	 * the current user under its own client id and stops tracking the file.
	 */
	protected void sendMsg(AbstractMsgHis his, JSONObject joSummary,MpPhysicalFiles file) {
		if(his != null && joSummary != null && file != null){
			if(his != null) {
				his.messageContent = joSummary.toString();
				his.attribute1 = null;
			}
			VPIMClient.getInstance().getMsgRequestManager().sendMessage(his, BaseApp.getUserId_2(),his.clientId);
			removeFileMsgInfo(file.getClientId());
		}
	}

	/**
	 * Empty ids or types and null messages are ignored. Adding an id again replaces its bean,
	 * which resets its progress to 0.
	 */
	public void addFileMsgInfo(String clientId, AbstractMsgHis msgHis, String type) {
		if (!TextUtils.isEmpty(clientId) && !TextUtils.isEmpty(type) && msgHis != null) {
			if (mapFile == null) {
				mapFile = new HashMap<>();
			}
			FileMsgBean bean = new FileMsgBean();
			bean.setFileClientId(clientId);
			bean.setMsgHis(msgHis);
			bean.setModuleType(type);
			mapFile.put(clientId, bean);
		}
	}

	public void removeFileMsgInfo(String clientId) {
		if (!TextUtils.isEmpty(clientId)) {
			if (mapFile != null && mapFile.containsKey(clientId)) {
				mapFile.remove(clientId);
			}
		}
	}

    /**
     * Callbacks a chat screen implements to follow a message's upload. Each callback receives the
     * message, whose sendState is already set.
     */
    public interface IUploadStatusListener {
        void onUploadMsgSuccessListener(String clientId, AbstractMsgHis msgHis);
        void onUploadMsgFailListener(String clientId, String error, AbstractMsgHis msgHis);
        void onUploadProgressListener(String clientId, AbstractMsgHis msgHis, int progress);
    }

    /**
     * True from addFileMsgInfo until the message is sent, fails or its thumbnail finishes.
     */
    public boolean isUploading(String clientId){
        if(StringUtils.isNullOrEmpty(clientId)){
            return false;
        }
        if(mapFile != null && mapFile.containsKey(clientId)){
            return true;
        }
        return false;
    }

    /**
     * Returns the last stored percentage, or 0 for an empty or untracked id.
     */
    public int getUploadProgress(String clientId){
        int progress = 0;
        if(StringUtils.isNullOrEmpty(clientId)){
            return progress;
        }
        if(mapFile != null && mapFile.containsKey(clientId)){
            FileMsgBean bean = mapFile.get(clientId);
            if(bean != null){
                progress = bean.getProgress();
            }
        }
        return progress;
    }

	/**
	 * Per-file record pairing the pending message with its upload progress and the type given when
	 * it was added.
	 */
	class FileMsgBean {
		String fileClientId;
		AbstractMsgHis msgHis;
		int progress;
		String moduleType;

		public String getFileClientId() {
			return fileClientId;
		}

		public void setFileClientId(String fileClientId) {
			this.fileClientId = fileClientId;
		}

		public AbstractMsgHis getMsgHis() {
			return msgHis;
		}

		public void setMsgHis(AbstractMsgHis msgHis) {
			this.msgHis = msgHis;
		}

		public String getModuleType() {
			return moduleType;
		}

		public void setModuleType(String moduleType) {
			this.moduleType = moduleType;
		}

		public int getProgress() {
			return progress;
		}

		public void setProgress(int progress) {
			this.progress = progress;
		}
	}
}
