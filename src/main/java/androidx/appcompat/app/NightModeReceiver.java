/*
 * A BroadcastReceiver that LibraryHelper.setup() registers and cleanup() unregisters.
 */
package androidx.appcompat.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// Hands every broadcast to onChange() of its LibraryHelper
public final class NightModeReceiver extends BroadcastReceiver {
    public final int type;
    /**
     * Must be a LibraryHelper, because onReceive casts it to one.
     */
    public final Object target;

    public NightModeReceiver(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        ((LibraryHelper) this.target).onChange();
    }
}
