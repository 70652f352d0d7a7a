package app.login;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.mdstudio.p2pbin.R;

import app.dialog.DismissListener;
import app.widget.DialogHolderFragment;

/**
 * Base of the user-centre pages: remembers a failed network check and shows its error dialog.
 */
public class BaseFragment extends DialogHolderFragment implements View.OnKeyListener {
    public boolean networkFailed = false;
    public ImageView networkIcon;
    /** Told when the error dialog goes away; null when the page has nothing to restore. */
    public DismissListener dismissListener;

    public void showNetworkError(final String networkLocation) {
        if (getActivity() == null) return;
        dialog = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.network_error)
                .setMessage(networkLocation)
                .setPositiveButton(R.string.close, new DialogClickHandler(1, this))
                .create();
        if (dismissListener != null) {
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(final DialogInterface shown) {
                    dismissListener.onDismiss();
                }
            });
        }
        dialog.show();
    }

    @Override
    public boolean onKey(final View view, final int keyCode, final KeyEvent keyEvent) {
        return false;
    }
}
