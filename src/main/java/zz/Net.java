/*
 * Main-thread handler and image loading for the feed: images are downloaded off the main thread by
 * a TaskRunnable background task and kept in one cache, which preloadFeedImages fills ahead of time.
 */
package zz;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import androidx.appcompat.app.TaskRunnable;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

import tasks.ResultCallback;

public final class Net {

    /**
     * The handler on the main looper, used as loadImage's delivery target and by other classes to
     * post results back to the UI.
     */
    public static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * At most three downloads run at once; loadImage and preloadFeedImages tasks queue behind each
     * other here.
     */
    private static final ExecutorService POOL = Executors.newFixedThreadPool(3);
    /**
     * LruCache's default sizeOf counts each entry as 1, so this holds at most 64 bitmaps, evicting
     * the least recently used, whatever their byte size.
     */
    static final LruCache<String, Bitmap> IMAGES = new LruCache<>(64);
    /**
     * The item fields read for image URLs when preloading.
     */
    private static final String[] IMAGE_KEYS = {"time_1_imagem", "time_2_imagem", "image", "poster"};

    // imagem vazia: a view fica sem imagem
    public static void loadImage(final ImageView view, final String url) {
        // The tag records the latest URL asked for, even an empty one, so a late result for an
        // earlier URL no longer matches and is dropped.
        view.setTag(url);
        if (url == null || url.isEmpty()) {
            view.setImageDrawable(null);
            return;
        }
        // A cache hit is shown right away on the calling thread, and no task is started.
        Bitmap cached = IMAGES.get(url);
        if (cached != null) {
            view.setImageBitmap(cached);
            return;
        }
        // first runs on a pool thread and its result is posted through target to second; a
        // download that throws delivers null, and onResult then leaves the view as it is.
        TaskRunnable task = new TaskRunnable();
        task.target = MAIN;
        task.first = new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                return download(url);
            }
        };
        task.second = new ResultCallback() {
            @Override
            public void onResult(Object result) {
                // a view reused for another URL meanwhile keeps its new image
                if (result != null && url.equals(view.getTag())) view.setImageBitmap((Bitmap) result);
            }
        };
        POOL.execute(task);
    }

    /** Downloads every image of the feed into the cache, so the cards find them there. */
    public static void preloadFeedImages(JSONObject root) {
        // A null root or a missing "tabs" array ends the loop at once; missing or non-object tabs
        // and items are skipped through the null checks in the loop conditions.
        JSONArray tabs = root == null ? null : root.optJSONArray("tabs");
        for (int i = 0; tabs != null && i < tabs.length(); i++) {
            JSONObject tab = tabs.optJSONObject(i);
            JSONArray items = tab == null ? null : tab.optJSONArray("items");
            for (int j = 0; items != null && j < items.length(); j++) {
                JSONObject item = items.optJSONObject(j);
                for (int k = 0; item != null && k < IMAGE_KEYS.length; k++) {
                    // A missing key yields "", which is skipped.
                    final String url = item.optString(IMAGE_KEYS[k], "");
                    if (url.isEmpty()) continue;
                    // Each URL gets its own pool task. Failures are swallowed, and successful
                    // results only land in IMAGES.
                    POOL.execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                download(url);
                            } catch (Exception ignored) {
                            }
                        }
                    });
                }
            }
        }
    }

    static Bitmap download(String url) throws Exception {
        // Checking the cache first lets a preloaded URL skip the network.
        Bitmap cached = IMAGES.get(url);
        if (cached != null) return cached;
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // Connecting and each read time out after 15 seconds, and download then throws.
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(15000);
        InputStream in = conn.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) >= 0) out.write(buf, 0, n);
        in.close();
        conn.disconnect();
        // decodeByteArray returns null for bytes it cannot decode; nothing is cached then, and
        // null is returned.
        Bitmap bitmap = BitmapFactory.decodeByteArray(out.toByteArray(), 0, out.size());
        if (bitmap != null) IMAGES.put(url, bitmap);
        return bitmap;
    }

    /**
     * Only static members; no instances.
     */
    private Net() {
    }
}
