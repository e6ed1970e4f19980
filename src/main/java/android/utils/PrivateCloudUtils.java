package android.utils;

import com.dorlaria.utils.SharedPreferencesUtils;

/**
 * 私有云模式（服务器使用自签证书）的开关，保存在 SharedPreferences 的 PRIVATE_CLOUD_MODE
 */
public class PrivateCloudUtils {
    public static final String KEY_PRIVATE_CLOUD_MODE = "PRIVATE_CLOUD_MODE";

    public static boolean isPrivateCloudMode() {
        return SharedPreferencesUtils.getBoolean(KEY_PRIVATE_CLOUD_MODE, false);
    }
}
