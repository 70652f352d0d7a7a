/*
 * Exercises the home tab of a launched Spark through the Android view tree. The tests wait for the
 * home fragment's FeedView to load, then read its visible text in order, click tabs and cards,
 * move focus with D-pad keys, and feed JSON straight into applyFeed. Lookups go through withText,
 * a depth-first search for an exact text, and card, which climbs from that text to its clickable
 * ancestor. The tests also check the banner panel, the URL-keyed image cache in Net, and how
 * opening a game leads to the live tab.
 */
package zz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import com.mdstudio.p2pbin.R;
import java.time.Duration;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.welbenix.android.Spark;
import screens.BannerPanel;

/** The home tab: the dashboard feed of the stand-in, its images, the panel banner, opening a game. */
public class HomeTest extends AppTest {

    /**
     * Blocks until the feed reports content, so later text assertions do not race the asynchronous
     * dashboard load.
     */
    static FeedView feed(Spark spark) {
        waitFor(() -> spark.homeFragment.feedView.hasContent());
        return spark.homeFragment.feedView;
    }

    /**
     * Pre-order depth-first search: the node is checked before its children, and the first
     * TextView whose whole text equals the target wins. For example, "Azul FC" matches only a view
     * showing exactly that string, not "Azul FC × Verde EC". Returns null when nothing matches.
     */
    static TextView withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return (TextView) view;
        // The instanceof test in the loop condition keeps leaf views from ever being cast to
        // ViewGroup.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** The card (the clickable view) that shows the text. */
    static View card(View root, String text) {
        // Precondition: the text must be on screen and some ancestor must have a click listener,
        // because the climb below has no stop for a missing view or a missing listener.
        View view = withText(root, text);
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        return view;
    }

    @Test
    public void feedShowsSportsCardsAndVodBanner() throws Exception {
        FeedView feed = feed(launch());
        String shown = texts(feed);
        // startsWith fixes the order: the tab labels come first, then the cards of the first tab.
        // A live card shows its score and channel, and an ended card shows its league and status.
        assertTrue(shown.startsWith("Futebol\nFilmes\nCopa\n● AO VIVO\nAzul FC\n×\nVerde EC\n2 × 1\nESPN 2\nLiga\nENCERRADO\n"));
        assertTrue(shown.contains("Amistosos\nLeões\n×\nTigres\nHoje 21:00\nCanal Inexistente\n"));
        // The feed's news tab is expected to produce no tab label at all.
        assertFalse(shown.contains("Notícias"));
        // The cards for "Azul FC" and "Rubro" share one column parent, and that column's parent
        // holds exactly two columns.
        View column = (View) card(feed, "Azul FC").getParent();
        assertEquals(column, card(feed, "Rubro").getParent());
        assertEquals(2, ((ViewGroup) column.getParent()).getChildCount());

        // Switching to the second tab replaces the cards with a movie banner showing a title, a
        // year and genre line, and a synopsis.
        click(withText(feed, "Filmes"));
        assertTrue(texts(feed).contains("Filme Um\n2024 · Ação\nUm filme de ação.\n"));
        assertTrue(feed.focusFirstCard());
        View banner = feed.findFocus();
        // Centre is pressed first and right second. Right moves the banner to the next movie, and
        // left then returns it to the first.
        banner.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        banner.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertTrue(texts(feed).contains("Filme Dois"));
        banner.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        assertTrue(texts(feed).contains("Filme Um"));

        // The same dashboard the server returns is fed in again. applyFeed returns false here and
        // true once one score changes, so the return value reports whether the content differs.
        JSONObject same = new JSONObject(Bootstrap.httpGet(Bootstrap.httpPath("dashboard")));
        assertFalse(feed.applyFeed(same, false));
        same.getJSONArray("tabs").getJSONObject(0).getJSONArray("items").getJSONObject(0).put("score_1", "3");
        assertTrue(feed.applyFeed(same, false));
        // The tab is clicked again because only a redraw of the first tab shows the updated "3 ×
        // 1" score.
        click(withText(feed, "Futebol"));
        assertTrue(texts(feed).contains("3 × 1"));
        // A feed whose only tab is a news tab collapses to the single empty-content message.
        assertTrue(feed.applyFeed(new JSONObject("{\"tabs\":[{\"kind\":\"news\",\"label\":\"N\",\"items\":[]}]}"), false));
        assertEquals("Nenhum conteúdo disponível.\n", texts(feed));
    }

    @Test
    public void feedImagesAreDownloadedAndCached() {
        FeedView feed = feed(launch());
        // The team logo is the first child of the group that holds the team name.
        ImageView logo = (ImageView) ((ViewGroup) withText(feed, "Azul FC").getParent()).getChildAt(0);
        waitFor(() -> logo.getDrawable() != null);
        String poster = server.url("img/poster1.png");
        waitFor(() -> Net.IMAGES.get(poster) != null);
        ImageView later = new ImageView(feed.getContext());
        // No wait follows this call: once the URL is in Net.IMAGES, loadImage sets the drawable at
        // once. An empty URL clears the drawable instead.
        Net.loadImage(later, poster);
        assertNotNull(later.getDrawable());
        Net.loadImage(later, "");
        assertNull(later.getDrawable());
    }

    @Test
    public void bannerIndicatorShowsForMoreThanOneImage() {
        Spark spark = launch();
        BannerPanel panel = spark.homeFragment.bannerPanel;
        // With two images the container is visible, and its width is the indicator's width plus
        // 24.
        waitFor(() -> panel.banner.getRealCount() == 2 && panel.container.getVisibility() == View.VISIBLE);
        assertEquals(panel.indicator.getWidth() + 24, panel.container.getLayoutParams().width);
        waitFor(() -> AppStartTest.find(panel.banner, ImageView.class).getDrawable() != null);
        // The first stored banner URL is read back from the "images" preference as a JSON array.
        assertEquals(server.url("img/banner1.png"), com.alibaba.fastjson.JSON.parseArray(
                spark.getSharedPreferences("bsprefer", 0).getString("images", null)).get(0));
        // Showing a single image hides the container with INVISIBLE, not GONE.
        panel.show("[\"" + server.url("img/banner1.png") + "\"]");
        waitFor(() -> panel.container.getVisibility() == View.INVISIBLE);
    }

    @Test
    public void openingAGameSelectsItsCategoryInTheLiveTab() {
        Spark spark = launch();
        login(spark, "ana@alpha.tv", "ana123");
        // Categories are built only after login fills ChannelLibrary, so the test waits for both
        // groups before returning to home.
        waitFor(() -> org.welbenix.android.ChannelLibrary.groups.size() == 2);
        click(spark.findViewById(R.id.rb_home));
        FeedView feed = feed(spark);

        click(card(feed, "Rubro"));
        // An ended game produces a toast and opens no category menu.
        assertEquals("Jogo encerrado", ShadowToast.getTextOfLatestToast());
        click(card(feed, "Leões"));
        // The not-found toast appears only after a delay, so the looper advances 250 ms first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        assertEquals("Categoria não encontrada na sua lista", ShadowToast.getTextOfLatestToast());

        click(card(feed, "Azul FC"));
        // The game's matching categories are offered in a dialog, here only ESPN. Choosing it and
        // idling 700 ms switches to the live tab with that category's grid.
        ListView menu = ShadowAlertDialog.getLatestAlertDialog().getListView();
        assertEquals(1, menu.getCount());
        assertEquals("ESPN", menu.getItemAtPosition(0));
        menu.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        assertEquals(R.id.rb_menu, spark.tabButton.getId());
        assertEquals("ESPN", texts(spark.liveFragment.gridPanel.channelGrid).trim());
    }
}
