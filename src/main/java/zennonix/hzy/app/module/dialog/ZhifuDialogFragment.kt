/*
 * Shows a payment amount and lets the user pick one of three payment methods, keeping the pick in
 * `way` as 0, 1 or 2. `newInstance` packs the amount, option type and cancel flag into the
 * fragment arguments, and `onCreate` reads them back. `initView` fills the texts and wires the
 * selection listeners. Tapping `cancel_text_share` reports `way` to `mOnDismissListener` before
 * the dialog closes. `onStart` sizes the dialog to the root layout's measured height.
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
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.getYue
import cn.beldarix.baseframe.util.sharedPreferences
import cn.beldarix.baseframe.widget.TypeFaceTextView

import zennonix.hzy.app.R

class ZhifuDialogFragment : BaseDialogFragment() {
    private var money: Double = 0.toDouble()
    private var type: Int = 0
    private var isCancel: Boolean = true
    /**
     * Selected method: 0 for `zhifubao_zhifu`, which starts selected, 1 for `weixin_zhifu` and 2
     * for `jifen_zhifu`.
     */
    internal var way = 0

    override fun getEmptyLayout(): View
        = mView!!.findViewById<View>(R.id.root_layout) as LinearLayout


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = arguments
        // Missing keys fall back to Bundle defaults (0.0, 0, false). A bundle without "isCancel"
        // turns cancelling off, while no bundle at all keeps it on.
        if (bundle != null) {
            money = bundle.getDouble("money")
            type = bundle.getInt("type")
            isCancel = bundle.getBoolean("isCancel")
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_dialog_zhifu
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isInitView())
            if (isVisibleToUser) {
                // Builds the root only when the view is initialised, is becoming visible and
                // `isInitRoot` is still false, so repeated visibility changes do not rebuild it.
                if (!isInitRoot) {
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
        dialog.setCanceledOnTouchOutside(isCancel)//点击外部是否可取消
        // Returning true consumes the back key, so back closes nothing while `isCancel` is false.
        // Otherwise returning false leaves the default back handling.
        dialog.setOnKeyListener { dialog, keyCode, event -> keyCode == KeyEvent.KEYCODE_BACK && !isCancel }
        mView.findViewById<View>(R.id.back_img).setOnClickListener {
            // Taps that `FastClickUtil` reports as too quick are ignored, so one double tap cannot
            // dismiss twice.
            if (!FastClickUtil.isFastClick) {
                dismiss()
            }
        }
        // Only this button reports the choice. `back_img` closes the dialog without calling the
        // listener.
        mView.findViewById<View>(R.id.cancel_text_share).setOnClickListener {
            if (!FastClickUtil.isFastClick) {
                if (mOnDismissListener != null) {
                    mOnDismissListener!!.onDismissClick(way)
                }
                dismiss()
            }
        }
        // Type 0 shows the balance option and its tip, labelled with the balance that `getYue`
        // reads from shared preferences.
        if (TYPE_YUE_ZHIFU == type) {
            mView.findViewById<View>(R.id.jifen_zhifu).visibility = View.VISIBLE
            mView.findViewById<View>(R.id.jifen_zhifu_view_tip).visibility = View.VISIBLE
            (mView.findViewById(R.id.jifen_zhifu) as TypeFaceTextView).text = "余额(" + StringUtil.formatPriceWithRmb(getYue(sharedPreferences(mContext))) + ")"
        }
        (mView.findViewById(R.id.money_text) as TypeFaceTextView).text = "" + StringUtil.formatPriceWithRmb(money)
        (mView.findViewById(R.id.zhifubao_zhifu) as TypeFaceTextView).isSelected = true
        // Each of the three handlers selects its own view and clears the other two, so exactly one
        // option stays highlighted and matches `way`.
        mView.findViewById<View>(R.id.zhifubao_zhifu).setOnClickListener {
            (mView.findViewById(R.id.weixin_zhifu) as TypeFaceTextView).isSelected = false
            (mView.findViewById(R.id.zhifubao_zhifu) as TypeFaceTextView).isSelected = true
            (mView.findViewById(R.id.jifen_zhifu) as TypeFaceTextView).isSelected = false
            way = 0
        }
        mView.findViewById<View>(R.id.weixin_zhifu).setOnClickListener {
            (mView.findViewById(R.id.weixin_zhifu) as TypeFaceTextView).isSelected = true
            (mView.findViewById(R.id.zhifubao_zhifu) as TypeFaceTextView).isSelected = false
            (mView.findViewById(R.id.jifen_zhifu) as TypeFaceTextView).isSelected = false
            way = 1
        }
        mView.findViewById<View>(R.id.jifen_zhifu).setOnClickListener {
            (mView.findViewById(R.id.weixin_zhifu) as TypeFaceTextView).isSelected = false
            (mView.findViewById(R.id.zhifubao_zhifu) as TypeFaceTextView).isSelected = false
            (mView.findViewById(R.id.jifen_zhifu) as TypeFaceTextView).isSelected = true
            way = 2
        }
    }

    override fun onStart() {
        super.onStart()
        // `measure(0, 0)` passes UNSPECIFIED specs for both dimensions, so `measuredHeight` is the
        // content's natural height.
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

    companion object {


        const val TYPE_YUE_ZHIFU = 0//显示余额支付选项

        /**
         * For example, `newInstance(12.5)` uses type 0 and isCancel true, so it shows 12.5 with
         * the balance option in a cancellable dialog.
         */
        fun newInstance(money: Double, type: Int = 0, isCancel: Boolean = true): ZhifuDialogFragment {
            val fragment = ZhifuDialogFragment()
            val bundle = Bundle()
            bundle.putDouble("money", money)
            bundle.putInt("type", type)
            bundle.putBoolean("isCancel", isCancel)
            fragment.arguments = bundle
            return fragment
        }
    }
}
