/*
 * Wraps native methods that take an Activity, a Context or bytes. The static block calls
 * pro.classesInit0(0) when the class loads. Each instance captures DevmdConfig.sha() when it is
 * constructed.
 */
package zz;

import android.app.Activity;
import android.content.Context;

import com.custom.pro;

public class DevmdStart {

    static {
        pro.classesInit0(0);
    }

    private String SHA;

    public DevmdStart() {
        this.SHA = DevmdConfig.sha();
    }

    public native void check(Activity activity);
    public native void end(Activity activity);
    public native String getSha(Context context);
    public native String bytes_To_Hex_(byte[] bArr);
    public native String getSHA1_(byte[] bArr);
}
