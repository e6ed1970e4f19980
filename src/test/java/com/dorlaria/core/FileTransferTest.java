/*
 * Checks file transfer for zhangsan. A small UTF-8 text file in the cache directory is sent
 * through FileUploadUtil until its MpPhysicalFiles record reports COMPLETE, and then selection
 * mode on the upload history screen is toggled. DownloadActivity then fetches the stored web path
 * back, the bytes are compared and one FINISH download task is expected. A second test builds a
 * file one byte over 5 MiB and requires a size-limit dialog before any record exists. stored finds
 * records by name alone, so each name carries the current time.
 */
package com.dorlaria.core;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorlaria.R;
import com.dorlaria.activity.DownloadActivity;
import com.dorlaria.activity.UploadHistoryActivity;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.MpDownloadTasks;
import com.dorlaria.beans.gen.MpPhysicalFiles;
import com.dorlaria.file.FilePathConstants;
import com.dorlaria.sie.activity.MainActivity;
import com.dorlaria.utils.FileUploadUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class FileTransferTest extends CoreTestBase {

    @Test
    public void aFileGoesUpThroughTheQueueAndComesBackDown() throws Exception {
        MainActivity main = loginAs("zhangsan", "123456");
        byte[] content = "季度报告：营收增长 12%".getBytes(StandardCharsets.UTF_8);
        // The timestamp keeps the name distinct from earlier runs' records, since stored matches
        // on name only.
        String name = "report-" + System.currentTimeMillis() + ".txt";
        File local = new File(main.getCacheDir(), name);
        Files.write(local.toPath(), content);

        FileUploadUtil.toSendFile(local.getPath(), main);
        waitFor("upload complete", () -> stored(name) != null && "COMPLETE".equals(stored(name).uploadStatus));
        MpPhysicalFiles up = stored(name);
        assertEquals("Y", up.isComplete);

        // the upload list: a long press selects the file with the select-all shown, cancel ends the selection
        UploadHistoryActivity history = Robolectric.buildActivity(UploadHistoryActivity.class).setup().get();
        ListView uploads = history.findViewById(R.id.list_upload_task);
        // The long-press listener is called directly with a null view for position 0, the first
        // upload.
        uploads.getOnItemLongClickListener().onItemLongClick(uploads, null, 0, 0);
        assertEquals(View.VISIBLE, history.findViewById(R.id.btn_select_all).getVisibility());
        history.findViewById(R.id.btn_cancel_select).performClick();
        assertEquals(View.GONE, history.findViewById(R.id.lyt_task_handle_toolbar).getVisibility());

        DownloadActivity down = Robolectric.buildActivity(DownloadActivity.class, new Intent(main, DownloadActivity.class)
                .putExtra("path", up.webPath).putExtra("file_name", up.fileName)).setup().get();
        waitFor("download finished", () -> "100%".equals(((TextView) down.findViewById(R.id.txt_progress)).getText().toString()));
        // The downloaded copy must sit under APP_FILE_APPSHOP_PATH with the same name and
        // identical bytes.
        assertArrayEquals(content, Files.readAllBytes(new File(FilePathConstants.APP_FILE_APPSHOP_PATH, name).toPath()));
        waitFor("download task saved", () -> {
            // Exactly one task may exist for the web path, and it must be FINISH.
            List<MpDownloadTasks> tasks = BaseApp.getDao(MpDownloadTasks.class).queryForEq("SERVER_URL", up.webPath);
            return tasks.size() == 1 && "FINISH".equals(tasks.get(0).taskStatus);
        });
    }

    @Test
    public void aFileOverFiveMegabytesIsSentOnlyAfterConfirmation() throws Exception {
        MainActivity main = loginAs("zhangsan", "123456");
        String name = "meeting-" + System.currentTimeMillis() + ".mp4";
        File big = new File(main.getCacheDir(), name);
        try (RandomAccessFile f = new RandomAccessFile(big, "rw")) {
            // 5 * 1024 * 1024 + 1 = 5242881 bytes, one past 5 MiB; setLength sizes the file
            // without writing any bytes.
            f.setLength(5 * 1024 * 1024 + 1);
        }
        FileUploadUtil.toSendFile(big.getPath(), main);
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The expected message is the size-limit string formatted with 5. No record exists yet, so
        // nothing is stored before confirmation.
        assertEquals(String.format(main.getString(R.string.dialog_itb_file_limit_size), 5),
                ((TextView) confirm.findViewById(R.id.public_dialog_content)).getText().toString());
        assertNull(stored(name));

        confirm.findViewById(R.id.public_dialog_left_bt).performClick();
        waitFor("uploaded after confirmation", () -> stored(name) != null && "COMPLETE".equals(stored(name).uploadStatus));
    }

    /** The upload record of the file of that name, or null. */
    private static MpPhysicalFiles stored(String fileName) throws Exception {
        // Returns the first record of that name; further duplicates are ignored.
        List<MpPhysicalFiles> files = BaseApp.getDao(MpPhysicalFiles.class).queryForEq("FILE_NAME", fileName);
        return files.isEmpty() ? null : files.get(0);
    }
}
