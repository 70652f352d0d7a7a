/*
 * Downloads the panel logo and background into the app files directory. run reads the pending URLs
 * and the stored context, then calls save for each. save is also called directly from
 * Bootstrap.downloadPanelImages.
 */
package zz;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class Bootstrap$ImageWorker extends Thread {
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
