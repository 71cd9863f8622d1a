/*
 * Stores one grid cell's paths and flags. Each method reads or writes one field, and nothing here
 * keeps the flags consistent with the paths.
 */
package cn.beldarix.baseframe.basebean;

/**
 * One cell of the photo grid picker: a picture or a video (with its thumbnail), or the "+" cell.
 */
public class PhotoListBean extends BaseDataBean {

    private int id;
    private String photoPath;
    private String videoPath;
    /**
     * video length in seconds
     */
    private int duration;
    /**
     * isAdd and isVideo are independent booleans, both false by default, so a new cell counts as a
     * plain photo until a caller sets otherwise. Nothing stops both flags from being true.
     */
    private boolean isAdd;
    private boolean isVideo;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public boolean isAdd() {
        return isAdd;
    }

    public void setAdd(boolean isAdd) {
        this.isAdd = isAdd;
    }

    public boolean isVideo() {
        return isVideo;
    }

    public void setVideo(boolean isVideo) {
        this.isVideo = isVideo;
    }
}
