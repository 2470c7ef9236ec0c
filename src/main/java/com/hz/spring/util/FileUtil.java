/*
 * Creates the record directory under the app's writable path, and clears the app's internal and
 * external cache directories along with the image loader's memory and disk caches. DATA_DIRECTORY
 * stays null until createDirectory has run.
 */
package com.hz.spring.util;

import android.content.Context;

import com.hz.spring.ApplicationEx;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

/**
 * 文件目录与缓存
 */
public class FileUtil {

    /**
     * 录音文件的目录（应用自己的存储目录下的record），由createDirectory()建立并赋值
     */
    public static String DATA_DIRECTORY;

    public static void createDirectory() {
        File dir = new File(CommonUtil.getWritePathIgnoreError("record"));
        // The result of mkdirs is not checked, so the path is stored whether the directory was
        // just made or already existed.
        dir.mkdirs();
        DATA_DIRECTORY = dir.getAbsolutePath();
    }

    /**
     * 清除缓存：应用的缓存目录和图片缓存
     */
    public static void cleanCacheFile() {
        Context context = ApplicationEx.getInstance();
        deleteFiles(context.getCacheDir());
        deleteFiles(context.getExternalCacheDir());
        ImageLoader.getInstance().clearMemoryCache();
        // 重建图片磁盘缓存（它的文件已随缓存目录删除）
        ImageLoader.getInstance().clearDiskCache();
    }

    private static void deleteFiles(File dir) {
        // getExternalCacheDir can return null, and listFiles returns null for a missing or
        // unreadable directory, so both cases end the walk without error.
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) return;
        for (File file : files) {
            if (file.isDirectory()) {
                // Children go first because File.delete removes a directory only when it is empty.
                deleteFiles(file);
            }
            file.delete();
        }
    }
}
