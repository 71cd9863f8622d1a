/*
 * Shows a centered dialog with a close button that only dismisses it and a confirm button that
 * calls mOnDismissListener.onConfirmClick() before dismissing. newInstance stores the cancel flag
 * in the arguments bundle, onCreate copies it into isCancel, and initView applies it to outside
 * touches and the back key. onStart measures the root layout and sizes the dialog to that height.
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

/**
 * Description:客服弹窗
 */

class KefuDialogFragment : BaseDialogFragment() {

    companion object {
        /**
         * isCancel defaults to true, so newInstance() gives a dialog that closes on an outside
         * touch or on back.
         */
        fun newInstance(isCancel: Boolean = true): KefuDialogFragment {
            val fragment = KefuDialogFragment()
            val args = Bundle()
            args.putBoolean("isCancel", isCancel)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Stays true when the fragment has no arguments; otherwise onCreate overwrites it before any
     * view is set up.
     */
    private var isCancel = true

    override fun getEmptyLayout(): View {
        return mView.findViewById<LinearLayout>(R.id.root_layout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            isCancel = it.getBoolean("isCancel")
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_dialog_kefu
    }

    /**
     * Runs initRootLayout and initData only when isInitView() is true, the fragment is becoming
     * visible and isInitRoot() is false.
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
        LogUtil.show("========initview","height")
        dialog?.setCanceledOnTouchOutside(isCancel)
        // Returning true consumes the key, so back is swallowed only when isCancel is false; for
        // any other key, or when isCancel is true, it returns false and normal handling applies.
        dialog?.setOnKeyListener { dialog, keyCode, event ->
            keyCode == KeyEvent.KEYCODE_BACK && !isCancel
        }
        mView.findViewById<ImageButton>(R.id.back_img).setOnClickListener {
            // The action is skipped while FastClickUtil.isFastClick() returns true.
            if (!FastClickUtil.isFastClick()) {
                dismiss()
            }
        }
        mView.findViewById<TypeFaceTextView>(R.id.confirm_text).setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                mOnDismissListener?.onConfirmClick()
                dismiss()
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // measure(0,0) passes an UNSPECIFIED spec of size 0 in both directions, so measuredHeight
        // is the layout's unconstrained content height, which setDialogHeight then receives.
        mView.findViewById<LinearLayout>(R.id.root_layout).measure(0,0)
        setDialogHeight(mView.findViewById<LinearLayout>(R.id.root_layout).measuredHeight,
            Gravity.CENTER, -1,
            android.R.style.Animation_Dialog);
    }

    private fun initData() {}

    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) {
        }
    }

    override fun retry() {
        super.retry()
    }
}
