package zennonix.hzy.app.widget.CustomMedia;

import android.view.Surface;

/**
 * The playback engine behind Jzvd (one engine serves the one player that plays at a time). It
 * reports back to the player it is given through the Jzvd.on* methods, on the main thread.
 */
public abstract class JZMediaInterface {

    /** The player this engine plays for; set by Jzvd before prepare. */
    public Jzvd jzvd;

    /** Opens url (a local path or an http address) and starts it once it is ready. */
    public abstract void prepare(String url);

    public abstract void start();

    public abstract void pause();

    public abstract boolean isPlaying();

    public abstract void seekTo(long time);

    public abstract void release();

    public abstract long getCurrentPosition();

    public abstract long getDuration();

    /** Where the picture goes; null detaches it (sound goes on). */
    public abstract void setSurface(Surface surface);
}
