package androidx.media3.exoplayer.hls;

// The channel to play (b), the grid panel that plays it (c) and its category (d_2)
public final class b_2 {
    public final Object b;
    public final Object c;
    public final Object d_2;

    public b_2(Object channel, Object panel, Object category) {
        this.b = channel;
        this.c = panel;
        this.d_2 = category;
    }
}
