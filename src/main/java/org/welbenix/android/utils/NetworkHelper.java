/*
 * check first asks ConnectivityManager for an active, connected network and fails at once with an
 * empty location if there is none; otherwise it probes the auth URL on a new thread and posts the
 * result to the main thread. The callback is read once at the start, so the answer goes to
 * whichever listener was registered when the check began, even if another registers meanwhile.
 */
package org.welbenix.android.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.HttpURLConnection;
import java.net.URL;

import zz.AuthHelper;
import zz.Net;

/**
 * Checks that the device is connected and that the active server answers, and reports to the
 * callback that the fragment on screen registered.
 */
public final class NetworkHelper {
    public static NetworkCheckCallback callback;

    public static void check(final Activity activity) {
        final NetworkCheckCallback target = callback;
        // Without an activity or a registered callback, the check is skipped silently.
        if (activity == null || target == null) return;
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            target.onFailure("");
            return;
        }
        final String url = AuthHelper.getAuthUrl();
        new Thread() {
            @Override
            public void run() {
                // Runs off the main thread, where Android forbids network calls.
                final boolean reachable = reachable(url);
                Net.MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (reachable) target.onSuccess(url);
                        else target.onFailure(url);
                    }
                });
            }
        }.start();
    }

    /** Any HTTP answer counts: only a server that can't be reached fails. */
    private static boolean reachable(String url) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            // The connect and read waits are each capped at 5 seconds, so an unreachable server
            // fails within about 10.
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.getResponseCode();
            conn.disconnect();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private NetworkHelper() {
    }
}
