// Stand-in for lzy ImagePicker (com.lzy.widget:imagepicker), which no reachable registry serves:
// the shared settings of the picker (ui.ImageGridActivity reads them when it opens) and the keys
// of the result it returns.
package com.lzy.imagepicker;

public class ImagePicker {

    /** The result code the picker finishes with when images were picked. */
    public static final int RESULT_CODE_ITEMS = 1004;
    /** The result extra: an ArrayList of bean.ImageItem. */
    public static final String EXTRA_RESULT_ITEMS = "extra_result_items";

    private static ImagePicker sInstance;

    private boolean mMultiMode = true;
    private int mSelectLimit = 9;
    private boolean mCrop = true;
    private boolean mShowCamera = true;

    private ImagePicker() {
    }

    public static synchronized ImagePicker getInstance() {
        if (sInstance == null) {
            sInstance = new ImagePicker();
        }
        return sInstance;
    }

    /** Several images (up to selectLimit) or a single one. */
    public boolean isMultiMode() {
        return mMultiMode;
    }

    public void setMultiMode(boolean multiMode) {
        mMultiMode = multiMode;
    }

    public int getSelectLimit() {
        return mSelectLimit;
    }

    public void setSelectLimit(int selectLimit) {
        mSelectLimit = selectLimit;
    }

    /** In single mode, crop the picked image to a square before returning it. */
    public boolean isCrop() {
        return mCrop;
    }

    public void setCrop(boolean crop) {
        mCrop = crop;
    }

    /** The grid starts with a cell that takes a photo with the camera. */
    public boolean isShowCamera() {
        return mShowCamera;
    }

    public void setShowCamera(boolean showCamera) {
        mShowCamera = showCamera;
    }
}
