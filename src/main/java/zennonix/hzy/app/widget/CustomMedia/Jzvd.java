/*
 * Builds its child views in code and drives them from one state field through setState, which sets
 * visibility and the start icon and runs a 300 ms progress task. All instances share two statics:
 * the engine, created as JZMediaExo on first use when none was set, and currentJzvd, the one
 * player allowed to play. startVideo releases the current player, makes this one current, adds a
 * fresh TextureView whose surface goes to the engine, and calls prepare. The engine then calls
 * back onPrepared, onCompletion, onError and onVideoSizeChanged, and most of these do nothing once
 * this player is no longer current. While SAVE_PROGRESS is on, a position is kept for each url in
 * SharedPreferences.
 */
package zennonix.hzy.app.widget.CustomMedia;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Locale;

/**
 * The video player view (JiaoZi player API, kept in the app's package): a thumbnail with a start
 * button over the picture, a title bar on top (topContainer) and a bar below with the played time,
 * the seek bar (progressBar), the length (total) and the full-screen button. One player plays at
 * a time: starting one stops the one playing before, through the shared engine set with
 * setMediaInterface.
 */
public class Jzvd extends FrameLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener,
        TextureView.SurfaceTextureListener {

    public static final int STATE_NORMAL = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PLAYING = 4;
    public static final int STATE_PAUSE = 5;
    public static final int STATE_AUTO_COMPLETE = 6;
    public static final int STATE_ERROR = 7;

    public static final int SCREEN_NORMAL = 0;
    public static final int SCREEN_FULLSCREEN = 1;
    public static final int SCREEN_TINY = 2;

    /** When true a video stopped part way starts again where it stopped. */
    public static boolean SAVE_PROGRESS = true;

    /**
     * Shared by every player; replaced through setMediaInterface, or created on first use by
     * media().
     */
    private static JZMediaInterface mediaInterface;
    /**
     * The player that owns the engine right now, or null; startVideo sets it, and releaseAllVideos
     * and onError clear it.
     */
    private static Jzvd currentJzvd;

    public static void setMediaInterface(JZMediaInterface media) {
        // Switching to a different engine first stops the current video so the old engine does not
        // keep playing it; passing the same engine again changes nothing.
        if (mediaInterface != null && mediaInterface != media) {
            releaseAllVideos();
        }
        mediaInterface = media;
    }

    private static JZMediaInterface media() {
        if (mediaInterface == null) {
            mediaInterface = new JZMediaExo();
        }
        return mediaInterface;
    }

    /** Stops the video that is playing, if any, and puts its player back to its thumbnail. */
    public static void releaseAllVideos() {
        if (currentJzvd != null) {
            Jzvd jzvd = currentJzvd;
            // Cleared before reset, so surface callbacks fired during the teardown already see
            // this player as not current.
            currentJzvd = null;
            jzvd.reset();
        }
    }

    public int state = STATE_NORMAL;
    public int screen = SCREEN_NORMAL;
    public String url = "";
    public String title = "";

    public FrameLayout textureViewContainer;
    public ImageView thumbImageView;
    public ImageView startButton;
    public ProgressBar loadingProgressBar;
    public ViewGroup topContainer;
    public TextView titleTextView;
    public ViewGroup bottomContainer;
    public TextView currentTimeTextView;
    public SeekBar progressBar;
    public TextView total;
    public ImageView fullscreenButton;

    private TextureView textureView;
    private boolean isTouchingSeekBar;
    /**
     * All progress updates run on the main looper, the thread the views belong to.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            // Reschedules itself every 300 ms while playing or paused; any other state ends the
            // loop, and setState also removes pending runs on every change.
            if (state == STATE_PLAYING || state == STATE_PAUSE) {
                updateProgress();
                handler.postDelayed(this, 300);
            }
        }
    };

    public Jzvd(Context context) {
        this(context, null);
    }

    public Jzvd(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        // Screen density rounded to a whole pixel factor (2.625 becomes 3) and used for every size
        // below.
        int dp = Math.round(context.getResources().getDisplayMetrics().density);

        textureViewContainer = new FrameLayout(context);
        addView(textureViewContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        thumbImageView = new ImageView(context);
        thumbImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(thumbImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        loadingProgressBar = new ProgressBar(context);
        loadingProgressBar.setVisibility(GONE);
        addView(loadingProgressBar, new LayoutParams(40 * dp, 40 * dp, Gravity.CENTER));

        startButton = new ImageView(context);
        startButton.setImageResource(android.R.drawable.ic_media_play);
        addView(startButton, new LayoutParams(56 * dp, 56 * dp, Gravity.CENTER));

        LinearLayout top = new LinearLayout(context);
        top.setGravity(Gravity.CENTER_VERTICAL);
        top.setPadding(12 * dp, 8 * dp, 12 * dp, 8 * dp);
        titleTextView = new TextView(context);
        titleTextView.setTextColor(Color.WHITE);
        titleTextView.setMaxLines(1);
        top.addView(titleTextView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        topContainer = top;
        addView(top, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));

        LinearLayout bottom = new LinearLayout(context);
        bottom.setGravity(Gravity.CENTER_VERTICAL);
        bottom.setPadding(12 * dp, 4 * dp, 12 * dp, 4 * dp);
        currentTimeTextView = new TextView(context);
        currentTimeTextView.setTextColor(Color.WHITE);
        currentTimeTextView.setText(formatTime(0));
        bottom.addView(currentTimeTextView);
        progressBar = new SeekBar(context);
        // The seek bar runs from 0 to 1000 in thousandths of the length, so 250 on a 60 000 ms
        // video means 15 000 ms.
        progressBar.setMax(1000);
        bottom.addView(progressBar, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        total = new TextView(context);
        total.setTextColor(Color.WHITE);
        total.setText(formatTime(0));
        bottom.addView(total);
        fullscreenButton = new ImageView(context);
        fullscreenButton.setImageResource(android.R.drawable.ic_menu_crop);
        bottom.addView(fullscreenButton, new LinearLayout.LayoutParams(32 * dp, 32 * dp));
        bottomContainer = bottom;
        addView(bottom, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        // A click anywhere on the player and a click on the start button both go to onClick.
        setOnClickListener(this);
        startButton.setOnClickListener(this);
        progressBar.setOnSeekBarChangeListener(this);
        // Sets the starting visibility of the thumbnail, spinner and start button.
        setState(STATE_NORMAL);
    }

    /**
     * Sets the video (a local path or an http address), the title shown on top and the screen
     * mode (SCREEN_NORMAL, SCREEN_FULLSCREEN, SCREEN_TINY). Nothing plays until started.
     */
    public void setUp(String url, String title, int screen) {
        // The same url on the current player keeps playing untouched.
        if (this == currentJzvd && url != null && url.equals(this.url)) {
            return;
        }
        // A new url on the current player stops it first, so the engine does not go on playing the
        // old video in this view.
        if (this == currentJzvd) {
            releaseAllVideos();
        }
        // A null url or title becomes empty, and an empty url makes startVideo do nothing.
        this.url = url == null ? "" : url;
        this.title = title == null ? "" : title;
        this.screen = screen;
        titleTextView.setText(this.title);
        setState(STATE_NORMAL);
    }

    /** Plays this player's video, stopping any other. */
    public void startVideo() {
        if (url.isEmpty()) {
            return;
        }
        // Stops whichever player was current, this one included, before claiming the engine.
        releaseAllVideos();
        currentJzvd = this;
        // The TextureView is added before prepare; its surface reaches the engine in
        // onSurfaceTextureAvailable once the view is laid out, and the engine attaches it whenever
        // it arrives.
        addTextureView();
        JZMediaInterface engine = media();
        // Engine callbacks go to this view from now on.
        engine.jzvd = this;
        setState(STATE_PREPARING);
        engine.prepare(url);
    }

    public boolean isCurrentPlay() {
        return currentJzvd == this;
    }

    @Override
    public void onClick(View v) {
        // Playing pauses and stores the position, paused resumes, a tap while preparing is
        // ignored, and normal, complete or error starts again from the beginning.
        switch (state) {
            case STATE_PLAYING:
                media().pause();
                saveProgress();
                setState(STATE_PAUSE);
                break;
            case STATE_PAUSE:
                media().start();
                setState(STATE_PLAYING);
                break;
            case STATE_PREPARING:
                break;
            default:
                startVideo();
                break;
        }
    }

    // Engine callbacks.

    public void onPrepared() {
        // A late callback for a player that has been replaced is dropped.
        if (!isCurrentPlay()) {
            return;
        }
        if (SAVE_PROGRESS) {
            long position = getSavedProgress(getContext(), url);
            // Only a saved position strictly inside the video is used; 0 means none or finished,
            // and a position at or past the length is skipped.
            if (position > 0 && position < media().getDuration()) {
                media().seekTo(position);
            }
        }
        setState(STATE_PLAYING);
    }

    public void onCompletion() {
        if (!isCurrentPlay()) {
            return;
        }
        // Saving 0 makes the next start begin at the top rather than at the end.
        saveProgress(getContext(), url, 0);
        // This runs before the state changes, so updateProgress reads the engine's current
        // position instead of the full length.
        updateProgress();
        setState(STATE_AUTO_COMPLETE);
    }

    public void onError() {
        if (isCurrentPlay()) {
            // The player gives up its current status and its picture view; the engine's own error
            // path has already released its MediaPlayer.
            currentJzvd = null;
            removeTextureView();
        }
        setState(STATE_ERROR);
    }

    public void onVideoSizeChanged(int width, int height) {
        // Ignored when there is no picture view or the size is not known.
        if (textureView == null || width <= 0 || height <= 0) {
            return;
        }
        int boxW = textureViewContainer.getWidth();
        int boxH = textureViewContainer.getHeight();
        // A container not yet measured (size 0) keeps the default full-size layout.
        if (boxW <= 0 || boxH <= 0) {
            return;
        }
        // Fit the picture inside the player, keeping its proportions.
        float scale = Math.min(boxW / (float) width, boxH / (float) height);
        // For example, a 1920x1080 video in a 1080x1920 box gives scale = min(0.5625, 1.778) =
        // 0.5625, so the picture is 1080x608 and centred.
        textureView.setLayoutParams(new LayoutParams(Math.round(width * scale), Math.round(height * scale), Gravity.CENTER));
    }

    /** Back to the thumbnail: keeps the position (SAVE_PROGRESS) and frees the engine. */
    protected void reset() {
        // Stops the progress loop first, so it cannot read from an engine that is being released.
        handler.removeCallbacks(progressTask);
        if (state == STATE_PLAYING || state == STATE_PAUSE) {
            saveProgress();
        }
        JZMediaInterface engine = media();
        // The engine is released only while it still plays for this view; resetting a view that
        // already lost the engine to another leaves that playback alone.
        if (engine.jzvd == this) {
            engine.release();
            engine.setSurface(null);
            engine.jzvd = null;
        }
        removeTextureView();
        setState(STATE_NORMAL);
    }

    /** Called on every change of state; subclasses follow it. */
    protected void onStateChanged(int state) {
    }

    private void setState(int state) {
        this.state = state;
        // The thumbnail hides only while there is a picture to show, that is, while playing or
        // paused.
        boolean showPicture = state == STATE_PLAYING || state == STATE_PAUSE;
        thumbImageView.setVisibility(showPicture ? GONE : VISIBLE);
        loadingProgressBar.setVisibility(state == STATE_PREPARING ? VISIBLE : GONE);
        startButton.setVisibility(state == STATE_PLAYING || state == STATE_PREPARING ? GONE : VISIBLE);
        startButton.setImageResource(state == STATE_ERROR ? android.R.drawable.stat_notify_error
                : android.R.drawable.ic_media_play);
        // Every change cancels the loop and only PLAYING restarts it, so no updates run while
        // paused.
        handler.removeCallbacks(progressTask);
        if (state == STATE_PLAYING) {
            handler.post(progressTask);
        } else if (state == STATE_NORMAL) {
            progressBar.setProgress(0);
            currentTimeTextView.setText(formatTime(0));
        }
        // Subclasses hear each change after the views already show it.
        onStateChanged(state);
    }

    private void updateProgress() {
        JZMediaInterface engine = media();
        // A view that does not own the engine would show another video's time, so it updates
        // nothing.
        if (engine.jzvd != this) {
            return;
        }
        long duration = engine.getDuration();
        // After completion the full length is shown as the played time.
        long position = state == STATE_AUTO_COMPLETE ? duration : engine.getCurrentPosition();
        // While the user drags, the bar stays where the finger put it, and a zero length (not yet
        // prepared) leaves it unchanged; for example, 15 000 of 60 000 ms gives 250.
        if (!isTouchingSeekBar && duration > 0) {
            progressBar.setProgress((int) (position * 1000 / duration));
        }
        currentTimeTextView.setText(formatTime(position));
        total.setText(formatTime(duration));
    }

    private void addTextureView() {
        // Any old view is removed first, so each start gets a fresh surface.
        removeTextureView();
        textureView = new TextureView(getContext());
        textureView.setSurfaceTextureListener(this);
        textureViewContainer.addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    private void removeTextureView() {
        if (textureView != null) {
            // The listener is detached before the view is removed, so its destroyed callback does
            // not reach this player.
            textureView.setSurfaceTextureListener(null);
            textureViewContainer.removeView(textureView);
            textureView = null;
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // A surface that arrives after this player has lost its place is not handed to the engine.
        if (isCurrentPlay()) {
            media().setSurface(new Surface(surface));
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        if (isCurrentPlay()) {
            media().setSurface(null);
        }
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only drags by the user update the time label, as a preview of where the seek will land;
        // other updates come from updateProgress.
        if (fromUser) {
            long duration = media().getDuration();
            currentTimeTextView.setText(formatTime(duration * progress / 1000));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        isTouchingSeekBar = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        isTouchingSeekBar = false;
        // The seek happens when the finger lifts; for example, progress 500 on a 90 000 ms video
        // seeks to 45 000 ms. Nothing happens before prepare or after completion.
        if (isCurrentPlay() && (state == STATE_PLAYING || state == STATE_PAUSE)) {
            media().seekTo(media().getDuration() * seekBar.getProgress() / 1000);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A player taken off the screen (a closed page, a recycled row) stops playing.
        if (isCurrentPlay()) {
            releaseAllVideos();
        }
    }

    private void saveProgress() {
        JZMediaInterface engine = media();
        if (engine.jzvd == this) {
            saveProgress(getContext(), url, engine.getCurrentPosition());
        }
    }

    private static void saveProgress(Context context, String url, long position) {
        // When saving is off, or there is no url, nothing is stored.
        if (!SAVE_PROGRESS || url == null || url.isEmpty()) {
            return;
        }
        // Keyed by url, so players showing the same video share one saved position.
        progressPrefs(context).edit().putLong(url, position).apply();
    }

    private static long getSavedProgress(Context context, String url) {
        return progressPrefs(context).getLong(url, 0);
    }

    private static SharedPreferences progressPrefs(Context context) {
        // All saved positions live in one private preferences file.
        return context.getSharedPreferences("JZVD_PROGRESS", Context.MODE_PRIVATE);
    }

    static String formatTime(long timeMs) {
        // A negative time shows as zero. For example, 3 725 000 ms is 3725 s and prints as
        // 1:02:05, while 65 000 ms prints as 01:05.
        long seconds = Math.max(0, timeMs) / 1000;
        long hours = seconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
