/*
 * Posts the username and password as a form through one shared OkHttpClient carrying an
 * AppGuardInterceptor. Both network outcomes are posted through Net.MAIN before the fragment is
 * touched: a failure calls connectionFailed(), and a body goes to answer(). lastUser and
 * lastPassword are kept so retry() can resend.
 */
package app.session;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.welbenix.android.ChannelLibrary;
import org.welbenix.android.utils.AppUtils;

import app.login.LoginFragment;
import zz.AppGuardInterceptor;
import zz.AuthHelper;
import zz.MultiServerAuth;
import zz.Net;

/**
 * Logs in against the active server's auth URL. The answer's code 0 fills authInfo, sets the
 * time offset and loads the channel list; any other code goes to AuthHelper.onAuthError, which may
 * call retry() on the next server.
 */
public final class AuthClient {

    /**
     * Static and replaced on each successful answer, so every AuthClient shares the latest one.
     */
    public static AuthInfo authInfo;

    /**
     * A single client for all instances lets every request share its connection pool.
     */
    private static final OkHttpClient HTTP = new OkHttpClient.Builder()
            .addInterceptor(new AppGuardInterceptor())
            .build();

    private final LoginFragment owner;
    private String lastUser;
    private String lastPassword;

    public AuthClient(final LoginFragment owner) {
        this.owner = owner;
    }

    public void login(final String user, final String password) {
        lastUser = user;
        lastPassword = password;
        // With no servers, ensureUrl gets an empty string; otherwise currentIndex must be a valid
        // index into authServers.
        String url = AuthHelper.ensureUrl(MultiServerAuth.authServers.isEmpty() ? ""
                : MultiServerAuth.authServers.get(MultiServerAuth.currentIndex).auth_url_sdk);
        Request request = new Request.Builder().url(url)
                .post(new FormBody.Builder().add("username", user).add("password", password).build())
                .build();
        HTTP.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                Net.MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        owner.connectionFailed();
                    }
                });
            }

            @Override
            public void onResponse(final Call call, final Response response) throws IOException {
                // The body is read on OkHttp's callback thread, because string() does blocking
                // I/O, and only the finished text crosses to Net.MAIN.
                final String body = response.body().string();
                Net.MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        answer(body);
                    }
                });
            }
        });
    }

    public void retry() {
        // lastUser already holds the name as it was first sent, and appendEmail is applied to it
        // again for the resend.
        login(AuthHelper.appendEmail(lastUser), lastPassword);
    }

    private void answer(final String body) {
        JSONObject result = JSON.parseObject(body);
        // fastjson's getIntValue yields 0 for a missing code, so an answer without a code is
        // handled as a success.
        int code = result.getIntValue("code");
        if (code != 0) {
            owner.status.setValue(result.getString("msg"));
            AuthHelper.onAuthError(this, code);
            return;
        }
        // The offset is server time minus local time; a server clock 1000 ms ahead gives +1000.
        AppUtils.timeOffset = result.getLongValue("time") - System.currentTimeMillis();
        authInfo = result.toJavaObject(AuthInfo.class);
        // The channel list loads on a new thread so answer() is not blocked, and loggedIn() runs
        // without waiting for it.
        new Thread() {
            @Override
            public void run() {
                ChannelLibrary.load();
            }
        }.start();
        owner.loggedIn();
    }

    public static class AuthInfo {
        public Service service;
        public User user;
    }

    public static class Service {
        public String name;
        public String reseller;
        public String telephone;
        public String website;
        public int type;
    }

    public static class User {
        public String user_name;
        public int user_status;
        public long EndTime;
    }
}
