package cn.beldarix.baseframe.widget.imagepick;

import com.lzy.imagepicker.ui.ImageGridActivity;

/**
 * The app's image picker screen: started for a result after ImagePicker.getInstance() is set up,
 * it returns ImagePicker.RESULT_CODE_ITEMS with the picked ImageItems under
 * ImagePicker.EXTRA_RESULT_ITEMS.
 */
public class MyImageGridActivity extends ImageGridActivity {
}
