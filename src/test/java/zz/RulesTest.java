/*
 * Tests the two matching rules without the UI: ChannelGrouper.group merges raw channels into one
 * channel per base name and type, with quality-labelled sources, and Play.open maps a game's
 * channel names to categories in ChannelLibrary.groups. Small builders make synthetic channels and
 * groups, and the results are flattened into strings to compare.
 */
package zz;

import static org.junit.Assert.assertEquals;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ListView;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.welbenix.android.ChannelGrouper;
import org.welbenix.android.ChannelLibrary;
import org.welbenix.android.beans.ChannelBean;
import org.welbenix.android.beans.ChannelGroup;

/** The matching rules under the jobs: channel grouping by quality, game names to categories. */
public class RulesTest extends AppTest {

    static ChannelBean channel(String name, int type) {
        ChannelBean channel = new ChannelBean();
        channel.setName(new ChannelBean.NameBean());
        channel.getName().setInit(name);
        channel.setType(type);
        ChannelBean.SourcesBean source = new ChannelBean.SourcesBean();
        // The source URL is set to the raw channel name, so the grouped output shows which input
        // became which source.
        source.setUrl(name);
        channel.setSources(new ArrayList<>(List.of(source)));
        return channel;
    }

    static String grouped(List<?> channels) {
        StringBuilder out = new StringBuilder();
        for (Object item : channels) {
            ChannelBean channel = (ChannelBean) item;
            out.append(channel.getName().getInit()).append(':');
            // Each channel is flattened as "name:subtitle=url," for every source, followed by a
            // space.
            for (ChannelBean.SourcesBean source : channel.getSources()) out.append(source.getSubTitle()).append('=').append(source.getUrl()).append(',');
            out.append(' ');
        }
        return out.toString();
    }

    @Test
    public void channelsGroupByBaseNameTypeAndQuality() {
        List<Object> channels = Arrays.asList(channel("Fox 1080p", 1), channel("Fox Full HD", 1), channel("Fox [UHD]", 1),
                channel("Fox H264", 1), channel("Fox Bkp", 1), channel("FOX HD", 2), channel("Rede 7", 1));
        // The Fox variants merge into one channel "Fox". [UHD] becomes 4K, 1080p becomes FHD, and
        // Full HD, a second FHD, becomes "FHD Backup". H264 keeps its own label. "Fox Bkp" stays a
        // channel of its own with an SD Backup source. "FOX HD" with type 2 forms a separate
        // channel, and an unlabelled name defaults to SD.
        assertEquals("Fox:4K=Fox [UHD],FHD=Fox 1080p,FHD Backup=Fox Full HD,H264=Fox H264, Fox Bkp:SD Backup=Fox Bkp, FOX:HD=FOX HD, "
                + "Rede 7:SD=Rede 7, ", grouped(ChannelGrouper.group(channels)));
    }

    static void groups(String... names) {
        for (int i = 0; i < names.length; i++) {
            ChannelGroup group = new ChannelGroup();
            group.name = names[i];
            group.channnels = new ArrayList<>();
            // Keys start at 1 and follow the order of the arguments. Each group starts with an
            // empty channel list, since only the names take part in matching.
            ChannelLibrary.groups.put(i + 1, group);
        }
    }

    /** The category menu that opening a game with these channel names shows, or the toast. */
    static String open(String... names) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Clearing the toasts first stops an older toast from being taken as this call's result.
        ShadowToast.reset();
        Play.open(activity, null, Arrays.asList(names), "Jogo");
        // Idling 300 ms lets the delayed toast or dialog appear. A toast, when present, is
        // returned in place of the menu.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        if (ShadowToast.getTextOfLatestToast() != null) return ShadowToast.getTextOfLatestToast();
        ListView menu = ShadowAlertDialog.getLatestAlertDialog().getListView();
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < menu.getCount(); i++) out.append(menu.getItemAtPosition(i)).append(';');
        return out.toString();
    }

    @Test
    public void gameNamesPickTheirCategories() {
        groups("", "Premiere", "Amazon Prime Video", "SporTV", "ESPN", "Globo");
        // A partial name matches a longer category, as "Prime Video" finds "Amazon Prime Video".
        assertEquals("Amazon Prime Video;", open("Prime Video"));
        assertEquals("Premiere;", open("Premiere FC"));
        // Matching ignores case and suffixes: "SporTV 2", "espn" and "ESPN 3" give SporTV and ESPN
        // once each, in order of first match, and "youtube" adds nothing.
        assertEquals("SporTV;ESPN;", open("SporTV 2", "espn", "ESPN 3", "youtube"));
        // When no name matches any category, the result is the not-found toast.
        assertEquals("Categoria não encontrada na sua lista", open("youtube", "canal.tv", "Channel 5"));
    }
}
