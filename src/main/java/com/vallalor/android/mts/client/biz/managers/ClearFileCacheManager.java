/*
 * Lists leftover files in the cache and temp folders that may be cleared, while keeping every file
 * still referenced by data not yet sent. listFiles first gathers the absolute local paths of
 * pictures and attachments from stored task results, unfinished work results, the photos of a
 * customer visit in progress, and stored visit results. It then returns the direct entries of each
 * folder that are not on that list. The method is synchronized on the class, so concurrent calls
 * run one after another.
 */
package com.vallalor.android.mts.client.biz.managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.vallalor.android.mts.client.biz.Interface.CustomerVisitInterface;
import com.vallalor.android.mts.client.biz.Interface.TaskResultInterface;
import com.vallalor.android.mts.client.biz.Interface.VisitResultInterface;
import com.vallalor.android.mts.client.biz.Interface.WorkResultInterface;
import com.vallalor.android.mts.client.biz.Interface.imp.CustomerVisitImp;
import com.vallalor.android.mts.client.biz.Interface.imp.TaskResultImp;
import com.vallalor.android.mts.client.biz.Interface.imp.VisitResultImp;
import com.vallalor.android.mts.client.biz.Interface.imp.WorkResultImp;
import com.vallalor.android.mts.client.biz.customervisit.model.protocol.VisitResult;
import com.vallalor.android.mts.client.biz.protocal.entity.task.TaskResult;
import com.vallalor.android.mts.client.biz.protocal.entity.template.ItemContent;
import com.vallalor.android.mts.client.biz.protocal.entity.template.ItemContentExtra;
import com.vallalor.android.mts.client.biz.protocal.entity.template.ItemRepeatedContent;
import com.vallalor.android.mts.client.biz.protocal.entity.template.NewFile;
import com.vallalor.android.mts.client.biz.protocal.entity.template.TaskPic;
import com.vallalor.android.mts.client.biz.protocal.entity.work.WorkResult;
import com.vallalor.android.mts.client.global.G;
import com.vallalor.android.mts.client.sqlite.SqliteException;
import com.vallalor.android.mts.client.util.MTSUtils;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;

public class ClearFileCacheManager {

    /**
     * Cache folder entries come first, then temp folder entries. Only direct children are
     * returned, so a subdirectory appears as one entry and the files inside it are not checked
     * against the kept paths. Example: the cache holds a.jpg and b.jpg, and one unsent task
     * picture has a.jpg's absolute path; the result is just b.jpg.
     */
    public synchronized static ArrayList<File> listFiles(Context context) {
        // Paths are held exactly as File.getAbsolutePath gives them, and matching is by string
        // equality. A stored path that differs only by '..', a symlink or letter case is therefore
        // not recognized, and its file is listed. Duplicate entries do no harm.
        final ArrayList<String> unUploadfiles = new ArrayList<>();
        // 查询没上传的任务
        TaskResultInterface tri = new TaskResultImp(context);
        // Each source has its own try block. A failed query is logged and gives an empty result,
        // so the files of an unsent source are never listed as clearable.
        try {
            List<TaskResult> taskResults = tri.getAllTaskResults();
            for (TaskResult task : taskResults) {
                // 图片
                ArrayList<TaskPic> pics = task.getPics();
                // 附件
                List<ItemContent> itemContents = task.getContents();
                // 可重复添加的类型
                List<ItemRepeatedContent> repeatedContents = task.getRepeatedContents();

                // Pictures, plain attachments and repeatable attachments are each optional. Null
                // lists and empty paths are skipped, and an attachment counts only when both its
                // extra and its file are present.
                if (pics != null) {
                    for (TaskPic pic : pics) {
                        String path_pic = pic.getLocalFilePath();
                        if (!TextUtils.isEmpty(path_pic)) {
                            unUploadfiles.add(new File(path_pic).getAbsolutePath());
                        }
                    }
                }

                if (itemContents != null) {
                    for (ItemContent content : itemContents) {
                        ItemContentExtra extra = content.getExtra();
                        if (extra != null) {
                            NewFile file = extra.getFile();
                            if (file != null) {
                                String path_file = file.getLocalFilePath();
                                if (!TextUtils.isEmpty(path_file)) {
                                    unUploadfiles.add(new File(path_file).getAbsolutePath());
                                }
                            }
                        }
                    }
                }
                if (repeatedContents != null) {
                    for (ItemRepeatedContent content : repeatedContents) {
                        ItemContentExtra extra = content.getExtra();
                        if (extra != null) {
                            NewFile file = extra.getFile();
                            if (file != null) {
                                String path_file = file.getLocalFilePath();
                                if (!TextUtils.isEmpty(path_file)) {
                                    unUploadfiles.add(new File(path_file).getAbsolutePath());
                                }
                            }
                        }
                    }
                }
            }

        } catch (SqliteException e) {
            MTSUtils.write(e);
            // Returns from the whole method, so paths gathered so far are dropped and nothing at
            // all is offered for clearing.
            return new ArrayList<>();
        }

        // 查询没上传工单
        WorkResultInterface wri = new WorkResultImp(context);

        try {
            // Only unfinished work results are read, so files referenced only by finished ones are
            // not kept and become clearable.
            List<WorkResult> workResults = wri.getAllUnFinishWorkResultsDetail();
            // Same three extraction steps as for task results.
            for (WorkResult workResult : workResults) {
                // 图片
                ArrayList<TaskPic> pics = workResult.getPics();
                // 附件
                List<ItemContent> itemContents = workResult.getContents();
                // 可重复添加的类型
                List<ItemRepeatedContent> repeatedContents = workResult.getRepeatedContents();

                if (pics != null) {
                    for (TaskPic pic : pics) {
                        String path_pic = pic.getLocalFilePath();
                        if (!TextUtils.isEmpty(path_pic)) {
                            unUploadfiles.add(new File(path_pic).getAbsolutePath());
                        }
                    }
                }
                if (itemContents != null) {
                    for (ItemContent content : itemContents) {
                        ItemContentExtra extra = content.getExtra();
                        if (extra != null) {
                            NewFile file = extra.getFile();
                            if (file != null) {
                                String path_file = file.getLocalFilePath();
                                if (!TextUtils.isEmpty(path_file)) {
                                    unUploadfiles.add(new File(path_file).getAbsolutePath());
                                }
                            }
                        }
                    }
                }
                if (repeatedContents != null) {
                    for (ItemRepeatedContent content : repeatedContents) {
                        ItemContentExtra extra = content.getExtra();
                        if (extra != null) {
                            NewFile file = extra.getFile();
                            if (file != null) {
                                String path_file = file.getLocalFilePath();
                                if (!TextUtils.isEmpty(path_file)) {
                                    unUploadfiles.add(new File(path_file).getAbsolutePath());
                                }
                            }
                        }
                    }
                }
            }

        } catch (SqliteException e) {
            MTSUtils.write(e);
            return new ArrayList<>();
        }

        // 客户走访
        CustomerVisitInterface customerVisitImp = new CustomerVisitImp(context);
        // The visit in progress is read from default shared preferences, and its photos are kept
        // only while the VisitingCustomer flag is true and a visit log id is stored.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String visitLogId = preferences.getString("PREFERENCE_CURRENT_VISITLOG_ID", "");
        boolean isVisiting = preferences.getBoolean("VisitingCustomer", false);
        // Example: flag true with a stored id leads to a lookup by that id; flag false skips the
        // lookup even if an id is still stored.
        if (isVisiting && !TextUtils.isEmpty(visitLogId)) {
            try {
                ArrayList<TaskPic> pics = customerVisitImp.getPicByVisitLogId(visitLogId);
                if (pics != null) {
                    for (TaskPic pic : pics) {
                        String path_pic = pic.getLocalFilePath();
                        if (!TextUtils.isEmpty(path_pic)) {
                            unUploadfiles.add(new File(path_pic).getAbsolutePath());
                        }
                    }
                }
            } catch (Exception e) {
                // This catch takes any Exception, not just SqliteException, and like the others it
                // empties the whole result.
                MTSUtils.write(e);
                return new ArrayList<>();
            }

        }

        // 查询没上传的走访 & 客户
        VisitResultInterface vri = new VisitResultImp(context);
        try {
            List<VisitResult> visitResults = vri.getVisitResults();
            // A null visit result list simply adds no paths.
            if (visitResults != null) {
                for (VisitResult visitResult : visitResults) {
                    // 附件
                    List<ItemContent> itemContents = visitResult.getContents();
                    // 可重复添加的类型
                    List<ItemRepeatedContent> repeatedContents = visitResult.getRepeatedContents();

                    // Visit results contribute attachments only; no picture list is read from
                    // them.
                    if (itemContents != null) {
                        for (ItemContent content : itemContents) {
                            ItemContentExtra extra = content.getExtra();
                            if (extra != null) {
                                NewFile file = extra.getFile();
                                if (file != null) {
                                    String path_file = file.getLocalFilePath();
                                    if (!TextUtils.isEmpty(path_file)) {
                                        unUploadfiles.add(new File(path_file).getAbsolutePath());
                                    }
                                }
                            }
                        }
                    }
                    if (repeatedContents != null) {
                        for (ItemRepeatedContent content : repeatedContents) {
                            ItemContentExtra extra = content.getExtra();
                            if (extra != null) {
                                NewFile file = extra.getFile();
                                if (file != null) {
                                    String path_file = file.getLocalFilePath();
                                    if (!TextUtils.isEmpty(path_file)) {
                                        unUploadfiles.add(new File(path_file).getAbsolutePath());
                                    }
                                }
                            }
                        }
                    }
                }
            }

        } catch (SqliteException e) {
            MTSUtils.write(e);
            return new ArrayList<>();
        }


        ArrayList<File> oldCache = new ArrayList<>();
        // Both folders are scanned against the same kept-path list, so a kept file is protected in
        // either folder.
        File folder_cache = new File(G.INSTANCE_CACHE_PATH);
        File folder_temp = new File(G.INSTANCE_PATH_TEMP);
        // A folder that does not exist is skipped and adds no entries.
        if (folder_cache.exists()) {
            oldCache.addAll(getFilesByFileFilters(folder_cache, unUploadfiles));
        }
        if (folder_temp.exists()) {
            oldCache.addAll(getFilesByFileFilters(folder_temp, unUploadfiles));
        }
        return oldCache;
    }

    /**
     * Returns a new list. Entries are filtered while listing, so each one is checked once against
     * paths_file with a linear contains.
     */
    private static ArrayList<File> getFilesByFileFilters(File folder, final ArrayList<String> paths_file) {
        File[] files_filter = folder.listFiles(new FileFilter() {

            @Override
            public boolean accept(File f) {
                // A null path list accepts every entry. listFiles always passes a non-null list,
                // and an empty one also accepts every entry.
                return paths_file == null || !paths_file.contains(f.getAbsolutePath());
            }
        });
        ArrayList<File> files = new ArrayList<>();
        // File.listFiles returns null when the folder is not a directory or cannot be read, and
        // that case yields an empty list.
        if (files_filter != null) {
            for (File f : files_filter) {
                files.add(f);
            }
        }
        return files;
    }
}
