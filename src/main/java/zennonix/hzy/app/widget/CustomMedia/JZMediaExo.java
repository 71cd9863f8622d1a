/*
 * Implements the engine contract with one MediaPlayer at a time. prepare discards any earlier
 * player, builds a new one for url, attaches the last surface it was given and prepares
 * asynchronously; onPrepared then starts playback and tells the Jzvd held in jzvd. The prepared
 * flag guards start, pause, seek, position and duration, which do nothing or return 0 until
 * preparation has finished. On an error the player is released and onError reaches the Jzvd that
 * was current, posted to the main thread.
 */
package zennonix.hzy.app.widget.CustomMedia;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

/**
 * The engine MainActivity installs. ExoPlayer is not part of this build, so it plays through the
 * platform's android.media.MediaPlayer.
 */
public class JZMediaExo extends JZMediaInterface implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnVideoSizeChangedListener {

    /**
     * Main-looper handler used to deliver error reports on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private MediaPlayer mediaPlayer;
    /**
     * Kept so that a surface set before prepare, or between players, is applied to the next
     * MediaPlayer.
     */
    private Surface surface;
    private boolean prepared;

    @Override
    public void prepare(String url) {
        // Releasing first means each call replaces any earlier player; the target is read once
        // here and used for the error report.
        release();
        final Jzvd target = jzvd;
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnVideoSizeChangedListener(this);
            mediaPlayer.setDataSource(url);
            if (surface != null) {
                mediaPlayer.setSurface(surface);
            }
            // prepareAsync returns at once, and the start happens in onPrepared.
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            release();
            if (target != null) {
                target.onError();
            }
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        // Playback starts before Jzvd.onPrepared runs, and that method may then seek to a saved
        // position.
        mp.start();
        if (jzvd != null) {
            jzvd.onPrepared();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (jzvd != null) {
            jzvd.onCompletion();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        final Jzvd target = jzvd;
        // Releasing drops this player and its listeners; returning true marks the error as
        // handled, which per the platform keeps onCompletion from following.
        release();
        if (target != null) {
            // Posted rather than run inline, so the Jzvd hears of the error on the main thread
            // after the release has finished.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    target.onError();
                }
            });
        }
        return true;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        if (jzvd != null) {
            jzvd.onVideoSizeChanged(width, height);
        }
    }

    @Override
    public void start() {
        if (mediaPlayer != null && prepared) {
            mediaPlayer.start();
        }
    }

    @Override
    public void pause() {
        if (mediaPlayer != null && prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    @Override
    public boolean isPlaying() {
        return mediaPlayer != null && prepared && mediaPlayer.isPlaying();
    }

    @Override
    public void seekTo(long time) {
        if (mediaPlayer != null && prepared) {
            // MediaPlayer.seekTo takes milliseconds as an int, so the long is narrowed.
            mediaPlayer.seekTo((int) time);
        }
    }

    @Override
    public void release() {
        // The field is cleared and the listeners removed before release, so late callbacks from
        // the old player cannot reach jzvd or affect a newer player.
        prepared = false;
        if (mediaPlayer != null) {
            MediaPlayer old = mediaPlayer;
            mediaPlayer = null;
            old.setOnPreparedListener(null);
            old.setOnCompletionListener(null);
            old.setOnErrorListener(null);
            old.setOnVideoSizeChangedListener(null);
            try {
                old.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public long getCurrentPosition() {
        return mediaPlayer != null && prepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public long getDuration() {
        return mediaPlayer != null && prepared ? mediaPlayer.getDuration() : 0;
    }

    @Override
    public void setSurface(Surface surface) {
        // Stored even when there is no player, so prepare can attach it later; null detaches the
        // picture.
        this.surface = surface;
        if (mediaPlayer != null) {
            try {
                mediaPlayer.setSurface(surface);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
