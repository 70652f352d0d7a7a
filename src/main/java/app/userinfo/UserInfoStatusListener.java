/*
 * Receives network check results for a UserInfoFragment and reacts when a dialog is dismissed.
 * Success is only logged. Failure logs the location, sets the fragment's networkFailed flag, shows
 * the error for that location and switches the network icon to the no-network image. Dismissal
 * makes the fragment's contentView visible.
 */
package app.userinfo;

import android.view.View;

import com.mdstudio.p2pbin.R;
import com.tencent.mars.xlog.Log;

import org.welbenix.android.utils.NetworkCheckCallback;

import app.dialog.DismissListener;
import app.util.StringDecryptor;

public final class UserInfoStatusListener implements NetworkCheckCallback, DismissListener {

    public final UserInfoFragment owner;

    public UserInfoStatusListener(final UserInfoFragment userInfoFragment) {
        this.owner = userInfoFragment;
    }

    @Override
    public final void onSuccess(final String networkLocation) {
        final String tag = StringDecryptor.decode("", "");
        final String message = StringDecryptor.decode("", "").concat(networkLocation);
        Log.i(tag, message);
    }

    @Override
    public final void onFailure(String networkLocation) {
        final String tag = StringDecryptor.decode("", "");
        final String message = StringDecryptor.decode("", "").concat(networkLocation);
        Log.i(tag, message);
        owner.networkFailed = true;
        this.owner.showNetworkError(networkLocation);
        this.owner.networkIcon.setImageResource(R.mipmap.network_icon_no_3x);
    }

    @Override
    public final void onDismiss() {
        this.owner.contentView.setVisibility(View.VISIBLE);
    }
}
