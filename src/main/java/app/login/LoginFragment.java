/*
 * Builds the login form from saved credentials and wires its three buttons: login, clearing data
 * after confirmation, and a speed test. login() saves the entered values, passes the username to
 * AuthHelper, and starts an AuthClient request. That request's outcome returns through Net.MAIN as
 * loggedIn() or connectionFailed(). connectionFailed() points NetworkHelper's callback at
 * statusListener before posting a NetworkCheckTask, so the result reaches the status line.
 */
package app.login;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.MutableLiveData;

import com.mdstudio.p2pbin.R;

import org.welbenix.android.utils.NetworkHelper;

import app.session.AuthClient;
import app.userinfo.UserInfoFragment;
import prefs.PrefsStore;
import zz.AuthHelper;

/**
 * The login form of the user centre. Messages of the login and of the speed test go through
 * status, which NetworkStatusListener shows in statusText.
 */
public class LoginFragment extends BaseFragment {
    public TextView statusText;
    public EditText userInput;
    public EditText passwordInput;
    public final MutableLiveData<String> status = new MutableLiveData<>();
    public final NetworkStatusListener statusListener = new NetworkStatusListener(this);

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle bundle) {
        final View view = inflater.inflate(R.layout.fragment_login, container, false);
        statusText = (TextView) view.findViewById(R.id.status);
        networkIcon = (ImageView) view.findViewById(R.id.network_icon);
        userInput = (EditText) view.findViewById(R.id.user);
        passwordInput = (EditText) view.findViewById(R.id.password);
        // The fields start from the USERNAME and PASSWORD values that login() last stored, or
        // empty on first use.
        userInput.setText(PrefsStore.getString("USERNAME", ""));
        passwordInput.setText(PrefsStore.getString("PASSWORD", ""));
        view.findViewById(R.id.login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                login();
            }
        });
        view.findViewById(R.id.clear_data).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The dialog is kept in the inherited dialog field; OK runs DialogClickHandler
                // type 0 for this fragment, and cancel only closes.
                dialog = new AlertDialog.Builder(getActivity())
                        .setMessage(R.string.clear_data_confirm)
                        .setPositiveButton(android.R.string.ok, new DialogClickHandler(0, LoginFragment.this))
                        .setNegativeButton(android.R.string.cancel, null)
                        .show();
            }
        });
        view.findViewById(R.id.speed_test).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Posting runs the check after the click handler returns; the speed test uses
                // NetworkCheckTask type 1, and connectionFailed() uses type 0.
                v.post(new NetworkCheckTask(LoginFragment.this, 1));
            }
        });
        // With the fragment as owner, statusListener gets values only while the fragment is at
        // least started, and it is removed when the fragment is destroyed.
        status.observe(this, statusListener);
        return view;
    }

    public void login() {
        // Only the username is trimmed; the password is kept exactly as typed.
        final String user = userInput.getText().toString().trim();
        final String password = passwordInput.getText().toString();
        PrefsStore.putString("USERNAME", user);
        PrefsStore.putString("PASSWORD", password);
        AuthHelper.syncServerIndexFromUsername(user);
        status.setValue(getString(R.string.login_progress));
        // The request sends the username with AuthHelper.appendEmail applied, while the trimmed
        // name as typed is what was saved above.
        new AuthClient(this).login(AuthHelper.appendEmail(user), password);
    }

    public void loggedIn() {
        // Only a parent UserInfoFragment is told, so any other parent sees nothing on success.
        if (getParentFragment() instanceof UserInfoFragment) {
            ((UserInfoFragment) getParentFragment()).show();
        }
    }

    /** The login request got no answer: check the network and say what failed. */
    public void connectionFailed() {
        status.setValue(getString(R.string.login_no_connection));
        NetworkHelper.callback = statusListener;
        // getView() is null once the view is destroyed, and the network check is then skipped.
        if (getView() != null) getView().post(new NetworkCheckTask(this, 0));
    }
}
