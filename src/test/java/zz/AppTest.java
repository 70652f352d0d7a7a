package zz;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.login.LoginFragment;
import app.session.AuthClient;
import com.mdstudio.p2pbin.R;
import java.io.File;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.welbenix.android.ChannelLibrary;
import org.welbenix.android.Spark;
import server.PanelServer;
import server.ServerConfig;

/** Runs the app on the stand-in panel server of stubs/server, started once on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television")
public abstract class AppTest {
    static PanelServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        if (server == null) server = PanelServer.start(0, new File("stubs/server/data"));
        ServerConfig.baseUrl = server.baseUrl();
        System.setProperty("speedtest.url", server.url("speedtest?bytes=200000"));
    }

    /** Runs body with the stand-in server down, then starts it again on the same port. */
    static void whileServerDown(Runnable body) throws Exception {
        int port = server.port();
        server.stop();
        try {
            body.run();
        } finally {
            server = PanelServer.start(port, new File("stubs/server/data"));
        }
    }

    /** Opens Spark's user tab, types the user and password into the login and presses its button. */
    static LoginFragment login(Spark spark, String user, String password) {
        spark.findViewById(R.id.rb_user).performClick();
        LoginFragment login = (LoginFragment) spark.userInfoFragment.getChildFragmentManager().findFragmentById(R.id.user_content);
        login.userInput.setText(user);
        login.passwordInput.setText(password);
        login.getView().findViewById(R.id.login).performClick();
        return login;
    }

    /** The app's statics outlive a test: start the next one as a fresh process would. */
    @After
    public void resetStatics() {
        ServerConfig.baseUrl = server.baseUrl();
        MultiServerAuth.serverList.clear();
        MultiServerAuth.authServers.clear();
        MultiServerAuth.currentIndex = 0;
        AuthHelper.cachedDomain = "";
        Bootstrap.pendingLogo = null;
        Bootstrap.pendingBg = null;
        AuthClient.authInfo = null;
        ChannelLibrary.groups.clear();
        Net.IMAGES.evictAll();
    }

    /** Runs the main looper until the condition holds, letting worker threads answer. */
    static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("condition not reached");
    }

    /** Clicks the view and runs what the click posted (dialog buttons post their listener). */
    static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the launcher and the Spark it hands over to. */
    static Spark launch() {
        DiagActivityV7 launcher = Robolectric.buildActivity(DiagActivityV7.class).setup().get();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        if (next == null || !launcher.isFinishing()) fail("launcher did not hand over to Spark");
        return Robolectric.buildActivity(Spark.class, next).setup().get();
    }

    /** The texts that the screen shows, top to bottom. */
    static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (!view.isShown()) return "";
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }
}
