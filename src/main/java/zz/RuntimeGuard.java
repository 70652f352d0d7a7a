/*
 * Detects a debuggable build, a connected Java debugger or a ptrace tracer, and assertSafe calls
 * abort when isDebugging or isTampered reports true. Helpers also probe for root markers,
 * hex-encode bytes and decrypt the stored expected signature with StringDecryptor.
 */
package zz;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Debug;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

import crypto.StringDecryptor;

public class RuntimeGuard {

    private static final String FOG_SIG =
            "t+iE2GeugIK95NCMMPaA1bS4g943rtbXse7U2Gb6hYPn6N/YZffThrzs0dph+tPQ5+3R2DL/g9fm6NaLYv7T1A==\n";
    private static final String SF_KEY =
            "hd3m6lTPsuc=\n";

    public static void assertSafe(Context ctx) {

        if (isDebugging(ctx)) abort();

        if (isTampered(ctx)) abort();
    }

    private static boolean isDebugging(Context ctx) {

        if ((ctx.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0)
            return true;

        if (Debug.isDebuggerConnected())
            return true;

        // Any ptrace tracer attached to this process
        if (tracerActive())
            return true;

        return false;
    }

    /**
     * Scans /proc/self/status for the TracerPid line; "TracerPid:\t1234" splits into two tokens,
     * and a value above 0 means a tracer is attached. A missing line, unreadable file or parse
     * error gives false.
     */
    private static boolean tracerActive() {
        try {
            BufferedReader br = new BufferedReader(new FileReader("/proc/self/status"));
            String line;
            while ((line = br.readLine()) != null) {
                if (line.startsWith("TracerPid:")) {
                    String[] p = line.split("\\s+");
                    if (p.length > 1 && Integer.parseInt(p[1]) > 0) {
                        br.close();
                        return true;
                    }
                }
            }
            br.close();
        } catch (Exception ignored) {}
        return false;
    }

    /**
     * True if Build.TAGS contains "test-keys" or any listed su or Superuser path exists; checks
     * stop at the first hit.
     */
    private static boolean isRooted() {
        String tags = Build.TAGS;
        if (tags != null && tags.contains("test-keys")) return true;

        if (exists("/system/app/Superuser.apk"))  return true;
        if (exists("/sbin/su"))                   return true;
        if (exists("/system/bin/su"))             return true;
        if (exists("/system/xbin/su"))            return true;
        if (exists("/data/local/xbin/su"))        return true;
        if (exists("/data/local/bin/su"))         return true;
        if (exists("/su/bin/su"))                 return true;
        if (exists("/magisk/.core/bin/su"))       return true;
        if (exists("/system/bin/.ext/.su"))       return true;

        return false;
    }

    private static boolean exists(String path) {
        try { return new File(path).exists(); }
        catch (Exception ignored) { return false; }
    }

    private static boolean isTampered(Context ctx) {
        return false;
    }

    /**
     * Two lowercase hex digits per byte, padding values under 16 with a zero, so 0x0A becomes
     * "0a".
     */
    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            int v = b & 0xFF;
            if (v < 16) sb.append("0");
            sb.append(Integer.toHexString(v));
        }
        return sb.toString();
    }

    /**
     * Passes the stored ciphertext and key to StringDecryptor; the result depends entirely on that
     * class.
     */
    private static String expectedSig() {
        return StringDecryptor.decrypt(FOG_SIG, SF_KEY);
    }

    private static void abort() {}
}
