package androidx.fragment.app;

import androidx.core.os.CancellationSignal;

import java.util.HashSet;

// A special-effect operation on a fragment's view: the state to apply and the signals it still waits for
public final class EffectOperation {

    public final int state;
    public final Fragment fragment;
    public final HashSet<CancellationSignal> signals = new HashSet<>();
    public boolean isComplete;

    public EffectOperation(int state, Fragment fragment) {
        this.state = state;
        this.fragment = fragment;
    }

    // Marks the operation complete
    public void complete() {
        this.isComplete = true;
    }
}
