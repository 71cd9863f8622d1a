/*
 * Turns a list of chat messages into RecyclerView rows of fifteen kinds: a tip row plus left and
 * right variants of text, photo, voice, video, location, Mingpian and Zixun. onCreateViewHolder
 * picks one of the layout ids passed to the constructor by view-type code, inflates it and hands
 * the view to the subclass through getViewHolder. onBindViewHolder attaches click handlers and
 * then calls the subclass's initView. Both the handlers and initView receive positions from
 * getRealPosition, which subtracts one when the base adapter reports a header, so subclasses can
 * index the message list directly.
 */
package zennonix.hzy.app.module.chat

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import cn.beldarix.baseframe.widget.headerrecycler.BaseRecyclerViewAdapter

abstract class ChatRecyclerAdapter(private val layoutResourceTip: Int,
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

			     private val list: List<MessageBean>) : BaseRecyclerViewAdapter<RecyclerView.ViewHolder>(){

	/**
	 * View-type codes matched in onCreateViewHolder; each pairs with the constructor layout of the
	 * same name, and a code outside 1 to 15 falls to the else branch.
	 */
	companion object {
        const val ITEM_TYPE_TIP = 1;
        const val ITEM_TYPE_LEFT_TEXT = 2;
        const val ITEM_TYPE_RIGHT_TEXT = 3;
        const val ITEM_TYPE_LEFT_PHOTO = 4;
        const val ITEM_TYPE_RIGHT_PHOTO = 5;
        const val ITEM_TYPE_LEFT_VOICE = 6;
        const val ITEM_TYPE_RIGHT_VOICE = 7;
        const val ITEM_TYPE_LEFT_VOD = 8;
        const val ITEM_TYPE_RIGHT_VOD = 9;
        const val ITEM_TYPE_LEFT_LOCATION = 10;
        const val ITEM_TYPE_RIGHT_LOCATION = 11;
        const val ITEM_TYPE_LEFT_MINGPIAN = 12;
        const val ITEM_TYPE_RIGHT_MINGPIAN = 13;
        const val ITEM_TYPE_LEFT_ZIXUN = 14;
        const val ITEM_TYPE_RIGHT_ZIXUN = 15;
    }



    var keyWord: String = "";
    /**
     * Read on every bind, so a change reaches only rows bound afterwards; the annotation names the
     * Java setter setIsLongClick instead of the default Kotlin name setLongClick.
     */
    @set:JvmName("setIsLongClick")
    var isLongClick: Boolean = false;

    /**
     * Converts the holder's current adapter position into a list index: with a header, adapter
     * position 3 maps to index 2, and without one the value passes through. The click handlers
     * call this when the click happens, not when the row was bound.
     */
    fun getRealPosition(holder:RecyclerView.ViewHolder):Int{
        return if(isAddHeader) holder.adapterPosition -1 else holder.adapterPosition;
    }

    override fun getItemViewType(position: Int): Int {
        return super.getItemViewType(position)
    }

    /**
     * Each branch inflates with attachToRoot false, since RecyclerView attaches the row itself and
     * the subclass only wraps the view.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var view: View = when (viewType) {
            ITEM_TYPE_TIP -> LayoutInflater.from(parent.context).inflate(layoutResourceTip, parent, false);
            ITEM_TYPE_LEFT_TEXT -> LayoutInflater.from(parent.context).inflate(layoutResourceLeftText, parent, false);
            ITEM_TYPE_RIGHT_TEXT -> LayoutInflater.from(parent.context).inflate(layoutResourceRightText, parent, false);
            ITEM_TYPE_LEFT_PHOTO -> LayoutInflater.from(parent.context).inflate(layoutResourceLeftPhoto, parent, false);
            ITEM_TYPE_RIGHT_PHOTO -> LayoutInflater.from(parent.context).inflate(layoutResourceRightPhoto, parent, false);
            ITEM_TYPE_LEFT_VOICE -> LayoutInflater.from(parent.context).inflate(layoutResourceLeftVoice, parent, false);
            ITEM_TYPE_LEFT_VOD -> LayoutInflater.from(parent.context).inflate(layoutResourceLeftVod, parent, false);
            ITEM_TYPE_LEFT_LOCATION -> LayoutInflater.from(parent.context).inflate(layoutResourceLeftLocation, parent, false);
            ITEM_TYPE_RIGHT_LOCATION -> LayoutInflater.from(parent.context).inflate(layoutResourceRightLocation, parent, false);
            ITEM_TYPE_LEFT_MINGPIAN -> LayoutInflater.from(parent.context).inflate(layoutResourceLeftMingpian, parent, false);
            ITEM_TYPE_RIGHT_MINGPIAN -> LayoutInflater.from(parent.context).inflate(layoutResourceRightMingpian, parent, false);
            ITEM_TYPE_LEFT_ZIXUN -> LayoutInflater.from(parent.context).inflate(layoutResourceLeftZixun, parent, false);
            ITEM_TYPE_RIGHT_ZIXUN -> LayoutInflater.from(parent.context).inflate(layoutResourceRightZixun, parent, false);
            ITEM_TYPE_RIGHT_VOICE -> LayoutInflater.from(parent.context).inflate(layoutResourceRightVoice, parent, false);
            // Any other type, including ITEM_TYPE_RIGHT_VOD, uses the right video layout
            else -> LayoutInflater.from(parent.context).inflate(layoutResourceRightVod, parent, false);
        };
        return getViewHolder(view);
    }

    /**
     * Subclasses supply the holder that wraps the inflated row, and the same holder later arrives
     * in initView.
     */
    abstract fun getViewHolder(view: View): RecyclerView.ViewHolder;

    /**
     * The position argument is unused; binding and both handlers use getRealPosition instead, so
     * the header offset is applied the same way everywhere.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // mListener is read when the click happens, so a listener set after binding still receives
        // clicks.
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
                // Returning true consumes the long press, so the ordinary click handler does not
                // also fire.
                true;
            }
        } else {
            // Holders are recycled across rows, so a long-click handler left from an earlier bind
            // with isLongClick true has to be removed here.
            holder.itemView.setOnLongClickListener(null);
        }

        initView(holder, getRealPosition(holder));
    }

    /**
     * Subclasses fill the row from their data at the header-adjusted index.
     */
    abstract fun initView(holder: RecyclerView.ViewHolder, position: Int);


    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
    }

    /**
     * Only one listener is held; a later setOnItemClickListener replaces it.
     */
    private var mListener: OnItemClickListener? = null;

    interface OnItemClickListener {
        fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder);
        /**
         * Has an empty default body, so implementers that ignore long presses only write
         * onItemClickListener.
         */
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
