/*
 * Wraps any adapter set on this list in a HeaderAdapter that places the header views before the
 * inner rows and the footer views after them. Every position is shifted by the header count in
 * both directions. Binds, view types and ids go down to the inner adapter with the offset removed,
 * and the inner adapter's change events come back up with it added. mHeaderViews and mFooterViews
 * are shared by the list and the wrapper, and each of their views is shown inside a FixedHolder's
 * FrameLayout. setAdapter and setLayoutManager may be called in either order, because each one
 * reapplies the grid span lookup.
 */
package cn.beldarix.baseframe.widget.headerrecycler;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView that can show header and footer views around its adapter's rows. The adapter set
 * on it is wrapped; headers come first and footers last, each with its own view type. Adding a
 * view that is already shown does nothing, so a "no more data" footer may be added after every
 * page.
 */
public class HeaderRecyclerView extends RecyclerView {

    /**
     * Both fixed types sit at the very bottom of the int range; an inner adapter that returned one
     * of these values for its own rows would get FixedHolders instead of its own holders.
     */
    private static final int TYPE_HEADER = Integer.MIN_VALUE;
    private static final int TYPE_FOOTER = Integer.MIN_VALUE + 1;

    /**
     * The order in these lists is the order on screen, and the header list size is the offset
     * between wrapper and inner positions: with two headers, inner row 0 is at position 2.
     */
    private final List<View> mHeaderViews = new ArrayList<>();
    private final List<View> mFooterViews = new ArrayList<>();
    /**
     * Null until setAdapter receives a non-null adapter, and replaced by a new wrapper on every
     * later setAdapter call.
     */
    private HeaderAdapter mWrapAdapter;

    public HeaderRecyclerView(Context context) {
        this(context, null);
    }

    public HeaderRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeaderRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        // The old wrapper stops observing its inner adapter first, so later changes to that
        // adapter no longer reach this list.
        if (mWrapAdapter != null) {
            mWrapAdapter.release();
            mWrapAdapter = null;
        }
        if (adapter == null) {
            super.setAdapter(null);
            return;
        }
        mWrapAdapter = new HeaderAdapter(adapter);
        // The header flag is set before super.setAdapter, so the inner adapter can already map
        // positions when its first rows are bound.
        updateHeaderFlag();
        super.setAdapter(mWrapAdapter);
        // Covers the case where the layout manager was set before the adapter, when
        // applySpanLookup had nothing to wrap yet.
        applySpanLookup();
    }

    @Override
    public void setLayoutManager(@Nullable LayoutManager layout) {
        super.setLayoutManager(layout);
        // Covers the case where the adapter was set first; without a wrapper, applySpanLookup
        // returns without changing anything.
        applySpanLookup();
    }

    /**
     * Headers and footers take a whole row of a grid; the other rows keep the lookup the grid had.
     */
    private void applySpanLookup() {
        LayoutManager manager = getLayoutManager();
        // Only grids need a lookup; rows of a staggered grid get their full span in
        // onViewAttachedToWindow instead.
        if (mWrapAdapter == null || !(manager instanceof GridLayoutManager)) {
            return;
        }
        final GridLayoutManager grid = (GridLayoutManager) manager;
        GridLayoutManager.SpanSizeLookup current = grid.getSpanSizeLookup();
        // An earlier HeaderSpanLookup is unwrapped to the lookup it held, so repeated calls
        // replace the wrapper instead of stacking one wrapper inside another.
        final GridLayoutManager.SpanSizeLookup lookup = current instanceof HeaderSpanLookup
                ? ((HeaderSpanLookup) current).mOriginal : current;
        grid.setSpanSizeLookup(new HeaderSpanLookup(lookup) {
            @Override
            public int getSpanSize(int position) {
                // mWrapAdapter is read at call time, so this lookup follows later setAdapter calls
                // and falls back to the plain lookup when the adapter is removed.
                if (mWrapAdapter == null) {
                    return lookup.getSpanSize(position);
                }
                if (mWrapAdapter.isHeader(position) || mWrapAdapter.isFooter(position)) {
                    // A fixed view fills the whole row: with a span count of 3, a header at
                    // position 0 gets size 3.
                    return grid.getSpanCount();
                }
                // The grid's own lookup sees inner positions: with one header, position 4 is asked
                // as inner row 3.
                return lookup.getSpanSize(position - mHeaderViews.size());
            }
        });
    }

    /**
     * Keeps the lookup it wraps, so applySpanLookup can recover it.
     */
    private abstract static class HeaderSpanLookup extends GridLayoutManager.SpanSizeLookup {
        final GridLayoutManager.SpanSizeLookup mOriginal;

        HeaderSpanLookup(GridLayoutManager.SpanSizeLookup original) {
            mOriginal = original;
        }
    }

    public void addHeaderView(@Nullable View view) {
        // A view already in the list is ignored, so repeated adds cause no duplicate row and no
        // extra notification.
        if (view == null || mHeaderViews.contains(view)) {
            return;
        }
        mHeaderViews.add(view);
        // The flag is refreshed so the inner adapter learns when the first header appears.
        updateHeaderFlag();
        if (mWrapAdapter != null) {
            // The new header is the last header: adding a third one inserts at position 2, which
            // pushes every row below it down by one.
            mWrapAdapter.notifyItemInserted(mHeaderViews.size() - 1);
        }
    }

    public void addFooterView(@Nullable View view) {
        if (view == null || mFooterViews.contains(view)) {
            return;
        }
        mFooterViews.add(view);
        if (mWrapAdapter != null) {
            // The count already includes the new footer, so its position is the last one.
            mWrapAdapter.notifyItemInserted(mWrapAdapter.getItemCount() - 1);
        }
    }

    public void removeFooterView(@Nullable View view) {
        int index = mFooterViews.indexOf(view);
        if (index < 0) {
            return;
        }
        // The position is taken before the removal: with 1 header, 5 inner rows and footer index
        // 0, it is 6.
        int position = mHeaderViews.size() + innerCount() + index;
        mFooterViews.remove(index);
        if (mWrapAdapter != null) {
            mWrapAdapter.notifyItemRemoved(position);
        }
    }

    private int innerCount() {
        return mWrapAdapter == null ? 0 : mWrapAdapter.mInner.getItemCount();
    }

    private void updateHeaderFlag() {
        // Only inner adapters built on BaseRecyclerViewAdapter receive the flag; other adapters
        // see plain inner positions only.
        if (mWrapAdapter != null && mWrapAdapter.mInner instanceof BaseRecyclerViewAdapter) {
            ((BaseRecyclerViewAdapter) mWrapAdapter.mInner).setAddHeader(!mHeaderViews.isEmpty());
        }
    }

    /**
     * A view can have one parent only; a footer kept by a fragment may still sit in the container
     * of an earlier holder.
     */
    private static void detach(View view) {
        // Any parent is cleared, since adding a view that still has a parent throws.
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }

    /**
     * Holds a header or footer view inside its own container, so the view can move between
     * holders when the list is rebound.
     */
    private static class FixedHolder extends ViewHolder {
        final FrameLayout container;

        FixedHolder(FrameLayout container) {
            super(container);
            this.container = container;
        }

        void show(View view) {
            if (view.getParent() == container) {
                return;
            }
            container.removeAllViews();
            detach(view);
            container.addView(view);
        }
    }

    /**
     * Adapter that RecyclerView actually sees; it decides from a position whether the row is a
     * header, an inner row or a footer, and routes the call to match.
     */
    private class HeaderAdapter extends Adapter<ViewHolder> {

        final Adapter<ViewHolder> mInner;

        /**
         * Forwards the inner adapter's events to this list, each shifted by the current header
         * count.
         */
        private final AdapterDataObserver mObserver = new AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                // With one header, an inner change at row 3 is reported at position 4.
                notifyItemRangeChanged(positionStart + mHeaderViews.size(), itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, @Nullable Object payload) {
                notifyItemRangeChanged(positionStart + mHeaderViews.size(), itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart + mHeaderViews.size(), itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart + mHeaderViews.size(), itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                // Each moved row is reported as its own move, shifted by the header count plus its
                // offset i within the range.
                for (int i = 0; i < itemCount; i++) {
                    notifyItemMoved(fromPosition + mHeaderViews.size() + i, toPosition + mHeaderViews.size() + i);
                }
            }
        };

        @SuppressWarnings("unchecked")
        HeaderAdapter(Adapter inner) {
            mInner = (Adapter<ViewHolder>) inner;
            // Stable ids follow the inner adapter; header and footer rows report NO_ID.
            setHasStableIds(inner.hasStableIds());
            mInner.registerAdapterDataObserver(mObserver);
        }

        void release() {
            mInner.unregisterAdapterDataObserver(mObserver);
        }

        private boolean isHeader(int position) {
            return position < mHeaderViews.size();
        }

        private boolean isFooter(int position) {
            // Uses the live inner count, so footer positions move as soon as the inner data
            // changes.
            return position >= mHeaderViews.size() + mInner.getItemCount();
        }

        @Override
        public int getItemCount() {
            return mHeaderViews.size() + mInner.getItemCount() + mFooterViews.size();
        }

        @Override
        public int getItemViewType(int position) {
            if (isHeader(position)) {
                return TYPE_HEADER;
            }
            if (isFooter(position)) {
                return TYPE_FOOTER;
            }
            return mInner.getItemViewType(position - mHeaderViews.size());
        }

        @Override
        public long getItemId(int position) {
            if (isHeader(position) || isFooter(position)) {
                return NO_ID;
            }
            return mInner.getItemId(position - mHeaderViews.size());
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Each fixed holder starts as an empty container, and its view is put in at bind time,
            // so one holder can later show any header or footer.
            if (viewType == TYPE_HEADER || viewType == TYPE_FOOTER) {
                FrameLayout container = new FrameLayout(parent.getContext());
                // LayoutParams here is RecyclerView's own class; full width lets a header fill its
                // row in a linear list.
                container.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                return new FixedHolder(container);
            }
            return mInner.onCreateViewHolder(parent, viewType);
        }

        private void bindFixed(FixedHolder holder, int position) {
            if (isHeader(position)) {
                holder.show(mHeaderViews.get(position));
            } else {
                // Footer index: with 2 headers and 10 inner rows, position 13 is footer 1.
                holder.show(mFooterViews.get(position - mHeaderViews.size() - mInner.getItemCount()));
            }
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // The holder class, not the position, picks the path, so a recycled FixedHolder is
            // never passed to the inner adapter.
            if (holder instanceof FixedHolder) {
                bindFixed((FixedHolder) holder, position);
                return;
            }
            mInner.onBindViewHolder(holder, position - mHeaderViews.size());
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull List<Object> payloads) {
            if (holder instanceof FixedHolder) {
                bindFixed((FixedHolder) holder, position);
                return;
            }
            mInner.onBindViewHolder(holder, position - mHeaderViews.size(), payloads);
        }

        @Override
        public void onViewRecycled(@NonNull ViewHolder holder) {
            // The inner adapter only ever receives holders it created itself.
            if (!(holder instanceof FixedHolder)) {
                mInner.onViewRecycled(holder);
            }
        }

        @Override
        public void onViewAttachedToWindow(@NonNull ViewHolder holder) {
            if (holder instanceof FixedHolder) {
                ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
                // In a staggered grid, a header or footer spans every column.
                if (lp instanceof android.support.v7.widget.StaggeredGridLayoutManager.LayoutParams) {
                    ((android.support.v7.widget.StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
                }
            } else {
                mInner.onViewAttachedToWindow(holder);
            }
        }

        @Override
        public void onViewDetachedFromWindow(@NonNull ViewHolder holder) {
            if (!(holder instanceof FixedHolder)) {
                mInner.onViewDetachedFromWindow(holder);
            }
        }

        @Override
        public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
            // Forwarded so the inner adapter still learns which list it is attached to.
            mInner.onAttachedToRecyclerView(recyclerView);
        }

        @Override
        public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
            mInner.onDetachedFromRecyclerView(recyclerView);
        }
    }
}
