/*
 * Tests the recruiting lists and the recruiting tab of the my-posts page against a local backend.
 * ZhaogzListActivity shows the type-0 posts and ZhaosijiListActivity the type-1 posts, and both
 * can be filtered by category. setUp adds three posts by one owner and one by the signed-in user.
 * Rows are read through the shared titles helper against names, so only the seeded titles count,
 * in screen order.
 */
package zennonix.hzy.app.module.main

import android.content.Intent
import android.support.v7.app.AppCompatActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import standin.backend.BackendServer
import standin.backend.ListingRecord
import standin.backend.UserRecord
import zennonix.hzy.app.AppStart
import zennonix.hzy.app.Backend
import zennonix.hzy.app.R
import zennonix.hzy.app.Screenshots
import zennonix.hzy.app.module.main.ShebeikuListActivityTest.Companion.filter
import zennonix.hzy.app.module.main.ShebeikuListActivityTest.Companion.titles
import zennonix.hzy.app.module.mine.FabuGuanliActivity
import java.io.File

@RunWith(RobolectricTestRunner::class)
// A tall screen, so every row of the short lists is laid out.
@Config(qualifiers = "w360dp-h1400dp")
class ZhaogzListActivityTest {
    private lateinit var server: BackendServer
    private lateinit var me: UserRecord
    /**
     * The titles of all four seeded posts. titles keeps only these texts from the list.
     */
    private val names = listOf("招挖机司机", "招装载机司机", "我要找挖机活", "本人会开装载机")

    @Before
    fun setUp() {
        AppStart.resetTaps()
        server = Backend.start()
        val owner = server.store().createUser("13800000001", "123456")
        me = server.store().createUser("13900000003", "abc123")
        // Type 0: a driver wanted (listed under 推荐工作); type 1: a person seeking work (推荐司机).
        post(owner, 0, "招挖机司机", "1")
        post(owner, 0, "招装载机司机", "2")
        post(owner, 1, "我要找挖机活", "1")
        post(me, 1, "本人会开装载机", "2")
        Backend.signIn(server.store(), me)
    }

    @After
    fun tearDown() {
        server.stop()
    }

    /**
     * categoryIds is a string. Here each post carries one id, "1" or "2".
     */
    private fun post(owner: UserRecord, type: Int, title: String, categoryIds: String) {
        val l = server.store().addListing(ListingRecord.Kind.RECRUIT, owner)
        l.type = type
        l.title = title
        l.categoryIds = categoryIds
        l.workYears = 5.0
        l.localCity = "叶集区"
        l.address = "安徽省六安市叶集区"
        l.contactPhone = owner.phone
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun jobsAndDriversListTheirOwnKindFilterByCategoryAndOpenTheDetail() {
        val app = RuntimeEnvironment.getApplication()
        val jobs = Robolectric.buildActivity(ZhaogzListActivity::class.java,
                Intent(app, ZhaogzListActivity::class.java).putExtra("title", "推荐工作")).setup().get()
        Backend.settle()
        Screenshots.save(jobs, File("target/screenshots/zhaogz-list.png"))
        val root = jobs.window.decorView
        // Only the two type-0 posts show, newest first.
        assertEquals(listOf("招装载机司机", "招挖机司机"), titles(root, names))
        // "挖掘机" keeps the post whose categoryIds is "1".
        filter(root, "设备类别", "挖掘机", R.id.confirm_text_leixing)
        assertEquals(listOf("招挖机司机"), titles(root, names))

        AppStart.tap(AppStart.tappable(root.findViewById(R.id.recycler_view), "招挖机司机"))
        val detail = AppStart.next(jobs)
        assertTrue(detail is ZhaogzDetailActivity)
        Backend.settle()
        Screenshots.save(detail, File("target/screenshots/zhaogz-detail.png"))
        val shown = AppStart.visibleTexts(detail.window.decorView)
        // Work years 5.0 show as "5年", beside the post's address and category name.
        assertTrue(shown.toString(), shown.containsAll(listOf("工作详情", "招挖机司机", "挖掘机", "安徽省六安市叶集区", "5年")))

        val drivers = Robolectric.buildActivity(ZhaosijiListActivity::class.java,
                Intent(app, ZhaosijiListActivity::class.java).putExtra("title", "推荐司机")).setup().get()
        Backend.settle()
        Screenshots.save(drivers, File("target/screenshots/zhaosiji-list.png"))
        // Both type-1 posts show, newest first, including the signed-in user's own.
        assertEquals(listOf("本人会开装载机", "我要找挖机活"), titles(drivers.window.decorView, names))
    }

    @Test
    fun myPostsPageDeletesOnlyTheChosenPost() {
        val app = RuntimeEnvironment.getApplication()
        val page = Robolectric.buildActivity(FabuGuanliActivity::class.java,
                Intent(app, FabuGuanliActivity::class.java).putExtra("position", 3)).setup().get() as AppCompatActivity
        Backend.settle()
        val mine = page.supportFragmentManager.fragments.filterIsInstance<ZhaogongzuoListFragment>().single().view!!
        assertEquals(listOf("本人会开装载机"), titles(mine, names))
        AppStart.tap(page.findViewById(R.id.fabiao_text))
        // Nothing chosen: delete sends nothing.
        AppStart.tap(mine.findViewById(R.id.delete_text))
        // All four posts are still on the server.
        assertEquals(4, server.store().listings(ListingRecord.Kind.RECRUIT).size)

        AppStart.tap(AppStart.tappable(mine.findViewById(R.id.recycler_view), "本人会开装载机"))
        AppStart.tap(mine.findViewById(R.id.delete_text))
        Backend.settle()
        // The server keeps the other three posts, newest first.
        assertEquals(listOf("我要找挖机活", "招装载机司机", "招挖机司机"), server.store().listings(ListingRecord.Kind.RECRUIT).map { it.title })
        // The deleted row is gone from the list too.
        assertTrue(titles(mine, names).isEmpty())
    }
}
