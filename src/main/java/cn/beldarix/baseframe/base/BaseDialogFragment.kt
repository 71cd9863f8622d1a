/*
 * A base DialogFragment that gives its subclasses a FrameLayout root, a state view (EmptyLayout)
 * and a full-screen PopupWindow used as a loading overlay, and that runs RxJava HTTP requests
 * whose subscriptions are released on destroy. onCreate must run first, since it sets mContext and
 * the Handler that the later callbacks use. initRootLayout inflates the subclass layout into that
 * root and prepares the overlay; until it runs, mEmptyLayout is null and the state methods do
 * nothing. A weak-reference Handler on the main looper handles three message codes: 1001 resets
 * the activity window alpha, 1002 shows the loading popup and 2020 dismisses the fragment when its
 * dialog is dismissed. While the fragment exists, the activity's soft input mode is overridden,
 * and onDestroy puts it back.
 */
package cn.beldarix.baseframe.base

import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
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
import cn.beldarix.baseframe.basebean.KindInfoBean
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.MyHttpObserverEntity
import cn.beldarix.baseframe.util.MyHttpObserverList
import cn.beldarix.baseframe.util.MyHttpObserverPageList
import cn.beldarix.baseframe.util.MyHttpObserverString
import cn.beldarix.baseframe.util.getToken
import cn.beldarix.baseframe.util.sharedPreferences

import java.lang.ref.WeakReference

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.subscriptions.CompositeSubscription

/**
 * Implements BaseView, and each request method below passes this fragment to its HTTP observer as
 * that view.
 */
abstract class BaseDialogFragment : DialogFragment(), BaseView {
    /**
     * Set in onCreate by casting the host activity, so the host must be a BaseActivity; reading it
     * before onCreate throws UninitializedPropertyAccessException.
     */
    lateinit var mContext: BaseActivity
    /**
     * Created in onCreateView; initRootLayout adds the inflated layout as child 0, and the loading
     * popup is shown against it.
     */
    lateinit var mView: FrameLayout
    //初始化
    @get:JvmName("isInitViewProperty") var isInitView = false
    /**
     * Becomes true only at the end of initRootLayout. The JvmName getters rename the generated
     * accessors so they do not clash with the explicit isInitView()/isInitRoot() functions below.
     */
    @get:JvmName("isInitRootProperty") var isInitRoot = false
    var mEmptyLayout: EmptyLayout? = null
    /**
     * Its onDismiss is called from onDestroy with contentComment, not from the dialog's dismiss
     * callbacks.
     */
    @set:JvmName("setMOnDismissListenerProperty") var mOnDismissListener: OnDismissListener? = null
    /**
     * Created in onCreate; it is null before then, which is why every use goes through a safe
     * call.
     */
    private var mHandler: BaseHandler? = null
    // Java accessor forms of the members above, as the callers use them.
    fun isInitView(): Boolean = isInitView
    fun isInitRoot(): Boolean = isInitRoot
    fun setMOnDismissListener(onDismissListener: OnDismissListener?) { mOnDismissListener = onDismissListener }


    /**
     * Whatever value this holds when onDestroy runs is handed to mOnDismissListener.onDismiss; it
     * defaults to empty.
     */
    var contentComment: CharSequence = ""


    override fun httpMessage(message: String) {
        super.httpMessage(message)
    }

    /**
     * 记录请求的订阅
     */
    private val mSubscription: CompositeSubscription = CompositeSubscription()

    /**
     * Every request method adds its subscription to this shared CompositeSubscription, and
     * onDestroy clears it, which unsubscribes any request still pending.
     */
    fun addSub(): CompositeSubscription {
        return mSubscription
    }

    open fun showKeyBoard(isShow: Boolean, height: Int) {}

    /**
     * Holds the activity's soft input mode as captured in onCreateView, so onDestroy can write it
     * back.
     */
    private var softInputMode = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.DialogFragmentStyle)
        // The activity is non-null in onCreate; the cast throws ClassCastException if the host is
        // not a BaseActivity.
        mContext = activity!! as BaseActivity
        mHandler = BaseHandler(mContext, this)
        LogUtil.show("============onCreateFragment", "activity")
    }

    /**
     * Turning showsDialog off before calling super makes the superclass skip its own dialog setup,
     * which would make this fragment the dialog's cancel and dismiss listener; the same setup is
     * then repeated here without those listeners.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        if (showsDialog) {
            setShowsDialog(false)
        }
        super.onActivityCreated(savedInstanceState)
        // Turned back on so that the rest of the lifecycle still treats the fragment as a dialog.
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


            // With both listeners cleared, dismissal is routed through the dismiss message below
            // instead of through the DialogInterface callbacks.
            dialog.setOnCancelListener(null)
            dialog.setOnDismissListener(null)


            // When the dialog is dismissed, a copy of this message is sent to mHandler, and code
            // 2020 then calls dismissAllowingStateLoss; if mHandler is null, no message is set.
            val message = mHandler?.obtainMessage(2020)
            dialog.setDismissMessage(message)

            if (savedInstanceState != null) {
                // Reads the dialog state from the same key that the superclass uses when it saves
                // the dialog.
                val dialogState = savedInstanceState.getBundle("android:savedDialogState")
                if (dialogState != null) {
                    dialog.onRestoreInstanceState(dialogState)
                }
            }
            LogUtil.show("onActivityCreated")
        }
    }

    //接收EventBus消息
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: BusEvent) {

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this)
        //防止键盘挤压
        softInputMode = mContext.window.attributes.softInputMode
        // ADJUST_NOTHING stops the activity behind the dialog from resizing when the keyboard
        // opens; only the dialog window resizes.
        mContext.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        dialog.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)

        mView = FrameLayout(mContext)
        isInitView = true
        LogUtil.show("============onCreateViewFragment", "activity")
        return mView
    }

    open fun clickBottomRefresh() {}

    fun initRootLayout() {
        // The layout is inflated with a null parent and added without params, so FrameLayout gives
        // it MATCH_PARENT in both directions.
        val view = LayoutInflater.from(mContext).inflate(getLayoutId(), null)
        mView.addView(view)

        val emptyLayout = getEmptyLayout()
        val relativeWho = getRelativeWho()

        // getRelativeWho is passed through to EmptyLayout, and its retry button calls this class's
        // retry, which subclasses can override.
        mEmptyLayout = EmptyLayout(mContext, emptyLayout, relativeWho)
        mEmptyLayout?.setmRetryListener(object : EmptyLayout.onRetryListener {
            override fun retry() {
                this@BaseDialogFragment.retry()
            }
        })
        // initView runs only after the layout is attached. createLoading prepares the popup that
        // showLoading needs, and isInitRoot is set last.
        initView(mView)
        createLoading()

        isInitRoot = true
    }

    override fun onStart() {
        super.onStart()
        LogUtil.show("onStartFragment=========", "activity")
    }

    /**
     * Must run after the dialog exists. The height is the display height minus the status bar
     * height, for example 1920 - 72 = 1848, and the dialog sits at the bottom. isShowAlpha dims
     * the activity to 0.8, which onDestroy undoes through message 1001 while isClearAlpha is true.
     */
    fun setDefaultHeight(isShowAlpha: Boolean = true) {
        LogUtil.show("setDefaultHeight===========")
        dialog.window.setWindowAnimations(R.style.AnimToUp)//设置动画
        dialog.window.attributes.apply {
            width = ViewGroup.LayoutParams.MATCH_PARENT//设置对话框在X轴方向显示的尺寸
            height = App.getDisplayH() - AppUtil.getStatusBar(mContext)
            gravity = Gravity.BOTTOM//Gravity：相对自身的位置，在指定区域的内部：中心、左、右、上、下、左上、左下、右上、右下
            // The changed fields reach the window only when the attributes object is assigned
            // back.
            dialog.window.attributes = this
            if (isShowAlpha) {
                LogUtil.show("===setDefaultHeight==isShowAlpha执行==", "fragment")
                mContext.window.attributes.apply {
                    alpha = 0.8f
                    mContext.window.attributes = this
                }
            }

        }
    }

    // x,y 表示相对于初始位置的偏移量
    fun setDialogHeight(height: Int, gravity: Int = Gravity.BOTTOM,
                        width: Int = ViewGroup.LayoutParams.MATCH_PARENT,
                        styleAnim: Int = R.style.AnimToUp, x: Int = 0, y: Int = 0, isShowAlpha: Boolean = true) {
        LogUtil.show("setDialogHeight=========")
        // A general form of setDefaultHeight. x and y offset the dialog from its gravity position;
        // for example, gravity BOTTOM with y = 100 raises it 100 px above the bottom edge.
        dialog.window.setWindowAnimations(styleAnim)//设置动画
        dialog.window.attributes.apply {
            this.width = width//设置对话框在X轴方向显示的尺寸
            this.height = height
            this.gravity = gravity//Gravity：相对自身的位置，在指定区域的内部：中心、左、右、上、下、左上、左下、右上、右下
            this.x = x
            this.y = y
            dialog.window.attributes = this
            if (isShowAlpha) {
                mContext.window.attributes.apply {
                    alpha = 0.8f
                    LogUtil.show("===setDialogHeight==isShowAlpha执行====params2.alpha:" +
                            this.alpha, "fragment")
                    mContext.window.attributes = this
                }
            }
        }

    }


    private var isFirstResume = true

    override fun onResume() {
        super.onResume()
        // On every resume after the first, child 0 is removed and re-added at the same index so
        // that it is laid out and drawn again.
        if (!isFirstResume) {
            //重新挂载内容视图
            val view = mView.getChildAt(0)
            mView.removeView(view)
            mView.addView(view, 0)
            LogUtil.show("onResume======多次===", "baseDialogFragment")
        }
        isFirstResume = false
        LogUtil.show("onResume=========", "baseDialogFragment")
    }

    override fun onPause() {
        super.onPause()
        LogUtil.show(this.javaClass.name + "===onPause==", "fragment")
    }


    @set:JvmName("setClearAlphaProperty") var isClearAlpha = true
    /**
     * When true, onDestroy queues message 1001 to set the activity alpha back to 1.
     */
    fun setClearAlpha(isClearAlpha: Boolean) { this.isClearAlpha = isClearAlpha }
    override fun onDestroy() {
        AppUtil.hideInput(mContext)

        if (dialog != null && dialog.window != null) {
            // Hides the keyboard for a focused EditText before the window goes away; dismiss does
            // the same.
            val view = dialog.window.currentFocus
            if (view != null) {
                //隐藏软键盘
                if (view is EditText) {
                    mContext.hideSoft(view)
                }
            }
        }

        // The saved mode is restored whenever onCreateView replaced it, including a mode of 0.
        // setSoftInputMode ignores a mode of 0, so the saved mode goes back through the attributes.
        if (isInitView) {
            mContext.window.attributes = mContext.window.attributes.apply { softInputMode = this@BaseDialogFragment.softInputMode }
        }

        // The listener is notified before the Handler queue is emptied.
        EventBus.getDefault().unregister(this)
        mOnDismissListener?.onDismiss(contentComment)
        // This drops any pending 1002 or 2020 messages. The 1001 message is sent after this call,
        // so it survives; it runs only if the activity is still alive and not finishing.
        mHandler?.removeCallbacksAndMessages(null)
        if (mPopWindow.isShowing) {
            try {
                mPopWindow.dismiss()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        if (isClearAlpha) {
            mHandler?.sendEmptyMessage(1001)
        }


        super.onDestroy()
        // Clearing the subscriptions unsubscribes any requests still running, so their observers
        // receive no more results.
        mSubscription.clear()
    }

    override fun onDismiss(dialog: DialogInterface?) {
        super.onDismiss(dialog)
    }


    //重试
    open fun retry() {
        mEmptyLayout?.showLoading()
    }

    /**
     * 接口访问显示默认的数据视图
     */
    fun showLoading() {
        mEmptyLayout?.showLoading()
    }


    /**
     * 接口访问显示默认的数据视图
     */
    fun showContentView() {
        // Switches to content only while the loading view is showing; with no EmptyLayout,
        // loadingIsVisible returns true but the safe call makes this a no-op.
        if (loadingIsVisible()) {
            mEmptyLayout?.showContent()
        }
    }


    /**
     * 设置无数据视图显示
     */
    fun setNoDataView(noDataText: String,
                      resource: Int = R.drawable.ic_no_data) {
        mEmptyLayout?.showEmpty(resource, noDataText)

    }

    /**
     * 设置无数据视图显示
     */
    fun setNoDataView(noDataText: String, title: String,
                      resource: Int = R.drawable.ic_no_data) {
        mEmptyLayout?.showEmpty(resource, noDataText, title)

    }


    override fun show(manager: FragmentManager?, tag: String?) {

        try {
            // Sets the superclass's private mDismissed and mShownByMe fields through reflection,
            // as the superclass's show would. If the reflection fails, the error is only printed
            // and the transaction still runs.
            val filed = DialogFragment::class.java.getDeclaredField("mDismissed")
            filed.isAccessible = true
            filed.set(this, false)
            val filed2 = DialogFragment::class.java.getDeclaredField("mShownByMe")
            filed2.isAccessible = true
            filed2.set(this, true)
        } catch (e: Exception) {
            e.printStackTrace()
        }


        val transaction = manager?.beginTransaction()
        transaction?.add(this, tag)
        // commitAllowingStateLoss lets the dialog be shown after the activity has saved its state
        // without throwing IllegalStateException.
        transaction?.commitAllowingStateLoss()

    }

    override fun dismiss() {
        if (dialog != null && dialog.window != null) {
            val view = dialog.window.currentFocus
            if (view != null) {
                //隐藏软键盘
                if (view is EditText) {
                    this.mContext.hideSoft(view)
                }
            }
        }

        // Dismisses without the state-loss check, so calling it after onSaveInstanceState does not
        // throw.
        super.dismissAllowingStateLoss()

    }

    open fun setOnDismissListener(onDismissListener: OnDismissListener) {
        LogUtil.show("setOnDismissListener=========", "activity")
        mOnDismissListener = onDismissListener
    }

    open fun getRelativeWho(): Int {
        // The default value handed to EmptyLayout by initRootLayout.
        return 1
    }

    abstract fun getLayoutId(): Int

    abstract fun initView(mView: View)

    abstract fun getEmptyLayout(): View

    override fun setFailView(errorText: String?) {
        mEmptyLayout?.showError(errorText)

    }

    /**
     * 检测加载视图是否显示
     *
     * @return
     */
    override fun loadingIsVisible(): Boolean {
        // Treated as loading when there is no EmptyLayout yet.
        return mEmptyLayout?.isShowLoading() ?: true
    }

    /**
     * 获取token
     * @return String
     */
    override fun getToken(): String {
        return getToken(sharedPreferences(mContext))
    }

    override fun setLoading(isActive: Boolean,
                            isOutsideTouchable: Boolean, isShowProgress: Boolean, progress: Int) {
        // true queues message 1002 to show the popup; false hides it at once.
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
     * Every method has an empty default body, so implementers override only the ones they need;
     * within this class only onDismiss is called.
     */
    interface OnDismissListener {
        fun onDismiss(contentComment: CharSequence) {}
        fun onConfirmClick(info: BaseDataBean?, isSure: Boolean) {}
        fun onConfirmClick(info: BaseDataBean) {}
        fun onConfirmClick(content: String) {}
        fun onConfirmClick() {}
        fun onConfirmClick(type: Int) {}
        fun onConfirmClick(type: Int, info: BaseDataBean) {}
        fun onConfirmClick(content: String,id: Int){}
        fun onConfirmClick(objectId: Int,replyId: Int, content: String, ateId: String, objectType: Int) {}
        fun onConfirmClick(goodId: Int, goodsAttrId: String, goodsAttrName: String, goodsSpecId: String, goodsSpecName: String, goodsSpecPrice: String) {}
        fun onDismissClick() {}
        fun onDismissClick(type: Int) {}
        fun onShareClick(type: Int) {}
        fun onConfirmClick(list: ArrayList<KindInfoBean>){}
        fun onConfirmClick(content: String,phone: String){}
    }


    /**
     * PopWindow
     */
    private val mPopWindow: PopupWindow = PopupWindow()

    /**
     * 创建加载数据视图
     */
    private fun createLoading(layoutId: Int = R.layout.view_loading) {
        // Builds a popup that covers the whole screen. The background drawable is set so that the
        // popup handles outside touches and the back key on older platform versions.
        val contentView = LayoutInflater.from(mContext).inflate(layoutId, null)
        mPopWindow.contentView = contentView
        mPopWindow.width = ViewGroup.LayoutParams.MATCH_PARENT
        mPopWindow.height = ViewGroup.LayoutParams.MATCH_PARENT
        val colorDrawable = ColorDrawable()
        mPopWindow.setBackgroundDrawable(colorDrawable)
        mPopWindow.animationStyle = android.R.style.Animation_Dialog
        mPopWindow.contentView = contentView
    }

    /**
     * 显示数据加载视图
     */
    private fun showLoading(isOutsideTouchable: Boolean) {
        mHandler?.setIsOutsideTouchable(isOutsideTouchable)
        // The popup is shown from a main-looper message rather than inline, after the current work
        // has finished.
        mHandler?.sendEmptyMessage(1002)
    }


    /**
     * 隐藏数据加载视图
     */
    internal fun hideLoading() {
        if (mPopWindow.isShowing) {
            try {
                // A finishing activity skips the dismiss, and any exception from dismiss is
                // printed rather than thrown.
                if (!mContext.isFinishing) {
                    mPopWindow.dismiss()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Holds the activity and the fragment only through weak references, so queued messages do not
     * keep either alive. isOutsideTouchable is the last value given by setLoading before a 1002
     * message is handled.
     */
    private class BaseHandler(mContext: BaseActivity,
                              instance: BaseDialogFragment, var isOutsideTouchable: Boolean = true)
        : Handler(Looper.getMainLooper()) {
        private val weakReferenceActivity: WeakReference<BaseActivity> = WeakReference<BaseActivity>(mContext)
        private val weakReferenceFragment: WeakReference<BaseDialogFragment> = WeakReference<BaseDialogFragment>(instance)

        fun setIsOutsideTouchable(isOutsideTouchable: Boolean) {
            this.isOutsideTouchable = isOutsideTouchable
        }

        override fun handleMessage(msg: Message?) {
            val mContext = weakReferenceActivity.get()
            val mInstance = weakReferenceFragment.get()
            var windowAlpha: WindowManager.LayoutParams
            // The message is dropped if the activity or the fragment has been collected.
            if (null != mContext && null != mInstance && null != msg) {
                when (msg.what) {
                    1001 -> {
                        if (!mContext.isFinishing && !mContext.isDestroyed) {
                            windowAlpha = mContext.window.attributes
                            windowAlpha.alpha = 1f// 0.0-1.0
                            mContext.window.attributes = windowAlpha
                        }
                    }
                    1002 -> {
                        if (!mInstance.mPopWindow.isShowing) {
                            // When focusable, the popup takes the back key, and a tap on the
                            // overlay hides it. Otherwise the empty listener still makes the
                            // overlay clickable, so it absorbs taps without closing.
                            if (isOutsideTouchable) {
                                mInstance.mPopWindow.isFocusable = true
                                mInstance.mPopWindow.contentView.setOnClickListener(
                                        View.OnClickListener { mInstance.hideLoading() })
                            } else {
                                mInstance.mPopWindow.isFocusable = false
                                mInstance.mPopWindow.contentView.setOnClickListener(View.OnClickListener { })
                            }
                            // mView supplies the window token, and the popup is centred over it.
                            mInstance.mPopWindow.showAtLocation(mInstance.mView, Gravity.CENTER, 0, 0)
                        }
                    }

                    2020 -> {
                        // Code 2020 is the dialog's dismiss message set in onActivityCreated.
                        mInstance.dismissAllowingStateLoss()
                    }
                }
            }
        }
    }

    fun getHttpApi(): API {
        return HttpClient.create()
    }

    //自定义容错 code
    fun getHttpInstanceApi(httpMessage: HttpClientInstance.IHttpMessage): API {
        return HttpClientInstance().create(httpMessage)
    }


    /**
     * 请求分页集合数据
     * @param api 请求
     * @param httpResult 请求结果回调
     */
    fun requestApiPageList(api: Observable<out BaseResponse<out BasePageInfoBean<out BaseDataBean>>>, httpResult: IHttpResult) {
        // The out-projected type is cast to the invariant type so that it can be subscribed with
        // MyHttpObserverPageList; the subscription joins the shared set that onDestroy clears.
        addSub().add(
                (api as Observable<BaseResponse<BasePageInfoBean<BaseDataBean>>>).observeOn(
                        AndroidSchedulers.mainThread())
                        .subscribe(MyHttpObserverPageList(mContext,
                                this, httpResult))
        )
    }

    fun requestApiEntity(api: Observable<out BaseResponse<out BaseDataBean>>, httpResult: IHttpResult
    ) {
        // Results are delivered on the main thread to MyHttpObserverEntity, and the subscription
        // is held in the shared set.
        addSub().add(
                api.observeOn(
                        AndroidSchedulers.mainThread())
                        .subscribe(MyHttpObserverEntity(mContext,
                                this, httpResult))
        )
    }

    fun requestApiString(api: Observable<BaseResponse<String>>, httpResult: IHttpResult) {
        // Unlike the other request methods, this one takes an invariant type, so it accepts only
        // an exact BaseResponse<String>.
        addSub().add(
                api.observeOn(
                        AndroidSchedulers.mainThread())
                        .subscribe(MyHttpObserverString(mContext,
                                this, httpResult))
        )
    }


    fun requestApiList(api: Observable<out BaseResponse<out List<BaseDataBean>>>, httpResult: IHttpResult
    ) {
        // Same pattern as the other request methods, with list results passed to
        // MyHttpObserverList.
        addSub().add(
                api.observeOn(
                        AndroidSchedulers.mainThread())
                        .subscribe(MyHttpObserverList(mContext,
                                this, httpResult))
        )
    }


}
