package cn.beldarix.baseframe.widget.imagepick;

import com.lzy.ninegrid.preview.ImagePreviewActivity;

/**
 * The app's full-screen image preview: the ImageInfo list under "IMAGE_INFO", opened at
 * "CURRENT_ITEM"; callers open it without a window animation.
 */
public class MyImagePreviewActivity extends ImagePreviewActivity {

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }
}
