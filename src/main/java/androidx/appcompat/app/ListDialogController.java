package androidx.appcompat.app;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

public final class ListDialogController {

    public final Dialog dialog;
    public final ListView listView;

    public ListDialogController(Dialog dialog, ListView list) {
        this.dialog = dialog;
        this.listView = list;
    }

    // Shows the top/bottom indicator only where the content can still scroll up/down
    public static void updateScrollIndicators(View content, View top, View bottom) {
        top.setVisibility(content.canScrollVertically(-1) ? View.VISIBLE : View.INVISIBLE);
        bottom.setVisibility(content.canScrollVertically(1) ? View.VISIBLE : View.INVISIBLE);
    }

    // Gives the list its adapter and click handling, and keeps the indicators in step with it
    public void setupList(ListDialogParams params, View top, View bottom) {
        ListView list = this.listView;
        list.setAdapter(params.adapter);
        list.setOnItemClickListener(new ListItemClickListener(params, this));
        list.setOnScrollListener(new ScrollIndicatorListener(top, bottom));
        list.post(new TaskRunnable(this, top, bottom, 0));
    }
}
