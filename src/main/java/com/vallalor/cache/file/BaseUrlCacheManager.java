/*
 * Maps a URL plus a file name to one file in a single cache folder and deletes files there once
 * they are older than a configured duration. The cached file's name is the MD5 of the URL followed
 * by the suffix of the given file name. Callers first call getUrlCacheManager so the folder
 * exists, then look files up or copy files in by URL. Any lookup or save through
 * getFileByUrlAndFileName may start a one-time expiry sweep. A FileCacheDbHelper is opened in the
 * constructor, but lookups here go only through the file system.
 */
package com.vallalor.cache.file;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.vallalor.utils.DataUtil;
import com.vallalor.utils.EncodeUtils;
import com.vallalor.utils.FileUtil;

import java.io.File;
import java.io.IOException;

class BaseUrlCacheManager {

    /**
     *     缓存时间间隔
     *    无限
     */
    public static final int CACHE_DURATION_INFINITE = Integer.MAX_VALUE;
    /**
     *    一天
     */
    public static final int CACHE_DURATION_ONE_DAY = 24 * 60 * 60 * 1000;
    /**
     *    一周
     */
    public static final int CACHE_DURATION_ONE_WEEK = 7 * 24 * 60 * 60 * 1000;
    /**
     *    二天
     */
    public static final int CACHE_DURATION_TWO_DAYS = 2 * 24 * 60 * 60 * 1000;
    /**
     *    三天
     */
    public static final int CACHE_DURATION_THREE_DAYS = 3 * 24 * 60 * 60 * 1000;
    /**
     *    四天
     */
    public static final int CACHE_DURATION_FOUR_DAYS = 4 * 24 * 60 * 60 * 1000;

    /**
     *    五天
     */
    public static final int CACHE_DURATION_FIVE_DAYS = 5 * 24 * 60 * 60 * 1000;

    /**
     *    六天
     */
    public static final int CACHE_DURATION_SIX_DAYS = 6 * 24 * 60 * 60 * 1000;
    /**
     * Fallback folder for a null or empty constructor path; it is computed once, when the class
     * loads, from the external storage root.
     */
    private static final String STORE_FOLDER_DEFAULT =
            Environment.getExternalStorageDirectory()
                    .getAbsolutePath() + "/ctsi/mts/cache";
    /**
     * Opened in the constructor; apart from the warm-up query, no method in this class reads it.
     */
    private FileCacheDbHelper mDbHelper;
    protected Context context;
    /**
     * Set by the first cleanup call. After that, automatic sweeps (isSystemRequired true) are
     * skipped for the life of this instance, while calls with false still run.
     */
    protected boolean mHasCleaned = false;
    /**
     * Folder that holds every cached file; it is never empty after construction because an empty
     * path is replaced with STORE_FOLDER_DEFAULT.
     */
    protected String mCacheFilePath = null;

    /**
     * 缓存时长(毫秒)
     */
    protected int mCacheDuring = CACHE_DURATION_INFINITE;


    public BaseUrlCacheManager(Context context, String path, int duringTime) {
        this.context = context;
        // The helper gets the path exactly as passed, before the empty check below, so it can see
        // null or "" where this manager falls back to the default folder. The folder itself is not
        // created here.
        mDbHelper = new FileCacheDbHelper(context, path);
        // warm db
        mDbHelper.pathOfUrl("url");
        mCacheFilePath = path;
        this.mCacheDuring = duringTime;
        if (TextUtils.isEmpty(mCacheFilePath)) {
            mCacheFilePath = STORE_FOLDER_DEFAULT;
        }
    }

    /**
     *    创建缓存目录
     */
    protected void mkdirs() {
        File folder = new File(mCacheFilePath);
        // mkdirs also creates any missing parent folders of the cache path.
        if (!folder.exists()) {
            folder.mkdirs();
        }
    }

    public BaseUrlCacheManager getUrlCacheManager() {
        // Ensures the folder exists and returns this instance, so it can be chained before a
        // lookup or save.
        mkdirs();
        return this;
    }

    /**
     *     通过url和文件名 获得文件缓存的文件名(url,filename)
     * @return 返回文件名
     */
    public String getCacheFileNameByUrl(String url, String fileName) {
        String fileN = null;
        try {
            // The name depends only on the URL and the suffix. For example, the URL with
            // "report.pdf" gives "<md5 of url>.pdf"; the same URL with "other.pdf" gives the same
            // name, while "report.doc" gives a different one.
            fileN = EncodeUtils.MD5(url) +
                    "."
                    + getTypeByFileName(fileName);
        } catch (Exception e) {
            e.printStackTrace();
            // If hashing throws, a random UUID-based name is used instead, so a later call for the
            // same URL will not produce this name again.
            fileN = DataUtil.getUUID() + "."
                    + getTypeByFileName(fileName);
        }
        return fileN;
    }

    /**
     *   通过url和文件名获得文件绝对路径(url,filename)
     * @return        文件绝对路径
     */
    public String getCacheFilePathByUrlAndFileName(String url, String fileName) {
        // Builds the same path as getFileByUrlAndFileName but never starts the expiry sweep.
        String filePath = mCacheFilePath + "/" + getCacheFileNameByUrl(url, fileName);
        return filePath;
    }


    /**
     *  获得文件夹绝对路径()
     * @return 返回 文件夹路径
     */
    public String getCacheFolderPath() {
        return mCacheFilePath;
    }

    /**
     *   通过url和文件名 获得文件对象(url,filename)
     * @return 文件对象
     */

    public File getFileByUrlAndFileName(String url, String fileName) {
        // The sweep runs only when a finite duration was configured, and because of mHasCleaned it
        // runs at most once per instance through this path.
        if (mCacheDuring != CACHE_DURATION_INFINITE) {
            cleanup(this.context, mCacheDuring, true);
        }
        // The returned File may not exist yet; callers check exists() themselves.
        File file = new File(mCacheFilePath + "/"
                + getCacheFileNameByUrl(url, fileName));
        return file;
    }

    /**
     *     重新保存文件(file,url,filename)
     * @param file                 原始文件
     * @param url                          链接
     * @param fileName                     文件名
     * @return                        file对象
     */
    public File resaveFileToUrlCache(File file, String url, String fileName)
            throws IOException {
        // Resolving the target through getFileByUrlAndFileName means a save can also start the
        // first expiry sweep before the copy.
        File result = getFileByUrlAndFileName(url, fileName);
        if (result.exists()) {
            // Any earlier cached copy for this URL and suffix is removed before copying.
            result.delete();
        }
        FileUtil.copyFile(file, result);
        // Reached only when copyFile did not throw, so a failed copy leaves the source file in
        // place.
        file.delete();
        return result;
    }

    /**
     *   重新保存文件(file,url,filename,deletePreFile)
     * @param file              原始文件
     * @param url                       链接
     * @param fileName                  文件名
     * @param deletePreFile             是否删除原始文件
     * @return                  file对象
     */
    public File resaveFileToUrlCache(File file, String url,
                                     String fileName, boolean deletePreFile)
            throws IOException {
        File result = getFileByUrlAndFileName(url, fileName);
        if (result.exists()) {
            result.delete();
        }
        FileUtil.copyFile(file, result);
        // This is the only difference from the three-argument overload: the source is kept when
        // deletePreFile is false.
        if (deletePreFile)
            file.delete();
        return result;
    }

    /**
     *   不做转存,直接返回原始文件
     * @param file                 原始文件
     * @param url                        链接
     * @param fileName                     文件名
     * @return                  原始file对象
     */
    public File resaveFileToUrlCacheNotDel(File file, String url, String fileName)
            throws IOException {
        // Nothing is copied, and url and fileName are not used.
        return file;
    }

    /**
     *    清理过期的缓存文件
     * @param context              上下文
     * @param expireTime           缓存时长(毫秒)
     * @param isSystemRequired     是否为系统自动清理(已清理过则跳过)
     */
    public void cleanup(Context context, long expireTime, boolean isSystemRequired) {
        if (mHasCleaned && isSystemRequired)
            return;
        // Set before the sweep, so a sweep that fails part way still counts as done for later
        // automatic calls.
        mHasCleaned = true;
        String[] files = null;
        try {
            // list() returns null when the folder is missing or not a directory, and then nothing
            // is deleted.
            files = new File(mCacheFilePath).list();
            if (files != null)
                for (String file : files) {
                    File proposedCacheFile = new File(mCacheFilePath + "/" + file);
                    // Example: with the one-day duration of 86,400,000 ms, a file last modified
                    // 90,000,000 ms ago is deleted, while one modified 1,000 ms ago is kept.
                    if (System.currentTimeMillis() > (proposedCacheFile.lastModified() + expireTime)) {
                        proposedCacheFile.delete();
                    }
                }
        } catch (Exception e) {
            // A failure during the sweep is printed and otherwise ignored.
            e.printStackTrace();
        }
    }


    /**
     *             打开文件(Activity,url,filename)
     * @param activity                 activity
     * @param url                      文件url
     * @param fileName                 程序文件名字
     */
    public void openFileByUrl(Activity activity, String url, String fileName) throws Exception {
        // There is no expiry sweep and no existence check here, so a missing file is passed
        // straight to FileUtil.openFile.
        String filePath = getCacheFilePathByUrlAndFileName(url, fileName);
        File file = new File(filePath);
        FileUtil.openFile(activity, file);
    }


    /**
     *    返回类型
     *    (filename)
     * @param fileName     文件名
     * @return             返回文件后缀
     */
    private String getTypeByFileName(String fileName) {
        // The suffix from FileUtil is appended after a dot as returned.
        String type = FileUtil.getSuffixOfFile(fileName);
        return type;
    }

}
