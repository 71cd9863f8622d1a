/*
 * Lists people for one of four modes, chosen by type. Each refresh, load-more or search goes
 * through requestData, which picks the endpoint by type and uses the shared paging state: pageNum,
 * isLastPage and keyWord. Results fill mList, and the adapter built by initMainRecyclerAdapter
 * reads that same list, so every change to it is followed by a notify call. Loading starts from
 * onCreateView, or from setUserVisibleHint when the page becomes visible before its root has been
 * set up. initView must run before requestData, because the response handler uses mAdapter and
 * srl.
 */
package zennonix.hzy.app.module.fragment

import android.app.Activity
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.InputFilter
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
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
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.widget.headerrecycler.HeaderRecyclerView
import cn.beldarix.baseframe.widget.headerrecycler.LinearItemDecoration
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import zennonix.hzy.app.R
import zennonix.hzy.app.module.activity.UserInfoActivity
import kotlinx.android.synthetic.main.fragment_recycler_srl_with_search.view.*
import kotlinx.android.synthetic.main.item_friend.view.*

/**
 * desc   : 关注(type 0) / 粉丝(type 1) / 新的朋友(type 2, the friend list) of a user, or the users
 * found by phone or nickname (TYPE_SEARCH, SearchPersonActivity); a row opens the person's
 * profile. With isShowSearch the search bar filters the list by phone or nickname.
 */

class PersonFragment : BaseFragment() {

    // These defaults apply without arguments. Any type other than 0, 1 or TYPE_SEARCH falls
    // through to the friend list.
    private var isShowSearch = false
    private var type = 0
    private var userId = 0

    private lateinit var mAdapter: BaseRecyclerAdapter<PersonInfoBean>

    private val mList = ArrayList<PersonInfoBean>()

    companion object {
        // Kept apart from the list types 0–2; in this mode initData shows a prompt instead of
        // loading.
        const val TYPE_SEARCH = 3

        fun newInstance(isShowSearch: Boolean, type: Int, userId: Int): PersonFragment {
            val fragment = PersonFragment()
            val bundle = Bundle()
            bundle.putBoolean("isShowSearch", isShowSearch)
            bundle.putInt("type", type)
            bundle.putInt("userId", userId)
            fragment.arguments = bundle
            return fragment
        }
    }


    override fun getEmptyLayout(): View {
        return mView.srl
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.apply {
            this@PersonFragment.isShowSearch = getBoolean("isShowSearch")
            this@PersonFragment.type = getInt("type")
            this@PersonFragment.userId = getInt("userId")
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_recycler_srl_with_search
    }

    // Loads only when isInitView is set, the page is becoming visible and isInitRoot is still
    // false.
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isInitView) {
            if (isVisibleToUser) {
                if (!isInitRoot) {
                    initRootLayout()
                    initData()
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        initData()
        return mView
    }

    // Any keyword, including an empty one, replaces keyWord and reloads from page 1.
    private fun search() {
        // The cast assumes the fragment's context is an Activity.
        AppUtil.hideInput(mContext as Activity)
        // The keyword is stored untrimmed, and requestData() with its default argument starts
        // again from page 1.
        keyWord = mView.search_edit.text.toString()
        // From the loading state the results replace an empty or fail view.
        showLoading()
        requestData()
    }

    override fun initView(mView: View) {
        mView.search_edit.setHint("请输入电话或昵称")
        mView.search_layout.visibility = if (isShowSearch) View.VISIBLE else View.GONE
        // Blocks emoji and caps the keyword at 100 characters.
        mView.search_edit.filters = arrayOf(AppUtil.getInputFilterEmoji(), InputFilter.LengthFilter(100))
        mView.search_imgbtn.setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                search()
            }
        }
        mView.search_text.setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                search()
            }
        }
        mView.search_edit.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search()
                }
                // Returning false lets the editor also run its default action handling after a
                // search.
                return false
            }
        })

        // The adapter is built over mList itself, so later updates must change mList in place
        // rather than replace it.
        mAdapter = initMainRecyclerAdapter(mContext, mView.recycler_view, mList)
        mView.srl.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Pull-to-refresh reloads page 1 without the loading view, so a failure keeps the
                // rows already shown.
                requestData()
            }
        })
        mView.srl.setOnLoadmoreListener(object : OnLoadmoreListener {
            override fun onLoadmore(refreshLayout: RefreshLayout) {
                // Load-more keeps pageNum, which the last success already moved to the next page.
                requestData(false)
            }
        })
    }

    // 重新加载
    override fun retry() {
        showLoading()
        requestData()
    }

    private fun initData() {
        // A search lists nobody until a keyword is entered.
        if (type == TYPE_SEARCH) {
            setNoDataView("请输入电话或昵称搜索")
            return
        }
        showLoading()
        requestData()
    }

    // isFirst resets pageNum to 1. For example, a first load requests page 1 and moves pageNum to
    // 2 on success, so the next load-more asks for page 2.
    private fun requestData(isFirst: Boolean = true) {
        if (isFirst) {
            pageNum = 1
        }
        val observable = when (type) {
            0 -> httpApi.careList(keyWord, userId, pageNum)
            1 -> httpApi.fansList(keyWord, userId, pageNum)
            TYPE_SEARCH -> httpApi.searchPerson(keyWord, pageNum)
            else -> httpApi.friendList(keyWord, userId, pageNum)
        }
        requestApiPageList(observable, object : IHttpResult {
            override fun initViewDataPageList(
                mContext: BaseActivity,
                mBaseView: BaseView,
                t: BaseResponse<BasePageInfoBean<BaseDataBean>>
            ) {
                // This runs even when data is null; in that case the list and the refresh states
                // are left as they were.
                showContentView()
                t.data?.apply {
                    // pageNum advances only on a successful response with data, so after a failure
                    // retry or load-more asks for the same page again.
                    pageNum++
                    isLastPage = this.isIsLastPage
                    // On the last page load-more is switched off, and the footer view is added
                    // below.
                    mView.srl.setEnableLoadmore(!isLastPage)
                    mView.srl.finishLoadmore()
                    mView.srl.finishRefresh()
                    if (isFirst) {
                        // The old rows are cleared only once the new first page has arrived, so
                        // they stay visible while it loads.
                        mList.clear()
                    }
                    // The size before adding is where the new rows begin. For example, with 20
                    // rows and 10 more arriving, the range inserted is 20 to 29.
                    val position = mList.size
                    // The cast is unchecked, so items that are not PersonInfoBean would fail only
                    // when a row reads them.
                    list?.let { mList.addAll(it as Collection<PersonInfoBean>) }
                    if (isFirst) {
                        mAdapter.notifyDataSetChanged()
                    } else {
                        if (list != null) {
                            mAdapter.notifyItemRangeInserted(position, list.size)
                        }
                    }
                    if (mList.isEmpty()) {
                        setNoDataView()
                    }
                    if (isLastPage) {
                        mView.recycler_view.addFooterView(mViewBottom)
                    } else {
                        mView.recycler_view.removeFooterView(mViewBottom)
                    }
                }
            }

            // Both indicators are finished as failed. The fail view replaces the screen only while
            // the loading view shows, which covers the first load, retry and search, so a failed
            // refresh or load-more keeps the current list.
            override fun initViewDataError(
                mContext: BaseActivity,
                mBaseView: BaseView,
                errorInfo: String?
            ) {
                super.initViewDataError(mContext, mBaseView, errorInfo)
                mView.srl.finishLoadmore(false)
                mView.srl.finishRefresh(false)
                if (loadingIsVisible()) {
                    setFailView(errorInfo)
                }
            }
        })
    }

    // Attaches the adapter, a divider that skips the last row, and a vertical layout manager to
    // recyclerView, and returns the adapter for mAdapter.
    private fun initMainRecyclerAdapter(
        baseActivity: BaseActivity,
        recyclerView: HeaderRecyclerView,
        list: ArrayList<PersonInfoBean>
    ): BaseRecyclerAdapter<PersonInfoBean> {
        val adapter = object :
            BaseRecyclerAdapter<PersonInfoBean>(R.layout.item_friend, list) {

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val view = holder.itemView
                    // list is mList, so position indexes the same rows that requestData fills.
                    val info = list[position]
                    // The selection mark is hidden on every bind, so a recycled row never shows
                    // one.
                    view.select_tip_img.visibility = View.GONE
                    view.message_root_layout.setOnClickListener {
                        if (!baseActivity.isFastClick) {
                            UserInfoActivity.newInstance(baseActivity, info.userId)
                        }
                    }
                    bindPersonRow(baseActivity, view, info, keyWord)
                }
            }

            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

        }
        recyclerView.addItemDecoration(
            LinearItemDecoration.Builder(mContext)
                .setSpan(R.dimen.dp_05)
                .setLeftPadding(R.dimen.dp_12)
                .setRightPadding(R.dimen.dp_12)
                .setShowLastLine(false)
                .setColorResource(R.color.gray_e1)
                .build()
        )
        val layoutManager = LinearLayoutManager(baseActivity)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        // A zero change duration makes updated rows redraw at once instead of fading across.
        recyclerView.itemAnimator.changeDuration = 0L
        recyclerView.layoutManager = layoutManager
        recyclerView.setAdapter(adapter)
        return adapter
    }

}
