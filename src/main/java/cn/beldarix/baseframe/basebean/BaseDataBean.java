package cn.beldarix.baseframe.basebean;

import java.io.Serializable;

/**
 * Root of all beans. Besides being the common type of the lists and responses, it carries the
 * UI-only helper fields that list rows use: a title/content/icon for grid cells, a type code,
 * the column span of a filter group, and the selected and edit-mode flags.
 * The selected flag answers to both isSelectBase() and getSelectBase(), so Kotlin sees it as
 * isSelectBase and as selectBase.
 */
public class BaseDataBean implements Serializable {

    private String titleBase;
    private String contentBase;
    /**
     * Drawable resource ids; 0 when unset.
     */
    private int imgResourceBase;
    private int imgResourceBgBase;
    private int typeBase;
    /**
     * Column count of a filter group; 0 means the default of 4.
     */
    private int spanSizeBase;
    private boolean isSelectBase;
    private boolean isShowBianjiBase;

    public String getTitleBase() {
        return titleBase;
    }

    public void setTitleBase(String titleBase) {
        this.titleBase = titleBase;
    }

    public String getContentBase() {
        return contentBase;
    }

    public void setContentBase(String contentBase) {
        this.contentBase = contentBase;
    }

    public int getImgResourceBase() {
        return imgResourceBase;
    }

    public void setImgResourceBase(int imgResourceBase) {
        this.imgResourceBase = imgResourceBase;
    }

    public int getImgResourceBgBase() {
        return imgResourceBgBase;
    }

    public void setImgResourceBgBase(int imgResourceBgBase) {
        this.imgResourceBgBase = imgResourceBgBase;
    }

    public int getTypeBase() {
        return typeBase;
    }

    public void setTypeBase(int typeBase) {
        this.typeBase = typeBase;
    }

    public int getSpanSizeBase() {
        return spanSizeBase;
    }

    public void setSpanSizeBase(int spanSizeBase) {
        this.spanSizeBase = spanSizeBase;
    }

    public boolean isSelectBase() {
        return isSelectBase;
    }

    public boolean getSelectBase() {
        return isSelectBase;
    }

    public void setSelectBase(boolean selectBase) {
        isSelectBase = selectBase;
    }

    public boolean isShowBianjiBase() {
        return isShowBianjiBase;
    }

    public void setShowBianjiBase(boolean showBianjiBase) {
        isShowBianjiBase = showBianjiBase;
    }
}
