/*
 * Shows the user's gold-coin balance and a seven-day sign-in strip, and lets the user sign in once
 * a day. Creation builds the views and a seven-column grid adapter over mList, then shows loading
 * and calls requestData, whose result goes to initViewData to set the balance, the label, isSignIn
 * and the strip entries. Tapping the label calls requestQiandao only while isSignIn is 0. A
 * non-null sign-in result marks the day signed, opens a dialog with that result and calls
 * requestData again, so the strip and balance redraw.
 */
package zennonix.hzy.app.module.mine

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.BaseView
import cn.beldarix.baseframe.base.IHttpResult
import cn.beldarix.baseframe.basebean.BaseDataBean
import cn.beldarix.baseframe.basebean.DataInfoBean
import cn.beldarix.baseframe.bean.QiandaoBean
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.util.StringUtil

import zennonix.hzy.app.R
import zennonix.hzy.app.base.AppBaseActivity
import zennonix.hzy.app.module.dialog.MineShareDialogFragment
import zennonix.hzy.app.module.dialog.QiandaoDialogFragment
import zennonix.hzy.app.module.main.JinbiShangcActivity

import kotlinx.android.synthetic.main.mine_activity_wodejinb.*
import kotlinx.android.synthetic.main.mine_item_qiandao_tip.view.*

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class WodeJinbiActivity : AppBaseActivity() {


    companion object {
        /**
         * 打开
         */
        fun newInstance(mContext: BaseActivity) {
            // The activity is launched only when isNoLoginToLogin returns true; otherwise this
            // call starts nothing.
            if (mContext.isNoLoginToLogin()) {
                mContext.startActivity(Intent(mContext, WodeJinbiActivity::class.java))
            }
        }
    }

    /**
     * Non-zero means today's sign-in is done. It is set from the server in initViewData and set to
     * 1 after a sign-in succeeds, and the label's click handler checks it.
     */
    private var isSignIn = 0
    /**
     * The adapter holds this same list, so initViewData clears and refills it in place and then
     * notifies the adapter, instead of replacing it. After a refresh it holds seven entries.
     */
    private val mList = ArrayList<DataInfoBean>()
    private lateinit var mAdapter: BaseRecyclerAdapter<DataInfoBean>

    override fun getLayoutId(): Int {
        return R.layout.mine_activity_wodejinb
    }

    override fun getEmptyLayout(): View {

        return root_layout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    override fun onResume() {
        super.onResume()

    }

    override fun initView() {
        biaoti_text.text = "我的金币"
        more_img.visibility = View.VISIBLE
        more_img.setImageResource(R.drawable.esjy_fx)
        more_img.setOnClickListener {
            if (!mContext.isFastClick()) {
                MineShareDialogFragment.newInstance().show(supportFragmentManager, MineShareDialogFragment::class.java.name)
            }
        }

        share_img.setOnClickListener {
            if (!mContext.isFastClick()) {
                MineShareDialogFragment.newInstance().show(supportFragmentManager, MineShareDialogFragment::class.java.name)
            }
        }
        jinbi_shangcheng_img.setOnClickListener {
            if (!mContext.isFastClick()) {
                JinbiShangcActivity.newInstance(mContext)
            }
        }

        // The adapter must be assigned before initData runs, because a response reaches
        // initViewData, which calls notifyDataSetChanged on this lateinit field.
        mAdapter = initMainRecyclerAdapter(mContext, recycler_view, mList)
        initData()
    }

    private fun initData() {
        showLoading()
        requestData()
    }

    override fun retry() {
        super.retry()
        // Only the info request is sent again; sign-in is not retried here.
        requestData()
    }

    private fun initViewData(info: QiandaoBean) {
        showContentView()
        isSignIn = info.isSignIn
        qiandao_tip_text.text = if (isSignIn != 0) {
            "今日已签到"
        } else {
            "点击签到"
        }
        jinbi_num_text.text = StringUtil.formatPrice(info.goldCoin)
        // The listener is set again on each refresh and reads isSignIn at tap time, so once a
        // sign-in succeeds, further taps do nothing.
        qiandao_tip_text.setOnClickListener {
            if (!mContext.isFastClick() && isSignIn == 0) {
                requestQiandao(qiandao_tip_text)
            }
        }

        val dateFormat = SimpleDateFormat("MM.dd", Locale.CHINA)
        mList.clear()
        for (index in 0..6) {
            val model = DataInfoBean()
            val c = Calendar.getInstance()
            var dayDate = index
            // index of today in the 7-day strip
            val cu = if (isSignIn != 0) {
                // When already signed, the streak includes today, so today sits at seriesDay - 1;
                // when not signed, today is the next day after the streak, at seriesDay. Both are
                // clamped to 0..6. For example, signed with seriesDay 3 gives 2, unsigned with
                // seriesDay 3 gives 3, and seriesDay 10 gives 6.
                if (info.seriesDay - 1 <= 0) {
                    0
                } else if (info.seriesDay - 1 > 6) {
                    6
                } else {
                    info.seriesDay - 1
                }
            } else {
                if (info.seriesDay <= 0) {
                    0
                } else if (info.seriesDay > 6) {
                    6
                } else {
                    info.seriesDay
                }
            }
            // The day offset from today is index - cu, and 0 at cu; both unequal branches give the
            // same value. With cu 2, index 0 gives -2 and index 5 gives +3.
            dayDate = if (index == cu) {
                0
            } else if (index < cu) {
                index - cu
            } else {
                index - cu
            }

            // A fresh Calendar is taken each pass, so every offset is counted from the current
            // time.
            c.add(Calendar.DATE, dayDate)
            // Only today's and tomorrow's cells get words; every other cell shows the month and
            // day.
            val dayStr = if (index == cu) {
                "今天"
            } else if (index == cu + 1) {
                "明天"
            } else {
                dateFormat.format(c.time)
            }
            model.title = dayStr
            // Days are highlighted from index 0 up to seriesDay, without the clamp. With seriesDay
            // 3, indexes 0 to 2 are selected; with 7 or more, all seven are.
            model.isSelectBase = index < info.seriesDay
            mList.add(model)
        }
        mAdapter.notifyDataSetChanged()
    }

    private fun requestQiandao(qiandao_text: TextView) {

        setLoading(true)
        // The label stays disabled while the request runs, so repeat taps cannot send a second
        // sign-in. Both the result and the error callback turn it back on.
        qiandao_text.isEnabled = false
        requestApiEntity(getHttpApi().qiandao(), object : IHttpResult {
            override fun initViewDataEntity(mContext: BaseActivity, mBaseView: BaseView, t: BaseResponse<BaseDataBean>) {
                setLoading(false)
                qiandao_text.isEnabled = true
                // If data is null, the label is re-enabled but keeps its old text, and no dialog
                // or reload follows.
                val info = t.data as QiandaoBean?
                if (info != null) {
                    isSignIn = 1
                    qiandao_text.isSelected = isSignIn != 0
                    qiandao_text.text = "今日已签到"
                    QiandaoDialogFragment.newInstance(info).show(supportFragmentManager, QiandaoDialogFragment::class.java.name)
                    // The info is reloaded so the balance and strip reflect the new sign-in.
                    requestData()
                }
            }

            override fun initViewDataError(mContext: BaseActivity, mBaseView: BaseView, errorInfo: String?) {
                // The parent handler runs first; this override only adds re-enabling the label.
                super.initViewDataError(mContext, mBaseView, errorInfo)
                qiandao_text.isEnabled = true
            }
        })
    }


    private fun requestData() {
        // There is no error override here, so failures go to the default IHttpResult handling, and
        // a null body changes nothing on screen.
        requestApiEntity(getHttpApi().qiandaoInfo(), object : IHttpResult {
            override fun initViewDataEntity(mContext: BaseActivity, mBaseView: BaseView, t: BaseResponse<BaseDataBean>) {
                val info = t.data as QiandaoBean?
                if (info != null) {
                    initViewData(info)
                }
            }
        })
    }

    private fun initMainRecyclerAdapter(baseActivity: BaseActivity, recyclerView: RecyclerView, list: ArrayList<DataInfoBean>): BaseRecyclerAdapter<DataInfoBean> {
        val adapter = object : BaseRecyclerAdapter<DataInfoBean>(R.layout.mine_item_qiandao_tip, list) {

            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val info = list[position]
                    // Each cell shows its 1-based position as the day number, with the date text
                    // below it; both views are selected for signed days.
                    holder.itemView.qiandao_tip_text.text = "${position + 1}"
                    holder.itemView.qiandao_tip_text.isSelected = info.isSelectBase
                    holder.itemView.qiandao_time_text.isSelected = info.isSelectBase
                    holder.itemView.qiandao_time_text.text = info.title
                }
            }
        }
        // Seven columns for seven entries put the whole week in one row.
        val gridLayoutManager = GridLayoutManager(baseActivity, 7)
        gridLayoutManager.orientation = RecyclerView.VERTICAL
        val animator = recyclerView.itemAnimator
        // A change duration of zero means item changes are not animated when the list is
        // refreshed.
        animator.changeDuration = 0
        recyclerView.layoutManager = gridLayoutManager
        recyclerView.adapter = adapter
        return adapter
    }
}
