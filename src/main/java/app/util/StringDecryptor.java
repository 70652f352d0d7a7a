/*
 * Pairs a string decoder that passes through to crypto.StringDecryptor.decrypt with a color lookup
 * through ContextCompat.
 */
package app.util;

import android.content.Context;

import androidx.core.content.ContextCompat;

public final class StringDecryptor {

    public static String decode(final String data, final String key) {
        return crypto.StringDecryptor.decrypt(data, key);
    }

    public static int getColor(final Context context, final int id) {
        return ContextCompat.getColor(context, id);
    }

    private StringDecryptor() {
    }
}
