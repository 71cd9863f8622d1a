package cn.beldarix.baseframe.basebean;

/**
 * Recorded video in the chat screen: the video file, its thumbnail (null until made) and its
 * length in seconds.
 */
public class VideoEventBean {

    private String path;
    private String thumbPath;
    private int duration;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
