package com.vallalor.cache.file;

import android.app.Activity;
import android.content.Context;

import java.io.File;
import java.io.IOException;

/**
 * 有用文件缓存管理
 * 同一个文件ID只缓存一份
 */
public class FileCacheManager extends BaseUrlCacheManager {


    /**
     *  缓存路径链接生成(临时地址)[String]
     */
    private static final String TEMPURL = "http://files.example/mts/file_@id";


    /**
     * @param context      上下文
     * @param path         存储文件路径
     * @param cacheDuring  缓存时间
     */
    public FileCacheManager(Context context,
                            String path,
                            int cacheDuring) {
        super(context, path, cacheDuring);
    }

    /**
     * 获取当前filemanager实例
     *
     * @return 返回获取的文件对象
     */
    public FileCacheManager getIDCacheManager() {
        mkdirs();
        return this;
    }

    /**
     *    根据id生成临时链接
     * @param id        存储数据id
     * @return          临时链接
     */
    private static String getUrlById(String id) {
        // Turns an id into a url so all url-based naming and expiry applies; "42" gives the
        // template with "@id" replaced by "42". replaceFirst reads the id as a regex replacement,
        // so a '$' or '\' in it is treated specially.
        return TEMPURL.replaceFirst("@id", id);
    }

    /**
     *   获取缓存文件名
     * @param id                存储文件id
     * @param filename          文件名
     * @return                缓存文件名
     */
    public String getCacheFilePathById(String id, String filename) {
        // Returns only the file name, without the folder.
        String url = getUrlById(id);
        return getCacheFileNameByUrl(url, filename);
    }

    /**
     *    获取存储文件父目录
     * @return      文件父目录
     */
    @Override
    public String getCacheFolderPath() {
        // Same result as the base method.
        return mCacheFilePath;
    }

    /**
     *    通过id与文件名获取file
     * @param id                文件id
     * @param fileName          文件名
     * @return                  file对象
     */
    public File getFileByIdAndFileName(String id, String fileName) {
        String url = getUrlById(id);
        return getFileByUrlAndFileName(url, fileName);
    }

    /**
     *    通过id与文件名保存file
     * @param file                文件
     * @param id                  文件id
     * @param fileName            文件名
     * @return                    file对象
     */
    public File resaveFileToIdCache(File file, String id, String fileName) throws IOException {
        String url = getUrlById(id);
        // Uses the deleting overload, so the source file is removed after a successful copy.
        return resaveFileToUrlCache(file, url, fileName);
    }

    /**
     *   清理过期的缓存文件
     *   此处为重写对象方法
     * @param context                 上下文
     * @param expireTime              缓存时长(毫秒)
     * @param isSystemRequired        是否为系统自动清理(已清理过则跳过)
     */
    @Override
    public void cleanup(Context context, long expireTime, boolean isSystemRequired) {
        // Same sweep as the base class, sharing the same once-per-instance flag.
        if (mHasCleaned && isSystemRequired)
            return;
        mHasCleaned = true;
        String[] files = null;
        try {
            files = new File(mCacheFilePath).list();
            if (files != null)
                for (String file : files) {
                    File proposedCacheFile = new File(mCacheFilePath + "/" + file);
                    if (System.currentTimeMillis() > (proposedCacheFile.lastModified() + expireTime)) {
                        proposedCacheFile.delete();
                    }
                }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     *    通过id与文件名打开缓存文件
     * @param activity            activity
     * @param id                  文件id
     * @param filename            文件名
     * @throws Exception
     */
    public void openFileById(Activity activity, String id, String filename) throws Exception {
        String url = getUrlById(id);
        openFileByUrl(activity, url, filename);
    }
}
