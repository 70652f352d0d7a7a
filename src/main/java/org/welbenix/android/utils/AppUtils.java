package org.welbenix.android.utils;

import prefs.PrefsStore;

public final class AppUtils {
    /** Server time minus device time, in milliseconds, set at login. */
    public static long timeOffset = 0L;

    public static int getInt(int def, String key) {
        return PrefsStore.getInt(key, def);
    }

    private AppUtils() {
    }
}
