package androidx.appcompat.app;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

public final class h_2 {

    public final Dialog b;
    public final ListView e_3;

    public h_2(Dialog dialog, ListView list) {
        this.b = dialog;
        this.e_3 = list;
    }

    // Shows the top/bottom indicator only where the content can still scroll up/down
    public static void b(View content, View top, View bottom) {
        top.setVisibility(content.canScrollVertically(-1) ? View.VISIBLE : View.INVISIBLE);
        bottom.setVisibility(content.canScrollVertically(1) ? View.VISIBLE : View.INVISIBLE);
    }

    // Gives the list its adapter and click handling, and keeps the indicators in step with it
    public void c(e_2 params, View top, View bottom) {
        ListView list = this.e_3;
        list.setAdapter(params.f);
        list.setOnItemClickListener(new d(params, this));
        list.setOnScrollListener(new b_2(top, bottom));
        list.post(new c_2(this, top, bottom, 0));
    }
}
