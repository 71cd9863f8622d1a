/*
 * A dialog offering a choice between two map apps. The choice is reported as TYPE_MAP_BAIDU or
 * TYPE_MAP_GAODE through mOnDismissListener, and then the dialog dismisses. The isCancel flag
 * comes in through arguments from newInstance and is read in onCreate; it decides whether an
 * outside touch or the back key can close the dialog. On every start the dialog clears all sticky
 * EventBus events and sizes itself to its root layout's measured height.
 */
package zennonix.hzy.app.module.address

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.util.FastClickUtil

import zennonix.hzy.app.R

import kotlinx.android.synthetic.main.address_fragment_dialog_map_select_tip.view.*

import org.greenrobot.eventbus.EventBus

class MapSelectTipDialogFragment : BaseDialogFragment() {
    /**
     * Stays true when no arguments are set.
     */
    private var isCancel = true

    override fun getEmptyLayout(): View {
        return mView.root_layout
    }

    override fun onStart() {
        // Removes every sticky event on the default bus, not only ones tied to this dialog.
        EventBus.getDefault().removeAllStickyEvents()
        super.onStart()
        // Measuring with zero (unspecified) specs gives the layout's natural content height for
        // setDialogHeight.
        mView.root_layout.measure(0, 0)
        setDialogHeight(mView.root_layout.measuredHeight)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // getBoolean returns false for a missing key; newInstance always puts it.
            isCancel = it.getBoolean("isCancel")
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.address_fragment_dialog_map_select_tip
    }

    /*
    * 懒加载
    *
    * */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!isInitView()) {
            return
        }

        // The root is built only on first visibility after the view exists, so initData is not
        // repeated here once the root is set up.
        if (isVisibleToUser) {
            if (!isInitRoot()) {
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

        // When isCancel is false, outside taps are ignored, and the key listener returns true for
        // BACK to consume it. The dialog can then close only through its buttons.
        dialog.setCanceledOnTouchOutside(isCancel)//点击空白处是否消失

        //防止物理按键点击取消弹框点击外部还可以退出的问题
        dialog.setOnKeyListener { dialog, keyCode, event -> keyCode == KeyEvent.KEYCODE_BACK && !isCancel }

        mView.cancel_text_share.setOnClickListener {
            if (FastClickUtil.isFastClick()) {
                return@setOnClickListener
            }
            dismiss()
        }

        //百度地图
        mView.baidu_map_text.setOnClickListener {
            if (FastClickUtil.isFastClick()) { return@setOnClickListener }
            // The callback runs before dismiss. It is skipped silently when no listener is set.
            mOnDismissListener?.onDismissClick(TYPE_MAP_BAIDU)
            dismiss()
        }

        //高德地图
        mView.gaode_map_text.setOnClickListener {
            if (FastClickUtil.isFastClick()) { return@setOnClickListener }
            mOnDismissListener?.onDismissClick(TYPE_MAP_GAODE)
            dismiss()
        }

    }

    private fun initData() {
    }

    override fun onResume() {
        super.onResume()

        if (!isInitRoot()) {
            return
        }

    }

    override fun retry() {
        super.retry()
    }

    companion object {
        //百度业务类型
        const val TYPE_MAP_BAIDU = 1
        //高德业务类型
        const val TYPE_MAP_GAODE = 2

        fun newInstance(isCancel: Boolean = true) = MapSelectTipDialogFragment().apply {
            arguments = Bundle().apply {
                putBoolean("isCancel",isCancel)
            }
        }
    }
}
