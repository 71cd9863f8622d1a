/*
 * Describes one node of a tree of options, where items holds child nodes of the same type, so a
 * group and its options share one class. Each method stores or returns one field, except getItems,
 * which creates the child list on demand. The selection flags are plain booleans that only callers
 * change.
 */
package cn.beldarix.baseframe.basebean;

import java.util.ArrayList;

/**
 * Generic category / option / banner item: kinds and areas from the server, filter options and
 * their groups (items), banners (path, ident, picUrl, url, skipHtml, isAdvert). min and max
 * bound a range option. The selected and confirmed flags answer to both isSelect() and
 * getSelect() (isConfirmSelect() and getConfirmSelect()), so Kotlin sees isSelect and select.
 */
public class KindInfoBean extends BaseDataBean {

    private String id;
    private int parentId;
    private int type;
    private String name;
    private String nameTitle;
    /**
     * Bounds are kept as strings, so any numeric check or comparison happens in callers. An unset
     * bound is null, and nothing here checks that min is below max.
     */
    private String min;
    private String max;
    /**
     * drawable resource id, right of the text
     */
    private int imgResources;
    /**
     * drawable resource id, left of the text
     */
    private int imgResourcesLeft;
    private String path;
    private String ident;
    private String picUrl;
    private String url;
    private String skipHtml;
    private int isAdvert;
    /**
     * isSelect and isConfirmSelect are independent: setSelect never touches isConfirmSelect and
     * the reverse. A pending pick and a confirmed pick can therefore differ until a caller copies
     * one into the other.
     */
    private boolean isSelect;
    private boolean isConfirmSelect;
    private ArrayList<KindInfoBean> items;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNameTitle() {
        return nameTitle;
    }

    public void setNameTitle(String nameTitle) {
        this.nameTitle = nameTitle;
    }

    public String getMin() {
        return min;
    }

    public void setMin(String min) {
        this.min = min;
    }

    public String getMax() {
        return max;
    }

    public void setMax(String max) {
        this.max = max;
    }

    public int getImgResources() {
        return imgResources;
    }

    public void setImgResources(int imgResources) {
        this.imgResources = imgResources;
    }

    public int getImgResourcesLeft() {
        return imgResourcesLeft;
    }

    public void setImgResourcesLeft(int imgResourcesLeft) {
        this.imgResourcesLeft = imgResourcesLeft;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getIdent() {
        return ident;
    }

    public void setIdent(String ident) {
        this.ident = ident;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSkipHtml() {
        return skipHtml;
    }

    public void setSkipHtml(String skipHtml) {
        this.skipHtml = skipHtml;
    }

    public int getIsAdvert() {
        return isAdvert;
    }

    public void setIsAdvert(int isAdvert) {
        this.isAdvert = isAdvert;
    }

    public boolean isSelect() {
        return isSelect;
    }

    /**
     * Reads the same field as isSelect(), so the two always agree; setSelect is the only writer.
     */
    public boolean getSelect() {
        return isSelect;
    }

    public void setSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }

    public boolean isConfirmSelect() {
        return isConfirmSelect;
    }

    public boolean getConfirmSelect() {
        return isConfirmSelect;
    }

    public void setConfirmSelect(boolean isConfirmSelect) {
        this.isConfirmSelect = isConfirmSelect;
    }

    /**
     * When no list was set, creates and stores an empty one on first call, so callers can add
     * children without a null check. The list returned is the field itself, so adding to it
     * changes this bean.
     */
    public ArrayList<KindInfoBean> getItems() {
        if (items == null) {
            items = new ArrayList<>();
        }
        return items;
    }

    /**
     * Null is accepted; the next getItems() call replaces it with a new empty list.
     */
    public void setItems(ArrayList<KindInfoBean> items) {
        this.items = items;
    }
}
