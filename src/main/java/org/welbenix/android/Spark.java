/*
 * Hosts the three left-bar tabs in R.id.content and builds the playback objects they share: a
 * PlaybackSession wrapped in a ChannelSourceManager, and the SourceListAdapter over that manager,
 * which LiveFragment reads from this activity. Each radio button is wired so that focusing it
 * checks it and checking it shows its fragment, so moving focus onto a button, as a remote does,
 * switches tabs like a tap. showTab creates a tab's fragment on first use, hides every other
 * fragment and adds or shows the chosen one in a synchronous commit.
 */
package org.welbenix.android;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.mdstudio.p2pbin.R;

import app.session.AuthClient;
import app.userinfo.UserInfoFragment;
import playback.PlaybackSession;
import source.ChannelSourceManager;
import zz.HomeFragment;

/**
 * The main screen: a left bar of tabs (home feed, live channels, user centre) beside the tab's
 * fragment. Focusing or checking a tab's button shows its fragment; each fragment is made the
 * first time its tab is shown.
 */
public class Spark extends FragmentActivity {
    /** The button of the tab on screen. */
    public RadioButton tabButton;
    public ChannelSourceManager manager;
    public SourceListAdapter adapter;
    public HomeFragment homeFragment;
    public LiveFragment liveFragment;
    public UserInfoFragment userInfoFragment;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spark);
        // The manager and adapter are built before any tab is shown, since LiveFragment reads both
        // when its view is made.
        manager = new ChannelSourceManager(new PlaybackSession(this));
        adapter = new SourceListAdapter(manager);
        // Listeners are set before rb_home is checked below, so that check reaches showTab and the
        // home tab appears.
        tab(R.id.rb_home);
        tab(R.id.rb_menu);
        tab(R.id.rb_user);
        ((RadioButton) findViewById(R.id.rb_home)).setChecked(true);
    }

    private void tab(final int id) {
        final RadioButton button = (RadioButton) findViewById(id);
        button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton view, final boolean checked) {
                // Unchecking also fires this listener, with checked false; only checking switches
                // tabs.
                if (checked) showTab(button);
            }
        });
        button.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(final View view, final boolean hasFocus) {
                // Checking goes through the listener above to showTab; a button that is already
                // checked fires nothing, so refocusing it does not redo the switch.
                if (hasFocus) button.setChecked(true);
            }
        });
    }

    private void showTab(final RadioButton button) {
        tabButton = button;
        final int id = button.getId();
        if (id == R.id.rb_home && homeFragment == null) homeFragment = new HomeFragment();
        if (id == R.id.rb_menu && liveFragment == null) liveFragment = new LiveFragment();
        if (id == R.id.rb_user && userInfoFragment == null) userInfoFragment = new UserInfoFragment();
        // Example: rb_menu gives liveFragment; any id other than rb_home or rb_menu falls through
        // to userInfoFragment.
        final Fragment shown = id == R.id.rb_home ? homeFragment : id == R.id.rb_menu ? liveFragment : userInfoFragment;
        final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // getFragments lists every fragment this manager holds, including those added by other
        // tabs, so all but the shown one get hidden.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment != shown) transaction.hide(fragment);
        }
        // A fragment is added once and afterwards only shown or hidden, so its view survives tab
        // switches and it gets onHiddenChanged, which LiveFragment uses to retry its categories.
        if (shown.isAdded()) transaction.show(shown);
        else transaction.add(R.id.content, shown);
        // commitNow applies the change before returning, so isAdded is already true at the next
        // switch.
        transaction.commitNow();
    }

    /** Forgets the session and shows the login in the user centre. */
    public void logout() {
        // Cleared first because show picks the login by testing authInfo for null;
        // userInfoFragment exists only if the user tab has been shown at least once.
        AuthClient.authInfo = null;
        userInfoFragment.show();
    }
}
