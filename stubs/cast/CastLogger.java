// Stand-in for the Cast SDK (a cast receiver device, which can't be had here): its debug logger, written through android.util.Log.
package cast;

import android.util.Log;

public final class CastLogger {

    private final String tag;

    public CastLogger(String tag) {
        this.tag = tag;
    }

    public void debug(String format, Object... args) {
        Log.d(tag, String.format(format, args));
    }
}
