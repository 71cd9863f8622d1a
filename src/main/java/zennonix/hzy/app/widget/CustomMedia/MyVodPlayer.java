package zennonix.hzy.app.widget.CustomMedia;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's video player: Jzvd plus the address really played (urlReal), a short-video mode in
 * which a finished video starts again (setIsVideoPlay) and a listener told of every state change.
 */
public class MyVodPlayer extends Jzvd {

    public interface VodStateListener {
        /** state is one of the Jzvd.STATE_* values. */
        void onStateChanged(int state);
    }

    private String urlReal = "";
    private boolean isVideoPlay;
    private VodStateListener vodStateListener;

    public MyVodPlayer(Context context) {
        super(context);
    }

    public MyVodPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public String getUrlReal() {
        return urlReal;
    }

    public void setUrlReal(String urlReal) {
        this.urlReal = urlReal == null ? "" : urlReal;
    }

    public boolean isVideoPlay() {
        return isVideoPlay;
    }

    /** true: short-video mode, the video plays over and over until stopped. */
    public void setIsVideoPlay(boolean isVideoPlay) {
        this.isVideoPlay = isVideoPlay;
    }

    public void setVodStateListener(VodStateListener vodStateListener) {
        this.vodStateListener = vodStateListener;
    }

    @Override
    public void onCompletion() {
        super.onCompletion();
        if (isVideoPlay && isCurrentPlay()) {
            startVideo();
        }
    }

    @Override
    protected void onStateChanged(int state) {
        if (vodStateListener != null) {
            vodStateListener.onStateChanged(state);
        }
    }
}
