/*
 * Shows the launch screen: first-time users are sent to a guide screen, and until a one-time tip
 * dialog is confirmed, permission requests wait behind it; a countdown then opens MainActivity.
 * The countdown runs through the handler field. Each step posts a delayed runnable that sends
 * message 0, and handling that message calls initTime, which either schedules the next step or
 * leaves. A splash image URL and link cached in shared preferences are shown at once, while
 * requestData fetches the banner list, shows its first entry and rewrites the cache for the next
 * launch.
 */
package zennonix.hzy.app.module.common

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.BaseView
import cn.beldarix.baseframe.base.IHttpResult
import cn.beldarix.baseframe.basebean.KindInfoBean
import cn.beldarix.baseframe.util.getFirstGuideApp
import cn.beldarix.baseframe.util.getFirstResumeApp
import cn.beldarix.baseframe.util.getSplashSkipHtml
import cn.beldarix.baseframe.util.getSplashUrl
import cn.beldarix.baseframe.util.setFirstResumeApp
import cn.beldarix.baseframe.util.setImageURLRound
import cn.beldarix.baseframe.util.setSplashSkipHtml
import cn.beldarix.baseframe.util.setSplashUrl
import cn.beldarix.baseframe.util.sharedPreferences
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.widget.TypeFaceTextView

import com.gyf.barlibrary.BarHide

import zennonix.hzy.app.MainActivity
import zennonix.hzy.app.R
import zennonix.hzy.app.base.AppBaseActivity
import zennonix.hzy.app.base.WebViewActivity
import zennonix.hzy.app.module.dialog.FirstAppTipDialogFragment

/***
 *  启动页
 */
class SplashActivity : AppBaseActivity() {


    companion object {
        /**
         * Number of countdown steps. With DURATION at 1000 ms, the label reads 3S, 2S, 1S and then
         * 0S, about three seconds in all before MainActivity opens.
         */
        const val TIME_DURATION = 3
        const val DURATION = 1000L
    }


    /**
     * Remaining seconds. initView resets it, and initTime lowers it by one per step.
     */
    var time = TIME_DURATION


    /**
     * Only message 0 is acted on. The isFinishing check stops a step queued before finish() from
     * opening MainActivity a second time.
     */
    val handler = object : Handler() {
        override fun handleMessage(msg: Message?) {
            when (msg?.what) {
                0 -> {
                    if (!isFinishing) {
                        initTime()
                    }
                }
            }
        }
    }


    override fun supportSlideBack(): Boolean {
        return false
    }


    override fun getEmptyLayout(): View {
        return findViewById<FrameLayout>(R.id.root_layout)
    }


    override fun getLayoutId(): Int {
        return R.layout.common_activity_splash
    }


    /**
     * Trace: initView shows 3S, and the first step lowers time to 2 and schedules another. The
     * next step gives 1, and the one after gives 0, which leaves. The label clamps negatives so it
     * never shows a value below 0S.
     */
    private fun initTime() {
        --time
        findViewById<TypeFaceTextView>(R.id.tiaoguo).text =
            "跳过 | ${if (time < 0) 0 else time}S"
        when {
            time <= 0 -> {
                MainActivity.newInstance(mContext)
                finish()
                overridePendingTransition(R.anim.start_anim, R.anim.out_anim)
                // Drops any step still queued, so nothing runs against the finished screen.
                handler.removeCallbacksAndMessages(null)
            }
            else -> {
                // Each step waits DURATION and then sends message 0, so the chain continues only
                // through handleMessage.
                handler.postDelayed(object : Runnable {
                    override fun run() {
                        handler.sendEmptyMessage(0)
                    }
                }, DURATION)
            }
        }
    }


    /**
     * 初始化控件
     */
    override fun initView() {
        // Restarts the count at full length whenever the view is set up.
        time = TIME_DURATION
        findViewById<TypeFaceTextView>(R.id.tiaoguo).text = "跳过 | ${time}S"
        getImmersionBar()?.transparentStatusBar()?.fitsSystemWindows(false)
            ?.hideBar(BarHide.FLAG_HIDE_BAR)?.init()
        // With fitsSystemWindows(false) the layout draws under the status bar. Top padding equal
        // to the status bar height keeps the skip button below it.
        findViewById<FrameLayout>(R.id.tiaoguo_tip_layout).setPadding(
            0,
            StringUtil.getStatusHeight(mContext),
            0,
            0
        )
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // On the very first launch the guide screen opens instead, and this screen closes without
        // a countdown.
        val mIsFirst = sharedPreferences(mContext).getFirstGuideApp()
        if (mIsFirst) {
            GuideActivity.newInstance(mContext)
            finish()
        } else {
            // When this activity is not the root of its task, it only closes instead of starting a
            // second launch flow on top of the existing screens.
            if (!isTaskRoot) {
                finish()
            } else {
                initView();
                if (sharedPreferences(mContext).getFirstResumeApp()) {//判断是不是第一次使用
                    var mVerifyDialog =
                        FirstAppTipDialogFragment.newInstance();
                    mVerifyDialog.mOnDismissListener = object :
                        BaseDialogFragment.OnDismissListener {
                        override fun onConfirmClick() {
                            // Only confirming writes the flag. Declining finishes the activity
                            // without writing it, so the dialog is shown again on the next launch.
                            sharedPreferences(mContext).setFirstResumeApp();
                            requestPermissions()
                        }

                        override fun onDismissClick() {
                            finish()
                        }
                    }
                    mVerifyDialog.show(supportFragmentManager, FirstAppTipDialogFragment::class.java.name)
                } else {
                    requestPermissions()
                }
            }
        }
    }


    override fun onStart() {
        super.onStart()
    }


    override fun onDestroy() {
        super.onDestroy()
        // Clears pending steps once the activity is destroyed, including exits that did not clear
        // them.
        handler.removeCallbacksAndMessages(null)
    }


    override fun initHandler() {
        super.initHandler()

        // Values saved by a previous requestData. When the URL is empty, the image keeps its
        // layout default and gets no click handler here.
        var mSplashUrl = sharedPreferences(mContext).getSplashUrl()
        var mSkipHtml = sharedPreferences(mContext).getSplashSkipHtml()
        if (mSplashUrl.isNotEmpty()) {
            LogUtil.show("====有缓存====", "splash")
            findViewById<ImageView>(R.id.splash_img).setImageURLRound(
                mSplashUrl, 0, false, 0, 0, null, R.drawable.bg_white
            )
            findViewById<ImageView>(R.id.splash_img).setOnClickListener {
                if (!mContext.isFastClick()) {
                    // A tap leaves only when a link exists. MainActivity is started before the web
                    // page, so the page opens on top of it.
                    if (mSkipHtml.isNotEmpty()) {
                        MainActivity.newInstance(mContext)
                        WebViewActivity.newInstance(
                            mContext,
                            mSkipHtml,
                            "", false, "", false, "", true, false, true
                        )
                        finish()
                        handler.removeCallbacksAndMessages(null)
                    }
                }
            }
        }

        // The countdown does not wait for this response. The response only updates the image and
        // the cache.
        requestData()
        var layoutTop: FrameLayout = findViewById(R.id.tiaoguo_tip_layout)
        layoutTop.visibility = View.VISIBLE
        findViewById<TypeFaceTextView>(R.id.tiaoguo).setOnClickListener {
            if (!isFastClick()) {
                var tv_tiaoguo = findViewById<TypeFaceTextView>(R.id.tiaoguo)
                // Disabling the button stops repeated taps from opening MainActivity more than
                // once.
                tv_tiaoguo.isEnabled = false
                LogUtil.show("===tiaoguotiaoguotiaoguo====", "点击")
                MainActivity.newInstance(mContext)
                finish()
                overridePendingTransition(R.anim.start_anim, R.anim.out_anim)
                handler.removeCallbacksAndMessages(null)
            }
        }
        // Starts the first step; initTime chains every later one.
        handler.postDelayed(object : Runnable {
            override fun run() {
                handler.sendEmptyMessage(0)
            }
        }, DURATION)
    }


    private fun requestData() {
        requestApiList(
            getHttpApi().bannerList(0),
            object : IHttpResult {
                //列表数据
                override fun initViewDataList(mContext: BaseActivity, mBaseView: BaseView, t: BaseResponse<List<cn.beldarix.baseframe.basebean.BaseDataBean>>) {
                    // Only the first entry of the list is used.
                    var mDataList = t.data as List<KindInfoBean>?
                    if (mDataList != null) {
                        if (mDataList.isNotEmpty()) {
                            val mUrl: String? = mDataList.get(0).url
                            val mSkipHtml: String? = mDataList.get(0).skipHtml
                            // A null value is stored as an empty string, so the isNotEmpty checks
                            // on the cache treat it as absent.
                            sharedPreferences(mContext).setSplashUrl(mUrl?:"")
                            sharedPreferences(mContext).setSplashSkipHtml(mSkipHtml?:"")
                            if (mUrl != null) {
                                if (mUrl.isNotEmpty()) {
                                    findViewById<ImageView>(R.id.splash_img).setImageURLRound(
                                        mUrl, 0, false, 0, 0, null, R.drawable.bg_white
                                    )
                                    findViewById<ImageView>(R.id.splash_img).setOnClickListener {
                                        if (!mContext.isFastClick()) {
                                            if (mSkipHtml != null) {
                                                if (mSkipHtml.isNotEmpty()) {
                                                    MainActivity.newInstance(mContext)
                                                    WebViewActivity.newInstance(
                                                        mContext,
                                                        mSkipHtml,
                                                        "", false, "", false, "", true, false, true
                                                    )
                                                    finish()
                                                    handler.removeCallbacksAndMessages(null)
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            // An empty list clears the cache, so the next launch shows no stale
                            // image.
                            sharedPreferences(mContext).setSplashUrl("")
                            sharedPreferences(mContext).setSplashSkipHtml("")
                        }
                    }
                }

                // Errors are ignored, so the cached image and its click handler stay as they are.
                override fun initViewDataError(mContext: BaseActivity, mBaseView: BaseView, errorInfo: String?) {
                }
            }
        );
    }


    /**
     * Handler bound to the main looper. It is separate from the handler field that drives the
     * countdown.
     */
    object MyHandler : Handler(Looper.getMainLooper())
}
