/*
 * Loads the server list and panel images from the configured base URL, then copies the selected
 * server into stored preferences. ensure starts a Worker thread that runs loadPanel and waits up
 * to 18 seconds for it. loadPanel fills MultiServerAuth.serverList only while the list is empty,
 * sets the update and message endpoints and records the logo and background URLs before saving the
 * images. applyPrefs writes the active server's auth, register, email and lib values, plus the
 * pending image URLs, into the "bsprefer" preferences.
 */
package zz;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import prefs.PrefsStore;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import endpoint.EndpointConfig;

import server.ServerConfig;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.welbenix.android.SpkApplication;
import org.welbenix.android.beans.ServerInfo;

public class Bootstrap {

    private static volatile boolean running = false;
    /**
     * Holds the image endpoint URL when the panel answered with a non-empty body, and otherwise
     * the empty or null fetch result. applyPrefs and the image savers read it.
     */
    static String pendingLogo;
    static String pendingBg;

    /**
     * The wait ends when loadPanel finishes or after 18 seconds, whichever comes first. On a
     * timeout the worker keeps running and the caller continues with whatever state already
     * exists.
     */
    public static void ensure() {
        CountDownLatch latch = new CountDownLatch(1);
        Worker worker = new Worker(latch);
        worker.start();
        try { latch.await(18, TimeUnit.SECONDS); }
        catch (InterruptedException ignored) { }
    }

    /**
     * Example: "servers" becomes baseUrl + "servers.php". A name that already ends in ".php" is
     * kept as is.
     */
    private static String api(String fn) {
        String suffix = fn.endsWith(".php") ? fn : fn + ".php";
        return ServerConfig.baseUrl + suffix;
    }

    /**
     * Redirects are not followed: a status from 302 to 312 returns the Location header instead of
     * a body. Any other non-200 status, or any exception, returns "". Lines are joined without
     * their line breaks.
     */
    private static String fetch(String urlString) {
        try {
            URL url = new URL(urlString);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            AppGuard.applyHeaders(conn);
            conn.setInstanceFollowRedirects(false);
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);

            int code = conn.getResponseCode();
            if (code >= 302 && code <= 312) {
                String location = conn.getHeaderField("Location");
                conn.disconnect();
                return location;
            }
            if (code != 200) {
                conn.disconnect();
                return "";
            }
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(conn.getInputStream(), "UTF-8"));
            StringBuilder sb = new StringBuilder();
            String line;
            try {
                while ((line = reader.readLine()) != null) sb.append(line);
            } finally {
                reader.close();
                conn.disconnect();
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }


    public static String httpGet(String urlString) {
        return fetch(urlString);
    }


    public static String httpPath(String name) {
        return api(name);
    }

    /**
     * Stores the application context for later calls and passes every server to the native list.
     * The image URLs are written only when non-empty, so an earlier stored value is not cleared.
     */
    public static void applyPrefs(Context context) {
        if (context == null) return;
        Context ctx = context.getApplicationContext();
        MultiServerAuth.appContext = ctx;
        syncNativeServers();
        SharedPreferences prefs = ctx.getSharedPreferences("bsprefer", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        String logo = pendingLogo;
        if (!TextUtils.isEmpty(logo)) editor.putString("logo", logo);
        String bg = pendingBg;
        if (!TextUtils.isEmpty(bg))   editor.putString("bg", bg);
        ArrayList<ServerInfo> list = MultiServerAuth.serverList;
        if (!list.isEmpty()) {
            ServerInfo si = list.get(MultiServerAuth.currentIndex);
            String auth = si.binstream_auth;
            editor.putString("binstream_auth", auth);
            AuthHelper.setCachedDomain(auth);
            editor.putString("binstream_register", AuthHelper.deriveRegisterUrl(auth));
            editor.putString("binstream_email", si.binstream_email);
            String lib = si.binstream_lib;
            editor.putString("binstream_lib", lib);
            EndpointConfig.lib = lib;
            editor.putInt("SERVER", 0);
        }
        // commit writes synchronously, so the values are stored before this method returns.
        editor.commit();
    }

    /**
     * Called from both loadPanel and applyPrefs, so the same entries reach addServerToList more
     * than once.
     */
    static void syncNativeServers() {
        ArrayList<ServerInfo> list = MultiServerAuth.serverList;
        if (list.isEmpty()) return;
        for (int i = 0; i < list.size(); i++)
            MultiServerAuth.addServerToList(list.get(i));
    }

    private static boolean hasAppContext() {
        return SpkApplication.instance != null;
    }

    /**
     * A failed fetch or invalid JSON leaves the list empty, so the next call tries again. On
     * success the selection resets to index 0 and the cached domain follows the first server.
     */
    static void loadPanel() {
        if (MultiServerAuth.serverList.isEmpty()) {
            String raw = fetch(api("servers"));
            JSONArray arr = parseServers(raw);
            if (arr != null && arr.size() != 0) {
                MultiServerAuth.serverList.clear();
                for (int i = 0; i < arr.size(); i++) {
                    JSONObject obj = arr.getJSONObject(i);
                    ServerInfo si = new ServerInfo();
                    si.id = obj.getString("id");
                    si.name = obj.getString("name");
                    String auth = obj.getString("binstream_auth");
                    si.binstream_auth     = auth;
                    si.auth_url           = auth;
                    si.auth_url_sdk       = auth;
                    si.binstream_email    = obj.getString("binstream_email");
                    String dom = obj.getString("domain_suffix");
                    // domain_suffix falls back to binstream_lib when the panel leaves it empty or
                    // omits it.
                    if (TextUtils.isEmpty(dom)) dom = obj.getString("binstream_lib");
                    si.domain_suffix      = dom;
                    si.binstream_lib      = obj.getString("binstream_lib");
                    MultiServerAuth.serverList.add(si);
                }
                MultiServerAuth.currentIndex = 0;
                Log.e("P2PAuth", "loadPanel servers=" + MultiServerAuth.serverList.size());
                AuthHelper.setCachedDomain(MultiServerAuth.serverList.get(0).binstream_auth);
                syncNativeServers();
            }
        }
        EndpointConfig.upt = api("update");
        EndpointConfig.msg = api("message");
        String logoFn = api("logo");
        String rawLogo = fetch(logoFn);
        // A non-empty response stores the endpoint URL itself, not the response body, so the image
        // is later downloaded from that URL. An empty response keeps the empty value, which save
        // skips.
        pendingLogo = TextUtils.isEmpty(rawLogo) ? rawLogo : logoFn;
        String bgFn = api("bg");
        String rawBg = fetch(bgFn);
        pendingBg = TextUtils.isEmpty(rawBg) ? rawBg : bgFn;
        // Runs on the worker thread. If no context has been stored yet, the download is skipped.
        downloadPanelImages(MultiServerAuth.appContext);
    }

    /**
     * Returns null both for empty input and for malformed JSON, so callers treat both as "no
     * servers".
     */
    private static JSONArray parseServers(String raw) {
        if (TextUtils.isEmpty(raw)) return null;
        try {
            return JSON.parseArray(raw);
        } catch (Throwable t) {
            Log.e("P2PAuth", "loadPanel: servers JSON invalid");
            return null;
        }
    }

    /**
     * Mirrors applyPrefs through PrefsStore, except that the register key receives the raw auth
     * URL rather than a derived register URL.
     */
    public static void syncActiveServerPrefs() {
        ArrayList<ServerInfo> list = MultiServerAuth.serverList;
        if (list.isEmpty()) return;
        ServerInfo si = list.get(MultiServerAuth.currentIndex);
        String auth = si.binstream_auth;
        prefStr("binstream_auth", auth);
        prefStr("binstream_register", auth);
        prefStr("binstream_email", si.binstream_email);
        String lib = si.binstream_lib;
        prefStr("binstream_lib", lib);
        EndpointConfig.lib = lib;
        prefInt("SERVER", 0);
    }

    /**
     * The write is skipped until SpkApplication.instance is set.
     */
    private static void prefStr(String key, String val) {
        if (!hasAppContext()) return;
        PrefsStore.putString(key, val);
    }

    private static void prefInt(String key, int val) {
        if (!hasAppContext()) return;
        PrefsStore.putInt(key, val);
    }

    /**
     * image0.jpg and image1.jpg are the same file names that DevmdView and DevmdViewBG load.
     */
    public static void downloadPanelImages(Context context) {
        if (context == null) return;
        File filesDir = context.getFilesDir();
        ImageWorker.save(pendingLogo, new File(filesDir, "image0.jpg"));
        ImageWorker.save(pendingBg,   new File(filesDir, "image1.jpg"));
    }

    /**
     * Thread that runs Bootstrap.loadPanel and then releases the latch that Bootstrap.ensure waits on.
     */
    static class Worker extends Thread {
        private final CountDownLatch latch;

        Worker(CountDownLatch latch) { this.latch = latch; }

        @Override
        public void run() {
            try {
                Bootstrap.loadPanel();
            } catch (Throwable t) { t.printStackTrace(); }
            // Reached even when loadPanel throws, so a failure releases the waiting caller at once
            // instead of after the timeout.
            latch.countDown();
        }
    }

    /**
     * Downloads the panel logo and background into the app files directory. run reads the pending URLs
     * and the stored context, then calls save for each. save is also called directly from
     * Bootstrap.downloadPanelImages.
     */
    static class ImageWorker extends Thread {
        @Override
        public void run() {
            String lg = Bootstrap.pendingLogo;
            String bg = Bootstrap.pendingBg;
            Context context = MultiServerAuth.appContext;
            if (context == null) return;
            File filesDir = context.getFilesDir();
            save(lg, new File(filesDir, "image0.jpg"));
            save(bg, new File(filesDir, "image1.jpg"));
        }

        // baixa a imagem uma vez por URL; o arquivo ".ok" marca o download concluído
        public static void save(String urlString, File output) {
            if (TextUtils.isEmpty(urlString)) return;
            // The marker name includes the URL's hashCode, for example image0.jpg.<hash>.ok. A new URL
            // therefore gets a new marker and triggers a fresh download; old markers are left in
            // place.
            File stamp = new File(output.getPath() + "." + urlString.hashCode() + ".ok");
            // Both files must exist. An image left without its marker by an earlier interrupted run is
            // downloaded again.
            if (output.exists() && stamp.exists()) return;
            try {
                URL url = new URL(urlString);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                conn.setInstanceFollowRedirects(true);
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);
                InputStream in = conn.getInputStream();
                FileOutputStream out = new FileOutputStream(output);
                byte[] buf = new byte[8192];
                int n;
                try {
                    while ((n = in.read(buf)) >= 0) out.write(buf, 0, n);
                } finally {
                    out.close();
                    in.close();
                    conn.disconnect();
                }
                // The marker is created only after the whole body has been written. Any exception
                // skips it, so the next call retries and overwrites a partial image.
                stamp.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
