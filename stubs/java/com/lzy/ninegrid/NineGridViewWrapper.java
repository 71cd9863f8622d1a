// Stand-in for lzy NineGridView (com.lzy.widget:ninegridview), which no reachable registry serves:
// the ImageView that shows one image of a grid. The project's MyNineGridViewWrapper extends it.
package com.lzy.ninegrid;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class NineGridViewWrapper extends ImageView {

    public NineGridViewWrapper(Context context) {
        super(context);
    }

    public NineGridViewWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NineGridViewWrapper(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
