/*
 * Presents a share dialog with a grid of share targets built from mList and a confirm button, and
 * each of them passes a numeric type to clickItem. newInstance packs objectId, userId, the share
 * texts, the grid column count and the cancel flag into the arguments, and onCreate copies them
 * into fields before initView runs. initView fills empty texts with the app name, wires the
 * buttons and back-key handling, rebuilds mList and attaches the adapter. clickItem maps a type to
 * a share platform, a clipboard copy, an activity launch or a listener callback, then dismisses in
 * every case.
 */
package zennonix.hzy.app.module.dialog

import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.basebean.ShareBean
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.baseframe.widget.TypeFaceTextView

import com.umeng.socialize.bean.SHARE_MEDIA

import zennonix.hzy.app.R
import zennonix.hzy.app.module.activity.YijianFankuiActivity

import org.greenrobot.eventbus.EventBus

class MineShareDialogFragment : BaseDialogFragment() {

    companion object {
        /**
         * Every key is always written, so onCreate's reads find values; the default spanCount of 2
         * replaces the field's initial 3.
         */
        fun newInstance( objectId: Int = 0,
                         userId: Int = 0,
                         htmlTemp: String = "",
                         titleText: String = "",
                         contentText: String = "",
                         spanCount: Int = 2,
                         isCancel: Boolean = true): MineShareDialogFragment {
            val fragment = MineShareDialogFragment()
            val args = Bundle()
            args.putBoolean("isCancel", isCancel)
            args.putInt("spanCount", spanCount)
            args.putString("htmlTemp", htmlTemp)
            args.putString("titleText", titleText)
            args.putString("contentText", contentText)
            args.putInt("objectId", objectId)
            args.putInt("userId", userId)
            fragment.arguments = args
            return fragment
        }
    }

    private var mAdapter: BaseRecyclerAdapter<ShareBean>? = null

    private var objectId = 0
    private var userId = 0
    private var isCancel = true
    private var titleText = ""
    private var htmlTemp = ""
    private var contentText = ""
    /**
     * Used only as the grid's column count; with the default of 2 and the two entries from
     * initShareData, the grid shows one row of two items.
     */
    private var spanCount = 3

    /**
     * Filled by initShareData and read by position in the adapter, which is built on this same
     * list.
     */
    private val mList = mutableListOf<ShareBean>()
    override fun getEmptyLayout(): View {
        return mView.findViewById<LinearLayout>(R.id.root_layout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            objectId = it.getInt("objectId")
            userId = it.getInt("userId")
            titleText = it.getString("titleText")
            htmlTemp = it.getString("htmlTemp")
            contentText = it.getString("contentText")
            spanCount = it.getInt("spanCount")
            isCancel = it.getBoolean("isCancel")
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.mine_fragment_dialog_share
    }

    /**
     * Initialises the root and data only when the fragment becomes visible, isInitView() is true
     * and isInitRoot() is still false.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isInitView()) {
            if (isVisibleToUser && !isInitRoot()) {
                initRootLayout()
                initData()
            }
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
        // Empty title or content, which is what the newInstance defaults give, fall back to
        // R.string.app_name, so shares from a default instance carry the app name.
        if (titleText.isEmpty()) {
            titleText = resources.getString(R.string.app_name)
        }
        if (contentText.isEmpty()) {
            contentText = resources.getString(R.string.app_name)
        }
        // The tip text is built by AppUtil.SingleKeyWordClickToUserInfo from a keyword, the full
        // sentence and R.color.share_tip_color.
        mView.findViewById<TypeFaceTextView>(R.id.content_tip_text).text =
            AppUtil.SingleKeyWordClickToUserInfo(mView.findViewById<TypeFaceTextView>(R.id.content_tip_text),
                mContext, "金币奖励", "分享APP到微信或者微信朋友圈进行推广就可以得到赠送的金币奖励哦~", R.color.share_tip_color, "", 0, "")
        dialog?.setCanceledOnTouchOutside(isCancel)
        // Consumes the back key only when isCancel is false; otherwise it returns false and back
        // closes the dialog as usual.
        dialog?.setOnKeyListener { dialog, keyCode, event ->
            keyCode == KeyEvent.KEYCODE_BACK && !isCancel
        }
        mView.findViewById<ImageButton>(R.id.cancel_text_share).setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                dismiss()
            }
        }
        mView.findViewById<TypeFaceTextView>(R.id.confirm_text).setOnClickListener {
            // Confirm is a shortcut to type 3, the same WEIXIN share as the first grid item; it
            // checks mContext.isFastClick() instead of FastClickUtil.
            if (!mContext.isFastClick()) {
                clickItem(3)
            }
        }
        // initShareData must run first because the adapter is built on mList and binds its entries
        // by position.
        initShareData()
        mAdapter = initPickRecyclerAdapter(mView.findViewById(R.id.recycler_view), mList)
    }

    private fun initShareData() {
        // Clearing first keeps repeated initView calls from appending a second copy of the two
        // entries.
        mList.clear()
        val info = ShareBean()
        // type is the code clickItem receives: 3 selects SHARE_MEDIA.WEIXIN and 2 selects
        // SHARE_MEDIA.WEIXIN_CIRCLE.
        info.type = 3
        info.imgResource = R.drawable.fenxiang_wx
        info.text = "微信"
        mList.add(info)
        val bean2 = ShareBean()
        bean2.type = 2
        bean2.imgResource = R.drawable.fenxaing_pyq
        bean2.text = "朋友圈"
        mList.add(bean2)
    }

    override fun onStart() {
        super.onStart()
        // Each start clears all sticky events on the default EventBus before the dialog is sized.
        EventBus.getDefault().removeAllStickyEvents()
        // measure(0,0) uses an UNSPECIFIED spec, so the measured height is the layout's natural
        // content height, which is passed to setDialogHeight.
        mView.findViewById<LinearLayout>(R.id.root_layout).measure(0,0)
        setDialogHeight(mView.findViewById<LinearLayout>(R.id.root_layout).measuredHeight,
            Gravity.CENTER, -1,
            android.R.style.Animation_Dialog);
    }

    private fun initData() {}

    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) {
        }
    }

    override fun retry() {
        super.retry()
    }

    internal fun clickItem(type: Int) {
        val url = "http://app.example/"
        // Types with no branch, such as 1 or 6, do nothing here but still reach dismiss() below.
        when (type) {
            2 -> {
                //分享
                mContext.shareContent(SHARE_MEDIA.WEIXIN_CIRCLE, url, titleText, contentText, "")
            }
            3 -> {
                //微信
                mContext.shareContent(SHARE_MEDIA.WEIXIN, url, titleText, contentText, "")
            }
            4 -> {
                //QQ空间
                mContext.shareContent(SHARE_MEDIA.QZONE, url, titleText, contentText, "")
            }
            5 -> {
                //新浪微博
                mContext.shareContent(SHARE_MEDIA.SINA, url, titleText, contentText, "")
            }
            8 -> {
                //复制链接
                val cmb = mContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                cmb.text = url
                mContext.showToast("链接已复制")
            }
            12 -> {
                //反馈找组
                YijianFankuiActivity.newInstance(mContext, true, objectId, YijianFankuiActivity.TYPE_ZHAOZU)
            }
            14 -> {
                // Type 14 calls setClearAlpha(false) before handing objectId to onDismissClick.
                setClearAlpha(false)
                mOnDismissListener?.onDismissClick(objectId)
            }
            // Types 20 and 21 pass the type itself on, so the listener tells them apart through
            // its argument.
            20 -> {
                mOnDismissListener?.onConfirmClick(type)
            }
            21 -> {
                mOnDismissListener?.onConfirmClick(type)
            }
            40 -> {
                mContext.shareContent(SHARE_MEDIA.QQ, url, titleText, contentText, "")
            }
        }
        // Runs after every branch, so each call closes the dialog, including after a clipboard
        // copy or a listener callback.
        dismiss()
    }

    /**
     * 初始化适配器
     */
    private fun initPickRecyclerAdapter(recyclerView: RecyclerView, list: MutableList<ShareBean>): BaseRecyclerAdapter<ShareBean> {
        val recyclerAdapter: BaseRecyclerAdapter<ShareBean> = object : BaseRecyclerAdapter<ShareBean>(R.layout.item_share_app, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            // Binds the image and label from list[position]; both get the same click handler, so
            // tapping either one acts with that entry's type.
            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val mInfo: ShareBean = list[position]
                    val itemView = holder.itemView
                    itemView.findViewById<ImageView>(R.id.image_share).setBackgroundResource(mInfo.imgResource)
                    itemView.findViewById<TypeFaceTextView>(R.id.text_share).text = mInfo.text
                    itemView.findViewById<ImageView>(R.id.image_share).setOnClickListener {
                        if (!FastClickUtil.isFastClick()) {
                            clickItem(mInfo.type)
                        }
                    }
                    itemView.findViewById<TypeFaceTextView>(R.id.text_share).setOnClickListener {
                        if (!FastClickUtil.isFastClick()) {
                            clickItem(mInfo.type)
                        }
                    }
                }
            }
        }
        // Lays items out in spanCount columns, filling rows from top to bottom.
        val mPickGridManage = GridLayoutManager(mContext, spanCount)
        mPickGridManage.orientation = RecyclerView.VERTICAL
        val animator = recyclerView.itemAnimator
        // A change duration of zero turns off the cross-fade played when an item is rebound.
        animator.changeDuration = 0
        recyclerView.layoutManager = mPickGridManage
        recyclerView.adapter = recyclerAdapter
        return recyclerAdapter
    }

}
