/*
 * Plays a local video file in the video screen, opened the way a chat's video row opens it, and
 * checks that the player reaches the playing state with that file's path and leaves it when the
 * activity pauses. Playback length and frame timing come from Robolectric shadows; tearDown
 * releases the players and unpauses frames.
 */
package zennonix.hzy.app.module.video

import android.content.Intent
import cn.beldarix.baseframe.base.App
import cn.beldarix.baseframe.basebean.DataInfoBean
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowMediaPlayer
import zennonix.hzy.app.AppStart
import zennonix.hzy.app.Backend
import zennonix.hzy.app.R
import zennonix.hzy.app.widget.CustomMedia.Jzvd
import zennonix.hzy.app.widget.CustomMedia.MyVodPlayer
import java.io.File

@RunWith(RobolectricTestRunner::class)
class VideoPlayFragmentActivityTest {

    @After
    fun tearDown() {
        // Both the player release and the frame pause are static, so they are undone here so that
        // nothing carries over into later tests.
        Jzvd.releaseAllVideos()
        ShadowChoreographer.setPaused(false)
    }

    @Test
    fun aChatVideoPlaysInThePlayerAndStopsWhenTheScreenLeaves() {
        // The row's music notes animate without end: frames come only as the clock moves.
        ShadowChoreographer.setPaused(true)
        // The device's decoder: every video plays for three seconds.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(3000, 0) }
        // Written so the path exists; the shadow player takes its three-second length from the
        // provider, not from these bytes.
        val file = File(App.instance().cacheDir, "site.mp4").apply { writeBytes(ByteArray(4096)) }
        // As a chat's video row opens it (VideoClickListener).
        val info = DataInfoBean()
        info.setUrl(file.path)
        val controller = Robolectric.buildActivity(VideoPlayFragmentActivity::class.java, Intent(App.instance(),
            VideoPlayFragmentActivity::class.java).putExtra("info", info).putExtra("position", 0).putExtra("isLocalVod", true)).setup()
        val player = controller.get()
        // Each poll moves the clock 50 so playback can proceed; ?. is used because the player may
        // not be in the layout yet.
        Backend.waitUntil("playback") {
            AppStart.advance(50)
            player.findViewById<MyVodPlayer>(R.id.vod_player)?.state == Jzvd.STATE_PLAYING
        }
        val vod = player.findViewById<MyVodPlayer>(R.id.vod_player)
        assertEquals(file.path, vod.url)
        // Pausing the activity must take the player out of the playing state.
        controller.pause()
        assertNotEquals(Jzvd.STATE_PLAYING, vod.state)
    }
}
