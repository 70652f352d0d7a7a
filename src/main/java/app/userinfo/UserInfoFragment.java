/*
 * The user-centre tab swaps a child fragment inside user_content between the login and the service
 * information, choosing by whether AuthClient.authInfo is set. On each resume it registers its
 * status listener as NetworkHelper's callback and posts a UserInfoCheckTask with 0, while the
 * speed-test button posts one with 1. A network error hides the content area before the base
 * fragment's own handling runs.
 */
package app.userinfo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mdstudio.p2pbin.R;

import org.welbenix.android.utils.NetworkHelper;

import app.login.BaseFragment;
import app.login.LoginFragment;
import app.session.AuthClient;

/**
 * The user centre tab: the login until a user is logged in, then the service information.
 */
public class UserInfoFragment extends BaseFragment {
    public View contentView;
    public TextView statusText;
    /**
     * Built with the fragment, so one listener object serves as both the dismiss listener and the
     * network callback.
     */
    public final UserInfoStatusListener statusListener = new UserInfoStatusListener(this);

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle bundle) {
        final View view = inflater.inflate(R.layout.fragment_user, container, false);
        contentView = view.findViewById(R.id.user_content);
        statusText = (TextView) view.findViewById(R.id.status);
        networkIcon = (ImageView) view.findViewById(R.id.network_icon);
        // networkIcon and dismissListener are inherited fields; the status listener doubles as the
        // dismiss listener.
        dismissListener = statusListener;
        view.findViewById(R.id.speed_test).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                v.post(new UserInfoCheckTask(UserInfoFragment.this, 1));
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(final View view, final Bundle bundle) {
        show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // NetworkHelper holds a single static callback, so registering on every resume makes its
        // reports come to this fragment.
        NetworkHelper.callback = statusListener;
        // Posted to the view so the check runs after resuming finishes; getView is non-null here
        // because onCreateView always returns a view.
        getView().post(new UserInfoCheckTask(this, 0));
    }

    /** Shows ServiceInfoFragment once logged in, else the login. */
    public void show() {
        if (AuthClient.authInfo != null) {
            final ServiceInfoFragment info = new ServiceInfoFragment();
            // commitNow attaches the child synchronously, so showLogoutButton is called on a
            // fragment that is already in place.
            getChildFragmentManager().beginTransaction().replace(R.id.user_content, info).commitNow();
            info.showLogoutButton();
        } else {
            getChildFragmentManager().beginTransaction().replace(R.id.user_content, new LoginFragment()).commitNow();
        }
    }

    @Override
    public void showNetworkError(final String networkLocation) {
        // INVISIBLE, not GONE, keeps the content's space in the layout while the error shows.
        contentView.setVisibility(View.INVISIBLE);
        super.showNetworkError(networkLocation);
    }
}
