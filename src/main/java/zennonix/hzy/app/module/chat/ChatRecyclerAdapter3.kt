/*
 * Turns a list of chat records into RecyclerView rows, choosing one of fifteen layouts by
 * view-type code and handing each inflated view to a subclass. A subclass supplies getViewHolder
 * to wrap the inflated view and initView to fill a row from its list index. Binding wires click
 * and optional long-click events to one shared listener, reporting positions adjusted for a header
 * row. getItemCount reads the held list on each call, so rows follow that list's current size.
 */
package zennonix.hzy.app.module.chat

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import cn.beldarix.baseframe.bean.ConversationRecordInfoBean
import cn.beldarix.baseframe.widget.headerrecycler.BaseRecyclerViewAdapter

/**
 * 自己定义的adapter
 */
abstract class ChatRecyclerAdapter3(
    private val layoutResourceTip: Int,
    private val layoutResourceLeftText: Int,
    private val layoutResourceRightText: Int,
    private val layoutResourceLeftPhoto: Int,
    private val layoutResourceRightPhoto: Int,
    private val layoutResourceLeftVoice: Int,
    private val layoutResourceRightVoice: Int,
    private val layoutResourceLeftVod: Int,
    private val layoutResourceRightVod: Int,
    private val layoutResourceLeftLocation: Int,
    private val layoutResourceRightLocation: Int,
    private val layoutResourceLeftMingpian: Int,
    private val layoutResourceRightMingpian: Int,
    private val layoutResourceLeftZixun: Int,
    private val layoutResourceRightZixun: Int,
    private val list: List<ConversationRecordInfoBean>)
    : BaseRecyclerViewAdapter<RecyclerView.ViewHolder>() {

    /**
     * Stays null until setOnItemClickListener is called; until then clicks and long clicks do
     * nothing.
     */
    private var mListener: ChatRecyclerAdapter3.OnItemClickListener? = null

    /**
     * Kotlin would otherwise name the Java setter setLongClick, so Java callers use
     * setIsLongClick. The value is read only during binding, so a change applies to rows bound
     * afterwards.
     */
    @set:JvmName("setIsLongClick")
    var isLongClick = false

    var keyWord=""
    companion object {
        //提示
        const val ITEM_TYPE_TIP = 1
        //左边-TXT
        const val ITEM_TYPE_LEFT_TEXT = 2
        //右边-TXT
        const val ITEM_TYPE_RIGHT_TEXT = 3
        //左边-图片
        const val ITEM_TYPE_LEFT_PHOTO = 4
        //右边-图片
        const val ITEM_TYPE_RIGHT_PHOTO = 5
        //左边-语音
        const val ITEM_TYPE_LEFT_VOICE = 6
        //右边-语音
        const val ITEM_TYPE_RIGHT_VOICE = 7
        //左边-视频
        const val ITEM_TYPE_LEFT_VOD = 8
        //右边-视频
        const val ITEM_TYPE_RIGHT_VOD = 9
        //左边-位置
        const val ITEM_TYPE_LEFT_LOCATION = 10
        //右边-位置
        const val ITEM_TYPE_RIGHT_LOCATION = 11
        //左边-名片
        const val ITEM_TYPE_LEFT_MINGPIAN = 12
        //右边-名片
        const val ITEM_TYPE_RIGHT_MINGPIAN = 13
        //左边-资讯
        const val ITEM_TYPE_LEFT_ZIXUN = 14
        //右边-资讯
        const val ITEM_TYPE_RIGHT_ZIXUN = 15
    }

    /**
     * The view-type code comes from the base class unchanged; onCreateViewHolder expects one of
     * the ITEM_TYPE constants.
     */
    override fun getItemViewType(position: Int): Int {
        return super.getItemViewType(position)
    }
    /**
     * Each listed code inflates its own layout without attaching it to the parent, leaving
     * RecyclerView to add and lay it out.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val rootView = when (viewType) {
            ITEM_TYPE_TIP -> {
                LayoutInflater.from(parent.context).inflate(layoutResourceTip, parent, false)
            }
            ITEM_TYPE_LEFT_TEXT -> {
                LayoutInflater.from(parent.context).inflate(layoutResourceLeftText, parent, false)
            }
            ITEM_TYPE_RIGHT_TEXT -> {
                LayoutInflater.from(parent.context).inflate(layoutResourceRightText, parent, false)
            }
            ITEM_TYPE_LEFT_PHOTO -> {
                LayoutInflater.from(parent.context).inflate(layoutResourceLeftPhoto, parent, false)
            }
            ITEM_TYPE_RIGHT_PHOTO -> {
                LayoutInflater.from(parent.context).inflate(layoutResourceRightPhoto, parent, false)
            }
            ITEM_TYPE_LEFT_VOICE -> {
                LayoutInflater.from(parent.context).inflate(layoutResourceLeftVoice, parent, false)
            }
            ITEM_TYPE_RIGHT_VOICE -> {
                LayoutInflater.from(parent.context).inflate(layoutResourceRightVoice, parent, false)
            }
            ITEM_TYPE_LEFT_VOD -> {
                LayoutInflater.from(parent.context).inflate(layoutResourceLeftVod, parent, false)
            }
            ITEM_TYPE_LEFT_LOCATION -> {
                LayoutInflater.from(parent.context).inflate(layoutResourceLeftLocation, parent, false)
            }
            ITEM_TYPE_RIGHT_LOCATION -> {
                LayoutInflater.from(parent.context).inflate(layoutResourceRightLocation, parent, false)
            }
            ITEM_TYPE_LEFT_MINGPIAN -> {
                LayoutInflater.from(parent.context).inflate(layoutResourceLeftMingpian, parent, false)
            }
            ITEM_TYPE_RIGHT_MINGPIAN -> {
                LayoutInflater.from(parent.context).inflate(layoutResourceRightMingpian, parent, false)
            }
            ITEM_TYPE_LEFT_ZIXUN -> {
                LayoutInflater.from(parent.context).inflate(layoutResourceLeftZixun, parent, false)
            }

            ITEM_TYPE_RIGHT_ZIXUN -> {
                LayoutInflater.from(parent.context).inflate(layoutResourceRightZixun, parent, false)
            }
            //右边-视频及其他类型
            else -> {
                LayoutInflater.from(parent.context).inflate(layoutResourceRightVod, parent, false)
            }
        }
        return getViewHolder(rootView)
    }


    abstract fun getViewHolder(itemView: View): RecyclerView.ViewHolder
    /**
     * Listeners are set again on every bind because holders are reused for different rows.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder.itemView.setOnClickListener {
            if (mListener != null) {
                // The position is computed when the tap happens rather than at bind time, so it
                // stays correct after items above are inserted or removed.
                mListener?.onItemClickListener(getRealPosition(holder), holder)
            }
        }
        // When the flag is false no long-click listener is set here, so a reused view keeps
        // whatever listener an earlier bind gave it.
        if (isLongClick) {
            holder.itemView.setOnLongClickListener {
                if (mListener != null) {
                    mListener?.onItemLongClickListener(getRealPosition(holder), holder)
                }
                // Returning true consumes the long press, so the ordinary click does not also
                // fire.
                true
            }
        }
        initView(holder, getRealPosition(holder))
    }

    abstract fun initView(holder: RecyclerView.ViewHolder, position:Int)

    /**
     * With a header, adapter position 3 becomes list index 2; without one it stays 3. A holder
     * with no position reports -1, giving -2 when a header is present.
     */
    fun getRealPosition(holder: RecyclerView.ViewHolder): Int {
        return if (isAddHeader())
            holder.adapterPosition - 1
        else
            holder.adapterPosition
    }

    /**
     * 点击与长按监听
     */
    interface OnItemClickListener {
        fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder)

        /**
         * The empty default body lets implementers handle plain taps alone.
         */
        fun onItemLongClickListener(position: Int, holder: RecyclerView.ViewHolder) {

        }
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
    }

    /**
     * 公布点击与长按监听
     * @param listener [ChatRecyclerAdapter3.OnItemClickListener]
     */
    fun setOnItemClickListener(listener: ChatRecyclerAdapter3.OnItemClickListener) {
        mListener = listener
    }


    /**
     * Only list entries are counted here, so any header row is not included in this number.
     */
    override fun getItemCount(): Int {
        return list.size
    }
}
