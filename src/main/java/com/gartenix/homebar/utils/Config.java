package com.gartenix.homebar.utils;

import android.os.Environment;

import java.io.File;

/**
 * 配置信息类
 */
public class Config {

    /**
     * These paths are computed and their directories created when the class is first loaded.
     */
    public static String CacheImagePath = getImagePath("cacheimage/");
    public static String CacheVideoPath = getImagePath("cachevideo/");

    /**
     * Creates the directory under external storage if needed and returns the path, with the given
     * suffix appended as-is (e.g. "cacheimage/" gives ".../jalvenex/homebar/cacheimage/").
     */
    public static String getImagePath(String path) {
        File dirFile = new File(Environment.getExternalStorageDirectory()
                .getAbsolutePath() + "/jalvenex/homebar/" + path);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        return Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/jalvenex/homebar/" + path;
    }

    public static boolean IsExistFile(String filePath) {
        File file = new File(filePath);
        // False for directories as well as for missing paths.
        return file.isFile() && file.exists();
    }
}
