/*
 * A content frame for a panel that routes key events and outside touches to its PanelDelegate,
 * which tracks whether panel 0 is open.
 */
package androidx.appcompat.app;

import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.ContentFrameLayout;

public final class PanelDecorView extends ContentFrameLayout {
    public final PanelDelegate delegate;

    public PanelDecorView(PanelDelegate delegate, ContextThemeWrapper context) {
        super(context, null);
        this.delegate = delegate;
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        // The delegate sees each key first, and normal dispatch runs only when it declines, so
        // Back closes an open panel before anything else handles it.
        return this.delegate.dispatchKeyEvent(event) || super.dispatchKeyEvent(event);
    }

    // A press more than 5px outside the bounds is handed to the delegate and consumed
    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            // Example for a 100x50 view: a press at x=104 stays inside, while one at x=106 exceeds
            // 105 and closes panel 0.
            if (x < -5 || y < -5 || x > getWidth() + 5 || y > getHeight() + 5) {
                delegate.closePanel(delegate.getPanelState(0), true);
                return true;
            }
        }

        return super.onInterceptTouchEvent(event);
    }

    @Override
    public final void setBackgroundResource(int resId) {
        // The drawable is resolved through AppCompatResources instead of the framework lookup.
        setBackgroundDrawable(AppCompatResources.getDrawable(getContext(), resId));
    }
}
