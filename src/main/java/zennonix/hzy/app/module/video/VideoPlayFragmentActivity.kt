package zennonix.hzy.app.module.video

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout

import cn.beldarix.baseframe.basebean.DataInfoBean

import zennonix.hzy.app.R
import zennonix.hzy.app.base.AppBaseActivity
import zennonix.hzy.app.widget.CustomMedia.Jzvd

/**
 * Full-screen player of one video (a chat video, a picked video): hosts VideoPlayFragment with
 * the bean, whose url is the video and photo its thumbnail.
 */
class VideoPlayFragmentActivity : AppBaseActivity() {

    companion object {
        /**
         * position is where the list given to the player starts (this screen passes one video);
         * isLocalVod plays the video alone, without the feed's like, author and caption parts.
         */
        fun newInstance(mContext: Context, info: DataInfoBean, position: Int, isLocalVod: Boolean) {
            mContext.startActivity(Intent(mContext, VideoPlayFragmentActivity::class.java)
                    .putExtra("info", info)
                    .putExtra("position", position)
                    .putExtra("isLocalVod", isLocalVod))
        }
    }

    override fun getLayoutId(): Int = R.layout.video_activity_play

    override fun getEmptyLayout(): View = findViewById<FrameLayout>(R.id.fragment_container)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    override fun initView() {
        val info = intent.getSerializableExtra("info") as? DataInfoBean ?: DataInfoBean()
        if (supportFragmentManager.findFragmentById(R.id.fragment_container) == null) {
            supportFragmentManager.beginTransaction()
                    .add(R.id.fragment_container, VideoPlayFragment.newInstance(arrayListOf(info),
                            intent.getIntExtra("position", 0), intent.getBooleanExtra("isLocalVod", true)))
                    .commit()
        }
    }

    override fun onPause() {
        super.onPause()
        Jzvd.releaseAllVideos()
    }
}
