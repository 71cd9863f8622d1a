/*
 * Shows the signed-in user's friends as a paged, searchable list. In selection modes it lets the
 * user pick people and post them as events. newInstance packs the flags into the arguments,
 * onCreate reads them back, and onCreateView builds the views and starts the first request.
 * initView connects search, pull-to-refresh and load-more to requestData, which fills mList
 * through the adapter. Selection lives in each PersonInfoBean's isSelectBase flag and is mirrored
 * in mListId, which the confirm button turns into PublishEvents. When isFromChat is set, the
 * LayoutFriendTop header shows the loading, empty and error states in place of the fragment's own
 * views.
 */
package zennonix.hzy.app.module.fragment

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseFragment
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.BaseView
import cn.beldarix.baseframe.base.IHttpResult
import cn.beldarix.baseframe.basebean.BaseDataBean
import cn.beldarix.baseframe.basebean.BasePageInfoBean
import cn.beldarix.baseframe.basebean.PersonInfoBean
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.EventBusUtil
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.setCircleImageUrl
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.baseframe.widget.headerrecycler.HeaderRecyclerView
import cn.beldarix.baseframe.widget.headerrecycler.LinearItemDecoration
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import zennonix.hzy.app.R
import zennonix.hzy.app.module.activity.CareFansListActivity
import zennonix.hzy.app.module.activity.NewFriendListActivity
import zennonix.hzy.app.module.activity.UserInfoActivity
import zennonix.hzy.app.module.chat.PublishEvent
import zennonix.hzy.app.widget.LayoutFriendTop
import kotlinx.android.synthetic.main.fragment_recycler_srl_with_search.view.*
import kotlinx.android.synthetic.main.item_friend.view.*

/**
 * desc   : 我的好友
 */

class FriendFragment : BaseFragment() {


    // Supplied by the host through setConfirmText; kept only so its click listener can read the
    // current selection.
    private var confirmText: TextView? = null

    // Either this or isYuedan makes rows selectable and shows select_tip_img; isAte also forces
    // event type 6 in ateData.
    var isAte = false//艾特好友
    var isYuedan = false
    // Adds mViewTop as a list header and sends loading, content, empty and error states to it
    // instead of the fragment.
    private var isFromChat = false
    // Only compared with 0 in ateData, where a nonzero value picks event type 8 unless isAte is
    // set.
    private var objectId = 0
    // Limits selection to one person; on each first-page load the first returned row is
    // preselected.
    var isSelectSingle = false

    // Text sent with the first selected person's event; every later person gets "@" instead.
    private var ate: String = ""

    private lateinit var mViewTop: LayoutFriendTop
    private lateinit var mAdapter: BaseRecyclerAdapter<PersonInfoBean>

    // The same instance is handed to the adapter, so any change to it must be followed by a notify
    // call.
    private val mList = ArrayList<PersonInfoBean>()
    // Holds the people currently selected; in multi-select it is rebuilt in list order, not click
    // order.
    val mListId = ArrayList<PersonInfoBean>()

    companion object {

        // With all defaults this gives a plain friend list: nothing selectable, no header, and
        // rows open the profile. The bundle keys must match the ones read in onCreate.
        fun newInstance(
            isAte: Boolean = false,
            ate: String = "",
            isYuedan: Boolean = false,
            objectId: Int = 0,
            isSelectSingle: Boolean = false,
            isFromChat:Boolean=false
        ): FriendFragment {
            val fragment = FriendFragment()
            val bundle = Bundle()
            bundle.putBoolean("isAte", isAte)
            bundle.putInt("objectId", objectId)
            bundle.putBoolean("isYuedan", isYuedan)
            bundle.putBoolean("isFromChat", isFromChat)
            bundle.putBoolean("isSelectSingle", isSelectSingle)
            bundle.putString("ate", ate)
            fragment.arguments = bundle
            return fragment
        }
    }


    override fun getEmptyLayout(): View {
        return mView.srl
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When no arguments were set, for example when the fragment is constructed directly, every
        // field keeps its declared default.
        arguments?.apply {
            this@FriendFragment.isAte = getBoolean("isAte")
            this@FriendFragment.isYuedan = getBoolean("isYuedan")
            this@FriendFragment.isFromChat = getBoolean("isFromChat")
            this@FriendFragment.isSelectSingle = getBoolean("isSelectSingle")
            this@FriendFragment.objectId = getInt("objectId")
            this@FriendFragment.ate = getString("ate")
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_recycler_srl_with_search
    }

    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        // Acts only once the root layout exists and refresh is enabled. The drag rate is set to 1
        // around autoRefresh and then restored to 2.5, so manual pulls keep the longer range.
        if (isInitRoot) {
            if (mView.srl.isEnableRefresh) {
                mView.recycler_view.smoothScrollToPosition(0)
                mView.srl.setHeaderMaxDragRate(1f)
                mView.srl.autoRefresh(0)
                mView.srl.setHeaderMaxDragRate(2.5f)
            }
        }
    }


    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Lazy path: builds the root and loads data the first time the page becomes visible, if
        // the view exists but the root was not yet built.
        if (isInitView) {
            if (isVisibleToUser) {
                if (!isInitRoot) {
                    initRootLayout()
                    initData()
                }
            }
        }
    }

    fun setConfirmText(textView: TextView) {
        confirmText = textView
        confirmText?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Needs at least one selection, otherwise shows a toast. One event is posted per
                // person: selecting A, B, C gives A with ate, and B and C with "@". The host
                // activity is then finished.
                if (!mContext.isFastClick) {
                    if (mListId.isEmpty()) {
                        mContext.showToast("请至少选中一个人")
                    } else {
                        mListId.withIndex().forEach {
                            if (it.index == 0) {
                                ateData(it.value, ate)
                            } else {
                                ateData(it.value, "@")
                            }
                        }
                        mContext.finish()
                    }
                }
            }
        })
    }


    override fun onDestroy() {
        super.onDestroy()
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // Builds the root and starts the first load on every view creation, independent of the
        // lazy path above.
        initRootLayout()
        initData()
        return mView
    }


    internal fun setDrawable(mContext: Context, editText: EditText, rightResource: Int) {
        // Shows the delete icon with 6dp padding only while the field has text; the icon is
        // removed once it is cleared.
        if (editText.length() < 1) {
            editText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        } else {
            editText.setCompoundDrawablesWithIntrinsicBounds(
                null, null,
                mContext.resources.getDrawable(rightResource), null
            )
            editText.compoundDrawablePadding = StringUtil.dp2px(6f)
        }
    }


    /**
     * 触摸右侧删除图标区域时清空输入框
     */
    internal fun setRect(editText: EditText, event: MotionEvent) {
        val x = event.x.toInt()
        val y = event.y.toInt()
        val rect = Rect()
        // The hit area is the right-hand 48dp strip of the visible bounds. Example: with bounds
        // 0..720 px and 48dp = 144 px, left becomes 576, so a touch with x from 576 to 720 clears
        // the text.
        editText.getLocalVisibleRect(rect)
        rect.left = rect.right - rect.left - StringUtil.dp2px(48f)
        if (rect.contains(x, y)) {
            editText.setText("")
        }
    }


    internal fun insertHistory(keyword: String) {
        // keyWord feeds both the request and the name highlight in bindPersonRow. An empty keyword
        // still triggers a reload from page 1.
        keyWord = keyword
        requestData()
    }


    override fun initView(mView: View) {
        mViewTop = LayoutFriendTop(mContext)

        // The search row is hidden, but its listeners are still wired so it works if it is shown
        // again.
        mView.search_edit.setHint("请输入电话或昵称")
        mView.search_layout.visibility = View.GONE

        // Blocks emoji and caps input at 100 characters.
        mView.search_edit.filters = arrayOf(AppUtil.getInputFilterEmoji(), InputFilter.LengthFilter(100))
        mView.search_imgbtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The button, the text and the IME search action all hide the keyboard and search
                // with the current text.
                if (!FastClickUtil.isFastClick()) {
                    AppUtil.hideInput(mContext as Activity)
                    val keyword = mView.search_edit.text.toString()
                    insertHistory(keyword)
                }
            }
        })

        mView.search_text.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (!FastClickUtil.isFastClick()) {
                    AppUtil.hideInput(mContext as Activity)
                    val keyword = mView.search_edit.text.toString()
                    insertHistory(keyword)
                }
            }
        })

        mView.search_edit.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                // Returns false so the EditText still receives the touch for focus and cursor
                // placement.
                setRect(mView.search_edit, event!!)
                return false
            }
        })

        mView.search_edit.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                setDrawable(mContext, mView.search_edit, R.drawable.ic_delete_gray)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })


        mView.search_edit.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    AppUtil.hideInput(mContext as Activity)
                    val keyword = mView.search_edit.text.toString()
                    insertHistory(keyword)
                }
                // Returning false lets the default IME action handling continue after the search.
                return false
            }
        })



        // mViewTop is always created even when not added as a header, because the request error
        // handler reads its loading state in both modes.
        if (isFromChat) {
            mView.recycler_view.addHeaderView(mViewTop)
        }
        mAdapter = initMainRecyclerAdapter(mContext, mView.recycler_view, mList)
        // Pull-to-refresh reloads from page 1; load-more keeps the current pageNum.
        mView.srl.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                requestData()
            }
        })
        mView.srl.setOnLoadmoreListener(object : OnLoadmoreListener {
            override fun onLoadmore(refreshLayout: RefreshLayout) {
                requestData(false)
            }
        })
        initViewTop()

    }


    private fun initViewTop() {


        // Header shortcuts open the user's follow list and new-friend list; the no-data area
        // retries the load.
        mViewTop.findViewById<LinearLayout>(R.id.guanzhu_layout).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                if (!mContext.isFastClick) {
                    CareFansListActivity.newInstance(
                        mContext,
                        0,
                        mContext.userID
                    )

                }
            }
        })
        mViewTop.findViewById<LinearLayout>(R.id.xinpengyou_layout).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                if (!mContext.isFastClick) {
                    NewFriendListActivity.newInstance(mContext, mContext.userID)
                }
            }
        })


        // 重新加载
        mViewTop.findViewById<LinearLayout>(R.id.no_data_layout).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                if (!mContext.isFastClick) {
                    retry()
                }
            }
        })

    }


    // 重新加载
    override fun retry() {
        // Shows loading in the fragment or in the header depending on isFromChat, then reloads
        // from page 1.
        if (!isFromChat) {
            showLoading()
        } else {
            mViewTop.showLoading()
        }
        requestData()
    }



    private fun initData() {
        // Same sequence as retry; called from onCreateView and from the lazy path in
        // setUserVisibleHint.
        if (!isFromChat) {
            showLoading()
        } else {
            mViewTop.showLoading()
        }
        requestData()
    }





    override fun onResume() {
        super.onResume()
        if (!isInitRoot) {

        }
    }


    private fun ateData(info: PersonInfoBean, ate: String) {
        val ateData = PublishEvent()
        // isAte takes precedence over objectId. Example: isAte false and objectId 15 gives 8;
        // isAte false and objectId 0 gives 7.
        ateData.type = when {
            isAte -> 6
            objectId!=0 -> 8
            else -> 7
        }
        ateData.apply {
            ateName = info.nickname
            ateId = info.userId
            ateValue = ate
            personInfoBean = info
        }
        // Each call posts one event carrying the person's nickname, id, the given ate text and the
        // full bean.
        EventBusUtil.post(ateData)
    }


    private fun requestData(isFirst: Boolean = true) {
        // Only a first-page request resets the page. A successful response increments pageNum, so
        // after the first load the next load-more asks for page 2.
        if (isFirst) {
            pageNum = 1
        }
        requestApiPageList(httpApi.friendList(keyWord, mContext.userID, pageNum), object : IHttpResult {
            override fun initViewDataPageList(
                mContext: BaseActivity,
                mBaseView: BaseView,
                t: BaseResponse<BasePageInfoBean<BaseDataBean>>
            ) {
                if (!isFromChat) {
                    showContentView()
                } else {
                    mViewTop.showContentView()
                }
                // Everything below, including finishing the refresh and load-more animations, runs
                // only when the response carries data.
                t.data?.apply {
                    pageNum++
                    isLastPage = this.isIsLastPage
                    // Load-more is disabled as soon as the server reports the last page.
                    mView.srl.setEnableLoadmore(!isLastPage)
                    mView.srl.finishLoadmore()
                    mView.srl.finishRefresh()
                    // A first-page load discards previous rows and selections. In single-select
                    // mode the first new row is marked and stored, so confirm has someone whenever
                    // the list is non-empty.
                    if (isFirst) {
                        mListId.clear()
                        mList.clear()
                        if (isSelectSingle){
                            if (this.list.isNotEmpty()){
                                (this.list[0] as PersonInfoBean).isSelectBase=true
                                mListId.add(this.list[0] as PersonInfoBean)
                            }
                        }
                    }
                    // The size is taken before appending so the insert notification starts at the
                    // right index. Example: 20 existing rows plus a page of 20 gives an insert at
                    // 20 with count 20.
                    val position = mList.size
                    list?.let { mList.addAll(it as Collection<PersonInfoBean>) }
                    if (isFirst) {
                        mAdapter.notifyDataSetChanged()
                    } else {
                        if (list != null) {
                            mAdapter.notifyItemRangeInserted(position, list.size)
                        }
                    }
                    // The empty state appears only when nothing has been loaded at all, not when a
                    // later page is empty.
                    if (mList.isEmpty()) {
                        if (!isFromChat) {
                            setNoDataView()
                        } else {
                            mViewTop.setNoDataView()
                        }
                    }
                    // The bottom footer marks the end of the list; it is removed again while more
                    // pages remain.
                    if (isLastPage) {
                        mView.recycler_view.addFooterView(mViewBottom)
                    } else {
                        mView.recycler_view.removeFooterView(mViewBottom)
                    }
                }
            }

            override fun initViewDataError(
                mContext: BaseActivity,
                mBaseView: BaseView,
                errorInfo: String?
            ) {
                super.initViewDataError(mContext, mBaseView, errorInfo)
                // Both animations end as failed. The error view is shown only while a loading view
                // is visible, so a failed refresh or load-more keeps the rows already shown.
                mView.srl.finishLoadmore(false)
                mView.srl.finishRefresh(false)
                if (mViewTop.loadingIsVisible() || loadingIsVisible()) {
                    if (!isFromChat) {
                        setFailView(errorInfo)
                    } else {
                        mViewTop.setNoDataView(errorInfo ?: "")
                    }
                }
            }
        })

    }





    private fun initMainRecyclerAdapter(
        baseActivity: BaseActivity,
        recyclerView: HeaderRecyclerView,
        list: ArrayList<PersonInfoBean>
    ): BaseRecyclerAdapter<PersonInfoBean> {
        // The lateinit local gives the anonymous adapter's row handlers a reference to the adapter
        // being built.
        lateinit var adapter: BaseRecyclerAdapter<PersonInfoBean>
        adapter = object :
            BaseRecyclerAdapter<PersonInfoBean>(zennonix.hzy.app.R.layout.item_friend, list) {


            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val view = holder.itemView
                    val info = list[position]
                    adapter.hashCode().toString()

                    // In either selection mode the check image is shown; its selected state always
                    // mirrors isSelectBase.
                    if (isAte || isYuedan) {
                        view.select_tip_img.visibility = View.VISIBLE
                    }
                    view.select_tip_img.isSelected = info.isSelectBase

                    view.message_root_layout.setOnClickListener {
                        if (isAte || isYuedan) {
                            // Single-select: tapping the already selected row does nothing;
                            // tapping another row clears every flag and selects only that row.
                            if (isSelectSingle){
                                if (!info.isSelectBase) {
                                    mListId.clear()
                                    list.forEach {
                                        it.isSelectBase=false
                                    }
                                    info.isSelectBase = true
                                    mListId.add(info)
                                    notifyDataSetChanged()
                                }
                            } else {
                                // Multi-select toggles the row, then rebuilds mListId from list
                                // order. Example: tapping C then A gives [A, C], so A receives ate
                                // on confirm.
                                info.isSelectBase = !info.isSelectBase
                                mListId.clear()
                                list.forEach {
                                    if (it.isSelectBase) {
                                        mListId.add(it)
                                    }
                                }
                                notifyDataSetChanged()
                            }

                        } else {
                            // Outside selection modes a tap opens the person's profile, guarded
                            // against fast repeat clicks.
                            if (!baseActivity.isFastClick) {
                                UserInfoActivity.newInstance(baseActivity,  info.userId)
                            }
                        }
                    }
                    // Row contents are bound by the shared helper, with the current keyword
                    // highlighted.
                    bindPersonRow(baseActivity, view, info, keyWord)

                }
            }

            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

        }
        // Adds a thin divider with side insets from dimen resources, not drawn after the last row.
        recyclerView.addItemDecoration(
            LinearItemDecoration.Builder(mContext)
                .setSpan(R.dimen.dp_05)
                .setLeftPadding(R.dimen.dp_12)
                .setRightPadding(R.dimen.dp_12)
                .setShowLastLine(false)
                .setColorResource(R.color.gray_e1)
                .build()
        )

        //线性布局管理器
        val layoutManager = LinearLayoutManager(baseActivity)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        //关掉item变化动画
        recyclerView.itemAnimator.changeDuration = 0L
        recyclerView.layoutManager = layoutManager
        recyclerView.setAdapter(adapter)
        return adapter
    }


}

/** An item_friend row's person: avatar, VIP mark, name with the keyword lit, company and shop badges. */
internal fun bindPersonRow(baseActivity: BaseActivity, view: View, info: PersonInfoBean, keyWord: String) {
    view.header_icon_message.setCircleImageUrl(info.headIcon)
    // Any nonzero vipStatus shows the mark.
    view.vip_tip_message.visibility = if (info.vipStatus != 0) View.VISIBLE else View.GONE//前台是不是会员
    // A null or empty nickname falls back to the app name followed by a fixed suffix.
    val name = if (info.nickname.isNullOrEmpty()) "${baseActivity.getString(zennonix.hzy.app.R.string.app_name)}用户" else info.nickname
    view.name_message.text = AppUtil.putStrSearch(
        baseActivity,
        keyWord,
        name,
        zennonix.hzy.app.R.color.main_color
    )
    // The badge row hides only when both company and shop are empty. Example: company set and shop
    // empty shows the row with renzheng_text and hides mendian_text.
    view.renzheng_layout.visibility =
        if (info.company.isNullOrEmpty() && info.shopName.isNullOrEmpty()) View.GONE else View.VISIBLE
    view.renzheng_text.visibility = if (info.company.isNullOrEmpty()) View.GONE else View.VISIBLE
    view.mendian_text.visibility = if (info.shopName.isNullOrEmpty()) View.GONE else View.VISIBLE
    view.renzheng_text.text = info.company ?: ""
    view.mendian_text.text = info.shopName ?: ""
}
