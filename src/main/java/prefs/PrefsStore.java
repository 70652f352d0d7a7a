package prefs;

import android.content.Context;
import android.content.SharedPreferences;

import org.welbenix.android.SpkApplication;

import zz.MultiServerAuth;

/**
 * The "bsprefer" preferences of whichever context exists: the application's, else the one that
 * MultiServerAuth holds. Without any context reads give the default and writes are dropped.
 */
public final class PrefsStore {

    private static SharedPreferences prefs() {
        Context context = SpkApplication.context != null ? SpkApplication.context : MultiServerAuth.appContext;
        return context == null ? null : context.getSharedPreferences("bsprefer", Context.MODE_PRIVATE);
    }

    public static String getString(String key, String def) {
        SharedPreferences prefs = prefs();
        return prefs == null ? def : prefs.getString(key, def);
    }

    public static int getInt(String key, int def) {
        SharedPreferences prefs = prefs();
        return prefs == null ? def : prefs.getInt(key, def);
    }

    public static void putString(String key, String value) {
        SharedPreferences prefs = prefs();
        if (prefs != null) prefs.edit().putString(key, value).commit();
    }

    public static void putInt(String key, int value) {
        SharedPreferences prefs = prefs();
        if (prefs != null) prefs.edit().putInt(key, value).commit();
    }

    private PrefsStore() {
    }
}
