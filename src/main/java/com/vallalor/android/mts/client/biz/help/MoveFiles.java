/*
 * Empties a directory tree or moves a directory's contents into another directory, using only
 * java.io.File calls whose boolean results are ignored. delDirUnderAllDirAndFile works
 * depth-first, deleting files and then each emptied subdirectory, and leaves the root directory
 * itself in place. moveDirToDir renames each entry into the target and then recurses on the same
 * name, so anything a rename left behind is moved piece by piece.
 */
package com.vallalor.android.mts.client.biz.help;

import java.io.File;

public class MoveFiles {

    // 删除文件夹下所有文件和文件夹的方法
    public static void delDirUnderAllDirAndFile(String path) {
        File file = new File(path);
        if (!file.exists() || !file.isDirectory())    // 判断是否是目录
        {
            return;
        } else {
            String[] tempList = file.list();
            File temp = null;
            for (int i = 0;i < tempList.length;i++) {
                // Checking for a trailing separator avoids building a doubled separator, so "/a/"
                // and "/a" both give "/a/x".
                if (path.endsWith(File.separator)) {
                    temp = new File(path + tempList[i]);
                } else {
                    temp = new File(path + File.separator + tempList[i]);
                }
                if (temp.isDirectory()) {
                    delDirUnderAllDirAndFile(path + File.separator + temp.getName());//先删除文件夹里面的文件
                    // A directory can only be deleted once it is empty, so the recursive call
                    // above must run first.
                    temp.delete();//再删除空文件夹
                } else {
                    temp.delete();
                }
            }
        }
    }

    // 将文件从sourcePath 移到targetPath
    public static void moveDirToDir(String targetPath, String sourcePath) {
        File targetDir = new File(targetPath);
        File sourceDir = new File(sourcePath);
        // The check compares strings, so "/a" and "/a/" are treated as different paths.
        if (targetPath.equals(sourcePath)) {
            return;
        }
        // A missing target is created here, and the move then goes ahead.
        if (!targetDir.exists()) {
            targetDir.mkdirs();
        }
        // This returns when the target is an existing plain file or the source does not exist.
        if (!targetDir.isDirectory() || !sourceDir.exists()) {
            return;
        } else {
            File[] sourceList = sourceDir.listFiles();
            File temp;
            for (int i = 0;i < sourceList.length;i++) {
                temp = sourceList[i];
                if (temp.isDirectory()) {
                    temp.renameTo(new File(targetPath + File.separator + temp.getName()));
                    // If the rename worked, the source subdirectory is gone and this call returns
                    // at once; if not, it moves that subdirectory's contents one level down.
                    moveDirToDir(targetPath + File.separator + temp.getName(), sourcePath + File.separator
                            + temp.getName());
                } else {
                    temp.renameTo(new File(targetPath + File.separator + temp.getName()));
                }
            }
        }
    }

}
