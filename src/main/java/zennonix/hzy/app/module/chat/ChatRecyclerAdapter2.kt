/*
 * Cut-down counterpart of ChatRecyclerAdapter for ConversationRecordInfoBean lists, offering only
 * a tip row and left and right text rows. onCreateViewHolder inflates the layout for the view type
 * and passes it to the subclass's getViewHolder. onBindViewHolder wires click and optional
 * long-click handlers to the single stored listener and then calls initView with a header-adjusted
 * index from getRealPosition.
 */
package zennonix.hzy.app.module.chat

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import cn.beldarix.baseframe.bean.ConversationRecordInfoBean
import cn.beldarix.baseframe.widget.headerrecycler.BaseRecyclerViewAdapter

abstract class ChatRecyclerAdapter2(
    private val layoutResourceTip: Int,
    private val layoutResourceLeftText: Int,
    private val layoutResourceRightText: Int,
    val list: List<ConversationRecordInfoBean>
) : BaseRecyclerViewAdapter<RecyclerView.ViewHolder>() {

    /**
     * Codes 1 to 3 select layouts in onCreateViewHolder; any other code gets the right text
     * layout.
     */
    companion object {
        const val ITEM_TYPE_TIP = 1;
        const val ITEM_TYPE_LEFT_TEXT = 2;
        const val ITEM_TYPE_RIGHT_TEXT = 3;

    }

    var keyWord: String = "";
    @set:JvmName("setIsLongClick")
    var isLongClick: Boolean = false;


    override fun getItemViewType(position: Int): Int {
        return super.getItemViewType(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var view: View = when (viewType) {
            ITEM_TYPE_TIP -> LayoutInflater.from(parent.context).inflate(layoutResourceTip, parent, false);
            ITEM_TYPE_LEFT_TEXT -> LayoutInflater.from(parent.context).inflate(layoutResourceLeftText, parent, false);
            ITEM_TYPE_RIGHT_TEXT -> LayoutInflater.from(parent.context).inflate(layoutResourceRightText, parent, false);
            else -> LayoutInflater.from(parent.context).inflate(layoutResourceRightText, parent, false);
        };
        return getViewHolder(view);
    }

    abstract fun getViewHolder(view: View): RecyclerView.ViewHolder;

    /**
     * The position parameter is ignored; getRealPosition is evaluated from the holder, so the
     * header offset is applied.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder.itemView.setOnClickListener {
            if (mListener != null) {
                mListener?.onItemClickListener(getRealPosition(holder), holder);
            }
        }

        if (isLongClick){
            holder.itemView.setOnLongClickListener {
                if (mListener != null) {
                    mListener?.onItemLongClickListener(getRealPosition(holder), holder);
                }
                // True consumes the long press, so no click follows it.
                true;
            }
        }
        initView(holder, getRealPosition(holder));
    }

    abstract fun initView(holder: RecyclerView.ViewHolder, position: Int);

    /**
     * With a header, adapter position 1 becomes list index 0; otherwise positions pass through
     * unchanged.
     */
    fun getRealPosition(holder: RecyclerView.ViewHolder): Int {
        return if (isAddHeader) holder.adapterPosition - 1 else holder.adapterPosition;
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
    }

    private var mListener: OnItemClickListener? = null;

    /**
     * The long-click method defaults to doing nothing, so only onItemClickListener must be
     * implemented.
     */
    interface OnItemClickListener {
        fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder);
        fun onItemLongClickListener(position: Int, holder: RecyclerView.ViewHolder) {

        }
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.mListener = listener;
    }

    override fun getItemCount(): Int {
        return list.size ;
    }

}
