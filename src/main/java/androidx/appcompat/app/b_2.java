package androidx.appcompat.app;

import android.view.View;
import android.widget.AbsListView;

public final class b_2 implements AbsListView.OnScrollListener {
    public final View a;
    public final View b;

    public b_2(View first, View second) {
        this.a = first;
        this.b = second;
    }

    // Hands the list and both views to h_2.b on every scroll
    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        h_2.b(view, a, b);
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
    }
}
