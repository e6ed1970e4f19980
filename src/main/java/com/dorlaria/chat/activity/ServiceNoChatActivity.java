/*
 * Runs a chat screen with one service account, whose messages use the "PUBLICNO" module type,
 * between that account (chatActivityId) and the current user. ChatHisManager loads history pages
 * and new messages and reports back through the onLoad...Finish callbacks, which fill the shared
 * msgHisList that the adapter draws. Outgoing text, voice and file messages are built by
 * getDefaultMsgBean, added to the list, and later swapped in place by clientId through
 * checkSendMsgState when send or upload results arrive. The isServiceAvaiable flag blocks most
 * sending; it starts from the stored app row and is updated by availability callbacks. A bottom
 * menu is built from service menu rows grouped by parent id, with child menus shown in a popup.
 * Read marks, the input draft and listener registrations are settled in onDestroy.
 */
package com.dorlaria.chat.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.util.LongSparseArray;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.dorlaria.R;
import com.dorlaria.app.BaseApp;
import com.dorlaria.appshop.AppLauncher;
import com.dorlaria.beans.gen.AbstractMsgHis;
import com.dorlaria.beans.gen.MpAppHisV;
import com.dorlaria.beans.gen.MpConversationHis;
import com.dorlaria.beans.gen.MpPhysicalFiles;
import com.dorlaria.beans.gen.MpServiceMenus;
import com.dorlaria.beans.gen.MpSvrMsgHis;
import com.dorlaria.chat.adapter.ChatRecycerListAdapter;
import com.dorlaria.chat.adapter.CommonAdapter;
import com.dorlaria.chat.adapter.ViewHolder;
import com.dorlaria.chat.bean.MsgCallBackEvent;
import com.dorlaria.chat.bean.TimeZoneEven;
import com.dorlaria.chat.interfaces.IITBAddMsgListener;
import com.dorlaria.chat.interfaces.IMsgTypeCallBack;
import com.dorlaria.chat.keyboard.bean.ITBActivityInfo;
import com.dorlaria.chat.keyboard.util.EmojiUtil;
import com.dorlaria.chat.keyboard.weight.ITBLayout;
import com.dorlaria.chat.manager.ChatHisManager;
import com.dorlaria.chat.manager.ChatMsgUploadManager;
import com.dorlaria.chat.manager.ServiceNoManager;
import com.dorlaria.chat.manager.VPIMClient;
import com.dorlaria.chat.util.DbOperationUtils;
import com.dorlaria.contact.beans.SelectedModel;
import com.dorlaria.db.DBSyncHandler;
import com.dorlaria.file.FileUtils;
import com.dorlaria.file.UploadQueueMgr;
import com.dorlaria.utils.CollectionUtils;
import com.dorlaria.utils.LogUtils;
import com.dorlaria.utils.MsgNoticeUtil;
import com.dorlaria.utils.StringUtils;
import com.dorlaria.utils.TimeUtils;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the availability callback so that the server's answer for this app can switch the
 * sending gate on or off while the screen is open.
 */
public class ServiceNoChatActivity extends AbstractMultipleMenuActivity implements ServiceNoManager.CheckAppIsAvaiableListener {

    /**
     * Request code used when the options menu opens the info screen; onActivityResult checks it to
     * handle an unfollow or a cleared history.
     */
    public static final int REQUESTCODE_INFO = 103;
    /**
     * Result code returned to the caller, with the "appId" extra, when the info screen reports an
     * unfollow just before this screen finishes.
     */
    public static final int RESULTCODE_UNFOLLOW = 503;

    protected ServiceNoManager mServiceNoManager;

    /**
     * Read from the database in initMsgHisData. Its allowExecute sets the first value of
     * isServiceAvaiable, and its appId filters availability callbacks. A null value counts as
     * available.
     */
    MpAppHisV mpAppHisV = null;//服务号实体
    /**
     * Menu rows for chatActivityId, loaded again on each initServiceNoMenu call.
     */
    List<MpServiceMenus> mpServiceMenus = null;//服务菜单数据
    /**
     * Container for the first-level menu buttons, taken lazily from mITBMultipleMenuLayout. Its
     * measured height sets the size of the buttons, the dividers and the popup rows, so it must be
     * laid out before the menu is built.
     */
    protected LinearLayout menuLayout;
    /**
     * Taken from the saved state when the activity is recreated, otherwise from the "appHisId"
     * intent extra; it stays 0 when neither has it.
     */
    protected long appHisId = 0;
    /**
     * The last read stamp sent to the server by updateMessageAsRead. handlePushMsg and onDestroy
     * compare against it so that the same stamp is not sent twice.
     */
    protected long lastUnreadMsgId = 0;

    /**
     * Maximum length of a text message. It is 800 until onCreate replaces it with the
     * chat_send_count integer resource.
     */
    protected int chatSendCount = 800;
    /**
     * Gates text sending and the queueing of file uploads. It is true by default, and
     * initMsgHisData and onCheckAppAvaiable can change it.
     */
    protected boolean isServiceAvaiable = true;

    /**
     * Handles actions on message bubbles sent by the adapter. Each handler casts to MpSvrMsgHis
     * because this chat's list holds only that type.
     */
    private IMsgTypeCallBack msgTypeCallBack = new IMsgTypeCallBack() {
        @Override
        public void onAvatarLongClickListener(AbstractMsgHis bean) {

        }

        @Override
        public void onReSendClickListener(AbstractMsgHis bean) {
            // A resend marks the message PENDING with a fresh GMT send date. Here it only swaps
            // the message back into the list by clientId, so its bubble is redrawn.
            MpSvrMsgHis his = (MpSvrMsgHis) bean;
            his.sendState = "PENDING";
            his.sendDate = TimeUtils.getGMTDate(new Date());
            checkSendMsgState(his);
        }

        @Override
        public void onDeleteMsgHis(AbstractMsgHis his) {
            MpSvrMsgHis h = (MpSvrMsgHis) his;
            // Hands the row to DBSyncHandler with code 4 before the list is touched. The
            // conversation update that follows then reads the latest remaining message from the
            // database.
            DBSyncHandler.push(4, h);

            // Both the list and the adapter must exist, because the helpers below index into
            // msgHisList and notify the adapter.
            if (null != msgHisList && null != adapter) {
                updateConversionListAfterDeletehis(h);
                checkHisToDelete(h);
            }
        }

        @Override
        public void onRevokeMessageClickListener(AbstractMsgHis bean) {
            MpSvrMsgHis his = (MpSvrMsgHis) bean;
            // The request manager is fetched lazily. The same null check appears wherever it is
            // used, because any of these paths may run first.
            if (mMsgRequestManager == null) {
                mMsgRequestManager = VPIMClient.getInstance().getMsgRequestManager();
            }
            mMsgRequestManager.revokeMessage(his.msgId, userId, his.moduleType);
        }

        @Override
        public void onForwardMsgClickListener(AbstractMsgHis bean) {
            // Kept in a field so that onActivityResult can forward it once contacts are picked
            // under REQUESTCODE_FORWORD_MSG. If it is null, nothing is opened.
            forwardMsg = bean;
            if (forwardMsg != null)
                BaseApp.getInstance().getSelectContactManager().forwardMsg(ServiceNoChatActivity.this, REQUESTCODE_FORWORD_MSG);
        }

        @Override
        public void onSaveImageClickListener(AbstractMsgHis bean) {
            FileUtils.savePicAsync(ServiceNoChatActivity.this, getHisWebPath(bean));
        }

        @Override
        public void onCollectClickListener(AbstractMsgHis bean) {
            CollectionUtils.collectMsg(bean, ServiceNoChatActivity.this);
        }
    };

    /**
     * Callbacks from the input toolbar for text, local file messages and uploads, set on
     * mITBLayout in onCreate.
     */
    public IITBAddMsgListener iTBAddMsgListener = new IITBAddMsgListener() {
        @Override
        public AbstractMsgHis sendMsgListener(long contactId, long userId, String contactType, String msgType, long specialType, long sendType, String content, String summary) {//发送文本消息
            // When the service is not available, the text is refused with a toast and null is
            // returned, so no message object is created.
            if (!isServiceAvaiable) {
                Toast.makeText(ServiceNoChatActivity.this, getString(R.string.service_no_is_avaiable), Toast.LENGTH_SHORT).show();
                return null;
            }
            MpSvrMsgHis his = getDefaultMsgBean(null, contactId, userId, contactType, msgType, specialType, sendType, content, summary);
            sendMessage(his);
            return his;
        }

        @Override
        public void updateMsgListener(AbstractMsgHis his) {
            checkSendMsgState((MpSvrMsgHis) his);
        }

        @Override
        public AbstractMsgHis sendLocalMsgListener(String clientId, long contactId, long userId, String contactType, String msgType, long specialType, long sendType, String content, String summary) {
            // A local (file) message is shown and saved even when the service is unavailable; then
            // only a toast warns. The order is: add the bubble, register it with the upload
            // receive manager under clientId, mark the clientId pending, push it with code 8, then
            // update the conversation date.
            MpSvrMsgHis his = getDefaultMsgBean(clientId, contactId, userId, contactType, msgType, specialType, sendType, content, summary);
            addNewMsg(his);
            BaseApp.getInstance().getUploadFileReceiveManager().addFileMsgInfo(clientId, his, contactType);
            VPIMClient.getInstance().addPendingMsg(his.clientId);
            DBSyncHandler.push(8, his);
            VPIMClient.getInstance().updateConversionDate(his);

            if (!isServiceAvaiable) {
                Toast.makeText(ServiceNoChatActivity.this, getString(R.string.service_no_is_avaiable), Toast.LENGTH_SHORT).show();
            }
            return his;
        }

        @Override
        public AbstractMsgHis uploadFile(MpPhysicalFiles file) {
            // Returns null in every branch. When the service is available the file is queued for
            // upload; otherwise the upload is reported as failed for the file's clientId, with the
            // not-a-member message.
            if (isServiceAvaiable) {
                if (null != file) {
                    UploadQueueMgr.getIntance().addPendingFile(file);
                }
            } else {
                if (null != file) {
                    BaseApp.getInstance().getUploadFileReceiveManager().notifyFileError(file.clientId, getString(R.string.group_chat_isnot_member));
                }
            }
            return null;
        }
    };

    /**
     * Turns a finished voice recording into a VOICE message whose clientId matches the uploaded
     * file record, so the upload callback can find the bubble.
     */
    protected ITBLayout.OnRecordListener recordListener = new ITBLayout.OnRecordListener() {
        @Override
        public Map<String, Object> onRecordFinishWithoutEncode(String fileUrl, int times) {
            // Returns null, and shows nothing, if the path is empty or no file exists there.
            if (!TextUtils.isEmpty(fileUrl)) {
                File f = new File(fileUrl);
                if (null != f && f.exists()) {
                    MpPhysicalFiles file = uploadFile(fileUrl,null);
                    try {
                        JSONObject jo = new JSONObject();
                        jo.put("clientId", file.clientId);
                        jo.put("webPath", file.localPath);
                        jo.put("duration", times);
                        // The message takes the file's clientId, specialType 0 and sendType 3, and
                        // uses the voice display string from resources as its summary.
                        MpSvrMsgHis his = getDefaultMsgBean(file.clientId, chatActivityId, BaseApp.getUserId_2(), "PUBLICNO", "VOICE", 0, 3, jo.toString(), BaseApp.getInstance().getApplicationInstance().getResources().getString(R.string.input_display_voice));
                        addNewMsg(his);
                        BaseApp.getInstance().getUploadFileReceiveManager().addFileMsgInfo(file.clientId, his, "PUBLICNO");
                        VPIMClient.getInstance().addPendingMsg(his.clientId);
                        DBSyncHandler.push(8, his);
                        VPIMClient.getInstance().updateConversionDate(his);
                        // Availability is checked again when the upload manager returns the file
                        // record, not when recording ended. So a service that becomes unavailable
                        // in between gets a file error and a toast instead of a queued upload.
                        VPIMClient.getInstance().getChatMsgUploadManager().uploadRecodeFile(fileUrl,file.clientId, new ChatMsgUploadManager.IUploadRecodeFileListener() {
                            @Override
                            public void disposeMpPhysicalFiles(MpPhysicalFiles file) {
                                if (null != file) {
                                    if (isServiceAvaiable) {
                                        if (null != file) {
                                            UploadQueueMgr.getIntance().addPendingFile(file);
                                        }
                                    } else {
                                        if (null != file) {
                                            BaseApp.getInstance().getUploadFileReceiveManager().notifyFileError(file.clientId, getString(R.string.group_chat_isnot_member));
                                        }
                                        Toast.makeText(ServiceNoChatActivity.this, getString(R.string.service_no_is_avaiable), Toast.LENGTH_SHORT).show();
                                    }
                                    try {
                                        // Replaces webPath in the stored content with the returned
                                        // record's localPath, then redraws the bubble through
                                        // checkSendMsgState. If the content cannot be parsed, the
                                        // bubble keeps its old content.
                                        JSONObject joSummary = new JSONObject(his.messageContent);
                                        joSummary.put("webPath", file.localPath);
                                        his.messageContent = joSummary.toString();
                                        checkSendMsgState(his);
                                    } catch (Exception ex) {

                                    }
                                }
                            }
                        });

                        // Both map values are the same clientId: the "fileCilentId" key is read as
                        // it stands by the caller.
                        Map<String, Object> map = new HashMap<String, Object>();
                        map.put("fileCilentId", file.clientId);
                        map.put("msgId", his.clientId);
                        return map;
                    } catch (JSONException e) {
                        // JSON put fails before addNewMsg runs, so on this path no bubble or
                        // pending message is left behind.
                        e.printStackTrace();
                        return null;
                    }
                }
            }
            return null;
        }

        @Override
        public void onRecordEncodeFinish(String objectName, int seconds, Map<String, Object> result) {
        }

    };

    /**
     * Rebuilds the menu from the database whenever the service manager reports a menu change, for
     * example after the queryMenus call in initMsgHisData.
     */
    ServiceNoManager.ServiceMenuChangeListener serviceMenuChangeListener = new ServiceNoManager.ServiceMenuChangeListener() {
        @Override
        public void onServiceMenuChange() {
            initServiceNoMenu();
        }
    };

    /**
     * One-shot layout listener. It builds the menu only after menuLayout has a measured height,
     * which initMenuView uses for sizing, then removes itself so later layouts do not rebuild the
     * menu.
     */
    ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            initServiceNoMenu();
            if (null != menuLayout) {
                menuLayout.getViewTreeObserver().removeGlobalOnLayoutListener(mOnGlobalLayoutListener);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // appHisId is set before super.onCreate, so it is already in place for any code that runs
        // during that call.
        if (null != savedInstanceState) {
            appHisId = savedInstanceState.getLong("appHisId");
        } else {
            appHisId = getIntent().getLongExtra("appHisId", 0);
        }
        super.onCreate(savedInstanceState);
        // The toolbar receives this chat's id both as its activity id and as "appId" in its
        // config, tagged with module type PUBLICNO.
        ITBActivityInfo info = new ITBActivityInfo();
        info.setId(chatActivityId);
        Map<String, Object> config = new HashMap<String, Object>();
        config.put("appId", chatActivityId);
        info.setConfig(config);
        info.setModuleType("PUBLICNO");
        mITBLayout.setITBActivityInfo(info);
        mITBLayout.setITBAddMsgListener(iTBAddMsgListener);
        mITBLayout.setRecordListener(recordListener);
        // Fills the input with any saved draft; onDestroy writes it back.
        initDraft();

        chatSendCount = getResources().getInteger(R.integer.chat_send_count);

        // The registration is undone in onDestroy. The server check runs only if mpAppHisV was
        // already loaded by initMsgHisData.
        VPIMClient.getInstance().getServiceNoManager().registerAppIsAvaiableListener(this);
        if (null != mpAppHisV) {
            VPIMClient.getInstance().getServiceNoManager().checkAppIsAvaiableWithListener(userId, mpAppHisV.appHisId);
        }
    }

    /**
     * Order matters here. The adapter is created before ChatHisManager, because the load callbacks
     * add to msgHisList and notify the adapter. The menu listener is registered before queryMenus,
     * so the reply can rebuild the menu.
     */
    @Override
    public void initMsgHisData() {
        createCenterTitle(title == null ? "" : title);
        mServiceNoManager = VPIMClient.getInstance().getServiceNoManager();
        mServiceNoManager.registerServiceMenuChangeListener(serviceMenuChangeListener);
        initServiceNoMenuFirst();
        mServiceNoManager.queryMenus(chatActivityId, userId);

        mpAppHisV = DbOperationUtils.getMpAppHisV(chatActivityId);

        // Only an explicit allowExecute of "N", in any case, blocks sending. For example, a null
        // row, an empty value or "Y" each give true, and "n" gives false.
        isServiceAvaiable = (null == mpAppHisV || StringUtils.isNullOrEmpty(mpAppHisV.allowExecute) || !mpAppHisV.allowExecute.equalsIgnoreCase("N"));

        Map<String, Object> config = new HashMap<String, Object>();
        config.put("appId", chatActivityId);
        adapter = new ChatRecycerListAdapter(this, msgHisList, msgTypeCallBack, chatMsgReadedListener, config);
        recyclerView.setAdapter(adapter);

        dataManager = new ChatHisManager("PUBLICNO", chatActivityId, this);

        initFirstLoadHis();

        // The send button checks availability first, then the length limit, and only then builds
        // and sends a TEXT message.
        getSendBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isServiceAvaiable) {
                    Toast.makeText(ServiceNoChatActivity.this, getString(R.string.service_no_is_avaiable), Toast.LENGTH_SHORT).show();
                } else {
                    String text = getEditText().getText().toString();
                    // Text longer than chatSendCount is refused with a toast that shows the limit.
                    // For example, 801 characters against a limit of 800 is refused.
                    if (!StringUtils.isNullOrEmpty(text) && text.length() > chatSendCount) {
                        Toast.makeText(ServiceNoChatActivity.this, String.format(getString(R.string.toast_chat_send_text_length_litmit), chatSendCount), Toast.LENGTH_SHORT).show();
                    } else {
                        boolean isEmoji = BaseApp.getInstance().getEmojiManager().isEmoji(text);
                        // Emoji-only text gets special flag 2, other text 0. The raw text serves
                        // as both content and summary.
                        MpSvrMsgHis his = getDefaultMsgBean(null, chatActivityId, userId, "PUBLICNO", "TEXT", isEmoji ? 2 : 0, 3, text, text);
                        sendMessage(his);
                        // The input is cleared after sending, so onDestroy does not store the sent
                        // text as a draft.
                        getEditText().setText("");
                    }
                }
            }
        });

        // Sends read marks for whatever the data manager reports as unread once the first load has
        // been requested.
        updateMessageAsRead();
    }  
  
	@Override  
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // On unfollow, the appId is returned to the caller under RESULTCODE_UNFOLLOW and the chat
        // closes.
        if (REQUESTCODE_INFO == requestCode && resultCode == ServiceNoChatInfoActivity.RESULT_CODE_UNFOLLOW) {
            Intent intent = new Intent();
            intent.putExtra("appId", chatActivityId);
            setResult(RESULTCODE_UNFOLLOW, intent);
            finish();
		} else if (REQUESTCODE_INFO == requestCode && resultCode == RESULT_OK) {
            if (null != msgHisList && null != adapter) {
                msgHisList.clear();
                adapter.notifyDataSetChanged();
            }
            if (null != dataManager) {
                dataManager.clear();
            }
        } else if (REQUESTCODE_FORWORD_MSG == requestCode && resultCode == RESULT_OK && forwardMsg != null) {
            // Forwards the saved message to the contacts returned under the "contact" extra.
            List<SelectedModel> list = (List<SelectedModel>) data.getSerializableExtra("contact");
            if (mMsgRequestManager == null) {
                mMsgRequestManager = VPIMClient.getInstance().getMsgRequestManager();
            }
            mMsgRequestManager.forwardMsg(forwardMsg.msgId, userId, forwardMsg.moduleType, list);
        }
        // The superclass receives every result after the branches above.
        super.onActivityResult(requestCode, resultCode, data);
    }
  
    @Override  
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.  
        getMenuInflater().inflate(R.menu.menu_chat_single_info, menu);  
        return true;  
    }  
  
    @Override  
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;  
        switch (item.getItemId()) {  
            case R.id.menu_chat_single_info:
                // Opens the info screen with this chat's id under the "id" key, so its result
                // comes back with REQUESTCODE_INFO.
                toActivity(ServiceNoChatInfoActivity.class, REQUESTCODE_INFO, "id", chatActivityId);
                result=true;  
                break;  
            default:
                result=super.onOptionsItemSelected(item);  
                break;  
        }  
        return result;  
    }

    @Override
    protected void registerRequestHandler() {

    }

    @Override
    public boolean handlePushMsg(List msg) {
        return true;
    }

    /**
     * Searches from the newest end for the first message with the same clientId and replaces it
     * with the given object. It copies isShowDate across so the date header does not jump. A null
     * clientId or no match leaves the list unchanged.
     */
    private void checkSendMsgState(MpSvrMsgHis his) {
        if (null != his && null != his.clientId) {
            for (int i=msgHisList.size()-1;i>=0;i--){
                MpSvrMsgHis h=(MpSvrMsgHis)msgHisList.get(i);
                if(null!=h.clientId&&h.clientId.equals(his.clientId)){
                    his.isShowDate=h.isShowDate;
                    msgHisList.set(i,his);
                    adapter.notifyItemChanged(i);
                    break;
                }
            }
        }
    }

    /**
     * Accepts only messages between this service and the user, in either direction. It does not
     * insert them directly but asks the data manager to reload: loadNewHis when the list has
     * content, loadFirstNewHis when it is empty. It returns true for any non-empty batch, even one
     * with another module type.
     */
    @Override
    public boolean handlePushMsg(String moduleType, List msg) {
        boolean result;
        if (!TextUtils.isEmpty(moduleType) && null != msg && msg.size() != 0) {
            if (moduleType.equals("PUBLICNO")) {
                List<AbstractMsgHis> list=new ArrayList<AbstractMsgHis>();
                for (int i = 0; i < msg.size(); i++) {
                    MpSvrMsgHis newHis = (MpSvrMsgHis) msg.get(i);
                    if(null!=newHis){
                        // && binds tighter than ||. For example, fromId=chatActivityId with
                        // toId=userId is inbound, and fromId=userId with toId=chatActivityId is
                        // outbound; both pass.
                        if (newHis.fromId == chatActivityId && newHis.toId == userId || newHis.toId==chatActivityId && newHis.fromId==userId) {
                            if (isHandleMsgReaded) {
                                newHis.isRead = "Y";
                            }
                            // Withdrawals are applied in place by handleMessage and come back as
                            // null, so only other messages trigger a reload.
                            newHis = (MpSvrMsgHis) handleMessage(newHis);
                            if(null!=newHis){
                                list.add(newHis);
                            }
                        }
                    }
                }
                if(list.size()>0){
                    if(null!=msgHisList&&msgHisList.size()>0){
                        dataManager.loadNewHis();
                    }else{
                        dataManager.loadFirstNewHis();
                    }
                }
            }
            long msgId;
            // Sends a read mark only when the data manager's stamp differs from the last one sent,
            // which avoids repeating the same request.
            if (null != msgHisList && msgHisList.size() > 0 && (msgId = dataManager.getUnreadMsgStampForDestory()) != lastUnreadMsgId) {
                if (mMsgRequestManager == null) {
                    mMsgRequestManager = VPIMClient.getInstance().getMsgRequestManager();
                }
                mMsgRequestManager.setReadFlag(msgId, userId, "MOBILE", "PUBLICNO", chatActivityId);
            }
            result = true;
        } else {
            result = false;
        }
        return result;

    }

    @Override
    public void updateMessageAsRead() {
        // A stamp of 0 means nothing is unread, and then nothing is sent or written.
        lastUnreadMsgId = dataManager.getUnreadMsgStamp();
        if (lastUnreadMsgId != 0) {
            if (mMsgRequestManager == null) {
                mMsgRequestManager = VPIMClient.getInstance().getMsgRequestManager();
            }
            mMsgRequestManager.setReadFlag(lastUnreadMsgId, userId, "MOBILE", "PUBLICNO", chatActivityId);
            try {
                // Marks every stored message of this conversation as read in one bulk update. An
                // SQL failure is only printed, and the conversation list is refreshed anyway.
                UpdateBuilder builder = BaseApp.getDao(MpSvrMsgHis.class).updateBuilder();
                builder.updateColumnValue("IS_READ", "Y");
                Where<AbstractMsgHis, String> where = builder.where();
                where.or(where.and(where.eq("FROM_ID", chatActivityId), where.eq("TO_ID", BaseApp.getUserId_2())), where.and(where.eq("FROM_ID", BaseApp.getUserId_2()), where.eq("TO_ID", chatActivityId)));
                builder.update();
            } catch (SQLException e) {
                e.printStackTrace();
            }
            VPIMClient.getInstance().getConversationListManger().refreshConversationList();
        }
    }  
  
    /**
     * After a delete, the conversation entry is rebuilt from the latest message still stored. If
     * none is left, its display text and draft are blanked. If there is no conversation row at
     * all, it returns without refreshing the message list.
     */
    public void updateConversionListAfterDeletehis(AbstractMsgHis his){
        if(null!=his){
            MpSvrMsgHis h=DbOperationUtils.getLastestSvgNoHis(chatActivityId);
            if(null!=h){
                MpConversationHis bean=VPIMClient.getInstance().getMpConversationHis(h);
                DBSyncHandler.push(8, bean);
            }else{
                MpConversationHis bean = DbOperationUtils.getMpConversationHisByCId(VPIMClient.getInstance().getChatMouduleTypeManager().getContactType(his), chatActivityId);
                if(null==bean){
                    return;
                }
                bean.displayText = "";
                bean.draft="";
                DBSyncHandler.push(8, bean);
            }
            VPIMClient.getInstance().refreshMessageList();
        }
    }

    public void updateConversionListAfterCleanAllHis(){
        // Unlike the delete path, clearing all history blanks only the display text and keeps the
        // draft.
        MpConversationHis bean = DbOperationUtils.getMpConversationHisByCId("PUBLICNO", chatActivityId);
        if (bean != null) {
            bean.displayText = "";
            DBSyncHandler.push(8, bean);
            VPIMClient.getInstance().refreshMessageList();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MsgCallBackEvent event) {
        // Events without a result code are ignored. "S" and "E" both redraw the message's bubble
        // from the event's copy, and "E" also logs the error. Any other code is ignored.
        if (null == event || TextUtils.isEmpty(event.getCallBackResult())) {
            return;
        }
        if (event.getCallBackResult().equals("S")) {
            if(event.getMsgHis()!=null){
                MpSvrMsgHis msgHis=(MpSvrMsgHis)event.getMsgHis();
                checkSendMsgState(msgHis);
            }
        } else if (event.getCallBackResult().equals("E")) {
            if(null!=event.getMsgHis()){
                checkSendMsgState((MpSvrMsgHis) event.getMsgHis());
            }
            if (null != event.getErrMsg()) {
                LogUtils.e(event.getErrMsg());
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Saves the unsent input as the draft, with an avatar from the conversation row or, if
        // there is none, the app logo. Emoji-only text is flagged 2, as when sending.
        String text = getEditText().getText().toString();
        MpConversationHis bean = DbOperationUtils.getMpConversationHisByCId("PUBLICNO", chatActivityId);
        String avatar = null;
        if (null != bean) {
            avatar = bean.contactAvatar;
        } else if (mpAppHisV != null) {
            avatar = mpAppHisV.appLogo;
        }
        long specialFlag=0;
        if(BaseApp.getInstance().getEmojiManager().isEmoji(text)){
            specialFlag=2;
        }
        VPIMClient.getInstance().updateDraft("PUBLICNO", chatActivityId, title, avatar, "PUBLICNO", specialFlag, text);

        long msgId;
        // A final read mark is sent only if the stamp changed since updateMessageAsRead last ran.
        if (null != msgHisList && msgHisList.size() > 0 && (msgId = dataManager.getUnreadMsgStampForDestory()) != lastUnreadMsgId) {
            if (mMsgRequestManager == null) {
                mMsgRequestManager = VPIMClient.getInstance().getMsgRequestManager();
            }
            mMsgRequestManager.setReadFlag(msgId, userId, "MOBILE", "PUBLICNO", chatActivityId);
        }
        // Both listeners are removed before super.onDestroy, so the managers no longer call back
        // into this finished activity.
        if (null != mServiceNoManager) {
            mServiceNoManager.unregisterServiceMenuChangeListener(serviceMenuChangeListener);
        }
        VPIMClient.getInstance().getServiceNoManager().unregisterAppIsAvaiableListener(this);
        super.onDestroy();
    }

    private void initDraft() {
        String draft = VPIMClient.getInstance().getDraft("PUBLICNO", chatActivityId);
        EditText edit = getEditText();
        // A null draft gives an empty field. Otherwise emoji codes are converted using the field's
        // paint, and the cursor is placed at the end.
        edit.setText(draft == null ? "" : EmojiUtil.getEmojiText(draft, edit.getPaint()));
        edit.setSelection(edit.getText().toString().length());
    }

    protected MpSvrMsgHis getDefaultMsgBean(String clientId, long contactId, long userId, String contactType, String msgType, long specialFlag, long sendType, String messageContent, String messageSummary) {
        // Messages created here are marked read at once, so the user's own outgoing messages never
        // count as unread.
        MpSvrMsgHis his = (MpSvrMsgHis) VPIMClient.getInstance().getDefaultMsgBean(clientId, contactId, userId, contactType, msgType, specialFlag, sendType, messageContent, messageSummary, null);
        his.isRead = "Y";
        return his;
    }

    /**
     * Searches from the newest end for a message whose attribute1 equals fileClientId. It returns
     * that index, or -1 when the id is empty, the list is empty or nothing matches.
     */
    protected int getPositionInHisByAttribute1(String fileClientId) {
        int position = -1;
        if (!TextUtils.isEmpty(fileClientId) && null != msgHisList && msgHisList.size() > 0) {
            for (int i = msgHisList.size() - 1; i >= 0; i--) {
                MpSvrMsgHis h = (MpSvrMsgHis) msgHisList.get(i);
                if (!TextUtils.isEmpty(h.attribute1) && h.attribute1.equals(fileClientId)) {
                    position = i;
                    break;
                }
            }
        }
        return position;
    }

    @Override
    public void onUploadProgressListener(String flag, AbstractMsgHis his, int progess) {

    }

    @Override
    public void onUploadMsgSuccessListener(String fileClientId, AbstractMsgHis his) {

    }

    @Override
    public void onUploadMsgFailListener(String fileClientId, String error, AbstractMsgHis his) {
        // On upload failure, the bubble is redrawn from the updated message object found by
        // clientId.
        checkSendMsgState((MpSvrMsgHis) his);
    }

    protected MpPhysicalFiles uploadFile(String fileUri, String fileType) {
        // Upload records from here are always tagged "CHAT" and "VOICE"; fileType is passed
        // through unchanged.
        return VPIMClient.getInstance().getDefaultUploadFile(fileUri, "CHAT", "VOICE", fileType, userId);
    }

    /**
     * Removes the first message with the same clientId, searching from the newest end. If that
     * message carried the date header and has a successor, the header moves on. For example, in
     * [A(date Y), B(date N)], deleting A leaves B with date Y.
     */
    protected void checkHisToDelete(MpSvrMsgHis his) {
        if (null != his && null != his.clientId) {
            for(int i=msgHisList.size()-1;i>=0;i--){
                MpSvrMsgHis mpSvrMsgHis = (MpSvrMsgHis)msgHisList.get(i);
                if(null!=mpSvrMsgHis.clientId&&mpSvrMsgHis.clientId.equals(his.clientId)){
                    int next=i+1;
                    if (next < msgHisList.size()&&!StringUtils.isNullOrEmpty(his.isShowDate)&& his.isShowDate.equalsIgnoreCase("Y"))
                    {
                        MpSvrMsgHis nextHis = (MpSvrMsgHis)msgHisList.get(next);
                        nextHis.isShowDate = "Y";
                    }
                    msgHisList.remove(i);
                    // After the removal, the item now at that index is notified as changed, so the
                    // successor redraws with its new date header.
                    adapter.notifyItemRemoved(i);
                    adapter.notifyItemChanged(i);
                    break;
                }
            }
        }
    }

    /**
     * 处理消息
     */
    protected AbstractMsgHis handleMessage(AbstractMsgHis his) {
        // A WITHDRAWAL replaces the bubble with the same clientId, compared ignoring case, keeps
        // its date header and drops it from the unread tracking. Both matched and unmatched
        // withdrawals return null; every other type is returned unchanged.
        MpSvrMsgHis h;
        if (null == his) {
            return null;
        } else {
            if (his.msgType.equals("WITHDRAWAL")) {
                for (int i = msgHisList.size() - 1; i >= 0; i--) {
                    h = (MpSvrMsgHis) msgHisList.get(i);
                    if (null != h && his.clientId.equalsIgnoreCase(h.clientId) && null != msgHisList && null != adapter) {
                        his.isShowDate = h.isShowDate;
                        msgHisList.set(i, his);
                        adapter.notifyItemChanged(i);
                        removeNewMsgUnreadHis(h.clientId);
                        return null;
                    }
                }
                return null;
            } else {
                return his;
            }
        }
    }

    /***
     * 初始化服务号菜单
     */
    protected void initServiceNoMenu() {
        // Switches the layout between menu mode and plain input depending on whether any menu rows
        // are stored for this app.
        mpServiceMenus = DbOperationUtils.getServiceMenusByAppId(chatActivityId);
        if(null!=mpServiceMenus&&mpServiceMenus.size()!=0){
            mITBMultipleMenuLayout.checkHasMenu(true);
            initMenuData(mpServiceMenus);
        }else{
            mITBMultipleMenuLayout.checkHasMenu(false);
        }
    }

    /***
     * 等菜单布局完成后再初始化服务号菜单
     */
    protected void initServiceNoMenuFirst() {
        // Defers the first menu build until menuLayout is laid out. If no menu layout is
        // available, no build is scheduled here.
        if (null == menuLayout) {
            menuLayout = mITBMultipleMenuLayout.getMenuLayout();
        }
        if (null != menuLayout) {
            menuLayout.getViewTreeObserver().addOnGlobalLayoutListener(mOnGlobalLayoutListener);
        }
    }

    /**
     * 将服务号菜单list数据按父菜单id分组
     * @param menu
     */
    protected void initMenuData(List<MpServiceMenus> menu) {
        // Sorts the given list in place by seqNo, then groups it by parentId, with top-level
        // entries under key 0. For example, rows {id1 parent 0 seq 2, id2 parent 0 seq 1, id3
        // parent 1 seq 1} give 0:[id2, id1] and 1:[id3]. Empty input gives an empty array, which
        // hides the menu.
        LongSparseArray<List<MpServiceMenus>> array = new LongSparseArray<List<MpServiceMenus>>();
        if (null != menu && menu.size() > 0) {
            Comparator comp = new SortComparator();
            Collections.sort(menu, comp);
            for (MpServiceMenus mpServiceMenus : menu) {
                long parentId = mpServiceMenus.parentId;
                if (null == array.get(parentId)) {
                    List list = new ArrayList<MpServiceMenus>();
                    list.add(mpServiceMenus);
                    array.put(parentId, list);
                } else {
                    List list = array.get(parentId);
                    list.add(mpServiceMenus);
                    array.put(parentId, list);
                }
            }
        }
        initMenuView(array);
    }

    /**
     * 初始化菜单试图
     *
     * @param array 按父菜单id分组的菜单
     */
    protected void initMenuView(final LongSparseArray<List<MpServiceMenus>> array) {
        if (array == null || array.size() == 0) {
            mITBMultipleMenuLayout.checkHasMenu(false);
            return;
        } else {
            // Old buttons are removed before rebuilding, so repeated calls from menu changes do
            // not stack copies.
            if (menuLayout == null) {
                menuLayout = mITBMultipleMenuLayout.getMenuLayout();
            } else {
                menuLayout.removeAllViews();
            }

            // The first-level buttons come from group 0. Each button is added with weight 1, so
            // they share the bar equally, at the bar's current height.
            final List<MpServiceMenus> firstMenu = array.get(0L);
            for (int i = 0; i < firstMenu.size(); i++) {
                final MpServiceMenus menu = firstMenu.get(i);
                RelativeLayout reallayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.item_service_menu_first, menuLayout, false);
                LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, menuLayout.getHeight());
                ll.weight = 1;
                menuLayout.addView(reallayout, ll);
                TextView tv = (TextView) reallayout.findViewById(R.id.text_service_menu_text);
                tv.setText(firstMenu.get(i).menuName);
                // The arrow is shown, and clickable, only for menus that have child rows grouped
                // under their menuId.
                if (array.get(menu.menuId) == null) {
                    reallayout.findViewById(R.id.img_service_menu_arrow).setVisibility(View.GONE);
                } else {
                    reallayout.findViewById(R.id.img_service_menu_arrow).setVisibility(View.VISIBLE);
                    reallayout.findViewById(R.id.img_service_menu_arrow).setOnClickListener(new OnMenuClickListener(array, menu));
                }
                // A 1-pixel divider goes after every button except the last; for 3 buttons that is
                // 2 dividers.
                if (i != firstMenu.size() - 1) {
                    View dividerLine = new View(this);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(1, menuLayout.getHeight());
                    dividerLine.setBackgroundColor(this.getResources().getColor(R.color.inputtoolbar_top_devider));
                    dividerLine.setLayoutParams(lp);
                    menuLayout.addView(dividerLine);
                }

                // Both the container and its text get the listener, so a tap anywhere on the
                // button opens children or runs the action.
                reallayout.setOnClickListener(new OnMenuClickListener(array, menu));
                tv.setOnClickListener(new OnMenuClickListener(array, menu));
            }
        }

    }

    /**
     * Holds the grouped menus and one menu. A click opens a child popup when that menu has
     * children, otherwise it runs the menu's action.
     */
    class OnMenuClickListener implements View.OnClickListener {
        MpServiceMenus menu = null;
        LongSparseArray<List<MpServiceMenus>> array;

        public OnMenuClickListener(LongSparseArray<List<MpServiceMenus>> array, MpServiceMenus menu) {
            this.array = array;
            this.menu = menu;
        }

        @Override
        public void onClick(View v) {
            if (array.get(menu.menuId) != null) {
                showSecondMenu(v, array.get(menu.menuId));
            } else {
                intoAction(menu);
            }
        }
    }

    protected void showSecondMenu(View v, final List<MpServiceMenus> list) {
        if (list == null || list.size() == 0 || v == null) {
            return;
        }

        // The popup is one third of the menu bar wide, and each row is as tall as the bar.
        final int popWidth = (menuLayout.getWidth() / 3);
        LinearLayout realayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_serviceno_menu_second, null);
        ListView lv = (ListView) realayout.findViewById(R.id.lv_serviceno_menu_item);
        lv.getLayoutParams().width = popWidth;
        lv.setAdapter(new CommonAdapter<MpServiceMenus>(this, R.layout.item_service_menu_second, list) {
            @Override
            public void convert(ViewHolder holder, MpServiceMenus t, int position) {
                ViewGroup.LayoutParams lp = holder.getView(R.id.text_serviceno_menu_second).getLayoutParams();
                lp.height = menuLayout.getHeight();
                holder.setText(R.id.text_serviceno_menu_second, t.menuName);
            }
        });

        // Being focusable with a transparent background and outside touch enabled lets a tap
        // outside the popup close it.
        final PopupWindow mPopupWindow = new PopupWindow(realayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.getContentView().setFocusableInTouchMode(true);
        mPopupWindow.getContentView().setFocusable(true);
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        // Centers the popup horizontally over the tapped view. For example, a view at x 300 with
        // width 200 and popWidth 360 gives 300 + 100 - 180 = 220.
        int x = location[0] + (v.getWidth() / 2) - (popWidth / 2);
        // Places the popup above the view: one bar height and 1 pixel per row, plus 80. For
        // example, y 1800 with 3 rows of height 120 gives 1800 - 360 - 3 - 80 = 1357.
        int y = location[1] - (list.size() * menuLayout.getHeight()) - (list.size() * 1) - 80;
        mPopupWindow.showAtLocation(menuLayout, Gravity.NO_GRAVITY, x, y);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The chosen child's action runs first, then the popup closes.
                MpServiceMenus menus = list.get(position);
                intoAction(menus);
                if (mPopupWindow != null && mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                }
            }
        });
    }

    protected void intoAction(MpServiceMenus menus) {
        // Action types are compared ignoring case. MESSAGE asks the service manager to respond for
        // the menuId, and WEB opens actionUrl in the H5 activity only when a URL is present. Any
        // other type does nothing.
        if (null != menus && !StringUtils.isNullOrEmpty(menus.actionType)) {
            if ("MESSAGE".equalsIgnoreCase(menus.actionType)) {
                if (null != mServiceNoManager) {
                    mServiceNoManager.responseMenuAction(menus.menuId, userId);
                }
            }else if ("WEB".equalsIgnoreCase(menus.actionType) && !StringUtils.isNullOrEmpty(menus.actionUrl)) {
                AppLauncher.getInstance().openUrlWithH5Activity(this, menus.actionUrl, chatActivityId);
            }
        }

    }

    protected void initFirstLoadHis() {
        // With an appointed clientId, history is loaded around that message. Otherwise the first
        // page is loaded and the list is created if it is still missing.
        if (!StringUtils.isNullOrEmpty(appointedClientId)) {
            dataManager.loadAppointedClientId(appointedClientId);
        } else {
            dataManager.loadFirstMsgHis();
            if (null == msgHisList) {
                msgHisList = new ArrayList<AbstractMsgHis>();
            }
        }
    }

    @Override
    public void onLoadHisMsgFinish(List<AbstractMsgHis> list) {
        if (null == msgHisList) {
            msgHisList = new ArrayList<AbstractMsgHis>();
        }
        // Older messages are added. When the manager has no more history, pull-to-refresh is
        // turned off. Only the first load scrolls to the newest message.
        addMoreHisMsg(list);
        if (!dataManager.isHasMoreHis()) {
            swipeRefreshLayout.setEnabled(false);
            setHasMoreHis(false);
        }
        if(isFirstLoad){
            recyclerView.getLayoutManager().scrollToPosition(msgHisList.size()-1);
            isFirstLoad=false;
        }
    }

    @Override
    public void onLoadNewMsgFinish(List<AbstractMsgHis> list) {
        if (null == msgHisList) {
            msgHisList = new ArrayList<AbstractMsgHis>();
        }
        if (null != list && list.size() > 0) {
            addNewMsg(list);
            boolean isNotice = false;
            for (int i = 0; i < list.size(); i++) {
                MpSvrMsgHis mpSvrMsgHis = (MpSvrMsgHis) list.get(i);
                // A notice plays if any message came from a non-USER sender, from an unknown
                // sender type, or from the user, and is not silenced ("Y"). For example, a service
                // message with isSilence null triggers it, while a message from another USER does
                // not.
                if ((mpSvrMsgHis.fromType == null || !mpSvrMsgHis.fromType.equalsIgnoreCase("USER") || mpSvrMsgHis.fromId == userId) && ((StringUtils.isNullOrEmpty(mpSvrMsgHis.isSilence) || !mpSvrMsgHis.isSilence.equalsIgnoreCase("Y")))) {
                    isNotice = true;
                    break;
                }
            }
            if (isNotice) {
                // The sound plays only while the screen is visible and notices are not banned for
                // this chat.
                if (isVisiable && VPIMClient.getInstance().getMsgBanNotice(chatActivityId, "PUBLICNO") == false) {
                    MsgNoticeUtil.getInstance().msgNotice();
                }
            }
        }
    }

    @Override
    public void onLoadAtMsgFinish(List<AbstractMsgHis> list) {
        if (null == msgHisList) {
            msgHisList = new ArrayList<AbstractMsgHis>();
        }
        if (null != list) {
            // The loaded block is put at the top, date headers are recomputed over the whole list,
            // and the adapter is told about exactly that many inserted rows.
            msgHisList.addAll(0, list);
            dataManager.showMoreHisDate(msgHisList);
            adapter.notifyItemRangeInserted(0, list.size());
        }
        if (!dataManager.isHasMoreHis()) {
            swipeRefreshLayout.setEnabled(false);
            setHasMoreHis(false);
        }
    }

    @Override
    public void onLoadUnreadwMsgFinish(List<AbstractMsgHis> list) {

    }

    @Override
    public void onLoadAppointedMsgFinish(List<AbstractMsgHis> list) {
        if (null == msgHisList) {
            msgHisList = new ArrayList<AbstractMsgHis>();
        }

        if (null != list) {
            // Like the block above, but it scrolls to the top and clears isFirstLoad, so a later
            // history load does not jump to the bottom.
            msgHisList.addAll(0, list);
            dataManager.showMoreHisDate(msgHisList);
            adapter.notifyItemRangeInserted(0, list.size());
            recyclerView.getLayoutManager().scrollToPosition(0);
            isFirstLoad = false;
        }
        if (!dataManager.isHasMoreHis()) {
            swipeRefreshLayout.setEnabled(false);
            setHasMoreHis(false);
        }
    }

    public class SortComparator implements Comparator {//按seqNo升序排序
        @Override
        public int compare(Object o1, Object o2) {
            final MpServiceMenus m1 = (MpServiceMenus) o1;
            final MpServiceMenus m2 = (MpServiceMenus) o2;
            // Orders by ascending seqNo using the difference cast to int; for example, seqNo 3
            // against 5 gives -2, so 3 comes first.
            return (int) (m1.seqNo - m2.seqNo);
        }
    }

    @Override
    public boolean onCheckAppAvaiable(long appId, boolean isAvaiable) {
        // Only the callback for this screen's appId changes the gate. The method returns false in
        // every case.
        if (null != mpAppHisV && mpAppHisV.appId == appId) {
            isServiceAvaiable = isAvaiable;
        }
        return false;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Read marks are sent again when the user returns to this screen.
        updateMessageAsRead();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTimeZoneEven(TimeZoneEven even) {
        if (null != adapter) {
            // Redraws every row, so message times are shown again after the time zone changes.
            adapter.notifyDataSetChanged();
        }
    }
}
