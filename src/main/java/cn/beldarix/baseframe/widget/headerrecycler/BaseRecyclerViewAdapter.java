package cn.beldarix.baseframe.widget.headerrecycler;

import android.support.v7.widget.RecyclerView;

/**
 * Base of the list adapters shown in a HeaderRecyclerView. HeaderRecyclerView sets isAddHeader
 * when a header view is added, so that a subclass can turn an adapter position into a list index
 * (adapter position 1 is list index 0 while a header is shown).
 */
public abstract class BaseRecyclerViewAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private boolean isAddHeader = false;

    public boolean isAddHeader() {
        return isAddHeader;
    }

    public void setAddHeader(boolean addHeader) {
        isAddHeader = addHeader;
    }
}
