/*
 * Native string encrypt and decrypt entry points; the static block calls pro.classesInit0 when the
 * class loads.
 */
package zz;

import com.custom.pro;

public final class SecureCrypt {
    static { pro.classesInit0(5); }
    public static native String encrypt(String plainText);
    public static native String decrypt(String cipherBase64);
    private static native byte[] DevmdBytes(byte[] input, byte[] keyBlob);
}
