/*
 * Click listeners that open a text-input dialog for the courier-name view of an order row. One
 * serves the detail activity's adapter, the other serves the list fragment's adapter.
 */
package zennonix.hzy.app.module.shopgood

import android.view.View

import cn.beldarix.baseframe.bean.OrderInfoBean
import cn.beldarix.baseframe.widget.TypeFaceTextView

import zennonix.hzy.app.R

/**
 * 快递名称文本输入(发货)
 */
class OrderInfoClickListener5(
        val item: LayoutOrderInfoItem,
        private val adapter: MainRecyclerAdapter,
        private val info: OrderInfoBean
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Differs from OrderInfoClickListener4 only by the 快递名称 view and the trailing true.
        adapter.activity.openInputContentDialog(
                item.findViewById<TypeFaceTextView>(R.id.kuaidimingcheng),
                info,
                true
        )
    }
}

/**
 * The fragment-side counterpart of OrderInfoClickListener5 uses the same view, the same info and
 * the trailing true, but goes through OrderListAdapter's fragment.
 */
internal class LogisticsNameClickListener(
    private val item: LayoutOrderInfoItem,
    private val adapter: OrderListAdapter,
    private val info: OrderInfoBean
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // The view is looked up on every click rather than cached.
        adapter.fragment.openInputContentDialog(item.findViewById<TypeFaceTextView>(R.id.kuaidimingcheng), info, true)
    }

}
