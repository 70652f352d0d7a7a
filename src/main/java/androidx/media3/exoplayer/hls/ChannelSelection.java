package androidx.media3.exoplayer.hls;

// The channel to play, the grid panel that plays it and its category
public final class ChannelSelection {
    public final Object channel;
    public final Object panel;
    public final Object category;

    public ChannelSelection(Object channel, Object panel, Object category) {
        this.channel = channel;
        this.panel = panel;
        this.category = category;
    }
}
