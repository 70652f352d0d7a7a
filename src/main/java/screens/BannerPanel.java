/*
 * Shows the cached image list at once, then fetches images.php on a new thread; a non-empty answer
 * is stored in the "images" preference and shown again on the main thread, replacing the banner's
 * adapter. Each show builds an adapter whose pages load their URL through Net.loadImage, attaches
 * the indicator without adding it to the banner, and posts a TaskRunnable on the container.
 */
package screens;

import android.view.View;

import androidx.appcompat.app.TaskRunnable;

import com.alibaba.fastjson.JSON;
import com.mdstudio.p2pbin.R;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.indicator.RectangleIndicator;

import java.util.List;

import prefs.PrefsStore;
import zz.Bootstrap;
import zz.Net;

/**
 * The panel's banner images (images.php, kept in the "images" preference) in a youth Banner, with
 * its RectangleIndicator in a container of its own.
 */
public final class BannerPanel {
    public final Banner banner;
    public final RectangleIndicator indicator;
    public final View container;

    public BannerPanel(final View root) {
        banner = (Banner) root.findViewById(R.id.banner);
        indicator = (RectangleIndicator) root.findViewById(R.id.indicator);
        container = root.findViewById(R.id.indicator_container);
        // On first run there is no cache, so null is passed and show returns without touching the
        // banner.
        show(PrefsStore.getString("images", null));
        new Thread() {
            @Override
            public void run() {
                final String raw = Bootstrap.httpGet(Bootstrap.httpPath("images"));
                // A null or empty answer keeps the cached list rather than clearing the banner.
                if (raw == null || raw.isEmpty()) return;
                // Stored before showing, so the next construction starts from this list.
                PrefsStore.putString("images", raw);
                Net.MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        show(raw);
                    }
                });
            }
        }.start();
    }

    /** Shows the images of a JSON array of URLs, then sizes the indicator's container. */
    public void show(final String images) {
        if (images == null || images.isEmpty()) return;
        // The string must be a JSON array of strings; for example ["a.jpg","b.jpg"] gives two
        // pages.
        final List<String> urls = JSON.parseArray(images, String.class);
        banner.setAdapter(new BannerImageAdapter<String>(urls) {
            @Override
            public void onBindView(final BannerImageHolder holder, final String url, final int position, final int size) {
                Net.loadImage(holder.imageView, url);
            }
        });
        banner.setIndicator(indicator, false);
        // Posted so it runs after the layout pass, when the container and the indicator have their
        // sizes.
        container.post(new TaskRunnable(this, indicator, container));
    }
}
