/*
 * Binds chat messages to RecyclerView rows. getItemViewType sorts each MessageBean into one of
 * fifteen view types by who sent it and by which media fields are filled. initView then fills the
 * matching row from the same bean. Row layout ids pass through the constructor to
 * ChatRecyclerAdapter. Long clicks, status icons and most taps are handed to the ChatActivity or
 * to listener objects built per bind. Binding reads the row type back through mAdapter.element, so
 * that reference must hold an adapter before the first row is bound.
 */
package zennonix.hzy.app.module.chat

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import cn.beldarix.baseframe.base.App
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.basebean.SearchAddressEvent
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.clickSinglePhoto
import cn.beldarix.baseframe.util.setCircleImageUrl
import cn.beldarix.baseframe.util.setImageURLRound
import cn.beldarix.baseframe.util.toSumTime2
import cn.beldarix.baseframe.util.viewSetLayoutParamsWh
import cn.beldarix.baseframe.widget.CircleImageView
import cn.beldarix.baseframe.widget.TypeFaceTextView
import com.google.gson.Gson
import com.hyphenate.chat.EMMessage
import zennonix.hzy.app.R
import zennonix.hzy.app.util.LoginUtil
import kotlin.jvm.internal.Ref

/**
 * getItemViewType and initView read beans from list, not from data, so a position maps to the
 * right bean only while both hold the same messages in the same order.
 */
class ChatListAdapter(var activity: ChatActivity, var list: ArrayList<MessageBean>, var baseActivity: BaseActivity,
                      var mAdapter: Ref.ObjectRef<ChatRecyclerAdapter>,
                      chat_tip: Int, chat_left_text: Int, chat_right_text: Int, chat_left_photo: Int, chat_right_photo: Int,
                      chat_left_voice: Int, chat_right_voice: Int, chat_left_vod: Int, chat_right_vod: Int,
                      chat_left_location: Int, chat_right_location: Int, chat_left_mingpian: Int, chat_right_mingpian: Int,
                      chat_left_zixun: Int, chat_right_zixun: Int, data: List<MessageBean>) :
        ChatRecyclerAdapter(chat_tip, chat_left_text, chat_right_text, chat_left_photo, chat_right_photo,
                chat_left_voice, chat_right_voice, chat_left_vod, chat_right_vod,
                chat_left_location, chat_right_location, chat_left_mingpian, chat_right_mingpian,
                chat_left_zixun, chat_right_zixun, data){

    /**
     * The checks run in a fixed order, and a bean with several fields set takes the first match:
     * voice, video, image, location, card, article, then plain text. Odd numbers are the current
     * user's own messages, the even number one below is the same kind received, and 1 is kept for
     * tips. Example: a received bean with imagePath set, no voice and no video gets 4, even if it
     * also carries coordinates.
     */
    override fun getItemViewType(position: Int): Int {
        val info = list[position]
        val itemType: Int
        // A sender id of "-999" marks a tip, and it is checked before the user-id comparison so a
        // tip never lands on either side.
        if (info.fromId == "-999") {
            itemType = 1  // 提示消息
        } else if (info.fromId == activity.mContext.userID.toString()) {// 消息发送方ID,自己
            // A bean counts as voice if it has either a path or a positive length, so one with
            // seconds but no path still gets the voice type.
            itemType = if (info.voicePath.isNullOrEmpty() && info.voiceSeconds <= 0) {
                if(!info.vodPath.isNullOrEmpty() || info.vodSeconds>0){
                    9  // 视频消息
                } else {
                    if (info.imagePath.isNullOrEmpty()) {
                        // Location needs both coordinates non-zero and a non-empty address; if any
                        // of the three fails, the bean drops through to card, article or text.
                        if(info.latitude == 0.0 || info.longitude == 0.0 || info.address.isNullOrEmpty()){
                            // A card is any bean whose personInfoBean has a non-zero userId; this
                            // is checked before dataInfoBean, so a bean carrying both shows as a
                            // card.
                            if(info.personInfoBean.userId!=0){
                                13
                            }else if(info.dataInfoBean.id!=0){
                                15
                            }else{
                                3
                            }
                        }else{
                            11
                        }
                    } else {
                        5
                    }
                }
            } else {
                7
            }
        } else {
            itemType = if (info.voicePath.isNullOrEmpty() && info.voiceSeconds <= 0) {
                if(!info.vodPath.isNullOrEmpty() || info.vodSeconds>0){
                    8  // 视频消息
                } else {
                    if (info.imagePath.isNullOrEmpty()) {
                        if(info.latitude == 0.0 || info.longitude == 0.0 ||info.address.isNullOrEmpty()){
                            if(info.personInfoBean.userId!=0){ // 名片
                                12
                            }else if(info.dataInfoBean.id!=0){// 资讯
                                14
                            }else{
                                2  // 文字消息
                            }
                        }else{
                            10 // 位置消息
                        }
                    } else {
                        4  // 图片消息
                    }
                }
            } else {
                6  // 语音消息
            }
        }
        return itemType
    }

    /**
     * Every row is wrapped in MainViewHolder; initView does nothing for holders of any other
     * class.
     */
    override fun getViewHolder(view: View): RecyclerView.ViewHolder {
        return MainViewHolder(view)
    }

    /**
     * Each bind looks up views by id. Views shared across layouts are null-checked, while each
     * type branch assumes its layout contains the ids it uses.
     */
    override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
        if(holder is MainViewHolder){
            val info = list[position]
            val view = holder.itemView
            // Each type's layout holds at most one of these roots, so the safe calls skip the
            // rest; whichever exists is reset to visible before the row is filled.
            view.findViewById<LinearLayout>(R.id.root_layout_tip_final)?.visibility = LinearLayout.VISIBLE
            view.findViewById<LinearLayout>(R.id.root_layout_text_left_final)?.visibility = LinearLayout.VISIBLE
            view.findViewById<LinearLayout>(R.id.root_layout_text_right_final)?.visibility = LinearLayout.VISIBLE
            view.findViewById<LinearLayout>(R.id.root_layout_photo_left_final)?.visibility = LinearLayout.VISIBLE
            view.findViewById<LinearLayout>(R.id.root_layout_photo_right_final)?.visibility = LinearLayout.VISIBLE
            view.findViewById<LinearLayout>(R.id.root_layout_voice_left_final)?.visibility = LinearLayout.VISIBLE
            view.findViewById<LinearLayout>(R.id.root_layout_voice_right_final)?.visibility = LinearLayout.VISIBLE
            view.findViewById<LinearLayout>(R.id.root_layout_vod_right_final)?.visibility = LinearLayout.VISIBLE
            view.findViewById<LinearLayout>(R.id.root_layout_vod_left_final)?.visibility = LinearLayout.VISIBLE
            view.findViewById<LinearLayout>(R.id.root_layout_location_left_final)?.visibility = LinearLayout.VISIBLE
            view.findViewById<LinearLayout>(R.id.root_layout_location_right_final)?.visibility = LinearLayout.VISIBLE
            view.findViewById<LinearLayout>(R.id.root_layout_text_mingpian_left_final)?.visibility = LinearLayout.VISIBLE
            view.findViewById<LinearLayout>(R.id.root_layout_text_mingpian_right_final)?.visibility = LinearLayout.VISIBLE
            view.findViewById<LinearLayout>(R.id.root_layout_text_zixun_left_final)?.visibility = LinearLayout.VISIBLE
            view.findViewById<LinearLayout>(R.id.root_layout_text_zixun_right_final)?.visibility = LinearLayout.VISIBLE

            val headImage = view.findViewById<CircleImageView>(R.id.url_image_head_chat)
            // Only layouts with an avatar get one, and the listener is rebuilt on each bind so it
            // refers to the current bean and position.
            if(headImage!=null){
                headImage.setCircleImageUrl(info.fromHeadIcon)
                headImage.setOnClickListener(HeadClickListener(this,info,position,holder))
            }
            val timeText = view.findViewById<TypeFaceTextView>(R.id.time_text_chat)
            if(timeText!=null){
                // The label is filled on every row but shown only on the first row or when the gap
                // to the previous message exceeds 180000 ms. For example, 10:00:00 then 10:02:59
                // is 179 s apart and hides, while 10:03:01 shows. The absolute value makes the gap
                // count the same whichever message is older.
                val time = toSumTime2(info.lastTime)
                timeText.text = time
                if(position==0){  // 第一条消息总是显示时间
                    timeText.visibility = View.VISIBLE
                }else{
                    if(Math.abs(info.lastTime - list[position-1].lastTime)>1000*60*3){  // 与上一条相隔超过三分钟才显示时间
                        timeText.visibility = View.VISIBLE
                    }else{
                        timeText.visibility = View.GONE
                    }
                }
            }
            val isReadTip = view.findViewById<TypeFaceTextView>(R.id.isread_tip_chat_left)
            if(isReadTip!=null){
                // The read label gets its text here but is always set hidden in this method.
                isReadTip.visibility = View.GONE
                isReadTip.text = if (info.isAcked) "已读" else "未读"
            }

            // Maps the SDK send state to a status drawable: FAIL gives the failure icon, SUCCESS
            // gives 0 for no icon, and any other state gives the loading animation. Beans without
            // an EMMessage also get 0. The value is assigned before dealMessageStatus is called,
            // so that call sees it.
            info.imgResources = when {
                info.emMessage!=null-> {
                    if (info.emMessage.status() == EMMessage.Status.FAIL) {
                        R.drawable.ic_chat_fail   // 失败
                    }else if(info.emMessage.status() == EMMessage.Status.SUCCESS) {
                        0   // 成功
                    }else{
                        R.drawable.anim_chat_loading  // loading
                    }
                }
                else->0
            }
            // Layouts without the right-side retry button pass null here.
            activity.dealMessageStatus(view.findViewById<ImageButton>(R.id.fail_tip_imgbtn_chat_right),info,position)

            // The branch is chosen by whatever adapter the Ref holds, so element must be set
            // before rows are bound.
            when(mAdapter.element.getItemViewType(position)){
                1->{
                    view.findViewById<TypeFaceTextView>(R.id.tip_text_chat).text = info.lastMessage
                }
                3->{// 发送文字
                    val contentText = view.findViewById<TypeFaceTextView>(R.id.content_text_chat_right)
                    view.findViewById<TypeFaceTextView>(R.id.name_text_chat_right).text = info.fromName
                    // Clearing the movement method first drops link handling left on a recycled
                    // view by its previous message.
                    contentText.movementMethod = null
                    // Links are coloured white on sent bubbles and url_color on received ones.
                    contentText.text = LoginUtil.putUrlClick(
                        contentText,baseActivity, StringUtil.decode(info.lastMessage), R.color.white)
                    // The last argument is false for sent messages and true for received ones,
                    // matching the bubble side.
                    activity.dealLongClickListener(contentText,info,list,holder,false)
                }
                2->{// 接收文字
                    val contentText = view.findViewById<TypeFaceTextView>(R.id.content_text_chat_left)
                    view.findViewById<TypeFaceTextView>(R.id.name_text_chat_left).text = info.fromName
                    contentText.movementMethod = null
                    contentText.text =  LoginUtil.putUrlClick(
                        contentText,baseActivity, StringUtil.decode(info.lastMessage), R.color.url_color)
                    activity.dealLongClickListener(contentText,info,list,holder,true)
                }
                4,5->{
                    val photoView = view.findViewById<ImageView>(R.id.photo_chat)
                    // Both photo types share this branch, so the received flag is computed from
                    // fromId instead of being fixed.
                    activity.dealLongClickListener(photoView,info,list,holder,info.fromId!=activity.mContext.userID.toString())
                    // Without stored dimensions, the image is min(half the screen width, 120dp)
                    // wide and a third of the screen tall. On a 1080-pixel screen at density 3
                    // that is min(540, 360) = 360 by 360 px. Stored widthImg and heightImg are
                    // used exactly as given.
                    val maxHeight = App.displayW/3
                    val maxWidth = App.displayW/2
                    val defaultWidth = StringUtil.dp2px(120f)
                    val round = StringUtil.dp2px(6f)
                    val w = if(info.widthImg==0) Math.min(maxWidth,defaultWidth) else info.widthImg
                    val h = if(info.heightImg==0) maxHeight else info.heightImg
                    viewSetLayoutParamsWh(photoView, w, h)
                    photoView.setImageURLRound(info.imagePath, round, false,w,h,
                            null,R.drawable.default_placeholder_gray)
                    // isFastClick is checked before opening the photo so that rapid repeated taps
                    // are filtered.
                    photoView.setOnClickListener { if (!activity.isFastClick()) clickSinglePhoto(baseActivity, photoView, info.imagePath) }
                }
                6->{
                    val voiceLayout = view.findViewById<LinearLayout>(R.id.voice_layout_chat_left)
                    // measure(0,0) passes UNSPECIFIED on both axes to get the layout's natural
                    // width, which getRecorderViewWidth combines with voiceSeconds. The height
                    // stays wrap_content.
                    voiceLayout.measure(0,0)
                    viewSetLayoutParamsWh(voiceLayout,StringUtil.getRecorderViewWidth(baseActivity,voiceLayout.measuredWidth,info.voiceSeconds),
                            ViewGroup.LayoutParams.WRAP_CONTENT)
                    // The background drawable is set again on every bind, replacing whatever a
                    // previous playback on this recycled view left.
                    view.findViewById<View>(R.id.voice_view_chat_left).setBackgroundResource(R.drawable.v_anim3_left)
                    view.findViewById<TypeFaceTextView>(R.id.voice_time_text_chat_left).text = info.voiceSeconds.toString()+"″"
                    // The unread dot uses INVISIBLE rather than GONE, so the bubble keeps the same
                    // width whether or not the dot shows.
                    view.findViewById<View>(R.id.voice_unread_tip_chat_left).visibility = if(info.isReadedVoice()==0) View.VISIBLE else View.INVISIBLE // 未听过的语音显示提示

                    activity.dealLongClickListener(voiceLayout,info,list,holder,true)//长按监听事件
                    voiceLayout.setOnClickListener(VoiceLeftClickListener(view,activity,info,position,holder))
                }
                7->{
                    val voiceLayout = view.findViewById<LinearLayout>(R.id.voice_layout_chat_right)
                    voiceLayout.measure(0,0)
                    viewSetLayoutParamsWh(voiceLayout,StringUtil.getRecorderViewWidth(baseActivity,voiceLayout.measuredWidth,info.voiceSeconds),
                            ViewGroup.LayoutParams.WRAP_CONTENT)
                    // The sent voice row has no unread dot; only received voice rows show one.
                    view.findViewById<View>(R.id.voice_view_chat_right).setBackgroundResource(R.drawable.v_anim3)
                    view.findViewById<TypeFaceTextView>(R.id.voice_time_text_chat_right).text = info.voiceSeconds.toString()+"″"

                    activity.dealLongClickListener(voiceLayout,info,list,holder,false)
                    voiceLayout.setOnClickListener(VoiceRightClickListener(view,activity,info,position,holder))
                }
                12,13->{// 名片展示
                    // The badge row hides only when both company and shopName are empty. Each
                    // label inside hides on its own, and a null value is shown as empty text.
                    view.findViewById<LinearLayout>(R.id.renzheng_layout).visibility = if(info.personInfoBean.company.isNullOrEmpty() && info.personInfoBean.shopName.isNullOrEmpty()) View.GONE else View.VISIBLE
                    view.findViewById<TypeFaceTextView>(R.id.renzheng_text).visibility = if(info.personInfoBean.company.isNullOrEmpty()) View.GONE else View.VISIBLE
                    view.findViewById<TypeFaceTextView>(R.id.mendian_text).visibility = if(info.personInfoBean.shopName.isNullOrEmpty()) View.GONE else View.VISIBLE
                    view.findViewById<TypeFaceTextView>(R.id.renzheng_text).text = info.personInfoBean.company?:""
                    view.findViewById<TypeFaceTextView>(R.id.mendian_text).text = info.personInfoBean.shopName?:""
                    // An empty or null nickname falls back to the app name followed by "用户".
                    view.findViewById<TypeFaceTextView>(R.id.content_text_chat_mingpian).text = if(info.personInfoBean.nickname.isNullOrEmpty()) activity.getString(R.string.app_name)+"用户" else info.personInfoBean.nickname
                    view.findViewById<ImageView>(R.id.mianpian_text_header_img).setImageURLRound(info.personInfoBean.headIcon,StringUtil.dp2px(6f),false,StringUtil.dp2px(60f),StringUtil.dp2px(60f))

                    view.findViewById<LinearLayout>(R.id.mingpian_root_layout).setOnClickListener(CardClickListener(activity,baseActivity,info,position,holder))
                }
                14,15->{ // 资讯展示
                    val articleImage = view.findViewById<ImageView>(R.id.img_wz_single)
                    if(info.dataInfoBean.photo.isNullOrEmpty()){
                        articleImage.visibility = View.GONE
                    }else{
                        articleImage.visibility = View.VISIBLE
                        // The photo field may hold several entries; only the first one is shown.
                        // This local list shadows the adapter's list inside this block only.
                        val list = StringUtil.getPhotoRealList(info.dataInfoBean.photo)
                        if(list.isNotEmpty()){
                            articleImage.setImageURLRound(list[0],StringUtil.dp2px(6f))
                        }
                    }
                    view.findViewById<TypeFaceTextView>(R.id.content_text_wz_single).text = if(info.dataInfoBean.title.isNullOrEmpty()) "资讯标题" else info.dataInfoBean.title
                    view.findViewById<LinearLayout>(R.id.wenzhang_root_layout).setOnClickListener(ArticleClickListener(activity,baseActivity,info,position,holder))
                }
                10,11->{
                    // The address string is parsed into a SearchAddressEvent once and cached on
                    // the bean, so later binds of the same message skip Gson. A string without
                    // "{", or one that fails to parse, leaves addressEvent null and is tried again
                    // on the next bind.
                    if(info.addressEvent==null){
                        try {
                            if(info.address.contains("{")){
                                info.addressEvent = Gson().fromJson(info.address,SearchAddressEvent::class.java)
                            }
                        }catch (e:Exception){
                            e.printStackTrace()
                        }
                    }
                    val nameText = view.findViewById<TypeFaceTextView>(R.id.location_chat_name)
                    val addressText = view.findViewById<TypeFaceTextView>(R.id.location_chat_address)
                    // With no parsed address, both lines fall back to "未知位置".
                    if(info.addressEvent!=null){
                        nameText.text = info.addressEvent.addressName
                        addressText.text = info.addressEvent.address
                    }else{
                        nameText.text = "未知位置"
                        addressText.text = "未知位置"
                    }
                    view.findViewById<LinearLayout>(R.id.location_chat_root_layout).setOnClickListener(LocationClickListener(activity,baseActivity,info,position,holder))
                }
                else->{//视频消息
                    val vodLayout = view.findViewById<FrameLayout>(R.id.vod_layout_chat)
                    val vodImage = view.findViewById<ImageView>(R.id.vod_chat_img)
                    activity.dealLongClickListener(vodLayout,info,list,holder,info.fromId!=activity.mContext.userID.toString())
                    LogUtil.show("=======vodthumb=========="+info.vodThumbPath+"======="+info.vodSeconds+"======="+info.vodPath,"chat")
                    // vodSeconds is formatted through formatTimeSecond for the duration label.
                    view.findViewById<TypeFaceTextView>(R.id.vod_time_chat_text).text = AppUtil.formatTimeSecond(info.vodSeconds)
                    val maxHeight = App.displayW/3
                    val maxWidth = App.displayW/2
                    val defaultWidth = StringUtil.dp2px(120f)
                    val round = StringUtil.dp2px(6f)
                    val w = if(info.widthImg==0) Math.min(maxWidth,defaultWidth) else info.widthImg
                    val h = if(info.heightImg==0) maxHeight else info.heightImg
                    viewSetLayoutParamsWh(vodLayout, w, h)
                    viewSetLayoutParamsWh(vodImage, w, h)
                    vodImage.setImageURLRound(info.vodThumbPath, round, false,w,h,
                            null,R.drawable.default_placeholder_gray)
                    // Tapping a video on either side goes to RetryDownloadClickListener, which
                    // gets the bean, position and holder.
                    vodLayout.setOnClickListener(RetryDownloadClickListener(activity,info,position,holder))
                }
            }
        }
    }
}
