/*
 * Runnable that, for action 0, runs NetworkHelper.check against the LoginFragment's activity, and
 * for any other action starts NetworkTest with a NetworkTestCallback built from code 8 and this
 * task.
 */
package app.login;

import org.welbenix.android.utils.NetworkHelper;

import app.task.NetworkTestCallback;
import zz.NetworkTest;

public final class NetworkCheckTask implements Runnable {
    public final int action;
    public final LoginFragment owner;

    public NetworkCheckTask(LoginFragment loginFragment, int action) {
        this.action = action;
        this.owner = loginFragment;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                NetworkHelper.check(owner.getActivity());
                return;
            default:
                NetworkTest.run(new NetworkTestCallback(8, this));
        }
    }
}
