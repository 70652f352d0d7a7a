/*
 * Builds the auth URL, the register URL and the login user name from the currently selected
 * server, and changes that selection on a username match or an auth failure. The active server is
 * MultiServerAuth.serverList at currentIndex. When the list is empty, values come from
 * cachedDomain and then from stored preferences. Every index change is followed by
 * Bootstrap.applyPrefs when a context exists, so stored preferences follow the selection.
 */
package zz;

import android.text.TextUtils;
import android.util.Log;

import prefs.PrefsStore;

import app.session.AuthClient;

import java.util.ArrayList;

import org.welbenix.android.beans.ServerInfo;

public class AuthHelper {

    /**
     * Holds the last auth domain set by applyPrefs, loadPanel or a username match. It is read only
     * when the server list is empty or the selected entry has no auth domain.
     */
    static String cachedDomain = "";

    public static void setCachedDomain(String domain) {
        cachedDomain = domain;
    }

    private static String composeUrl(String domain, String suffix) {
        if (TextUtils.isEmpty(domain)) return "";
        if (domain.contains(suffix)) {
            return ensureHttps(domain);
        }
        if (domain.endsWith("/")) {
            domain = domain.substring(0, domain.length() - 1);
        }
        String base = domain.startsWith("https://") ? domain
                    : domain.startsWith("http://")  ? domain
                    : "https://" + domain;
        return base + "/" + suffix;
    }

    private static String ensureHttps(String url) {
        if (url.startsWith("http://") || url.startsWith("https://")) return url;
        return "https://" + url;
    }

    /**
     * currentIndex is read without a bounds check, so it must be a valid index whenever the list
     * is non-empty.
     */
    private static String activeDomain() {
        ArrayList<ServerInfo> list = MultiServerAuth.serverList;
        if (!list.isEmpty()) {
            String v = list.get(MultiServerAuth.currentIndex).binstream_auth;
            if (!TextUtils.isEmpty(v)) return v;
        }
        if (!TextUtils.isEmpty(cachedDomain)) return cachedDomain;
        return PrefsStore.getString("binstream_auth", "");
    }

    /**
     * Unlike activeDomain, an entry with an empty email suffix is returned as is; there is no
     * fallback to preferences.
     */
    private static String emailSuffix() {
        ArrayList<ServerInfo> list = MultiServerAuth.serverList;
        if (!list.isEmpty()) {
            return list.get(MultiServerAuth.currentIndex).binstream_email;
        }
        return PrefsStore.getString("binstream_email", "");
    }

    private static String urlForPath(String path) {
        return composeUrl(activeDomain(), path);
    }

    public static String deriveRegisterUrl(String authUrl) {
        if (TextUtils.isEmpty(authUrl)) return "";
        String result;
        if (authUrl.contains("/api/v2/auth"))
            result = authUrl.replace("/api/v2/auth", "/api/v2/register");
        else if (authUrl.contains("/v2/auth"))
            result = authUrl.replace("/v2/auth", "/v2/register");
        else
            result = composeUrl(authUrl, "v2/register");
        Log.e("P2PAuth", "register url: " + result);
        return result;
    }

    public static String getSpeedtestUrl() {
        return "https://speed.cloudflare.com/__down?bytes=52428800";
    }

    public static String appendEmail(String username) {
        if (username == null || username.isEmpty()) return "";
        String user = username;
        String suffix = emailSuffix();
        if (TextUtils.isEmpty(suffix)) {
            if (username.indexOf("@") >= 0) return username;
        } else {
            int at = username.indexOf("@");
            if (at >= 0) user = username.substring(0, at);
        }
        if (!TextUtils.isEmpty(suffix)) {
            user += suffix;
            Log.e("P2PAuth", "login user: " + user);
        }
        return user;
    }

    public static void logUrl(String url) {
        Log.e("P2PAuth", "auth url: " + url);
    }

    /**
     * Compares the text after "@", lowercased and with one leading "@" removed, against each
     * server's email suffix. The first match selects that server and refreshes stored preferences.
     * No match leaves the selection unchanged.
     */
    public static void syncServerIndexFromUsername(String username) {
        if (TextUtils.isEmpty(username)) return;
        int at = username.indexOf("@");
        if (at < 0) return;
        String dom = username.substring(at + 1).toLowerCase();
        if (dom.startsWith("@")) dom = dom.substring(1);
        else if (dom.startsWith(".")) dom = dom.substring(1);

        ArrayList<ServerInfo> list = MultiServerAuth.serverList;
        if (list.isEmpty()) return;
        for (int i = 0; i < list.size(); i++) {
            ServerInfo si = list.get(i);
            String e = si.binstream_email;
            if (TextUtils.isEmpty(e)) continue;
            e = e.toLowerCase();
            if (!e.startsWith("@")) e = "@" + e;
            if (e.startsWith("@")) e = e.substring(1);
            if (dom.equals(e)) {
                MultiServerAuth.currentIndex = i;
                setCachedDomain(si.binstream_auth);
                if (MultiServerAuth.appContext != null)
                    Bootstrap.applyPrefs(MultiServerAuth.appContext);
                Log.e("P2PAuth", "server index=" + i + " dom=" + dom);
                return;
            }
        }
    }

    public static String getAuthUrl() {
        String url = urlForPath("v2/auth");
        logUrl(url);
        return url;
    }

    public static String getRegisterUrl() {
        String url = deriveRegisterUrl(activeDomain());
        logUrl(url);
        return url;
    }

    /**
     * A non-empty URL only gets a scheme added. An empty one falls back to the auth URL, then to
     * the register URL.
     */
    public static String ensureUrl(String url) {
        String result;
        if (!TextUtils.isEmpty(url)) {
            result = ensureHttps(url);
        } else {
            result = getAuthUrl();
            if (TextUtils.isEmpty(result)) result = getRegisterUrl();
        }
        Log.e("P2PAuth", "final url: " + result);
        return result;
    }

    /**
     * Code -11 moves to the next server and retries through the client while servers remain. Any
     * other code, or running out of servers, strips the stored user domain. The method returns
     * true in every case.
     */
    public static boolean onAuthError(AuthClient sdk, int code) {
        if (code == -11) {
            int total = MultiServerAuth.serverList.size();
            int next = MultiServerAuth.currentIndex + 1;
            if (next < total) {
                MultiServerAuth.currentIndex = next;
                Log.e("P2PAuth", "failover server index=" + next);
                if (MultiServerAuth.appContext != null)
                    Bootstrap.applyPrefs(MultiServerAuth.appContext);
                sdk.retry();
                return true;
            }
        }
        Log.e("P2PAuth", "onAuthError terminal code=" + code + " -> mostra login");
        LoginHelper.stripStoredUserDomain();
        return true;
    }
}
