package com.example.testbluejar.util;

import android.content.Context;

import java.io.File;

/**
 * The app's two folders for upgrade files, vein files and logs, made when asked for.
 */
public class FileUtils {
    /**
     * The external cache folder, or the internal one when there is no external storage.
     */
    public static File getCacheDirectory(Context context) {
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        dir.mkdirs();
        return dir;
    }

    /**
     * The folder type inside the app's internal files folder ("" is that folder itself).
     */
    public static File getCacheDirectory(Context context, String type) {
        File dir = new File(context.getFilesDir(), type);
        dir.mkdirs();
        return dir;
    }
}
