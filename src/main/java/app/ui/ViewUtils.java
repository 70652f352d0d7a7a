/*
 * Makes any view focusable first, so its focus request can succeed.
 */
package app.ui;

import android.view.View;

public final class ViewUtils {

    public static void requestFocus(final View view) {
        view.setFocusable(true);
        view.requestFocus();
    }

    private ViewUtils() {
    }
}
