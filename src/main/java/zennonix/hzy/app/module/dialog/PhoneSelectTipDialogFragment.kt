/*
 * Shows a dialog that offers two phone numbers and reports the one the user taps. newInstance
 * stores both numbers and the cancel flag in the arguments, and onCreate reads them back into
 * fields. initView then puts each number on its own row. Tapping a row passes that number to
 * mOnDismissListener.onConfirmClick and closes the dialog. onStart measures the root layout and
 * sizes the dialog to fit it.
 */
package zennonix.hzy.app.module.dialog

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.widget.TypeFaceTextView

import zennonix.hzy.app.R

import org.greenrobot.eventbus.EventBus

class PhoneSelectTipDialogFragment : BaseDialogFragment() {
    companion object {
        /**
         * isCancel defaults to true, so callers that only pass the two numbers get a dialog that
         * the back key and an outside touch can close.
         */
        fun newInstance(phone: String, phone2: String, isCancel: Boolean = true): PhoneSelectTipDialogFragment {
            val instance = PhoneSelectTipDialogFragment()
            val arg = Bundle()
            arg.putBoolean("isCancel", isCancel)
            arg.putString("phone", phone)
            arg.putString("phone2", phone2)
            instance.arguments = arg
            return instance
        }
    }

    /**
     * These defaults stay in place when the fragment has no arguments, because onCreate only
     * overwrites them when arguments is non-null.
     */
    private var isCancel = true
    private var phone = ""
    private var phone2 = ""
    override fun getEmptyLayout(): View {
        val root_layout: LinearLayout = mView!!.findViewById(R.id.root_layout)
        return root_layout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val arguments = this.arguments
        if (arguments != null) {
            isCancel = arguments.getBoolean("isCancel")
            phone = arguments.getString("phone")
            phone2 = arguments.getString("phone2")
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_dialog_phone_select_tip
    }


    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The root layout and data are set up lazily, and only the first time the page becomes
        // visible after the view exists.
        if (isInitView && isVisibleToUser && !isInitRoot) {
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
        dialog.setCanceledOnTouchOutside(isCancel)
        // Returning true consumes the key event, so the back key closes the dialog only when
        // isCancel is true. Every other key is passed on.
        dialog.setOnKeyListener { dialog, keyCode, event -> keyCode == KeyEvent.KEYCODE_BACK && !isCancel }
        mView.findViewById<TypeFaceTextView>(R.id.cancel_text_share).setOnClickListener {
            // A tap that FastClickUtil.isFastClick() flags is ignored, which keeps a double tap
            // from closing the dialog twice.
            if (!FastClickUtil.isFastClick()) {
                dismiss()
            }
        }
        mView.findViewById<TypeFaceTextView>(R.id.baidu_map_text).text = "手机号1：" + phone
        // Picking a number reports it before dismiss() runs, so the listener gets it while the
        // dialog is still attached.
        mView.findViewById<TypeFaceTextView>(R.id.baidu_map_text).setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                mOnDismissListener?.onConfirmClick(phone)
                dismiss()
            }
        }
        mView.findViewById<TypeFaceTextView>(R.id.gaode_map_text).text ="手机号2：" + phone2
        mView.findViewById<TypeFaceTextView>(R.id.gaode_map_text).setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                mOnDismissListener?.onConfirmClick(phone2)
                dismiss()
            }
        }
    }

    override fun onStart() {
        // This clears every sticky event of every type on the default bus before the base onStart
        // runs.
        EventBus.getDefault().removeAllStickyEvents()
        super.onStart()
        // measure(0, 0) passes UNSPECIFIED specs, so measuredHeight is the layout's natural
        // content height, and that becomes the dialog height.
        mView!!.findViewById<LinearLayout>(R.id.root_layout).measure(0, 0)
        setDialogHeight(mView!!.findViewById<LinearLayout>(R.id.root_layout).measuredHeight)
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
