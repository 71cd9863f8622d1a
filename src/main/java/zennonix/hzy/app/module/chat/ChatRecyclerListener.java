package zennonix.hzy.app.module.chat;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import cn.beldarix.baseframe.base.BaseActivity;

/**
 * What a video row's download (RetryDownloadClickListener and its VideoMessageStatusCallback)
 * reaches: the screen to run on and start the player from, and the list adapter to refresh the
 * row. ChatActivity is one.
 */
public interface ChatRecyclerListener {
    BaseActivity getMContext();

    BaseActivity getContext();

    Activity getActivity();

    RecyclerView.Adapter<?> getMAdapter();
}
