/*
 * Stand-in for OkGo's cache manager: the HTTP cache is a folder "okgo" in the app's cache
 * directory, and clear() empties it.
 */
package com.lzy.okgo.db;

import android.app.ActivityThread;

import java.io.File;

public class CacheManager {

    private static final CacheManager INSTANCE = new CacheManager();

    public static CacheManager getInstance() {
        return INSTANCE;
    }

    public boolean clear() {
        File[] files = new File(ActivityThread.currentApplication().getCacheDir(), "okgo").listFiles();
        if (files == null) return true;
        boolean cleared = true;
        for (File file : files) cleared &= file.delete();
        return cleared;
    }
}
