/*
 * Shows a small popup menu of actions for a chat message and reports the tapped entry as an
 * integer code through mOnDismissListener, then closes itself. newInstance packs the anchor
 * coordinates and the message-kind flags into the fragment arguments, and onCreate copies them
 * back into fields, so callers should build the fragment through newInstance. initView uses those
 * flags to decide which entries and separator lines are visible and wires one click handler per
 * entry. onStart measures the root and sizes and places the window at x, y. The menu also closes
 * whenever the host pauses.
 */
package zennonix.hzy.app.module.chat

import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import cn.beldarix.baseframe.base.App
import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.widget.TypeFaceTextView

import zennonix.hzy.app.R

class MessageMoreDialogFragment : BaseDialogFragment() {

    /**
     * When false, the menu is modal: outside touches do not close it and the key listener in
     * initView consumes BACK.
     */
    private var isCancel=true
    private var isPhoto=false
    private var isVod=false
    private var isVoice=false
    private var isOnlyCopy=false
    /**
     * Offsets handed to setDialogHeight together with TOP|START gravity, so they count from the
     * top-left corner of the window area.
     */
    private var x = 0
    private var y = 0
    /**
     * The field starts as true, but newInstance defaults isShowRecall to false and onCreate
     * overwrites the field from arguments, so a fragment built by newInstance shows recall only
     * when asked.
     */
    private var isShowRecall = true

    companion object {
        fun newInstance(
            x: Int,
            y: Int,
            isShowRecall: Boolean = false,
            isPhoto: Boolean=false,
            isVod: Boolean=false,
            isVoice: Boolean=false,
            isOnlyCopy: Boolean=false,
            isCancel: Boolean = true
        ): MessageMoreDialogFragment {
            val dialogFragment = MessageMoreDialogFragment()
            // Values live in arguments rather than fields so the framework can hand them back when
            // it recreates the fragment; onCreate reads them under the same keys.
            val bundle = Bundle()
            bundle.putInt("x", x)
            bundle.putInt("y", y)
            bundle.putBoolean("isCancel", isCancel)
            bundle.putBoolean("isPhoto", isPhoto)
            bundle.putBoolean("isVod", isVod)
            bundle.putBoolean("isOnlyCopy", isOnlyCopy)
            bundle.putBoolean("isVoice", isVoice)
            bundle.putBoolean("isShowRecall", isShowRecall)
            dialogFragment.arguments = bundle
            return dialogFragment
        }

        /**
         * Action codes passed to onDismissClick, one for each menu entry.
         */
        const val TYPE_COPY = 1
        const val TYPE_RECALL = 2
        const val TYPE_DELETE = 3
        const val TYPE_SAVE = 4
        const val TYPE_ZHUANFA = 5
        const val TYPE_ZHUANFA_WX = 6
    }

    override fun getEmptyLayout(): View {
        return mView.findViewById<LinearLayout>(R.id.root_layout)
    }

    override fun getLayoutId(): Int {
        return R.layout.chat_fragment_dialog_more_message
    }

    /**
     * Builds the root lazily only when the view already exists, the fragment becomes visible and
     * the root is not built yet, so repeated visibility changes do not rebuild it.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isInitView()) {
            if (isVisibleToUser && !isInitRoot()) {
                initRootLayout()
                initData()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments the field defaults stay; for absent keys getBoolean and getInt return
        // false and 0.
        var bundle = arguments
        if (bundle != null) {
            isCancel = bundle.getBoolean("isCancel")
            isVod = bundle.getBoolean("isVod")
            isPhoto = bundle.getBoolean("isPhoto")
            isVoice = bundle.getBoolean("isVoice")
            isOnlyCopy = bundle.getBoolean("isOnlyCopy")
            isShowRecall = bundle.getBoolean("isShowRecall")
            x = bundle.getInt("x")
            y = bundle.getInt("y")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        initData()
        return mView
    }

    override fun initView(mView: View) {
        LogUtil.show("========initview", "height")
        // Returning true from the key listener consumes BACK while isCancel is false; returning
        // false leaves every other key to normal handling.
        dialog.setCanceledOnTouchOutside(isCancel)
        dialog.setOnKeyListener { dialog, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && !isCancel) {
                true
            } else {
                false
            }
        }
        if (!isShowRecall) {
            mView.findViewById<View>(R.id.recall_view_line).visibility = View.GONE
            mView.findViewById<TypeFaceTextView>(R.id.recall).visibility = View.GONE
        }
        // These visibility blocks run in order and later ones override earlier ones. Example: a
        // photo with isShowRecall true first gets baocun shown by the else branch, then the next
        // block hides copy, baocun and delete_view_line, leaving recall, zhuanfa and delete.
        if (!isPhoto && !isVod) {
            mView.findViewById<TypeFaceTextView>(R.id.copy).visibility = View.VISIBLE
            mView.findViewById<TypeFaceTextView>(R.id.baocun).visibility = View.GONE
        } else {
            mView.findViewById<TypeFaceTextView>(R.id.copy).visibility = View.GONE
            mView.findViewById<TypeFaceTextView>(R.id.baocun).visibility = View.VISIBLE
        }
        if (isShowRecall && (isPhoto || isVod)) {
            mView.findViewById<TypeFaceTextView>(R.id.copy).visibility = View.GONE
            mView.findViewById<TypeFaceTextView>(R.id.baocun).visibility = View.GONE
            mView.findViewById<View>(R.id.delete_view_line).visibility = View.GONE
        }
        // Voice messages lose zhuanfa, copy and baocun whatever the earlier branches chose.
        if (isVoice) {
            mView.findViewById<TypeFaceTextView>(R.id.zhuanfa).visibility = View.GONE
            mView.findViewById<View>(R.id.zhuanfa_view_line).visibility = View.GONE
            mView.findViewById<TypeFaceTextView>(R.id.copy).visibility = View.GONE
            mView.findViewById<TypeFaceTextView>(R.id.baocun).visibility = View.GONE
            mView.findViewById<View>(R.id.delete_view_line).visibility = View.GONE
        }
        // Video keeps baocun unless recall is shown, but always loses zhuanfa.
        if (isVod) {
            mView.findViewById<TypeFaceTextView>(R.id.zhuanfa).visibility = View.GONE
            mView.findViewById<View>(R.id.zhuanfa_view_line).visibility = View.GONE
        }
        // 微信转发
        mView.findViewById<TypeFaceTextView>(R.id.zhuanfa_wx).visibility = View.GONE
        mView.findViewById<View>(R.id.zhuanfa_wx_view_line).visibility = View.GONE
        // Hides the whole container at once, so every entry inside it disappears whatever the
        // flags above decided.
        if (isOnlyCopy) {
            mView.findViewById<LinearLayout>(R.id.only_copy_gone_layout).visibility = View.GONE
        }
        // Every entry follows the same pattern: FastClickUtil drops rapid repeat taps, the
        // listener gets the code if one is set, and the dialog closes. A filtered second tap does
        // nothing at all, not even dismiss.
        mView.findViewById<TypeFaceTextView>(R.id.copy).setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                if (mOnDismissListener != null) {
                    mOnDismissListener?.onDismissClick(TYPE_COPY)
                }
                dismiss()
            }
        }
        mView.findViewById<TypeFaceTextView>(R.id.delete).setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                if (mOnDismissListener != null) {
                    mOnDismissListener?.onDismissClick(TYPE_DELETE)
                }
                dismiss()
            }
        }
        mView.findViewById<TypeFaceTextView>(R.id.recall).setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                if (mOnDismissListener != null) {
                    mOnDismissListener?.onDismissClick(TYPE_RECALL)
                }
                dismiss()
            }
        }
        mView.findViewById<TypeFaceTextView>(R.id.baocun).setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                if (mOnDismissListener != null) {
                    mOnDismissListener?.onDismissClick(TYPE_SAVE)
                }
                dismiss()
            }
        }
        mView.findViewById<TypeFaceTextView>(R.id.zhuanfa).setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                if (mOnDismissListener != null) {
                    mOnDismissListener?.onDismissClick(TYPE_ZHUANFA)
                }
                dismiss()
            }
        }

        mView.findViewById<TypeFaceTextView>(R.id.zhuanfa_wx).setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                if (mOnDismissListener != null) {
                    mOnDismissListener?.onDismissClick(TYPE_ZHUANFA_WX)
                }
                dismiss()
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // measure(0, 0) passes an UNSPECIFIED MeasureSpec on both axes, so the root reports its
        // natural wrapped size, and that measured height becomes the dialog height below.
        mView.findViewById<LinearLayout>(R.id.root_layout).measure(
            0,
            0
        )// 必测，组件默认高度为0,不会显示底部组件
        LogUtil.show("=measuredHeight====" + mView.findViewById<LinearLayout>(R.id.root_layout).measuredHeight + "==" +
                "===measuredWidth======" + mView.findViewById<LinearLayout>(R.id.root_layout).measuredWidth + "==" +
                "===x===" + x + "==" +
                "======y====" + y + "==\n=" +
                "=App.getDisplayW()====" + App.getDisplayW() + "=" +
                "=App.getDisplayH===" + App.getDisplayH(), "more")
        // StringUtil.dp2px(100f) converts 100dp to pixels for the current screen density before it
        // is passed along with the gravity, animation style and x, y offsets.
        setDialogHeight(
            mView.findViewById<LinearLayout>(R.id.root_layout).measuredHeight,
            Gravity.TOP or Gravity.START,
            StringUtil.dp2px(100f),
            //dialog动画加在这里
            android.R.style.Animation_Dialog, x, y
        )
    }

    /**
     * Dismissing on pause means the popup never survives the host going to the background or being
     * covered, so it is never shown again at anchor coordinates that may be out of date.
     */
    override fun onPause() {
        super.onPause()
        dismiss()
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) {
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    private fun initData() {
    }


    override fun retry() {
        super.retry()
        //网络缺省图点击重试
    }
}
