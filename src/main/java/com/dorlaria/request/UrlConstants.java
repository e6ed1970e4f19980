/*
 * Holds public, mutable static URL settings that start empty, plus FileBreakPoint set to "Y".
 */
package com.dorlaria.request;

public class UrlConstants {
	public static String MP_HOST = "";
	public static String APP_DOWNLOAD_URL = "";
	public static String MP_UPLOAD_URL = "";
    public static String FileBreakPoint = "Y";//Y 表示支持断点, 默认是Y
    public UrlConstants() {
    }
}
