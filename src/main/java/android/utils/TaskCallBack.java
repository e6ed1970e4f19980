package android.utils;

/**
 * UploadTask 结束后的回调，result 为服务器返回内容（失败时为 null）
 */
public interface TaskCallBack {
    void onFinished(String result);
}
