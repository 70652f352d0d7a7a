/*
 * Signs outgoing requests with HMAC-SHA256 so that each request carries its time, its app package
 * and a signature. Both entry points work the same way. applyHeaders handles an HttpURLConnection
 * and stamp handles an OkHttp builder. Each reads the current millisecond time once and looks up
 * the package name. It joins time, package and URL path into a payload and hashes it with a secret
 * that is decoded on every call. It then sets X-MD-Ts, X-MD-Package and X-MD-Sign. The time in the
 * header is the same value that was signed.
 */
package zz;

import android.app.ActivityThread;
import android.content.Context;

import java.net.HttpURLConnection;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Request;

import crypto.StringDecryptor;

// zz: assinatura HMAC + identificação do app. Cada request ganha
// X-MD-Ts, X-MD-Package e X-MD-Sign.
public class AppGuard {

    private static final String DECRYPT_KEY = "hd3m6lTPsuc=\n";
    private static final String ENCRYPTED_SECRET = "vOiO03t8m85csgHvEV+X9mps8Hmr/WfX4ydNpiV6dxY=\n";
    private static final String FALLBACK_PACKAGE = "5rKLxDmrwZPwuY+Fer+Al+e0iA==\n";

    public static void applyHeaders(HttpURLConnection connection) {
        String path = connection.getURL().getPath();
        long timestamp = System.currentTimeMillis();
        String signature = hmac(payload(path, timestamp, packageName()));
        connection.setRequestProperty("X-MD-Ts", String.valueOf(timestamp));
        connection.setRequestProperty("X-MD-Package", packageName());
        connection.setRequestProperty("X-MD-Sign", signature);
    }

    private static String decrypt(String encoded) {
        return StringDecryptor.decrypt(encoded, DECRYPT_KEY);
    }

    /**
     * Produces lowercase hex with two digits per byte. For example, byte 0x0a becomes unsigned 10,
     * which is below 16, so a "0" is added first and the result is "0a" rather than "a". The
     * output is always twice as long as the input.
     */
    private static String hex(byte[] data) {
        StringBuilder builder = new StringBuilder(data.length * 2);
        for (byte value : data) {
            int unsigned = value & 0xff;
            if (unsigned < 16) {
                builder.append("0");
            }
            builder.append(Integer.toHexString(unsigned));
        }
        return builder.toString();
    }

    /**
     * Any failure during key setup or hashing is swallowed and returns an empty string, so the
     * request still goes out with an empty X-MD-Sign.
     */
    private static String hmac(String payload) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret().getBytes("UTF-8"), "HmacSHA256"));
            return hex(mac.doFinal(payload.getBytes("UTF-8")));
        } catch (Exception ignored) {
            return "";
        }
    }

    /**
     * Example: time 1000, package p and path /x give "1000\np\n/x". The field order and the
     * separators are part of the signed bytes, so changing either changes every signature.
     */
    private static String payload(String path, long timestamp, String pkg) {
        return timestamp + "\n" + pkg + "\n" + path;
    }

    /**
     * Uses the running application's package name. Before an application object exists it falls
     * back to a decoded constant. Any throwable, including the hidden ActivityThread call being
     * unavailable, yields "".
     */
    private static String packageName() {
        try {
            Context context = ActivityThread.currentApplication();
            if (context != null) {
                return context.getPackageName();
            }
            return decrypt(FALLBACK_PACKAGE);
        } catch (Throwable ignored) {
            return "";
        }
    }

    private static String secret() {
        return decrypt(ENCRYPTED_SECRET);
    }

    // zz: usado pelo AppGuardInterceptor, com o mesmo esquema
    // de assinatura do applyHeaders.
    public static void stamp(okhttp3.Request.Builder builder, String path) {
        long timestamp = System.currentTimeMillis();
        String signature = hmac(payload(path, timestamp, packageName()));
        builder.header("X-MD-Ts", String.valueOf(timestamp));
        builder.header("X-MD-Package", packageName());
        builder.header("X-MD-Sign", signature);
    }
}
