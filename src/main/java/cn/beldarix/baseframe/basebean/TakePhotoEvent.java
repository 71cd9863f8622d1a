package cn.beldarix.baseframe.basebean;

/**
 * Camera result in the chat screen: the path of the picture taken.
 */
public class TakePhotoEvent {

    private String path;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
