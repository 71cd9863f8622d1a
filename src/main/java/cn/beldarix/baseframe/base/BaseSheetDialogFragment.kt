/*
 * Provides an abstract bottom-sheet dialog base. It places the subclass layout in a FrameLayout,
 * swaps it among EmptyLayout states, covers it with a full-screen PopupWindow loading overlay and
 * runs RxJava HTTP calls tied to its lifetime. Call order matters: onCreate binds the host
 * BaseActivity, the handler and EventBus, and onCreateView saves the activity soft-input mode and
 * builds the container. Subclasses then call initRootLayout and one of the sizing methods.
 * BaseHandler holds weak references and does the deferred main-looper work: restoring window
 * alpha, showing the overlay and routing dismissal. onDestroy undoes the window changes,
 * unregisters and clears subscriptions.
 */
package cn.beldarix.baseframe.base

import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.support.design.widget.BottomSheetDialogFragment
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentManager
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.PopupWindow

import cn.beldarix.baseframe.R
import cn.beldarix.baseframe.basebean.BaseDataBean
import cn.beldarix.baseframe.basebean.BasePageInfoBean
import cn.beldarix.baseframe.basebean.BusEvent
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.MyHttpObserverEntity
import cn.beldarix.baseframe.util.MyHttpObserverList
import cn.beldarix.baseframe.util.MyHttpObserverPageList
import cn.beldarix.baseframe.util.MyHttpObserverString
import cn.beldarix.baseframe.util.NotchScreenUtil
import cn.beldarix.baseframe.util.getToken
import cn.beldarix.baseframe.util.sharedPreferences

import java.lang.ref.WeakReference

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.subscriptions.CompositeSubscription

abstract class BaseSheetDialogFragment : BottomSheetDialogFragment(), BaseView {

    /**
     * Container returned from onCreateView; initRootLayout adds the inflated subclass layout as
     * its first child, and the loading overlay is anchored to it.
     */
    lateinit var mView: FrameLayout
    val TAG = javaClass.simpleName
    /**
     * Handed to OnDismissListener.onDismiss each time onDismiss runs; it stays empty unless a
     * subclass or caller assigns it.
     */
    var contentComment: CharSequence = ""
    var isInitRoot = false
    var isInitView = false
    lateinit var mContext: BaseActivity
    private val mSubscription =  CompositeSubscription()
    private var mHandler: BaseHandler? = null
    var mEmptyLayout: EmptyLayout? = null
    private var softInputMode: Int = 0
    private var isFirstResume = true
    /**
     * Set by setDefaultHeight or setDialogHeight when they dim the activity window to 0.8 alpha;
     * onDestroy reads it to decide whether to queue the restore.
     */
    var isShowAlpha = false
    var isClearAlpha = true//默认为 true，为 true 且背景虚化时，销毁时恢复窗口透明度

    /**
     * Full-screen loading overlay; createLoading gives it its content, handler message 1002 shows
     * it, and hideLoading or onDestroy dismisses it.
     */
    private val mPopWindow = PopupWindow()

    /**
     * Every HTTP request below adds its subscription here, so the requests are all cleared
     * together at the end of onDestroy.
     */
    fun addSub() = mSubscription

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, R.style.SheetDialogFragmentStyle)
        // Throws if the fragment is not attached or its host is not a BaseActivity, so it may only
        // be shown from a BaseActivity.
        mContext = activity!! as BaseActivity
        mHandler = BaseHandler(mContext, this)
        // Registration is paired with the unregister in onDestroy; EventBus needs at least one
        // @Subscribe method, which eventInfo supplies.
        EventBus.getDefault().register(this)
        LogUtil.show("============onCreateFragment","activity")
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // With showsDialog false, DialogFragment.onActivityCreated returns early without wiring
        // the dialog, so the block below can do that wiring itself with its own dismiss message.
        if (showsDialog) {
            showsDialog = false
        }
        super.onActivityCreated(savedInstanceState)

        showsDialog = true

        if (dialog != null) {
            val view = view
            if (view != null) {
                if (view.parent != null) {
                    throw IllegalStateException("DialogFragment can not be attached to a container view")
                }
                dialog.setContentView(view)
            }
            val activity = activity
            if (activity != null) {
                dialog.setOwnerActivity(activity)
            }
            dialog.setOnCancelListener(this)
            // No dismiss listener is set here, so the framework never calls onDismiss directly;
            // the only path is the dismiss message handled by BaseHandler.
            dialog.setOnDismissListener(null)
            // When the dialog is dismissed it sends this message. The handler reacts to 2020 with
            // onDismiss, which dismisses allowing state loss, so dismissing never throws after the
            // state is saved.
            dialog.setDismissMessage(mHandler?.obtainMessage(2020))

            if (savedInstanceState != null) {
                // The key is the one DialogFragment uses to save the dialog state, so a recreated
                // sheet gets back the state the base class wrote.
                val dialogState = savedInstanceState.getBundle("android:savedDialogState")
                if (dialogState != null) {
                    dialog.onRestoreInstanceState(dialogState)
                }
            }
            LogUtil.show("onActivityCreated")
        }


    }

    open fun showKeyBoard(isShow: Boolean, height: Int) {

    }

    /**
     * Runs on the main thread for every posted BusEvent while the fragment is registered; this
     * base version ignores them, and subclasses override it to react.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun eventInfo(event: BusEvent) {
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Saves the activity mode before forcing adjust-nothing on both windows; onDestroy writes
        // it back only when isInitView shows this line has run.
        softInputMode = mContext.window.attributes.softInputMode
        mContext.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        dialog.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)


        mView = FrameLayout(mContext)
        isInitView = true
        LogUtil.show("============onCreateViewFragment","activity")
        return mView
    }

    open fun clickBottomRefresh() {

    }

    fun initRootLayout() {
        // Must run after onCreateView, because mView is lateinit. The order is to inflate and
        // attach the layout, build EmptyLayout around getEmptyLayout() with retry wired to
        // retry(), let the subclass bind its views, and then prepare the overlay.
        val rootView = LayoutInflater.from(mContext).inflate(getLayoutId(), null)
        mView.addView(rootView)
        val emptyLayout = getEmptyLayout()
        val who = getRelativeWho()
        mEmptyLayout = EmptyLayout(mContext, emptyLayout, who)
        mEmptyLayout?.setmRetryListener(object : EmptyLayout.onRetryListener {
            override fun retry() {
                this@BaseSheetDialogFragment.retry()
            }
        })

        initView(mView)
        // The overlay gets its content view here, so showLoading must not be called before
        // initRootLayout.
        createLoading()
        isInitRoot = true
    }


    override fun onStart() {
        super.onStart()
        LogUtil.show("onStartFragment=========","activity")
    }

    /**
     *
     * 默認 高度全屏
     *
     */
    fun setDefaultHeight(isShowAlpha:Boolean=true) {
        // Makes the sheet full width and bottom-anchored. Its height is the display height plus
        // the status bar on notch screens and minus it otherwise: for example, 1920 and 72 give
        // 1992 on a notch screen and 1848 otherwise.
        this.isShowAlpha = isShowAlpha
        LogUtil.show("setDefaultHeight===========")
        dialog.window.setWindowAnimations(R.style.AnimToUp)
        var params = dialog.window.attributes
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        if (NotchScreenUtil.checkNotchScreen(mContext))
        {
            params.height = App.displayH + AppUtil.getStatusBar(mContext)
        }
        else
        {
            params.height =App.displayH - AppUtil.getStatusBar(mContext)
        }

        params.gravity = Gravity.BOTTOM
        dialog.window.attributes = params
        // Dims the host activity window, not the dialog; onDestroy restores alpha 1.0 through
        // message 1001 when isClearAlpha is also true.
        if (isShowAlpha)
        {
            val popupWindowWindow = mContext.window
            val popupWindowParams = popupWindowWindow.attributes
            popupWindowParams.alpha = 0.8f
            mContext.window.attributes = popupWindowParams
        }
    }

    /**
     * 自定義 弹窗 大小
     *
     */
    /**
     *
     * @param isShowAlpha 是否背景 虚化
     * @param gravity Gravity.BOTTOM
     * @param width WindowManager.LayoutParams.MATCH_PARENT
     * @param styleAnim 动画
     * @param x 相对位移 x
     * @param y 相对位移 y
     */
    fun setDialogHeight(
        gravity: Int = Gravity.BOTTOM,
        width: Int = WindowManager.LayoutParams.MATCH_PARENT,
        styleAnim: Int = R.style.AnimToUp,
        x: Int = 0,
        y: Int = 0,
        isShowAlpha : Boolean = true
                        ) {
        // Unlike setDefaultHeight, this leaves the height as it is and sets only width, gravity,
        // animation and the x/y offsets, which shift the dialog relative to its gravity edge.
        this.isShowAlpha = isShowAlpha
        LogUtil.show("setDialogHeight=========")

        dialog.window.setWindowAnimations(styleAnim)
        var params = dialog.window.attributes
        params.width = width
        params.gravity = gravity
        params.x = x
        params.y = y

        dialog.window.attributes = params
        if (isShowAlpha)
        {
            val popupWindowWindow = mContext.window
            val popupWindowParams = popupWindowWindow.attributes
            popupWindowParams.alpha = 0.8f
            mContext.window.attributes = popupWindowParams
        }
    }


    override fun onResume() {
        super.onResume()

        // On every resume after the first, the first child of mView is removed and added back at
        // index 0, so the view is detached and attached again in the same place.
        if (!isFirstResume) {
            val view = mView.getChildAt(0)
            mView.removeView(view)
            mView.addView(view, 0)
            LogUtil.show("onResume======多次===","baseDialogFragment")

        }

        isFirstResume = false
        LogUtil.show("onResume=========","baseDialogFragment")

    }

    override fun onPause() {
        super.onPause()
    }


    override fun onDestroy() {
        // Dismissed before super.onDestroy so the overlay is not left attached to the activity
        // after the fragment goes away.
        if (mPopWindow.isShowing) {
            mPopWindow.dismiss()
        }
        AppUtil.hideInput(mContext)
        if (dialog != null) {
            if (dialog.window!=null) {
                val view = dialog.window.currentFocus
                if (view != null && view is EditText) {
                    mContext.hideSoft(view)
                }
            }
        }
        // The mode is restored only when onCreateView has saved it.
        // setSoftInputMode ignores a mode of 0, so the saved mode goes back through the attributes.
        if (isInitView) {
            mContext.window.attributes = mContext.window.attributes.apply { softInputMode = this@BaseSheetDialogFragment.softInputMode }
        }

        LogUtil.show("======onDestroy=======","dialog")

        EventBus.getDefault().unregister(this)
        // Pending messages are cleared first, so the alpha-restore message queued next is the only
        // one left; it runs later on the main looper and acts only while the activity is neither
        // finishing nor destroyed.
        mHandler?.removeCallbacksAndMessages(null)
        if (isShowAlpha && isClearAlpha) {
            mHandler?.sendEmptyMessage(1001)
        }

        super.onDestroy()
        // Clearing unsubscribes every in-flight request, so their observers stop receiving results
        // once the fragment is destroyed.
        mSubscription.clear()
    }



    open fun retry() {
        // Called by EmptyLayout's retry listener; this base version only shows the loading state,
        // and subclasses override it to reissue their request.
        mEmptyLayout?.showLoading()
    }

    fun showLoading() {
        mEmptyLayout?.showLoading()
    }

    fun showContentView() {
        // Switches to content only while the loading state is showing; when mEmptyLayout is null
        // the check passes, but the safe call then does nothing.
        if (loadingIsVisible()) {
            mEmptyLayout?.showContent()
        }
    }



    fun setNoDataView(noDataText: String, resource: Int = R.drawable.ic_no_data) {
        mEmptyLayout?.showEmpty(resource, noDataText)
    }

    fun setNoDataView(noDataText: String, title: String, resource: Int = R.drawable.ic_no_data) {
        mEmptyLayout?.showEmpty(resource, noDataText, title)
    }

    abstract fun getLayoutId(): Int

    /**
     * The value is passed unchanged to the EmptyLayout constructor; subclasses override it to
     * choose a different value.
     */
    open fun getRelativeWho(): Int {
        return 1
    }

    abstract fun getEmptyLayout(): View

    abstract fun initView(mView: View)

    /**
     * 这里不用Dialog#show()方法而是用FragmentManager和FragmentTransition来show Fragment
     */
    override fun show(manager: FragmentManager?, tag: String?) {
        // Sets the same private DialogFragment flags that its own show() sets, so dismissal and
        // state logic treat the sheet as shown. A reflection failure is only printed, and the add
        // still goes ahead.
        try {
            var filed = DialogFragment::class.java.getDeclaredField("mDismissed")
            filed.isAccessible = true
            filed.set(this, false)
            filed = DialogFragment::class.java.getDeclaredField("mShownByMe")
            filed.isAccessible = true
            filed.set(this, true)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        val ft = manager?.beginTransaction()
        ft?.add(this, tag)
        // Committing while allowing state loss lets show work after the host has saved its state;
        // on a null manager nothing happens.
        ft?.commitAllowingStateLoss()
    }

    override fun dismiss() {
        // Every dismiss, including the one from the handler path, goes through the
        // state-loss-tolerant variant, so calling it after onSaveInstanceState does not throw.
        super.dismissAllowingStateLoss()
    }

    override fun onDismiss(dialog: DialogInterface?) {
        LogUtil.show("=====onDismiss=======","dialog")
        super.onDismiss(dialog)
        // Only onDismiss of the listener interface is called from this class; it fires on every
        // dismissal with the current contentComment.
        mOnDismissListener?.onDismiss(contentComment)

    }

    var mOnDismissListener: OnDismissListener? = null

    fun setOnDismissListener(onDismissListener: OnDismissListener)
    {
        mOnDismissListener = onDismissListener
    }

    /**
     * Every method has an empty default body, so implementers override only the callbacks their
     * dialog uses.
     */
    interface OnDismissListener
    {
        fun onDismiss(contentComment: CharSequence) {}
        fun onDismissClick(type: Int) {}
        fun onShareClick(type:Int) {}
        fun onConfirmClick() {}
        fun onConfirmClick(content: String) {}
        fun onConfirmClick(content: String, id: Int) {}
        fun onConfirmClick(info: BaseDataBean?, isSure: Boolean) {}
    }

    override fun setFailView(errorText: String?) {
        mEmptyLayout?.showError(errorText)
    }



    override fun loadingIsVisible(): Boolean {
        // Reports true when no EmptyLayout exists yet, for example before initRootLayout.
        return mEmptyLayout?.isShowLoading?:true
    }


    override fun getToken(): String {
        return sharedPreferences(mContext).getToken()
    }

    override fun setLoading(isActive: Boolean, isOutsideTouchable: Boolean, isShowProgress: Boolean, progress: Int) {
        // Overlay display is posted as message 1002 rather than done at once, so it runs on the
        // main looper after the current work.
        if (isActive) {
            showLoading(isOutsideTouchable)
        } else if (!isActive) {
            hideLoading()
        }
    }

    override fun setNoDataView() {
        mEmptyLayout?.showEmpty()
    }

    /**
     * 嵌套 loading 布局
     */

    private fun createLoading(layoutId: Int = R.layout.view_loading) {
        // Match-parent size makes the overlay cover the whole window, and the plain ColorDrawable
        // background is set as a PopupWindow background.
        val contentView = LayoutInflater.from(mContext).inflate(layoutId, null)
        mPopWindow.contentView = contentView
        mPopWindow.width = ViewGroup.LayoutParams.MATCH_PARENT
        mPopWindow.height = ViewGroup.LayoutParams.MATCH_PARENT
        mPopWindow.setBackgroundDrawable(ColorDrawable())
        mPopWindow.animationStyle = android.R.style.Animation_Dialog
        mPopWindow.contentView = contentView
    }


    private fun showLoading(isOutsideTouchable: Boolean) {
        mHandler?.setIsOutsideTouchable(isOutsideTouchable)
        mHandler?.sendEmptyMessage(1002)
    }

    fun hideLoading() {
        // Dismissal is skipped while the activity is finishing, and any exception from dismiss is
        // printed and swallowed.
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

    /**
     * Bound to the main looper and holding only weak references, so queued messages do not keep
     * the activity or fragment alive; every message is dropped once either is gone.
     */
    private class BaseHandler : Handler {
        private val weakReferenceActivity: WeakReference<BaseActivity>
        private val weakReferenceFragment: WeakReference<BaseSheetDialogFragment>
        /**
         * Decides in message 1002 whether tapping the overlay closes it; showLoading sets it
         * before each show request.
         */
        private var isOutsideTouchable = true

        constructor(mContext: BaseActivity, instance: BaseSheetDialogFragment, isOutsideTouchable: Boolean = true ) : super(Looper.getMainLooper()) {
            this.weakReferenceActivity = WeakReference(mContext)
            this.weakReferenceFragment = WeakReference(instance)
            this.isOutsideTouchable = isOutsideTouchable
        }

        fun isOutsideTouchable(): Boolean {
            return isOutsideTouchable
        }

        fun setOutsideTouchable(isOutsideTouchable: Boolean) {
            this.isOutsideTouchable = isOutsideTouchable
        }

        fun setIsOutsideTouchable(isOutsideTouchable: Boolean) {
            this.isOutsideTouchable = isOutsideTouchable
        }

        override fun handleMessage(msg: Message?) {
            val mContext = weakReferenceActivity.get()
            val fragment = weakReferenceFragment.get()
            if (mContext != null && fragment != null && msg != null) {
                when (msg.what) {
                    1001 -> {
                        if (!mContext.isFinishing && !mContext.isDestroyed) {
                            val popupWindowWindow = mContext.window
                            val popupWindowParams = popupWindowWindow.attributes
                            popupWindowParams.alpha = 1.0f
                            mContext.window.attributes = popupWindowParams

                            AppUtil.hideInput(mContext)
                        }
                    }
                    1002 -> {
                        // A repeated 1002 while the overlay is up does nothing, so duplicate show
                        // calls do not stack popups.
                        if (!fragment.mPopWindow.isShowing) {
                            if (isOutsideTouchable) {
                                // A focusable popup takes input, and the click listener lets a tap
                                // on the overlay call hideLoading.
                                fragment.mPopWindow.isFocusable = true
                                fragment.mPopWindow.contentView.setOnClickListener { fragment.hideLoading() }
                            } else {
                                fragment.mPopWindow.isFocusable = false
                                // 拦截点击，不关闭 loading
                                fragment.mPopWindow.contentView.setOnClickListener { }
                            }
                            fragment.mPopWindow.showAtLocation(fragment.mView, Gravity.CENTER, 0, 0)
                        }
                    }
                    // Reached from the dialog's dismiss message; fragment.onDismiss runs the base
                    // DialogFragment cleanup and then notifies mOnDismissListener.
                    2020 -> fragment.onDismiss(fragment.dialog)
                }
            }
        }
    }

    /**
     * http请求功能
     */

    fun getHttpApi(): API {
        return HttpClient.create()
    }

    fun getHttpInstanceApi(httpMessage: HttpClientInstance.IHttpMessage): API {
        return HttpClientInstance().create(httpMessage)
    }


    /**
     * 统一请求接口格式  返回实体
     */
    fun  requestApiEntity(api: Observable<out BaseResponse<out BaseDataBean>>, httpResult : IHttpResult ){
        // Results are delivered on the main thread, and the subscription is stored in
        // mSubscription so onDestroy can cancel it.
        addSub().add(api.observeOn(AndroidSchedulers.mainThread())
            .subscribe(MyHttpObserverEntity(mContext,this,httpResult)))
    }

    /**
     * 列表数据
     */
    fun  requestApiList(api: Observable<out BaseResponse<out List<BaseDataBean>>>, httpResult : IHttpResult ){
        // Same flow as requestApiEntity, but the observer handles a list payload.
        addSub().add(api.observeOn(AndroidSchedulers.mainThread())
            .subscribe(MyHttpObserverList(mContext,this,httpResult)))
    }
    fun  requestApiString(api: Observable<BaseResponse<String>>, httpResult : IHttpResult ){
        // Takes an exact BaseResponse<String> type instead of a wildcard, and routes it to the
        // string observer.
        addSub().add(api.observeOn(AndroidSchedulers.mainThread())
            .subscribe(MyHttpObserverString(mContext,this,httpResult)))
    }
    /**
     * 统一请求接口格式 分页数据
     */
    fun requestApiPageList(api: Observable<out BaseResponse<out BasePageInfoBean<out BaseDataBean>>>, httpResult: IHttpResult) {
        // The wildcard-typed observable is cast to the exact
        // BaseResponse<BasePageInfoBean<BaseDataBean>> type before it is subscribed with
        // MyHttpObserverPageList; nothing checks the cast when it runs.
        addSub().add((api as Observable<BaseResponse<BasePageInfoBean<BaseDataBean>>>).observeOn(AndroidSchedulers.mainThread())
            .subscribe(MyHttpObserverPageList(mContext, this, httpResult)))
    }

}
