package androidx.appcompat.app;

import android.content.Context;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.Window;

public final class g0_2 {

    public final Context k;
    private final SparseArray<f0_2> l = new SparseArray<>();

    public g0_2(Context context) {
        this.k = context;
    }

    // Back closes the open panel (on release) and is consumed; other keys are left to the view
    public boolean u(KeyEvent event) {
        if (event.getKeyCode() != KeyEvent.KEYCODE_BACK) {
            return false;
        }

        f0_2 panel = A(0);
        if (!panel.b) {
            return false;
        }

        if (event.getAction() == KeyEvent.ACTION_UP) {
            s(panel, true);
        }
        return true;
    }

    // The state of the panel with the feature id, created on first use
    public f0_2 A(int featureId) {
        f0_2 panel = l.get(featureId);
        if (panel == null) {
            panel = new f0_2(featureId);
            l.put(featureId, panel);
        }

        return panel;
    }

    // Closes the panel and, if asked, tells the window callback (the activity)
    public void s(f0_2 panel, boolean doCallback) {
        if (!panel.b) {
            return;
        }

        panel.b = false;
        if (doCallback && k instanceof Window.Callback) {
            ((Window.Callback) k).onPanelClosed(panel.a, null);
        }
    }
}
