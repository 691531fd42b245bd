/*
 * Finds up to three cache folders of the app and, when at least one exists, hands them to a
 * background task that deletes their files. Each folder path comes from resolveCacheDir, which
 * prefers the package folder on mounted external storage and falls back to the internal cache
 * directory.
 */
package com.rallabex.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Deletes all files from the cache directories.
 *
 */
public final class CacheCleaner {

    /**
     * When external storage is not mounted, the fallback ignores subDir, so both "cache" and
     * "cache_image" resolve to the same internal cache directory.
     */
    private static File resolveCacheDir(Context context, String subDir) {
        final String state = Environment.getExternalStorageState();
        File cacheBase;
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            cacheBase = new File(Environment.getExternalStorageDirectory(), "Android");
            cacheBase = new File(cacheBase, "data");
            cacheBase = new File(cacheBase, context.getPackageName());
            cacheBase = new File(cacheBase, subDir);
        } else cacheBase = null;
        if (cacheBase == null) {
            cacheBase = context.getCacheDir();
        }
        return cacheBase;
    }

    public static void clearCaches(Context context) {
        File cacheDirBase = resolveCacheDir(context, "cache");
        File cacheDir1 = null;
        if (cacheDirBase != null) {
            File temp = new File(cacheDirBase + "/img");
            if (temp.exists()) cacheDir1 = temp;
        }
        File cacheDir2 = resolveCacheDir(context, "cache");
        if (cacheDir2 != null && !cacheDir2.exists()) cacheDir2 = null;
        File cacheDir3 = resolveCacheDir(context, "cache_image");
        if (cacheDir3 != null && !cacheDir3.exists()) cacheDir3 = null;
        if (cacheDir1 != null || cacheDir2 != null || cacheDir3 != null) {
            new CacheClearTask(context).execute(new File[]{cacheDir1, cacheDir2, cacheDir3});
        }
    }
}
