package cn.beldarix.baseframe.widget.mycardview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's card container: the support CardView (rounded corners and elevation from the layout).
 */
public class CardView extends android.support.v7.widget.CardView {

    public CardView(Context context) {
        super(context);
    }

    public CardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
