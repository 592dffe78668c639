/*
 * Names the app's SQLite file and its schema version for SQLiteOpenHelper, which opens it lazily
 * and calls onCreate on first creation, onUpgrade when the stored version is older than
 * DB_VERSION, and onOpen on each open; every callback here only logs, so no tables are created or
 * migrated.
 */
package com.elleren.orframework.core.tool.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.elleren.orframework.core.tool.util.LogUtils;

/**
 * 轻量级数据库操作帮助类
 */
public class DBOpenHelper extends SQLiteOpenHelper {
    
    private static final String TAG = DBOpenHelper.class.getSimpleName();
    
    /**
     * 数据库名称
     */
    private static final String DB_NAME = "framework.db";
    
    /**
     * 数据库的版本号
     */
    private static final int DB_VERSION = 3;

    public DBOpenHelper(Context context) {
        // The null factory selects the default cursor factory.
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        /* 数据库的详细执行语句写在此处，此demo不需要 */
        LogUtils.d(TAG, "SQLite", "SQLite is the first created");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogUtils.d(TAG, "SQLite", "SQLite is updated");
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        LogUtils.d(TAG, "SQLite", "SQLite is opened");
    }
}
