package androidx.appcompat.app;

// State of one panel: its feature id and whether it is open
public final class PanelState {
    public final int featureId;
    public boolean isOpen;

    public PanelState(int featureId) {
        this.featureId = featureId;
    }
}
