/*
 * Binds each full-screen video row of a vertical feed: initView takes the DataInfoBean at the
 * row's position from list and fills the MyVodPlayer and its overlay views. One gesture detector
 * per bind sends taps on the transparent view_temp overlay to VideoPlayFragment.GestureListener. A
 * set of listener objects receives the adapter, the bean and a shared event tag. The fragment's
 * isLocalVod flag decides the layout: local videos get only the player and thumbnail, while feed
 * videos also get like, comment, share, author, caption, music, topic, tag, promotion and city
 * views. Promoted items, those with a nonzero popularizeId, replace the author block with the
 * promotion's logo and name.
 */
package zennonix.hzy.app.module.video

import android.annotation.SuppressLint
import android.support.v7.widget.RecyclerView
import android.view.GestureDetector
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.basebean.DataInfoBean
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.getOssVodThumb
import cn.beldarix.baseframe.util.setCircleImageUrl
import cn.beldarix.baseframe.util.setImageURL
import cn.beldarix.baseframe.util.viewSetLayoutParamsWh
import cn.beldarix.baseframe.widget.CircleImageView
import cn.beldarix.baseframe.widget.TypeFaceTextView

import zennonix.hzy.app.R
import zennonix.hzy.app.widget.CustomMedia.MyVodPlayer
import zennonix.hzy.app.widget.MarqueeText
import zennonix.hzy.app.widget.musicanim.MusicalNoteLayout

import kotlin.jvm.internal.Ref

/**
 * The adapter is handed both list and data; rows are read from list by position, so list must hold
 * every position the base adapter binds or indexing throws.
 */
class MainVideoAdapter(
    private val fragment: VideoPlayFragment,
    private val list: ArrayList<DataInfoBean>,
    private val mAdapter: Ref.ObjectRef<BaseRecyclerAdapter<Any>>,
    private val baseActivity: BaseActivity,
    layout: Int,
    data: MutableList<DataInfoBean>
) : BaseRecyclerAdapter<DataInfoBean>(layout, data) {
    /**
     * Every holder is a MainViewHolder, so the type check in initView always passes for holders
     * made here.
     */
    override fun getViewHolder(view: View): RecyclerView.ViewHolder = MainViewHolder(view)
    @SuppressLint("SetTextI18n")
    override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is MainViewHolder) {
            val dataBean = list[position]
            val itemView = holder.itemView
            // The tag is the hash code of the adapter held in the Ref, so every row bound through
            // the same Ref shares one tag; it goes to the listeners and to the mention span
            // builder.
            val eventTag = mAdapter.element.hashCode().toString()
            // Clickable views consume ACTION_DOWN in their default touch handling, so the rest of
            // each gesture keeps reaching view_temp.
            itemView.findViewById<View>(R.id.view_temp).isClickable = true
            // A new detector is built on every bind. Its listener holds this row's root view, the
            // fragment, the bean and the like counter view.
            val myGestureDetector =
                GestureDetector(
                    baseActivity,
                    VideoPlayFragment.GestureListener(
                        itemView.findViewById<RelativeLayout>(R.id.root_view),
                        fragment,
                        dataBean,
                        itemView.findViewById<TypeFaceTextView>(R.id.dianzan_text_part)
                    )
                )
            itemView.findViewById<View>(R.id.view_temp).setOnTouchListener(GestureTouchListener(myGestureDetector))
            // Local videos get no long-press handler on the overlay.
            if (!fragment.isLocalVod) {
                itemView.findViewById<View>(R.id.view_temp).setOnLongClickListener(LongClickListener(eventTag, this, dataBean))
            }
            itemView.findViewById<MusicalNoteLayout>(R.id.music_note_layout).setImageUrl(dataBean.userInfo.headIcon)
            // The progress bar gets its own touch listener, which holds the adapter and the
            // current bean.
            itemView.findViewById<MyVodPlayer>(R.id.vod_player).progressBar.setOnTouchListener(ProgressTouchListener(this, dataBean))
            val voiceView = itemView.findViewById<MyVodPlayer>(R.id.vod_player).fullscreenButton
            // Zero width and height take the fullscreen button out of the layout without touching
            // its visibility; the top container gets the same at the next step.
            viewSetLayoutParamsWh(voiceView, 0, 0)
            val topContainer = itemView.findViewById<MyVodPlayer>(R.id.vod_player).topContainer
            viewSetLayoutParamsWh(topContainer, 0, 0)
            // Only the right padding is set, 14dp converted to pixels for this screen.
            itemView.findViewById<MyVodPlayer>(R.id.vod_player).total.setPadding(0, 0, StringUtil.dp2px(14f), 0)
            itemView.findViewById<MyVodPlayer>(R.id.vod_player).setIsVideoPlay(true)
            val thumbImageView = itemView.findViewById<MyVodPlayer>(R.id.vod_player).thumbImageView
            // FIT_CENTER scales the thumbnail to fit the view while keeping its aspect ratio, so a
            // landscape frame is letterboxed, not cropped.
            thumbImageView.scaleType = ImageView.ScaleType.FIT_CENTER
            itemView.findViewById<MyVodPlayer>(R.id.vod_player).setVodStateListener(VodStateCallback(itemView, this, dataBean))
            // The local branch hides the social panels and binds only the url and photo. Here an
            // empty photo has no fallback frame, unlike the feed branch.
            if (fragment.isLocalVod) {
                itemView.findViewById<LinearLayout>(R.id.dianzan_text_part_layout).visibility = View.GONE
                itemView.findViewById<FrameLayout>(R.id.person_content_layout).visibility = View.GONE
                itemView.findViewById<MyVodPlayer>(R.id.vod_player).urlReal = dataBean.url
                itemView.findViewById<MyVodPlayer>(R.id.vod_player).setUp(dataBean.url, "", 2)
                setImageURL(itemView.findViewById<MyVodPlayer>(R.id.vod_player).thumbImageView, dataBean.photo, R.drawable.default_placeholder_vod)
            } else {
                itemView.findViewById<LinearLayout>(R.id.dianzan_text_part_layout).visibility = View.VISIBLE
                itemView.findViewById<FrameLayout>(R.id.person_content_layout).visibility = View.VISIBLE
                // Any nonzero isPraise draws the like button as selected, so 1 and 2 both count as
                // liked.
                itemView.findViewById<TypeFaceTextView>(R.id.dianzan_text_part).isSelected = dataBean.isPraise != 0
                itemView.findViewById<TypeFaceTextView>(R.id.dianzan_text_part).setOnClickListener(
                    DianzanClickListener(
                        itemView,
                        eventTag,
                        this,
                        dataBean
                    )
                )
                itemView.findViewById<TypeFaceTextView>(R.id.pinglun_text_part).setOnClickListener(
                    PinglunClickListener(
                        eventTag,
                        this,
                        dataBean
                    )
                )
                // Sharing is offered only for items that are not promoted: popularizeId 0 shows
                // the share button, any other value hides it.
                itemView.findViewById<TypeFaceTextView>(R.id.fenxiang_text_part).visibility =
                    if (dataBean.popularizeId == 0) View.VISIBLE else View.GONE
                itemView.findViewById<TypeFaceTextView>(R.id.fenxiang_text_part).setOnClickListener(
                    FenxiangClickListener(
                        this, dataBean
                    )
                )
                // For a promoted item the avatar and name show the promotion, and both VIP views
                // are hidden. INVISIBLE on the follow button keeps its space, so the layout does
                // not shift between rows.
                if (dataBean.popularizeId != 0) {
                    itemView.findViewById<CircleImageView>(R.id.circle_img_person).setOnClickListener(AvatarClickListener(this, dataBean))
                    itemView.findViewById<CircleImageView>(R.id.circle_img_person_vip).visibility = View.GONE
                    itemView.findViewById<ImageView>(R.id.circle_vip_tip_person).visibility = View.GONE
                    setCircleImageUrl(itemView.findViewById<CircleImageView>(R.id.circle_img_person), dataBean.popularizeLogo)
                    itemView.findViewById<ImageButton>(R.id.guanzhu_img_person).visibility = View.INVISIBLE
                    itemView.findViewById<TypeFaceTextView>(R.id.name_text_vod).text = "@" + dataBean.popularizeName
                    itemView.findViewById<TypeFaceTextView>(R.id.name_text_vod).setOnClickListener(PopularizeNameClickListener(this, dataBean))
                } else {
                    itemView.findViewById<CircleImageView>(R.id.circle_img_person).setOnClickListener(
                        PersonAvatarClickListener(
                            eventTag,
                            this,
                            dataBean
                        )
                    )
                    setCircleImageUrl(itemView.findViewById<CircleImageView>(R.id.circle_img_person), dataBean.userInfo.headIcon)
                    // The VIP ring shows only when vipStatus is nonzero and vipUrl is non-empty.
                    if (dataBean.userInfo.vipStatus != 0) {
                        itemView.findViewById<CircleImageView>(R.id.circle_img_person_vip).visibility =
                            if (dataBean.userInfo.vipUrl.isNullOrEmpty()) View.GONE else View.VISIBLE
                        setCircleImageUrl(
                            itemView.findViewById<CircleImageView>(R.id.circle_img_person_vip),
                            dataBean.userInfo.vipUrl,
                            false,
                            R.drawable.default_placeholder_oval
                        )
                    } else {
                        itemView.findViewById<CircleImageView>(R.id.circle_img_person_vip).visibility = View.GONE
                    }
                    itemView.findViewById<ImageView>(R.id.circle_vip_tip_person).visibility =
                        if (dataBean.userInfo.isAuthentication == 1) View.VISIBLE else View.GONE
                    // Compares the author's id with the logged-in user id from the fragment's
                    // context.
                    if (dataBean.userInfo.userId == fragment.mContext.userID) {
                        //自己
                        itemView.findViewById<ImageButton>(R.id.guanzhu_img_person).visibility = View.INVISIBLE
                    } else {
                        //别人
                        itemView.findViewById<ImageButton>(R.id.guanzhu_img_person).visibility = View.VISIBLE
                    }
                    // The bean-level flag wins. isCare 1 selects the button outright, while isCare
                    // 0 falls back to the author's own flag: userInfo.isCare 1 still gives true, 0
                    // gives false.
                    itemView.findViewById<ImageButton>(R.id.guanzhu_img_person).isSelected =
                        if (dataBean.isCare == 0) dataBean.userInfo.isCare != 0 else true
                    itemView.findViewById<ImageButton>(R.id.guanzhu_img_person).setOnClickListener(
                        FollowClickListener(
                            itemView,
                            eventTag,
                            this,
                            dataBean
                        )
                    )
                    itemView.findViewById<TypeFaceTextView>(R.id.name_text_vod).text = "@" + dataBean.userInfo.nickname
                    itemView.findViewById<TypeFaceTextView>(R.id.name_text_vod).setOnClickListener(
                        NicknameClickListener(
                            eventTag,
                            this,
                            dataBean
                        )
                    )
                }
                // Title first, then content, then a default caption
                val content = if (dataBean.title.isNullOrEmpty()) {
                    // This fallback runs only when title is null or empty; a non-empty title is
                    // used as is.
                    if (dataBean.content.isNullOrEmpty()) "视频标题" else dataBean.content
                } else {
                    dataBean.title
                }
                // viewNum is wrapped in the play-count label, so a viewNum of 12 shows as 播放12次.
                itemView.findViewById<TypeFaceTextView>(R.id.view_text_dongtai).text = "播放" + dataBean.viewNum + "次"
                itemView.findViewById<TypeFaceTextView>(R.id.content_text_dongtai).text = content
                // When mentions exist, the plain text set just above is replaced. The caption is
                // run through StringUtil.decode and passed with two parallel arrays, where
                // keywords[i] and keywordsId[i] describe the same user, so the two arrays must
                // stay the same length and order.
                if (dataBean.atInfo.isNotEmpty()) {
                    val listTemp = ArrayList<String>()
                    val listTempId = ArrayList<Int>()
                    dataBean.atInfo.forEach { it2 ->
                        listTemp.add("@" + it2.nickname)
                        listTempId.add(it2.userId)
                    }
                    val keywords: Array<String> = listTemp.toTypedArray()
                    val keywordsId: Array<Int> = listTempId.toTypedArray()
                    itemView.findViewById<TypeFaceTextView>(R.id.content_text_dongtai).text = AppUtil.putStrMultiAte(
                        itemView.findViewById<TypeFaceTextView>(R.id.content_text_dongtai),
                        baseActivity,
                        keywords,
                        keywordsId,
                        StringUtil.decode(content),
                        eventTag,
                        R.color.main_color
                    )
                }
                // An empty musicName falls back to the author's nickname followed by a fixed
                // suffix.
                itemView.findViewById<MarqueeText>(R.id.music_text_dongtai).setText(
                    if (dataBean.musicName.isNullOrEmpty()) dataBean.userInfo.nickname + "创作的视频原声" else dataBean.musicName
                )
                itemView.findViewById<MarqueeText>(R.id.music_text_dongtai).setOnClickListener(MusicClickListener(this, dataBean))
                // The topic shows only when both the id is nonzero and the name is non-empty. Its
                // text and click listener are set even while it is hidden.
                itemView.findViewById<MarqueeText>(R.id.topic_text_dongtai).visibility =
                    if (dataBean.topicId != 0 && !dataBean.topicName.isNullOrEmpty()) View.VISIBLE else View.GONE
                itemView.findViewById<MarqueeText>(R.id.topic_text_dongtai).text = dataBean.topicName
                itemView.findViewById<MarqueeText>(R.id.topic_text_dongtai).setOnClickListener(TopicClickListener(this, dataBean))
                // The tag line follows the same id-and-name rule as the topic line.
                itemView.findViewById<MarqueeText>(R.id.biaoqian_text_dongtai).visibility =
                    if (dataBean.tagId != 0 && !dataBean.tagName.isNullOrEmpty()) View.VISIBLE else View.GONE
                itemView.findViewById<MarqueeText>(R.id.biaoqian_text_dongtai).text = dataBean.tagName
                itemView.findViewById<MarqueeText>(R.id.biaoqian_text_dongtai).setOnClickListener(TagClickListener(this, dataBean))
                // The goods line is visible only on promoted items and shows the promotion name.
                itemView.findViewById<MarqueeText>(R.id.good_text_dongtai).visibility = if (dataBean.popularizeId != 0) View.VISIBLE else View.GONE
                itemView.findViewById<MarqueeText>(R.id.good_text_dongtai).text = dataBean.popularizeName
                itemView.findViewById<MarqueeText>(R.id.good_text_dongtai).setOnClickListener(GoodClickListener(this, dataBean))
                // The like and comment counts are shown as the bean's strings, with no formatting.
                itemView.findViewById<TypeFaceTextView>(R.id.dianzan_text_part).text = dataBean.praiseNum
                itemView.findViewById<TypeFaceTextView>(R.id.pinglun_text_part).text = dataBean.commentNum
                // This is a string comparison, so only the exact text "0" is swapped for the share
                // label; any other count is shown as given.
                itemView.findViewById<TypeFaceTextView>(R.id.fenxiang_text_part).text =
                    if (dataBean.forwardNum.equals("0")) "分享" else dataBean.forwardNum
                // An empty or null city hides the address line entirely.
                if (dataBean.localCity.isNullOrEmpty()) {
                    itemView.findViewById<TypeFaceTextView>(R.id.address_text_dongtai).visibility = View.GONE
                } else {
                    itemView.findViewById<TypeFaceTextView>(R.id.address_text_dongtai).visibility = View.VISIBLE
                    itemView.findViewById<TypeFaceTextView>(R.id.address_text_dongtai).text = dataBean.localCity
                }
                // urlReal is set before setUp, and both receive the same url.
                itemView.findViewById<MyVodPlayer>(R.id.vod_player).urlReal = dataBean.url
                itemView.findViewById<MyVodPlayer>(R.id.vod_player).setUp(dataBean.url, "", 2)
                // Without a photo, the thumbnail URL is the video URL with the getOssVodThumb
                // suffix appended. A failed or pending load shows the VOD placeholder.
                setImageURL(
                    itemView.findViewById<MyVodPlayer>(R.id.vod_player).thumbImageView,
                    if (dataBean.photo.isNullOrEmpty()) dataBean.url + getOssVodThumb() else dataBean.photo,
                    R.drawable.default_placeholder_vod
                )
            }
        }
    }
}
