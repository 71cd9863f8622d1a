package cn.beldarix.baseframe.util;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * The plain ViewHolder of the list adapters: rows are read through itemView.
 */
public class MainViewHolder extends RecyclerView.ViewHolder {

    public MainViewHolder(View itemView) {
        super(itemView);
    }
}
