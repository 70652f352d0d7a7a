/*
 * Stand-in for the protection runtime, which can't be had here. The real one registers the native
 * method bodies of a class when that class loads; this one registers nothing, so the natives of
 * SecureCrypt, DevmdConfig, DevmdStart and DownloadImageTask stay unlinked (nothing calls them).
 */
package com.custom;

public class pro {

    public static void classesInit0(int index) {
    }
}
