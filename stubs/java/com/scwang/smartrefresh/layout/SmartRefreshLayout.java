// Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh:SmartRefreshLayout), which no
// reachable registry serves (2.x has another package and API). A ViewGroup holding its content
// child, with a plain text header and footer. Pulling down at the top of the content (or
// autoRefresh) starts a refresh and calls the OnRefreshListener; pulling up at the end of the
// content, scrolling the content to its end, or autoLoadmore starts a load-more and calls the
// OnLoadmoreListener. finishRefresh/finishLoadmore end them and move the header/footer away.
package com.scwang.smartrefresh.layout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Moves every child, the content and the text header and footer alike, by one vertical offset, so
 * a drag past the top or bottom of the content slides the header or footer in; released far
 * enough, it starts a refresh or load-more, and finishRefresh or finishLoadmore slides it back
 * out. The state field lets only one pull, refresh or load-more run at a time, and the delayed and
 * scroll-triggered starts check it again when they run. Unlike the library, it takes no part in
 * nested scrolling: a drag begins only from touch events this view intercepts or receives, and its
 * header and footer are fixed text views.
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    private static final int STATE_NONE = 0;
    private static final int STATE_PULL_DOWN = 1;
    private static final int STATE_PULL_UP = 2;
    private static final int STATE_REFRESHING = 3;
    private static final int STATE_LOADING = 4;

    /** Share of the finger's travel the header or footer follows. */
    private static final float DRAG_RATE = 0.5f;
    private static final int ANIMATION_DURATION = 250;
    /** Without a listener a refresh or load-more ends by itself after this time. */
    private static final int NO_LISTENER_FINISH_DELAY = 3000;

    private final TextView mHeaderView;
    private final TextView mFooterView;
    private final int mHeaderHeight;
    private final int mFooterHeight;
    private final int mTouchSlop;

    private OnRefreshListener mRefreshListener;
    private OnLoadmoreListener mLoadmoreListener;
    private boolean mEnableRefresh = true;
    private boolean mEnableLoadmore = true;
    private float mHeaderMaxDragRate = 2.5f;

    private int mState = STATE_NONE;
    private int mSpinner;
    private ValueAnimator mAnimator;

    private float mDownY;
    private boolean mDragging;
    private boolean mAutoLoadArmed = true;

    private final ViewTreeObserver.OnScrollChangedListener mScrollChangedListener =
            new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    // Scrolling the content to its end loads more, as long as it was scrolled at
                    // all. The observer hears every scroll in the window, so it fires once per
                    // arrival at the end: only after the content could scroll further again (new
                    // items, or the user scrolled back) does the end load more once more.
                    if (!isShown()) {
                        return;
                    }
                    if (canContentScroll(1)) {
                        mAutoLoadArmed = true;
                    } else if (mAutoLoadArmed && mState == STATE_NONE && mEnableLoadmore
                            && mLoadmoreListener != null && !mDragging && canContentScroll(-1)) {
                        mAutoLoadArmed = false;
                        startLoadmore();
                    }
                }
            };

    private final Runnable mRefreshTimeout = new Runnable() {
        @Override
        public void run() {
            finishRefresh();
        }
    };

    private final Runnable mLoadmoreTimeout = new Runnable() {
        @Override
        public void run() {
            finishLoadmore();
        }
    };

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        float density = getResources().getDisplayMetrics().density;
        mHeaderHeight = (int) (100 * density);
        mFooterHeight = (int) (60 * density);
        mHeaderView = newIndicator(context, "下拉刷新");
        mFooterView = newIndicator(context, "上拉加载更多");
        addViewInLayout(mHeaderView, -1, new MarginLayoutParams(LayoutParams.MATCH_PARENT, mHeaderHeight), true);
        addViewInLayout(mFooterView, -1, new MarginLayoutParams(LayoutParams.MATCH_PARENT, mFooterHeight), true);
    }

    private static TextView newIndicator(Context context, String text) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        view.setTextColor(0xff666666);
        view.setText(text);
        return view;
    }

    // ---------------------------------------------------------------- settings

    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    public SmartRefreshLayout setOnLoadmoreListener(OnLoadmoreListener listener) {
        mLoadmoreListener = listener;
        return this;
    }

    /**
     * Returns nothing in this stub, whereas the library's setEnableRefresh returns the layout so
     * that setter calls can be chained.
     */
    @Override
    public void setEnableRefresh(boolean enable) {
        mEnableRefresh = enable;
        if (!enable && mState == STATE_PULL_DOWN) {
            reset();
        }
    }

    /**
     * Returns nothing here too, unlike the library's setEnableLoadmore, which returns the layout
     * for chaining.
     */
    @Override
    public void setEnableLoadmore(boolean enable) {
        mEnableLoadmore = enable;
        if (!enable && mState == STATE_PULL_UP) {
            reset();
        }
    }

    @Override
    public boolean isEnableRefresh() {
        return mEnableRefresh;
    }

    @Override
    public boolean isEnableLoadmore() {
        return mEnableLoadmore;
    }

    /** How far the header may be pulled, as a multiple of its height. */
    public SmartRefreshLayout setHeaderMaxDragRate(float rate) {
        mHeaderMaxDragRate = rate;
        return this;
    }

    // ---------------------------------------------------------------- refresh and load-more

    /** Starts a refresh after delayed ms, as if the user had pulled; false if it can't start now. */
    public boolean autoRefresh(int delayed) {
        if (mState != STATE_NONE || !mEnableRefresh) {
            return false;
        }
        Runnable start = new Runnable() {
            @Override
            public void run() {
                if (mState == STATE_NONE && mEnableRefresh) {
                    startRefresh();
                }
            }
        };
        if (delayed > 0) {
            postDelayed(start, delayed);
        } else {
            post(start);
        }
        return true;
    }

    /** Starts a load-more after delayed ms; false if it can't start now. */
    public boolean autoLoadmore(int delayed) {
        if (mState != STATE_NONE || !mEnableLoadmore) {
            return false;
        }
        Runnable start = new Runnable() {
            @Override
            public void run() {
                if (mState == STATE_NONE && mEnableLoadmore) {
                    startLoadmore();
                }
            }
        };
        if (delayed > 0) {
            postDelayed(start, delayed);
        } else {
            post(start);
        }
        return true;
    }

    public boolean autoLoadmore() {
        return autoLoadmore(0);
    }

    @Override
    public SmartRefreshLayout finishRefresh() {
        return finishRefresh(true);
    }

    @Override
    public SmartRefreshLayout finishRefresh(boolean success) {
        removeCallbacks(mRefreshTimeout);
        if (mState == STATE_REFRESHING) {
            mState = STATE_NONE;
            mHeaderView.setText(success ? "刷新完成" : "刷新失败");
            animateSpinner(0);
        }
        return this;
    }

    @Override
    public SmartRefreshLayout finishLoadmore() {
        return finishLoadmore(true);
    }

    @Override
    public SmartRefreshLayout finishLoadmore(boolean success) {
        removeCallbacks(mLoadmoreTimeout);
        if (mState == STATE_LOADING) {
            mState = STATE_NONE;
            mFooterView.setText(success ? "加载完成" : "加载失败");
            animateSpinner(0);
        }
        return this;
    }

    private void startRefresh() {
        mState = STATE_REFRESHING;
        mHeaderView.setText("正在刷新...");
        animateSpinner(mHeaderHeight);
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh(this);
        } else {
            postDelayed(mRefreshTimeout, NO_LISTENER_FINISH_DELAY);
        }
    }

    private void startLoadmore() {
        mState = STATE_LOADING;
        mFooterView.setText("正在加载...");
        animateSpinner(-mFooterHeight);
        if (mLoadmoreListener != null) {
            mLoadmoreListener.onLoadmore(this);
        } else {
            postDelayed(mLoadmoreTimeout, NO_LISTENER_FINISH_DELAY);
        }
    }

    private void reset() {
        mState = STATE_NONE;
        mDragging = false;
        animateSpinner(0);
    }

    // ---------------------------------------------------------------- spinner (content offset)

    private void setSpinner(int spinner) {
        mSpinner = spinner;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setTranslationY(spinner);
        }
        if (mState == STATE_PULL_DOWN) {
            mHeaderView.setText(spinner >= mHeaderHeight ? "释放立即刷新" : "下拉刷新");
        } else if (mState == STATE_PULL_UP) {
            mFooterView.setText(-spinner >= mFooterHeight ? "释放立即加载" : "上拉加载更多");
        }
    }

    private void animateSpinner(int target) {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        if (mSpinner == target) {
            return;
        }
        mAnimator = ValueAnimator.ofInt(mSpinner, target);
        mAnimator.setDuration(ANIMATION_DURATION);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setSpinner((Integer) animation.getAnimatedValue());
            }
        });
        mAnimator.start();
    }

    // ---------------------------------------------------------------- touch

    private View getContentView() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mHeaderView && child != mFooterView) {
                return child;
            }
        }
        return null;
    }

    /** Whether the content (or a view inside it) can still scroll up (-1) or down (1). */
    private boolean canContentScroll(int direction) {
        View content = getContentView();
        return content != null && canScroll(content, direction);
    }

    private static boolean canScroll(View view, int direction) {
        if (view.getVisibility() != VISIBLE) {
            return false;
        }
        if (view.canScrollVertically(direction)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (canScroll(group.getChildAt(i), direction)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Starts a drag when the finger has moved far enough in a direction that is open. */
    private boolean checkStartDrag(float y) {
        if (mState != STATE_NONE || mDragging) {
            return mDragging;
        }
        float dy = y - mDownY;
        if (dy > mTouchSlop && mEnableRefresh && !canContentScroll(-1)) {
            mState = STATE_PULL_DOWN;
        } else if (dy < -mTouchSlop && mEnableLoadmore && !canContentScroll(1)) {
            mState = STATE_PULL_UP;
        } else {
            return false;
        }
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        mDownY = y + (dy > 0 ? -mTouchSlop : mTouchSlop);
        mDragging = true;
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragging = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                return checkStartDrag(ev.getY());
            default:
                return mDragging;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragging = false;
                return mState == STATE_NONE && (mEnableRefresh || mEnableLoadmore);
            case MotionEvent.ACTION_MOVE:
                if (!checkStartDrag(ev.getY())) {
                    return mDragging;
                }
                float dy = (ev.getY() - mDownY) * DRAG_RATE;
                if (mState == STATE_PULL_DOWN) {
                    float max = mHeaderHeight * Math.max(1f, mHeaderMaxDragRate);
                    setSpinner((int) Math.min(max, Math.max(0f, dy)));
                } else if (mState == STATE_PULL_UP) {
                    // The footer's pull limit uses the header's rate here, while the library keeps
                    // a separate footer rate with its own setter.
                    float max = mFooterHeight * Math.max(1f, mHeaderMaxDragRate);
                    setSpinner((int) -Math.min(max, Math.max(0f, -dy)));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!mDragging) {
                    return false;
                }
                mDragging = false;
                boolean released = ev.getActionMasked() == MotionEvent.ACTION_UP;
                if (mState == STATE_PULL_DOWN && released && mSpinner >= mHeaderHeight) {
                    startRefresh();
                } else if (mState == STATE_PULL_UP && released && -mSpinner >= mFooterHeight) {
                    startLoadmore();
                } else {
                    reset();
                }
                return true;
            default:
                return mDragging;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnScrollChangedListener(mScrollChangedListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(mScrollChangedListener);
        removeCallbacks(mRefreshTimeout);
        removeCallbacks(mLoadmoreTimeout);
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        super.onDetachedFromWindow();
    }

    // ---------------------------------------------------------------- measure and layout

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = 0;
        int maxHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == mHeaderView || child == mFooterView || child.getVisibility() == GONE) {
                continue;
            }
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            maxWidth = Math.max(maxWidth, child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin);
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
        }
        maxWidth += getPaddingLeft() + getPaddingRight();
        maxHeight += getPaddingTop() + getPaddingBottom();
        int width = resolveSize(Math.max(maxWidth, getSuggestedMinimumWidth()), widthMeasureSpec);
        int height = resolveSize(Math.max(maxHeight, getSuggestedMinimumHeight()), heightMeasureSpec);
        setMeasuredDimension(width, height);
        int indicatorWidth = MeasureSpec.makeMeasureSpec(
                Math.max(0, width - getPaddingLeft() - getPaddingRight()), MeasureSpec.EXACTLY);
        mHeaderView.measure(indicatorWidth, MeasureSpec.makeMeasureSpec(mHeaderHeight, MeasureSpec.EXACTLY));
        mFooterView.measure(indicatorWidth, MeasureSpec.makeMeasureSpec(mFooterHeight, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int bottom = getMeasuredHeight() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == mHeaderView || child == mFooterView || child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childLeft = left + lp.leftMargin;
            int childTop = top + lp.topMargin;
            child.layout(childLeft, childTop, childLeft + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());
        }
        // The header waits above the top edge and the footer below the bottom edge; the spinner
        // (a translation of every child) slides them in.
        mHeaderView.layout(left, top - mHeaderHeight, left + mHeaderView.getMeasuredWidth(), top);
        mFooterView.layout(left, bottom, left + mFooterView.getMeasuredWidth(), bottom + mFooterHeight);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) p) : new MarginLayoutParams(p);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }
}
