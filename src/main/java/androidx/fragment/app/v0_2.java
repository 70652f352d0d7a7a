package androidx.fragment.app;

import androidx.core.os.CancellationSignal;

import java.util.HashSet;

// A special-effect operation on a fragment's view: the state to apply and the signals it still waits for
public final class v0_2 {

    public final int a_3;
    public final Fragment c;
    public final HashSet<CancellationSignal> e = new HashSet<>();
    public boolean d;

    public v0_2(int state, Fragment fragment) {
        this.a_3 = state;
        this.c = fragment;
    }

    // Marks the operation complete
    public void b() {
        this.d = true;
    }
}
