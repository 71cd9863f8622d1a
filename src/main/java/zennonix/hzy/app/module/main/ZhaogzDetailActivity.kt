/*
 * Shows the detail page of one recruitment listing, either a job seeker or a driver listing, and
 * lets the viewer call, chat with, share or report its poster. The owner of the listing sees an
 * edit button instead. newInstance starts the screen with extras, and onCreate reads them before
 * initView runs. initView either renders a bean already stored in info or fetches one by objectId
 * through requestData. Both paths end in initViewData, which fills the header, the contact
 * buttons, the three-row grid built by initListData and the description.
 */
package zennonix.hzy.app.module.main

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.BaseView
import cn.beldarix.baseframe.base.IHttpResult
import cn.beldarix.baseframe.basebean.BaseDataBean
import cn.beldarix.baseframe.bean.ZhaozuInfoBean
import cn.beldarix.baseframe.util.EventBusUtil
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.setCircleImageUrl
import cn.beldarix.baseframe.util.toSumTime
import cn.beldarix.baseframe.widget.CircleImageView
import cn.beldarix.baseframe.widget.TypeFaceTextView

import com.scwang.smartrefresh.layout.SmartRefreshLayout

import zennonix.hzy.app.R
import zennonix.hzy.app.base.AppBaseActivity
import zennonix.hzy.app.module.activity.FabuInfoActivity
import zennonix.hzy.app.module.activity.UserInfoActivity
import zennonix.hzy.app.module.activity.YijianFankuiActivity
import zennonix.hzy.app.module.chat.AppShareDialogFragment
import zennonix.hzy.app.module.chat.ChatActivity
import zennonix.hzy.app.module.dialog.InputContentDialogFragment
import zennonix.hzy.app.module.fragment.FabuInfoFragment
import zennonix.hzy.app.util.LoginUtil

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ZhaogzDetailActivity : AppBaseActivity() {
    /**
     * The two _MINE values mark the viewer's own listing: they show the edit text and hide
     * more_img. TYPE_ZHAOGONGZUO and TYPE_ZHAOGONGZUO_MINE label the first grid row with a
     * driving-licence category title, and every other value uses the equipment category title.
     */
    companion object {
        const val TYPE_ZHAOGONGZUO = 0
        const val TYPE_ZHAOGONGZUO_MINE = 1
        const val TYPE_ZHAOSIJI = 2
        const val TYPE_ZHAOSIJI_MINE = 3

        /**
         * The screen opens only when isNoLoginToLogin returns true; otherwise nothing is started.
         * The extra keys used here must match the keys onCreate reads back.
         */
        fun newInstance(
                mContext: BaseActivity,
                type: Int,
                objectId: Int,
                title: String,
                eventType: String,
                info: ZhaozuInfoBean?
        ) {
            if (mContext.isNoLoginToLogin()) {
                mContext.startActivity(Intent(mContext, ZhaogzDetailActivity::class.java)
                        .putExtra("objectId", objectId)
                        .putExtra("title", title)
                        .putExtra("type", type)
                        .putExtra("eventType", eventType)
                )
            }
        }
    }

    class ZhaogzActDataEvent {
        var info: ZhaozuInfoBean? = null
    }

    /**
     * Sticky delivery hands over the last posted ZhaogzActDataEvent even if it was posted before
     * subscription. When the stored info is non-null, initView renders it directly and skips the
     * network request.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun eventInfo(event: ZhaogzActDataEvent) {
        this.info = event.info
    }

    /**
     * Closes this screen whenever a FabuInfoFragment.FabuSuccessEvent is posted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: FabuInfoFragment.FabuSuccessEvent) {
        finish()
    }

    override fun getLayoutId(): Int = R.layout.main_activity_zhaogz_detail
    override fun getEmptyLayout(): View =
            findViewById<LinearLayout>(R.id.root_layout)

    /**
     * Defaults used when an extra is missing, so a missing type behaves as TYPE_ZHAOGONGZUO.
     */
    private var type = 0
    private var objectId = 0
    private var title = ""
    private var eventType = ""
    private var info: ZhaozuInfoBean? = null

    override fun onStart() {
        super.onStart()
        // Sticky events stay in EventBus until removed, so clearing them here stops a later
        // subscriber from receiving the same ZhaogzActDataEvent again.
        EventBusUtil.removeAllSticky()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        type = intent.getIntExtra("type", type)
        objectId = intent.getIntExtra("objectId", objectId)
        // The title and eventType extras are required: getStringExtra returns null for a missing
        // key, and these fields are non-null Strings.
        title = intent.getStringExtra("title")
        eventType = intent.getStringExtra("eventType")
        initView()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onStop() {
        super.onStop()
    }

    /**
     * For the two _MINE types only, fabiao_text becomes an edit button that opens FabuInfoActivity
     * with the current objectId and info. Other types leave fabiao_text as the layout defines it.
     */
    private fun initViewType() {
        when (type) {
            TYPE_ZHAOGONGZUO_MINE -> {
                findViewById<TypeFaceTextView>(R.id.fabiao_text).visibility = View.VISIBLE
                findViewById<TypeFaceTextView>(R.id.fabiao_text).text = "编辑"
                findViewById<TypeFaceTextView>(R.id.fabiao_text).setOnClickListener {
                    // isFastClick filters rapid repeated taps so the edit screen is not opened
                    // twice.
                    if (!mContext.isFastClick()) {
                        FabuInfoActivity.newInstance(mContext, "编辑找工作",
                                5, eventType, objectId, info)
                    }
                }
            }
            TYPE_ZHAOSIJI_MINE -> {
                findViewById<TypeFaceTextView>(R.id.fabiao_text).visibility = View.VISIBLE
                findViewById<TypeFaceTextView>(R.id.fabiao_text).text = "编辑"
                findViewById<TypeFaceTextView>(R.id.fabiao_text).setOnClickListener {
                    if (!mContext.isFastClick()) {
                        FabuInfoActivity.newInstance(mContext, "编辑找司机",
                                4, eventType, objectId, info)
                    }
                }
            }
        }
    }

    override fun initView() {
        initViewType()
        findViewById<TypeFaceTextView>(R.id.biaoti_text).text = title
        findViewById<SmartRefreshLayout>(R.id.srl).setEnableRefresh(true)
        // Pull-to-refresh calls requestData directly, with no loading overlay, unlike initData and
        // retry.
        findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener { requestData() }
        // The adapter must exist before initViewData runs, because initListData calls
        // notifyDataSetChanged on this lateinit field.
        mAdapterGrid = initMainRecyclerAdapterGrid(
                mContext, findViewById(R.id.recycler_view_shebei), mListGrid
        )
        // apply returns its receiver, so the elvis branch runs initData only when info is null.
        info?.apply {
            initViewData(this)
        } ?: initData()
    }

    /**
     * Keeps a length counter in "n/200" form: after 37 characters the tip reads "37/200". Tapping
     * the layout opens the input dialog with a 200 limit, and its confirmed text triggers the
     * watcher.
     */
    private fun setXuqiu(
            text_num_tip_text_xuqiu: TextView,
            xuqiu_edit: TextView,
            xuqiu_edit_layout: FrameLayout
    ) {
        text_num_tip_text_xuqiu.text = "0/200"
        xuqiu_edit.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (s != null) {
                    text_num_tip_text_xuqiu.text = "${s.length}/200"
                } else {
                    text_num_tip_text_xuqiu.text = "0/200"
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
        xuqiu_edit_layout.setOnClickListener {
            openInputContentDialog(xuqiu_edit, 200)
        }
    }

    /**
     * The dialog is seeded with the TextView's hint and its current text. Only onConfirmClick
     * writes back, so dismissing without confirming leaves the text unchanged. The default limit
     * is 60 characters.
     */
    private fun openInputContentDialog(
            textView: TextView,
            maxLength: Int = 60,
            isInputNumber: Boolean = false,
            isInputFloat: Boolean = false
    ) {
        if (!mContext.isFastClick()) {
            val dialog = InputContentDialogFragment.newInstance(
                    textView.hint.toString(),
                    textView.text.toString(), maxLength,
                    isInputNumber, isInputFloat
            )
            dialog.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                override fun onConfirmClick(content: String) {
                    textView.text = content
                }
            })
            dialog.show(supportFragmentManager, InputContentDialogFragment::class.java.name)
        }
    }


    /**
     * Rebuilds the grid as three title/content rows. The branches differ only in the first title.
     * Null names or addresses become empty strings, and workYears goes through
     * StringUtil.formatPrice with "年" appended.
     */
    private fun initListData(info: ZhaozuInfoBean) {
        when (type) {
            TYPE_ZHAOGONGZUO, TYPE_ZHAOGONGZUO_MINE -> {
                // Clearing first keeps a refresh from appending a second set of rows.
                mListGrid.clear()
                val arrayTitles = arrayOf(
                        "准驾类别", "地${resources.getString(R.string.empty_text_two)}区", "工作年限"
                )
                val arrayContents = arrayOf(
                        info.categoryNames ?: "",
                        info.address ?: "",
                        StringUtil.formatPrice(info.workYears) + "年"
                )
                for (index in arrayTitles.indices) {
                    mListGrid.add(BaseDataBean().apply {
                        titleBase = arrayTitles[index]
                        contentBase = arrayContents[index]
                    })
                }
                mAdapterGrid.notifyDataSetChanged()
            }
            else -> {
                mListGrid.clear()
                val arrayTitles = arrayOf(
                        "设备类别", "地${resources.getString(R.string.empty_text_two)}区", "工作年限"
                )
                val arrayContents = arrayOf(
                        info.categoryNames ?: "",
                        info.address ?: "",
                        StringUtil.formatPrice(info.workYears) + "年"
                )
                for (index in arrayTitles.indices) {
                    mListGrid.add(BaseDataBean().apply {
                        titleBase = arrayTitles[index]
                        contentBase = arrayContents[index]
                    })
                }
                mAdapterGrid.notifyDataSetChanged()
            }
        }
    }

    private fun initData() {
        showLoading()
        requestData()
    }

    /**
     * Shows the loading state again before refetching, the same sequence initData uses on first
     * load.
     */
    override fun retry() {
        showLoading()
        requestData()
    }

    /**
     * Called for both the preloaded bean and a fetched response. It ends any refresh in progress
     * as successful and stores the bean, so the edit button passes the latest data.
     */
    private fun initViewData(info: ZhaozuInfoBean) {
        showContentView()
        findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore()
        findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()
        this.info = info
        // Hides the share/report menu on the viewer's own listings.
        findViewById<ImageButton>(R.id.more_img).visibility =
                if (type == TYPE_ZHAOSIJI_MINE || type == TYPE_ZHAOGONGZUO_MINE) View.GONE else View.VISIBLE
        findViewById<ImageButton>(R.id.more_img).setImageResource(R.drawable.ic_more_title)
        findViewById<ImageButton>(R.id.more_img).setOnClickListener {
            if (!mContext.isFastClick()) {
                AppShareDialogFragment.newInstance(objectId, info.userInfo.userId, "", "", "", 4,
                        YijianFankuiActivity.TYPE_ZHAOPIN).show(
                        supportFragmentManager, AppShareDialogFragment::class.java.name
                )
            }
        }
        findViewById<TypeFaceTextView>(R.id.name_text).text = info.title
        findViewById<TypeFaceTextView>(R.id.liulan_text).text = "浏览 ${info.viewNum}"
        findViewById<TypeFaceTextView>(R.id.time_text).text =
                info.createTime.toSumTime()
        findViewById<CircleImageView>(R.id.person_head_icon).setCircleImageUrl(
                info.userInfo.headIcon
        )
        // Every contact action below goes through isFastClick, so a double tap starts only one
        // profile, chat or call.
        findViewById<LinearLayout>(R.id.person_layout).setOnClickListener {
            if (!isFastClick()) {
                UserInfoActivity.newInstance(mContext, info.userInfo.userId)
            }
        }
        findViewById<TypeFaceTextView>(R.id.person_name_text).text = info.userInfo.nickname
        findViewById<ImageView>(R.id.person_liaotian).setOnClickListener {
            if (!isFastClick()) {
                // The chat partner's id is passed both as a String and as the raw userId.
                ChatActivity.newInstance(
                        mContext, info.userInfo.nickname, info.userInfo.userId.toString(),
                        info.userInfo.userId, false
                )
            }
        }
        findViewById<ImageView>(R.id.person_dianhua).setOnClickListener {
            if (!isFastClick()) {
                StringUtil.callPhoneToActivity(mContext, info.contactPhone)
            }
        }
        findViewById<TypeFaceTextView>(R.id.xianshangliaotian).setOnClickListener {
            if (!isFastClick()) {
                ChatActivity.newInstance(
                        mContext, info.userInfo.nickname, info.userInfo.userId.toString(),
                        info.userInfo.userId, false
                )
            }
        }
        findViewById<TypeFaceTextView>(R.id.dianhualianxi).setOnClickListener {
            if (!isFastClick()) {
                StringUtil.callPhoneToActivity(mContext, info.contactPhone)
            }
        }
        initListData(info)
        // A null or empty description is shown as "无".
        findViewById<TypeFaceTextView>(R.id.xiangxi_jieshao).apply {
            text = LoginUtil.putUrlClick(this, mContext,
                    if (info.description.isNullOrEmpty()) "无"
                    else info.description,
                    R.color.url_color)
        }
    }

    private lateinit var mAdapterGrid: BaseRecyclerAdapter<BaseDataBean>
    private val mListGrid = arrayListOf<BaseDataBean>()

    /**
     * The adapter keeps a reference to the passed list rather than a copy. Changes made to
     * mListGrid appear after notifyDataSetChanged.
     */
    private fun initMainRecyclerAdapterGrid(
            baseActivity: BaseActivity,
            recyclerView: RecyclerView,
            list: ArrayList<BaseDataBean>
    ): BaseRecyclerAdapter<BaseDataBean> {
        // Nested scrolling is disabled so this list hands its scrolling to the enclosing scroll
        // container.
        recyclerView.isNestedScrollingEnabled = false
        val mAdapter = object : BaseRecyclerAdapter<BaseDataBean>(
                R.layout.item_zhaozu_shebei, list
        ) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder =
                    MainViewHolder(view)

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val info = list[position]
                    holder.itemView.apply {
                        findViewById<TypeFaceTextView>(R.id.title_text_zzsb).text =
                                info.titleBase + ":"
                        findViewById<TypeFaceTextView>(R.id.content_text_zzsb).text =
                                info.contentBase
                    }
                }
            }
        }
        val layoutManager = LinearLayoutManager(baseActivity)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        val itemAnimator = recyclerView.itemAnimator
        // A zero change duration turns off the cross-fade on changed rows.
        itemAnimator.changeDuration = 0
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = mAdapter
        return mAdapter
    }

    private fun requestData() {
        // Loads the listing for objectId. Non-null data goes through initViewData. Null data shows
        // the content view and marks both refresh states as failed.
        requestApiEntity(httpApi.zhaopinInfo(objectId), object : IHttpResult {
            override fun initViewDataEntity(
                    mContext: BaseActivity,
                    mBaseView: BaseView,
                    t: BaseResponse<BaseDataBean>
            ) {
                (t.data as ZhaozuInfoBean?)?.apply {
                    initViewData(this)
                } ?: run {
                    showContentView()
                    findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore(false)
                    findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh(false)
                }
            }

            override fun initViewDataError(
                    mContext: BaseActivity,
                    mBaseView: BaseView,
                    errorInfo: String?
            ) {
                // The base handler runs first. The refresh states are then marked failed so the
                // pull indicator stops.
                super.initViewDataError(mContext, mBaseView, errorInfo)
                findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore(false)
                findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh(false)
            }
        })

    }
}
