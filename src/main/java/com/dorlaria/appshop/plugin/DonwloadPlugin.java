/*
 * Cordova plugin that handles JavaScript requests to download a remote file, to open a local or
 * remote file, and to show a list of image URLs in a gallery. execute picks the handler by action
 * name and first stores the call's CallbackContext in a field, which downloadFile, openFile and
 * handleErrorUrl later reply through. downloadFile checks the URL, builds a file name from a
 * generated tag plus the URL's extension, and registers the task with both the hosting H5Activity
 * and DownloadMgr. It then answers JavaScript with the task id and the file name. For openFile, a
 * remote path is passed to DownloadActivity, while a local path must exist before it is opened.
 */
package com.dorlaria.appshop.plugin;

import android.content.Intent;
import android.net.Uri;

import com.google.gson.GsonBuilder;
import com.dorlaria.R;
import com.dorlaria.activity.DownloadActivity;
import com.dorlaria.app.BaseApp;
import com.dorlaria.appshop.H5Activity;
import com.dorlaria.appshop.WebGalleryActivity;
import com.dorlaria.appshop.WebImageBean;
import com.dorlaria.db.ClientIdGen;
import com.dorlaria.file.DownloadMgr;
import com.dorlaria.file.FilePathConstants;
import com.dorlaria.utils.StringUtils;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 概述：文件下载跟预览插件
 */
public class DonwloadPlugin extends CordovaPlugin {

    /**
     * Action for starting a download; it is compared case-sensitively in execute.
     */
    public static final String PLUGIN_ACTION_DOWNLOAD = "downFile";

    /**
     * Compared case-insensitively and handled exactly like downFile.
     */
    public static final String PLUGIN_ACTION_DOWNLOAD_OTHER = "openFileOther";

    /**
     * Compared case-insensitively; the file is opened through openFile(filePath, fileName).
     */
    public static final String PLUGIN_ACTION_OPEN_FILE = "openFile";

    // 查看图片
    public static final String PLUGIN_ACTION_BRWOSE_IMAGES = "showImg";

    /**
     * Replaced on every execute call, so results are sent to the most recent caller's context.
     */
    protected CallbackContext callbackContext = null;

    /**
     * Name of a JavaScript progress function, taken from the request's "callProgress" key; it is
     * reset to null at the start of every execute.
     */
    String callProgress;

    /**
     * Ids of the download tasks this plugin instance has started; the list is created on the first
     * execute and is only ever appended to.
     */
    List<Long> downloadSources;

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) {
        // Any action string, including one not listed above, yields true; only a JSONException
        // while reading args turns this to false.
        boolean flag = true;
        try {
            callProgress = null;
            if (downloadSources == null) {
                downloadSources = new ArrayList<>();
            }

            this.callbackContext = callbackContext;
            if (action.equals(PLUGIN_ACTION_DOWNLOAD) || action.equalsIgnoreCase(PLUGIN_ACTION_DOWNLOAD_OTHER)) {
                // Throws JSONException if args is empty or element 0 is not an object, which makes
                // execute return false.
                JSONObject json = args.getJSONObject(0);
                // Without a "filePath" key nothing is started and no result is sent.
                if (json != null && json.has("filePath")) {
                    String url = json.getString("filePath");
                    if (json.has("callProgress")) {
                        callProgress = json.getString("callProgress");
                    }
                    downloadFile(url, callProgress);
                }
            } else if (action.equals(PLUGIN_ACTION_BRWOSE_IMAGES)) {
                // Element 0 must be a JSON array of image URL strings.
                browseImages(args.getJSONArray(0));
            } else if (action.equalsIgnoreCase(PLUGIN_ACTION_OPEN_FILE)) {
                if (args.length() >= 1) {
                    JSONObject json = args.getJSONObject(0);
                    if (json != null) {
                        String filePath = "";
                        String fileName = "";
                        if (json.has("filePath")) {
                            filePath = json.getString("filePath").trim();
                        }
                        if (json.has("fileName")) {
                            fileName = json.getString("fileName").trim();
                        }
                        // Trimmed paths of two characters or fewer, such as "" or "a/", are
                        // ignored without any reply.
                        if (filePath.length() > 2) {
                            openFile(filePath, fileName);
                        }
                    }
                }
            }

        } catch (JSONException e) {
            flag = false;
        }
        return flag;
    }

    // 批量浏览图片
    private void browseImages(JSONArray param) throws JSONException {
        // Entries are trimmed and blank entries are skipped; if nothing remains, no activity is
        // started.
        if (param != null && param.length() > 0) {
            List<WebImageBean> imgs = new ArrayList<WebImageBean>();
            for (int i = 0; i < param.length(); i++) {
                String item = param.getString(i);
                if (item != null && item.trim().length() > 0) {
                    WebImageBean bean = new WebImageBean();
                    bean.url = item.trim();
                    imgs.add(bean);
                }
            }

            if (imgs.size() > 0) {
                Intent intent = new Intent();
                // The gallery receives the list as a JSON string in the "images" extra.
                intent.putExtra("images", new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create().toJson(imgs));
                intent.setClass(this.cordova.getActivity(), WebGalleryActivity.class);
                this.cordova.getActivity().startActivity(intent);
            }
        }
    }

    /**
     * 错误时处理
     */
    private void handleErrorUrl() {
        final String message = cordova.getActivity().getString(R.string.download_url_error);
        // Sends an ERROR result carrying the localized download_url_error text.
        PluginResult pluginResult = new PluginResult(PluginResult.Status.ERROR, message);
        callbackContext.sendPluginResult(pluginResult);
        callbackContext.error(message);
    }

    /**
     * 下载文件
     */
    protected void downloadFile(String url, String callProgress) throws JSONException {
        try {
            // The URL constructor throws on malformed input such as "abc", which the catch below
            // turns into an error reply.
            URL checkUrl = new URL(url);
            if (checkUrl == null) {
                handleErrorUrl();
                return;
            } else {
                String protocol = checkUrl.getProtocol();
                // Accepts any protocol containing "http", so both http and https pass, while "ftp"
                // or "file" are rejected.
                if (protocol.indexOf("http") < 0) {
                    handleErrorUrl();
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            handleErrorUrl();
            return;
        }

        // The extension is kept only if the last '.' comes after the last '/'; "/docs/report.pdf"
        // gives ".pdf", but "/v1.2/file" gives "" because '.' is at 3 and '/' is at 5.
        String path = Uri.parse(url).getPath();
        int idx = path == null ? -1 : path.lastIndexOf(".");
        String suffix = "";
        if (idx >= 0 && idx > path.lastIndexOf("/")) {
            suffix = "." + path.substring(idx + 1);
        }

        // The current time in milliseconds serves as the task id, both for H5Activity and
        // DownloadMgr and in the reply.
        long sourceId = System.currentTimeMillis();
        String tagId = ClientIdGen.genIdByUserAndPrefix(BaseApp.getUserId_2());

        // The cast requires the host activity to be an H5Activity; a ClassCastException here is
        // not caught by execute.
        H5Activity act = (H5Activity) cordova.getActivity();
        act.addDownloadTask(sourceId, callProgress);

        // Saves into FilePathConstants.HYBRIDROOTPATH_TMP under the generated name, with a
        // notification enabled.
        addDownloadTask(sourceId, url, tagId + suffix, true);

        // The reply has the form {"downloadTaskId": <id>, "filePath": "<tag>.pdf"}; filePath holds
        // the file name, not a full path.
        JSONObject json = new JSONObject();
        json.put("downloadTaskId", sourceId);
        json.put("filePath", tagId + suffix);

        downloadSources.add(sourceId);

        // Success is reported as soon as the task is queued, not when the download finishes.
        PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, json);
        callbackContext.sendPluginResult(pluginResult);
        callbackContext.success(json);
    }

    protected void openFile(String filePath) {
        String fileType;
        // The path counts as remote whenever "http" appears anywhere in it, not only as a prefix.
        if (filePath.indexOf("http") >= 0) { // 网络路径
            fileType = "network";
        } else {
            fileType = "local"; // 本地路径
        }

        if ("local".equalsIgnoreCase(fileType)) { // 本地打开
            File file = new File(filePath);
            if (!file.exists()) {
                final String message = cordova.getActivity().getString(R.string.file_not_exists);
                PluginResult pluginResult = new PluginResult(PluginResult.Status.ERROR, message);
                callbackContext.sendPluginResult(pluginResult);
                callbackContext.error(message);
                return;
            }
            DownloadActivity.openFile(cordova.getActivity(), filePath);
        } else { // 网络下载打开
            Intent intent = new Intent();
            intent.setClass(cordova.getActivity(), DownloadActivity.class);
            intent.putExtra("path", filePath);
            cordova.getActivity().startActivity(intent);
        }
    }

    protected void openFile(String filePath, String fileName) {
        String fileType;
        if (filePath.regionMatches(true, 0, "http://", 0, 7) || filePath.regionMatches(true, 0, "https://", 0, 8)) { // 网络路径
            fileType = "network";
        } else {
            fileType = "local"; // 本地路径
        }

        if ("local".equalsIgnoreCase(fileType)) { // 本地打开
            File file = new File(filePath);
            // A missing local file produces an ERROR result with the localized file_not_exists
            // text, and nothing is opened.
            if (!file.exists()) {
                final String message = cordova.getActivity().getString(R.string.file_not_exists);
                PluginResult pluginResult = new PluginResult(PluginResult.Status.ERROR, message);
                callbackContext.sendPluginResult(pluginResult);
                callbackContext.error(message);
                return;
            }
            DownloadActivity.openFile(cordova.getActivity(), filePath);
        } else { // 网络下载打开
            Intent intent = new Intent();
            intent.setClass(cordova.getActivity(), DownloadActivity.class);
            intent.putExtra("path", filePath);
            // The "file_name" extra is added only when a non-empty name was supplied.
            if (!StringUtils.isNullOrEmpty(fileName)) {
                intent.putExtra("file_name", fileName);
            }
            cordova.getActivity().startActivity(intent);
        }
    }

    protected void addDownloadTask(long sourceId, String url, String fileName, boolean showNotification) {
        // Tasks are tagged "H5APP" and carry the app name string.
        DownloadMgr.getInstance().addDownloadTask("H5APP", sourceId, null, url, FilePathConstants.HYBRIDROOTPATH_TMP,
                fileName, cordova.getActivity().getString(R.string.app_name), showNotification);
    }
}
