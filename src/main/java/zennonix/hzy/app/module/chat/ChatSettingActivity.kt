/*
 * Shows a chat settings screen for one peer, keyed by the peer's user id: pin, note alias, block,
 * report, open the profile and delete the conversation. The pin flag and the alias are stored as
 * ConversationExtBean JSON in the EMConversation ext field. initView reads that field once into
 * the pin row's selected state and the note row's text, and onPause writes both back and posts a
 * MessageEvent. Profile data comes from the userInfo request, which initData starts and each later
 * onResume repeats, and initViewData renders it. Every server call and launched screen uses
 * conversationId.toInt(), so the id has to be numeric.
 */
package zennonix.hzy.app.module.chat

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.BaseView
import cn.beldarix.baseframe.base.IHttpResult
import cn.beldarix.baseframe.basebean.BaseDataBean
import cn.beldarix.baseframe.basebean.PersonInfoBean
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.setCircleImageUrl
import cn.beldarix.baseframe.util.showToastCenterText
import cn.beldarix.baseframe.widget.CircleImageView
import cn.beldarix.baseframe.widget.TypeFaceTextView

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMConversation

import zennonix.hzy.app.R
import zennonix.hzy.app.base.AppBaseActivity
import zennonix.hzy.app.module.activity.UserInfoActivity
import zennonix.hzy.app.module.activity.YijianFankuiActivity
import zennonix.hzy.app.module.dialog.AppTipDialogFragment
import zennonix.hzy.app.module.dialog.InputContentDialogFragment
import zennonix.hzy.app.widget.LayoutTextWithContent

import org.greenrobot.eventbus.EventBus

class ChatSettingActivity : AppBaseActivity() {
    /**
     * Doubles as the chat SDK conversation id, kept as a string, and as the numeric user id for
     * server requests.
     */
    private var conversationId = ""//用户id
    /**
     * Lets onResume skip the first resume, because initView has already requested the profile
     * through initData.
     */
    private var isFirstResume = true//是否第一次onResume
    override fun getLayoutId(): Int {
        return R.layout.chat_activity_chat_setting
    }

    override fun getEmptyLayout(): View {
        return findViewById(R.id.root_layout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // newInstance must supply this extra, since the value is assigned to a non-null String.
        conversationId = intent.getStringExtra("conversationId")
        initView()
    }

    override fun initView() {
        (findViewById(R.id.biaoti_text) as TypeFaceTextView).text = "个人资料"
        (findViewById(R.id.more_img) as ImageButton).setOnClickListener{
            if (isFastClick()) {
                return@setOnClickListener
            }
            // Opens the same screen with the same arguments as the jubao row below.
            YijianFankuiActivity.newInstance(mContext,true,conversationId.toInt())
        }
        (findViewById(R.id.beizhu) as LayoutTextWithContent).setOnClickListener {
            // The dialog edits the note row's TextView in place, limited to 12 characters; the
            // value is only stored in the conversation by onPause.
            openInputContentDialog((findViewById(R.id.beizhu) as LayoutTextWithContent).contentText, 12)
        }
        // If this is null, the pin row gets no click listener and onPause saves nothing.
        conversation = EMClient.getInstance().chatManager().getConversation(conversationId.toString())
        conversation?.let { conversation ->
            if (TextUtils.isEmpty(conversation.extField)) {
                (findViewById(R.id.zhiding_tip_text) as LayoutTextWithContent).contentText.text = "置顶"
                (findViewById(R.id.zhiding_tip_text) as LayoutTextWithContent).isSelected = false
            } else {
                // An empty ext field counts as unpinned with no alias; otherwise the JSON gives
                // both values.
                val conversationExtBean = Gson().fromJson<ConversationExtBean>(conversation.extField, object : TypeToken<ConversationExtBean>() {

                }.type)
                if (conversationExtBean.isTop) {
                    (findViewById(R.id.zhiding_tip_text) as LayoutTextWithContent).contentText.text = "取消"
                    (findViewById(R.id.zhiding_tip_text) as LayoutTextWithContent).isSelected = true
                } else {
                    (findViewById(R.id.zhiding_tip_text) as LayoutTextWithContent).contentText.text = "置顶"
                    (findViewById(R.id.zhiding_tip_text) as LayoutTextWithContent).isSelected = false
                }
                if (TextUtils.isEmpty(conversationExtBean.nameAlias)){
                    (findViewById(R.id.beizhu) as LayoutTextWithContent).contentText.text  = ""
                }else{
                    (findViewById(R.id.beizhu) as LayoutTextWithContent).contentText.text =  conversationExtBean.nameAlias
                }
            }
            (findViewById(R.id.zhiding_tip_text) as LayoutTextWithContent).setOnClickListener {
                // The row's selected state is the only record of "pinned" while the screen is
                // open, and onPause saves it.
                if ((findViewById(R.id.zhiding_tip_text) as LayoutTextWithContent).isSelected) {
                    val dialog = AppTipDialogFragment.newInstance("确定取消置顶吗")
                    dialog.setMOnDismissListener(object :BaseDialogFragment.OnDismissListener{
                        override fun onConfirmClick() {
                            // This clears the alias as well, but onPause rewrites both the pin
                            // flag and the alias from the views, so the alias comes back.
                            conversation.setExtField("")
                            (findViewById(R.id.zhiding_tip_text) as LayoutTextWithContent).contentText.text = "置顶"
                            (findViewById(R.id.zhiding_tip_text) as LayoutTextWithContent).isSelected = false
                            EventBus.getDefault().post(MessageEvent())
                        }
                    })
                    dialog.show(supportFragmentManager,AppTipDialogFragment::class.java.name)
                } else {
                    (findViewById(R.id.zhiding_tip_text) as LayoutTextWithContent).contentText.text = "取消"
                    (findViewById(R.id.zhiding_tip_text) as LayoutTextWithContent).isSelected = true
                    // The bean holds only isTop here; the alias is added when onPause serialises
                    // the full view state.
                    val conversationExtBean = ConversationExtBean()
                    conversationExtBean.isTop = true
                    val s = Gson().toJson(conversationExtBean)
                    conversation.setExtField(s)
                    showToastCenterText("置顶成功")
                    // Posted with default fields after each pin change, like the unpin branch.
                    EventBus.getDefault().post(MessageEvent())
                }
            }
        }

        (findViewById(R.id.jubao) as LayoutTextWithContent).setOnClickListener {
            if (isFastClick()) {
                return@setOnClickListener
            }
            YijianFankuiActivity.newInstance(mContext,true,conversationId.toInt())
        }
        (findViewById(R.id.lahei) as LayoutTextWithContent).setOnClickListener {
            if (FastClickUtil.isFastClick()) {
                return@setOnClickListener
            }
            val dialog = AppTipDialogFragment.newInstance("确定拉黑对方吗")
            dialog.setMOnDismissListener(object :BaseDialogFragment.OnDismissListener{
                override fun onConfirmClick() {
                    // The block request is sent only after the user confirms.
                    requestLahei()
                }
            })
            dialog.show(supportFragmentManager,AppTipDialogFragment::class.java.name)
        }
        (findViewById(R.id.person_info_layout) as LinearLayout).setOnClickListener {
            if (FastClickUtil.isFastClick()) {
                return@setOnClickListener
            }
            UserInfoActivity.newInstance(mContext,conversationId.toInt())
        }
        (findViewById(R.id.delete_conversation) as TypeFaceTextView).setOnClickListener {
            if (FastClickUtil.isFastClick()) {
                return@setOnClickListener
            }
            val dialog = AppTipDialogFragment.newInstance("确定删除对话和聊天记录吗")
            dialog.setMOnDismissListener(object :BaseDialogFragment.OnDismissListener{
                override fun onConfirmClick() {
                    //删除对话和聊天记录
                    EMClient.getInstance().chatManager().deleteConversation(conversationId,true)
                    // isDelete marks this event as a deletion rather than a pin or alias change.
                    val messageEvent = MessageEvent()
                    messageEvent.isDelete = true
                    EventBus.getDefault().post(messageEvent)
                    // Once finished, onPause still runs on the stored conversation object.
                    finish()
                }
            })
            dialog.show(supportFragmentManager,AppTipDialogFragment::class.java.name)
        }
        initData()
    }

    fun requestLahei(){
        // Shows the server's data string as the toast, or the default text when data is null.
        requestApiString(httpApi.pingbi(conversationId.toInt()), object : IHttpResult {
            override fun initViewDataString(mContext: BaseActivity, mBaseView: BaseView, t: BaseResponse<String>) {
                showToastCenterText(t.data ?: "拉黑成功")
            }
        })
    }

    private fun initData() {
        showLoading()
        requestData(true)
    }

    override fun onResume() {
        super.onResume()
        // Refreshes the profile whenever the screen comes back into view, so changes made in
        // screens opened from here appear.
        if (!isFirstResume){
            requestData(true)
        }
        isFirstResume = false
    }
    override fun retry() {
        super.retry()
        requestData(true)
    }

    companion object {
        /**
         * conversationId must be the peer's numeric user id; every request in this activity parses
         * it with toInt().
         */
        fun newInstance(mContext: Context, conversationId: String) {
            mContext.startActivity(Intent(mContext, ChatSettingActivity::class.java)
                    .putExtra("conversationId", conversationId))
        }
    }

    private var conversation: EMConversation? = null
    /**
     * Runs on every pause, not only on exit, and overwrites the whole ext field with the current
     * pin and note views. An empty note is stored as an empty alias.
     */
    override fun onPause() {
        super.onPause()
        conversation?.let { conversation ->
            val conversationExtBean = ConversationExtBean()
            conversationExtBean.isTop = (findViewById(R.id.zhiding_tip_text) as LayoutTextWithContent).isSelected
            val text = (findViewById(R.id.beizhu) as LayoutTextWithContent).contentText.text.toString()
            conversationExtBean.nameAlias = text
            conversation.setExtField(Gson().toJson(conversationExtBean))
            // Carries the current alias to subscribers even when nothing changed.
            EventBus.getDefault().post(MessageEvent().apply { setNameAlias(text) })
        }
    }
    /**
     * maxLength defaults to 60; the note row passes 12. The number and float flags are passed
     * straight to the dialog.
     */
    private fun openInputContentDialog(edit: TextView, maxLength: Int = 60,
                                       isInputNumber: Boolean = false, isInputFloat: Boolean = false) {
        if (mContext.isFastClick()) {
            return
        }
        // Seeds the dialog with the target view's hint and current text.
        val dialog = InputContentDialogFragment.newInstance(edit.hint.toString(), edit.text.toString(), maxLength, isInputNumber, isInputFloat)
        dialog.setMOnDismissListener(object :BaseDialogFragment.OnDismissListener{
            override fun onConfirmClick(content: String) {
                edit.text  = content
            }
        })
        dialog.show(supportFragmentManager,InputContentDialogFragment::class.java.name)
    }

    private fun requestData(isFirst: Boolean) {
        if (isFirst) {
            // Only resets the page counter; the profile request below takes no page argument.
            pageNum = 1
        }
        requestApiEntity(httpApi.userInfo(conversationId.toInt()), object : IHttpResult {
            override fun initViewDataEntity(mContext: BaseActivity, mBaseView: BaseView, t: BaseResponse<BaseDataBean>) {
                // Renders only non-null data, cast to PersonInfoBean.
                t.data?.let {
                    initViewData(t.data as PersonInfoBean)
                }
            }
        })
    }

    private fun initViewData(it: PersonInfoBean) {
        // Swaps the loading or empty state for the content, so retry and the resume refresh land
        // here too.
        showContentView()
        // A null or empty head icon falls back to the default avatar drawable.
        if (it.headIcon == null || it.headIcon?.length == 0) {
            (findViewById(R.id.header_icon_person) as CircleImageView).setCircleImageUrl(R.drawable.morentouxiang)
        } else {
            (findViewById(R.id.header_icon_person) as CircleImageView).setCircleImageUrl(it.headIcon)
        }
        // Any nonzero vipStatus shows the badge.
        if (it.vipStatus != 0) {
            (findViewById(R.id.vip_tip_person) as ImageView).visibility = View.VISIBLE
        } else {
            (findViewById(R.id.vip_tip_person) as ImageView).visibility = View.GONE
        }
        (findViewById(R.id.name_person) as TypeFaceTextView).text = it.nickname ?: ""
        (findViewById(R.id.name_person) as TypeFaceTextView).isSelected = it.sex!=0
        (findViewById(R.id.care_text_person) as TypeFaceTextView).visibility = if (mContext.getUserID() == conversationId.toInt()) View.GONE else View.VISIBLE
        (findViewById(R.id.care_text_person) as TypeFaceTextView).isSelected = it.isCare != 0
        (findViewById(R.id.care_text_person) as TypeFaceTextView).text = if (it.isEachOtherCare != 0) {
            "互相关注"
        } else {
            // Mutual follow takes priority over isCare. For example, isEachOtherCare=1 with
            // isCare=1 gives "互相关注", and isEachOtherCare=0 with isCare=0 gives "关注TA".
            if (it.isCare != 0) {
                "取消关注"
            } else {
                "关注TA"

            }
        }
        (findViewById(R.id.care_text_person) as TypeFaceTextView).setOnClickListener {
            if (mContext.isFastClick()) {
                return@setOnClickListener
            }
            // Passes the follow button view itself to requestCare, together with the peer id.
            mContext.requestCare(conversationId.toInt(),findViewById(R.id.care_text_person), "")
        }
    }

}
