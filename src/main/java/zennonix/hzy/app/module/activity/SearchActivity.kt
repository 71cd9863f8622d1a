/*
 * Runs a search screen that saves and lists recent keywords per search type and shows hot keywords
 * loaded from the server. It also passes each submitted keyword to a single list fragment picked
 * from the launch extras. Every submit path (the search button, the search text, the keyboard
 * search action, or tapping a history or hot chip) ends in insertHistory. insertHistory hides the
 * history panel, shows the pager, and asks every fragment in mList to search again. History rows
 * are kept in LitePal under the `type` extra, capped at ten per type, and the history panel is
 * rebuilt after every write.
 */
package zennonix.hzy.app.module.activity

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout

import cn.beldarix.baseframe.adapter.FragmentAdapter
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.base.BaseFragment
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.BaseView
import cn.beldarix.baseframe.base.IHttpResult
import cn.beldarix.baseframe.basebean.BaseDataBean
import cn.beldarix.baseframe.basebean.KindInfoBean
import cn.beldarix.baseframe.db.HistoryLitePal
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.widget.AutoLineLayout
import cn.beldarix.baseframe.widget.TypeFaceEditText
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.baseframe.widget.xtablayout.XTabLayout

import zennonix.hzy.app.R
import zennonix.hzy.app.base.AppBaseActivity
import zennonix.hzy.app.module.dialog.AppTipDialogFragment
import zennonix.hzy.app.module.main.ErshoujyListFragment
import zennonix.hzy.app.module.main.ZhaogSijiListFragment
import zennonix.hzy.app.module.main.ZhaogongzuoListFragment
import zennonix.hzy.app.module.main.ZhaozuListFragment
import zennonix.hzy.app.module.mine.ShebeiListFragment
import zennonix.hzy.app.module.shopgood.GoodListFragment
import zennonix.hzy.app.widget.HistoryLayout

import org.litepal.LitePal
import org.litepal.crud.callback.FindMultiCallback

class SearchActivity : AppBaseActivity() {
    /**
     * Shown as the edit box hint and replaced by the "searchHint" extra in onCreate.
     */
    private var searchHint: String = "搜索"
    /**
     * Picks which list fragment initViewpager builds; compared against the SHOW_TYPE_* constants.
     */
    private var showType: Int = SHOW_TYPE_MAIN
    /**
     * Scopes history rows: every query, insert and delete filters on this value, so different
     * search entries keep separate histories.
     */
    private var type = 1
    private lateinit var mAdapter: FragmentAdapter
    private val mListHistory = ArrayList<HistoryLitePal>()
    private val mListHot = ArrayList<KindInfoBean>()
    /**
     * Holds the fragments shown in the pager; the text watcher and insertHistory loop over it, so
     * it must be filled by initViewpager before any search runs.
     */
    private val mList: ArrayList<BaseFragment> = ArrayList<BaseFragment>()
    private lateinit var mFragment: BaseFragment

    override fun getLayoutId(): Int {
        return R.layout.activity_search
    }

    override fun getEmptyLayout(): View {
        return findViewById<FrameLayout>(R.id.root_layout)
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The extras must be read before initView, because initView uses searchHint, type and
        // showType right away.
        type = intent.getIntExtra("type", type)
        showType = intent.getIntExtra("showType", showType)
        searchHint = intent.getStringExtra("searchHint")
        initView()
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * 设置edittext按钮
     */
    private fun setDrawable(mContext: Context, editText: EditText, rightResource: Int) {
        // Shows the clear icon only while there is text, so an empty box has no icon and no clear
        // target.
        if (editText.length() < 1) {
            //没有数据
            editText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        } else {
            editText.setCompoundDrawablesWithIntrinsicBounds(null, null, mContext.resources.getDrawable(rightResource), null)
            editText.compoundDrawablePadding = StringUtil.dp2px(6f)
        }
    }

    /**
     * ontouch方式设置点击区域返回事件
     */
    private fun setRect(editText: EditText, event: MotionEvent) {
        val x = event.x.toInt()
        val y = event.y.toInt()
        val rect = Rect()
        editText.getLocalVisibleRect(rect)

        // Moves the left edge to the visible width minus 48dp, leaving only the rightmost 48dp
        // strip as the hit area. Example: a visible rect of 0..1080 px at dp2px(48f)=144 gives
        // left=936, so a touch at x=1000 clears the text.
        rect.left = rect.right - rect.left - StringUtil.dp2px(48f)
        // This is checked for every motion event passed in, not only taps, and the text is cleared
        // whenever the point falls inside the strip.
        if (rect.contains(x, y)) {
            //拿到清除点击区域
            editText.setText("")
        }
    }

    override fun initView() {
        StringUtil.setFullScreenAndMargin(getImmersionBar(), mContext, findViewById<LinearLayout>(R.id.header_layout), true, true)
        findViewById<TypeFaceEditText>(R.id.search_edit).hint = searchHint
        // Blocks emoji through AppUtil's filter and caps the input at 100 characters, which limits
        // what can reach history and the fragments.
        findViewById<TypeFaceEditText>(R.id.search_edit).filters = arrayOf(AppUtil.getInputFilterEmoji(), InputFilter.LengthFilter(100))
        findViewById<ImageButton>(R.id.search_imgbtn).setOnClickListener {
            // FastClickUtil stops repeated taps from saving the same keyword twice and firing
            // duplicate requests.
            if (!FastClickUtil.isFastClick()) {
                AppUtil.hideInput(mContext)//隐藏键盘
                insertHistory(findViewById<TypeFaceEditText>(R.id.search_edit).text.toString())
            }
        }
        findViewById<TypeFaceTextView>(R.id.search_text).setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                AppUtil.hideInput(mContext)//隐藏键盘
                insertHistory(findViewById<TypeFaceEditText>(R.id.search_edit).text.toString())
            }
        }

        // Returning false lets the EditText still handle the touch normally (focus, cursor) after
        // the clear-area check.
        findViewById<TypeFaceEditText>(R.id.search_edit).setOnTouchListener { v, event ->
            setRect(findViewById<TypeFaceEditText>(R.id.search_edit), event)
            //点击EditText的事件，忽略它。
            false
        }
        findViewById<TypeFaceEditText>(R.id.search_edit).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {//最后回调这个方法
                // Clearing the box brings history back only if every fragment reports
                // isHideContent(); one fragment returning false keeps the results visible.
                if (findViewById<TypeFaceEditText>(R.id.search_edit).text.length == 0) {
                    var hideContent = true
                    for (mFragment in mList) {
                        if (!mFragment.isHideContent()) {
                            hideContent = false
                        }
                    }
                    if (hideContent) {
                        findViewById<LinearLayout>(R.id.history_layout).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.viewpager_layout).visibility = View.INVISIBLE
                    }
                }
                // Runs on every text change so the clear icon follows the current length.
                setDrawable(mContext, findViewById<TypeFaceEditText>(R.id.search_edit), R.drawable.ic_delete_gray)//设置删除按钮
            }

        })
        // Returning false leaves the keyboard action to its default handling after the search is
        // submitted.
        findViewById<TypeFaceEditText>(R.id.search_edit).setOnEditorActionListener { v, actionId, event ->//点击搜索按钮
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                AppUtil.hideInput(mContext)//隐藏键盘
                insertHistory(findViewById<TypeFaceEditText>(R.id.search_edit).text.toString())
            }
            false
        }
        // 清除以前的搜索历史
        findViewById<ImageButton>(R.id.delete_history).setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                val mAppTipDialogFragment = AppTipDialogFragment.newInstance("是否删除历史搜索记录?")
                mAppTipDialogFragment.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                    override fun onConfirmClick() {
                        super.onConfirmClick()
                        // Deletes only the rows of the current type; other search entries keep
                        // their history.
                        val cmds = arrayOf("type=?", type.toString() + "")
                        LitePal.deleteAll(HistoryLitePal::class.java, *cmds)
                        // Reloading after the delete finds no rows, so the history tip layout is
                        // hidden.
                        getHistoryData()
                    }
                })
                mAppTipDialogFragment.show(supportFragmentManager, AppTipDialogFragment::class.java.name)
            }
        }
        // Hot keywords come from the server and history comes from the database; both are async
        // and fill separate chip layouts independently.
        requestHotData()
        getHistoryData()
        // The empty click listener makes the history panel take taps, so they do not reach views
        // beneath it.
        findViewById<LinearLayout>(R.id.history_layout).setOnClickListener { }
        initData()
    }

    private fun initData() {
        initViewpager()
    }

    override fun retry() {
        super.retry()
    }

    /**
     * 获取历史搜索数据
     */
    private fun getHistoryData() {
        // Newest first: `time` holds System.currentTimeMillis() as a string, and values with the
        // same number of digits sort the same as text and as numbers.
        LitePal.where("type=?", type.toString() + "")
                .order("time desc")
                .findAsync(HistoryLitePal::class.java)
                .listen(object : FindMultiCallback<HistoryLitePal?> {
                    override fun onFinish(allHistory: List<HistoryLitePal?>?) {
                        // A null result leaves the current chips and list as they are.
                        if (allHistory != null) {
                            mListHistory.clear()
                            mListHistory.addAll(allHistory as MutableList<HistoryLitePal>)
                            if (mListHistory.isEmpty()) {
                                findViewById<LinearLayout>(R.id.search_history_tip_layout).visibility = View.GONE
                            } else {
                                findViewById<LinearLayout>(R.id.search_history_tip_layout).visibility = View.VISIBLE
                                // Old chips are removed before rebuilding so repeated reloads do
                                // not duplicate them.
                                findViewById<AutoLineLayout>(R.id.auto_layout_history).removeAllViews() //清空所有的view

                                for (bean in mListHistory) {
                                    val mHistoryLayout = HistoryLayout(mContext)
                                    mHistoryLayout.isClickable = true
                                    val name = bean.keyword
                                    mHistoryLayout.findViewById<TypeFaceTextView>(R.id.text_item).text = name
                                    // A chip tap fills the box, moves the cursor to the end and
                                    // submits, which saves the keyword again with a new time.
                                    mHistoryLayout.setOnClickListener {
                                        findViewById<TypeFaceEditText>(R.id.search_edit).setText(name)
                                        findViewById<TypeFaceEditText>(R.id.search_edit).setSelection(name.length)
                                        AppUtil.hideInput(mContext)//隐藏键盘
                                        insertHistory(name)
                                    }
                                    findViewById<AutoLineLayout>(R.id.auto_layout_history).addView(mHistoryLayout)
                                }
                            }
                        }
                    }
                })
    }

    /**
     * Mirrors the history chip building but from server KindInfoBean names; an empty list hides
     * the hot section.
     */
    private fun initViewDataHotList(list: List<KindInfoBean>) {
        mListHot.clear()
        mListHot.addAll(list)
        if (mListHot.isEmpty()) {
            findViewById<LinearLayout>(R.id.search_history_tip_layout_hot).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.search_history_tip_layout_hot).visibility = View.VISIBLE
            findViewById<AutoLineLayout>(R.id.auto_layout_history_hot).removeAllViews() //清空所有的view
            for (ent in mListHot) {
                val mHistoryLayout = HistoryLayout(mContext)
                mHistoryLayout.isClickable = true
                val name = ent.name
                mHistoryLayout.findViewById<TypeFaceTextView>(R.id.text_item).text = name
                mHistoryLayout.setOnClickListener {
                    findViewById<TypeFaceEditText>(R.id.search_edit).setText(name)
                    findViewById<TypeFaceEditText>(R.id.search_edit).setSelection(name.length)
                    AppUtil.hideInput(mContext)//隐藏键盘
                    insertHistory(name)
                }
                findViewById<AutoLineLayout>(R.id.auto_layout_history_hot).addView(mHistoryLayout)
            }
        }
    }

    private fun requestHotData() {
        // requestApiList calls back through IHttpResult; a null data field leaves the hot section
        // unchanged.
        requestApiList(httpApi.hotSearchList(), object : IHttpResult {
            override fun initViewDataList(mContext: BaseActivity, mBaseView: BaseView, t: BaseResponse<List<BaseDataBean>>) {
                if (t.data != null) {
                    initViewDataHotList(t.data as List<KindInfoBean>)
                }
            }
        })
    }

    /**
     * 搜索查询
     */
    private fun insertHistory(seach: String) {
        // Non-empty input is saved to history; empty input only refreshes the fragments with the
        // box's current text.
        if (seach.length > 0) {
            val mHistoryLitePal: HistoryLitePal = HistoryLitePal()
            mHistoryLitePal.keyword = seach
            mHistoryLitePal.type = type
            // The time string is the sort key for history order and also the key used later to
            // delete the oldest row.
            mHistoryLitePal.time = System.currentTimeMillis().toString() + ""

            // Loads this type's rows newest first so index 9 is the oldest when the list is full.
            LitePal.where("type=?", type.toString() + "")
                    .order("time desc")
                    .findAsync(HistoryLitePal::class.java)
                    .listen(object : FindMultiCallback<HistoryLitePal?> {
                        override fun onFinish(t: List<HistoryLitePal?>?) {
                            if (t != null) {
                                // The literal 10 matches MAX_NUM. Example: with ten stored rows,
                                // the row whose time equals row 9's time is deleted, the new one
                                // is saved, and the count stays at ten. With nine or fewer rows
                                // nothing is deleted.
                                if (t.size == 10) {//历史搜索记录最多存10条数据
                                    val cmds = arrayOf("time=?", t.get(9)!!.time)
                                    LitePal.deleteAll(HistoryLitePal::class.java, *cmds)
                                }
                            }
                            // Saving and the reload run inside the async callback, so the chips
                            // update after the database work and not before the fragments are
                            // asked to search.
                            mHistoryLitePal.saveOrUpdate()//存入数据库
                            getHistoryData()
                        }
                    })
            // Switches to results right away, without waiting for the history write to finish.
            findViewById<LinearLayout>(R.id.history_layout).visibility = View.INVISIBLE
            findViewById<LinearLayout>(R.id.viewpager_layout).visibility = View.VISIBLE

            for (mFragment in mList) {
                // Each fragment gets the keyword before requestSearchData(true) so the new request
                // uses it.
                mFragment.setKeyWord(seach)
                mFragment.requestSearchData(true)
            }
        } else {
            findViewById<LinearLayout>(R.id.history_layout).visibility = View.INVISIBLE
            findViewById<LinearLayout>(R.id.viewpager_layout).visibility = View.VISIBLE
            for (mFragment in mList) {
                // Reads the box again, so an empty submit still sends whatever the edit box
                // currently holds.
                mFragment.setKeyWord(findViewById<TypeFaceEditText>(R.id.search_edit).text.toString())
                mFragment.requestSearchData(true)
            }
        }
    }

    private fun initViewpager() {
        // Clearing first means a second call replaces the fragment list instead of appending to
        // it.
        mList.clear()
        val mArrayTitle: ArrayList<String> = ArrayList<String>()
        // The tab strip stays hidden; each branch adds exactly one fragment and mArrayTitle stays
        // empty, so no tabs are needed.
        findViewById<XTabLayout>(R.id.tab_layout).visibility = View.GONE
        when (showType) {
            // MAIN and ZHAOZU build the same fragment; SHOW_TYPE_SHOP and any unknown value fall
            // through to the else branch.
            SHOW_TYPE_MAIN, SHOW_TYPE_ZHAOZU -> {
                mFragment = ZhaozuListFragment.newInstance(1, -1, true) as BaseFragment
                mList.add(mFragment)
            }
            SHOW_TYPE_CHUZU -> {
                mFragment = ZhaozuListFragment.newInstance(7, -1, true) as BaseFragment
                mList.add(mFragment)
            }
            SHOW_TYPE_SHEBEI -> {
                mFragment = ShebeiListFragment.newInstance(1, -1, true) as BaseFragment
                mList.add(mFragment)
            }
            SHOW_TYPE_ERSHOU -> {
                mFragment = ErshoujyListFragment.newInstance(1, -1, true) as BaseFragment
                mList.add(mFragment)
            }
            SHOW_TYPE_ZHAOGZ -> {
                mFragment = ZhaogongzuoListFragment.newInstance(1, -1, true) as BaseFragment
                mList.add(mFragment)
            }
            SHOW_TYPE_ZHAOSIJI -> {
                mFragment = ZhaogSijiListFragment.newInstance(1, -1, true) as BaseFragment
                mList.add(mFragment)
            }
            else -> {
                mFragment = GoodListFragment.newInstance(1, -1, true) as BaseFragment
                mList.add(mFragment)
            }
        }
        // Setting the limit to the list size keeps every fragment alive, so the loops over mList
        // never reach a destroyed page.
        findViewById<ViewPager>(R.id.viewpager).offscreenPageLimit = mList.size
        // The adapter gets mList itself, the same list the search loops use.
        mAdapter = FragmentAdapter(supportFragmentManager, mList, mArrayTitle)
        findViewById<ViewPager>(R.id.viewpager).adapter = mAdapter
        findViewById<XTabLayout>(R.id.tab_layout).setupWithViewPager(findViewById<ViewPager>(R.id.viewpager))
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    companion object {
        /**
         * Values for the "showType" extra; initViewpager maps each to one list fragment.
         */
        const val SHOW_TYPE_MAIN = 0
        const val SHOW_TYPE_SHOP = 1
        const val SHOW_TYPE_ZHAOZU = 2
        const val SHOW_TYPE_SHEBEI = 3
        const val SHOW_TYPE_CHUZU = 4
        const val SHOW_TYPE_ERSHOU = 5
        const val SHOW_TYPE_ZHAOGZ = 6
        const val SHOW_TYPE_ZHAOSIJI = 7
        /**
         * The cap of ten history rows per type; insertHistory checks the same number as a literal.
         */
        const val MAX_NUM: Int = 10 //历史记录10条
        /**
         * Starts the activity instead of returning an instance. The defaults match the field
         * defaults, so extras left out by a caller give the same setup as the fields' initial
         * values.
         */
        fun newInstance(mContext: Context, searchHint: String = "搜索", type: Int = 1, showType: Int = SHOW_TYPE_MAIN) {
            mContext.startActivity(
                    Intent(mContext, SearchActivity::class.java)
                            .putExtra("searchHint", searchHint)
                            .putExtra("type", type)
                            .putExtra("showType", showType)
            )
        }
    }

}
