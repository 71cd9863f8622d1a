package zennonix.hzy.app.module.shopgood

import android.view.View

import cn.beldarix.baseframe.bean.OrderInfoBean
import cn.beldarix.baseframe.widget.TypeFaceTextView

import zennonix.hzy.app.R

/**
 * 快递单号文本输入(发货)
 */
class ExpressNoClickListener(
        val item: LayoutOrderInfoItem,
        private val adapter: MainRecyclerAdapter,
        private val info: OrderInfoBean
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Opens the input dialog for this row's tracking-number view and order, using the dialog's
        // default mode.
        adapter.activity.openInputContentDialog(
                item.findViewById<TypeFaceTextView>(R.id.kuaididanhao),
                info
        )
    }
}
