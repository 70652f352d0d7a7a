/*
 * Each play call replaces the MediaPlayer, registers this object for prepare, info and error
 * events, attaches the current surface if there is one and prepares asynchronously. The
 * SurfaceHolder callbacks track the surface on their own, so a player made before the surface
 * exists gets it in surfaceCreated, and one made after picks it up in play. state goes from 1 to 3
 * on prepare, to 2 on a buffering start or any error, and back to 3 when buffering ends.
 */
package playback;

import android.media.MediaPlayer;
import android.view.SurfaceHolder;

import org.welbenix.android.AutoQualityRunnable;
import org.welbenix.android.Spark;

import zz.Net;

/**
 * Plays a source url with MediaPlayer. When playback stalls (buffering or an error) the state
 * becomes 2 and AutoQualityRunnable is posted, which moves to the next source if it still stalls.
 */
public final class PlaybackSession implements MediaPlayer.OnPreparedListener, MediaPlayer.OnInfoListener,
        MediaPlayer.OnErrorListener, SurfaceHolder.Callback {
    /** How long a stall lasts before the next source is tried. */
    public static final long STALL_MILLIS = 5000L;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_BUFFERING = 2;
    public static final int STATE_PLAYING = 3;

    public int state;
    public long lastAutoSwitchMillis;
    public final Spark spark;
    public MediaPlayer player;
    private SurfaceHolder display;

    public PlaybackSession(final Spark spark) {
        this.spark = spark;
    }

    public void play(final String url) {
        // The old player is released before its replacement is made, so two players never stay
        // alive at once.
        if (player != null) player.release();
        player = new MediaPlayer();
        player.setOnPreparedListener(this);
        player.setOnInfoListener(this);
        player.setOnErrorListener(this);
        if (display != null) player.setDisplay(display);
        try {
            player.setDataSource(url);
            // Set only after setDataSource succeeds; a bad url lands in the catch and counts as a
            // stall.
            state = STATE_PREPARING;
            player.prepareAsync();
        } catch (Exception e) {
            stalled();
        }
    }

    private void stalled() {
        state = STATE_BUFFERING;
        Net.MAIN.postDelayed(new AutoQualityRunnable(this), STALL_MILLIS);
    }

    @Override
    public void onPrepared(final MediaPlayer mp) {
        mp.start();
        state = STATE_PLAYING;
    }

    @Override
    public boolean onInfo(final MediaPlayer mp, final int what, final int extra) {
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) stalled();
        else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) state = STATE_PLAYING;
        // false reports the info as not handled, leaving MediaPlayer's default handling in place.
        return false;
    }

    @Override
    public boolean onError(final MediaPlayer mp, final int what, final int extra) {
        stalled();
        // true marks the error as handled, so MediaPlayer does not go on to call an
        // OnCompletionListener.
        return true;
    }

    @Override
    public void surfaceCreated(final SurfaceHolder holder) {
        display = holder;
        if (player != null) player.setDisplay(holder);
    }

    @Override
    public void surfaceChanged(final SurfaceHolder holder, final int format, final int width, final int height) {
    }

    @Override
    public void surfaceDestroyed(final SurfaceHolder holder) {
        // Cleared at once so that neither the current player nor a later one is handed a surface
        // that is gone.
        display = null;
        if (player != null) player.setDisplay(null);
    }
}
