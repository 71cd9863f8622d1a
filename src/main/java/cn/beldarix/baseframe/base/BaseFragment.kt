/*
 * Provides an abstract fragment base that builds a blank container view and then a subclass
 * layout, and switches it between loading, empty, error and content states. onCreate takes the
 * host activity as a BaseActivity. onCreateView registers the fragment on the default EventBus and
 * returns an empty FrameLayout. The subclass must then call initRootLayout, which fills that
 * container, wires the EmptyLayout retry and prepares the loading popup. Until initRootLayout
 * runs, every EmptyLayout call is a no-op through safe calls. Network and database work is
 * subscribed on the host activity's subscription holder, with results delivered on the main
 * thread.
 */
package cn.beldarix.baseframe.base

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.support.v4.app.Fragment
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.PopupWindow

import cn.beldarix.baseframe.R
import cn.beldarix.baseframe.basebean.BaseDataBean
import cn.beldarix.baseframe.basebean.BasePageInfoBean
import cn.beldarix.baseframe.basebean.BusEvent
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.MyHttpObserverEntity
import cn.beldarix.baseframe.util.MyHttpObserverList
import cn.beldarix.baseframe.util.MyHttpObserverPageList
import cn.beldarix.baseframe.util.MyHttpObserverString
import cn.beldarix.baseframe.util.sharedPreferences
import cn.beldarix.baseframe.widget.FootNoDataLayout

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * desc Fragment基类
 */
@Suppress("DEPRECATION")
abstract class BaseFragment : Fragment(), BaseView {

    /**
     * Set to true by onCreateView once the container exists; no code here resets it.
     */
    @get:JvmName("isInitViewProperty") var isInitView = false
    var mEmptyLayout: EmptyLayout? = null
    /**
     * Assigned only in onCreateView, so reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    @get:JvmName("getMViewProperty") lateinit var mView: FrameLayout
    /**
     * Assigned in onCreate; a host that is not a BaseActivity throws ClassCastException, and a
     * detached fragment throws NullPointerException.
     */
    lateinit var mContext: BaseActivity
    /**
     * Set to true only as the last step of initRootLayout; onResume checks it before touching the
     * loading popup.
     */
    @get:JvmName("isInitRootProperty") var isInitRoot = false
    private var keywordSearch = ""
    /**
     * The single popup is reused for every show and hide of the loading overlay; its content view
     * is set in createLoading.
     */
    private val mPopWindow: PopupWindow = PopupWindow()
    @set:JvmName("setPageNumProperty") var pageNum = 1
    @get:JvmName("isLastPageProperty") @set:JvmName("setLastPageProperty") var isLastPage = true
    var mViewBottom: View? = null
    /**
     * Lazy, so the dialog helper is built on first use, which must come after onCreate has
     * assigned mContext.
     */
    val mConfirmDialogUtil by lazy { ConfirmDialogUtil(mContext) }

    // Java accessor forms and property forms of the members above and below, as the callers use them.
    fun getMView(): FrameLayout = mView
    fun isInitRoot(): Boolean = isInitRoot
    fun isInitView(): Boolean = isInitView
    fun setPageNum(pageNum: Int) { this.pageNum = pageNum }
    fun isLastPage(): Boolean = isLastPage
    fun setLastPage(isLastPage: Boolean) { this.isLastPage = isLastPage }
    fun getHttpApi(): API = httpApi
    /**
     * Delegates to the open function, so subclass overrides also apply to this property form.
     */
    val isUserVisible: Boolean @JvmName("isUserVisibleProperty") get() = isUserVisible()
    val isHasPrentFragment: Boolean @JvmName("isHasPrentFragmentProperty") get() = isHasPrentFragment()
    var keyWord: String @JvmName("getKeyWordProperty") get() = getKeyWord() @JvmName("setKeyWordProperty") set(value) = setKeyWord(value)

    override fun httpMessage(message: String) {
        super.httpMessage(message)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mContext = activity!! as BaseActivity
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        LogUtil.show(
            "====setUserVisibleHint===$isVisibleToUser==========="
                    + this@BaseFragment::class.java.name + "====isInitView===" + isInitView + "===isHasPrentFragment==" + isHasPrentFragment(),
            "setUserVisibleHint"
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        LogUtil.show(this.javaClass.simpleName + "=========fragment----------------onCreateView")
        LogUtil.show(
            "onCreateView=========" + this@BaseFragment::class.java.name + "======isHasPrentFragment==" + isHasPrentFragment() + "===isUserVisible==" + isUserVisible(),
            "setUserVisibleHint"
        )
        // The check matters because onCreateView can run again on the same instance, and EventBus
        // throws if an object registers twice.
        if (!EventBus.getDefault().isRegistered(this@BaseFragment)) {
            EventBus.getDefault().register(this@BaseFragment)
        }
        // A new empty container is made on each call; the subclass layout is added later by
        // initRootLayout, not here.
        mView = FrameLayout(mContext)
        isInitView = true
        return mView
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(eventInfo: BusEvent) {
    }

    open fun loginSuccess() {

    }

    /**
     * Both hints must hold when nested: a parent hint of false with its own hint true gives false.
     */
    open fun isUserVisible(): Boolean {
        val fragment = parentFragment
        return if (fragment != null) {
            fragment.userVisibleHint && userVisibleHint
        } else {
            userVisibleHint
        }
    }


    open fun isHasPrentFragment(): Boolean {

        return parentFragment != null

    }

    open fun loadData() {

    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in onCreateView.
        EventBus.getDefault().unregister(this@BaseFragment)
    }

    open fun requestSearchData(first: Boolean) {

    }

    open fun clickBottomRefresh() {

    }

    open fun setKeyWord(keyWord: String?) {
        // A null is stored as an empty string, so getKeyWord never returns null.
        if (keyWord == null) this.keywordSearch = "" else this.keywordSearch = keyWord
    }

    open fun getKeyWord(): String {
        return this.keywordSearch
    }


    abstract fun initView(rootView: View)

    abstract fun getEmptyLayout(): View

    abstract fun getLayoutId(): Int

    /**
     * 初始化根布局
     */
    fun initRootLayout() {
        // With a null parent, the XML root's layout_ attributes get no parent params, and addView
        // then gives the view the FrameLayout's defaults.
        val view = LayoutInflater.from(mContext).inflate(getLayoutId(), null)
        mView.addView(view)
        // The empty-state widget is built from the subclass's getEmptyLayout and getRelativeWho;
        // its retry calls the overridable retry below.
        mEmptyLayout = EmptyLayout(mContext, getEmptyLayout(), getRelativeWho())
        mEmptyLayout?.setmRetryListener(object : EmptyLayout.onRetryListener {
            override fun retry() {
                this@BaseFragment.retry()
            }

        })
        mViewBottom = FootNoDataLayout(mContext)
        // Subclasses receive the outer container that holds the inflated layout, not the inflated
        // view itself.
        initView(mView)
        createLoading()
        isInitRoot = true
    }

    override fun onPause() {
        super.onPause()
        if (!isInitRoot) {

        }
    }

    override fun onResume() {
        super.onResume()
        LogUtil.show(this.javaClass.simpleName + "=========fragment----------------onresume")
        // Only after root setup, and only when the activity's isShare flag is set, the loading
        // popup is dismissed on resume.
        if (isInitRoot) {
            if (mContext.isShare) {
                setLoading(false)
            }
        }

    }

    open fun retry() {
        mEmptyLayout?.showLoading()
    }

    open fun showLoading() {
        mEmptyLayout?.showLoading()
    }

    fun showContentView() {
        // Switches to content from the loading or the empty state, so rows that come back after
        // an empty result show. An error view stays visible.
        if (loadingIsVisible() || isShowEmpty()) {
            mEmptyLayout?.showContent()
        }
    }

    /**
     * 显示无数据界面
     *
     * @param noDataText
     * @param resource
     */
    fun setNoDataView(noDataText: String, resource: Int = R.drawable.ic_no_data) {
        mEmptyLayout?.showEmpty(resource, noDataText)
    }

    /**
     * 显示无数据界面
     *
     * @param noDataText
     * @param title
     * @param resource
     */
    fun setNoDataView(noDataText: String, title: String, resource: Int = R.drawable.ic_no_data) {
        mEmptyLayout?.showEmpty(resource, noDataText, title)
    }

    /**
     * 传给 EmptyLayout 的 relativeWho，默认为1
     */
    open fun getRelativeWho(): Int {

        return 1

    }

    override fun setFailView(errStr: String?) {

        mEmptyLayout?.showError(errStr)

    }

    override fun loadingIsVisible(): Boolean {

        // With no EmptyLayout yet, this reports loading as visible (true).
        return mEmptyLayout?.isShowLoading ?: true

    }

    fun isHideContent(): Boolean {

        // Counts content as hidden when no EmptyLayout exists yet.
        return mEmptyLayout == null || !mEmptyLayout!!.isShowContent

    }


    fun isShowEmpty(): Boolean {

        // Reports false before initRootLayout has created the EmptyLayout.
        return mEmptyLayout?.isShowEmpty ?: false

    }

    override fun getToken(): String {

        // The token comes from the host activity's shared preferences.
        return cn.beldarix.baseframe.util.getToken(sharedPreferences(mContext))

    }

    override fun setLoading(boo: Boolean, isOutSideTouch: Boolean, isShowProgress: Boolean, progress: Int) {
        // True shows the popup, passing the outside-touch flag; false dismisses it.
        if (boo) {
            showLoading(isOutSideTouch)
        } else if (!boo) {
            hideLoading()
        }
    }

    override fun setNoDataView() {
        mEmptyLayout?.showEmpty()
    }

    private fun createLoading(layout_id: Int = R.layout.view_loading) {
        // Inflated with a null parent; the popup's own MATCH_PARENT size, set below, decides its
        // extent.
        val v = LayoutInflater.from(mContext).inflate(layout_id, null)
        mPopWindow.contentView = v
        mPopWindow.width = ViewGroup.LayoutParams.MATCH_PARENT
        mPopWindow.height = ViewGroup.LayoutParams.MATCH_PARENT
        mPopWindow.setBackgroundDrawable(ColorDrawable())
        mPopWindow.animationStyle = android.R.style.Animation_Dialog
        mPopWindow.contentView = v
    }

    private fun showLoading(isOutSideTouch: Boolean) {
        // Posting defers showAtLocation to a later message, so mView can be attached by then. The
        // isShowing check runs at that later time, so two quick calls show the popup once.
        // Handler() binds to the calling thread's looper, so the call must come from a looper
        // thread.
        Handler().post {
            try {
                if (!mPopWindow.isShowing && !mContext.isFinishing) {
                    mPopWindow.isOutsideTouchable = isOutSideTouch
                    mPopWindow.showAtLocation(mView, Gravity.CENTER, 0, 0)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    @get:JvmName("getHttpApiProperty") val httpApi: API
        get() {

            // Each access calls HttpClient.create(); this property keeps no cached instance.
            return HttpClient.create()

        }

    fun getHttpInstanceApi(httpMessage: HttpClientInstance.IHttpMessage): API {

        return HttpClientInstance().create(httpMessage)

    }

    open fun getData() {

    }

    open fun dealData() {

    }

    fun queryDB() {
        // getData runs on an io thread and must not touch views; dealData then runs on the main
        // thread after the single true value arrives.
        mContext.addSub().add(Observable.create<Boolean> { subscriber ->
            getData()
            subscriber.onNext(true)
            subscriber.onCompleted()
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                dealData()
            })
    }

    fun hideLoading() {
        // Does nothing when the popup is not showing, and skips dismiss while the activity is
        // finishing.
        if (mPopWindow.isShowing) {
            try {
                if (!mContext.isFinishing) {
                    mPopWindow.dismiss()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    fun requestApiPageList(api: Observable<out BaseResponse<out BasePageInfoBean<out BaseDataBean>>>, httpResult: IHttpResult) {


        // The cast removes the wildcard types, so the response type matches what
        // MyHttpObserverPageList subscribes to.
        mContext.addSub().add((api as Observable<BaseResponse<BasePageInfoBean<BaseDataBean>>>).observeOn(AndroidSchedulers.mainThread()).subscribe(MyHttpObserverPageList(mContext, this@BaseFragment, httpResult)))
    }

    fun requestApiEntity(api: Observable<out BaseResponse<out BaseDataBean>>, httpResult: IHttpResult) {

        // Only delivery moves to the main thread; no subscribeOn is set here, so the passed
        // observable decides where the request itself runs.
        mContext.addSub().add(api.observeOn(AndroidSchedulers.mainThread()).subscribe(MyHttpObserverEntity(mContext, this@BaseFragment, httpResult)))

    }


    fun requestApiString(api: Observable<BaseResponse<String>>, httpResult: IHttpResult) {

        mContext.addSub().add(api.observeOn(AndroidSchedulers.mainThread()).subscribe(MyHttpObserverString(mContext, this@BaseFragment, httpResult)))

    }

    fun requestApiList(api: Observable<out BaseResponse<out List<BaseDataBean>>>, httpResult: IHttpResult) {

        mContext.addSub().add(api.observeOn(AndroidSchedulers.mainThread()).subscribe(MyHttpObserverList(mContext, this@BaseFragment, httpResult)))

    }


}
