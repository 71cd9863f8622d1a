/*
 * Shows a dialog with three text fields: shigongdidianStr, shebeileixingStr and shebeixinghaoStr.
 * The dialog also has two action buttons that report which one was tapped, and a close button.
 * newInstance packs the values into the arguments Bundle, and onCreate unpacks them into fields.
 * initView then uses those fields to fill the text views and to set how the dialog can be
 * cancelled. Action clicks go to mOnDismissListener.onDismissClick with one of the companion codes
 * before the dialog dismisses itself. onStart sizes the dialog to the measured height of its root
 * layout.
 */
package zennonix.hzy.app.module.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout

import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.widget.TypeFaceTextView

import zennonix.hzy.app.R

class BaomingResultDialogFragment : BaseDialogFragment() {
    /**
     * Drives two behaviours in initView: whether touching outside cancels the dialog, and whether
     * the back key is swallowed. It stays true if no arguments are present.
     */
    private var isCancel = true
    private var shigongdidianStr = ""
    private var shebeileixingStr = ""
    private var shebeixinghaoStr = ""

    companion object {
        /**
         * The Bundle keys written here must match the ones read in onCreate exactly. Values in a
         * fragment's arguments are kept when the system recreates the fragment, so the dialog can
         * rebuild its text from them.
         */
        fun newInstance(shigongdidianStr:String, shebeileixingStr:String, shebeixinghaoStr:String, isCancel: Boolean = true): BaomingResultDialogFragment {
            val fragment = BaomingResultDialogFragment()
            val args = Bundle()
            args.putBoolean("isCancel", isCancel)
            args.putString("shigongdidianStr", shigongdidianStr)
            args.putString("shebeileixingStr", shebeileixingStr)
            args.putString("shebeixinghaoStr", shebeixinghaoStr)
            fragment.arguments = args
            return fragment
        }
        /**
         * These codes are passed to onDismissClick so a single listener can tell the two action
         * buttons apart: 1 for xianshangliaotian and 2 for dianhualianxi.
         */
        const val XIANSHAGNLIAOTIAN = 1
        const val DIANHUALIANXI = 2
    }

    override fun getEmptyLayout(): View {
        return mView.findViewById(R.id.root_layout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = arguments
        if (bundle != null) {
            isCancel = bundle.getBoolean("isCancel")
            shigongdidianStr = bundle.getString("shigongdidianStr")
            shebeileixingStr = bundle.getString("shebeileixingStr")
            shebeixinghaoStr = bundle.getString("shebeixinghaoStr")
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_dialog_baoming_result
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Initialises again only when the view already exists, the page has become visible and
        // isInitRoot is still false, so a visibility change never repeats set-up that has already
        // happened.
        if (isInitView() && isVisibleToUser && !isInitRoot) {
            initRootLayout()
            initData()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        initData()
        return mView
    }

    override fun initView(mView: View) {
        LogUtil.show("========initview", "height")

        // With isCancel false, an outside tap does nothing. Together with the key listener below,
        // the dialog can then only be closed by its own buttons.
        dialog.setCanceledOnTouchOutside(isCancel)

        // swallow the back key when the dialog is not cancelable
        dialog.setOnKeyListener { dialog, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && !isCancel) {
                // Returning true consumes both the down and up events of the back key, so the
                // dialog stays open. Any other key, or any key while cancelable, returns false and
                // keeps its default handling.
                return@setOnKeyListener true
            } else {
                return@setOnKeyListener false
            }
        }

        val xianshangliaotianView =  mView.findViewById<TypeFaceTextView>(R.id.xianshangliaotian)
        xianshangliaotianView.setOnClickListener(View.OnClickListener {
          // Taps that FastClickUtil.isFastClick reports as too quick are ignored, so a double tap
          // cannot notify the listener twice. The listener is called before dismiss.
          if(!FastClickUtil.isFastClick()){
              if (mOnDismissListener != null) {
                  mOnDismissListener?.onDismissClick(XIANSHAGNLIAOTIAN)
              }
              dismiss()
          }
        })
        val dianhualianxiView =  mView.findViewById<TypeFaceTextView>(R.id.dianhualianxi)
        dianhualianxiView.setOnClickListener(View.OnClickListener {
            if(!FastClickUtil.isFastClick()){
                if (mOnDismissListener != null) {
                    mOnDismissListener?.onDismissClick(DIANHUALIANXI)
                }
                dismiss()
            }
        })
        val closeView =  mView.findViewById<ImageButton>(R.id.close_img)
        closeView.setOnClickListener(View.OnClickListener {
            // The close button dismisses without calling mOnDismissListener, so callers get no
            // code for this path.
            if(!FastClickUtil.isFastClick()){
                dismiss()
            }
        })
        val shigongdidianView = mView.findViewById<TypeFaceTextView>(R.id.shigongdidian)
        // The text comes from the fields set in onCreate, so it shows whatever was passed to
        // newInstance.
        shigongdidianView.setText(shigongdidianStr)
        val shebeileibieView = mView.findViewById<TypeFaceTextView>(R.id.shebeileibie)
        shebeileibieView.setText(shebeileixingStr)
        val shebeixinghaoView = mView.findViewById<TypeFaceTextView>(R.id.shebeixinghao)
        shebeixinghaoView.setText(shebeixinghaoStr)
    }

    override fun onStart() {
        super.onStart()
        // measure(0, 0) passes MeasureSpec UNSPECIFIED for both axes, so measuredHeight is the
        // layout's natural height, which is then handed to setDialogHeight.
        mView.findViewById<LinearLayout>(R.id.root_layout).measure(0, 0)
        var dialogHeight = mView.findViewById<LinearLayout>(R.id.root_layout).measuredHeight

        setDialogHeight(dialogHeight, Gravity.CENTER, -1, android.R.style.Animation_Dialog)
    }

    private fun initData() {
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot) {
        }
    }

    override fun retry() {
        super.retry()
    }

}
