/*
 * Measures the soft keyboard's height by showing a zero-width, full-height popup window over the
 * activity's content view and watching how the popup's bottom edge moves on screen. The
 * constructor inflates the popup layout, sets it to resize for the input method and registers a
 * global layout listener. start() then posts the showing of the popup until the content view has a
 * window token. On each layout pass, handleOnGlobalLayout compares the popup's current bottom with
 * the one from the previous pass. When the change exceeds a third of the display height, it
 * reports the change to the observer and stores it through StringUtil; close() clears the observer
 * first, so later passes reach no observer.
 */
package cn.beldarix.baseframe.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager.LayoutParams;
import android.widget.PopupWindow;

import cn.beldarix.baseframe.R;
import cn.beldarix.baseframe.base.App;

public class KeyboardHeightProvider extends PopupWindow {

    private Activity activity;
    private KeyboardHeightObserver observer;

    private View popupView;
    private View parentView;

    /**
     * Screen y of the popup's bottom from the previous layout pass; it stays -1 until the first
     * pass, which only records a baseline.
     */
    private int lastLocationHeight = -1;

    public KeyboardHeightProvider(Activity activity, KeyboardHeightObserver observer) {
        super(activity);
        this.observer = observer;
        this.activity = activity;

        LayoutInflater inflator = (LayoutInflater)
                activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflator != null) {
            this.popupView = inflator.inflate(R.layout.popupwindow, null, false);
            setContentView(popupView);
            // Resizing with the input method is what makes the popup's height shrink when the
            // keyboard appears, and the layout listener measures that shrinkage.
            setSoftInputMode(LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                    | LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
            parentView = activity.findViewById(android.R.id.content);
            // Zero width leaves nothing visible across the content, while matching the parent's
            // height lets the bottom edge follow the top of the keyboard.
            setWidth(0);
            setHeight(LayoutParams.MATCH_PARENT);
            popupView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (popupView != null) {
                        handleOnGlobalLayout();
                    }
                }
            });
        }
    }

    public void start() {
        if (parentView != null && popupView != null) {
            // The show is posted instead of run at once because showAtLocation needs the parent's
            // window token, which is checked inside the runnable.
            parentView.post(new Runnable() {
                @Override
                public void run() {
                    // Skipping when the popup is already showing means repeated start() calls do
                    // not show it twice.
                    if (!KeyboardHeightProvider.this.isShowing()
                            && KeyboardHeightProvider.this.parentView.getWindowToken() != null) {
                        setBackgroundDrawable(new ColorDrawable(0));
                        showAtLocation(parentView, Gravity.NO_GRAVITY, 0, 0);
                    }
                }
            });
        }
    }

    public void close() {
        this.observer = null;
        dismiss();
    }

    private void handleOnGlobalLayout() {
        int[] locations = new int[2];
        popupView.getLocationOnScreen(locations);
        // bot is the popup's bottom in screen coordinates: its top y plus its height.
        int bot = locations[1] + popupView.getHeight();
        LogUtil.INSTANCE.show("locations[0]" + locations[0] + "=======locations[1]:" + locations[1] + "===lastLocationHeight:"
                + lastLocationHeight + "======bot:" + bot
                + "===height/3:" + App.Companion.getDisplayH() / 3, "keyboardHeight");
        if (lastLocationHeight != -1) {
            // 前后高度差
            int height = bot - lastLocationHeight;
            // 软键盘高度
            int realKeyboardHeight = Math.abs(height);
            // Smaller shifts are ignored. For example, with a display height of 1920 px the
            // threshold is 640, so a bottom moving from 1920 to 1100 gives height -820, which
            // passes and is reported as shown with height 820.
            if (realKeyboardHeight > App.Companion.getDisplayH() / 3) {
                LogUtil.INSTANCE.show("软键盘是否弹出：" + (height < 0) + "软键盘高度：" + realKeyboardHeight, "keyboardHeight");
                // A negative difference means the bottom moved up, which is reported as the
                // keyboard opening; a positive one is reported as closing.
                notifyKeyboardHeightChanged(height < 0, realKeyboardHeight);
                StringUtil.INSTANCE.setKeyboardHeight(activity, realKeyboardHeight);
            }
        }

        // The baseline is updated on every pass, even those under the threshold, so each
        // comparison is against the layout just before it.
        lastLocationHeight = bot;
    }

    private void notifyKeyboardHeightChanged(boolean isShow, int height) {
        if (observer != null) {
            observer.onKeyboardHeightChanged(isShow, height);
        }
    }

}
