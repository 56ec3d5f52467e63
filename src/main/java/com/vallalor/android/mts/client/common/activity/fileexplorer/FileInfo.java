/*
 * Mutable holder for one file-list entry: name, path, size, modification time, access and type
 * flags, an item count, selection state and a database id.
 */
package com.vallalor.android.mts.client.common.activity.fileexplorer;

public class FileInfo {
    public String fileName;
    public String filePath;
    // 修改时间
    public long ModifiedDate;
    // 文件大小
    public long fileSize;
    // 是否隐藏
    public boolean isHidden;
    // 是否文件夹
    public boolean IsDir;
    // 是否可读
    public boolean canRead;
    // 是否可写
    public boolean canWrite;
    // 文件数量
    public int Count;
    // 选中状态
    public boolean Selected;
    // 数据库中id
    public long dbId;
}
