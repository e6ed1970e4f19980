/*
 * Serves as a base screen for composing a work-circle post. As the user types, it counts the
 * characters left against an 800 limit and shows that count with its digits in red. A separate
 * activity picks the location, and the result comes back through onActivityResult under the same
 * request code 2001 that onClick uses to launch it. Subclasses get helpers to build a message
 * record, send it through one shared request manager, announce it locally on the event bus, and
 * register a local file for block upload. The current user is loaded after the views are bound and
 * is loaded again on state restore.
 */
package com.dorlaria.circle.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlaria.R;
import com.dorlaria.activity.BaseActivity;
import com.dorlaria.activity.LocationSelectActivity;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.MpCircleMsgHis;
import com.dorlaria.beans.gen.MpPhysicalFiles;
import com.dorlaria.beans.gen.MpUsers;
import com.dorlaria.chat.util.MsgRequestManager;
import com.dorlaria.circle.util.CircleHisUtils;
import com.dorlaria.contact.utils.CommUtil;
import com.dorlaria.db.ClientIdGen;
import com.dorlaria.db.DAOUtils;
import com.dorlaria.file.BlockReader;
import com.dorlaria.request.RequestCompleteEvent;
import com.dorlaria.widget.PublicDialog;

import java.io.File;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class WorkCirclePublishActivity extends BaseActivity implements View.OnClickListener {
    protected String CircleType = "";
    protected String text = "";
    protected SpannableString spanString;

    public final int TOTAL_NUM = 800;// 输入字数限制
    /**
     * Characters left, written in onTextChanged and read in afterTextChanged, so the label shows
     * the count for the latest edit; it stays 0 until the first change.
     */
    protected int text_num = 0;
    protected EditText edit_content;
    protected TextView text_publishphoto_letternum;
    protected long userId;
    protected double latitude = 0;// 纬度坐标
    protected double longitude = 0;// 经度坐标
    protected String locAddress = "";
    protected String locImage = "";
    protected String locName = "";
    protected TextView text_location;
    protected TextView text_whocansee;
    protected TextView text_notice;
    protected LinearLayout panel_location;
    protected LinearLayout panel_whocansee;
    protected LinearLayout panel_notice;
    /**
     * Static, so every instance of this screen and its subclasses shares one manager; sendMessage
     * creates it lazily on first use.
     */
    protected static MsgRequestManager msgRequestManager;
    protected MpUsers user = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_workcircle_publish);
        initView();
        user = BaseApp.getInstance().getCurrentUser();
        userId = user.userId;
    }

    /**
     * Reloads the user from the app instance instead of the bundle, and calls super only when a
     * bundle is present.
     */
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            user = BaseApp.getInstance().getCurrentUser();
            userId = user.userId;
            super.onRestoreInstanceState(savedInstanceState);
        }
    }

    protected void initView() {
        this.getIntent();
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

        edit_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text gives the full 800; otherwise the length is subtracted, e.g. 30
                // characters leaves 770. This value turns negative once the text passes 800
                // characters.
                if (edit_content.getText().toString().equals("")) {
                    text_num = TOTAL_NUM;
                } else {
                    text_num = TOTAL_NUM - edit_content.getText().toString().length();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                text = getString(R.string.input_num_word, text_num);
                spanString = new SpannableString(text);
                // Colors the span from index 4 up to two characters before the end. This relies on
                // the formatted string having the count at that offset, and it needs the string to
                // be at least six characters long, or setSpan throws.
                spanString.setSpan(new ForegroundColorSpan(Color.RED), 4, text.length() - 2,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                text_publishphoto_letternum.setText(spanString);
            }
        });

    }

    @Override
    protected void registerRequestHandler() {

    }

    public void onClick(View v) {
        int id = v.getId();
        // Only the location panel acts here; clicks on the who-can-see and notice panels reach
        // this method but do nothing in this class.
        if (id == R.id.panel_location) {
            Intent intent = new Intent(this, LocationSelectActivity.class);
            startActivityForResult(intent, 2001);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All three checks are needed, because other request codes or a cancelled picker must
        // leave the stored location unchanged. Missing string extras come back as null, so the
        // location fields can become null even after a successful pick.
        if (resultCode == RESULT_OK && requestCode == 2001 && data != null) {
            latitude = data.getDoubleExtra("latitude", 0);
            longitude = data.getDoubleExtra("longitude", 0);
            locAddress = data.getStringExtra("locAddress");
            locImage = data.getStringExtra("locImage");
            locName = data.getStringExtra("locName");
            text_location.setText(locName);
        }
    }

    protected MpCircleMsgHis getDefaultMsgBean(String messageContentClientId, long userId, String msgType,
                                               long specialFlag, long sendType, String messageContent,
                                               String displayText) {
        // Same as the utility call, but with the final argument always fixed at 0L.
        return CircleHisUtils.getDefaultMsgBean(messageContentClientId, userId, msgType, specialFlag, sendType, messageContent, displayText, 0L);
    }

    protected void sendMessage(MpCircleMsgHis his) {
        if (msgRequestManager == null) {
            msgRequestManager = new MsgRequestManager();
        }
        // The message's own clientId goes along as its identifier, so the caller must have set it
        // on the record.
        msgRequestManager.sendMessage(his, BaseApp.getUserId_2(), his.clientId);
    }

    /**
     * Makes no network call. It wraps the record in a map under "msg" and posts it with what =
     * -10001, so event-bus subscribers can tell this local echo apart from real request results.
     */
    protected void sendLocalMessage(MpCircleMsgHis his) {
        HashMap<String, Object> param = new HashMap<>();
        param.put("msg", his);
        RequestCompleteEvent event = new RequestCompleteEvent();
        event.response = param;
        event.what = -10001;
        EventBus.getDefault().post(event);
    }

    /**
     * Returns null when the path is empty or the file does not exist. Otherwise it builds a
     * pending upload record, status TO_ADD, with the block count and byte size read from disk, and
     * saves it through DAOUtils. The upload itself is not started here.
     */
    protected MpPhysicalFiles uploadFile(String fileUrl, String clientId, String sourceId) {
        MpPhysicalFiles uploadFile = null;
        String fileClientId;
        if (!TextUtils.isEmpty(fileUrl)) {
            File file = new File(fileUrl);
            if (file != null && file.exists()) {
                int blockCount = BlockReader.getBlockCount(file);
                long fileLen = file.length();
                // An empty clientId makes it generate a fresh id from the current user; any other
                // value is reused as given.
                if (TextUtils.isEmpty(clientId)) {
                    fileClientId = ClientIdGen.genIdByUserAndPrefix(BaseApp.getUserId_2());
                } else {
                    fileClientId = clientId;
                }
                uploadFile = new MpPhysicalFiles();
                uploadFile.setClientId(fileClientId);
                uploadFile.setWorkspaceId(2L);
                //设置是否自动上传，是否需要断点上传
                uploadFile.setAutoUpload("Y");
                uploadFile.setBreakPoint("Y");
                uploadFile.setFileName(file.getName());
                uploadFile.setSourceId(sourceId);
                uploadFile.setSourceCode("WORKCIRCLE");
                uploadFile.setBlockNo(blockCount);
                uploadFile.setLocalPath(file.getAbsolutePath());
                uploadFile.setUploadStatus("TO_ADD");
                uploadFile.setFileSize(fileLen);
                DAOUtils.saveEntity(uploadFile, 8);
            }
        }
        return uploadFile;
    }

    protected void closeCurrentPage() {
        // The soft keyboard is hidden first, while this window still exists.
        CommUtil.hideSoftInputFromWindow(this);
        super.closeCurrentPage();
    }

    protected void showBackDialog(){
        PublicDialog dialog = new PublicDialog(this);
        dialog.setContent(getString(R.string.sure_back));
        dialog.setRightButtonVisible(true);
        dialog.setLeftButtonVisible(true);
        dialog.setLeftButton(R.string.cancel);
        dialog.setRightButton(R.string.sure);
        // Only the confirm button finishes the screen, discarding whatever was typed.
        dialog.setRightButtonClick(new PublicDialog.OnClickListener() {
            @Override
            public void onClick(View v) {
                WorkCirclePublishActivity.this.finish();
            }
        });
        dialog.showDialog();
    }

}
