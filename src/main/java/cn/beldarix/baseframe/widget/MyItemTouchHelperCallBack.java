/*
 * Gives ItemTouchHelper drag-only movement: grids may move in four directions, other layout
 * managers up and down, and no swipe flags are set. onMove shifts the dragged entry inside list by
 * adjacent swaps and reports the move to the adapter, so list and adapter must describe the same
 * rows. getMovementFlags, canDropOver and onMove all exclude the add cell. onSelectedChanged dims
 * the dragged view, and clearView restores it.
 */
package cn.beldarix.baseframe.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.HapticFeedbackConstants;

import java.util.Collections;
import java.util.List;

/**
 * Drag to reorder the rows of a photo grid; the drag is started by the caller
 * (ItemTouchHelper.startDrag on a long click). Moves swap the rows of list and tell the adapter.
 * Until setSelectAll(true) the last row is the "add" cell: it neither moves nor lets a row drop
 * onto it.
 */
public class MyItemTouchHelperCallBack<T> extends ItemTouchHelper.Callback {

    /**
     * Reordered in place; adapter positions are used directly as indexes into it.
     */
    private final List<T> list;
    private final RecyclerView.Adapter<?> adapter;
    private boolean isSelectAll = false;

    public MyItemTouchHelperCallBack(Context context, List<T> list, RecyclerView.Adapter<?> adapter) {
        this.list = list;
        this.adapter = adapter;
    }

    /** True when the grid is full and holds no add cell. */
    public void setSelectAll(boolean selectAll) {
        isSelectAll = selectAll;
    }

    private boolean isAddCell(int position) {
        // Example: with 4 entries and isSelectAll false, position 3 is the add cell; with
        // isSelectAll true no position is.
        return !isSelectAll && position == list.size() - 1;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        if (isAddCell(viewHolder.getAdapterPosition())) {
            // No drag and no swipe flags, so the add cell can't be picked up.
            return makeMovementFlags(0, 0);
        }
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        int dragFlags;
        if (manager instanceof GridLayoutManager || manager instanceof StaggeredGridLayoutManager) {
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        } else {
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        }
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean canDropOver(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder current, @NonNull RecyclerView.ViewHolder target) {
        return !isAddCell(target.getAdapterPosition());
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        int from = viewHolder.getAdapterPosition();
        int to = target.getAdapterPosition();
        // getAdapterPosition is NO_POSITION (-1) while the adapter is updating, so such moves are
        // refused, as are out-of-range and add-cell targets.
        if (from < 0 || to < 0 || from >= list.size() || to >= list.size() || isAddCell(to)) {
            return false;
        }
        // Adjacent swaps shift the entries in between by one, which is what notifyItemMoved
        // describes. Example: [A,B,C,D] moving 0 to 2 becomes [B,A,C,D], then [B,C,A,D].
        if (from < to) {
            for (int i = from; i < to; i++) {
                Collections.swap(list, i, i + 1);
            }
        } else {
            for (int i = from; i > to; i--) {
                Collections.swap(list, i, i - 1);
            }
        }
        adapter.notifyItemMoved(from, to);
        return true;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        if (viewHolder != null && actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
            viewHolder.itemView.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
            // The reduced alpha lasts until clearView sets it back to 1 when the drag ends.
            viewHolder.itemView.setAlpha(0.8f);
        }
    }

    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        viewHolder.itemView.setAlpha(1f);
    }
}
