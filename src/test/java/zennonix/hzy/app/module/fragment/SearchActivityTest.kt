/*
 * Drives the home search in Robolectric against a local backend that setUp starts and seeds, and
 * tearDown stops. setUp adds demo data and two hot words with counts 5 and 3, and the test expects
 * them shown in that order. The one test opens search from the home fragment and saves a
 * screenshot. It then searches a keyword and checks that only the matching rental appears. Last,
 * it checks that the stored history is capped and shown newest first.
 */
package zennonix.hzy.app.module.fragment

import android.view.View
import android.widget.EditText
import cn.beldarix.baseframe.db.HistoryLitePal
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.litepal.LitePal
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import standin.backend.BackendServer
import zennonix.hzy.app.AppStart
import zennonix.hzy.app.Backend
import zennonix.hzy.app.DemoData
import zennonix.hzy.app.R
import zennonix.hzy.app.Screenshots
import zennonix.hzy.app.module.activity.SearchActivity
import java.io.File

@RunWith(RobolectricTestRunner::class)
class SearchActivityTest {
    private lateinit var server: BackendServer

    @Before
    fun setUp() {
        server = Backend.start()
        DemoData.seed(server)
        server.store().seedHotWord("挖掘机", 5)
        server.store().seedHotWord("装载机", 3)
    }

    @After
    fun tearDown() {
        server.stop()
    }

    /**
     * Types the word, taps the search button and settles for 800 before results are read. The
     * history checks count on each call storing one word.
     */
    private fun search(activity: SearchActivity, word: String) {
        activity.findViewById<EditText>(R.id.search_edit).setText(word)
        AppStart.tap(activity.findViewById(R.id.search_text))
        Backend.settle(800)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun theHomeSearchShowsHotWordsFindsRentalsAndKeepsTenNewestHistoryWords() {
        val main = AppStart.firstRunToMain()
        Backend.settle()
        val home = main.supportFragmentManager.fragments.filterIsInstance<MainFragment>().single()
        AppStart.tap(home.view!!.findViewById(R.id.search_text))
        val search = AppStart.next(main) as SearchActivity
        Backend.settle()
        Screenshots.save(search, File("target/screenshots/search.png"))
        val hot = AppStart.visibleTexts(search.findViewById(R.id.auto_layout_history_hot))
        assertEquals(listOf("挖掘机", "装载机"), hot)

        search(search, "装载机")
        val results = AppStart.visibleTexts(search.findViewById(R.id.viewpager_layout))
        assertTrue(results.toString(), results.contains("求租装载机两台"))
        assertTrue(results.toString(), !results.contains("求租20吨挖掘机"))
        assertEquals(View.VISIBLE, search.findViewById<View>(R.id.viewpager_layout).visibility)

        // Twelve searches keep the ten newest of the home type, newest first.
        for (i in 1..11) search(search, "词$i")
        // Reads the history from the LitePal table itself, filtered on type "5" and ordered by
        // time, newest first. This checks the cap in storage and not only on screen.
        val kept = LitePal.where("type=?", "5").order("time desc").find(HistoryLitePal::class.java).map { it.keyword }
        // "装载机" plus 词1 to 词11 makes twelve words. Keeping ten drops "装载机" and 词1, which leaves
        // 词11 down to 词2.
        assertEquals((11 downTo 2).map { "词$it" }, kept)
        // A cleared box shows the history again, with the words just searched.
        search.findViewById<EditText>(R.id.search_edit).setText("")
        // Settles so the history layout is rebuilt before its texts are compared with the stored
        // list.
        Backend.settle()
        assertEquals(kept, AppStart.visibleTexts(search.findViewById(R.id.auto_layout_history)))
    }
}
