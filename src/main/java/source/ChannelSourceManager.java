package source;

import java.util.List;

import org.welbenix.android.beans.ChannelBean;

import playback.PlaybackSession;

/**
 * The sources of the playing channel, the one selected, and their titles (qualities).
 */
public final class ChannelSourceManager {
    public List<ChannelBean.SourcesBean> sources;
    public ChannelBean.SourcesBean selectedSource;
    public List<String> qualities;
    public final PlaybackSession session;

    public ChannelSourceManager(final PlaybackSession session) {
        this.session = session;
    }

    public void selectSource(final int index) {
        selectedSource = sources.get(index);
    }

    /** Plays the source at index through the session. */
    public void applySource(final int index, final List<String> titles, final List<ChannelBean.SourcesBean> channelSources) {
        qualities = titles;
        sources = channelSources;
        session.play(channelSources.get(index).getUrl());
    }
}
