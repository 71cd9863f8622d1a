package zennonix.hzy.app.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter;
import cn.beldarix.baseframe.base.BaseActivity;
import cn.beldarix.baseframe.basebean.KindInfoBean;
import cn.beldarix.baseframe.util.MainViewHolder;
import zennonix.hzy.app.R;

/**
 * Option grid of one filter panel (the layout_pick_view_* views of the LayoutSelect* panels).
 * Taps change only isSelect, the pending choice; getSelectData() commits it into isConfirmSelect
 * and returns the chosen entries. Written in Java because callers read both getSelectData() and
 * selectData.
 */
public class LayoutPickerGridView extends FrameLayout {

    private final RecyclerView recyclerView;
    private ArrayList<KindInfoBean> mList = new ArrayList<>();
    private BaseRecyclerAdapter<KindInfoBean> mAdapter;
    private GridLayoutManager mManager;
    private boolean isSingle = true;

    public LayoutPickerGridView(@NonNull Context context) {
        this(context, null);
    }

    public LayoutPickerGridView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new RecyclerView(context);
        // The grid sits inside the panel's own scrolling, so it does not scroll by itself.
        recyclerView.setNestedScrollingEnabled(false);
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void initData(BaseActivity mContext, ArrayList<KindInfoBean> list) {
        initData(mContext, list, true, 4);
    }

    /**
     * Shows list as a grid of spanCount columns; single choice when isSingle, else several entries
     * may be chosen, at least one always staying chosen.
     */
    public void initData(BaseActivity mContext, ArrayList<KindInfoBean> list, boolean isSingle, int spanCount) {
        this.mList = list;
        this.isSingle = isSingle;
        mManager = new GridLayoutManager(mContext, spanCount <= 0 ? 4 : spanCount);
        mAdapter = new BaseRecyclerAdapter<KindInfoBean>(R.layout.item_picker_grid, list) {
            @Override
            public RecyclerView.ViewHolder getViewHolder(View view) {
                return new MainViewHolder(view);
            }

            @Override
            public void initView(RecyclerView.ViewHolder holder, int position) {
                KindInfoBean info = list.get(position);
                TextView text = holder.itemView.findViewById(R.id.picker_item_text);
                text.setText(info.getName());
                text.setSelected(info.isSelect());
            }
        };
        mAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClickListener(int position, RecyclerView.ViewHolder holder) {
                selectItem(position);
            }
        });
        if (recyclerView.getItemAnimator() != null) {
            recyclerView.getItemAnimator().setChangeDuration(0);
        }
        recyclerView.setLayoutManager(mManager);
        recyclerView.setAdapter(mAdapter);
    }

    public void setData(BaseActivity mContext, ArrayList<KindInfoBean> list) {
        setData(mContext, list, true, 4);
    }

    /**
     * Redraws the grid after the caller changed the flags of its list (e.g. restored the confirmed
     * choice); a new list or another mode builds the grid again.
     */
    public void setData(BaseActivity mContext, ArrayList<KindInfoBean> list, boolean isSingle, int spanCount) {
        if (mAdapter == null || list != mList || isSingle != this.isSingle
                || mManager.getSpanCount() != (spanCount <= 0 ? 4 : spanCount)) {
            initData(mContext, list, isSingle, spanCount);
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }

    private void selectItem(int position) {
        KindInfoBean info = mList.get(position);
        if (isSingle) {
            if (!info.isSelect()) {
                for (KindInfoBean item : mList) {
                    item.setSelect(false);
                }
                info.setSelect(true);
                mAdapter.notifyDataSetChanged();
            }
        } else if (info.isSelect()) {
            int count = 0;
            for (KindInfoBean item : mList) {
                if (item.isSelect()) {
                    count++;
                }
            }
            if (count != 1) {
                info.setSelect(false);
                mAdapter.notifyItemChanged(position);
            }
        } else {
            info.setSelect(true);
            mAdapter.notifyItemChanged(position);
        }
    }

    /**
     * Confirms the pending choice and returns the chosen entries in list order. With nothing
     * chosen the first entry (the default, e.g. "不限") is confirmed and returned.
     */
    public ArrayList<KindInfoBean> getSelectData() {
        ArrayList<KindInfoBean> out = new ArrayList<>();
        for (KindInfoBean item : mList) {
            item.setConfirmSelect(item.isSelect());
            if (item.isSelect()) {
                out.add(item);
            }
        }
        if (out.isEmpty() && !mList.isEmpty()) {
            KindInfoBean first = mList.get(0);
            first.setSelect(true);
            first.setConfirmSelect(true);
            out.add(first);
        }
        return out;
    }

    /**
     * Back to the default: only the first entry chosen. Not confirmed until getSelectData().
     */
    public void reset() {
        for (int i = 0; i < mList.size(); i++) {
            mList.get(i).setSelect(i == 0);
        }
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }
}
