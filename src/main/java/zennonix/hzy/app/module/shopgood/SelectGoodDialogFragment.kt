/*
 * Lets the user pick one specification of a goods item and a quantity, then reports the choice
 * through mOnDismissListener.onConfirmClick together with the operation type. newInstance posts
 * the goods as a sticky EventBus event, and eventInfo stores it in info. The operation type and
 * the cancel flag travel in the arguments bundle, which onCreate reads. initView fills the price,
 * stock, selected-name and quantity fields and builds a vertical spec list; clicking a spec clears
 * every other selection flag and refreshes the labels. onStart removes all sticky events and sets
 * the dialog height to two-thirds of the screen.
 */
package zennonix.hzy.app.module.shopgood

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.base.App
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.bean.GoodInfoBean
import cn.beldarix.baseframe.util.EventBusUtil
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.setImageURLRound
import cn.beldarix.baseframe.widget.TypeFaceTextView

import zennonix.hzy.app.R

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SelectGoodDialogFragment : BaseDialogFragment() {
    //商品信息
    private var info: GoodInfoBean? = null
    //商品规格列表
    private var mList: ArrayList<GoodInfoBean.GoodsSpecAttrInfoBean>? = null
    private var mAdapter: BaseRecyclerAdapter<GoodInfoBean.GoodsSpecAttrInfoBean>? = null

    //操作类型
    private var type = 0
    //是否可取消
    private var isCancel = true

    //根布局
    override fun getEmptyLayout(): View {
        return mView.findViewById<LinearLayout>(R.id.root_layout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = arguments
        if (bundle != null) {
            // The false default applies only if the key is absent; newInstance always writes it,
            // with true as its own default.
            isCancel = bundle.getBoolean("isCancel", false)
            type = bundle.getInt("type")
        }
    }
    /**
     * 粘性事件获取商品信息
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun eventInfo(event: SelectGoodDetailEvent) {
        // The event is posted before this fragment exists, so it arrives here only through sticky
        // delivery.
        info = event.info
    }

    override fun getLayoutId(): Int {
        return R.layout.shop_good_fragment_dialog_select_good
    }

    /**
     * 可见时初始化根布局并加载数据
     *
     * @param isVisibleToUser 是否可见
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Initializes at most once, when the view exists, the fragment is visible and the root
        // layout is not yet set up.
        if (isInitView() && isVisibleToUser && !isInitRoot()) {
            //在这里加载数据
            initRootLayout()
            initData()
        }
    }
    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // initData is empty, so only initRootLayout does work here.
        initRootLayout()
        initData()
        return mView
    }

    override fun initView(mView: View) {
        dialog!!.setCanceledOnTouchOutside(isCancel)
        //不可取消时屏蔽返回键
        dialog!!.setOnKeyListener { dialog, keyCode, event ->
            keyCode == KeyEvent.KEYCODE_BACK && !isCancel
        }
        mView.findViewById<ImageView>(R.id.back_img).setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                dismiss()
            }
        }
        mView.findViewById<TypeFaceTextView>(R.id.confirm_text).setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                //确认
                //1、先保存商品规格信息
                val selectItem = mList?.firstOrNull { it.isSelectBase }
                if (selectItem != null) {
                    //2、关闭选择
                    val goodNum = Integer.parseInt(mView.findViewById<TypeFaceTextView>(R.id.num_text).text.toString())
                    selectItem.goodsNum = goodNum
                    // The listener receives the operation type and the chosen spec, which now
                    // carries the quantity in goodsNum.
                    mOnDismissListener?.onConfirmClick(type, selectItem)
                }
                dismiss()
            }
        }
        if (info != null) {
            mView.findViewById<ImageButton>(R.id.jian_img).setOnClickListener {
                //数量减少
                val num = Integer.parseInt(mView.findViewById<TypeFaceTextView>(R.id.num_text).text.toString())
                // Quantity never drops below 1: 3 becomes 2, while 1 stays 1. The plus button has
                // no upper bound and does not check stock.
                if (num > 1) {
                    mView.findViewById<TypeFaceTextView>(R.id.num_text).text = (num - 1).toString()
                }
            }
            mView.findViewById<ImageButton>(R.id.jia_img).setOnClickListener {
                //数量增加
                val num = Integer.parseInt(mView.findViewById<TypeFaceTextView>(R.id.num_text).text.toString())
                mView.findViewById<TypeFaceTextView>(R.id.num_text).text = (num + 1).toString()
            }

            // The first photo is shown with a 6dp rounded corner; an empty photo list falls back
            // to the placeholder drawable.
            val photoList = StringUtil.getPhotoRealList(info!!.photo)
            if (photoList.isNotEmpty()) {
                mView.findViewById<ImageView>(R.id.content_img).setImageURLRound(photoList[0], StringUtil.dp2px(6f))
            } else {
                mView.findViewById<ImageView>(R.id.content_img).setImageURLRound(R.drawable.default_placeholder, StringUtil.dp2px(6f))
            }

            var selectItem: GoodInfoBean.GoodsSpecAttrInfoBean? = null
            // Finds the first spec already flagged as selected, for example one kept from an
            // earlier opening of the dialog.
            for (index in info!!.goodsSpecList.indices) {
                val item = info!!.goodsSpecList[index]
                if (item.isSelectBase) {
                    selectItem = item
                    break
                }
            }
            if (selectItem != null) {
                //有默认选择规格
                mList = info!!.goodsSpecList
                if (mList != null) {
                    mAdapter = initMainRecyclerAdapter(mContext!!, mView.findViewById(R.id.recycler_view), mList!!)
                }

                mView.findViewById<TypeFaceTextView>(R.id.price_text).text = StringUtil.formatPriceWithRmb(selectItem.price)
                mView.findViewById<TypeFaceTextView>(R.id.kucun_text).text = "库存${"剩余" + selectItem.stock}"
                mView.findViewById<TypeFaceTextView>(R.id.xuanze_tip_text).text = "已选：" + selectItem.name
                // A goodsNum of zero or less shows 1. For example, 0 shows "1" and 4 shows "4".
                mView.findViewById<TypeFaceTextView>(R.id.num_text).text = if (selectItem.goodsNum <= 0) "1" else selectItem.goodsNum.toString()
            } else {
                //无默认选择规格，默认第一个
                var index = 0
                // Flags only the first spec as selected. With three specs, the flags become true,
                // false, false.
                info!!.goodsSpecList.forEach {
                    it.isSelectBase = index == 0
                    index++
                }
                mList = info!!.goodsSpecList
                if (mList != null) {
                    mAdapter = initMainRecyclerAdapter(mContext!!, mView.findViewById(R.id.recycler_view), mList!!)
                }

                if (info!!.goodsSpecList.isNotEmpty()) {
                    val item = info!!.goodsSpecList[0]
                    mView.findViewById<TypeFaceTextView>(R.id.price_text).text = StringUtil.formatPriceWithRmb(item.price)
                    mView.findViewById<TypeFaceTextView>(R.id.kucun_text).text = "库存${"剩余" + item.stock}"
                    mView.findViewById<TypeFaceTextView>(R.id.xuanze_tip_text).text = "已选：" + item.name
                    mView.findViewById<TypeFaceTextView>(R.id.num_text).text = if (item.goodsNum <= 0) "1" else item.goodsNum.toString()
                } else {
                    // With no specs, the goods' own price is shown with zero stock; pressing
                    // confirm then finds no selected item and only dismisses.
                    mView.findViewById<TypeFaceTextView>(R.id.price_text).text = StringUtil.formatPriceWithRmb(info!!.price)
                    mView.findViewById<TypeFaceTextView>(R.id.kucun_text).text = "库存剩余0"
                    mView.findViewById<TypeFaceTextView>(R.id.xuanze_tip_text).text = "未选择商品"
                    mView.findViewById<TypeFaceTextView>(R.id.num_text).text = "1"
                }
            }
        }
    }

    /**
     * 选择商品
     */
    private fun selectTip(selectItem: GoodInfoBean.GoodsSpecAttrInfoBean) {
        // Refreshes price, stock and the selected name only; the quantity the user entered stays
        // unchanged.
        mView.findViewById<TypeFaceTextView>(R.id.price_text).text = StringUtil.formatPriceWithRmb(selectItem.price)
        mView.findViewById<TypeFaceTextView>(R.id.kucun_text).text = "库存${"剩余" + selectItem.stock}"
        mView.findViewById<TypeFaceTextView>(R.id.xuanze_tip_text).text = "已选：" + selectItem.name
    }

    override fun onStart() {
        super.onStart()
        // Removes every sticky event, not just the goods event, so a later subscriber does not
        // receive these goods again. eventInfo must already have run by this point, or info stays
        // null.
        EventBusUtil.removeAllSticky()
        //设置高度为屏幕的三分之二
        setDialogHeight(App.displayH * 2 / 3)
    }

    private fun initData() {

    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) {
        }
    }

    companion object {
        /**
         * Passed in as type and returned untouched in onConfirmClick.
         */
        const val TYPE_GOUMAI = 0
        const val TYPE_GOUWUCHE = 1
        const val TYPE_SELECT_GOOD = 2

        /**
         * 启动方法
         * @param type 操作类型 goumai,加入购物车，选择商品
         */
        fun newInstance(type: Int, info: GoodInfoBean?, isCancel: Boolean = true): SelectGoodDialogFragment {
            // With null info nothing is posted, and the dialog shows no goods data.
            if (info != null) {
                val mEvent = SelectGoodDetailEvent()
                mEvent.info = info
                EventBusUtil.postSticky(mEvent)
            }
            val fragment = SelectGoodDialogFragment()
            val bundle = Bundle()
            bundle.putInt("type", type)
            bundle.putBoolean("isCancel", isCancel)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * 商品详情事件
     */
    class SelectGoodDetailEvent {
        var info: GoodInfoBean? = null
    }

    /**
     * Binds each spec row to its name and selection flag. Clicking a row moves the single
     * selection to it and updates the labels through selectTip.
     */
    private fun initMainRecyclerAdapter(baseActivity: BaseActivity, recyclerView: RecyclerView, list: ArrayList<GoodInfoBean.GoodsSpecAttrInfoBean>): BaseRecyclerAdapter<GoodInfoBean.GoodsSpecAttrInfoBean> {
        // Disables nested scrolling so the list does not take part in nested scroll handling with
        // its parent.
        recyclerView.isNestedScrollingEnabled = false
        val adapter = object : BaseRecyclerAdapter<GoodInfoBean.GoodsSpecAttrInfoBean>(R.layout.shop_good_item_select_good, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val itemView = holder.itemView
                    val data = list[position]
                    // A null spec name is shown as empty text.
                    itemView.findViewById<TypeFaceTextView>(R.id.select_more_item_text).text = data!!.name ?: ""
                    // The view's selected state mirrors isSelectBase, so the row's appearance
                    // follows the flag.
                    itemView.findViewById<TypeFaceTextView>(R.id.select_more_item_text).isSelected = data.isSelectBase
                }
            }

        }
        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                //选择，修改状态，更新全部recycler
                val item = list[position]
                //更新选中状态
                if (!item.isSelectBase) {
                    list.forEach {
                        it.isSelectBase = false
                    }
                    item.isSelectBase = true
                    selectTip(item)
                    // Rebinds every row so the cleared and newly set flags are all redrawn.
                    adapter.notifyDataSetChanged()
                }
            }
        })
        val recyclerViewManager = LinearLayoutManager(baseActivity)
        //设置布局管理器
        recyclerViewManager.orientation = LinearLayoutManager.VERTICAL
        val defaultAnimator = recyclerView.itemAnimator
        //关闭item的变化动画
        defaultAnimator.changeDuration = 0
        recyclerView.layoutManager = recyclerViewManager
        recyclerView.adapter = adapter
        return adapter
    }
}
