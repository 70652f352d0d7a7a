package androidx.appcompat.app;

import android.content.Context;
import android.content.IntentFilter;
import android.util.SparseIntArray;
import android.view.MenuItem;

import java.util.HashSet;

import androidx.appcompat.view.menu.MenuItemWrapperICS;
import androidx.collection.SimpleArrayMap;
import androidx.core.internal.view.SupportMenuItem;
import androidx.core.os.CancellationSignal;

public abstract class c0_2 {

    public Object a;
    public Object b;

    // Unregisters the receiver held in a, if any
    public void c() {
        b0_2 receiver = (b0_2) this.a;
        if (receiver != null) {
            try {
                ((g0_2) b).k.unregisterReceiver(receiver);
            } catch (IllegalArgumentException e) {
                // The receiver was not registered
            }

            this.a = null;
        }

    }

    // Removes the signal from the operation's set and calls b() on the operation once the set is empty
    public void d() {
        androidx.fragment.app.v0_2 operation = (androidx.fragment.app.v0_2) this.a;
        HashSet pending = operation.e;
        if (pending.remove((CancellationSignal) b) && pending.isEmpty()) {
            operation.b();
        }

    }

    public abstract void l();

    public abstract int f();

    // Returns a cached wrapper for support menu items, other items unchanged
    public MenuItem g(MenuItem item) {
        if (item instanceof SupportMenuItem) {
            SupportMenuItem supportItem = (SupportMenuItem) item;
            if (b == null) {
                b = new SimpleArrayMap(0);
            }

            MenuItem wrapper = (MenuItem) ((SimpleArrayMap) b).get(supportItem);
            if (wrapper == null) {
                wrapper = new MenuItemWrapperICS((Context) a, supportItem);
                ((SimpleArrayMap) b).put(supportItem, wrapper);
            }

            return wrapper;
        }
        return item;
    }

    public abstract int j(int position);

    // Index of the row that holds the item at position, for the given span count
    public int h(int position, int spanCount) {
        int spanSize = j(position);
        int rowSpan = 0;
        int group = 0;
        for (int index = 0; index < position; index++) {
            int size = j(index);
            rowSpan += size;
            if (rowSpan == spanCount) {
                group++;
                rowSpan = 0;
            } else if (rowSpan > spanCount) {
                group++;
                rowSpan = size;
            }
        }

        return rowSpan + spanSize > spanCount ? group + 1 : group;
    }

    // Span offset of the item at position within its row
    public int i(int position, int spanCount) {
        int spanSize = j(position);
        if (spanSize == spanCount) {
            return 0;
        }

        int rowSpan = 0;
        for (int index = 0; index < position; index++) {
            int size = j(index);
            rowSpan += size;
            if (rowSpan == spanCount) {
                rowSpan = 0;
            } else if (rowSpan > spanCount) {
                rowSpan = size;
            }
        }

        if (spanSize + rowSpan <= spanCount) {
            return rowSpan;
        }
        return 0;
    }

    public void k() {
        ((SparseIntArray) a).clear();
    }

    // Registers a fresh receiver for the filter from e(), unless it has no actions
    public void m() {
        c();
        IntentFilter filter = e();
        if (filter.countActions() == 0) {
            return;
        }

        if (a == null) {
            a = new b0_2(0, this);
        }

        ((g0_2) b).k.registerReceiver((b0_2) a, filter);
    }

    public c0_2(Context context) {
        this.a = context;
    }

    public c0_2(g0_2 delegate) {
        this.b = delegate;
    }

    public c0_2(androidx.fragment.app.v0_2 operation, CancellationSignal signal) {
        this.a = operation;
        this.b = signal;
    }

    public c0_2() {
        a = new SparseIntArray();
        b = new SparseIntArray();
    }

    public abstract IntentFilter e();
}
