/*
 * Shows a shop-centre landing screen whose only action is a confirm button that opens the
 * shop-information form. initView sets up a full-screen layout with a header margin, then wires
 * the button.
 */
package zennonix.hzy.app.module.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle

import cn.beldarix.baseframe.util.StringUtil

import zennonix.hzy.app.R
import zennonix.hzy.app.base.AppBaseActivity

import kotlinx.android.synthetic.main.mine_activity_dianpu_zhongxin.*

class DianpuZhongxinActivity : AppBaseActivity() {
    companion object {
        fun newInstance(mContext: Context) {
            mContext.startActivity(Intent(mContext, DianpuZhongxinActivity::class.java))
        }
    }

    override fun getLayoutId() = R.layout.mine_activity_dianpu_zhongxin

    override fun getEmptyLayout() = root_layout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun initView() {
        StringUtil.setFullScreenAndMargin(immersionBar, mContext, header_layout, true, false)
        confirm_text.setOnClickListener {
            if (!mContext.isFastClick()) {//防止重复点击
                // Opens UpdateShopInfoActivity with 0 as its second argument and a fill-in title.
                UpdateShopInfoActivity.newInstance(mContext,0,"店铺资料填写")
            }
        }
        initData()
    }


    private fun initData() {

    }

}
