/*
 * mPlayer holds the single current player. playSound, a natural end, an error and a failed start
 * all go through release(), which frees the player and clears isPause, so afterwards isPlaying()
 * is false. pause and resume act only on the current player.
 */
package zennonix.hzy.app.widget.record;

import android.media.AudioManager;
import android.media.MediaPlayer;

/**
 * Plays one voice clip at a time (a local file or a url). A new clip stops the one playing; the
 * completion listener hears when a clip ends by itself.
 */
public class MediaManager {
    private MediaPlayer mPlayer;
    private boolean isPause;
    private MediaPlayer.OnCompletionListener mOnCompletionListener;

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    public void playSound(String path) {
        // Frees the previous clip before the new one starts.
        release();
        isPause = false;
        try {
            mPlayer = new MediaPlayer();
            mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Released before the callback, so the listener sees isPlaying() false and may
                    // start another clip.
                    release();
                    if (mOnCompletionListener != null) {
                        mOnCompletionListener.onCompletion(mp);
                    }
                }
            });
            mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    release();
                    // Returning true marks the error as handled, so MediaPlayer does not also call
                    // onCompletion.
                    return true;
                }
            });
            mPlayer.setDataSource(path);
            // Synchronous: for a url it blocks the calling thread until the stream is ready.
            mPlayer.prepare();
            mPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
            release();
        }
    }

    public boolean isPlaying() {
        try {
            return mPlayer != null && mPlayer.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    public void pause() {
        if (isPlaying()) {
            mPlayer.pause();
            isPause = true;
        }
    }

    public void resume() {
        // isPause tells a paused clip from one that ended or was never started.
        if (mPlayer != null && isPause) {
            mPlayer.start();
            isPause = false;
        }
    }

    public void release() {
        if (mPlayer != null) {
            try {
                mPlayer.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mPlayer = null;
        }
        isPause = false;
    }
}
