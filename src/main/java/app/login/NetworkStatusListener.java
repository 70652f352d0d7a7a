/*
 * Relays network check results and observed status text to a LoginFragment. Success is only
 * logged. Failure is logged, sets the fragment's networkFailed flag, shows the error for the
 * reported location and switches the network icon to the no-network image. As an Observer, it
 * casts each emitted value to String and shows it in the fragment's statusText, so a non-String
 * value throws ClassCastException.
 */
package app.login;

import androidx.lifecycle.Observer;

import com.mdstudio.p2pbin.R;
import com.tencent.mars.xlog.Log;

import org.welbenix.android.utils.NetworkCheckCallback;

import app.util.StringDecryptor;

public final class NetworkStatusListener implements Observer, NetworkCheckCallback {

    public final LoginFragment owner;

    public NetworkStatusListener(final LoginFragment loginFragment) {
        this.owner = loginFragment;
    }

    @Override
    public final void onSuccess(final String networkLocation) {
        final String tag = StringDecryptor.decode("", "");
        final String message = StringDecryptor.decode("", "").concat(networkLocation);
        Log.i(tag, message);
    }

    @Override
    public final void onFailure(final String networkLocation) {
        final String tag = StringDecryptor.decode("", "");
        final String message = StringDecryptor.decode("", "").concat(networkLocation);
        Log.i(tag, message);
        owner.networkFailed = true;
        this.owner.showNetworkError(networkLocation);
        this.owner.networkIcon.setImageResource(R.mipmap.network_icon_no_3x);
    }

    @Override
    public final void onChanged(final Object state) {
        this.owner.statusText.setText((String) state);
    }
}
