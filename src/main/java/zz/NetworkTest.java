/*
 * Speed test: downloads the speed-test URL on a worker thread and reports the measured speed, in
 * Mbit/s, on the main thread. The setting "speedtest.url" (a system property) names the URL;
 * without it AuthHelper.getSpeedtestUrl() is used.
 */
package zz;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import app.task.NetworkTestCallback;

public class NetworkTest {

    public static void run(final NetworkTestCallback callback) {
        new Thread() {
            @Override
            public void run() {
                final double mbps = measure(System.getProperty("speedtest.url", AuthHelper.getSpeedtestUrl()));
                Net.MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(mbps);
                    }
                });
            }
        }.start();
    }

    private static double measure(String url) {
        try {
            long start = System.nanoTime();
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            InputStream in = conn.getInputStream();
            byte[] buf = new byte[8192];
            long total = 0;
            int n;
            while ((n = in.read(buf)) >= 0) total += n;
            in.close();
            conn.disconnect();
            double seconds = Math.max(System.nanoTime() - start, 1) / 1e9;
            return total * 8 / seconds / 1e6;
        } catch (Exception e) {
            return -1;
        }
    }
}
