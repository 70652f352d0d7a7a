/*
 * Binding that also keeps the title TextView; a rebind only clears its dirty flags.
 */
package bindings;

import android.view.View;
import android.widget.TextView;

import databinding.ViewDataBinding;

public class LiveSettingSubtitleTitleBinding extends ViewDataBinding {
    public final TextView titleView;
    public long dirtyFlags;

    public LiveSettingSubtitleTitleBinding(View root, TextView titleView) {
        super(root);
        this.titleView = titleView;
    }

    @Override
    protected void executeBindings() {
        // Synchronized so the clear is seen by any thread that reads or sets dirtyFlags under the
        // same lock.
        synchronized (this) {
            dirtyFlags = 0L;
        }
    }
}
