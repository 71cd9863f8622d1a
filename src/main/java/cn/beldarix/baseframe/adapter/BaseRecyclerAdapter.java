package cn.beldarix.baseframe.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import cn.beldarix.baseframe.R;
import cn.beldarix.baseframe.util.ImageUtilsKt;
import cn.beldarix.baseframe.widget.headerrecycler.BaseRecyclerViewAdapter;

/**
 * List adapter: every row is inflated from layoutId (rows of type ITEM_VIEW_TYPE2 from layoutId2),
 * wrapped by getViewHolder and filled by initView. Subclasses either override getViewHolder and
 * initView, or fill a Holder in onBindViewHolder(Holder, item, position), or fill any holder in
 * convert(holder, item, position, isScrolling). Clicks reach the OnItemClickListener with the index
 * into list (the header row, if any, is not counted).
 */
public abstract class BaseRecyclerAdapter<T> extends BaseRecyclerViewAdapter<RecyclerView.ViewHolder> {

    /** View type of the rows inflated from the second layout. */
    public static final int ITEM_VIEW_TYPE2 = 2;

    private final int layoutId;
    private final int layoutId2;
    /**
     * The rows. A field rather than a getter, so that subclasses may declare a Kotlin property of
     * the same name.
     */
    public final List<T> list;
    private String keyWord = "";
    private boolean isLongClick = false;
    private boolean isScrolling = false;
    private OnItemClickListener onItemClickListener;

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            isScrolling = newState != RecyclerView.SCROLL_STATE_IDLE;
        }
    };

    public BaseRecyclerAdapter(int layoutId, List<T> list) {
        this(layoutId, list, 0);
    }

    public BaseRecyclerAdapter(int layoutId, List<T> list, int layoutId2) {
        this.layoutId = layoutId;
        this.list = list;
        this.layoutId2 = layoutId2;
    }

    public List<T> returnList() {
        return list;
    }

    public String getKeyWord() {
        return keyWord;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord == null ? "" : keyWord;
    }

    /** Long presses reach OnItemClickListener.onItemLongClickListener only after this is set. */
    public void setIsLongClick(boolean isLongClick) {
        this.isLongClick = isLongClick;
    }

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /** The index into list of a holder's row: its adapter position less the header row. */
    public int getRealPosition(RecyclerView.ViewHolder holder) {
        return isAddHeader() ? holder.getAdapterPosition() - 1 : holder.getAdapterPosition();
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int res = viewType == ITEM_VIEW_TYPE2 && layoutId2 != 0 ? layoutId2 : layoutId;
        View view = LayoutInflater.from(parent.getContext()).inflate(res, parent, false);
        return getViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int realPosition = getRealPosition(holder);
                if (onItemClickListener != null && realPosition >= 0) {
                    onItemClickListener.onItemClickListener(realPosition, holder);
                }
            }
        });
        if (isLongClick) {
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int realPosition = getRealPosition(holder);
                    if (onItemClickListener != null && realPosition >= 0) {
                        onItemClickListener.onItemLongClickListener(realPosition, holder);
                    }
                    return true;
                }
            });
        } else {
            holder.itemView.setOnLongClickListener(null);
            holder.itemView.setLongClickable(false);
        }
        initView(holder, position);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        recyclerView.addOnScrollListener(scrollListener);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        recyclerView.removeOnScrollListener(scrollListener);
    }

    /** Wraps an inflated row; a Holder unless overridden. */
    public RecyclerView.ViewHolder getViewHolder(View view) {
        return new Holder(view);
    }

    /** Fills the row at position; hands the row to onBindViewHolder(Holder, ...) and convert unless overridden. */
    public void initView(RecyclerView.ViewHolder holder, int position) {
        T item = position >= 0 && position < getItemCount() ? list.get(position) : null;
        if (holder instanceof Holder) {
            onBindViewHolder((Holder) holder, item, position);
        }
        convert(holder, item, position, isScrolling);
    }

    public void onBindViewHolder(Holder holder, T info, int position) {
    }

    public void convert(RecyclerView.ViewHolder holder, T item, int position, boolean isScrolling) {
    }

    public interface OnItemClickListener {
        void onItemClickListener(int position, RecyclerView.ViewHolder holder);

        default void onItemLongClickListener(int position, RecyclerView.ViewHolder holder) {
        }
    }

    public interface OnEmojiClickListener {
        void onEmojiClick(String emoji);

        void onEmojiBack();
    }

    /** A row holder that finds its child views by id once and sets them by id. */
    public static class Holder extends RecyclerView.ViewHolder {

        private final SparseArray<View> views = new SparseArray<>();

        public Holder(View itemView) {
            super(itemView);
        }

        @SuppressWarnings("unchecked")
        public <V extends View> V getView(int id) {
            View view = views.get(id);
            if (view == null) {
                view = itemView.findViewById(id);
                views.put(id, view);
            }
            return (V) view;
        }

        public Holder setText(int id, CharSequence text) {
            TextView view = getView(id);
            if (view != null) {
                view.setText(text);
            }
            return this;
        }

        public Holder setVis(int id, int visibility) {
            View view = getView(id);
            if (view != null) {
                view.setVisibility(visibility);
            }
            return this;
        }

        public Holder setIcon(int id, int res) {
            ImageView view = getView(id);
            if (view != null) {
                view.setImageResource(res);
            }
            return this;
        }

        public Holder setIvRound(int id, String url, int radius) {
            ImageView view = getView(id);
            if (view != null) {
                ImageUtilsKt.setImageURLRound(view, url, radius, false, 0, 0, null,
                        R.drawable.default_placeholder, false, false, true);
            }
            return this;
        }

        /** Pads the whole row. */
        public Holder setPadding(int left, int top, int right, int bottom) {
            itemView.setPadding(left, top, right, bottom);
            return this;
        }

        /** Sets the width and height, in pixels, of the child view id. */
        public Holder setLayoutParamsWhL(int id, float width, float height) {
            View view = getView(id);
            if (view != null) {
                ViewGroup.LayoutParams params = view.getLayoutParams();
                if (params == null) {
                    params = new ViewGroup.LayoutParams((int) width, (int) height);
                } else {
                    params.width = (int) width;
                    params.height = (int) height;
                }
                view.setLayoutParams(params);
            }
            return this;
        }
    }
}
