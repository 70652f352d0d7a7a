package androidx.appcompat.app;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListAdapter;

public final class e_2 {

    public final ContextThemeWrapper a;
    public final LayoutInflater b;
    public Drawable c;

    public CharSequence d;

    public View e;

    public ListAdapter f;

    public Object g;

    // Listener for list item clicks
    public DialogInterface.OnClickListener h;

    public View i;

    // Keeps the dialog open after a list item click
    public boolean j;

    public int k = -1;

    public e_2(ContextThemeWrapper context) {
        this.a = context;
        this.b = (LayoutInflater) context.getSystemService("layout_inflater");
    }
}
