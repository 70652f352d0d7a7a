/*
 * ListDialogController.setupList installs this on the dialog's list, tying that list's clicks to
 * the same params.
 */
package androidx.appcompat.app;

import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;

// Forwards item clicks to the listener and dismisses the dialog unless ListDialogParams.keepOpen is set
public final class ListItemClickListener implements AdapterView.OnItemClickListener {
    public final ListDialogParams params;
    public final ListDialogController controller;

    public ListItemClickListener(ListDialogParams params, ListDialogController controller) {
        this.params = params;
        this.controller = controller;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        // The listener gets the dialog and the clicked position, and it runs before any dismissal,
        // so it can still use the dialog.
        params.onClickListener.onClick(controller.dialog, position);
        if (!params.keepOpen) {
            controller.dialog.dismiss();
        }

    }
}
