/*
 * Collects a withdrawal request, either of commission or of shop funds, and sends it to the
 * server. The entry type, title and shop id come in as intent extras. onCreate reads them and then
 * calls initView, which wires the submit button and calls initData. initData pre-fills the saved
 * Alipay account and name and requests the current balance. The balance reply fills a tip that can
 * copy the whole-number balance into the amount field. On submit, the account details are saved
 * back to shared preferences, the request is sent, and a confirmation dialog closes the screen.
 */
package zennonix.hzy.app.module.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.BaseView
import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.base.IHttpResult
import cn.beldarix.baseframe.basebean.BaseDataBean
import cn.beldarix.baseframe.basebean.PersonInfoBean
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.EventBusUtil
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.getBindZfb
import cn.beldarix.baseframe.util.getBindZfbName
import cn.beldarix.baseframe.util.sharedPreferences
import cn.beldarix.baseframe.util.setBindZfb
import cn.beldarix.baseframe.util.setBindZfbName
import cn.beldarix.baseframe.util.showToast

import zennonix.hzy.app.R
import zennonix.hzy.app.base.AppBaseActivity
import zennonix.hzy.app.module.dialog.AppTipDialogFragment

import java.math.RoundingMode
import java.text.DecimalFormat

import kotlinx.android.synthetic.main.mine_activity_qianbao_tixian.*

class QianbaoTixianActivity : AppBaseActivity() {

    // Selects which balance API and which withdrawal API are used. Any value other than
    // ENTRY_TYPE_TIXIAN_SHOP is handled as a commission withdrawal when loading data.
    private var entryType = ENTRY_TYPE_TIXIAN_YONGJIN //进入类型

    // Only sent to the server in shop mode; it stays 0 when the caller omits it.
    private var shopId = 0 //店铺id
    private var title = ""


    companion object {
        const val ENTRY_TYPE_TIXIAN_YONGJIN = 0
        const val ENTRY_TYPE_TIXIAN_SHOP = 1 //店铺提现

        /**
         * Always puts all three extras, so onCreate finds a title even when the caller passes only
         * the context and entry type.
         */
        fun newInstance(mContext: Context, entryType: Int, shopId: Int = 0, title: String = "提现") {
            mContext.startActivity(Intent(mContext, QianbaoTixianActivity::class.java).putExtra("entryType", entryType)
                .putExtra("title", title).putExtra("shopId", shopId))
        }
    }

    override fun getEmptyLayout(): View = root_layout

    override fun getLayoutId(): Int = R.layout.mine_activity_qianbao_tixian

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = intent.getStringExtra("title")
        // The current field values serve as defaults, so a missing extra leaves commission mode
        // and shop id 0.
        entryType = intent.getIntExtra("entryType", entryType)
        shopId = intent.getIntExtra("shopId", shopId)
        initView()
    }

    override fun onResume() {
        super.onResume()

    }

    override fun initView() {

        biaoti_text.text = title
        AppUtil.setNumberEdittext(chongzhi_tixian_edit)
        AppUtil.setInputFilterEmoji(zhifubao_zhanghao, 36)
        AppUtil.setInputFilterEmoji(zhifubao_name, 36)

        chongzhi_tixian_text.setOnClickListener {
            // isFastClick suppresses repeated taps. The checks run in order (amount, then account,
            // then name), so only the first empty field's toast is shown.
            if (!isFastClick()) {
                when {
                    chongzhi_tixian_edit.text.isNullOrEmpty() -> showToast(mContext, "请输入提现金额")
                    zhifubao_zhanghao.text.isNullOrEmpty() -> showToast(mContext, "请输入支付宝账号")
                    zhifubao_name.text.isNullOrEmpty() -> showToast(mContext, "请输入支付宝真实姓名")
                    else -> requestTixian()
                }
            }
        }
        tixian_shoufei_tip_text.text = "提醒：提现，平台需收取百分之一手续费\n三个工作日内提现到账"

        initData()
    }

    /**
     * 初始化数据
     */
    private fun initData() {
        // Pre-fills from the values that requestTixian stored on the last submission, with the
        // cursor placed at the end of each field.
        val zhanghao = getBindZfb(sharedPreferences(mContext))
        zhifubao_zhanghao.setText(zhanghao)
        zhifubao_zhanghao.setSelection(zhanghao.length)
        val name = getBindZfbName(sharedPreferences(mContext))
        zhifubao_name.setText(name)
        zhifubao_name.setSelection(name.length)

        // The loading state stays on until a balance callback calls showContentView. A reply with
        // null data leaves it showing.
        showLoading()
        //请求数据
        requestData()
    }

    override fun retry() {
        super.retry()
        // The base retry runs first, then the same mode-dependent balance request is issued again.
        requestData()
    }

    /**
     * 展示数据
     */
    private fun initViewData(info: PersonInfoBean) {
        showContentView()
        tixian_tip_text.text = "当前可提现金额 ${StringUtil.formatPriceWithRmb(info.walletInfo.balance)}"
        tixian_tip_text.setOnClickListener {
            // DecimalFormat("0") keeps no fraction digits and rounds down here, so 12.5
            // fills "12", 13.5 fills "13", and a balance under 1 gives "0", which leaves the
            // field untouched.
            val df = DecimalFormat("0")
            df.roundingMode = RoundingMode.DOWN
            val moneyStr = df.format(info.walletInfo.balance)
            if (moneyStr != "0") {
                chongzhi_tixian_edit.setText(moneyStr)
                chongzhi_tixian_edit.setSelection(moneyStr.length)
            }
        }
    }

    /**
     * 展示数据
     */
    private fun initViewDataShop(info: PersonInfoBean.WalletInfoBean) {
        showContentView()
        tixian_tip_text.text = "当前可提现金额 ${StringUtil.formatPriceWithRmb(info.balance)}"
        tixian_tip_text.setOnClickListener {
            val df = DecimalFormat("0")
            df.roundingMode = RoundingMode.DOWN
            val moneyStr = df.format(info.balance)
            if (moneyStr != "0") {
                chongzhi_tixian_edit.setText(moneyStr)
                chongzhi_tixian_edit.setSelection(moneyStr.length)
            }
        }
    }

    /**
     * 请求数据
     */
    private fun requestData() {

        if (entryType == ENTRY_TYPE_TIXIAN_SHOP) {
            requestApiEntity(httpApi.shopWalletInfo(shopId), object : IHttpResult {
                override fun initViewDataEntity(mContext: BaseActivity, mBaseView: BaseView, t: BaseResponse<BaseDataBean>) {
                    // The shop endpoint's data is cast to the wallet bean. The user endpoint below
                    // casts to the full person info, so each callback must match its request.
                    val data = t.data as PersonInfoBean.WalletInfoBean?
                    if (data != null) {
                        initViewDataShop(data)
                    }
                }
            })
        } else {
            requestApiEntity(httpApi.userInfo(mContext.userID), object : IHttpResult {
                override fun initViewDataEntity(mContext: BaseActivity, mBaseView: BaseView, t: BaseResponse<BaseDataBean>) {
                    val data = t.data as PersonInfoBean?
                    if (data != null) {
                        initViewData(data)
                    }
                }
            })
        }

    }

    /**
     * 提现
     */
    private fun requestTixian() {
        // Loading is cleared only in the success callback shown below.
        setLoading(true)
        // The account and name are persisted before the request is made, so they are pre-filled
        // next time even if the withdrawal is not accepted.
        setBindZfb(sharedPreferences(mContext), zhifubao_zhanghao.text.toString())
        setBindZfbName(sharedPreferences(mContext), zhifubao_name.text.toString())
        // The amount is sent as the raw text of the field. Commission mode omits shopId, and every
        // other entry type uses the shop endpoint with shopId.
        val observable = when (entryType) {
            ENTRY_TYPE_TIXIAN_YONGJIN -> httpApi.tixian(zhifubao_zhanghao.text.toString(),
                zhifubao_name.text.toString(), chongzhi_tixian_edit.text.toString())
            else -> httpApi.tixianShop(zhifubao_zhanghao.text.toString(),
                zhifubao_name.text.toString(), chongzhi_tixian_edit.text.toString(), shopId)
        }
        requestApiString(observable, object : IHttpResult {
            override fun initViewDataString(mContext: BaseActivity, mBaseView: BaseView, t: BaseResponse<String>) {
                setLoading(false)
                // Tells any EventBus subscriber of UpdateEvent that the balance has changed.
                EventBusUtil.post(UpdateUserInfoActivity.UpdateEvent())
                AppTipDialogFragment.newInstance("提现申请已提交\n等待后台审核，3个工作日内处理完成"
                    , true, false, "我知道了", "取消", R.color.main_color, R.color.black, true)
                    .apply {
                        // Only the confirm action finishes the activity. Dismissing the dialog any
                        // other way leaves the form open.
                        mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
                            override fun onConfirmClick() {
                                finish()
                            }
                        }
                    }.show(supportFragmentManager, AppTipDialogFragment::class.java.name)
            }
        })
    }

    override fun onPause() {
        super.onPause()

    }

    override fun onDestroy() {
        super.onDestroy()

    }
}
