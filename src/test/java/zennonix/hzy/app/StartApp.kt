package zennonix.hzy.app

import android.support.v4.view.ViewPager
import cn.beldarix.baseframe.adapter.FragmentAdapter
import cn.beldarix.baseframe.widget.xtablayout.XTabLayout
import org.robolectric.Shadows.shadowOf
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File
import kotlin.system.exitProcess

/**
 * The app's start (README "Start"): the backend stand-in on 127.0.0.1, the launcher activity
 * (SplashActivity), through the first-run guide to MainActivity; a screenshot of each of its five
 * tabs and the texts each shows. Not part of the test suite (no *Test name):
 *   mvn -q test -Dtest=StartApp [-Dstart.screenshots=target/screenshots]
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        val server = Backend.start()
        println("backend stand-in: " + server.baseUrl())
        DemoData.seed(server)
        val main = AppStart.firstRunToMain()
        Backend.settle()
        val dir = File(System.getProperty("start.screenshots", "target/screenshots"))
        val tabs = main.findViewById<XTabLayout>(R.id.tab_layout)
        for (i in 0 until tabs.tabCount) {
            tabs.getTabAt(i)!!.select()
            Backend.settle()
            val file = Screenshots.save(main, File(dir, "main-tab-$i.png"))
            val page = (main.findViewById<ViewPager>(R.id.viewpager).adapter as FragmentAdapter).getItem(tabs.selectedTabPosition)
            println("tab $i (${page.javaClass.simpleName}): " + AppStart.visibleTexts(page.view!!).joinToString(" | "))
            shadowOf(main).nextStartedActivity?.let { println("  it opened " + it.component!!.className) }
            println("screenshot: " + file.absolutePath)
        }
        server.stop()
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            if (args.isNotEmpty()) System.setProperty("start.screenshots", args[0])
            val result = JUnitCore.runClasses(StartApp::class.java)
            result.failures.forEach { System.err.println(it.trace) }
            exitProcess(if (result.wasSuccessful()) 0 else 1)
        }
    }
}
