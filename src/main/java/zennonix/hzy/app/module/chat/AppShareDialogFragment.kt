/*
 * Shows a share sheet as a dialog fragment whose settings travel through the arguments bundle:
 * newInstance packs them, onCreate reads them back, and initView uses them to build the list of
 * share targets and bind it to a grid. Tapping an item's icon or label sends its type code to
 * clickItem, which shares through the context's shareContent, copies a link, opens the report
 * screen or calls the dismiss listener, and then closes the dialog. The isCancel flag controls
 * both outside-touch and back-key cancelation. onStart sizes the dialog from the measured height
 * of the root layout.
 */
package zennonix.hzy.app.module.chat

import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.OrientationHelper
import android.support.v7.widget.RecyclerView
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.basebean.ShareBean
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.baseframe.widget.TypeFaceTextView

import com.umeng.socialize.bean.SHARE_MEDIA

import zennonix.hzy.app.R
import zennonix.hzy.app.module.activity.YijianFankuiActivity

import kotlinx.android.synthetic.main.fragment_dialog_share_app.view.*

import org.greenrobot.eventbus.EventBus

class AppShareDialogFragment : BaseDialogFragment() {


    /**
     * Assigned in initView. The adapter holds mList itself, so any later change to mList shows up
     * after a notify call.
     */
    private var mAdapter: BaseRecyclerAdapter<ShareBean>? = null

    /**
     * objectId and userId only decide whether the report entry appears. objectId is also passed on
     * to the report screen and to onDismissClick.
     */
    private var objectId = 0
    private var userId = 0
    private var jubaoType = 0
    private var isCancel = true
    override fun getEmptyLayout(): View
        = mView.findViewById<LinearLayout>(R.id.root_layout)
    private var titleText = ""
    private var htmlTemp = ""
    private var contentText = ""
    /**
     * Number of grid columns. It is overwritten in onCreate from the arguments, which newInstance
     * always fills.
     */
    private var spanCount = 4

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments, every field keeps the default it was declared with.
        arguments?.let {
            objectId = it.getInt("objectId")
            userId = it.getInt("userId")
            titleText = it.getString("titleText")
            htmlTemp = it.getString("htmlTemp")
            contentText = it.getString("contentText")
            spanCount = it.getInt("spanCount")
            jubaoType = it.getInt("jubaoType")
            isCancel = it.getBoolean("isCancel")
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_dialog_share_app
    }

    /**
     * Builds the root only when the view exists, the page is visible and the root is not yet
     * built. This stops a second build when the fragment is shown again inside a pager.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isInitView() && isVisibleToUser && !isInitRoot) {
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
        mView.run {
            // Empty texts fall back to the app name, so the shared card never goes out with a
            // blank title or body.
            if (titleText.isEmpty()) titleText = getString(R.string.app_name)
            if (contentText.isEmpty()) contentText = getString(R.string.app_name)
            dialog.setCanceledOnTouchOutside(isCancel)
            // Returning true consumes the back key, so a dialog that cannot be canceled stays
            // open. Returning false leaves the key to default handling.
            dialog.setOnKeyListener { dialog, keyCode, event ->
                if (keyCode == KeyEvent.KEYCODE_BACK && !isCancel) {
                    return@setOnKeyListener true
                }
                false
            }
            cancel_text_share.setOnClickListener {
                if (!FastClickUtil.isFastClick()) {
                    dismiss()
                }
            }
        }
        initShareData()
        // mList must be filled before this call, because the adapter binds that same list
        // instance.
        mAdapter = initPickRecyclerAdapter(mView.recycler_view, mList)
    }

    /**
     * The property initializer runs when the object is constructed, so mList exists before
     * initView runs, even though it is declared below it.
     */
    private val mList = ArrayList<ShareBean>()
    private fun initShareData() {
        // Clearing first stops entries from doubling if initView runs more than once.
        mList.clear()
        mList.add(ShareBean().apply {
            type = 3
            imgResource = R.drawable.fenxiang_wx
            text = "微信"
        })
        mList.add(ShareBean().apply {
            type = 2
            imgResource = R.drawable.fenxaing_pyq
            text = "朋友圈"
        })
        // Report entry only for another user's content
        if (objectId != 0 && userId != 0 && userId != mContext.userID) {
            mList.add(ShareBean().apply {
                type = 12
                imgResource = R.drawable.jubao
                text = "举报"
            })
        }
    }

    override fun onStart() {
        // Clears every sticky event on the default bus, not only the ones tied to this dialog.
        EventBus.getDefault().removeAllStickyEvents()
        super.onStart()
        // A spec of 0 means UNSPECIFIED for both axes, so measuredHeight is the layout's natural
        // content height.
        mView.findViewById<LinearLayout>(R.id.root_layout).measure(0, 0)
        setDialogHeight(mView.findViewById<LinearLayout>(R.id.root_layout).measuredHeight)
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
     * Maps a type code to its action. Every branch falls through to the dismiss call at the end. A
     * code with no branch only closes the dialog. The list built in initShareData holds only codes
     * 3, 2 and, conditionally, 12.
     */
    private fun clickItem(type: Int) {
        var url = "http://app-share.example/"
        when (type) {
            2 -> {
                mContext.shareContent(SHARE_MEDIA.WEIXIN_CIRCLE, url, titleText, contentText, "")
            }
            3 -> {
                mContext.shareContent(SHARE_MEDIA.WEIXIN, url, titleText, contentText, "")
            }
            4 -> {
                mContext.shareContent(SHARE_MEDIA.QZONE, url, titleText, contentText, "")
            }
            5 -> {
                mContext.shareContent(SHARE_MEDIA.SINA, url, titleText, contentText, "")
            }
            8 -> {
                // Puts the plain url on the clipboard, then confirms with a toast.
                val cmb = mContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                cmb.text = url
                showToast(mContext, "链接已复制")
            }
            12 -> {
                YijianFankuiActivity.newInstance(mContext, true, objectId, jubaoType)
            }
            14 -> {
                // Calls setClearAlpha(false) before the listener is notified and the dialog is
                // dismissed.
                setClearAlpha(false)
                mOnDismissListener?.onDismissClick(objectId)
            }
            40 -> {
                mContext.shareContent(SHARE_MEDIA.QQ, url, titleText, contentText, "")
            }
            20 -> {
                // Codes 20 and 21 both pass the code itself to onConfirmClick, so the listener
                // tells them apart.
                mOnDismissListener?.onConfirmClick(type)
            }
            21 -> {
                mOnDismissListener?.onConfirmClick(type)
            }
        }
        dismiss()
    }

    companion object {

        /**
         * Every parameter has a default, so a caller with no arguments gets a four-column sheet
         * with no report entry and a cancelable dialog.
         */
        fun newInstance(objectId: Int = 0, userId: Int = 0, htmlTemp: String = "", titleText: String = "", contentText: String = "",
                        spanCount: Int = 4, jubaoType: Int = YijianFankuiActivity.TYPE_ZHAOZU, isCancel: Boolean = true): AppShareDialogFragment {
            val fragment = AppShareDialogFragment()
            val args = Bundle()
            args.run {

                putBoolean("isCancel", isCancel)
                putInt("jubaoType", jubaoType)
                putInt("spanCount", spanCount)
                putString("htmlTemp", htmlTemp)
                putString("titleText", titleText)
                putString("contentText", contentText)
                putInt("objectId", objectId)
                putInt("userId", userId)
            }
            fragment.arguments = args
            return fragment
        }
    }

    private fun initPickRecyclerAdapter(recyclerView: RecyclerView,
                                        list: ArrayList<ShareBean>): BaseRecyclerAdapter<ShareBean> {
        val adapter = object : BaseRecyclerAdapter<ShareBean>(R.layout.item_share_app, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            // Binds by position from the list captured here, which is mList.
            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val info = list[position]
                    val view = holder.itemView

                    val shareImage: ImageView = view.findViewById(R.id.image_share)
                    // The icon is set as the background, not as the image source.
                    shareImage.setBackgroundResource(info.imgResource)

                    val textShare: TypeFaceTextView = view.findViewById(R.id.text_share)
                    textShare.text = info.text

                    // The icon and the label both call clickItem with the same type. FastClickUtil
                    // drops taps that follow too quickly.
                    view.findViewById<ImageView>(R.id.image_share).setOnClickListener {
                        if (!FastClickUtil.isFastClick()) {
                            clickItem(info.type)
                        }
                    }
                    view.findViewById<TypeFaceTextView>(R.id.text_share).setOnClickListener {
                        if (!FastClickUtil.isFastClick()) {
                            clickItem(info.type)
                        }
                    }
                }
            }
        }

        // Items fill rows of spanCount cells. For example, three items with a span of 4 give one
        // row with one empty cell.
        val layoutManager = GridLayoutManager(mContext, spanCount)
        layoutManager.orientation = OrientationHelper.VERTICAL
        val animator = recyclerView.itemAnimator
        // A change duration of 0 makes changed items redraw at once, with no change animation.
        animator.changeDuration = 0
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter

        return adapter
    }
}
