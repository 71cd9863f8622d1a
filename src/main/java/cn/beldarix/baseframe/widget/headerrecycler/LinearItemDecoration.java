/*
 * Leaves a gap of span pixels below each row that gets a line, and paints a filled rectangle into
 * it, inset by the list's padding plus leftPadding and rightPadding. getItemOffsets and onDraw
 * both decide through hasLine, so the gap left and the line drawn agree for each row. All options
 * are fixed once Builder.build() runs.
 */
package cn.beldarix.baseframe.widget.headerrecycler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.ColorRes;
import android.support.annotation.DimenRes;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Divider lines under the rows of a vertical list, span pixels high, inset by the left and right
 * padding. The line under the first row is drawn unless showFirstLine is off (a header row), the
 * line under the last row only with showLastLine.
 */
public class LinearItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Line height in pixels; it is at least 1 when set through Builder.setSpan.
     */
    private final int span;
    private final int leftPadding;
    private final int rightPadding;
    private final boolean showFirstLine;
    private final boolean showLastLine;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private LinearItemDecoration(Builder builder) {
        span = builder.span;
        leftPadding = builder.leftPadding;
        rightPadding = builder.rightPadding;
        showFirstLine = builder.showFirstLine;
        showLastLine = builder.showLastLine;
        paint.setColor(builder.color);
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * A position below 0 is a child without an adapter position, which gets neither a gap nor a
     * line. The last row is checked before the first, so a one-row list follows showLastLine, not
     * showFirstLine.
     */
    private boolean hasLine(int position, int count) {
        if (position < 0) {
            return false;
        }
        if (position == count - 1) {
            return showLastLine;
        }
        if (position == 0) {
            return showFirstLine;
        }
        return true;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Without an adapter the count is 0, and only rows with position -1 could match the
        // last-row check, which hasLine rejects first.
        int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        outRect.set(0, 0, 0, hasLine(position, count) ? span : 0);
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        // Both horizontal edges are the same for every row, so they are computed once per draw.
        int left = parent.getPaddingLeft() + leftPadding;
        int right = parent.getWidth() - parent.getPaddingRight() - rightPadding;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (!hasLine(position, count)) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The line sits below the row's bottom margin and follows its translation, so it moves
            // with the row during item animations.
            int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
            c.drawRect(left, top, right, top + span, paint);
        }
    }

    public static class Builder {
        private final Context context;
        /**
         * Defaults: a 1 px line, no insets, a line under the first row but none under the last.
         */
        private int span = 1;
        private int leftPadding = 0;
        private int rightPadding = 0;
        private boolean showFirstLine = true;
        private boolean showLastLine = false;
        private int color = 0xFFE1E1E1;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setSpan(@DimenRes int res) {
            // A dimension that resolves to 0 pixels still gives a 1 px line.
            span = Math.max(1, context.getResources().getDimensionPixelSize(res));
            return this;
        }

        public Builder setLeftPadding(@DimenRes int res) {
            leftPadding = context.getResources().getDimensionPixelSize(res);
            return this;
        }

        /** Left padding in pixels. */
        public Builder setLeftPadding(float px) {
            // The cast truncates: 2.7 becomes 2.
            leftPadding = (int) px;
            return this;
        }

        public Builder setRightPadding(@DimenRes int res) {
            rightPadding = context.getResources().getDimensionPixelSize(res);
            return this;
        }

        /** Right padding in pixels. */
        public Builder setRightPadding(float px) {
            rightPadding = (int) px;
            return this;
        }

        public Builder setShowFirstLine(boolean show) {
            showFirstLine = show;
            return this;
        }

        public Builder setShowLastLine(boolean show) {
            showLastLine = show;
            return this;
        }

        public Builder setColorResource(@ColorRes int res) {
            // The color is resolved right away through the context, so later changes to the
            // resource are not seen.
            color = ContextCompat.getColor(context, res);
            return this;
        }

        public LinearItemDecoration build() {
            return new LinearItemDecoration(this);
        }
    }
}
