/*
 * Keeps a list dialog's top and bottom scroll indicators in step while the list scrolls;
 * TaskRunnable type 0 sets them before the first scroll.
 */
package androidx.appcompat.app;

import android.view.View;
import android.widget.AbsListView;

public final class ScrollIndicatorListener implements AbsListView.OnScrollListener {
    public final View top;
    public final View bottom;

    public ScrollIndicatorListener(View top, View bottom) {
        this.top = top;
        this.bottom = bottom;
    }

    // Updates both indicators from the list on every scroll
    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        ListDialogController.updateScrollIndicators(view, top, bottom);
    }

    /**
     * Nothing happens here; indicator updates come only from onScroll.
     */
    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
    }
}
