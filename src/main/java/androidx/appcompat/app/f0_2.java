package androidx.appcompat.app;

// State of one panel: its feature id and whether it is open
public final class f0_2 {
    public final int a;
    public boolean b;

    public f0_2(int featureId) {
        this.a = featureId;
    }
}
