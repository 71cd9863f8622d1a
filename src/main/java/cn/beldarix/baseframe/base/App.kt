package cn.beldarix.baseframe.base

import android.app.Application
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMOptions
import org.litepal.LitePal

/**
 * The application: keeps the instance and the screen size for the rest of the code.
 */
class App : Application() {

    override fun onCreate() {
        super.onCreate()
        app = this
        val metrics = resources.displayMetrics
        displayW = metrics.widthPixels
        displayH = metrics.heightPixels
        // The chat SDK and the local database the app's screens use.
        EMClient.getInstance().init(this, EMOptions())
        LitePal.initialize(this)
    }

    companion object {
        private lateinit var app: App

        /**
         * Screen width and height in pixels, set in onCreate.
         */
        @JvmField
        var displayW = 0
        @JvmField
        var displayH = 0

        fun getDisplayW(): Int = displayW

        fun getDisplayH(): Int = displayH

        /**
         * Throws if called before the application's onCreate.
         */
        @JvmStatic
        fun instance(): App = app
    }
}
