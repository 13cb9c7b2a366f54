/*
 * Measures and empties the app's internal and external cache directories. Size is a recursive sum
 * of file lengths, formatted by repeated division by 1024; clearing deletes everything inside each
 * directory depth-first but keeps the directories themselves. The external directory is skipped
 * when the platform reports none.
 */
package com.aldenex.frame.generalutils;

import android.content.Context;

import java.io.File;
import java.util.Locale;

/**
 * 缓存大小统计与清理（内部缓存目录 + 外部缓存目录）
 */
public class CacheCleanManager {

    /**
     * 缓存总大小，如 "0.0B"、"12.3KB"、"1.2MB"
     */
    public static String getTotalCacheSize(Context context) throws Exception {
        long size = getFolderSize(context.getCacheDir());
        File external = context.getExternalCacheDir();
        if (external != null) {
            size += getFolderSize(external);
        }
        return getFormatSize(size);
    }

    /**
     * 清空缓存目录中的内容
     */
    public static void clearAllCache(Context context) {
        deleteContents(context.getCacheDir());
        File external = context.getExternalCacheDir();
        if (external != null) {
            deleteContents(external);
        }
    }

    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        // listFiles returns null for an unreadable directory or an I/O error, and such a directory
        // counts as 0.
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    private static void deleteContents(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                // Children are emptied first because File.delete fails on a non-empty directory.
                deleteContents(child);
            }
            child.delete();
        }
    }

    private static String getFormatSize(double size) {
        String[] units = {"B", "KB", "MB", "GB"};
        int i = 0;
        // 1536 bytes divides once to 1.5 and prints "1.5KB"; a terabyte or more stays in GB
        // because the index stops at the last unit.
        while (size >= 1024 && i < units.length - 1) {
            size /= 1024;
            i++;
        }
        return String.format(Locale.US, "%.1f%s", size, units[i]);
    }
}
