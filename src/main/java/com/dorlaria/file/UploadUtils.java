/*
 * Runs one SQL update over MP_PHYSICAL_FILES so uploads left unfinished are queued again; errors
 * are printed and swallowed, so callers get no failure signal.
 */
package com.dorlaria.file;

import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.MpPhysicalFiles;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.UpdateBuilder;

public class UploadUtils {

    /**
     * 同步上传文件的状态：上次被中断（PENDING/PROGRESS）的自动上传记录改为 TO_UPLOAD，下次载入时重新上传
     */
    @SuppressWarnings("unchecked")
    public static void syncUploadFileStatus() {
        try {
            Dao<MpPhysicalFiles, ?> dao = BaseApp.getDao(MpPhysicalFiles.class);
            UpdateBuilder<MpPhysicalFiles, ?> ub = dao.updateBuilder();
            ub.updateColumnValue("UPLOAD_STATUS", new SelectArg("TO_UPLOAD"));
            // Only auto-upload rows in PENDING or PROGRESS change; COMPLETE, ERROR and TO_UPLOAD
            // rows keep their status.
            ub.where().eq("AUTO_UPLOAD", new SelectArg("Y"))
                    .and().in("UPLOAD_STATUS", new SelectArg("PENDING"), new SelectArg("PROGRESS"));
            ub.update();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
