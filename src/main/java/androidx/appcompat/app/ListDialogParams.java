/*
 * Holds what ListDialogController needs to build a list dialog: the adapter, the click listener
 * and the keep-open flag, along with a themed context and the LayoutInflater taken from it.
 */
package androidx.appcompat.app;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListAdapter;

public final class ListDialogParams {

    public final ContextThemeWrapper context;
    public final LayoutInflater inflater;
    public Drawable c;

    public CharSequence d;

    public View e;

    public ListAdapter adapter;

    public Object g;

    // Listener for list item clicks
    public DialogInterface.OnClickListener onClickListener;

    public View i;

    // Keeps the dialog open after a list item click
    public boolean keepOpen;

    public int k = -1;

    public ListDialogParams(ContextThemeWrapper context) {
        this.context = context;
        // "layout_inflater" is Context.LAYOUT_INFLATER_SERVICE, so the inflater uses this themed
        // context.
        this.inflater = (LayoutInflater) context.getSystemService("layout_inflater");
    }
}
