/*
 * Uploads a list of local files one at a time as multipart form posts to
 * UrlConstants.MP_UPLOAD_URL, then reports a JSON array of per-file results to JavaScript. run
 * adds up the file sizes, shows H5Activity's dialog when no JavaScript progress function is set,
 * and calls doUpload. doUpload removes the first path and posts it; onResponse or onError record
 * the outcome and call doUpload again, so the chain continues until the list is empty. At that
 * point the collected results are sent and free drops all references. The caller must fill
 * cordova, callbackContext, filePath and (when callProgress is set) webView before run, and
 * filePath is consumed along the way.
 */
package com.dorlaria.appshop.plugin;

import com.google.gson.Gson;
import com.dorlaria.LogToFileUtils;
import com.dorlaria.R;
import com.dorlaria.appshop.H5Activity;
import com.dorlaria.okhttp.OkHttpUtils;
import com.dorlaria.okhttp.builder.PostFormBuilder;
import com.dorlaria.okhttp.callback.StringCallback;
import com.dorlaria.request.UrlConstants;
import com.dorlaria.utils.StringUtils;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 上传文件并返回地址
 */
public class FileHandlerRunnable implements Runnable {
    /**
     * JavaScript function that receives progress; when empty, progress goes to H5Activity's dialog
     * instead.
     */
    public String callProgress;
    /**
     * Last percentage pushed; a new value is sent only when it has risen by at least one point.
     */
    protected int lastSyncProgress = 0;
    public CallbackContext callbackContext;
    public CordovaInterface cordova;
    public CordovaWebView webView;
    /**
     * Consumed from the front by doUpload, then cleared and nulled by free.
     */
    public List<String> filePath; // 待上传的文件;
    public Map<String, String> params; // 随文件上传的表单字段，可为null
    /**
     * File currently being posted; the callback fills in serverPath on success or exception on
     * failure.
     */
    protected UploadResult currentFile;
    /**
     * Created lazily by the callback; failed files are added too, with exception set.
     */
    public ArrayList<UploadResult> uploaded; // 已经上传了的文件;
    /**
     * Sum of the lengths of the files that existed when run started.
     */
    protected long uploadTotelSize = 0; // 上传的文件总大小
    protected long uploadCurrentSize = 0; // 上传的文件已经上传的大小
    /**
     * Bytes reported so far for the current file by the latest inProgress call; reset in onBefore.
     */
    protected long uploadCurrentFileSize = 0;

    /**
     * Returns the full stack trace text, or the fallback message if printing it fails.
     */
    public String getStackTraceInfo(Exception e) {
        String msg = "发生错误";
        StringWriter sw = null;
        PrintWriter pw = null;
        try {
            sw = new StringWriter();
            pw = new PrintWriter(sw);
            e.printStackTrace(pw);
            pw.flush();
            sw.flush();
            msg = sw.toString();
        } catch (Exception ex) {
        } finally {
            if (sw != null) {
                try {
                    sw.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            if (pw != null) {
                pw.close();
            }
        }
        return msg;
    }

    /**
     * One callback instance serves every file in the chain.
     */
    StringCallback callback = new StringCallback() {

        @Override
        public void onError(Call call, Exception e, int id) {
            // A failure does not stop the chain: the file is recorded with its message and the
            // next file is posted.
            currentFile.exception = e.getMessage();
            LogToFileUtils.write("callback.onError1:" + e.getMessage());
            LogToFileUtils.write("callback.onError2:" + e.getLocalizedMessage());
            LogToFileUtils.write("callback.onError3:" + getStackTraceInfo(e));
            if (uploaded == null) {
                uploaded = new ArrayList<UploadResult>();
            }

            // Credits the rest of the file to the overall count; for a 1000-byte file with 400
            // bytes already reported, 600 is added.
            uploadCurrentSize = uploadCurrentSize + new File(currentFile.filePath).length() - uploadCurrentFileSize;
            uploaded.add(currentFile);
            doUpload();
        }

        @Override
        public void onResponse(String response, int id) {
            try {
                // The server is expected to return a JSON array whose first object has "fileURL";
                // any other response throws and is recorded through onError.
                JSONArray array = new JSONArray(response);
                JSONObject json = array.getJSONObject(0);
                String serverPath = json.getString("fileURL");
                currentFile.serverPath = serverPath;
                if (uploaded == null) {
                    uploaded = new ArrayList<UploadResult>();
                }

                uploadCurrentSize = uploadCurrentSize + new File(currentFile.filePath).length() - uploadCurrentFileSize;
                uploaded.add(currentFile);
                doUpload();
            } catch (Exception e) {
                e.printStackTrace();
                onError(null, e, id);
            }

        }

        @Override
        public void inProgress(float progress, long total, int id, long uploadSize) {
            // uploadSize is the running total for the current file, so only the change is added;
            // going from 300 to 500 adds 200.
            uploadCurrentSize = uploadCurrentSize + uploadSize - uploadCurrentFileSize;
            uploadCurrentFileSize = uploadSize;
            // For example, 2500 of 10000 bytes gives 25; a total of 0 always gives 0.
            int pro = uploadTotelSize > 0 ? (int) (uploadCurrentSize * 100 / uploadTotelSize) : 0;
            if (pro - lastSyncProgress >= 1) {
                lastSyncProgress = pro;
                if (StringUtils.isNullOrEmpty(callProgress)) {
                    H5Activity act = (H5Activity) cordova.getActivity();
                    act.refreshDownloadProgress(lastSyncProgress);
                } else {
                    // Calls the page function with the percentage as a string, e.g.
                    // callProgress('25').
                    webView.loadUrl("javascript:" + callProgress + "('" + lastSyncProgress + "')");
                }
            }
            super.inProgress(progress, total, id, uploadSize);
        }

        @Override
        public void onBefore(Request request, int id) {
            // Resets the per-file counter for the request about to start, so that its byte changes
            // are measured from zero.
            uploadCurrentFileSize = 0;
            super.onBefore(request, id);
        }

        @Override
        public void onAfter(int id) {
            super.onAfter(id);
        }
    };

    @Override
    public void run() {
        // The counters are reset on each run; paths that do not exist add nothing to the total.
        uploadTotelSize = 0;
        uploadCurrentSize = 0;
        if (filePath != null && filePath.size() > 0) {
            for (String f : filePath) {
                File file = new File(f);
                if (file.exists()) {
                    uploadTotelSize = uploadTotelSize + file.length();
                }
            }
        }
        // The dialog is shown only without a JavaScript progress function, matching the dismiss at
        // the end of doUpload.
        if (StringUtils.isNullOrEmpty(callProgress)) {
            H5Activity act = (H5Activity) cordova.getActivity();
            act.showDownloadDlg();
        }
        doUpload();
    }

    /**
     * After this the object cannot be reused, because the file list, callback and context are
     * gone.
     */
    private void free() {
        cordova = null;
        callbackContext = null;
        callback = null;
        if (filePath != null) {
            filePath.clear();
        }
        filePath = null;
        if (uploaded != null) {
            uploaded.clear();
        }
        uploaded = null;
    }

    private void doUpload() {
        if (filePath != null && filePath.size() > 0) {
            // Removing the head means each callback's call to doUpload moves on to the next file.
            String localPath = filePath.remove(0);

            // 上传文件
            File file = new File(localPath);
            currentFile = new UploadResult();
            currentFile.filePath = localPath;
            currentFile.fileName = file.getName();
            currentFile.fileId = "F" + System.currentTimeMillis();

            // The file is sent in the form field "fileInfo", with params as extra form fields.
            PostFormBuilder builder = OkHttpUtils.post().addFile("fileInfo", file.getName(), file).url(
                    UrlConstants.MP_UPLOAD_URL);
            builder.params(params).headers(null).build().execute(callback);
        } else {
            // Reached when the list is exhausted, or when it was null or empty from the start.
            if (StringUtils.isNullOrEmpty(callProgress)) {
                H5Activity act = (H5Activity) cordova.getActivity();
                act.dissmisDownloadDlg();
            }
            try {
                Gson gson = new Gson();
                // Gson leaves out null fields; if no file was posted, uploaded is null, the JSON
                // text is "null", JSONArray throws, and an upload_fail ERROR is sent instead.
                JSONArray arr = new JSONArray(gson.toJson(uploaded));
                PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, arr);
                callbackContext.sendPluginResult(pluginResult);
                LogToFileUtils.write("doUpload.try:" + arr);
            } catch (Exception e) {
                e.printStackTrace();
                final PluginResult pluginResult = new PluginResult(PluginResult.Status.ERROR, cordova.getActivity().getString(
                        R.string.upload_fail));
                callbackContext.sendPluginResult(pluginResult);
                LogToFileUtils.write("doUpload.try.catch:" + pluginResult);
            }
            free();
        }
    }

    /**
     * One entry per file: local path, name, generated id, and either the server URL or the error
     * message.
     */
    protected class UploadResult {
        String filePath;
        String fileName;
        String fileId;
        String serverPath;
        String exception;
    }
}
