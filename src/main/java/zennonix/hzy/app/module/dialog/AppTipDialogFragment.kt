/*
 * A confirm/cancel tip dialog that shows a message, with button labels, colours and optional parts
 * set per call. newInstance packs every option into the fragment arguments, and onCreate copies
 * them back into fields before any view is built. onCreateView then builds the root and initView
 * applies the fields: cancel behaviour, hidden or shown parts, and the button texts, colours and
 * click handlers. onStart measures the root layout and sizes the centred dialog to its height.
 * Each button click dismisses the dialog first and then reports to mOnDismissListener.
 */
package zennonix.hzy.app.module.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.support.annotation.ColorRes
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.widget.TypeFaceTextView

import zennonix.hzy.app.R


class AppTipDialogFragment : BaseDialogFragment() {

    /**
     * When true, initView hides the cancel button and its divider line.
     */
    private var isHideCancel = false
    /**
     * When true, initView makes the paishe text and its divider line visible.
     */
    private var isPaishe = false

    companion object {
        /**
         * Every option goes into the arguments Bundle rather than into fields, so the values come
         * back when the fragment is re-created. Each key here must match the key read in onCreate.
         */
        fun newInstance(
            content: String,
            isShowAlpha: Boolean = true,
            isCancel: Boolean = true,
            confirmStr: String = "确定",
            cancelString: String = "取消",
            @ColorRes confirmColor: Int = R.color.main_color,
            @ColorRes cancelColor: Int = R.color.black,
            isHideCancel: Boolean = false,
            isPaishe: Boolean = false

        ): AppTipDialogFragment {
            return AppTipDialogFragment()
                .apply {
                    val bundle = Bundle()
                    bundle.putString("content", content)
                    bundle.putString("confirmStr", confirmStr)
                    bundle.putString("cancelString", cancelString)
                    bundle.putInt("confirmColor", confirmColor)
                    bundle.putInt("cancelColor", cancelColor)
                    bundle.putBoolean("isCancel", isCancel)
                    bundle.putBoolean("isShowAlpha", isShowAlpha)
                    bundle.putBoolean("isHideCancel", isHideCancel)
                    bundle.putBoolean("isPaishe", isPaishe)
                    arguments = bundle
                }
        }
    }

    private var content = ""

    /**
     * A single flag that controls both tapping outside the dialog and the back key.
     */
    private var isCancel: Boolean = true

    private var confirmStr = ""

    private var cancelString = ""

    @ColorRes
    private var confirmColor = R.color.main_color

    @ColorRes
    private var cancelColor = R.color.black

    override fun getEmptyLayout(): View {
        return mView.findViewById<FrameLayout>(R.id.root_layout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If arguments is null, every field keeps its default, so the dialog would show an empty
        // message with empty button labels.
        arguments?.apply {
            confirmStr = getString("confirmStr")
            cancelString = getString("cancelString")
            confirmColor = getInt("confirmColor")
            cancelColor = getInt("cancelColor")
            content = getString("content")
            isCancel = getBoolean("isCancel")
            isPaishe=getBoolean("isPaishe")
            isHideCancel=getBoolean("isHideCancel")
            /** 透明*/
            setClearAlpha(getBoolean("isShowAlpha"))
        }

    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_dialog_tip_app
    }

    /**
     * Builds the root the first time the fragment becomes visible, but only after the view exists
     * and the root has not yet been built.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isInitView && isVisibleToUser && !isInitRoot) {
            initRootLayout()
            initData()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The view returned is mView, built by the base class, not a newly inflated one.
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        initData()
        return mView
    }

    override fun initView(mView: View) {
        LogUtil.show("========initview", "height")
        with(mView) {
            dialog!!.setCanceledOnTouchOutside(isCancel)
            dialog!!.setOnKeyListener(object :
                DialogInterface.OnKeyListener {
                override fun onKey(
                    dialog: DialogInterface,
                    keyCode: Int,
                    event: KeyEvent
                ): Boolean {
                    // When the dialog is not cancelable, the back key is consumed by returning
                    // true, so the dialog stays open. Any other key, or a cancelable dialog,
                    // returns false and default handling runs.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (!isCancel) {
                            return true
                        }
                    }
                    return false
                }

            })
            if(isHideCancel){
                findViewById<TypeFaceTextView>(R.id.cancel_text).visibility=View.GONE
                findViewById<View>(R.id.cancel_text_line).visibility=View.GONE
            }
            if(isPaishe){
                findViewById<View>(R.id.paishe_text_line).visibility=View.VISIBLE
                findViewById<TypeFaceTextView>(R.id.paishe_text).visibility=View.VISIBLE
            }
            findViewById<TypeFaceTextView>(R.id.content_text).text = content
            /***
             * 确认点击
             */
            findViewById<TypeFaceTextView>(R.id.confirm_text).text = confirmStr
            // confirmColor is a colour resource id and is resolved here, so callers pass R.color
            // ids, not ARGB values.
            findViewById<TypeFaceTextView>(R.id.confirm_text).setTextColor(resources.getColor(
                confirmColor
            ))

            findViewById<TypeFaceTextView>(R.id.confirm_text).setOnClickListener(object :
                View.OnClickListener {
                override fun onClick(v: View?) {

                    // A tap that FastClickUtil.isFastClick() flags is ignored, so a quick double
                    // tap cannot dismiss the dialog and notify the listener twice.
                    if (!FastClickUtil.isFastClick()) {
                        // The dialog is dismissed before the listener is notified, so the listener
                        // always runs with the dialog already closing.
                        dismiss()


                        if (mOnDismissListener != null) {
                            mOnDismissListener?.onConfirmClick()
                        }

                    }

                }
            })

            /***
             *取消点击
             */
            findViewById<TypeFaceTextView>(R.id.cancel_text).text = cancelString

            findViewById<TypeFaceTextView>(R.id.cancel_text).setTextColor(resources.getColor(
                cancelColor
            ))
            findViewById<TypeFaceTextView>(R.id.cancel_text).setOnClickListener(object :
                View.OnClickListener {
                override fun onClick(v: View?) {
                    if (!FastClickUtil.isFastClick()) {
                        dismiss()


                        if (mOnDismissListener != null) {
                            // The cancel button reports through onDismissClick with the argument
                            // 0, while the confirm button uses onConfirmClick.
                            mOnDismissListener?.onDismissClick(0)
                        }
                    }
                }
            })

        }

    }

    override fun onStart() {
        super.onStart()
        // measure(0, 0) passes UNSPECIFIED specs, so the root reports the full height of its
        // content. That height then sets the dialog size below.
        mView.findViewById<FrameLayout>(R.id.root_layout).measure(0, 0)
        val layout = mView.findViewById<FrameLayout>(R.id.root_layout)

        // The dialog is centred at the measured height, with -1 as the third argument and the
        // platform dialog animation.
        setDialogHeight(
            layout.measuredHeight,
            Gravity.CENTER, -1,
            android.R.style.Animation_Dialog
        )
    }

    private fun initData() {

    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot){

        }
    }

    override fun retry() {
        super.retry()

    }

}
