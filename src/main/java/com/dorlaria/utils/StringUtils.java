/*
 * Static string helpers: blank checks, regex checks for mobile numbers and letter-only strings,
 * and readable file sizes in binary units.
 */
package com.dorlaria.utils;

import java.text.DecimalFormat;
import java.util.regex.Pattern;

public class StringUtils {

    /**
     * Eleven digits, starting with 1 and then a digit from 3 to 9, e.g. 13812345678 matches and
     * 12812345678 does not.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern LETTER = Pattern.compile("^[A-Za-z]+$");

    public static boolean isNullOrEmpty(CharSequence str) {
        // Whitespace-only input counts as empty because of trim().
        return str == null || str.toString().trim().length() == 0;
    }

    /**
     * 是否手机号码
     */
    public static boolean isMobile(String str) {
        return str != null && MOBILE.matcher(str).matches();
    }

    /**
     * 是否全部为英文字母（用作索引字母）
     */
    public static boolean check(String str) {
        return str != null && LETTER.matcher(str).matches();
    }

    /**
     * 文件大小格式化，如 512B、1.5KB、2.31MB、1.02GB
     */
    public static String formatFileSize(long size) {
        DecimalFormat df = new DecimalFormat("#.##");
        // Example: 1536 falls in the KB branch, 1536/1024 = 1.5, giving 1.5KB; "#.##" drops
        // trailing zeros, so 2048 gives 2KB.
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024L * 1024) {
            return df.format(size / 1024d) + "KB";
        } else if (size < 1024L * 1024 * 1024) {
            return df.format(size / (1024d * 1024)) + "MB";
        }
        return df.format(size / (1024d * 1024 * 1024)) + "GB";
    }

    /**
     * 视频大小格式化，统一以 M 为单位，如 0.35M、12.6M
     */
    public static String formatVideoFileSize(long size) {
        // Always in megabytes, even below 1 MB: 524288 bytes gives 0.5M because "0.##" keeps the
        // leading zero.
        return new DecimalFormat("0.##").format(size / (1024d * 1024)) + "M";
    }
}
