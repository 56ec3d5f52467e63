/*
 * Keeps a SQLite table that maps URLs to stored paths, with a random UUID as the primary key.
 * store looks the URL up first, then either updates that URL's rows or inserts a new row.
 * pathOfUrl returns the first matching path, and delete removes every row for a URL. All three
 * methods are synchronized on the helper instance, so store's read-then-write does not interleave
 * with the others on the same helper.
 */
package com.vallalor.cache.file;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.vallalor.utils.DataUtil;

public class FileCacheDbHelper extends SQLiteOpenHelper {

    /**
     *    版本 Id
     */
    private static final int VERSION = 1;

    /**
     *    数据表名
     */
    static final String TABLE = "CacheToFile";
    /**
     *    主键
     */
    static final String COLUMN_ID = "id";
    /**
     *    文件链接
     */
    static final String COLUMN_URL = "url";
    /**
     *    存储路径
     */
    static final String COLUMN_PATH = "path";

    /**
     *    创建表语句
     */
    static final String create_statement =
            "CREATE TABLE IF NOT EXISTS " + TABLE + " (" +
                    COLUMN_ID + " VARCHAR(64) NOT NULL PRIMARY KEY," +
                    COLUMN_URL + " TEXT NOT NULL," +
                    COLUMN_PATH + " TEXT NOT NULL" +
                    ");";

    /**
     *    获取数据库名
     * @param context              上下文
     * @param path                 文件路径
     * @return                     固定的数据库文件名
     */
    private static String getDbName(Context context, String path) {
        // The path argument is not used, so every helper opens the same database file whatever
        // cache folder it was created for.
        String name = "cache_file.db";
        return name;
    }

    /**
     *     文件缓存构造器(Context, path)
     * @param context                                    上下文
     * @param path                                       文件路径
     */
    public FileCacheDbHelper(Context context, String path) {
        // SQLiteOpenHelper opens the database lazily; onCreate runs on the first
        // getReadableDatabase or getWritableDatabase call.
        super(context, getDbName(context, path), null, VERSION);
    }

    /**
     *    创建表
     * @param db                                         数据库
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS lets this statement run against a database that already has the table.
        db.execSQL(create_statement);
    }

    /**
     *
     * @param db                                         数据库
     * @param oldVersion                                 旧版本
     * @param newVersion                                 新版本
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     *   获取url缓存数据
     * @param url                 传入的链接
     * @return                    获取到的数据
     */
    public synchronized String pathOfUrl(String url) {
        String where = COLUMN_URL + "=?";
        String args[] = {url};
        String cols[] = {COLUMN_PATH};
        // The url column has no unique constraint; if several rows match, only the first returned
        // row is used.
        Cursor cursor = getReadableDatabase().query(
                TABLE, cols, where, args, null, null, null);
        String result = null;
        // result stays null when no row matches.
        if (cursor.moveToFirst()) {
            result = cursor.getString(0);
        }
        cursor.close();
        return result;
    }

    /**
     *    删除缓存
     * @param url                 链接
     * @return                    成功删除条数
     */
    public synchronized int delete(String url) {
        String where = COLUMN_URL + "=?";
        String args[] = {url};
        // Returns the number of rows removed, 0 when the URL is unknown.
        int result = getWritableDatabase().delete(TABLE, where, args);
        return result;
    }

    /**
     *    url文件信息存储
     * @param url                 存储文件的链接
     * @param path                存储文件的路径
     */
    public synchronized void store(String url, String path) {
        // store already holds this instance's monitor, and Java locks are reentrant, so calling
        // the synchronized pathOfUrl here does not block.
        String oldPath = pathOfUrl(url);
        ContentValues values = new ContentValues();
        values.put(COLUMN_PATH, path);
        // A new URL gets a fresh UUID id plus url and path; for a known URL only the path column
        // is rewritten and the id stays.
        if (TextUtils.isEmpty(oldPath)) {
            values.put(COLUMN_ID, DataUtil.getUUID());
            values.put(COLUMN_URL, url);
            getWritableDatabase().insert(TABLE, null, values);
        } else {
            String where = COLUMN_URL + "=?";
            String args[] = {url};
            getWritableDatabase().update(TABLE, values, where, args);
        }

    }

}
