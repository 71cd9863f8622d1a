/*
 * Binds ZhaozuInfoBean items into a selection list. An item whose id is 0 is drawn as a single "no
 * device" row, and every other item is drawn as a device card with photo, city, count and working
 * years. Tapping a row toggles its isSelectBase flag and its tick image. Inside
 * ZhaozuDetailActivity, selecting a row first clears every other selected item in the adapter held
 * by mAdapter and sets the activity's isYixuanWushebei; deselecting clears that flag. Row type and
 * bound item are read from list by position, while the base class receives data separately.
 */
package zennonix.hzy.app.module.mine

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.bean.ZhaozuInfoBean
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.setImageURLRound
import cn.beldarix.baseframe.widget.TypeFaceTextView

import zennonix.hzy.app.R
import zennonix.hzy.app.module.activity.ZhaozuDetailActivity

import kotlin.jvm.internal.Ref

class MainShebeiRecyclerAdapter(val outer: BaomingPersonListActivity,
    private var list: ArrayList<ZhaozuInfoBean>,
                                private val mAdapter: Ref.ObjectRef<BaseRecyclerAdapter<ZhaozuInfoBean>>,
                                val baseActivity: BaseActivity,
                                val outInfo: ZhaozuInfoBean,
                                private var radius: Int, layoutResId: Int, data: List<ZhaozuInfoBean>, tp: Int)

    : BaseRecyclerAdapter<ZhaozuInfoBean>(layoutResId, data, tp) {
    override fun getViewHolder(convertView: View): RecyclerView.ViewHolder {
        return MainViewHolder(convertView)
    }

    /**
     * The row type is chosen per item: id 0 maps to ITEM_VIEW_TYPE2, and any other id gets the
     * base class's type.
     */
    override fun getItemViewType(position: Int): Int {
        val bean = list!![position]
        return if (bean.id === 0)
            BaseRecyclerAdapter.ITEM_VIEW_TYPE2
        else
            super.getItemViewType(position)
    }
    override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
        var i = position
        if (holder is MainViewHolder) {
            val info = list!![i]
            val convertView = holder.itemView
            // The adapter instance's hash code, as text, keys the NoFastClickLisener used by the
            // device rows below.
            var eventType = mAdapter.element.hashCode().toString()
            if (holder.itemViewType == BaseRecyclerAdapter.ITEM_VIEW_TYPE2) {
                convertView.findViewById<TypeFaceTextView>(R.id.name_text_wushebei).text="无设备报名"
                // The tick state is restored from the bean on every bind, because a recycled view
                // keeps its previous item's state. The image is hidden, but its selected state is
                // still kept current.
                convertView.findViewById<ImageView>(R.id.select_tip_img_wushebei).isSelected=info.isSelectBase==true
                convertView.findViewById<ImageView>(R.id.select_tip_img_wushebei).visibility = View.GONE
                // The listener is set on every bind so the lambda captures this position's info.
                // Unlike device rows, the no-device row has no login check and no fast-click
                // filter.
                convertView.findViewById<LinearLayout>(R.id.root_layout_wushebei).setOnClickListener{
                    // Tapping a selected row deselects it. Under ZhaozuDetailActivity, isYixuanWushebei
                    // is cleared as well.
                    if (info.isSelectBase==true) {
                        if (baseActivity is ZhaozuDetailActivity) {
                            baseActivity.isYixuanWushebei = false
                        }
                        info.isSelectBase=false
                        convertView.findViewById<ImageView>(R.id.select_tip_img_wushebei).isSelected =false
                    } else {
                        // Under ZhaozuDetailActivity, every other selected item is cleared and its row
                        // refreshed first, so at most one item stays selected. Under any other
                        // activity, nothing else is cleared.
                        if (baseActivity is ZhaozuDetailActivity) {
                            baseActivity.isYixuanWushebei = true
                            var list = mAdapter.element!!.returnList()!!
                            for (j in list.indices) {
                                if (list[j].isSelectBase == true) {
                                    var selectObj = list[j] as ZhaozuInfoBean
                                    selectObj.isSelectBase = false
                                    // notifyItemChanged rebinds each cleared row so its tick is
                                    // redrawn from the flag, while the tapped row is updated
                                    // directly below. For example, with item 1 selected and item 2
                                    // tapped, item 1 is cleared and rebound, then item 2 is set.
                                    mAdapter.element!!.notifyItemChanged(list!!.indexOf(selectObj as ZhaozuInfoBean))
                                }
                            }
                        }
                        info.isSelectBase=true
                        convertView.findViewById<ImageView>(R.id.select_tip_img_wushebei).isSelected =true
                    }
                }
            } else {
                // The image shows the first parsed photo, or the default drawable when parsing
                // yields none.
                var photos = StringUtil.getPhotoRealList(info.photo)
                if (photos.isNotEmpty()) {
                    convertView.findViewById<ImageView>(R.id.content_img).setImageURLRound(photos.get(0), radius)
                } else {
                    convertView.findViewById<ImageView>(R.id.content_img).setImageURLRound(R.drawable.mrtp_jixie, radius)

                }
                // Visibility depends on the raw photo string, not the parsed list, so a null or
                // empty string hides the whole image frame.
                convertView.findViewById<FrameLayout>(R.id.content_img_layout).visibility = if (info.photo == null || info.photo.isEmpty()) View.GONE else View.VISIBLE
                convertView.findViewById<TypeFaceTextView>(R.id.name_text).text = info.title
                convertView.findViewById<TypeFaceTextView>(R.id.suozaidiqu_text).text = "所在地区：${info.localCity}"
                // Two separator strings from resources sit between the device count and the
                // working-years figure, which formatPrice renders.
                convertView.findViewById<TypeFaceTextView>(R.id.shebei_nianxian_text).text = "设备数量：${info.num}台${convertView.resources.getString(R
                        .string.empty_text_one)}${convertView.resources.getString(R
                    .string.empty_text)}工作年限:${StringUtil.formatPrice(info.workYears)}年"
                convertView.findViewById<ImageView>(R.id.select_tip_img).isSelected=info.isSelectBase==true
                convertView.findViewById<ImageView>(R.id.select_tip_img).visibility = View.GONE
                convertView.findViewById<LinearLayout>(R.id.root_layout_shebei).setOnClickListener(object : NoFastClickLisener(eventType) {
                    override fun onNoFastClick(view: View) {
                        // A logged-out user is sent to login through outer, and the selection
                        // stays unchanged.
                        if (!StringUtil.isLogin()){
                            StringUtil.checkLogin(outer)
                            return
                        }
                        // This is the same toggle as the no-device row. Deselecting clears
                        // isYixuanWushebei under ZhaozuDetailActivity, and selecting clears every
                        // other selected item first.
                        if (info.isSelectBase==true) {
                            if (baseActivity is ZhaozuDetailActivity) {
                                baseActivity.isYixuanWushebei = false
                            }
                            info.isSelectBase=false
                            convertView.findViewById<ImageView>(R.id.select_tip_img).isSelected =false
                        } else {
                            if (baseActivity is ZhaozuDetailActivity) {
                                baseActivity.isYixuanWushebei = true
                                var list = mAdapter.element!!.returnList()!!
                                for (j in list.indices) {
                                    if (list[j].isSelectBase == true) {
                                        var selectObj = list[j] as ZhaozuInfoBean
                                        selectObj.isSelectBase = false
                                        mAdapter.element!!.notifyItemChanged(list!!.indexOf(selectObj as ZhaozuInfoBean))
                                    }
                                }
                            }
                            info.isSelectBase=true
                            convertView.findViewById<ImageView>(R.id.select_tip_img).isSelected =true
                        }
                    }

                })
            }
        }
    }
}
