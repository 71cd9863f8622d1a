// Stand-in for lzy ImagePicker (com.lzy.widget:imagepicker), which no reachable registry serves:
// one picked image, returned in an ArrayList under ImagePicker.EXTRA_RESULT_ITEMS.
package com.lzy.imagepicker.bean;

import java.io.Serializable;

public class ImageItem implements Serializable {

    /** Absolute path of the image file. */
    public String path;
    /** File name. */
    public String name;
}
