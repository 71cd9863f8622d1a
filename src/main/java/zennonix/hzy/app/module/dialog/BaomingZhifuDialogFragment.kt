/*
 * Lets the user pick one of three payment methods and confirm the choice, reporting it as an
 * integer. Three selectable views behave like a radio group. Each click handler sets its own view
 * selected, clears the other two, and writes the matching code into `way`. The confirm button
 * passes `way` to mOnDismissListener.onConfirmClick and dismisses. Cancel behaviour comes from the
 * isCancel argument, as in the other dialogs of this package. The balance option shows the stored
 * balance read through getYue from shared preferences.
 */
package zennonix.hzy.app.module.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton

import cn.beldarix.baseframe.base.App
import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.getYue
import cn.beldarix.baseframe.util.sharedPreferences
import cn.beldarix.baseframe.widget.TypeFaceTextView

import zennonix.hzy.app.R

class BaomingZhifuDialogFragment : BaseDialogFragment() {
    private var type: Int = 0
    // selected payment method: 0 Alipay, 1 WeChat, 2 balance
    var way:Int = 0
    private var isCancel = true

    companion object {
        /**
         * Both values are stored in the arguments Bundle and read back in onCreate under the same
         * keys.
         */
        fun newInstance(type: Int, isCancel: Boolean = true): BaomingZhifuDialogFragment {
            val fragment = BaomingZhifuDialogFragment()
            val args = Bundle()
            args.putBoolean("isCancel", isCancel)
            args.putInt("type", type)
            fragment.arguments = args
            return fragment
        }
        /**
         * A value callers can pass as `type` to newInstance.
         */
        const val TYPE_ZHIFU_BAOMING = 0
    }

    override fun getEmptyLayout(): View {
        return mView.findViewById(R.id.root_layout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = arguments
        if (bundle != null) {
            isCancel = bundle.getBoolean("isCancel")
            type = bundle.getInt("type")
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_dialog_baoming_zhifu
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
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

        // With isCancel false, outside taps are ignored. The key listener below also consumes back
        // presses, so only the close and confirm buttons end the dialog.
        dialog.setCanceledOnTouchOutside(isCancel)

        // swallow the back key when the dialog is not cancelable
        dialog.setOnKeyListener { dialog, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && !isCancel) {
                // True consumes the back key's down and up events while the dialog is not
                // cancelable. Otherwise false leaves key handling to the default.
                return@setOnKeyListener true
            } else {
                return@setOnKeyListener false
            }
        }

        val closeView = mView.findViewById<ImageButton>(R.id.close_img)

        closeView.setOnClickListener(View.OnClickListener {
            // Quick repeat taps, as judged by FastClickUtil.isFastClick, are ignored.
            if(!FastClickUtil.isFastClick()){
                dismiss()
            }

        })
        val jifenZhifuView=  mView!!.findViewById<TypeFaceTextView>(R.id.jifen_zhifu)
        // The balance option and its tip are made visible on every open, whatever `type` is.
        jifenZhifuView.visibility = View.VISIBLE
        val jifenZhifuViewTip=  mView!!.findViewById<View>(R.id.jifen_zhifu_view_tip)
        jifenZhifuViewTip.visibility = View.VISIBLE
        val jifenZhifuText =  mView!!.findViewById<TypeFaceTextView>(R.id.jifen_zhifu)
        // The label wraps the balance formatted by StringUtil.formatPriceWithRmb in the
        // surrounding text. It is read once here, so the label does not update while the dialog
        // stays open.
        jifenZhifuText.setText("余额(" + StringUtil.formatPriceWithRmb(getYue(mContext.sharedPreferences())) + ")")
        val zhifubaoZhifuView=  mView!!.findViewById<TypeFaceTextView>(R.id.zhifubao_zhifu)
        // Preselecting this view matches the initial `way` of 0. If either default changes, the
        // other must change with it, or the highlighted option and the reported code will
        // disagree.
        zhifubaoZhifuView.isSelected = true
        val  zhifubaoViewT =  mView!!.findViewById<TypeFaceTextView>(R.id.zhifubao_zhifu)
        zhifubaoViewT.setOnClickListener(
                View.OnClickListener {
                    // Each of the three handlers writes all three selection states, so exactly one
                    // option is highlighted after any tap. For example, tapping weixin_zhifu after
                    // the default leaves only it selected and sets `way` to 1.
                    val  weixinView =  mView!!.findViewById<TypeFaceTextView>(R.id.weixin_zhifu)
                    weixinView.isSelected = false
                    val   zhifubaoView =  mView!!.findViewById<TypeFaceTextView>(R.id.zhifubao_zhifu)
                    zhifubaoView.isSelected = true
                    val   jifenView =  mView!!.findViewById<TypeFaceTextView>(R.id.jifen_zhifu)
                    jifenView.isSelected = false
                    way = 0
                })
        val  weixinViewT =  mView!!.findViewById<TypeFaceTextView>(R.id.weixin_zhifu)
        weixinViewT.setOnClickListener(
                View.OnClickListener {
                    val  weixinView =  mView!!.findViewById<TypeFaceTextView>(R.id.weixin_zhifu)
                    weixinView.isSelected = true
                    val   zhifubaoView =  mView!!.findViewById<TypeFaceTextView>(R.id.zhifubao_zhifu)
                    zhifubaoView.isSelected = false
                    val   jifenView =  mView!!.findViewById<TypeFaceTextView>(R.id.jifen_zhifu)
                    jifenView.isSelected = false
                    way = 1
                })
        val  jifenViewT =  mView!!.findViewById<TypeFaceTextView>(R.id.jifen_zhifu)
        jifenViewT.setOnClickListener(
                View.OnClickListener {
                    val  weixinView =  mView!!.findViewById<TypeFaceTextView>(R.id.weixin_zhifu)
                    weixinView.isSelected = false
                    val   zhifubaoView =  mView!!.findViewById<TypeFaceTextView>(R.id.zhifubao_zhifu)
                    zhifubaoView.isSelected = false
                    val   jifenView =  mView!!.findViewById<TypeFaceTextView>(R.id.jifen_zhifu)
                    jifenView.isSelected = true
                    way = 2
                })
        val confirmText =  mView!!.findViewById<TypeFaceTextView>(R.id.confirm_text)
        confirmText.setOnClickListener(
                View.OnClickListener {
                    // Reports the last selected code, or 0 if the user never tapped an option,
                    // then closes the dialog.
                    if (mOnDismissListener != null) {
                        mOnDismissListener?.onConfirmClick(way)
                    }
                    dismiss()
                })
    }

    override fun onStart() {
        super.onStart()
        // App.displayH is passed as the height argument to setDialogHeight, together with centre
        // gravity and the standard dialog animation.
        var dialogWidth = App.displayH
        setDialogHeight(dialogWidth, Gravity.CENTER, -1, android.R.style.Animation_Dialog)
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
