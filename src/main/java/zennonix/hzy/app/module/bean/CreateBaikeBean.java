/*
 * Holds the fields of one editable entry: a name and a value with their hint texts, a URL, a
 * request code, and photos as a single path or as a list of picked images. Each String getter
 * replaces null or empty with "" and stores the result, and getPhotoList creates an empty list on
 * first access, so none of these getters return null. The photo selector view is kept next to the
 * data, but it is transient, so Java serialization leaves it out.
 */
package zennonix.hzy.app.module.bean;

import android.text.TextUtils;

import cn.beldarix.baseframe.basebean.BaseDataBean;

import com.lzy.imagepicker.bean.ImageItem;

import zennonix.hzy.app.widget.LayoutPhotoSelect;

import java.util.ArrayList;

public class CreateBaikeBean extends BaseDataBean {

    private String name;
    private String values;
    private String url;
    private String valueHint;
    private String keyHint;
    private int requestCode;
    private transient LayoutPhotoSelect layoutPhotoSelect;

    private String photo;
    private ArrayList<ImageItem> photoList;// 照片列表


    public String getName() {
        // TextUtils.isEmpty is true for both null and "", so the field is normalised once and
        // later reads return the same empty string.
        if (TextUtils.isEmpty(name)) {
            name = "";
        }
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValues() {
        if (TextUtils.isEmpty(values)) {
            values = "";
        }
        return values;
    }

    public void setValues(String values) {
        this.values = values;
    }

    public String getUrl() {
        if (TextUtils.isEmpty(url)) {
            url = "";
        }
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getValueHint() {
        if (TextUtils.isEmpty(valueHint)) {
            valueHint = "";
        }
        return valueHint;
    }

    public void setValueHint(String valueHint) {
        this.valueHint = valueHint;
    }

    public String getKeyHint() {
        if (TextUtils.isEmpty(keyHint)) {
            keyHint = "";
        }
        return keyHint;
    }

    public void setKeyHint(String keyHint) {
        this.keyHint = keyHint;
    }

    /**
     * Returns 0 when no request code has been set.
     */
    public int getRequestCode() {
        return requestCode;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public LayoutPhotoSelect getLayoutPhotoSelect() {
        return layoutPhotoSelect;
    }

    public void setLayoutPhotoSelect(LayoutPhotoSelect layoutPhotoSelect) {
        this.layoutPhotoSelect = layoutPhotoSelect;
    }

    public String getPhoto() {
        if (TextUtils.isEmpty(photo)) {
            photo = "";
        }
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public ArrayList<ImageItem> getPhotoList() {
        // The new list is stored in the field, so items added to the returned list stay in this
        // bean.
        if (photoList == null) {
            photoList = new ArrayList<>();
        }
        return photoList;
    }

    /**
     * Accepts null; the next getPhotoList call then replaces it with a new empty list.
     */
    public void setPhotoList(ArrayList<ImageItem> photoList) {
        this.photoList = photoList;
    }

}
