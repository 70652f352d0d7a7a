package androidx.appcompat.app;

import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;

// Forwards item clicks to the listener and dismisses the dialog unless e_2.j is set
public final class d implements AdapterView.OnItemClickListener {
    public final e_2 b;
    public final h_2 a;

    public d(e_2 params, h_2 controller) {
        this.b = params;
        this.a = controller;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        e_2 params = this.b;
        DialogInterface.OnClickListener listener = params.h;
        h_2 controller = this.a;
        listener.onClick(controller.b, position);
        if (!params.j) {
            controller.b.dismiss();
        }

    }
}
