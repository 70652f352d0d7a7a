/*
 * Runnable that, for action 0, runs NetworkHelper.check against the UserInfoFragment's activity,
 * and for any other action starts NetworkTest with a NetworkTestCallback built from code 13 and
 * this task.
 */
package app.userinfo;

import org.welbenix.android.utils.NetworkHelper;

import app.task.NetworkTestCallback;
import zz.NetworkTest;

public final class UserInfoCheckTask implements Runnable {
    public final int action;
    public final UserInfoFragment owner;

    public UserInfoCheckTask(UserInfoFragment userInfoFragment, int action) {
        this.action = action;
        this.owner = userInfoFragment;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                NetworkHelper.check(owner.getActivity());
                return;
            default:
                NetworkTest.run(new NetworkTestCallback(13, this));
        }
    }
}
