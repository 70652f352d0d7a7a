package effects;

import android.view.View;

// Applies an operation's state (a View visibility: VISIBLE, INVISIBLE or GONE) to a view
public final class ViewStates {

    private ViewStates() {
    }

    public static void apply(int state, View view) {
        view.setVisibility(state);
    }
}
