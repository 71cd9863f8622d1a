package zennonix.hzy.app

import android.Manifest
import android.app.Activity
import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.ResolveInfo
import android.content.pm.Signature
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import cn.beldarix.baseframe.util.FastClickUtil
import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.map.Marker
import com.tencent.mm.opensdk.channel.MMessageActV2
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration
import zennonix.hzy.app.module.dialog.FirstAppTipDialogFragment

/** Starts the app as the home screen does and follows it as a user would. */
object AppStart {
    /** The start-up permissions, granted as a user answers the system dialog. */
    fun grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)
    }

    /** The manifest's MAIN/LAUNCHER activity, started and resumed. */
    fun launch(): Activity {
        val app = RuntimeEnvironment.getApplication()
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)
            ?: error("no MAIN/LAUNCHER activity in the manifest")
        return start(Intent(intent))
    }

    /** Starts the activity an intent names. */
    fun start(intent: Intent): Activity {
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<out Activity>
        val controller: ActivityController<out Activity> = Robolectric.buildActivity(cls, intent)
        return controller.setup().get()
    }

    /** The next activity the given one started, started in its turn. */
    fun next(from: Activity): Activity {
        val intent = shadowOf(from).nextStartedActivity ?: error("${from.javaClass.simpleName} started nothing")
        return start(intent)
    }

    /**
     * From the launcher to MainActivity as a first-time user goes: the splash hands over to the
     * guide, the consent dialog is agreed to, the guide's enter button is tapped.
     */
    fun firstRunToMain(): MainActivity {
        grantPermissions()
        val splash = launch()
        val guide = next(splash) as AppCompatActivity
        val consent = guide.supportFragmentManager.fragments.filterIsInstance<FirstAppTipDialogFragment>().single()
        tap(consent.view!!.findViewById(R.id.confirm_text))
        tap(guide.findViewById(R.id.confirm_text))
        return next(guide) as MainActivity
    }

    /** A tap a second after the last one, as a person makes it (the app ignores quicker repeats). */
    fun tap(view: View) {
        advance(1000)
        assertTrue("tapped view not shown", view.isShown)
        view.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Lets the clock run, as the splash countdown needs. */
    fun advance(millis: Long) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
    }

    /** An Alipay app on the device, so the app goes on to its cashier (which answers unpaid). */
    fun installAlipay() {
        shadowOf(RuntimeEnvironment.getApplication().packageManager).addResolveInfoForIntent(
            Intent(Intent.ACTION_VIEW, Uri.parse("alipays://platformapi/startApp")),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "com.eg.android.AlipayGphone"; name = "AlipayEntry" } })
    }

    /**
     * A WeChat app on the device, signed as the OpenSDK checks it, whose metadata names its pay
     * entry as the SDK reads it before a PayReq.
     */
    fun installWeChat() {
        val signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm")
            .getDeclaredField("WX_APP_SIGNATURE").apply { isAccessible = true }.get(null) as String
        shadowOf(RuntimeEnvironment.getApplication().packageManager).installPackage(PackageInfo().apply {
            packageName = ConstantsAPI.WXApp.WXAPP_PACKAGE_NAME
            signatures = arrayOf(Signature(signature))
            applicationInfo = ApplicationInfo().apply {
                packageName = ConstantsAPI.WXApp.WXAPP_PACKAGE_NAME
                metaData = Bundle().apply {
                    putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.plugin.base.stub.WXPayEntryActivity")
                }
            }
        })
    }

    /** The request the app sent WeChat (the SDK sends it from any thread), read as WeChat reads it. */
    fun <T : BaseReq> weChatRequest(req: T): T {
        var intent: Intent? = null
        Backend.waitUntil("the request to WeChat") {
            intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
            intent != null
        }
        assertTrue(intent!!.component!!.packageName == ConstantsAPI.WXApp.WXAPP_PACKAGE_NAME)
        req.fromBundle(intent!!.extras)
        return req
    }

    /** WeChat's answer, sent from WeChat through the SDK's channel to the app's entry activity, started. */
    fun answerAsWeChat(resp: BaseResp, entry: String): Activity {
        val app = RuntimeEnvironment.getApplication()
        val weChat = object : ContextWrapper(app) {
            override fun getPackageName() = ConstantsAPI.WXApp.WXAPP_PACKAGE_NAME
        }
        MMessageActV2.send(weChat, MMessageActV2.Args().apply {
            targetPkgName = app.packageName
            targetClassName = "${app.packageName}.wxapi.$entry"
            bundle = Bundle().apply {
                resp.toBundle(this)
                putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG)
            }
        })
        return start(shadowOf(app).nextStartedActivity)
    }

    /** Forgets the last tap: the app's fast-tap guard is an object that outlives a test's app. */
    fun resetTaps() {
        FastClickUtil::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(FastClickUtil, 0L)
    }

    /** The markers on a map, as its view draws them (the map's overlays). */
    fun markers(map: BaiduMap): List<Marker> =
        (BaiduMap::class.java.getDeclaredMethod("overlays").apply { isAccessible = true }.invoke(map) as List<*>).filterIsInstance<Marker>()

    /** The views under root with that id, in layout order. */
    fun findAll(root: View, id: Int): List<View> {
        val out = ArrayList<View>()
        fun walk(v: View) {
            if (v.id == id) out.add(v)
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(root)
        return out
    }

    /** The innermost tappable view under root that shows the text. */
    fun tappable(root: View, text: String): View {
        var found: View? = null
        fun walk(v: View) {
            if (!visibleTexts(v).contains(text)) return
            if (v.hasOnClickListeners()) found = v
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(root)
        return found ?: error("nothing tappable shows $text")
    }

    /** The view is shown at its full height, top and bottom inside its window (a dialog's own). */
    fun assertWhole(view: View) {
        val at = IntArray(2)
        view.getLocationInWindow(at)
        view.measure(View.MeasureSpec.makeMeasureSpec(view.width, View.MeasureSpec.EXACTLY), 0)
        assertTrue("view cut: height ${view.height} of ${view.measuredHeight} at ${at[1]} in ${view.rootView.height}",
            view.isShown && view.height > 0 && view.height >= view.measuredHeight && at[1] >= 0 && at[1] + view.height <= view.rootView.height)
        view.requestLayout()
    }

    /** The texts a user sees under the view, in layout order. */
    fun visibleTexts(view: View): List<String> {
        val out = ArrayList<String>()
        fun walk(v: View) {
            if (!v.isShown) return
            if (v is TextView && v.text.isNotBlank()) out.add(v.text.toString().replace('\n', ' '))
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(view)
        return out
    }
}
