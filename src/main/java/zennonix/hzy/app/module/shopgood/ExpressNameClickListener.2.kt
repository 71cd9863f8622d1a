package zennonix.hzy.app.module.shopgood

import android.view.View

import cn.beldarix.baseframe.bean.OrderInfoBean
import cn.beldarix.baseframe.widget.TypeFaceTextView

import zennonix.hzy.app.R

internal class ExpressNameClickListener(
    private val item: LayoutOrderInfoItem,
    private val adapter: MainRecyclerAdapter,
    private val info: OrderInfoBean
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // This uses the same dialog as the number field, with the extra true flag and the
        // R.id.kuaidimingcheng target.
        adapter.fragment.openInputContentDialog(item.findViewById<TypeFaceTextView>(R.id.kuaidimingcheng), info, true)
    }

}
