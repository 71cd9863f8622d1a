// Stand-in for ImageFilterView of ConstraintLayout 2.0 in the support namespace
// (com.android.support.constraint:constraint-layout:2.0.0-beta), which no reachable registry
// serves (1.1.3 lacks it). An ImageView whose corners are rounded by `round` (a radius in
// pixels): the view is clipped to a rounded-rectangle outline.
package android.support.constraint.utils;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

public class ImageFilterView extends ImageView {

    private float mRound;

    public ImageFilterView(Context context) {
        super(context);
    }

    public ImageFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageFilterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public float getRound() {
        return mRound;
    }

    /** Corner radius in pixels; 0 or less gives square corners. */
    public void setRound(float round) {
        mRound = round;
        if (round > 0f) {
            setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), mRound);
                }
            });
            setClipToOutline(true);
        } else {
            setClipToOutline(false);
            setOutlineProvider(ViewOutlineProvider.BACKGROUND);
        }
        invalidateOutline();
    }
}
