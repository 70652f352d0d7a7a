package androidx.appcompat.app;

import android.content.Context;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.Window;

public final class PanelDelegate {

    public final Context context;
    private final SparseArray<PanelState> panels = new SparseArray<>();

    public PanelDelegate(Context context) {
        this.context = context;
    }

    // Back closes the open panel (on release) and is consumed; other keys are left to the view
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() != KeyEvent.KEYCODE_BACK) {
            return false;
        }

        PanelState panel = getPanelState(0);
        if (!panel.isOpen) {
            return false;
        }

        if (event.getAction() == KeyEvent.ACTION_UP) {
            closePanel(panel, true);
        }
        return true;
    }

    // The state of the panel with the feature id, created on first use
    public PanelState getPanelState(int featureId) {
        PanelState panel = panels.get(featureId);
        if (panel == null) {
            panel = new PanelState(featureId);
            panels.put(featureId, panel);
        }

        return panel;
    }

    // Closes the panel and, if asked, tells the window callback (the activity)
    public void closePanel(PanelState panel, boolean doCallback) {
        if (!panel.isOpen) {
            return;
        }

        panel.isOpen = false;
        if (doCallback && context instanceof Window.Callback) {
            ((Window.Callback) context).onPanelClosed(panel.featureId, null);
        }
    }
}
