package zennonix.hzy.app.module.shopgood

import android.view.View

import cn.beldarix.baseframe.bean.CarInfoBean
import cn.beldarix.baseframe.bean.OrderInfoBean

/**
 * A tap on a shop name opens that shop: a cart group through MainRecyclerDetailListener, an order
 * through ShopDetailClickListener.
 */
class ShopNameClickListener private constructor(listener: View.OnClickListener) : View.OnClickListener by listener {
    constructor(adapter: CarListAdapter, info: CarInfoBean) : this(MainRecyclerDetailListener(adapter, info))

    constructor(adapter: OrderListAdapter, info: OrderInfoBean) : this(ShopDetailClickListener(adapter, info))
}
