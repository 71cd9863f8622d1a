/*
 * Checks the follow, fan and friend lists, the friend picker that chat cards use, and the person
 * search, all against a backend whose four users and follow links are seeded in setUp. Two users
 * who follow each other count as friends, and the friend lists show only those. open builds any of
 * these activities around an intent that carries only extras, and names reads the name label of
 * each row in a page's recycler. The picker's choice is observed as a PublishEvent on the default
 * EventBus.
 */
package zennonix.hzy.app.module.activity

import android.app.Activity
import android.content.Intent
import android.support.v4.view.ViewPager
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import standin.backend.BackendServer
import standin.backend.UserRecord
import zennonix.hzy.app.AppStart
import zennonix.hzy.app.Backend
import zennonix.hzy.app.R
import zennonix.hzy.app.Screenshots
import zennonix.hzy.app.module.chat.PublishEvent
import zennonix.hzy.app.module.fragment.PersonFragment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class CareFansListActivityTest {
    private lateinit var server: BackendServer
    private lateinit var me: UserRecord
    private lateinit var friend: UserRecord

    /**
     * Every user gets the same password; the nickname is set on the record the store returns.
     */
    private fun user(phone: String, nickname: String): UserRecord =
        server.store().createUser(phone, "abc123").also { it.nickname = nickname }

    @Before
    fun setUp() {
        server = Backend.start()
        AppStart.resetTaps()
        me = user("13900000051", "我")
        // 老张 and I follow each other (friends); I follow 小李; 阿强 follows me (a fan).
        friend = user("13900000052", "老张")
        val followed = user("13900000053", "小李")
        val fan = user("13900000054", "阿强")
        val store = server.store()
        store.toggleFollow(me, friend)
        store.toggleFollow(friend, me)
        store.toggleFollow(me, followed)
        store.toggleFollow(fan, me)
        // Sign-in comes after all links exist.
        Backend.signIn(store, me)
    }

    @After
    fun tearDown() {
        server.stop()
    }

    private fun <T : Activity> open(cls: Class<T>, intent: Intent): T {
        // setClass points the caller's extras-only intent at cls, so each test passes just the
        // extras.
        val a = Robolectric.buildActivity(cls, intent.setClass(RuntimeEnvironment.getApplication(), cls)).setup().get()
        Backend.settle()
        return a
    }

    /** The names the page's list shows. */
    private fun names(page: View): List<String> {
        val recycler = page.findViewById<ViewGroup>(R.id.recycler_view)
        // Rows without a name_message view are skipped and do not appear in the names list.
        return (0 until recycler.childCount).map { recycler.getChildAt(it) }
            .mapNotNull { it.findViewById<android.widget.TextView>(R.id.name_message)?.text?.toString() }
    }

    /**
     * Fragments come back in fragment-manager order; the destructuring below takes the first as
     * the follows page and the second as the fans page.
     */
    private fun pages(a: AppCompatActivity) = a.supportFragmentManager.fragments.filterIsInstance<PersonFragment>()

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun myFollowsAndFansListTheStoredPairsAndARowOpensTheProfile() {
        // As my profile's follow count opens it (position 0, my id).
        val list = open(CareFansListActivity::class.java, Intent().putExtra("position", 0).putExtra("userId", me.id))
        Screenshots.save(list, File("target/screenshots/care-fans-list.png"))
        val (follows, fans) = pages(list)
        assertEquals(listOf("小李", "老张"), names(follows.view!!))
        // Swiping to page 1 shows the fans page; the wait gives its list time to load.
        list.findViewById<ViewPager>(R.id.viewpager).currentItem = 1
        Backend.settle(300)
        assertEquals(listOf("阿强", "老张"), names(fans.view!!))

        val row = fans.view!!.findViewById<ViewGroup>(R.id.recycler_view).getChildAt(0)
        AppStart.tap(row.findViewById(R.id.message_root_layout))
        // nextStartedActivity returns the intent the row fired without launching the profile.
        // getIntExtra falls back to 0, and that would fail the id check.
        val profile = shadowOf(list).nextStartedActivity
        assertEquals(UserInfoActivity::class.java.name, profile.component!!.className)
        assertEquals(server.store().userByPhone("13900000054").id, profile.getIntExtra("objectId", 0))

        // New friends, from the message centre's 好友 tab: the users who follow me back.
        val centre = open(MessageListActivity::class.java, Intent())
        // Page 1 of the message centre is the friend tab that holds the new-friends entry.
        centre.findViewById<ViewPager>(R.id.viewpager).currentItem = 1
        Backend.settle(300)
        Screenshots.save(centre, File("target/screenshots/friend-tab.png"))
        AppStart.tap(centre.findViewById(R.id.xinpengyou_layout))
        val newFriends = AppStart.next(centre) as AppCompatActivity
        Backend.settle()
        // Only the user linked both ways appears among the new friends.
        assertEquals(listOf("老张"), names(pages(newFriends).single().view!!))
    }

    /**
     * Keeps every PublishEvent in arrival order, so the test can check that exactly one was
     * posted.
     */
    class Published {
        val events = ArrayList<PublishEvent>()

        @Subscribe
        fun on(e: PublishEvent) {
            events.add(e)
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aChatPicksAFriendAsACardAndFindsOthersBySearch() {
        val published = Published()
        EventBus.getDefault().register(published)
        try {
            // As the chat's card button opens it: FriendListActivity.newInstance(this, "", false, true).
            val pick = open(FriendListActivity::class.java, Intent().putExtra("ate", "").putExtra("isAte", false)
                .putExtra("isYuedan", true).putExtra("objectId", 0).putExtra("isSelectSingle", false).putExtra("isFromChat", false))
            val page = pick.supportFragmentManager.fragments.single().view!!
            Screenshots.save(pick, File("target/screenshots/friend-list.png"))
            assertEquals(listOf("老张"), names(page))
            // Confirming before any row is chosen posts nothing.
            AppStart.tap(pick.findViewById(R.id.fabiao_text))
            assertTrue(published.events.isEmpty())
            // Chooses the only friend row, which is the one the card's ateId must carry.
            AppStart.tap(page.findViewById<ViewGroup>(R.id.recycler_view).getChildAt(0).findViewById(R.id.message_root_layout))
            AppStart.tap(pick.findViewById(R.id.fabiao_text))
            val card = published.events.single()
            assertEquals(7, card.type)
            assertEquals(friend.id, card.ateId)
            assertTrue(pick.isFinishing)
        } finally {
            EventBus.getDefault().unregister(published)
        }

        // 添加好友: people by phone or nickname.
        val search = open(SearchPersonActivity::class.java, Intent())
        val page = pages(search).single().view!!
        // One character of a nickname matches the only seeded nickname that contains it, while a
        // full phone number finds its owner.
        page.findViewById<EditText>(R.id.search_edit).setText("小")
        AppStart.tap(page.findViewById(R.id.search_text))
        Backend.settle()
        assertEquals(listOf("小李"), names(page))
        page.findViewById<EditText>(R.id.search_edit).setText("13900000054")
        AppStart.tap(page.findViewById(R.id.search_text))
        Backend.settle()
        assertEquals(listOf("阿强"), names(page))
    }
}
