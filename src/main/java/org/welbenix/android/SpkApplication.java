package org.welbenix.android;

import android.app.Application;
import android.content.Context;

import zz.Bootstrap;
import zz.MultiServerAuth;
import zz.RuntimeGuard;

/**
 * Keeps the application context for the static helpers, runs the runtime guard, then loads the
 * server panel before any activity starts.
 */
public class SpkApplication extends Application {
    public static Context context;
    public static SpkApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        instance = this;
        MultiServerAuth.appContext = this;
        RuntimeGuard.assertSafe(this);
        Bootstrap.ensure();
    }
}
