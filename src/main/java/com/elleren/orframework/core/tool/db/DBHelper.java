package com.elleren.orframework.core.tool.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * SQLiteDatabase操作帮助类
 */
public class DBHelper {
    /**
     * 单例DBHelper
     */
    private static DBHelper dbHelper;
    
    /**
     * The open helper is kept so the connection can be reopened after close() sets db to null.
     */
    private DBOpenHelper dbOpenHelper;
    
    private SQLiteDatabase db;

    public SQLiteDatabase getDb() {
        return db;
    }

    /**
     * 打开数据库
     * @param context
     */
    private DBHelper(Context context) {
        dbOpenHelper = new DBOpenHelper(context);
        // Opened at construction, so the null checks in the methods below only take effect after
        // close().
        db = dbOpenHelper.getReadableDatabase();
    }
    
    /**
     * 获取DBHelper单例
     * @param context
     */
    public static DBHelper getInstance(Context context) {
        // Locks on the class, so callers with different contexts also exclude each other.
        synchronized(DBHelper.class) {
            if(dbHelper == null) {
                // The first caller's context is held for the life of the singleton; later contexts
                // are ignored.
                dbHelper = new DBHelper(context); 
            }
        }
        
        return dbHelper;
    }
    
    /**
     * 向数据库中插入一条语句
     * 
     * @param tableName 表名
     * @param values 插入的列值
     */
    public long insert(String tableName, ContentValues values) {
        if (db == null) {
            db = dbOpenHelper.getWritableDatabase();
        }
        return db.insert(tableName, null, values);
    }
    
    /**
     * 删除一条数据库中的语句
     * 
     * @param tableName 表名
     * @param whereClause 删除的语句条件
     * @param id 条件参数
     */
    public int delete(String tableName, String whereClause, int id) {
        if (db == null) {
            db = dbOpenHelper.getWritableDatabase();
        }
        // Binds id as a string, so whereClause must contain exactly one "?" placeholder.
        return db.delete(tableName, whereClause, new String[] { String.valueOf(id) });
    }
    
    /**
     * 更新数据库中的语句
     * 
     * @param tableName 表名
     * @param values 数据库中的对应
     * @param whereClause 更新的语句条件
     * @param whereArgs 预处理语句参数
     */
    public int update(String tableName, ContentValues values, String whereClause, String[] whereArgs) {
        if (db == null) {
            db = dbOpenHelper.getWritableDatabase();
        }
        return db.update(tableName, values, whereClause, whereArgs);
    }
    
    /**
     * 使用SQLiteDatabase的query方法来查询一条SQL语句
     * 
     * @param tableName 表名
     * @param columns 条件列表查询
     * @param selection
     * @param selectionArgs
     */
    public Cursor query(String tableName, String[] columns, String selection, String[] selectionArgs) {
        if (db == null) {
            db = dbOpenHelper.getReadableDatabase();
        }
        // Grouping, having and order are always null; use rawQuery for those.
        return db.query(tableName, columns, selection, selectionArgs, null, null, null);
    }

    /**
     * 使用rawQuery()方法直接查询SQL
     * 
     * @param sql
     * @param selectionArgs
     */
    public Cursor rawQuery(String sql, String[] selectionArgs) {
        if (db == null) {
            db = dbOpenHelper.getReadableDatabase();
        }
        return db.rawQuery(sql, selectionArgs);
    }
    
    /**
     * 执行带参数的SQL语句
     * @param sql
     * @param bindArgs
     */
    public void execSQL(String sql, Object[] bindArgs) {
        if (db == null) {
            db = dbOpenHelper.getWritableDatabase();
        }
        db.execSQL(sql, bindArgs);
    }
    
    /**
     * Close SQLiteDatabase
     */
    public void close() {
        // Only an open connection is closed and cleared; later calls reopen through dbOpenHelper.
        if (db != null && db.isOpen()) {
            db.close();
            db = null;
        }
    }
}
