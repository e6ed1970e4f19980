/*
 * Stores per-segment download progress in its own SQLite database so an interrupted task can
 * resume. All instances share one static open helper, created lazily from the application context.
 * Each public method is synchronized on its own instance, which orders calls only within one DAO
 * object. Rows are keyed by task tag plus segment id: insert adds a segment, update rewrites its
 * finished count, delete drops all of a task's segments, and getThreadInfos reads them back in
 * segment order.
 */
package com.dorlaria.mutildownload.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载线程记录表 thread_info（独立的 mutildownload.db），用于断点续传
 */
public class ThreadInfoDao {
    private static final String TABLE = "thread_info";
    private static DBOpenHelper helper;

    public ThreadInfoDao(Context context) {
        // The class lock guards the lazy creation, so concurrent constructors build only one
        // helper. The helper keeps the application context rather than the caller's.
        synchronized (ThreadInfoDao.class) {
            if (helper == null) {
                helper = new DBOpenHelper(context.getApplicationContext());
            }
        }
    }

    public synchronized void insert(ThreadInfo info) {
        ContentValues cv = new ContentValues();
        cv.put("id", info.getId());
        cv.put("tag", info.getTag());
        cv.put("uri", info.getUri());
        cv.put("start_pos", info.getStart());
        cv.put("end_pos", info.getEnd());
        cv.put("finished", info.getFinished());
        helper.getWritableDatabase().insert(TABLE, null, cv);
    }

    public synchronized void update(String tag, int id, long finished) {
        ContentValues cv = new ContentValues();
        cv.put("finished", finished);
        // Changes nothing if no row has this tag and segment id, so the segment must be inserted
        // first.
        helper.getWritableDatabase().update(TABLE, cv, "tag = ? and id = ?", new String[]{tag, String.valueOf(id)});
    }

    public synchronized void delete(String tag) {
        helper.getWritableDatabase().delete(TABLE, "tag = ?", new String[]{tag});
    }

    public synchronized List<ThreadInfo> getThreadInfos(String tag) {
        List<ThreadInfo> list = new ArrayList<>();
        // A null tag returns an empty list without querying.
        if (tag == null) {
            return list;
        }
        Cursor c = helper.getReadableDatabase().query(TABLE, new String[]{"id", "tag", "uri", "start_pos", "end_pos", "finished"},
                "tag = ?", new String[]{tag}, null, null, "id");
        try {
            while (c.moveToNext()) {
                list.add(new ThreadInfo(c.getInt(0), c.getString(1), c.getString(2), c.getLong(3), c.getLong(4), c.getLong(5)));
            }
        } finally {
            c.close();
        }
        return list;
    }

    private static class DBOpenHelper extends SQLiteOpenHelper {

        DBOpenHelper(Context context) {
            // Schema version 1; onUpgrade does nothing, so raising the version leaves the existing
            // table as it is.
            super(context, "mutildownload.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // _id is the row key; id is the segment index, which repeats across tasks.
            db.execSQL("create table " + TABLE + " (_id integer primary key autoincrement, id integer, tag text, uri text, "
                    + "start_pos integer, end_pos integer, finished integer)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
