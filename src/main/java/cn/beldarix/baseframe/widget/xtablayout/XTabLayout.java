/*
 * Wraps a design-library TabLayout in a FrameLayout and exposes it through its own Tab and
 * OnTabSelectedListener types. Most methods forward straight to the inner TabLayout. wrap() makes
 * one XTabLayout.Tab per library tab and caches it in that tab's tag, so repeated lookups and
 * listener callbacks hand out the same wrapper. setOnTabSelectedListener adapts the caller's
 * listener and keeps at most one registered at a time.
 */
package cn.beldarix.baseframe.widget.xtablayout;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A tab strip for a ViewPager: the design TabLayout inside, seen through XTabLayout.Tab and
 * XTabLayout.OnTabSelectedListener. tabMode 0 scrolls, 1 fits the tabs to the width.
 */
public class XTabLayout extends FrameLayout {

    public static final int MODE_SCROLLABLE = TabLayout.MODE_SCROLLABLE;
    public static final int MODE_FIXED = TabLayout.MODE_FIXED;

    private final TabLayout tabLayout;
    /**
     * Holds the adapter registered last, or null once the listener is cleared.
     */
    private TabLayout.OnTabSelectedListener selectedListener;

    public XTabLayout(Context context) {
        this(context, null);
    }

    public XTabLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XTabLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        tabLayout = new TabLayout(context);
        // Starts in fixed mode, with the tabs sharing the width, until setTabMode changes it.
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        addView(tabLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setupWithViewPager(@Nullable ViewPager viewPager) {
        // The library rebuilds the tabs from the pager's adapter and adds its own selection
        // listener. Calling this after setOnTabSelectedListener leaves both listeners active.
        tabLayout.setupWithViewPager(viewPager);
    }

    public int getTabMode() {
        return tabLayout.getTabMode();
    }

    public void setTabMode(int mode) {
        tabLayout.setTabMode(mode);
    }

    public int getTabCount() {
        return tabLayout.getTabCount();
    }

    public int getSelectedTabPosition() {
        return tabLayout.getSelectedTabPosition();
    }

    @Nullable
    public Tab getTabAt(int index) {
        // TabLayout.getTabAt gives null for an index out of range, and wrap passes that null on.
        return wrap(tabLayout.getTabAt(index));
    }

    /**
     * Replaces the listener set before, the ViewPager's own tab listener too: the listener moves
     * the pager itself (MainActivity's publish tab opens a screen instead of a page).
     */
    public void setOnTabSelectedListener(@Nullable final OnTabSelectedListener listener) {
        // Clears every listener on the inner TabLayout, including the one added by
        // setupWithViewPager.
        tabLayout.clearOnTabSelectedListeners();
        selectedListener = null;
        if (listener == null) {
            // With null, no listener is left at all, so selecting a tab no longer moves the pager.
            return;
        }
        selectedListener = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                listener.onTabSelected(wrap(tab));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                listener.onTabUnselected(wrap(tab));
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                listener.onTabReselected(wrap(tab));
            }
        };
        tabLayout.addOnTabSelectedListener(selectedListener);
    }

    private static Tab wrap(@Nullable TabLayout.Tab tab) {
        if (tab == null) {
            return null;
        }
        // Reuses a cached wrapper. A tag of any other type is overwritten below.
        if (tab.getTag() instanceof Tab) {
            return (Tab) tab.getTag();
        }
        Tab wrapper = new Tab(tab);
        tab.setTag(wrapper);
        return wrapper;
    }

    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);
    }

    /** One tab: its position, its custom view, and select(). */
    public static class Tab {
        private final TabLayout.Tab tab;

        /**
         * Package-private, so wrappers come from wrap() and stay one per library tab.
         */
        Tab(TabLayout.Tab tab) {
            this.tab = tab;
        }

        public int getPosition() {
            return tab.getPosition();
        }

        @Nullable
        public View getCustomView() {
            return tab.getCustomView();
        }

        public Tab setCustomView(@Nullable View view) {
            tab.setCustomView(view);
            return this;
        }

        @Nullable
        public CharSequence getText() {
            return tab.getText();
        }

        public Tab setText(@Nullable CharSequence text) {
            tab.setText(text);
            return this;
        }

        public boolean isSelected() {
            return tab.isSelected();
        }

        public void select() {
            tab.select();
        }
    }
}
