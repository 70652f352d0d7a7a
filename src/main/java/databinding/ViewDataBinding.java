package databinding;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * The binding of an inflated layout: its root view; a rebind runs executeBindings on the next turn
 * of the main loop.
 */
public abstract class ViewDataBinding {
    public final View root;

    protected ViewDataBinding(View root) {
        this.root = root;
    }

    /** The bound views of a layout whose one bound view is its root. */
    public static Object[] mapBindings(View root, int count, Object includes) {
        Object[] views = new Object[count];
        views[0] = root;
        return views;
    }

    public void requestRebind() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                executeBindings();
            }
        });
    }

    protected void executeBindings() {
    }
}
