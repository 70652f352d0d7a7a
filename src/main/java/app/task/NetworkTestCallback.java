package app.task;

import com.mdstudio.p2pbin.R;

import app.login.NetworkCheckTask;
import app.userinfo.UserInfoCheckTask;

/**
 * Receives the speed measured by NetworkTest and shows it in the status of the fragment whose task
 * started it: type 8 the login, 13 the user centre.
 */
public final class NetworkTestCallback {
    public final int type;
    public final Object target;

    public NetworkTestCallback(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    // A negative speed means the download failed
    public final void onResult(final double mbps) {
        switch (type) {
            case 8: {
                final NetworkCheckTask task = (NetworkCheckTask) target;
                task.owner.status.setValue(text(task.owner, mbps));
                return;
            }
            default: {
                final UserInfoCheckTask task = (UserInfoCheckTask) target;
                task.owner.statusText.setText(text(task.owner, mbps));
            }
        }
    }

    private static String text(final androidx.fragment.app.Fragment owner, final double mbps) {
        return mbps < 0 ? owner.getString(R.string.speed_test_failed)
                : owner.getString(R.string.speed_test_result, mbps);
    }
}
