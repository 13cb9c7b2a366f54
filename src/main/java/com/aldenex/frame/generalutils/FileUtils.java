/*
 * Null-tolerant helpers over java.io.File for paths given as strings; a null or empty path counts
 * as no file, so deleteFile reports success and the others report failure.
 */
package com.aldenex.frame.generalutils;

import java.io.File;

/**
 * 文件工具
 */
public class FileUtils {

    /** 文件是否存在（不含目录） */
    public static boolean isFileExist(String filePath) {
        if (filePath == null || filePath.length() == 0) {
            return false;
        }
        File file = new File(filePath);
        return file.exists() && file.isFile();
    }

    /** 删除文件，不存在时也返回 true */
    public static boolean deleteFile(String filePath) {
        if (filePath == null || filePath.length() == 0) {
            return true;
        }
        File file = new File(filePath);
        return !file.exists() || file.delete();
    }

    /** 创建文件路径所在的目录 */
    public static boolean makeDirs(String filePath) {
        if (filePath == null || filePath.length() == 0) {
            return false;
        }
        // Only the parent directory is created, so "a/b/c.txt" makes "a/b" and never a directory
        // named c.txt; a bare file name has no parent and returns false.
        File folder = new File(filePath).getParentFile();
        if (folder == null) {
            return false;
        }
        // && binds tighter than ||, so an existing directory returns true without calling mkdirs.
        return folder.exists() && folder.isDirectory() || folder.mkdirs();
    }

    /** 文件大小，文件不存在时返回 -1 */
    public static long getFileSize(String filePath) {
        if (!isFileExist(filePath)) {
            return -1;
        }
        return new File(filePath).length();
    }
}
