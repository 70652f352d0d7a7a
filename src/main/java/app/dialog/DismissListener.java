/*
 * A one-method callback, run from BaseFragment's dialog dismiss listener.
 */
package app.dialog;

public interface DismissListener {
    void onDismiss();
}
