/*
 * Binds equipment listing rows and handles their edit-mode selection. When a bean's edit flag is
 * set, the content layout is shifted right to reveal a selection icon. A row tap then toggles the
 * bean's selection, adds or removes it in the fragment's mListId, updates the fragment's delete
 * and select-all controls, and redraws through the adapter held in mAdapter. Outside edit mode, a
 * tap opens the detail screen instead. mAdapter.element must be assigned before any row binds,
 * because each bind reads its hash code.
 */
package zennonix.hzy.app.module.main

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.bean.ZhaozuInfoBean
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.setCircleImageUrl
import cn.beldarix.baseframe.util.setImageURLRound
import cn.beldarix.baseframe.util.toYear
import cn.beldarix.baseframe.widget.CircleImageView
import cn.beldarix.baseframe.widget.TypeFaceTextView

import com.github.florent37.viewanimator.ViewAnimator
import com.mcxtzhang.swipemenulib.SwipeMenuLayout

import zennonix.hzy.app.R
import zennonix.hzy.app.module.activity.UserInfoActivity
import zennonix.hzy.app.module.chat.ChatActivity

import java.text.SimpleDateFormat
import java.util.Locale

import kotlin.jvm.internal.Ref

class ErshoujyListFragmentMainAdapter (private var fragment: ErshoujyListFragment,
                                      private var list: ArrayList<ZhaozuInfoBean>,
                                      private var mAdapter: Ref.ObjectRef<BaseRecyclerAdapter<ZhaozuInfoBean>?>,
                                      private var radius: Int, private var baseActivity: BaseActivity,
                                      layoutId: Int, datas: List<ZhaozuInfoBean>)
    : BaseRecyclerAdapter<ZhaozuInfoBean>(layoutId,datas){
    override fun getViewHolder(view: View): RecyclerView.ViewHolder = MainViewHolder(view)

    //列表适配器尚未赋值时按未初始化的lateinit处理
    private fun requireAdapter(): BaseRecyclerAdapter<ZhaozuInfoBean> =
            mAdapter.element ?: throw UninitializedPropertyAccessException("lateinit property mAdapter has not been initialized")

    override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
        if(holder is MainViewHolder){
            val bean =list[position]
            with(holder.itemView){
                // The key is the list adapter's hash code as text. It is passed to
                // UserInfoActivity and the detail screen, and it makes binding throw if
                // mAdapter.element is still null.
                val eventType=requireAdapter().hashCode().toString()
                //展示编辑状态
                val defaultTranslate = StringUtil.dp2px(12F)+StringUtil.dp2px(22F)
                if(bean.isShowBianjiBase){
                    ViewAnimator.animate(findViewById<LinearLayout>(R.id.content_layout)).translationX(0F,defaultTranslate.toFloat()).interpolator(AccelerateDecelerateInterpolator()).duration(0).start()
                    findViewById<ImageButton>(R.id.select_tip_img).visibility = View.VISIBLE
                }else{
                    // Animating from the current translationX back to 0 resets a recycled row that
                    // was shifted while it showed an edit-mode bean.
                    ViewAnimator.animate(findViewById<LinearLayout>(R.id.content_layout)).translationX(findViewById<LinearLayout>(R.id.content_layout).translationX,0F).interpolator(AccelerateDecelerateInterpolator()).duration(0).start()
                    findViewById<ImageButton>(R.id.select_tip_img).visibility = View.GONE
                }
                //编辑状态下是否选择
                findViewById<ImageButton>(R.id.select_tip_img).isSelected = bean.isSelectBase
                //关闭侧滑事件
                findViewById<SwipeMenuLayout>(R.id.swipe_menu_layout_message).setSwipeEnable(false)

                // Only the first parsed photo is shown. With no photos, the default drawable is
                // used with the same corner radius.
                with(StringUtil.getPhotoRealList(bean.photo)){
                    if(isNotEmpty()){
                        findViewById<ImageView>(R.id.content_img).setImageURLRound(get(0),radius)
                    }else{
                        findViewById<ImageView>(R.id.content_img).setImageURLRound(R.drawable.mrtp_jixie,radius)
                    }
                }
                // Visibility depends on the raw photo string rather than the parsed list. A
                // non-empty string that parses to nothing therefore shows the default image.
                findViewById<FrameLayout>(R.id.content_img_layout).visibility = if(bean.photo.isNullOrEmpty()) View.GONE else View.VISIBLE
                findViewById<TypeFaceTextView>(R.id.name_text).let {
                    it.text = bean.title
                }
                findViewById<TypeFaceTextView>(R.id.price_text).let {
                    it.text="${StringUtil.formatPrice(bean.minPrice)}万"
                }
                //时间处理转换成年份
                val sdf = SimpleDateFormat("yyyy", Locale.CHINA)
                // A null or empty time string is shown as empty. Otherwise it is parsed and
                // reduced to a four-digit year.
                val str=if(bean.leaveFactoryTimeStr.isNullOrEmpty()) "" else sdf.format(bean.leaveFactoryTimeStr?.toYear())
                // One line combines the factory year and the work years, separated by two spacing
                // string resources. For example, a year of 2015 and 5 work years give
                // "出厂日期:2015年…工作年限:5年".
                findViewById<TypeFaceTextView>(R.id.chuchangriqi_nianxian_text).let {
                    it.text="出厂日期:${str}年${resources.getString(R.string.empty_text_one)}${resources.getString(
                            R.string.empty_text
                    )}工作年限:${StringUtil.formatPrice(bean.workYears)}年"
                }

                findViewById<CircleImageView>(R.id.header_icon_img).setCircleImageUrl(bean.userInfo.headIcon)
                findViewById<CircleImageView>(R.id.header_icon_img).setOnClickListener {
                    if(!fragment.mContext.isFastClick())
                        UserInfoActivity.newInstance(fragment.mContext,bean.userInfo.userId,eventType)
                }

                findViewById<TypeFaceTextView>(R.id.user_name_text).let {
                    it.text = bean.userInfo.nickname
                }

                //处理尾部tip图标是否显示
                findViewById<ImageView>(R.id.weizhi_tip_img).visibility = View.GONE
                findViewById<View>(R.id.weizhi_tip_view).visibility = View.GONE

                findViewById<ImageView>(R.id.liaotian_tip_img).setOnClickListener {
                    if(!baseActivity.isFastClick())
                        // The user id is passed twice, once converted to a string and once as is,
                        // together with the nickname and false.
                        ChatActivity.newInstance(fragment.mContext,bean.userInfo.nickname,
                                bean.userInfo.userId.toString(),bean.userInfo.userId,false)
                }
                findViewById<ImageView>(R.id.phone_tip_img).setOnClickListener {
                    if(!baseActivity.isFastClick())
                        StringUtil.callPhoneToActivity(fragment.mContext,bean.contactPhone)
                }

                findViewById<FrameLayout>(R.id.content_layout_parent).setOnClickListener {
                    // Taps follow the bean's edit flag at click time, not the state at the moment
                    // the row was bound.
                    if(bean.isShowBianjiBase){
                        if(bean.isSelectBase){
                            bean.isSelectBase=false
                            // Selection is mirrored in fragment.mListId, so the bean's flag and
                            // the set must change together. Both delete and select-all read only
                            // the set's size.
                            fragment.mListId.remove(bean)
                        }else{
                            bean.isSelectBase=true
                            fragment.mListId.add(bean)
                        }
                        if(fragment.mListId.size>0){
                            fragment.mView.findViewById<TypeFaceTextView>(R.id.delete_text).isSelected=true
                            // For example, with three rows and two already chosen, choosing the
                            // third makes the sizes equal, so the button switches to "清空".
                            // Unchoosing any row switches it back to "全选".
                            if(fragment.mListId.size==list.size){
                                fragment.mView.findViewById<TypeFaceTextView>(R.id.quanxuan_text).isSelected=true
                                fragment.mView.findViewById<TypeFaceTextView>(R.id.quanxuan_text).text = "清空"
                            }else{
                                fragment.mView.findViewById<TypeFaceTextView>(R.id.quanxuan_text).isSelected=false
                                fragment.mView.findViewById<TypeFaceTextView>(R.id.quanxuan_text).text = "全选"
                            }
                        }else{
                            // An empty selection disables delete and resets select-all, whatever
                            // the list size.
                            fragment.mView.findViewById<TypeFaceTextView>(R.id.delete_text).isSelected=false
                            fragment.mView.findViewById<TypeFaceTextView>(R.id.quanxuan_text).isSelected=false
                            fragment.mView.findViewById<TypeFaceTextView>(R.id.quanxuan_text).text = "全选"
                        }
                        // A full refresh redraws every row, so the selection icon reflects the
                        // changed isSelectBase.
                        requireAdapter().notifyDataSetChanged()
                    }else{
                        if(!baseActivity.isFastClick()){
                            //跳转详情页面
                            ErshouDetailActivity.newInstance(baseActivity,if(fragment.entryType==2) 1 else 0,bean.id,"设备详情",requireAdapter().hashCode().toString(),bean)
                        }
                    }
                }
            }
        }
    }
}
