/*
 * Shows goods in a ViewPager of GoodListFragment pages. newInstance passes intent extras, and
 * onCreate reads them back before building the screen. With SHOW_TYPE_MORE it requests kind list 2
 * and makes one tabbed page per returned kind, starting on the requested position. Any other show
 * type gets one untabbed page for categoryId. The fabiao_text label forwards clicks to the shown
 * page's changeTextStatus, and a non-zero isGoodGuanli adds a button that opens
 * AddUpdateGoodActivity.
 */
package zennonix.hzy.app.module.shopgood

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.LinearLayout

import cn.beldarix.baseframe.adapter.FragmentAdapter
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.BaseView
import cn.beldarix.baseframe.base.IHttpResult
import cn.beldarix.baseframe.basebean.BaseDataBean
import cn.beldarix.baseframe.basebean.KindInfoBean
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.baseframe.widget.xtablayout.XTabLayout

import zennonix.hzy.app.R
import zennonix.hzy.app.base.AppBaseActivity
import zennonix.hzy.app.module.mine.AddUpdateGoodActivity

class GoodListActivity : AppBaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.common_activity_tab_viewpager
    }

    companion object {
        const val SHOW_TYPE_SIGNLE = 0
        const val SHOW_TYPE_MORE = 1
        const val SHOW_TYPE_TUIJIAN = 2

        /**
         * The extra keys here must match the ones onCreate reads. objectId, isGoodGuanli and
         * position default to 0, so a plain call opens on the first page without the add button.
         */
        fun newInstance(
            mContext: Context,
            title: String,
            showType: Int,
            categoryId: Int,
            objectId: Int = 0,
            isGoodGuanli: Int = 0,
            position: Int = 0){
            mContext.startActivity(Intent(mContext, GoodListActivity::class.java)
                .putExtra("showType", showType)
                .putExtra("title", title)
                .putExtra("categoryId", categoryId)
                .putExtra("position", position)
                .putExtra("objectId", objectId)
                .putExtra("isGoodGuanli", isGoodGuanli))
        }
    }


    lateinit var mAdapter: FragmentAdapter
    val mList = ArrayList<GoodListFragment>()
    private var showType = 0
    private var title = ""
    /**
     * Index of the page selected once the tabbed pages are built; the single-page branch ignores
     * it.
     */
    internal var position = 0
    /**
     * objectId and isGoodGuanli are forwarded to every fragment, and objectId also goes to
     * AddUpdateGoodActivity.
     */
    internal var objectId = 0
    internal var isGoodGuanli = 0
    private var categoryId = 0


    override fun getEmptyLayout(): View {
        return findViewById<LinearLayout>(R.id.root_layout)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Extras are read before initView because it branches on isGoodGuanli and uses objectId;
        // each field's initial value is the fallback when an extra is missing.
        categoryId = intent.getIntExtra("categoryId", categoryId)
        isGoodGuanli = intent.getIntExtra("isGoodGuanli", isGoodGuanli)
        position = intent.getIntExtra("position", position)
        showType = intent.getIntExtra("showType", showType)
        objectId = intent.getIntExtra("objectId", objectId)
        title = intent.getStringExtra("title")
        initView()
    }

    override fun initView() {
        findViewById<View>(R.id.view_line_title_line).visibility = View.GONE
        // The add button is shown only when isGoodGuanli is non-zero; otherwise confirm_text keeps
        // the visibility set by the layout.
        if (isGoodGuanli != 0) {
            findViewById<TypeFaceTextView>(R.id.confirm_text).visibility = View.VISIBLE
            findViewById<TypeFaceTextView>(R.id.confirm_text).text = "新增商品"
            findViewById<TypeFaceTextView>(R.id.confirm_text).setOnClickListener {
                if (!mContext.isFastClick()) {
                    AddUpdateGoodActivity.newInstance(mContext, "新增商品", 0, objectId, "", null)
                }
            }
        }
        initData()
    }

    private fun initData() {
        initViewpager()
    }

    /**
     * Rebuilds the pages the same way as the first load.
     */
    override fun retry() {
        initViewpager()
    }

    fun setBianjiVisibility(visibility: Int) {
        findViewById<TypeFaceTextView>(R.id.fabiao_text).visibility = visibility
    }

    fun confirmVisibility(visibility: Int) {
        findViewById<TypeFaceTextView>(R.id.confirm_text).visibility = visibility
    }


    private fun initViewpager() {
        findViewById<TypeFaceTextView>(R.id.biaoti_text).text = title
        // Cleared so a retry starts from an empty page list instead of appending to the old
        // fragments.
        mList.clear()
        val titles: ArrayList<String> = ArrayList()
        if (showType == SHOW_TYPE_MORE) {
            showLoading()
            // Only SHOW_TYPE_MORE waits on the network, and showContentView runs only inside the
            // let, so a response with null data leaves the loading view in place.
            requestApiList(httpApi.kindList(2), object : IHttpResult {
                override fun initViewDataList(
                    mContext: BaseActivity,
                    mBaseView: BaseView,
                    t: BaseResponse<List<BaseDataBean>>
                ) {
                    t.data?.let {
                        showContentView()
                        findViewById<XTabLayout>(R.id.tab_layout).tabMode = 0
                        findViewById<XTabLayout>(R.id.tab_layout).visibility = View.VISIBLE
                        val ids = ArrayList<String>()
                        for (item in it) {
                            // Every item is cast to KindInfoBean, and titles and ids are filled in
                            // the same order, so index i names and feeds page i.
                            val bean = item as KindInfoBean
                            titles.add(bean.name)
                            ids.add(bean.id)
                        }
                        for (i in titles.indices) {
                            val fragment = GoodListFragment.newInstance(
                                    0,
                                    objectId, false, ids[i].toInt(), isGoodGuanli
                                )
                            mList.add(fragment)
                        }
                        findViewById<TypeFaceTextView>(R.id.fabiao_text).text = "管理"
                        findViewById<TypeFaceTextView>(R.id.fabiao_text).setTextColor(
                            resources.getColor(R.color.main_color)
                        )
                        findViewById<TypeFaceTextView>(R.id.fabiao_text).setOnClickListener {
                            // The page is looked up from currentItem at click time, so the label
                            // acts on whichever page is showing.
                            val fragment =
                                mList[findViewById<ViewPager>(R.id.viewpager).currentItem]
                            fragment.changeTextStatus(findViewById<TypeFaceTextView>(R.id.fabiao_text))
                        }
                        // A limit equal to the page count keeps every page attached while swiping.
                        findViewById<ViewPager>(R.id.viewpager).offscreenPageLimit = mList.size
                        mAdapter = FragmentAdapter(supportFragmentManager, mList, titles)
                        findViewById<ViewPager>(R.id.viewpager).adapter = mAdapter
                        // The page is selected before setupWithViewPager, so the tabs start on it;
                        // ViewPager clamps an out-of-range index to the valid pages.
                        findViewById<ViewPager>(R.id.viewpager).setCurrentItem(position, false)
                        findViewById<XTabLayout>(R.id.tab_layout).setupWithViewPager(
                             findViewById<ViewPager>(R.id.viewpager))
                        findViewById<ViewPager>(R.id.viewpager).addOnPageChangeListener(object :
                            ViewPager.OnPageChangeListener {
                            override fun onPageScrollStateChanged(state: Int) {}
                            override fun onPageScrolled(
                                position: Int,
                                positionOffset: Float,
                                positionOffsetPixels: Int
                            ) {
                            }

                            // Sets the label from the newly selected fragment; this parameter
                            // shadows the position field.
                            override fun onPageSelected(position: Int) {
                                findViewById<TypeFaceTextView>(R.id.fabiao_text).text =
                                    mList[position].returnSubTitle()
                            }
                        })
                    }

                }
            })
        } else {
            findViewById<XTabLayout>(R.id.tab_layout).visibility = View.GONE
            val fragment = GoodListFragment.newInstance(
                if (showType == SHOW_TYPE_TUIJIAN) 3 else 0, objectId, false, categoryId, isGoodGuanli
            )
            mList.add(fragment)
            findViewById<TypeFaceTextView>(R.id.fabiao_text).text = "管理"
            findViewById<TypeFaceTextView>(R.id.fabiao_text).setTextColor(
                resources.getColor(R.color.main_color)
            )
            findViewById<TypeFaceTextView>(R.id.fabiao_text).setOnClickListener {
                // The handler holds the single fragment directly instead of looking it up by page.
                fragment.changeTextStatus(findViewById<TypeFaceTextView>(R.id.fabiao_text))
            }
            findViewById<ViewPager>(R.id.viewpager).offscreenPageLimit = mList.size
            // No titles are given here, and the tab bar is hidden in this branch.
            mAdapter = FragmentAdapter(supportFragmentManager, mList)
            findViewById<ViewPager>(R.id.viewpager).adapter = mAdapter
            findViewById<XTabLayout>(R.id.tab_layout).setupWithViewPager(
                  findViewById<ViewPager>(R.id.viewpager))
        }


    }

    override fun onDestroy() {
        super.onDestroy()
    }

}
