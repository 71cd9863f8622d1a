/*
 * Binds chat rows for ChatActivity3. getItemViewType maps each ConversationRecordInfoBean in list
 * to a view type from its sender and message type: system rows (fromId -999) get the tip type,
 * rows sent by the user logged in to activity.mContext get right-side types, and other senders get
 * left-side types. initView then makes every root layout visible again and fills the shared
 * avatar, time and read-tip views. It next branches on the type returned by the adapter held in
 * mAdapter, which must be set before any row is bound. Taps and long presses go to ChatActivity3
 * and to click listener objects built for each row.
 */
package zennonix.hzy.app.module.chat

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import cn.beldarix.baseframe.base.App
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.bean.ConversationRecordInfoBean
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.toSumTime2
import cn.beldarix.baseframe.util.setCircleImageUrl
import cn.beldarix.baseframe.util.setImageURLRound
import cn.beldarix.baseframe.util.viewSetLayoutParamsWh
import cn.beldarix.baseframe.widget.CircleImageView
import cn.beldarix.baseframe.widget.TypeFaceTextView

import zennonix.hzy.app.R
import zennonix.hzy.app.util.LoginUtil

import kotlin.jvm.internal.Ref

//onBindViewHolder时的操作
class NewChatRecyclerAdapter3(override val activity: ChatActivity3, val list: ArrayList<ConversationRecordInfoBean>, val baseContext: BaseActivity, val mAdapter: Ref.ObjectRef<ChatRecyclerAdapter3>,
                                    tipLayout: Int, textLeftLayout: Int, textRightLayout: Int, photoLeftLayout: Int, photoRightLayout: Int,
                                    voiceLeftLayout: Int, voiceRightLayout: Int, vodRightLayout: Int, vodLeftLayout: Int,
                                    locationLeftLayout: Int, locationRightLayout: Int, mingpianLeftLayout: Int, mingpianRightLayout: Int,
                                    zixunLeftLayout: Int, zixunRightLayout: Int, dataList: List<ConversationRecordInfoBean>)
    : ChatRecyclerAdapter3(tipLayout, textLeftLayout, textRightLayout, photoLeftLayout, photoRightLayout,
        voiceLeftLayout, voiceRightLayout, vodRightLayout, vodLeftLayout,
        locationLeftLayout, locationRightLayout, mingpianLeftLayout, mingpianRightLayout,
        zixunLeftLayout, zixunRightLayout, dataList), ChatRecycler {
    /**
     * Answers the inherited mContext with the baseContext given to the constructor.
     */
    override val mContext: BaseActivity get() = baseContext
    /**
     * Ids are compared as strings, so fromId and userID match no matter which numeric or text
     * types they have.
     */
    override fun getItemViewType(position: Int): Int {
        val info = list[position]
        // The -999 check comes first, so a system row gets type 1 whatever its message type.
        return if (info.fromId.toString() == "-999") {
            1
        } else if (info.fromId.toString() == activity.mContext.userID.toString()) {
            // Own messages: type 1 gives 5 (photo), 2 gives 9 (video), 3 gives 11, 4 gives 7
            // (voice), and any other type, 0 included, gives 3 (text).
            when (info.type) {
                1 -> 5
                2 -> 9
                3 -> 11
                4 -> 7
                else -> 3
            }
        } else {
            // Other senders: 0 gives 2, 1 gives 4, 2 gives 8, 3 gives 10 and 4 gives 6; unknown
            // types fall back to 2, the left text row. Example: a type 4 message from another user
            // yields 6, the left voice branch of initView.
            when (info.type) {
                0 -> 2
                1 -> 4
                2 -> 8
                3 -> 10
                4 -> 6
                else -> 2
            }
        }
    }
    override fun getViewHolder(view: View): RecyclerView.ViewHolder {
        return MainViewHolder(view)
    }
    /**
     * Nothing is bound unless holder is a MainViewHolder, the only kind getViewHolder creates.
     */
    override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is MainViewHolder) {
            val info = list[position]
            // A row holds only the layout of its own type, so each lookup below uses a safe call
            // and an id missing from this layout yields null and is skipped. Every root layout
            // that is present is set back to VISIBLE, so a recycled row whose root was hidden
            // shows again.
            val view = holder.itemView

            //恢复左右的显示
            view.findViewById<LinearLayout>(R.id.root_layout_tip_final)?.visibility = View.VISIBLE
            view.findViewById<LinearLayout>(R.id.root_layout_text_left_final)?.visibility = View.VISIBLE
            view.findViewById<LinearLayout>(R.id.root_layout_text_right_final)?.visibility = View.VISIBLE
            view.findViewById<LinearLayout>(R.id.root_layout_photo_left_final)?.visibility = View.VISIBLE
            view.findViewById<LinearLayout>(R.id.root_layout_photo_right_final)?.visibility = View.VISIBLE
            view.findViewById<LinearLayout>(R.id.root_layout_voice_left_final)?.visibility = View.VISIBLE
            view.findViewById<LinearLayout>(R.id.root_layout_voice_right_final)?.visibility = View.VISIBLE
            view.findViewById<LinearLayout>(R.id.root_layout_vod_right_final)?.visibility = View.VISIBLE
            view.findViewById<LinearLayout>(R.id.root_layout_vod_left_final)?.visibility = View.VISIBLE
            view.findViewById<LinearLayout>(R.id.root_layout_location_left_final)?.visibility = View.VISIBLE
            view.findViewById<LinearLayout>(R.id.root_layout_location_right_final)?.visibility = View.VISIBLE
            view.findViewById<LinearLayout>(R.id.root_layout_text_mingpian_left_final)?.visibility = View.VISIBLE
            view.findViewById<LinearLayout>(R.id.root_layout_text_mingpian_right_final)?.visibility = View.VISIBLE
            view.findViewById<LinearLayout>(R.id.root_layout_text_zixun_left_final)?.visibility = View.VISIBLE
            view.findViewById<LinearLayout>(R.id.root_layout_text_zixun_right_final)?.visibility = View.VISIBLE


            //头像
            if(view.findViewById<CircleImageView>(R.id.url_image_head_chat)!=null){
                // The avatar is bound only when the layout has one, as checked above. A tap hands
                // this row's info, position and holder to a ProfileClickListener.
                view.findViewById<CircleImageView>(R.id.url_image_head_chat)?.setCircleImageUrl(info.fromHeadIcon)
                view.findViewById<CircleImageView>(R.id.url_image_head_chat).setOnClickListener(ProfileClickListener(this, info, position, holder))
            }

            //判断时间显示
            if(view.findViewById<TypeFaceTextView>(R.id.time_text_chat)!=null){
                // The time text is always set, but it is not always visible.
                view.findViewById<TypeFaceTextView>(R.id.time_text_chat).text = info.createTime.toSumTime2()
                // The first row always shows its time.
                if(position == 0){
                    view.findViewById<TypeFaceTextView>(R.id.time_text_chat).visibility = View.VISIBLE
                }else{
                    val lastInfo = list[position -1]
                    // Math.abs makes the order of the two rows irrelevant. The label shows only
                    // when the gap exceeds 3 * 60 * 1000 = 180000. Example: createTime 1000000
                    // after 900000 differs by 100000, so the label is GONE and the two messages
                    // share the earlier label.
                    if(Math.abs(info.createTime - lastInfo.createTime) > 3 * 60 * 1000){
                        view.findViewById<TypeFaceTextView>(R.id.time_text_chat).visibility = View.VISIBLE
                    }else {
                        view.findViewById<TypeFaceTextView>(R.id.time_text_chat).visibility = View.GONE
                    }
                }
            }

            //未读提示
            if(view.findViewById<TypeFaceTextView>(R.id.isread_tip_chat_left)!=null){
                // The read tip is hidden on every bind, while its text still follows isRead: 0
                // gives the unread label and anything else the read label.
                view.findViewById<TypeFaceTextView>(R.id.isread_tip_chat_left).visibility = View.GONE
                view.findViewById<TypeFaceTextView>(R.id.isread_tip_chat_left).text = if(info.isRead==0)"未读" else "已读"
            }


            // The branch is chosen by the adapter in mAdapter, not by this adapter's own
            // getItemViewType. If that reference is unset, binding throws
            // UninitializedPropertyAccessException.
            val adapter = mAdapter.element
                    ?: throw UninitializedPropertyAccessException("lateinit property mAdapter has not been initialized")
            when(adapter.getItemViewType(position)){
                1->{//系统消息
                    // System rows show only their content, passed through StringUtil.decode.
                    view.findViewById<TypeFaceTextView>(R.id.tip_text_chat).text = StringUtil.decode(info.content)
                }
                2->{//文字，左
                    view.findViewById<TypeFaceTextView>(R.id.name_text_chat_left).text = info.fromName
                    // movementMethod is reset to null before putUrlClick builds the text, so a
                    // movement method left on a recycled view is not carried over unless
                    // putUrlClick sets one again. The last argument to dealLongClickListener is
                    // true for left rows and false for right rows.
                    view.findViewById<TypeFaceTextView>(R.id.content_text_chat_left).movementMethod = null
                    view.findViewById<TypeFaceTextView>(R.id.content_text_chat_left).text = LoginUtil.putUrlClick(view.findViewById<TypeFaceTextView>(R.id.content_text_chat_left),baseContext, StringUtil.decode(info.content),R.color.url_color)
                    activity.dealLongClickListener(view.findViewById<TypeFaceTextView>(R.id.content_text_chat_left), info, list, holder, true)
                }
                3->{//文字，右
                    view.findViewById<TypeFaceTextView>(R.id.name_text_chat_right).text = info.fromName
                    view.findViewById<TypeFaceTextView>(R.id.content_text_chat_right).movementMethod = null
                    // Right-side text uses white for links, where the left side uses url_color.
                    view.findViewById<TypeFaceTextView>(R.id.content_text_chat_right).text = LoginUtil.putUrlClick(view.findViewById<TypeFaceTextView>(R.id.content_text_chat_right),baseContext, StringUtil.decode(info.content),R.color.white)
                    activity.dealLongClickListener(view.findViewById<TypeFaceTextView>(R.id.content_text_chat_right), info, list, holder, false)
                }
                4,5->{//图片
                    // Photo and video rows can sit on either side, so the side flag is computed:
                    // it is true when the sender is not the current user, matching the fixed true
                    // of left text rows.
                    activity.dealLongClickListener(view.findViewById<ImageView>(R.id.photo_chat), info, list, holder, info.fromId.toString() != activity.mContext.userID.toString())
                    val maxHeight = App.displayW / 3
                    val maxWidth = App.displayW / 2
                    val standardWidth = StringUtil.dp2px(120f)

                    val dishu = StringUtil.dp2px(6f)

                    // A stored widthImg is used as is; 0 means unknown and takes the smaller of
                    // dp2px(120f) and half the display width. Example: with displayW 1080 and
                    // dp2px(120f) = 360, maxWidth is 540, so w = 360.
                    val w:Int = if(info.widthImg==0){
                        if(maxWidth>standardWidth) standardWidth else maxWidth
                    }else{
                        info.widthImg
                    }
                    // An unknown height (0) takes a third of the display width; with displayW 1080
                    // that is 360.
                    val h:Int = if(info.heightImg==0) maxHeight else info.heightImg
                    view.findViewById<ImageView>(R.id.photo_chat).viewSetLayoutParamsWh(w,h)
                    // The image is loaded at the same w×h the view was sized to, with corners of
                    // dp2px(6f) and a grey placeholder.
                    view.findViewById<ImageView>(R.id.photo_chat).setImageURLRound(info.pictrue,dishu,false,w,h,null,R.drawable.default_placeholder_gray)
                    view.findViewById<ImageView>(R.id.photo_chat).setOnClickListener {
                        // A new PhotoClickListener is built on each tap, carrying this row's view,
                        // info, position and holder.
                        PhotoClickListener(view, this@NewChatRecyclerAdapter3, info, position, holder).onClick(it)
                    }
                }
                6->{//语音，左
                    // measure(0,0) passes UNSPECIFIED specs, since 0 encodes size 0 in UNSPECIFIED
                    // mode, and so yields the layout's natural width. getRecorderViewWidth
                    // combines that width with videoDuration. A height of -2 is the value of
                    // ViewGroup.LayoutParams.WRAP_CONTENT.
                    view.findViewById<LinearLayout>(R.id.voice_layout_chat_left).measure(0,0)
                    view.findViewById<LinearLayout>(R.id.voice_layout_chat_left).viewSetLayoutParamsWh(StringUtil.getRecorderViewWidth(baseContext,view.findViewById<LinearLayout>(R.id.voice_layout_chat_left).measuredWidth,info.videoDuration),-2)
                    // Each bind puts back the still drawable v_anim3_left, so a recycled bubble
                    // never starts in an animated state.
                    view.findViewById<View>(R.id.voice_view_chat_left).setBackgroundResource(R.drawable.v_anim3_left)
                    view.findViewById<TypeFaceTextView>(R.id.voice_time_text_chat_left).text = "${info.videoDuration}″"
                    // The left unread dot is made INVISIBLE on every bind, regardless of the
                    // message.
                    view.findViewById<View>(R.id.voice_unread_tip_chat_left).visibility = View.INVISIBLE
                    activity.dealLongClickListener(view.findViewById<LinearLayout>(R.id.voice_layout_chat_left), info, list, holder, true)
                    view.findViewById<LinearLayout>(R.id.voice_layout_chat_left).setOnClickListener {
                        // Playback on tap is delegated to a LeftVoiceClickListener built per tap.
                        LeftVoiceClickListener(view, this@NewChatRecyclerAdapter3, info, position, holder).onClick(it)
                    }
                }
                7->{//语音，右
                    view.findViewById<LinearLayout>(R.id.voice_layout_chat_right).measure(0,0)
                    view.findViewById<LinearLayout>(R.id.voice_layout_chat_right).viewSetLayoutParamsWh(StringUtil.getRecorderViewWidth(baseContext,view.findViewById<LinearLayout>(R.id.voice_layout_chat_right).measuredWidth,info.videoDuration),-2)
                    // The right bubble mirrors the left one with v_anim3, but it has no unread
                    // dot.
                    view.findViewById<View>(R.id.voice_view_chat_right).setBackgroundResource(R.drawable.v_anim3)
                    view.findViewById<TypeFaceTextView>(R.id.voice_time_text_chat_right).text = "${info.videoDuration}″"
                    activity.dealLongClickListener(view.findViewById<LinearLayout>(R.id.voice_layout_chat_right), info, list, holder, false)
                    view.findViewById<LinearLayout>(R.id.voice_layout_chat_right).setOnClickListener {
                        RightVoiceClickListener(view, this@NewChatRecyclerAdapter3, info, position, holder).onClick(it)
                    }
                }
                8,9->{//视频
                    activity.dealLongClickListener(view.findViewById<FrameLayout>(R.id.vod_layout_chat), info, list, holder, info.fromId.toString() != activity.mContext.userID.toString())
                    // The duration on video rows goes through AppUtil.formatTimeSecond, where
                    // voice rows use a raw number followed by ″.
                    view.findViewById<TypeFaceTextView>(R.id.vod_time_chat_text).text = AppUtil.formatTimeSecond(info.videoDuration)

                    val maxHeight = App.displayW / 3
                    val maxWidth = App.displayW / 2
                    val standardWidth = StringUtil.dp2px(120f)

                    val dishu = StringUtil.dp2px(6f)

                    // This uses the same width rule as photo rows; the frame and the thumbnail are
                    // both sized w×h, and the thumbnail is loaded from videoUrl.
                    val w:Int = if(info.widthImg==0){
                        if(maxWidth>standardWidth) standardWidth else maxWidth
                    }else{
                        info.widthImg
                    }

                    var h = maxHeight
                    // The height follows the photo rule: heightImg, or a third of the display
                    // width when it is 0.
                    h = if(info.heightImg==0) maxHeight else info.heightImg

                    view.findViewById<FrameLayout>(R.id.vod_layout_chat).viewSetLayoutParamsWh(w,h)
                    view.findViewById<ImageView>(R.id.vod_chat_img).viewSetLayoutParamsWh(w,h)
                    view.findViewById<ImageView>(R.id.vod_chat_img).setImageURLRound(info.videoUrl,dishu,false,w,h,null,R.drawable.default_placeholder_gray)
                    view.findViewById<FrameLayout>(R.id.vod_layout_chat).setOnClickListener {
                        // VideoClickListener, unlike the photo and voice listeners, is not given
                        // the row view.
                        VideoClickListener(this@NewChatRecyclerAdapter3, info, position, holder).onClick(it)
                    }
                }
                else->{//文字，右
                    // Every other type, 10 and 11 included, binds the right-side text views
                    // exactly as type 3 does.
                    view.findViewById<TypeFaceTextView>(R.id.name_text_chat_right).text = info.fromName
                    view.findViewById<TypeFaceTextView>(R.id.content_text_chat_right).movementMethod = null

                    view.findViewById<TypeFaceTextView>(R.id.content_text_chat_right).text = LoginUtil.putUrlClick(view.findViewById<TypeFaceTextView>(R.id.content_text_chat_right),baseContext, StringUtil.decode(info.content),R.color.white)

                    activity.dealLongClickListener(view.findViewById<TypeFaceTextView>(R.id.content_text_chat_right), info, list, holder, false)
                }
            }
        }
    }
}
