/*
 * Shows a bottom-sized dialog with details for a map marker, with a horizontal photo strip, a
 * title and address, a user header, a call button and a link to the user profile. The caller uses
 * newInstance, which hands the marker bean over as a sticky MarkerDetailEvent and puts the cancel
 * flag in the arguments. onCreate restores that flag, eventInfo stores the delivered bean, and
 * initView builds the views. onStart then clears sticky events and sizes the dialog.
 */
package zennonix.hzy.app.module.map

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.base.App
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.bean.ZhaozuInfoBean
import cn.beldarix.baseframe.util.EventBusUtil
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.setCircleImageUrl
import cn.beldarix.baseframe.util.setImageURLRound
import cn.beldarix.baseframe.widget.CircleImageView
import cn.beldarix.baseframe.widget.TypeFaceTextView

import zennonix.hzy.app.R
import zennonix.hzy.app.module.activity.UserInfoActivity

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MarkerDetailDialogFragment : BaseDialogFragment() {

    /**
     * Filled only by eventInfo, so it stays null when newInstance got a null bean and posted
     * nothing.
     */
    private var info: ZhaozuInfoBean? = null

    //是否可以点击外部取消及用返回键关闭
    private var isCancel = true
    private lateinit var mAdapter: BaseRecyclerAdapter<ZhaozuInfoBean>
    private val mList: ArrayList<ZhaozuInfoBean> = arrayListOf()

    companion object {
        // The bean travels as a sticky event and not in the Bundle, so it never has to be
        // serialised; only the boolean goes into the arguments.
        fun newInstance(info: ZhaozuInfoBean?, isCancel: Boolean = true): MarkerDetailDialogFragment {
            if (info != null) {
                val event = MarkerDetailEvent()
                event.info = info
                EventBusUtil.postSticky(event)
            }
            val fragment = MarkerDetailDialogFragment()
            val bundle = Bundle()
            bundle.putBoolean("isCancel", isCancel)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * 空白布局
     */
    override fun getEmptyLayout(): View {
        return mView.findViewById<LinearLayout>(R.id.root_layout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = arguments
        if (null != bundle) {
            // newInstance always writes this key, so the default of getBoolean only matters for
            // instances built some other way.
            isCancel = bundle.getBoolean("isCancel")
        }
    }

    /**
     * sticky = true lets the fragment receive the event posted in newInstance even though that
     * post happened before the fragment existed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun eventInfo(event: MarkerDetailEvent) {
        info = event.info
    }


    override fun getLayoutId() = R.layout.map_fragment_dialog_marker_detail

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Runs initialisation again only when the view exists and the fragment becomes visible
        // while the root layout is still not initialised.
        if (isInitView && isVisibleToUser && !isInitRoot) {
            initRootLayout()
            initData()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        initData()
        return mView
    }

    override fun initView(mView: View) {
        dialog.setCanceledOnTouchOutside(isCancel)
        // Returning true consumes the key, so with isCancel false a back press is swallowed and
        // the dialog stays open; any other key, or any key when cancelable, falls through.
        dialog.setOnKeyListener { _, keyCode, _ ->
            //不可取消时拦截返回键
            keyCode == KeyEvent.KEYCODE_BACK && !isCancel
        }
        mList.clear()
        // 0..2 is inclusive, so the strip always gets three beans, whatever marker was passed in.
        for (i in 0..2) {
            val bean = ZhaozuInfoBean()
            mList.add(bean)
        }
        mAdapter = initMainRecyclerAdapter(mContext, mView.findViewById<RecyclerView>(R.id.recycler_view), mList)

        mView.findViewById<ImageView>(R.id.back_img).setOnClickListener {
            // The fast-click guard keeps a double tap from calling dismiss twice.
            if (!FastClickUtil.isFastClick())
                dismiss()
        }
        val info = info

        mView.findViewById<TypeFaceTextView>(R.id.select_title_text).text = "挖掘机550"
        mView.findViewById<TypeFaceTextView>(R.id.select_address_text).text = "稻香阁小区  二里街支路3号"


        mView.findViewById<CircleImageView>(R.id.header_icon_img)
                .setCircleImageUrl(R.drawable.morentouxiang)
        mView.findViewById<TypeFaceTextView>(R.id.name_text).text = "用户名"

        mView.findViewById<ImageView>(R.id.lianxidianhua).setOnClickListener {
            if (!mContext.isFastClick())
                StringUtil.callPhoneToActivity(mContext, "13000000000")
        }


        mView.findViewById<LinearLayout>(R.id.person_info_layout)
                .setOnClickListener {
                    if (!mContext.isFastClick())
                        UserInfoActivity.newInstance(mContext, 0)
                }
    }

    override fun onStart() {
        super.onStart()
        // Clears the sticky events posted through EventBusUtil so the MarkerDetailEvent from
        // newInstance is not delivered again to a later instance.
        EventBusUtil.removeAllSticky()
        // Multiplies before dividing, so a displayH of 1920 gives 3840 / 3 = 1280 pixels.
        setDialogHeight(App.displayH * 2 / 3)
    }

    /**
     * 加载数据
     */
    private fun initData() {

    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot) {
        }

    }


    /**
     * 配置横向RecyclerView样式
     */
    private fun initMainRecyclerAdapter(baseActivity: BaseActivity, recyclerView: RecyclerView,
                                        list: ArrayList<ZhaozuInfoBean>): BaseRecyclerAdapter<ZhaozuInfoBean> {
        StringUtil.dp2px(6f)
        // Every row binds the same drawable with radius 0, so all three rows look alike whatever
        // bean sits at the position.
        val mAdapter = object : BaseRecyclerAdapter<ZhaozuInfoBean>(R.layout.map_item_photo_marker, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val view = holder.itemView
                    val bean = list[position]
                    //照片
                    view.findViewById<ImageView>(R.id.img_photo).setImageURLRound(R.drawable.mrtp_jixie, 0)

                }
            }

        }
        mAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemLongClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                super.onItemLongClickListener(position, holder)
            }

            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {

            }
        })
        val manager = LinearLayoutManager(baseActivity)
        //设置RecyclerView 布局
        manager.orientation = LinearLayoutManager.HORIZONTAL
        val animator = recyclerView.getItemAnimator()
        // A change duration of zero makes notifyItemChanged redraw rows at once with no
        // cross-fade.
        animator.setChangeDuration(0)
        recyclerView.setLayoutManager(manager)
        recyclerView.setAdapter(mAdapter)
        return mAdapter
    }

    /**
     * Carries the marker bean from newInstance to eventInfo through the sticky bus; it is nested
     * so the subscriber type is tied to this dialog.
     */
    class MarkerDetailEvent {
        var info: ZhaozuInfoBean? = null
    }

}
