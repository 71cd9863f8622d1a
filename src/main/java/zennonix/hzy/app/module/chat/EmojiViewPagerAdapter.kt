/*
 * Shows emoji strings as pages of a ViewPager: each inner list of `list` becomes one page,
 * inflated on demand and filled by a seven-column RecyclerView grid. Taps go to an optional
 * listener, and the last cell of every page acts as a delete key instead of an emoji. The listener
 * is read when a tap happens, so setting it after pages exist still takes effect.
 */
package zennonix.hzy.app.module.chat

import android.content.Context
import android.support.v4.view.PagerAdapter
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter

import zennonix.hzy.app.R

class EmojiViewPagerAdapter(val context: Context, val list: List<List<String>>) : PagerAdapter() {

    private var emojiClickListener: BaseRecyclerAdapter.OnEmojiClickListener? = null;

    /**
     * A page's key is its own root view, which instantiateItem returns and destroyItem removes.
     */
    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view == `object`
    }

    override fun getCount(): Int {
        return list.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // Inflated without a parent, so the root's layout attributes are not applied; the view is
        // attached to the container by hand below.
        val view = LayoutInflater.from(context).inflate(R.layout.chat_view_emoji, null) as View
        val mRecyclerView = view.findViewById<RecyclerView>(R.id.recycler_view) as RecyclerView
        initRecycler(mRecyclerView, list.get(position))
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) { container.removeView(`object` as View) }


    private fun initRecycler(recyclerView: RecyclerView, mList: List<String>) {
        val manager = GridLayoutManager(context, 7);
        manager.orientation = RecyclerView.VERTICAL
        // The adapter gets a mutable copy, while the delete-key check and click payload read mList
        // directly.
        val mAdapter1 = object : BaseRecyclerAdapter<String>(R.layout.chat_item_emoji, mList.toMutableList()) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MyViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MyViewHolder) {
                    var info = mList.get(position);

                    // the last cell of each page is the backspace key
                    if (position == mList.size - 1) {
                        holder.emoji_back_img.visibility = View.VISIBLE
                        holder.emoji_text.visibility = View.GONE
                    } else {
                        holder.emoji_text.visibility = View.VISIBLE
                        holder.emoji_back_img.visibility = View.GONE
                    }
                    // Text is set on every cell, including the delete cell where the TextView is
                    // hidden.
                    holder.emoji_text.text = info;
                    holder.emoji_layout.setOnClickListener {
                        // With a page of 21 strings, positions 0 to 19 send onEmojiClick and
                        // position 20 sends onEmojiBack; that last string is never sent.
                        if (position == mList.size - 1) {
                            emojiClickListener?.onEmojiBack();
                        } else {
                            emojiClickListener?.onEmojiClick(mList.get(position));
                        }
                    }
                }
            }
        }
        recyclerView.layoutManager = manager
        val itemAnimator = recyclerView.itemAnimator
        // A zero change duration makes rebound cells update at once instead of animating.
        itemAnimator.changeDuration = 0
        recyclerView.adapter = mAdapter1
    }

    fun setEmojiClickListener(emojiClickListener: BaseRecyclerAdapter.OnEmojiClickListener) {
        this.emojiClickListener = emojiClickListener;
    }

    /**
     * Looks up the three cell views once per holder, so later binds reuse them.
     */
    class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var emoji_text: TextView = view.findViewById<TextView>(R.id.emoji_text);
        var emoji_back_img: ImageView = view.findViewById<ImageView>(R.id.emoji_back_img);
        var emoji_layout: LinearLayout = view.findViewById<LinearLayout>(R.id.emoji_layout);
    }

}
