/*
 * Click listeners that open the input dialog for an order row's tracking-number view, for the
 * detail activity or the list fragment, without the extra flag the courier-name listeners pass.
 */
package zennonix.hzy.app.module.shopgood

import android.view.View

import cn.beldarix.baseframe.bean.OrderInfoBean
import cn.beldarix.baseframe.widget.TypeFaceTextView

import zennonix.hzy.app.R

/**
 * 快递单号文本输入(发货)
 */
class OrderInfoClickListener4(
        val item: LayoutOrderInfoItem,
        private val adapter: MainRecyclerAdapter,
        private val info: OrderInfoBean
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Leaves out the third argument that OrderInfoClickListener5 passes as true, so the
        // dialog's default value for it applies.
        adapter.activity.openInputContentDialog(
                item.findViewById<TypeFaceTextView>(R.id.kuaididanhao),
                info
        )
    }
}

/**
 * Does the same as OrderInfoClickListener4, but goes through OrderListAdapter's fragment.
 */
internal class LogisticsNoClickListener(
    private val item: LayoutOrderInfoItem,
    private val adapter: OrderListAdapter,
    private val info: OrderInfoBean
) : View.OnClickListener {
    override fun onClick(v: View?) {
        adapter.fragment.openInputContentDialog(item.findViewById<TypeFaceTextView>(R.id.kuaididanhao), info)
    }

}
