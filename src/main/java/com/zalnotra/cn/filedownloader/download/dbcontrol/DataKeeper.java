/*
 * Keeps the records of unfinished downloads in the app's SQLite database, one row per user and
 * task, so DownLoadManager can rebuild its task list and a stopped task can resume.
 */
package com.zalnotra.cn.filedownloader.download.dbcontrol;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zalnotra.cn.filedownloader.download.dbcontrol.bean.SQLDownLoadInfo;

import java.util.ArrayList;

public class DataKeeper {
    private static final String TABLE = "downloadinfo";
    /** One connection for the whole app, opened by the first DataKeeper. */
    private static SQLiteOpenHelper helper;
    private static Context application;

    public DataKeeper(Context context) {
        synchronized (DataKeeper.class) {
            if (application != context.getApplicationContext()) {
                application = context.getApplicationContext();
                helper = open(application);
            }
        }
    }

    private static SQLiteOpenHelper open(Context context) {
        return new SQLiteOpenHelper(context, "download.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " (userID TEXT, taskID TEXT, url TEXT,"
                        + " filePath TEXT, fileName TEXT, fileSize INTEGER, downloadSize INTEGER,"
                        + " thumbUrl TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /** Adds the record, or replaces the one of the same user and task. */
    public void saveDownLoadInfo(SQLDownLoadInfo info) {
        ContentValues values = new ContentValues();
        values.put("userID", info.getUserID());
        values.put("taskID", info.getTaskID());
        values.put("url", info.getUrl());
        values.put("filePath", info.getFilePath());
        values.put("fileName", info.getFileName());
        values.put("fileSize", info.getFileSize());
        values.put("downloadSize", info.getDownloadSize());
        values.put("thumbUrl", info.getThumbUrl());
        synchronized (DataKeeper.class) {
            deleteDownLoadInfo(info.getUserID(), info.getTaskID());
            helper.getWritableDatabase().insert(TABLE, null, values);
        }
    }

    public void deleteDownLoadInfo(String userID, String taskID) {
        synchronized (DataKeeper.class) {
            helper.getWritableDatabase().delete(TABLE, "ifnull(userID, '') = ? AND taskID = ?",
                    new String[]{userID == null ? "" : userID, taskID});
        }
    }

    public ArrayList<SQLDownLoadInfo> getAllDownLoadInfo() {
        return query(null, null);
    }

    public ArrayList<SQLDownLoadInfo> getUserDownLoadInfo(String userID) {
        return query("userID = ?", new String[]{userID});
    }

    private ArrayList<SQLDownLoadInfo> query(String selection, String[] args) {
        ArrayList<SQLDownLoadInfo> infos = new ArrayList<SQLDownLoadInfo>();
        synchronized (DataKeeper.class) {
            Cursor cursor = helper.getReadableDatabase().query(TABLE, null, selection, args,
                    null, null, "rowid");
            try {
                while (cursor.moveToNext()) {
                    SQLDownLoadInfo info = new SQLDownLoadInfo();
                    info.setUserID(cursor.getString(0));
                    info.setTaskID(cursor.getString(1));
                    info.setUrl(cursor.getString(2));
                    info.setFilePath(cursor.getString(3));
                    info.setFileName(cursor.getString(4));
                    info.setFileSize(cursor.getLong(5));
                    info.setDownloadSize(cursor.getLong(6));
                    info.setThumbUrl(cursor.getString(7));
                    infos.add(info);
                }
            } finally {
                cursor.close();
            }
        }
        return infos;
    }
}
