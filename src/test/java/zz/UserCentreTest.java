/*
 * Drives the user tab against the test auth servers. Each test launches Spark, logs in or triggers
 * a failure, waits for the child fragment in user_content to switch between LoginFragment and
 * ServiceInfoFragment, and then reads the page's text fields. Shared statics such as
 * AuthClient.authInfo, MultiServerAuth.currentIndex, AppUtils.timeOffset and
 * EndpointConfig.showServicePeriod carry state between calls. Stored usernames in "bsprefer" have
 * their domain removed when login fails. The network checks are run with the server stopped.
 */
package zz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import app.login.LoginFragment;
import app.session.AuthClient;
import app.userinfo.ServiceInfoFragment;
import app.userinfo.UserInfoFragment;
import com.mdstudio.p2pbin.R;
import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.welbenix.android.Spark;
import org.welbenix.android.utils.AppUtils;

/** The user centre against the stand-in auth server: login, errors, failover, logout, data, network. */
public class UserCentreTest extends AppTest {

    static ServiceInfoFragment serviceInfo(Spark spark) {
        // Login is asynchronous, so this waits until the child fragment really is
        // ServiceInfoFragment before casting it.
        waitFor(() -> spark.userInfoFragment.getChildFragmentManager().findFragmentById(R.id.user_content) instanceof ServiceInfoFragment);
        return (ServiceInfoFragment) spark.userInfoFragment.getChildFragmentManager().findFragmentById(R.id.user_content);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void loginShowsServiceInfo() {
        // The offset is set far off beforehand, so the later check below 60 s proves that login
        // reset it from server time.
        AppUtils.timeOffset = 999_999L;
        Spark spark = launch();
        login(spark, "ana@alpha.tv", "ana123");
        View page = serviceInfo(spark).getView();
        assertEquals("ana@alpha.tv", AuthClient.authInfo.user.user_name);
        assertTrue(Math.abs(AppUtils.timeOffset) < 60_000L);
        assertEquals("Plano Alpha", text(page, R.id.service_name));
        assertEquals("Revenda Alpha", text(page, R.id.reseller));
        assertEquals("ana", text(page, R.id.username));
        assertEquals("Ativo", text(page, R.id.user_status));
        assertEquals(spark.getColor(R.color.user_center_txt_color), ((TextView) page.findViewById(R.id.user_status)).getCurrentTextColor());
        // The expiry notice counts whole days, here 29.
        assertEquals("Expira em 29 dias", text(page, R.id.expire_notice));
        assertEquals("+55 11 4000-0001", text(page, R.id.phone));
        assertEquals("alpha.tv/suporte", text(page, R.id.website));
        assertEquals(View.VISIBLE, page.findViewById(R.id.logout).getVisibility());
    }

    @Test
    public void serviceInfoFollowsUserAndServiceKind() {
        Spark spark = launch();
        login(spark, "bia@alpha.tv", "bia123");
        View page = serviceInfo(spark).getView();
        assertEquals("Desativado", text(page, R.id.user_status));
        // A disabled user is shown in red, not the normal text colour, and an expiry under a day
        // is shown in hours.
        assertEquals(Color.RED, ((TextView) page.findViewById(R.id.user_status)).getCurrentTextColor());
        assertEquals("Expira em 4 horas", text(page, R.id.expire_notice));
        spark.logout();
        // The flag is static, so the finally block restores it and later tests see the default.
        endpoint.EndpointConfig.showServicePeriod = false;
        try {
            login(spark, "caio@gamma.tv", "caio123");
            page = serviceInfo(spark).getView();
            assertEquals(2, MultiServerAuth.currentIndex);
            assertEquals("caio", text(page, R.id.username));
            assertEquals("Registrado", text(page, R.id.user_status));
            // With the service period hidden, the demonstration plan shows no expiry limit, and
            // the period panel is GONE.
            assertEquals("Sem limite", text(page, R.id.expire_time));
            assertEquals("Serviço de demonstração", text(page, R.id.expire_notice));
            assertEquals(View.GONE, page.findViewById(R.id.servie_period_panel).getVisibility());
        } finally {
            endpoint.EndpointConfig.showServicePeriod = true;
        }
    }

    @Test
    public void wrongPasswordSaysSoAndStripsStoredDomain() {
        Spark spark = launch();
        LoginFragment login = login(spark, "ana@alpha.tv", "nope");
        waitFor(() -> "Senha incorreta".equals(login.statusText.getText().toString()));
        assertNull(AuthClient.authInfo);
        // A failed login keeps only the part before "@" of the stored username.
        assertEquals("ana", spark.getSharedPreferences("bsprefer", 0).getString("USERNAME", null));
    }

    @Test
    public void downServerFailsOverToTheNext() {
        Spark spark = launch();
        login(spark, "ana@beta.tv", "ana123");
        assertEquals("ana", text(serviceInfo(spark).getView(), R.id.username));
        // The beta server is down, so login moves on to index 2. That server's plan, and its
        // domain in the stored preferences, follow the move.
        assertEquals(2, MultiServerAuth.currentIndex);
        assertEquals("Plano Gamma", AuthClient.authInfo.service.name);
        assertEquals("@gamma.tv", spark.getSharedPreferences("bsprefer", 0).getString("binstream_email", null));
    }

    @Test
    public void noServerLeftStripsStoredDomain() {
        Spark spark = launch();
        LoginFragment login = login(spark, "ana@alpha.tv", "ana123");
        serviceInfo(spark);
        // Index 2 is the last server, so onAuthError with code -11 has nothing to move to. The
        // index stays, and the stored username loses its domain.
        MultiServerAuth.currentIndex = 2;
        AuthHelper.onAuthError(new AuthClient(login), -11);
        assertEquals(2, MultiServerAuth.currentIndex);
        assertEquals("ana", spark.getSharedPreferences("bsprefer", 0).getString("USERNAME", null));
    }

    @Test
    public void logoutAndLeftKey() {
        Spark spark = launch();
        login(spark, "ana@alpha.tv", "ana123");
        View logout = serviceInfo(spark).getView().findViewById(R.id.logout);
        // Left from the logout button moves focus to the user tab button.
        logout.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        assertTrue(spark.findViewById(R.id.rb_user).isFocused());
        logout.performClick();
        assertNull(AuthClient.authInfo);
        assertTrue(spark.userInfoFragment.getChildFragmentManager().findFragmentById(R.id.user_content) instanceof LoginFragment);
    }

    @Test
    public void clearDataKeepsOnlyListedPrefs() throws Exception {
        Spark spark = launch();
        SharedPreferences prefs = spark.getSharedPreferences("bsprefer", 0);
        // "other" is the only key here that is not on the kept list, and the cache entry gives the
        // okgo cache directory something to remove.
        prefs.edit().putString("USERNAME", "ana").putString("images", "[]").putString("other", "x").commit();
        File cache = new File(spark.getCacheDir(), "okgo");
        cache.mkdirs();
        new File(cache, "entry").createNewFile();
        spark.findViewById(R.id.rb_user).performClick();
        spark.userInfoFragment.getChildFragmentManager().findFragmentById(R.id.user_content).getView().findViewById(R.id.clear_data).performClick();
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        // After confirming, only these keys remain, the cache directory is emptied, and the
        // activity finishes.
        assertEquals(new HashSet<>(Arrays.asList("images", "binstream_register", "bg", "SP_DEVICE_TYPE", "binstream_auth", "USERNAME",
                "binstream_lib", "logo", "binstream_email")), prefs.getAll().keySet());
        assertEquals(0, cache.list().length);
        assertTrue(spark.isFinishing());
    }

    @Test
    public void networkCheckOnUserPage() throws Exception {
        Spark spark = launch();
        whileServerDown(() -> {
            spark.findViewById(R.id.rb_user).performClick();
            UserInfoFragment user = spark.userInfoFragment;
            // With the server down, opening the user tab marks a network failure, hides the
            // content and shows the no-network icon.
            waitFor(() -> user.networkFailed);
            assertEquals(View.INVISIBLE, user.contentView.getVisibility());
            assertEquals(R.mipmap.network_icon_no_3x, shadowOf(user.networkIcon.getDrawable()).getCreatedFromResId());
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            // The positive button dismisses the dialog, clears the fragment's dialog field and
            // shows the content again.
            click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
            assertFalse(dialog.isShowing());
            assertNull(user.dialog);
            assertEquals(View.VISIBLE, user.contentView.getVisibility());
        });
    }

    @Test
    public void networkCheckWithServerUpOnlyLogs() {
        Spark spark = launch();
        spark.findViewById(R.id.rb_user).performClick();
        String authUrl = server.url("s1/api/v2/auth");
        // With the server up, the check only logs the auth URL under the empty tag and opens no
        // dialog.
        waitFor(() -> ShadowLog.getLogsForTag("").stream().anyMatch(log -> log.msg.equals(authUrl)));
        assertFalse(spark.userInfoFragment.networkFailed);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void loginWithServerDownChecksNetwork() throws Exception {
        Spark spark = launch();
        whileServerDown(() -> {
            LoginFragment login = login(spark, "ana@alpha.tv", "ana123");
            // A login with the server down leads to the same network check, and its dialog stays
            // showing.
            waitFor(() -> login.networkFailed);
            assertNotNull(login.dialog);
            assertTrue(login.dialog.isShowing());
        });
    }

    @Test
    public void speedTestShowsSpeed() throws Exception {
        Spark spark = launch();
        spark.findViewById(R.id.rb_user).performClick();
        spark.userInfoFragment.getView().findViewById(R.id.speed_test).performClick();
        // The speed test runs from both the user info page and the login page, and writes its
        // speed to the status text.
        waitFor(() -> spark.userInfoFragment.statusText.getText().toString().startsWith("Velocidade:"));
        LoginFragment login = (LoginFragment) spark.userInfoFragment.getChildFragmentManager().findFragmentById(R.id.user_content);
        login.getView().findViewById(R.id.speed_test).performClick();
        waitFor(() -> login.statusText.getText().toString().startsWith("Velocidade:"));
        whileServerDown(() -> {
            login.getView().findViewById(R.id.speed_test).performClick();
            // With the server down, the status text shows the failure message instead.
            waitFor(() -> login.statusText.getText().toString().equals("Falha no teste de velocidade"));
        });
    }
}
