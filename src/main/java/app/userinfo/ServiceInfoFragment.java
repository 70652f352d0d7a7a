/*
 * Shows the signed-in user's service details from the static AuthClient.authInfo and handles the
 * logout button and D-pad navigation. onCreateView inflates the layout, binds the text views and
 * the logout button, and hides the service period panel when EndpointConfig.showServicePeriod is
 * false. onResume fills those views each time the fragment resumes, so they must already be bound.
 * Logout clicks go to the Spark activity, which is also where focus returns on left or back. When
 * authInfo or its service is null, nothing is written and earlier text stays in place.
 */
package app.userinfo;

import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mdstudio.p2pbin.R;
import com.tencent.mars.xlog.Log;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.welbenix.android.Spark;
import org.welbenix.android.utils.AppUtils;

import endpoint.EndpointConfig;
import app.config.PrefKeys;
import app.login.BaseFragment;
import app.session.AuthClient;
import app.ui.ViewUtils;
import app.util.StringDecryptor;
import zz.MultiServerAuth;

public class ServiceInfoFragment extends BaseFragment implements View.OnKeyListener, View.OnClickListener {
    public Button logoutButton;
    public TextView serviceNameView;
    public TextView resellerView;
    public TextView phoneView;
    public TextView websiteView;
    public TextView usernameView;
    public TextView userStatusView;
    public TextView expireTimeView;
    public TextView expireNoticeView;
    public boolean infoLoaded = false;

    @Override
    public void onResume() {
        super.onResume();
        infoLoaded = true;

        final String tag = StringDecryptor.decode("", "");
        final String message = StringDecryptor.decode("", "");
        Log.i(tag, message);

        final String tag1 = StringDecryptor.decode("", "");
        final String message1 = StringDecryptor.decode("", "");
        Log.i(tag1, message1);


        if (!infoLoaded) {

            final String tag2 = StringDecryptor.decode("", "");
            final String message2 = StringDecryptor.decode("", "");
            Log.i(tag2, message2);
            return;
        }

        if (AuthClient.authInfo != null) {

            // Without a service entry, the user fields are left untouched too, because every view
            // is filled only inside this branch.
            if (AuthClient.authInfo.service == null) {
                return;
            }

            serviceNameView.setText(AuthClient.authInfo.service.name);
            resellerView.setText(AuthClient.authInfo.service.reseller);
            // The status colour is reset to the normal colour on each fill, so the red set for a
            // disabled user does not carry over to the next resume.
            userStatusView.setTextColor(StringDecryptor.getColor(this.getContext(), R.color.user_center_txt_color));


            if (AuthClient.authInfo.user != null) {

                if (AuthClient.authInfo.user.user_name != null) {

                    // Login mode is read from preferences with a default of 0. Mode 2 shows a name
                    // from StringDecryptor.decode instead of the account name, and other modes
                    // strip the binstream email string out of user_name.
                    if (AppUtils.getInt(0, PrefKeys.LOGIN_MODE) == 2) {

                        final String displayName = StringDecryptor.decode("", "");

                        usernameView.setText(displayName);

                    } else {
                        this.usernameView.setText(AuthClient.authInfo.user.user_name
                                .replace(MultiServerAuth.getBinstreamEmail(), ""));
                    }
                }

                usernameView.setSelected(true);

                // Status mapping: -1 shows registered, 0 shows disabled in red, and any other
                // value shows enabled.
                String us = this.getResources().getString(R.string.user_status_enabled);
                if (AuthClient.authInfo.user.user_status == -1) {
                    us = this.getResources().getString(R.string.user_status_registered);
                } else if (AuthClient.authInfo.user.user_status == 0) {
                    us = this.getResources().getString(R.string.user_status_disabled);
                    userStatusView.setTextColor(Color.RED);
                }

                userStatusView.setText(us);

                // EndTime is a millisecond timestamp, as both format and the comparison with
                // currentTimeMillis treat it. Zero or a negative value means no end, and the
                // nolimit string is shown.
                if (AuthClient.authInfo.user.EndTime > 0L) {

                    final String datePattern = StringDecryptor.decode("", "");

                    final SimpleDateFormat fmt = new SimpleDateFormat(datePattern, Locale.getDefault());
                    expireTimeView.setText(fmt.format(AuthClient.authInfo.user.EndTime));

                    // The current time is shifted by AppUtils.timeOffset before it is compared
                    // with EndTime.
                    final long currentTimestamp = System.currentTimeMillis() + AppUtils.timeOffset;
                    final long endTimestamp = AuthClient.authInfo.user.EndTime;

                    // Calculate remaining hours and days
                    final long remainingHours = (endTimestamp - currentTimestamp) / 3600L / 1000L;
                    // Example: 50 hours left gives 2 days and 2 hours, and 5 hours left gives 0
                    // days and 5 hours. Integer division truncates toward zero, so an end time
                    // already passed gives negative parts, which are clamped to 0 below.
                    int remainingDays = (int) (remainingHours / 24L);
                    int displayHours = (int) (remainingHours % 24L);

                    if (remainingDays < 0) {
                        remainingDays = 0;
                    }
                    if (displayHours < 0) {
                        displayHours = 0;
                    }


                    // With under one day left, the hours message is used instead, so an expired
                    // service shows 0 hours.
                    if (remainingDays == 0) {
                        this.expireNoticeView.setText(
                                String.format(this.getString(R.string.service_expire_info_hours), displayHours));
                    } else {
                        this.expireNoticeView.setText(
                                String.format(this.getString(R.string.service_expire_info), remainingDays));
                    }
                } else {
                    this.expireTimeView.setText(this.getResources().getString(R.string.nolimit));
                }
            }

            // Service type 1 replaces any expiry notice with the demo service text, because this
            // check runs after the expiry branch.
            if (AuthClient.authInfo.service.type == 1) {
                this.expireNoticeView.setText(this.getResources().getString(R.string.demo_service));
            }

            this.phoneView.setText(AuthClient.authInfo.service.telephone);

            this.websiteView.setText(AuthClient.authInfo.service.website);
            return;
        }
    }

    /**
     * Makes the logout button visible if it exists and is not already visible; the button is null
     * until onCreateView has run.
     */
    public final void showLogoutButton() {
        MultiServerAuth.getBinstreamRegister();

        if (logoutButton != null) {
            if (logoutButton.getVisibility() != View.VISIBLE) {
                logoutButton.setVisibility(View.VISIBLE);
            } else {
                logoutButton.getVisibility();
            }
        }
    }

    @Override
    public void onClick(final View v) {
        // The cast assumes the host activity is a Spark.
        if (v.getId() == R.id.logout) {
            ((Spark) this.getActivity()).logout();
        }
    }

    @Override
    public boolean onKey(final View view, final int keyCode, final KeyEvent keyEvent) {
        final int id = view.getId();
        // Only the first key-down of a press is handled here; repeats and key-up events fall
        // through to the base handler.
        if (keyEvent.getRepeatCount() == 0 && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            // Up or down on the logout button keeps focus on it and consumes the key, so focus
            // cannot leave it vertically.
            if (id == R.id.logout && (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN)) {
                logoutButton.requestFocus();
                logoutButton.setSelected(true);
                return true;
            }
            // Left or back moves focus to the activity's tab button when it is shown, and the key
            // is consumed either way.
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_BACK) {
                final Spark spark = (Spark) this.getActivity();
                if (spark.tabButton != null && spark.tabButton.isShown()) {
                    ViewUtils.requestFocus(spark.tabButton);
                    spark.tabButton.setChecked(true);
                }
                return true;
            }
            // Right does nothing here and is not passed on to the base handler.
            if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                // Consume the key
                return true;
            }
        }
        return super.onKey(view, keyCode, keyEvent);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup viewGroup, final Bundle bundle) {

        // Inflating with a null parent means the root's layout_ attributes are not applied.
        View view = inflater.inflate(R.layout.userviewpager_loginsuccess, null);

        logoutButton = (Button) view.findViewById(R.id.logout);
        logoutButton.setOnClickListener(this);
        logoutButton.setOnKeyListener(this);

        serviceNameView = (TextView) view.findViewById(R.id.service_name);
        resellerView = (TextView) view.findViewById(R.id.reseller);
        usernameView = (TextView) view.findViewById(R.id.username);
        userStatusView = (TextView) view.findViewById(R.id.user_status);
        expireTimeView = (TextView) view.findViewById(R.id.expire_time);
        expireNoticeView = (TextView) view.findViewById(R.id.expire_notice);
        phoneView = (TextView) view.findViewById(R.id.phone);
        websiteView = (TextView) view.findViewById(R.id.website);

        final RelativeLayout servicePeriodPanel = (RelativeLayout) view.findViewById(R.id.servie_period_panel);
        // The panel is hidden, not removed, so its child views still exist and onResume can keep
        // writing to them.
        if (!EndpointConfig.showServicePeriod) {
            servicePeriodPanel.setVisibility(View.GONE);
        }

        return view;
    }
}
