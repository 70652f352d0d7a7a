/*
 * Carries a type code, a callback object, a value and a flag so that work can be posted as a
 * Runnable. run switches on the type, and any type but 19 does nothing.
 */
package dispatch;

import tasks.ResultCallback;

public final class DispatchRunnable implements Runnable {
    public final int type;
    public final Object callback;
    public final Object value;
    public final boolean flag;

    public DispatchRunnable(int type, Object callback, Object value, boolean flag) {
        this.type = type;
        this.callback = callback;
        this.value = value;
        this.flag = flag;
    }

    // Type 19 hands the value to the result callback
    @Override
    public final void run() {
        if (type == 19) {
            ((ResultCallback) callback).onResult(value);
        }
    }
}
