/*
 * An abstract base whose untyped fields a and b hold different objects depending on the
 * constructor, and each method casts them to what its matching constructor stored. With a
 * PanelDelegate, setup() and cleanup() manage a NightModeReceiver kept in a, which calls
 * onChange() on each broadcast. With an EffectOperation and a CancellationSignal, completeSignal()
 * retires that signal. With a Context, getMenuItemWrapper() caches wrappers in b. With no
 * arguments, a holds the SparseIntArray that invalidateSpanIndexCache() clears, and the span
 * methods rely on the subclass's getSpanSize().
 */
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

public abstract class LibraryHelper {

    public Object a;
    public Object b;

    // Unregisters the receiver held in a, if any
    public void cleanup() {
        NightModeReceiver receiver = (NightModeReceiver) this.a;
        if (receiver != null) {
            // Unregistering a receiver that is not registered throws IllegalArgumentException, so
            // catching it lets cleanup() run repeatedly.
            try {
                ((PanelDelegate) b).context.unregisterReceiver(receiver);
            } catch (IllegalArgumentException e) {
                // The receiver was not registered
            }

            this.a = null;
        }

    }

    // Removes the signal from the operation's set and completes the operation once the set is empty
    public void completeSignal() {
        androidx.fragment.app.EffectOperation operation = (androidx.fragment.app.EffectOperation) this.a;
        HashSet pending = operation.signals;
        // The operation completes only if this call removed the signal and it was the last one
        // left; a repeated call finds nothing to remove and does nothing.
        if (pending.remove((CancellationSignal) b) && pending.isEmpty()) {
            operation.complete();
        }

    }

    public abstract void onChange();

    public abstract int f();

    // Returns a cached wrapper for extended menu items, other items unchanged
    public MenuItem getMenuItemWrapper(MenuItem item) {
        if (item instanceof SupportMenuItem) {
            SupportMenuItem supportItem = (SupportMenuItem) item;
            // The map is created on first use, so b stays null until an extended item arrives.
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

    public abstract int getSpanSize(int position);

    // Index of the row that holds the item at position, for the given span count
    public int getSpanGroupIndex(int position, int spanCount) {
        // Walks every earlier item and tracks how much of the current row is used. A row that
        // fills exactly starts the next row empty; one that overflows starts the next row holding
        // just that item. Example with spanCount 3 and sizes 2, 2, 1: item 1 overflows to 4, so
        // group becomes 1 and rowSpan 2; item 2 fits in 2 + 1 = 3, so its group is 1.
        int spanSize = getSpanSize(position);
        int rowSpan = 0;
        int group = 0;
        for (int index = 0; index < position; index++) {
            int size = getSpanSize(index);
            rowSpan += size;
            if (rowSpan == spanCount) {
                group++;
                rowSpan = 0;
            } else if (rowSpan > spanCount) {
                group++;
                rowSpan = size;
            }
        }

        // An item that does not fit in the space left opens the next row.
        return rowSpan + spanSize > spanCount ? group + 1 : group;
    }

    // Span offset of the item at position within its row
    public int getSpanIndex(int position, int spanCount) {
        int spanSize = getSpanSize(position);
        // An item as wide as the row always starts at offset 0, so the walk is skipped.
        if (spanSize == spanCount) {
            return 0;
        }

        int rowSpan = 0;
        for (int index = 0; index < position; index++) {
            int size = getSpanSize(index);
            rowSpan += size;
            if (rowSpan == spanCount) {
                rowSpan = 0;
            } else if (rowSpan > spanCount) {
                rowSpan = size;
            }
        }

        // Uses the same walk as getSpanGroupIndex, and an item that does not fit wraps to offset
        // 0. Example with spanCount 4 and sizes 3, 2: 3 spans are used before item 1, and 3 + 2
        // exceeds 4, so item 1 gets 0.
        if (spanSize + rowSpan <= spanCount) {
            return rowSpan;
        }
        return 0;
    }

    public void invalidateSpanIndexCache() {
        ((SparseIntArray) a).clear();
    }

    // Registers a fresh receiver for the filter from createIntentFilter(), unless it has no actions
    public void setup() {
        // Calling cleanup() first means repeated setup() calls never leave two receivers
        // registered; with an empty filter the helper ends up with none.
        cleanup();
        IntentFilter filter = createIntentFilter();
        if (filter.countActions() == 0) {
            return;
        }

        if (a == null) {
            a = new NightModeReceiver(0, this);
        }

        ((PanelDelegate) b).context.registerReceiver((NightModeReceiver) a, filter);
    }

    public LibraryHelper(Context context) {
        this.a = context;
    }

    public LibraryHelper(PanelDelegate delegate) {
        this.b = delegate;
    }

    public LibraryHelper(androidx.fragment.app.EffectOperation operation, CancellationSignal signal) {
        this.a = operation;
        this.b = signal;
    }

    public LibraryHelper() {
        a = new SparseIntArray();
        b = new SparseIntArray();
    }

    public abstract IntentFilter createIntentFilter();
}
