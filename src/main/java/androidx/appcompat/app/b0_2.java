package androidx.appcompat.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// Hands every broadcast to l() of its c0_2
public final class b0_2 extends BroadcastReceiver {
    public final int a;
    public final Object b;

    public b0_2(int type, Object target) {
        this.a = type;
        this.b = target;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        ((c0_2) this.b).l();
    }
}
