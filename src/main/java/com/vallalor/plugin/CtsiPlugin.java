/*
 * Keeps a plugin's replaceable files in the app's private files directory, in dex, lib and config
 * subfolders named after the plugin. A subclass supplies the plugin name, the download address and
 * the list of sources. check() reports whether every required source is at its target path, and
 * updateSources() installs the sources from a folder of downloaded files. Both use pathOfSource()
 * to map a source's type to its target folder.
 */
package com.vallalor.plugin;

import android.content.Context;

import com.vallalor.utils.FileUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * CtsiPlugin 二次更新组件
 */
public abstract class CtsiPlugin {
    // 读取更新组件放置位置
    private static final String FOLDER_DEX = "/ctsi_dex/";
    private static final String FOLDER_LIB = "/ctsi_libs/";
    private static final String FOLDER_CONFIG = "/ctsi_config/";

    // 组件位置
    private File folder_data;
    private File folder_dex;
    private File folder_lib;
    private File folder_config;

    // 组件资源根据类型分类
    private ArrayList<CtsiPluginSource> sources;

    /**
     * 构造函数中，插件的目录名称将被确定下来
     * @param sources 插件中的资源清单
     */
    public CtsiPlugin(Context ctx, ArrayList<CtsiPluginSource> sources){
        this.folder_data = ctx.getFilesDir();
        // name_plugin() runs here, inside the superclass constructor, so an override must not read
        // its own instance fields, because they are not set yet. With the name "speech", the dex
        // folder becomes <filesDir>/ctsi_dex/speech.
        this.folder_dex = new File(folder_data, FOLDER_DEX + name_plugin());
        this.folder_lib = new File(folder_data, FOLDER_LIB + name_plugin());
        this.folder_config = new File(folder_data, FOLDER_CONFIG + name_plugin());
        this.sources = sources;
    }

    /**
     * dex路径
     */
    public File getFolder_dex() {
        return folder_dex;
    }

    /**
     * lib路径
     */
    public File getFolder_lib() {
        return folder_lib;
    }

    /**
     * config路径
     */
    public File getFolder_config() {
        return folder_config;
    }

    /**
     * 检查是否已经更新插件
     * @return 检查是否已经更新插件
     */
    public boolean check(){
        // An empty source list passes, and a missing type 3 source is tolerated; any other missing
        // source fails the check.
        boolean yes = true;
        for(CtsiPluginSource src : sources){
            File to = pathOfSource(src);
            if(!to.exists()){
                // 类型 3 的资源缺失时不影响检查结果
                if(src.getType() != 3) {
                    yes = false;
                    break;
                }
            }
        }
        return yes;
    }

    /**
     * 更新插件
     * @param ctx 上下文
     * @param folder_from 更新组件所在位置
     * @return 更新是否成功
     */
    public boolean updateSources(Context ctx, File folder_from){
        // Works in three phases so that no target is touched until every file has been copied.
        // First every source, type 3 included, must exist in folder_from; then each is copied to a
        // .tmp file beside its target; then each target is replaced by renaming its .tmp.
        boolean yes = true;
        for(CtsiPluginSource src : sources){
            File file_from = new File(folder_from, src.getName());
            if(!file_from.exists()) {
                return false;
            }
        }
        ArrayList<File> temps = new ArrayList<File>();
        for(CtsiPluginSource src : sources){
            File file_from = new File(folder_from, src.getName());
            try {
                File tmp = new File(pathOfSource(src).getPath() + ".tmp");
                // The .tmp is added before copying so that a partly written file is also removed
                // on failure; its list index matches the source index that the rename loop uses.
                temps.add(tmp);
                FileUtil.copyFile(file_from, tmp);
            } catch (IOException e) {
                e.printStackTrace();
                yes = false;
                break;
            }
        }
        if(!yes) {
            for(File tmp : temps) {
                tmp.delete();
            }
            return false;
        }
        // There is no rollback from here on: a failed rename makes the result false, but the
        // remaining sources are still renamed.
        for(int i = 0; i < sources.size(); i++){
            File to = pathOfSource(sources.get(i));
            if(to.exists()) {
                to.delete();
            }
            if(!temps.get(i).renameTo(to)) {
                yes = false;
            }
        }
        return yes;
    }

    /**
     * 根据组件的不同，根据类型更改文件的目标位置
     * @param src 组件资源
     * @return 组件路径
     */
    public File pathOfSource(CtsiPluginSource src){
        // Types 2 and 3 both go to the lib folder, and any other type gives null. For example, (2,
        // "libmsc.so") maps to <filesDir>/ctsi_libs/speech/libmsc.so.
        File to = null;
        switch (src.getType()){
            case 1:
                to = new File(folder_dex, src.getName());
                break;

            case 2:
                to = new File(folder_lib, src.getName());
                break;

            case 3:
                to = new File(folder_lib, src.getName());
                break;
        }
        return to;
    }

    protected abstract String name_plugin();
    public abstract String url();
}
