/*
 * Shows a shop's detail screen. onCreate reads the shop id from the "objectId" extra before
 * initView runs, because both the header request and the tab fragments depend on it. The shopInfo
 * response fills the logo, name and address. A two-tab pager holds a goods list and an intro page,
 * and both are built with the same id. newInstance opens the screen sliding up from the bottom,
 * and finish plays the matching slide-out.
 */
package zennonix.hzy.app.module.shopgood

import android.content.Intent
import android.os.Bundle
import android.view.View

import cn.beldarix.baseframe.adapter.FragmentAdapter
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseFragment
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.BaseView
import cn.beldarix.baseframe.base.IHttpResult
import cn.beldarix.baseframe.basebean.BaseDataBean
import cn.beldarix.baseframe.bean.ShopInfoBean
import cn.beldarix.baseframe.util.setCircleImageUrl
import cn.beldarix.baseframe.util.StringUtil

import zennonix.hzy.app.R
import zennonix.hzy.app.base.AppBaseActivity

import kotlinx.android.synthetic.main.shop_good_activity_shop_detail.*

/**
 * 店面详情
 */
class ShopDetailActivity : AppBaseActivity() {
    // Stays 0 when the launching intent carries no "objectId" extra.
    private var objectId = 0
    private val mList = ArrayList<BaseFragment>()
    private lateinit var mAdapter: FragmentAdapter
    override fun getLayoutId(): Int {
        return R.layout.shop_good_activity_shop_detail
    }

    override fun getEmptyLayout(): View {
        return root_layout
    }

    override fun finish() {
        super.finish()
        // Mirrors the transitions set in newInstance, so the screen leaves toward the bottom it
        // entered from.
        mContext.overridePendingTransition(R.anim.push_bottom_no, R.anim.push_bottom_out)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        objectId = intent.getIntExtra("objectId", objectId)
        initView()
    }

    override fun initView() {
        StringUtil.setFullScreenAndMargin(immersionBar, mContext, header_layout, true, false)
        initData()
        initViewpager()
    }

    private fun initData() {
        requestData()
    }

    private fun initViewData(info: ShopInfoBean) {
        // Only the first real photo becomes the round logo, and an empty list falls back to the
        // default avatar drawable.
        val logoRealList: List<String> = StringUtil.getPhotoRealList(info.logo)
        if (logoRealList.isNotEmpty()) {
            shop_logo_img.setCircleImageUrl(logoRealList[0])
        } else {
            shop_logo_img.setCircleImageUrl(R.drawable.morentouxiang)
        }
        shop_name_text.text = info.name
        // The parts are joined with no separators, so a city "A" and address "B" give "店铺地址：AB".
        shop_address_text.text = "店铺地址："+info.city + info.county + info.localCity + info.address
    }

    private fun requestData() {
        requestApiEntity(getHttpApi().shopInfo(objectId), object : IHttpResult {
            override fun initViewDataEntity(mContext: BaseActivity, mBaseView: BaseView, t: BaseResponse<BaseDataBean>) {
                // When data is null the let block is skipped and the header stays as inflated.
                var shopInfoBean = t.data as ShopInfoBean?
                shopInfoBean?.let { initViewData(it) }
            }
        })
    }

    private fun initViewpager() {
        // Clearing keeps a repeated call from stacking duplicate fragments into the adapter list.
        mList.clear()
        var titles = ArrayList<String>()
        titles.add("全部商品")
        titles.add("店铺介绍")
        var shopGoodFragment = GoodListFragment.newInstance(0, objectId, false)
        mList.add(shopGoodFragment)
        var shopIntroFragment = ShopIntroFragment.newInstance(objectId

        )
        mList.add(shopIntroFragment)
        // The limit equals the page count (2), so both fragments stay alive and the intro loads
        // its data without waiting to be shown.
        viewpager.offscreenPageLimit = mList.size
        mAdapter = FragmentAdapter(supportFragmentManager, mList, titles)
        viewpager.adapter = mAdapter
        // Tab labels come from the adapter's titles, so titles must stay in the same order as
        // mList.
        tab_layout.setupWithViewPager(viewpager)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    companion object {
        /**
         * Uses the same "objectId" key that onCreate reads back.
         */
        fun newInstance(mContext: BaseActivity,objectId: Int) {
            mContext.startActivity(Intent(mContext, ShopDetailActivity::class.java).putExtra("objectId", objectId))
            mContext.overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_no)
        }
    }

}
