/*
 * Draws the base image, then, when gifOrCt is 1, a translucent rounded badge with centered bold
 * "GIF" text near the bottom-right corner. The badge sizes are dp values scaled by the display
 * density, and the text size is 10sp.
 */
package cn.beldarix.baseframe.widget.imagepick;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.lzy.ninegrid.NineGridViewWrapper;

/**
 * One image of a grid; setGifOrCt(1) marks it as a GIF with a "GIF" badge in its bottom-right
 * corner, setGifOrCt(0) as a plain image.
 */
public class MyNineGridViewWrapper extends NineGridViewWrapper {

    private final Paint badgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF badge = new RectF();
    private int gifOrCt = 0;

    public MyNineGridViewWrapper(Context context) {
        this(context, null);
    }

    public MyNineGridViewWrapper(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyNineGridViewWrapper(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        badgePaint.setColor(0x99000000);
        textPaint.setColor(0xFFFFFFFF);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setFakeBoldText(true);
        // The text size is converted from sp to pixels once, at construction.
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics()));
    }

    /** 1: the image is a GIF; 0: a plain image. */
    public void setGifOrCt(int type) {
        // The view only redraws when the type actually changes.
        if (gifOrCt != type) {
            gifOrCt = type;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Any value other than 1 draws no badge.
        if (gifOrCt != 1) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        float width = 26 * density;
        float height = 15 * density;
        float margin = 4 * density;
        // At density 2 the badge is 52 by 30 with an 8 px margin, so on a 200 by 200 view it spans
        // from (140, 162) to (192, 192).
        badge.set(getWidth() - margin - width, getHeight() - margin - height, getWidth() - margin, getHeight() - margin);
        canvas.drawRoundRect(badge, 3 * density, 3 * density, badgePaint);
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // ascent is negative, so this baseline centers the text's ascent-to-descent box on the
        // badge's middle.
        float baseline = badge.centerY() - (metrics.ascent + metrics.descent) / 2f;
        canvas.drawText("GIF", badge.centerX(), baseline, textPaint);
    }
}
