/*
 * Drives the live tab of a launched, logged-in Spark. Robolectric's MediaPlayer shadow is told
 * that every stream can be played. The tests then inspect ChannelLibrary.groups, pick categories
 * in the list, read the channel grid, and trigger buffering stalls to watch the session move
 * between a channel's sources under a 15-second limit. The last test checks that each setting
 * layout inflates to its generated binding class, with pending bindings run on the main looper.
 */
package zz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import androidx.leanback.widget.VerticalGridView;
import androidx.recyclerview.widget.GridLayoutManager;
import bindings.LiveSettingSubtitleTitleBinding;
import com.mdstudio.p2pbin.R;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.welbenix.android.ChannelLibrary;
import org.welbenix.android.DataBinderMapperImpl;
import org.welbenix.android.Spark;
import org.welbenix.android.beans.ChannelBean;
import org.welbenix.android.beans.ChannelGroup;
import playback.PlaybackSession;
import screens.ChannelGridPanel;

/** The live tab: grouped channel list, categories and grid, playback with source failover, bindings. */
public class LiveTest extends AppTest {

    @Before
    public void playableStreams() {
        // Every data source reports a 60 s duration and zero preparation delay, so the players
        // reach the playing state without further setup.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
    }

    /** Logs in, waits for the channel list and opens the live tab. */
    static Spark liveTab() {
        // Both groups must be present before the tab opens, because the category list is built
        // from ChannelLibrary.groups.
        Spark spark = launch();
        login(spark, "ana@alpha.tv", "ana123");
        waitFor(() -> ChannelLibrary.groups.size() == 2);
        click(spark.findViewById(R.id.rb_menu));
        return spark;
    }

    static List<String> titles(ChannelBean channel) {
        List<String> titles = new ArrayList<>();
        // Keeps source order, so the list reflects the quality ordering produced by grouping.
        for (ChannelBean.SourcesBean source : channel.getSources()) titles.add(source.getSubTitle());
        return titles;
    }

    static String names(ChannelGroup group) {
        StringBuilder out = new StringBuilder();
        // Each name is followed by ';', so two channels give "Canal 7;Rede Sul;". The field name
        // channnels is used as declared.
        for (Object channel : group.channnels) out.append(((ChannelBean) channel).getName().getInit()).append(';');
        return out.toString();
    }

    static void select(Spark spark, int position) {
        ((ListView) spark.liveFragment.getView().findViewById(R.id.category_list)).performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void channelListIsGroupedByQuality() {
        liveTab();
        // groups is looked up by key, not by index: it holds two entries, keyed 1 and 16.
        ChannelGroup espn = ChannelLibrary.groups.get(1);
        assertEquals("ESPN;", names(espn));
        // One ESPN channel carries seven sources, ordered from 4K down to SD, with backups after
        // their base quality.
        assertEquals(List.of("4K", "FHD", "HD", "HD Backup", "HD Backup 2", "H265", "SD"), titles((ChannelBean) espn.channnels.get(0)));
        ChannelGroup open = ChannelLibrary.groups.get(16);
        assertEquals("Canal 7;Rede Sul;", names(open));
        assertEquals(List.of("SD"), titles((ChannelBean) open.channnels.get(0)));
        assertEquals(List.of("HD", "SD"), titles((ChannelBean) open.channnels.get(1)));
    }

    @Test
    public void categoryFillsTheFittedGridAndPlaysItsFirstChannel() {
        Spark spark = liveTab();
        ListView categories = spark.liveFragment.getView().findViewById(R.id.category_list);
        assertEquals("ESPN", categories.getItemAtPosition(0));
        assertEquals("Abertos", categories.getItemAtPosition(1));
        select(spark, 1);
        ChannelGridPanel grid = spark.liveFragment.gridPanel;
        assertTrue(grid.channelGrid instanceof VerticalGridView);
        assertEquals("Canal 7\nRede Sul\n", texts(grid.channelGrid));
        float column = 84 * spark.getResources().getDisplayMetrics().density;
        // The column count is the grid width divided by an 84 dp cell, capped at 7. For a 1000 px
        // grid, density 1 gives 1000/84 = 11, so 7 columns; density 2 gives 1000/168 = 5 columns.
        assertEquals(Math.min(7, (int) (grid.channelGrid.getWidth() / column)), grid.columnCount);
        // Selecting a category also plays its first channel's first source, and the session is
        // then in the playing state.
        assertEquals(server.url("live/canal-7.m3u8"), spark.manager.selectedSource.getUrl());
        assertEquals(DataSource.toDataSource(server.url("live/canal-7.m3u8")), shadowOf(spark.manager.session.player).getDataSource());
        assertEquals(PlaybackSession.STATE_PLAYING, spark.manager.session.state);
    }

    @Test
    public void touchDeviceGetsAGridLayoutManager() {
        Spark spark = launch();
        // The device-type preference is written before login, so the grid built when the tab opens
        // reads it. Type 2 makes the grid use a GridLayoutManager whose span matches columnCount.
        spark.getSharedPreferences("bsprefer", 0).edit().putInt("SP_DEVICE_TYPE", 2).commit();
        login(spark, "ana@alpha.tv", "ana123");
        waitFor(() -> ChannelLibrary.groups.size() == 2);
        click(spark.findViewById(R.id.rb_menu));
        select(spark, 0);
        ChannelGridPanel grid = spark.liveFragment.gridPanel;
        assertEquals(grid.columnCount, ((GridLayoutManager) grid.channelGrid.getLayoutManager()).getSpanCount());
    }

    @Test
    public void stalledSourceMovesToTheNextAtMostEvery15s() {
        Spark spark = liveTab();
        select(spark, 0);
        PlaybackSession session = spark.manager.session;
        // The first stall moves from position 0 (4K) to position 1 (FHD) and reloads the player
        // with that URL.
        stall(session);
        assertEquals(1, spark.adapter.selectedPosition);
        assertEquals("FHD", spark.manager.selectedSource.getSubTitle());
        assertEquals(DataSource.toDataSource(server.url("live/espn-fhd.m3u8")), shadowOf(session.player).getDataSource());
        // A second stall within 15 s of the last switch changes nothing.
        stall(session);
        assertEquals("FHD", spark.manager.selectedSource.getSubTitle());
        // Winding lastAutoSwitchMillis back by 15 s makes the limit count as elapsed without
        // waiting, so the next stall advances to HD.
        session.lastAutoSwitchMillis -= 15_000;
        stall(session);
        assertEquals("HD", spark.manager.selectedSource.getSubTitle());
        View rows = ((android.view.ViewGroup) spark.findViewById(R.id.source_host)).getChildAt(0);
        assertEquals("4K\nFHD\nHD\nHD Backup\nHD Backup 2\nH265\nSD\n", texts(rows));
        // The source rows show every quality, and the third row, HD, is marked selected.
        assertTrue(((android.view.ViewGroup) rows).getChildAt(2).isSelected());
        int last = spark.manager.sources.size() - 1;
        // Selecting and applying the last source (SD) puts the session at the end of the list. A
        // further stall then leaves it on SD.
        spark.manager.selectSource(last);
        spark.manager.applySource(last, spark.manager.qualities, spark.manager.sources);
        session.lastAutoSwitchMillis -= 15_000;
        stall(session);
        assertEquals("SD", spark.manager.selectedSource.getSubTitle());
    }

    /** The player reports buffering and stays so past the stall time. */
    static void stall(PlaybackSession session) {
        // Buffering start alone does not switch sources. Only idling the full STALL_MILLIS lets
        // the stall timer fire.
        shadowOf(session.player).invokeInfoListener(MediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(PlaybackSession.STALL_MILLIS));
    }

    @Test
    public void layoutsMapToTheirBindings() {
        Spark spark = launch();
        LayoutInflater inflater = LayoutInflater.from(spark);
        DataBinderMapperImpl mapper = new DataBinderMapperImpl();
        int[] layouts = {R.layout.item_brand_rectangle, R.layout.item_live_setting, R.layout.item_live_setting_select,
            R.layout.item_live_setting_subtitle, R.layout.item_live_setting_subtitle_location, R.layout.item_live_setting_subtitle_title,
            R.layout.layout_live_setting_container, R.layout.view_live_setting_fullscreen, R.layout.view_live_setting_main,
            R.layout.view_live_setting_source, R.layout.view_live_setting_subtitle};
        String[] bindings = {"BrandRectangle", "LiveSetting", "LiveSettingSelect", "LiveSettingSubtitle", "LiveSettingSubtitleLocation",
            "LiveSettingSubtitleTitle", "LayoutLiveSettingContainer", "ViewLiveSettingFullscreen", "ViewLiveSettingMain",
            "ViewLiveSettingSource", "ViewLiveSettingSubtitle"};
        for (int i = 0; i < layouts.length; i++) {
            View root = inflater.inflate(layouts[i], null);
            // Each layout's binding class name is the expected stem plus "Binding".
            assertEquals(bindings[i] + "Binding", mapper.getDataBinder(layouts[i], root).getClass().getSimpleName());
        }
        View title = inflater.inflate(R.layout.item_live_setting_subtitle_title, null);
        LiveSettingSubtitleTitleBinding binding = (LiveSettingSubtitleTitleBinding) mapper.getDataBinder(R.layout.item_live_setting_subtitle_title, title);
        assertEquals(title, binding.titleView);
        assertEquals(binding, title.getTag(R.id.dataBinding));
        // A new binding starts with dirty flag 2 pending. Idling the main looper runs the pending
        // bind and clears the flags to 0.
        assertEquals(2L, binding.dirtyFlags);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0L, binding.dirtyFlags);
        // A layout with no binding returns null.
        assertNull(mapper.getDataBinder(R.layout.fragment_home, title));
        try {
            // A layout that has a binding, given a view without the binding tag, throws a
            // RuntimeException instead of returning null.
            mapper.getDataBinder(R.layout.item_live_setting, new TextView(spark));
            fail("a view with no tag");
        } catch (RuntimeException expected) {
        }
    }
}
