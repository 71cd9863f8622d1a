/*
 * A fragment that fills the panel under the chat input and owns the voice-message player. The host
 * screen calls setShipinLayoutGone or setShiPinLayoutVisible to pick a panel, even before the view
 * exists. isShipinVisible holds that choice, and showPanel applies it once initView has found both
 * layouts. Taps on emoji cells and "+" items, and the end of a voice clip, go to the two listener
 * interfaces the host sets. Any callback with no listener set is dropped.
 */
package zennonix.hzy.app.module.chat;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter;
import cn.beldarix.baseframe.base.BaseFragment;
import zennonix.hzy.app.R;
import zennonix.hzy.app.widget.record.MediaManager;

/**
 * The panel under the chat input (in flAction): either the emoji pages or the "+" panel (album,
 * camera, business card, location), and the player of the chat's voice messages.
 */
public class EmojiFragment extends BaseFragment {

    /**
     * Codes passed to clickItem. They pair by index with the four "+" item ids in initView, so the
     * mingpian_item view sends TYPE_SHIP.
     */
    public static final int TYPE_TUPIAN = 0;
    public static final int TYPE_PAIZHAO = 1;
    public static final int TYPE_SHIP = 2;
    public static final int TYPE_WEIZHI = 3;

    /** Emoji per page; each page ends with the backspace cell. */
    private static final int PAGE_SIZE = 20;

    public interface OnEmojiClick {
        void emojiClick(String emoji);

        void emojiDelete();
    }

    public interface OnRecordListener {
        /** A voice message stopped playing by itself: the playing bubble's animation ends. */
        void stopPlayViewAnim();

        void recordFinish(int audioSeconds, String audioFilePath);

        /** One of the "+" panel items (TYPE_*) was tapped. */
        void clickItem(int type);
    }

    public static EmojiFragment newInstance() {
        EmojiFragment fragment = new EmojiFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    /**
     * Both listeners are set by the host and may be null. Every call site checks for null first.
     */
    private OnEmojiClick onEmojiClick;
    private OnRecordListener onRecordListener;
    /**
     * One player per fragment, created with it. The host reaches it through getMediaManager, and
     * the fragment's pause and release act on it.
     */
    private final MediaManager mediaManager = new MediaManager();
    private View emojiLayout;
    private View shipinLayout;
    /** The panel to show once the view exists. */
    private boolean isShipinVisible = false;

    public void setOnEmojiClick(OnEmojiClick onEmojiClick) {
        this.onEmojiClick = onEmojiClick;
    }

    public void setOnRecordListener(OnRecordListener onRecordListener) {
        this.onRecordListener = onRecordListener;
    }

    public MediaManager getMediaManager() {
        return mediaManager;
    }

    public int getShipinVisibility() {
        // Before initView the layout is null, so the pending choice is reported as VISIBLE or
        // GONE. After initView the view's actual visibility is returned.
        return shipinLayout != null ? shipinLayout.getVisibility() : (isShipinVisible ? View.VISIBLE : View.GONE);
    }

    /** Shows the emoji pages. */
    public void setShipinLayoutGone() {
        isShipinVisible = false;
        showPanel();
    }

    /** Shows the "+" panel. */
    public void setShiPinLayoutVisible() {
        isShipinVisible = true;
        showPanel();
    }

    private void showPanel() {
        // Both layouts are assigned together in initView, so checking shipinLayout alone also
        // covers emojiLayout. Before that only the flag changes, and initView applies it at its
        // end.
        if (shipinLayout != null) {
            shipinLayout.setVisibility(isShipinVisible ? View.VISIBLE : View.GONE);
            emojiLayout.setVisibility(isShipinVisible ? View.GONE : View.VISIBLE);
        }
    }

    /** Leaving the screen stops the voice message playing. */
    public void pause() {
        // Acts only while audio is playing, so stopPlayViewAnim is not sent when nothing plays.
        if (mediaManager.isPlaying()) {
            mediaManager.pause();
            if (onRecordListener != null) {
                onRecordListener.stopPlayViewAnim();
            }
        }
    }

    public void release() {
        mediaManager.release();
    }

    @Override
    public int getLayoutId() {
        return R.layout.chat_fragment_emoji;
    }

    @NonNull
    @Override
    public View getEmptyLayout() {
        return getMView().findViewById(R.id.emoji_root_layout);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        initRootLayout();
        return getMView();
    }

    @Override
    public void initView(@NonNull View rootView) {
        // The completion callback is set once per view creation. A clip that ends on its own
        // clears the playing bubble the same way pause does.
        mediaManager.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (onRecordListener != null) {
                    onRecordListener.stopPlayViewAnim();
                }
            }
        });
        emojiLayout = rootView.findViewById(R.id.emoji_layout_panel);
        shipinLayout = rootView.findViewById(R.id.shipin_layout);
        ViewPager viewPager = rootView.findViewById(R.id.emoji_view_pager);
        // The pages are rebuilt on each initView from the fixed code point range, so every page
        // holds the same emoji each time.
        EmojiViewPagerAdapter adapter = new EmojiViewPagerAdapter(getMContext(), getEmojiPages());
        adapter.setEmojiClickListener(new BaseRecyclerAdapter.OnEmojiClickListener() {
            @Override
            public void onEmojiClick(String emoji) {
                if (onEmojiClick != null) {
                    onEmojiClick.emojiClick(emoji);
                }
            }

            @Override
            public void onEmojiBack() {
                if (onEmojiClick != null) {
                    onEmojiClick.emojiDelete();
                }
            }
        });
        viewPager.setAdapter(adapter);
        // ids and types are matched by array index, so the two arrays must keep the same length
        // and order.
        int[] ids = {R.id.tupian_item, R.id.paizhao_item, R.id.mingpian_item, R.id.weizhi_item};
        final int[] types = {TYPE_TUPIAN, TYPE_PAIZHAO, TYPE_SHIP, TYPE_WEIZHI};
        for (int i = 0; i < ids.length; i++) {
            final int type = types[i];
            rootView.findViewById(ids[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap is dropped when no listener is set or when the host activity's
                    // isFastClick reports it as too quick.
                    if (onRecordListener != null && !getMContext().isFastClick()) {
                        onRecordListener.clickItem(type);
                    }
                }
            });
        }
        // Applies whichever panel was chosen before the view existed.
        showPanel();
    }

    /** The emoticons block U+1F600..U+1F64F in pages, each followed by the backspace cell. */
    private static List<List<String>> getEmojiPages() {
        List<List<String>> pages = new ArrayList<>();
        List<String> page = new ArrayList<>();
        // The range holds 0x50 = 80 code points. With PAGE_SIZE 20 this gives 4 pages of 20 emoji
        // plus the blank last cell, 21 entries each. The page left after the loop is empty, so no
        // fifth page is added.
        for (int codePoint = 0x1F600; codePoint <= 0x1F64F; codePoint++) {
            page.add(new String(Character.toChars(codePoint)));
            if (page.size() == PAGE_SIZE) {
                // The blank entry is appended after the 20th emoji, so it is always the page's
                // last cell.
                page.add("");
                pages.add(page);
                page = new ArrayList<>();
            }
        }
        // Closes a trailing partial page if the range size stops being a multiple of PAGE_SIZE.
        if (!page.isEmpty()) {
            page.add("");
            pages.add(page);
        }
        return pages;
    }
}
