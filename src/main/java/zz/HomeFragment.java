/*
 * Home tab: the dashboard feed (FeedView), then rv_brand and the panel's banner below it.
 */
package zz;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.mdstudio.p2pbin.R;

import org.json.JSONObject;

import screens.BannerPanel;

public class HomeFragment extends Fragment {

    FeedView feedView;
    public BannerPanel bannerPanel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        // feedView is assigned before loadFeed starts, because the posted runnable reads the
        // field.
        feedView = new FeedView(getContext());
        feedView.setHomeFragment(this);
        ((FrameLayout) view.findViewById(R.id.feed_host)).addView(feedView);
        bannerPanel = new BannerPanel(view);
        // loadFeed only starts a thread and returns, so the view is returned before the feed
        // arrives.
        loadFeed();
        return view;
    }

    // busca o dashboard fora da thread principal e aplica na FeedView
    void loadFeed() {
        new Thread() {
            @Override
            public void run() {
                // The HTTP request runs here on the worker thread, never on the main thread.
                String raw = Bootstrap.httpGet(Bootstrap.httpPath("dashboard"));
                JSONObject root = null;
                // Any exception from parsing, including a null response, leaves root null, and
                // applyFeed then receives null.
                try {
                    root = new JSONObject(raw);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // root is reassigned inside the try, so a final copy is needed for the anonymous
                // Runnable to capture it.
                final JSONObject feed = root;
                // The feed is applied through the main-thread handler because views may only be
                // changed there.
                Net.MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        feedView.applyFeed(feed, true);
                    }
                });
            }
        }.start();
    }
}
