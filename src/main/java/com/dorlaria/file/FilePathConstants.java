/*
 * Builds the app's per-user storage directories and keeps each absolute path in a public static
 * field for other code to read. initRootPath first settles on a user code. It then joins the
 * external storage path from FileUtils.getSdPath, the package name, a category folder and the user
 * code, and calls checkDir after each assignment so the directory exists. The fields stay null
 * until initRootPath runs, so it must be called before any path is read, and called again to move
 * the paths to another user.
 */
package com.dorlaria.file;

import android.content.Context;
import android.text.TextUtils;

import com.dorlaria.beans.gen.MpUsers;
import com.dorlaria.db.DAOUtils;
import com.dorlaria.utils.SharedPreferencesUtils;
import com.dorlaria.utils.VAppConfigManager;

import java.io.File;

@SuppressWarnings("all")
public class FilePathConstants {
	public static String APP_ROOT_PATH;//应用的根目录
	public static String APP_AUDIO_ROOT_PATH;//音频文件
	public static String APP_VIDEO_ROOT_PATH;//视频文件
	public static String APP_IMAGE_ROOT_PATH;//图片文件
	public static String APP_IMAGE_CACHE_PATH;//图片缓存文件
	public static String APP_CRASH_ROOT_PATH;//日志文件
	public static String APP_AVATAR_ROOT_PATH;//用户头像文件
	public static String APP_FILE_APPSHOP_PATH;//附件文件
	public static String APP_FILE_CHAT_PATH;//聊天文件
	public static String APP_MAP_ROOT_PATH;//地图文件
	public static String APP_COLLECTION_ROOT_PATH;//文件收集夹目录
	public static String APP_SHARE_ROOT_PATH;//分享的文件收集夹目录
	
	public static String HYBRIDROOTPATH;
	public static String HYBRIDROOTPATH_ALLFILE;//存放hybrid文件
	public static String HYBRIDROOTPATH_TMP;//hybrid临时文件，根据用户来区分
	public static String PUGINROOTPATH;
	public static String APKROOTPATH;
	public static String WEBAPPS_ROOTPATH;

	public static String HYBRIDROOTPATH_INNER;
	public static String PUGINROOTPATH_INNER;
	public static String WEBAPPS_ROOTPATH_INNER;
	public static String APKROOTPATH_INNER;

	/**
	 * 初始化系统缓存目录。
	 */
	public static void initRootPath(Context context){
		// Passes a null user code, so the two-argument overload falls back to the last logged-in
		// user.
		initRootPath(context,null);
	}
	
	/**
	 * 初始化系统缓存目录，未指定用户时取最后登录的用户。
	 */
	public static void initRootPath(Context context,String userCode){
		// For a null or empty user code, "0" is used unless the LAST_USER_ID preference holds a
		// positive id whose MpUsers row is found; in that case the row's userCode replaces it.
		if(TextUtils.isEmpty(userCode)){
			userCode = "0";
			long lastUserId = SharedPreferencesUtils.getLong("LAST_USER_ID", 0);
			if(lastUserId > 0){
				MpUsers mu = DAOUtils.getEntity(MpUsers.class, lastUserId);
				if(mu != null){
					userCode = mu.userCode;
				}
			}
		}
		String pkgName = context.getPackageName();
		String sdPath = FileUtils.getSdPath();
		// Internal app storage folder with a slash appended. The _INNER paths are built under it
		// instead of sdPath, and so are the hybrid paths when isSaveInRoot is set.
		String innerFilePath = context.getApplicationContext().getFilesDir()+"/";
		//application根目录
    	APP_ROOT_PATH = sdPath+"/"+pkgName+"/";
    	checkDir(APP_ROOT_PATH);
    	//audio文件
    	APP_AUDIO_ROOT_PATH = sdPath+"/"+pkgName+"/audio/"+userCode+"/";
    	// Per-user folders follow one pattern. With user code u1 the audio path is sdPath + "/" +
    	// package + "/audio/u1/", and it ends in a slash so callers can append a file name.
    	checkDir(APP_AUDIO_ROOT_PATH);
    	//video文件
    	APP_VIDEO_ROOT_PATH = sdPath+"/"+pkgName+"/video/"+userCode+"/";
    	checkDir(APP_VIDEO_ROOT_PATH);
    	//image文件
    	APP_IMAGE_ROOT_PATH = sdPath+"/"+pkgName+"/image/"+userCode+"/";
    	checkDir(APP_IMAGE_ROOT_PATH);
        //image cache文件
    	APP_IMAGE_CACHE_PATH = sdPath+"/"+pkgName+"/.imagecache/"+userCode+"/";
    	checkDir(APP_IMAGE_CACHE_PATH);
    	//user头像
    	APP_AVATAR_ROOT_PATH = sdPath+"/"+pkgName+"/avatar/"+userCode+"/";
    	checkDir(APP_AVATAR_ROOT_PATH);
    	//crash日志文件
    	APP_CRASH_ROOT_PATH = sdPath+"/"+pkgName+"/crash/"+userCode+"/";
    	checkDir(APP_CRASH_ROOT_PATH);
    	//文件容器
    	APP_FILE_APPSHOP_PATH = sdPath+"/"+pkgName+"/files/"+userCode+"/";
    	checkDir(APP_FILE_APPSHOP_PATH);
    	PUGINROOTPATH = sdPath+"/"+pkgName+"/files/"+userCode+"/"+"pugin/";
    	checkDir(PUGINROOTPATH);
    	
    	// isSaveInRoot is read again for each hybrid path, so the three hybrid paths land together
    	// in internal storage or together on sdPath while the setting is unchanged.
    	if(VAppConfigManager.getInstance().isSaveInRoot()){
    		// Same directory as HYBRIDROOTPATH below, but without the trailing slash, so callers
    		// must add a separator before a file name.
    		HYBRIDROOTPATH_ALLFILE = innerFilePath+"/"+pkgName+"/files/"+"hybrid/"+userCode;
    	}else{
    		HYBRIDROOTPATH_ALLFILE = sdPath+"/"+pkgName+"/files/"+"hybrid/"+userCode;
    	}
    	checkDir(HYBRIDROOTPATH_ALLFILE);
    	
    	if(VAppConfigManager.getInstance().isSaveInRoot()){
    		HYBRIDROOTPATH = innerFilePath+"/"+pkgName+"/files/"+"hybrid/"+userCode+"/";
    	}else{
    		HYBRIDROOTPATH = sdPath+"/"+pkgName+"/files/"+"hybrid/"+userCode+"/";
    	}
    	checkDir(HYBRIDROOTPATH);
    	if(VAppConfigManager.getInstance().isSaveInRoot()){
    		HYBRIDROOTPATH_TMP = innerFilePath+"/"+pkgName+"/files/"+"hybrid/tmp/"+userCode+"/";
    	}else{
    		HYBRIDROOTPATH_TMP = sdPath+"/"+pkgName+"/files/"+"hybrid/tmp/"+userCode+"/";
    	}
    	checkDir(HYBRIDROOTPATH_TMP);
    	
    	WEBAPPS_ROOTPATH = sdPath+"/"+pkgName+"/"+"webApps/"+userCode+"/";
    	checkDir(WEBAPPS_ROOTPATH);
    	APKROOTPATH = sdPath+"/"+pkgName+"/"+"files/"+userCode+"/"+"apk/";
    	checkDir(APKROOTPATH);

    	// The _INNER paths mirror the plugin, webApps and apk paths under internal storage
    	// whatever isSaveInRoot returns.
    	PUGINROOTPATH_INNER = innerFilePath+"/"+pkgName+"/"+"files/"+userCode+"/"+"pugin/";
    	checkDir(PUGINROOTPATH_INNER);
    	HYBRIDROOTPATH_INNER = innerFilePath+"/"+pkgName+"/"+"files/"+userCode+"/"+"hybrid/";
    	checkDir(HYBRIDROOTPATH_INNER);
    	WEBAPPS_ROOTPATH_INNER = innerFilePath+"/"+pkgName+"/"+"webApps/"+userCode+"/";
    	checkDir(WEBAPPS_ROOTPATH_INNER);
    	APKROOTPATH_INNER = innerFilePath+"/"+pkgName+"/"+"files/"+userCode+"/"+"apk/";
    	checkDir(APKROOTPATH_INNER);

    	
    	//地图
    	APP_MAP_ROOT_PATH = sdPath+"/"+pkgName+"/map/"+userCode+"/";
    	checkDir(APP_MAP_ROOT_PATH);
    	
    	//收藏
		APP_COLLECTION_ROOT_PATH = sdPath+"/"+pkgName+"/collection/"+userCode+"/";
    	checkDir(APP_COLLECTION_ROOT_PATH);
    	
    	//分享
		APP_SHARE_ROOT_PATH = sdPath+"/"+pkgName+"/share/"+userCode+"/";
    	checkDir(APP_SHARE_ROOT_PATH);
    	
    	APP_FILE_CHAT_PATH = sdPath+"/"+pkgName+"/files/chat/"+userCode+"/";
    	checkDir(APP_FILE_CHAT_PATH);

	}
	
	/**
	 * Creates the directory and any missing parents with mkdirs, and leaves an existing directory
	 * as it is.
	 */
	private static void checkDir(String path){
		File dir = new File(path);
    	if(!dir.exists()){
    		dir.mkdirs();
    	}
	}
}
