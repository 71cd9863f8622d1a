package cn.beldarix.baseframe.base;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.beldarix.baseframe.R;

/**
 * Puts a loading, an empty and an error view over a content view and switches between the four.
 * The content view is moved into this layout, which takes its place (index and layout params) in
 * the content view's parent. It starts in the content state.
 */
public class EmptyLayout extends FrameLayout {

    /**
     * Called when the error view is tapped.
     */
    public interface onRetryListener {
        void retry();
    }

    private static final int STATE_CONTENT = 0;
    private static final int STATE_LOADING = 1;
    private static final int STATE_EMPTY = 2;
    private static final int STATE_ERROR = 3;

    private final View mContentView;
    /**
     * Where the state views go relative to the content view; 1 (the only value the callers pass):
     * over the content view, in its place.
     */
    private final int mRelativeWho;
    private final View mLoadingView;
    private final View mEmptyView;
    private final View mErrorView;
    private int mState = STATE_CONTENT;
    private onRetryListener mRetryListener;

    public EmptyLayout(Context context, View contentView, int relativeWho) {
        super(context);
        mContentView = contentView;
        mRelativeWho = relativeWho;
        ViewGroup parent = (ViewGroup) contentView.getParent();
        if (parent != null) {
            int index = parent.indexOfChild(contentView);
            ViewGroup.LayoutParams params = contentView.getLayoutParams();
            parent.removeViewAt(index);
            parent.addView(this, index, params);
        }
        addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        LayoutInflater inflater = LayoutInflater.from(context);
        mLoadingView = inflater.inflate(R.layout.base_empty_loading, this, false);
        mEmptyView = inflater.inflate(R.layout.base_empty_empty, this, false);
        mErrorView = inflater.inflate(R.layout.base_empty_error, this, false);
        addView(mLoadingView);
        addView(mEmptyView);
        addView(mErrorView);
        // The state views take the taps, so the hidden content below cannot be touched.
        mLoadingView.setClickable(true);
        mEmptyView.setClickable(true);
        // A tap anywhere on the error view, or on its retry button, retries.
        OnClickListener retryClick = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRetryListener != null) {
                    mRetryListener.retry();
                }
            }
        };
        mErrorView.setOnClickListener(retryClick);
        mErrorView.findViewById(R.id.base_error_retry).setOnClickListener(retryClick);
        setWhiteBg(true);
        showContent();
    }

    public void setmRetryListener(onRetryListener retryListener) {
        mRetryListener = retryListener;
    }

    /**
     * White (the default) or transparent background behind the loading, empty and error views.
     */
    public void setWhiteBg(boolean isWhite) {
        int color = isWhite ? Color.WHITE : Color.TRANSPARENT;
        mLoadingView.setBackgroundColor(color);
        mEmptyView.setBackgroundColor(color);
        mErrorView.setBackgroundColor(color);
    }

    public void showLoading() {
        setState(STATE_LOADING);
    }

    public void showContent() {
        setState(STATE_CONTENT);
    }

    public void showEmpty() {
        showEmpty(R.drawable.ic_no_data, "暂无数据");
    }

    public void showEmpty(int resId, String text) {
        showEmpty(resId, text, "");
    }

    public void showEmpty(int resId, String text, String title) {
        ((ImageView) mEmptyView.findViewById(R.id.base_empty_img)).setImageResource(resId);
        setText((TextView) mEmptyView.findViewById(R.id.base_empty_text), text);
        setText((TextView) mEmptyView.findViewById(R.id.base_empty_title), title);
        setState(STATE_EMPTY);
    }

    /**
     * Shows the error view; a null or empty text shows a default message.
     */
    public void showError(String text) {
        ((TextView) mErrorView.findViewById(R.id.base_error_text))
                .setText(TextUtils.isEmpty(text) ? "加载失败" : text);
        setState(STATE_ERROR);
    }

    public boolean isShowLoading() {
        return mState == STATE_LOADING;
    }

    public boolean isShowContent() {
        return mState == STATE_CONTENT;
    }

    public boolean isShowEmpty() {
        return mState == STATE_EMPTY;
    }

    private void setText(TextView view, String text) {
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    private void setState(int state) {
        mState = state;
        // The content stays laid out while hidden, so its views keep their sizes.
        mContentView.setVisibility(state == STATE_CONTENT ? VISIBLE : INVISIBLE);
        mLoadingView.setVisibility(state == STATE_LOADING ? VISIBLE : GONE);
        mEmptyView.setVisibility(state == STATE_EMPTY ? VISIBLE : GONE);
        mErrorView.setVisibility(state == STATE_ERROR ? VISIBLE : GONE);
    }
}
