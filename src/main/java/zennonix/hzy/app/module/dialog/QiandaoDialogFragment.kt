/*
 * Shows a result dialog for a completed qiandao: a row of seven day cells, the integral earned and
 * the number of consecutive days. The QiandaoBean reaches the fragment as a sticky QiandaoEvent
 * rather than through the arguments. newInstance posts the event, and eventInfo stores it in
 * qiandaoInfo, which initView must already have when it builds the views. initView fills mList
 * with seven entries and binds them to a seven-column grid through initMainRecyclerAdapter.
 * onStart clears the sticky events and sizes the dialog to the measured content, centred and full
 * width.
 */
package zennonix.hzy.app.module.dialog

import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.basebean.DataInfoBean
import cn.beldarix.baseframe.bean.QiandaoBean
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.EventBusUtil
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.widget.TypeFaceTextView

import zennonix.hzy.app.R

import java.util.ArrayList

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class QiandaoDialogFragment : BaseDialogFragment() {
    companion object {
        /**
         * A null qiandaoInfo posts no event, so the dialog shows no day cells and no texts, only
         * the confirm button.
         */
        fun newInstance(qiandaoInfo: QiandaoBean?, isCancel: Boolean = true): QiandaoDialogFragment {
            if (qiandaoInfo!=null) {
                val qiandaoEvent = QiandaoEvent()
                qiandaoEvent.qiandaoInfo = qiandaoInfo
                EventBusUtil.postSticky(qiandaoEvent)
            }
            val instance = QiandaoDialogFragment()
            val arg = Bundle()
            arg.putBoolean("isCancel", isCancel)
            instance.arguments = arg
            return instance
        }
    }

    override fun getEmptyLayout(): View {
        val root_layout: LinearLayout = mView!!.findViewById(R.id.root_layout)
        return root_layout
    }

    private var isCancel = true
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val arguments = this.arguments
        if (arguments != null) {
            isCancel = arguments.getBoolean("isCancel")
        }
    }

    private var qiandaoInfo: QiandaoBean? = null
    /**
     * Because the subscription is sticky, the last posted QiandaoEvent is still delivered when
     * registration happens after newInstance posted it. Delivery runs on the main thread.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun eventInfo(event: QiandaoEvent) {
        qiandaoInfo = event.qiandaoInfo
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_dialog_tip_qiandao
    }


    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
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


    private val mList = ArrayList<DataInfoBean>()
    private var mAdapter: BaseRecyclerAdapter<DataInfoBean>? = null
    override fun initView(mView: View) {
        LogUtil.show("========initview", "height")
        dialog.setCanceledOnTouchOutside(isCancel)
        dialog.setOnKeyListener { dialog, keyCode, event -> keyCode == KeyEvent.KEYCODE_BACK && !isCancel }
        mView.findViewById<TypeFaceTextView>(R.id.confirm_text).setOnClickListener {
            dismiss()
        }
        // Without event data, mList stays empty and no adapter is attached to the recycler view.
        if (qiandaoInfo != null) {
            // Cell i is selected when i is less than signInNum. For example, signInNum 3 selects
            // cells 0, 1 and 2 and leaves the other four unselected.
            for (i in 0 until 7) {
                val dataInfoBean = DataInfoBean()
                dataInfoBean.isSelectBase = i < qiandaoInfo!!.signInNum
                mList.add(dataInfoBean)
            }
            mAdapter = initMainRecyclerAdapter(mContext!!, mView.findViewById<RecyclerView>(R.id.recycler_view), mList)
            // The earned integral is formatted by StringUtil.formatPrice and placed between two
            // copies of the R.string.empty_text resource inside the success text.
            mView.findViewById<TypeFaceTextView>(R.id.content_text_tip).text = "签到成功，恭喜您获得" + mView.resources.getString(R.string.empty_text) + StringUtil.formatPrice(qiandaoInfo!!
                .integral) + mView.resources.getString(R.string.empty_text) + "金币"
            val key = qiandaoInfo!!.signInNum.toString()
            val content = "已连续签到" + key + "天"
            // The day count is passed as the key word, together with R.color.yellow_fc0, and the
            // value returned by AppUtil becomes the text of this view.
            mView.findViewById<TypeFaceTextView>(R.id.content_text_tip_lianxu).text = AppUtil.SingleKeyWordClickToUserInfo(mView.findViewById<TypeFaceTextView>(R.id.content_text_tip_lianxu), mContext!!, key, content, R.color.yellow_fc0, "", 0, "")
        }
    }

    override fun onStart() {
        super.onStart()
        // The sticky events are cleared after super.onStart, so a QiandaoEvent posted for this
        // dialog does not stay on the bus for later subscribers.
        EventBusUtil.removeAllSticky()
        mView!!.findViewById<LinearLayout>(R.id.root_layout).measure(0, 0)
        // The measured natural height, with gravity CENTER, a MATCH_PARENT width and the platform
        // dialog animation, goes to setDialogHeight.
        setDialogHeight(mView!!.findViewById<LinearLayout>(R.id.root_layout).measuredHeight, Gravity.CENTER, ViewGroup.LayoutParams.MATCH_PARENT, android.R.style.Animation_Dialog)
    }


    private fun initData() {

    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot) {

        }
    }

    override fun retry() {
        super.retry()
    }

    /**
     * This class only carries the bean through EventBus. The event type is what routes it to
     * eventInfo.
     */
    class QiandaoEvent {
        var qiandaoInfo: QiandaoBean? = null
    }

    /**
     * The adapter reads from the same list it is given. Each cell's selected state comes from
     * isSelectBase, and its label is its position plus one.
     */
    private fun initMainRecyclerAdapter(baseActivity: BaseActivity, recyclerView: RecyclerView, list: ArrayList<DataInfoBean>): BaseRecyclerAdapter<DataInfoBean> {
        val mAdapter = object : BaseRecyclerAdapter<DataInfoBean>(R.layout.item_qiandao_tip, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val item = list[position]
                    // Position 0 shows "1", so the seven cells read 1 to 7.
                    holder.itemView.findViewById<TypeFaceTextView>(R.id.qiandao_tip_text).text = (position + 1).toString() + ""
                    holder.itemView.findViewById<TypeFaceTextView>(R.id.qiandao_tip_text).isSelected = item.isSelectBase
                }
            }
        }
        // With seven columns, the seven entries fill exactly one row.
        val layoutManager = GridLayoutManager(baseActivity, 7)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        val itemAnimator = recyclerView.itemAnimator
        // A zero change duration makes rebinding a cell redraw it at once, with no change
        // animation.
        itemAnimator.changeDuration = 0
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = mAdapter
        return mAdapter
    }
}
