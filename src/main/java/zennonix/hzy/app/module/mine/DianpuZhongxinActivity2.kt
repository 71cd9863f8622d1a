/*
 * Acts as a hub for one shop. The shop id arrives in the "shopId" extra, and each of five tiles
 * launches another screen with that id. Every tile checks isFastClick first, so a tap that
 * isFastClick flags opens nothing.
 */
package zennonix.hzy.app.module.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle

import zennonix.hzy.app.R
import zennonix.hzy.app.base.AppBaseActivity
import zennonix.hzy.app.module.shopgood.GoodListActivity
import zennonix.hzy.app.module.shopgood.OrderListActivity

import kotlinx.android.synthetic.main.mine_activity_dianpu_zhongxin2.*

/**
 *
 * 描述：店铺中心，包括资料信息、订单、商品、资金管理和数据统计的入口
 */

class DianpuZhongxinActivity2 : AppBaseActivity() {
    companion object {
        fun newInstance(mContext: Context, shopId:Int) {
            mContext.startActivity(Intent(mContext, DianpuZhongxinActivity2::class.java).putExtra("shopId",shopId))
        }
    }
    private var shopId:Int = 0
    override fun getLayoutId() = R.layout.mine_activity_dianpu_zhongxin2

    override fun getEmptyLayout() = root_layout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Uses the field's own initial value, 0, as the default when the extra is absent.
        shopId =  intent.getIntExtra("shopId",shopId)
        initView()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun initView() {
        biaoti_text.text = "店铺中心"
        //资料信息管理
        ziliaoxinxi_guanli.setOnClickListener {
            if (!mContext.isFastClick()) {//防止重复点击
                UpdateShopInfoActivity.newInstance(mContext,shopId)
            }
        }
        dingdan_guanli.setOnClickListener {
            if (!mContext.isFastClick()) {//防止重复点击
                // Opens the order list on its first tab, with isOrderGuanli = 1 and a management
                // title.
                OrderListActivity.newInstance(mContext,shopId,position = 0,isOrderGuanli = 1,title = "订单管理")
            }
        }
        shangpin_guanli.setOnClickListener {
            if (!mContext.isFastClick()) {//防止重复点击
                // The positional arguments are a title, two zeros, the shop id and 1, in the order
                // GoodListActivity.newInstance declares them.
                GoodListActivity.newInstance(mContext,"商品管理",0,0,shopId,1)
            }
        }
        //资金管理
        zijinguanli.setOnClickListener {
            if (!mContext.isFastClick()) {//防止重复点击
                // Passes entryType = 1 together with shopId, under a fund-management title.
                QianbaoActivity.newInstance(mContext,title = "资金管理",entryType = 1,shopId = shopId)
            }
        }
        //数据统计
        shujutongji.setOnClickListener {
            if (!mContext.isFastClick()) {//防止重复点击
                ShujutongjiActivity.newInstance(mContext,shopId)
            }
        }
        initData()
    }


    private fun initData() {

    }
    override fun onPause() {
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
