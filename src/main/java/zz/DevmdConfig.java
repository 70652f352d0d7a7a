/*
 * Exposes string values from native methods. The static block runs pro.classesInit0(8) when the
 * class loads, before any of those methods can be called.
 */
package zz;

import com.custom.pro;

public class DevmdConfig {

    public static final String check = null;

    static {
        pro.classesInit0(8);
    }

    public static native String app();
    public static native String lp();
    public static native String pk();
    public static native String sha();
    public static native String ua();
}
