/*
 * Deletes hybrid app files from storage and copies the current user's database to external
 * storage. delAllFile empties a directory recursively and uses delFolder to remove each emptied
 * subdirectory. deleteAllFile and deleteZieAndFile build on delAllFile, while deleteZie removes
 * only an app's zip, named by appHisId, under the temp root. handleDb copies vp_<userId>.db from
 * the app's database directory into a vplus folder under the external files directory.
 */
package com.dorlaria.utils;

import android.content.Context;

import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.MpAppHisV;
import com.dorlaria.file.FilePathConstants;
import com.dorlaria.file.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class FileHandleUtil {

	 /**
     * 删除file文件夹内容
     */
    public static void deleteAllFile() {
    	String savePath = FilePathConstants.HYBRIDROOTPATH_ALLFILE;
    	delAllFile(savePath);
    }
    
    /**
     * 根据mp_app 删除对应Zie文件
     * @param mpAppBean
     */
	public static void deleteZie(MpAppHisV mpAppBean){
		
        String savePath = FilePathConstants.HYBRIDROOTPATH_TMP + mpAppBean.appHisId+ ".zip"; // 保存路径
        File file = new File(savePath);
        if(file.exists()){
        	file.delete();
        }
    }
	
	
	 /**
     * 根据mp_app 删除对应Zie和解压后的文件
     * @param mpAppBean
     */
	public static void deleteZieAndFile(MpAppHisV mpAppBean){
        String savePath = FilePathConstants.HYBRIDROOTPATH_TMP + mpAppBean.appHisId+ ".zip"; // 保存路径
        String saveFilePath = FilePathConstants.HYBRIDROOTPATH + mpAppBean.appHisId; // 解压保存路径
        File file = new File(savePath);
        delAllFile(saveFilePath);
        if(file.exists()){
        	file.delete();
        }
    }
    
    /**
     * Returns true only if at least one subdirectory was found; a missing path or a plain file
     * returns false and deletes nothing. The directory at path is kept and only its contents are
     * removed.
     */
    public static boolean delAllFile(String path) {
    	boolean flag = false;
    	File file = new File(path);
    	if (!file.exists()) {
    		return flag;
    	}
    	if (!file.isDirectory()) {
    	return flag;
    	}
    	String[] tempList = file.list();
    	File temp = null;
    	for (int i = 0; i < tempList.length; i++) {
    		// The separator is added only when path lacks one, so both "a/" and "a" with entry "x"
    		// give "a/x".
    		if (path.endsWith(File.separator)) {
    			temp = new File(path + tempList[i]);
    		} else {
    			temp = new File(path + File.separator + tempList[i]);
    		}
    		if (temp.isFile()) {
    			temp.delete();
    		}
    		if (temp.isDirectory()) {
    			// The subdirectory is emptied here, and delFolder empties it once more before
    			// removing it. File.delete removes only empty directories, so the contents must go
    			// first.
    			delAllFile(path+"/"+ tempList[i]);//先删除文件夹里面的文件
    			delFolder(path+"/"+ tempList[i]);//再删除空文件夹
    			flag = true;
    		}
    	}
    	return flag;
    	}

    /**
     * Empties folderPath and then deletes the folder itself. A false result from File.delete is
     * not reported; only exceptions are printed.
     */
    public static void delFolder(String folderPath) {
    	try {
    		delAllFile(folderPath); //删除完里面所有内容
    			String filePath = folderPath;
    			filePath = filePath.toString();
    			File myFilePath = new File(filePath);
    			myFilePath.delete(); //删除空文件夹
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
    	}
    
    @SuppressWarnings("resource")
	public static void handleDb(Context context){
    	// The database file name contains the signed-in user's id, so the copy is of the current
    	// user's database.
    	String dbName = "vp_" + BaseApp.getUserId_2() + ".db";
    	File file = context.getDatabasePath(dbName);
    	File extDir = context.getExternalFilesDir(null);
    	// getExternalFilesDir returns null when shared storage is unavailable, and nothing is
    	// copied in that case.
    	if (extDir == null) {
    		return;
    	}
    	String fileB = extDir.getAbsolutePath();
    	String dirPath = fileB + "/vplus";
		File pathDir = new File(dirPath);
		if(!pathDir.exists()){
			pathDir.mkdirs();
		}
		FileOutputStream outStream = null;
		FileInputStream inputStream = null;
		try{
    		File file2 = new File(dirPath+"/"+dbName);
            file2.deleteOnExit();
            // createNewFile does nothing if the copy already exists. Opening the FileOutputStream
            // below truncates the file, so an older copy is overwritten.
            file2.createNewFile();
            //获得目标db文件的输出流
            outStream=new FileOutputStream(file2);
            //获得db资源的输入流
            inputStream = new FileInputStream(file);
            // The copy runs in 128-byte chunks until read returns -1 at the end of the file.
            byte[] buffer=new byte[128];
            int count = 0;
            //开始复制db文件
            while((count = (inputStream.read(buffer,0,buffer.length))) >0){  
                outStream.write(buffer,0,count);  
            }
            outStream.flush();
    	}catch(Exception e){
    		e.printStackTrace();
    	}finally{
    		// Both streams are closed in finally whether or not the copy succeeded; either may
    		// still be null if opening failed.
    		FileUtils.close(outStream);
    		FileUtils.close(inputStream);
    	}
    }

}
