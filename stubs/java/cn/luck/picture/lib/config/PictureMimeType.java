// Stand-in for PictureSelector 2.x in the package this app uses (cn.luck.picture.lib), which no
// reachable registry serves: the kinds of media the gallery offers.
package cn.luck.picture.lib.config;

public final class PictureMimeType {

    private PictureMimeType() {
    }

    /** Images and videos. */
    public static int ofAll() {
        return 0;
    }

    public static int ofImage() {
        return 1;
    }

    public static int ofVideo() {
        return 2;
    }
}
