package cn.beldarix.baseframe.basebean;

/**
 * One cell of a share panel: the share target type, its icon and its label.
 */
public class ShareBean extends BaseDataBean {

    private int type;
    /**
     * drawable resource id
     */
    private int imgResource;
    private String text;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getImgResource() {
        return imgResource;
    }

    public void setImgResource(int imgResource) {
        this.imgResource = imgResource;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
