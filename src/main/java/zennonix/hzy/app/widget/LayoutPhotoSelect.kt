/*
 * Shows a grid of picked photos or videos, with an optional trailing "add" tile, and lets the user
 * add, preview, drag to reorder and delete items, then uploads the local files to OSS. The
 * comma-joined result is posted on EventBus. initData (or the first setData) builds the adapter,
 * which also assigns the drag callback. setData appends picker results to mList, and
 * requestUploadPhoto uploads local paths and ends in pushEvent. mList is shared by reference among
 * this widget, the adapter and the drag callback. isSelectAll records whether its last element is
 * the add placeholder, and nearly every count and loop here depends on that flag.
 */
package zennonix.hzy.app.widget

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.helper.ItemTouchHelper
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.base.App
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.base.BaseFragment
import cn.beldarix.baseframe.base.BasePermission
import cn.beldarix.baseframe.base.Constant
import cn.beldarix.baseframe.basebean.DataInfoBean
import cn.beldarix.baseframe.basebean.PhotoListBean
import cn.beldarix.baseframe.basebean.PhotoSelectEvent
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.util.OSSUploadProgressCallback
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.app
import cn.beldarix.baseframe.util.oss
import cn.beldarix.baseframe.util.upload
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.baseframe.util.setImageURLRound
import cn.beldarix.baseframe.util.viewSetLayoutParamsWh
import cn.beldarix.baseframe.widget.MyItemTouchHelperCallBack
import cn.beldarix.baseframe.widget.imagepick.MyImageGridActivity
import cn.beldarix.baseframe.widget.imagepick.MyImagePreviewActivity
import cn.luck.picture.lib.PictureSelector
import cn.luck.picture.lib.config.PictureMimeType

import com.lzy.imagepicker.ImagePicker
import com.lzy.imagepicker.bean.ImageItem
import com.lzy.ninegrid.ImageInfo

import zennonix.hzy.app.R
import zennonix.hzy.app.module.dialog.AppTipDialogFragment
import zennonix.hzy.app.module.video.VideoPlayFragmentActivity

import org.greenrobot.eventbus.EventBus

/**
 * Inflates layout_photo_select into itself; the init block runs at construction with defaults that
 * initData later overrides.
 */
class LayoutPhotoSelect(mContext: Context, attributeSet: AttributeSet? = null) : FrameLayout(mContext, attributeSet) {

    /**
     * Maximum number of real items; it is the denominator of the "n/limit" counter, and photoClick
     * derives the remaining picker slots from it.
     */
    internal var SELECT_LIMIT_NUM = 0

    /**
     * Shared ImagePicker singleton; photoClick rewrites its selectLimit before each pick, and
     * initVodSelector reuses that value as the video gallery's maximum.
     */
    lateinit var imagePicker: ImagePicker
        private set

    /**
     * Passed to startActivityForResult / forResult and copied into the posted PhotoSelectEvent, so
     * receivers can tell which widget a result belongs to.
     */
    private var requestCode = 0

    private lateinit var view: View

    /**
     * When false (and not view-only), the last element of mList is the add placeholder; when true,
     * every element is a real item. Changes are mirrored into callback.setSelectAll.
     */
    internal var isSelectAll = false

    private var mAdapter: BaseRecyclerAdapter<PhotoListBean>? = null

    /**
     * Width the grid must fill; tile sizes are derived from it once, when the adapter is created.
     */
    private var mWidth: Int = 0

    private var spanCount = 0

    /**
     * Switches picking to the PictureSelector video gallery, item taps to
     * VideoPlayFragmentActivity, and uploads to Constant.DIR_VOD.
     */
    private var isVod = false

    /**
     * Drawable resource set as the background of the add tile.
     */
    internal var defaultAddImg = 0

    /**
     * Backing list shared by reference with the adapter and the drag callback; any change made
     * here needs a matching notify call on mAdapter.
     */
    private lateinit var mList: ArrayList<PhotoListBean>

    /**
     * Receives items with a nonzero id that the user confirmed deleting; requestUploadPhoto only
     * checks whether it is empty.
     */
    internal lateinit var mListDelete: ArrayList<PhotoListBean>

    /**
     * When true, no add tile is ever appended: setData forces isSelectAll, and deletions do not
     * bring the tile back.
     */
    internal var isDefaultSelectAll = false

    /**
     * View-only mode: no add tile, hidden delete icons, and counts use the full list size.
     */
    internal var isOnlyChakan = false

    /**
     * Assigned in initPhotoRecyclerAdapter; touching it before the adapter exists throws
     * UninitializedPropertyAccessException, which is why setData builds the adapter first.
     */
    internal lateinit var callback: MyItemTouchHelperCallBack<PhotoListBean>

    /**
     * Holds the last joined result from pushEvent; the generated getter is renamed to
     * photoProperty so the explicit getPhoto() below does not clash with it on the JVM.
     */
    @get:JvmName("photoProperty") var photo: String = ""
    fun getPhoto(): String = photo

    /**
     * init(mContext) runs first, so it reads SELECT_LIMIT_NUM before the value 9 is assigned here;
     * photoClick sets selectLimit again before every pick.
     */
    init {
        init(mContext)
        SELECT_LIMIT_NUM = 9
        requestCode = 1001
        mWidth = App.getDisplayW()
        spanCount = 3
        photo = ""
    }

    /**
     * Linear scan that returns true as soon as any entry reports isVideo().
     */
    fun isSelectVideo(): Boolean {
        for (item in mList) {
            if (item.isVideo()) {
                return true
            }
        }
        return false
    }

    /**
     * Tests the whole list, so the add placeholder alone also counts as non-empty.
     */
    fun isSelectPhoto(): Boolean {
        return mList.isNotEmpty()
    }


    /**
     * Inflating with this as root attaches the layout directly to the FrameLayout; the picker is
     * set to multi-select, without crop, with the camera shown.
     */
    private fun init(mContext: Context) {
        view = LayoutInflater.from(mContext).inflate(R.layout.layout_photo_select, this)
        view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        mListDelete = ArrayList()
        mList = ArrayList()

        imagePicker = ImagePicker.getInstance()
        imagePicker.selectLimit = SELECT_LIMIT_NUM
        imagePicker.isCrop = false
        imagePicker.isMultiMode = true
        imagePicker.isShowCamera = true


    }

    /**
     * Resets the list and configuration. The adapter is built only on the first call, so
     * baseActivity, photo_num_tip_text, fragment, mWidth and spanCount captured then stay in
     * effect; later calls only refresh the data.
     */
    fun initData(baseActivity: BaseActivity, max: Int = 9, requestCode: Int = 1001, photo_num_tip_text: TextView? = null, mWidth: Int = App.getDisplayW(), spanCount: Int = 3, defaultAddImg: Int = R.drawable.default_add_img, fragment: BaseFragment? = null, isVod: Boolean = false, isDefaultSelectAll: Boolean = false, isOnlyChakan: Boolean = false) {
        this.isOnlyChakan = isOnlyChakan
        this.isVod = isVod
        this.defaultAddImg = defaultAddImg
        this.mWidth = mWidth
        this.spanCount = spanCount
        this.requestCode = requestCode
        this.SELECT_LIMIT_NUM = max

        // Clearing first keeps repeated initData calls from stacking up several placeholders.
        mList.clear()

        this.isDefaultSelectAll = isDefaultSelectAll
        isSelectAll = isDefaultSelectAll
        // Example: both flags false gives mList = [add], shown as "0/9" with the default max.
        if (!isSelectAll) {
            if (isOnlyChakan) {
            } else {
                val bean = PhotoListBean()
                bean.isAdd = true
                mList.add(bean)
            }
        }
        if (mAdapter == null) {
            val recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view_photo)
            mAdapter = initPhotoRecyclerAdapter(baseActivity, recyclerView, mList, photo_num_tip_text, fragment)
        } else {
            mAdapter?.notifyDataSetChanged()
        }
    }


    ///获取除去添加图片按钮的图片个数
    val currentRealImgListSize: Int @JvmName("currentRealImgListSizeProperty") get() = getCurrentRealImgListSize()
    /**
     * Subtracts the placeholder only when one is present; for [a, b, c, add] the result is 3.
     */
    fun getCurrentRealImgListSize(): Int {
        return if (isSelectAll || isOnlyChakan) {
            mList.size
        } else {
            mList.size - 1
        }
    }

    /**
     * Returns the live list, placeholder included; changes made through it bypass adapter
     * notifications.
     */
    fun getList(): ArrayList<PhotoListBean> {
        return mList
    }


    /**
     * Removes the trailing add tile, appends the images, then re-adds the tile while below the
     * limit. Example with limit 9 and [a, b, add]: adding 6 images gives 8 items, and the tile is
     * re-added; adding 7 gives 9, so isSelectAll becomes true and no tile is added.
     */
    fun setData(baseActivity: BaseActivity, images: ArrayList<ImageItem>, photo_num_tip_text: TextView? = null, isNeedId: Boolean = false, fragment: BaseFragment? = null) {
        if (mAdapter == null) {
            val recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view_photo)
            mAdapter = initPhotoRecyclerAdapter(baseActivity, recyclerView, mList, photo_num_tip_text, fragment)
        }
        // Relies on the placeholder being last whenever isSelectAll is false, so new images land
        // before it.
        if (!isSelectAll && !isOnlyChakan) {
            if (mList.size > 0) {
                mList.removeAt(mList.size - 1)
            }
        }
        for (image in images) {
            val bean = PhotoListBean()
            if (isNeedId) {
                // A nonzero id makes the delete button ask for confirmation and record the item in
                // mListDelete.
                bean.id = bean.hashCode()
            }
            bean.isVideo = isVod
            // The picker item's name goes to videoPath and its path to photoPath; a video tap
            // later passes them as the player bean's photo and url.
            bean.videoPath = image.name
            bean.photoPath = image.path
            mList.add(bean)
        }
        // isDefaultSelectAll skips the limit check entirely and never adds a tile.
        if (isDefaultSelectAll) {
            isSelectAll = true
            callback.setSelectAll(isSelectAll)
        } else {
            if (isOnlyChakan) {
            } else {
                // Runs after the placeholder was removed, so mList.size here is the real item
                // count.
                if (mList.size < SELECT_LIMIT_NUM) {
                    isSelectAll = false
                    callback.setSelectAll(isSelectAll)

                    val bean = PhotoListBean()
                    bean.isAdd = true
                    mList.add(bean)
                } else {
                    isSelectAll = true
                    callback.setSelectAll(isSelectAll)
                }
            }
        }
        mAdapter?.notifyDataSetChanged()
    }

    /**
     * Sizes the tiles, builds the adapter and its click and delete handlers, sets up the grid, and
     * attaches the drag helper. The local itemTouchHelper is captured by the long-click listener
     * and assigned at the end, before any long press can occur.
     */
    private fun initPhotoRecyclerAdapter(baseActivity: BaseActivity, recyclerView: RecyclerView, list: ArrayList<PhotoListBean>, photo_num_tip_text: TextView?, fragment: BaseFragment?): BaseRecyclerAdapter<PhotoListBean> {
        lateinit var itemTouchHelper: ItemTouchHelper

        recyclerView.isNestedScrollingEnabled = false

        val leftPadding = StringUtil.dp2px(12f)
        val topPadding = StringUtil.dp2px(6f)
        val rightPadding = StringUtil.dp2px(2f)

        // The recycler pads 10dp on the right and each tile pads 2dp on its right, so the right
        // gap totals 12dp, matching the 12dp left padding.
        val rightPadding_ = leftPadding - rightPadding


        recyclerView.setPadding(leftPadding, 0, rightPadding_, 0)
        // Example at density 3 with mWidth 1080: paddings 36 and 30 give spaceW (1080-36-30)/3 =
        // 338, itemWidth 338-6 = 332 and itemHeight 338+18 = 356.
        val spaceW = (mWidth - leftPadding - rightPadding_) / spanCount
        val itemWidth = spaceW - rightPadding
        val itemHeight = spaceW + topPadding
        val adapter = object : BaseRecyclerAdapter<PhotoListBean>(R.layout.item_add_photo, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            // Rewrites the counter on every bind, subtracting one for the placeholder when it is
            // present.
            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val info = list[position]
                    val view = holder.itemView


                    if (isSelectAll || isOnlyChakan) {
                        photo_num_tip_text?.text = "${list.size}/$SELECT_LIMIT_NUM"
                    } else {
                        photo_num_tip_text?.text = "${list.size - 1}/$SELECT_LIMIT_NUM"
                    }



                    viewSetLayoutParamsWh(view.findViewById<FrameLayout>(R.id.img_layout), spaceW, itemHeight)

                    view.findViewById<FrameLayout>(R.id.img_layout).setPadding(0, 0, rightPadding, topPadding)

                    viewSetLayoutParamsWh(view.findViewById<ImageView>(R.id.img_photo), itemWidth, itemWidth)


                    // Holders are recycled, so each branch resets the background, image and
                    // visibilities that the other branch may have left behind.
                    if (info.isAdd) {
                        view.findViewById<ImageView>(R.id.img_photo).setImageBitmap(null)
                        view.findViewById<ImageView>(R.id.img_photo).setImageDrawable(null)
                        view.findViewById<ImageView>(R.id.img_photo).setBackgroundResource(defaultAddImg)
                        view.findViewById<ImageView>(R.id.img_delete).visibility = View.GONE
                        view.findViewById<ImageView>(R.id.video_tip_img).visibility = View.GONE
                    } else {
                        // Clearing the background removes the add drawable left by a recycled
                        // holder.
                        view.findViewById<ImageView>(R.id.img_photo).setBackgroundResource(0)
                        view.findViewById<ImageView>(R.id.img_photo).setImageDrawable(null)
                        setImageURLRound(view.findViewById(R.id.img_photo), info.photoPath, StringUtil.dp2px(6f), false, itemWidth, itemWidth, view.findViewById(R.id.gif_tip_text))

                        view.findViewById<ImageView>(R.id.img_delete).visibility = if (isOnlyChakan) View.GONE else View.VISIBLE
                        if (info.isVideo) {
                            view.findViewById<ImageView>(R.id.video_tip_img).visibility = View.VISIBLE
                        } else {
                            view.findViewById<ImageView>(R.id.video_tip_img).visibility = View.GONE
                        }
                    }

                    setImageURLRound(view.findViewById(R.id.img_delete), R.drawable.jx_fabu_shanchuzhaopian, StringUtil.dp2px(6f))




                    // The position is read at click time through getRealPosition, because removals
                    // shift items without rebinding every holder.
                    view.findViewById<ImageView>(R.id.img_delete).setOnClickListener {
                        //防止快速点击
                        if (!FastClickUtil.isFastClick()) {
                            val pos = getRealPosition(holder)
                            val itemBean = list[pos]
                            // Items with an id go through a confirmation dialog and are recorded
                            // in mListDelete; items without one are removed at once.
                            if (itemBean.id != 0) {
                                val fragmentTip = AppTipDialogFragment.newInstance("确定删除该照片吗？")
                                fragmentTip.setOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                                    override fun onConfirmClick() {
                                        //记录要删除的图片
                                        mListDelete.add(itemBean)
                                        list.removeAt(pos)
                                        notifyItemRemoved(pos)
                                        //如果未选满  添加按钮是在最后  如果已选满 删除一个照片后加入添加按钮
                                        if (!isDefaultSelectAll) {
                                            if (isSelectAll) {
                                                isSelectAll = false
                                                callback.setSelectAll(isSelectAll)

                                                val bean = PhotoListBean()
                                                bean.isAdd = true
                                                list.add(bean)
                                                notifyDataSetChanged()
                                            }
                                        }
                                        // Example with limit 9: a full list of 9 loses one item
                                        // and gains the tile, still 9 entries, so the counter
                                        // shows "8/9".
                                        if (isSelectAll) {
                                            photo_num_tip_text?.text = "${list.size}/$SELECT_LIMIT_NUM"
                                        } else {
                                            photo_num_tip_text?.text = "${list.size - 1}/$SELECT_LIMIT_NUM"
                                        }
                                    }

                                })
                                fragmentTip.show(baseActivity.supportFragmentManager, AppTipDialogFragment::class.java.name)
                            } else {
                                // Same bookkeeping as the confirmed path, minus the mListDelete
                                // record.
                                list.removeAt(pos)
                                notifyItemRemoved(pos)
                                //如果未选满  添加按钮是在最后  如果已选满 删除一个照片后加入添加按钮
                                if (!isDefaultSelectAll) {
                                    if (isSelectAll) {
                                        isSelectAll = false
                                        callback.setSelectAll(isSelectAll)


                                        val bean = PhotoListBean()
                                        bean.isAdd = true
                                        list.add(bean)
                                        notifyDataSetChanged()
                                    }
                                }
                                if (isSelectAll) {
                                    photo_num_tip_text?.text = "${list.size}/$SELECT_LIMIT_NUM"
                                } else {
                                    photo_num_tip_text?.text = "${list.size - 1}/$SELECT_LIMIT_NUM"
                                }
                            }
                        }
                    }


                }
            }
        }
        // A long press starts a drag for any real item; the add tile cannot be dragged.
        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemLongClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                val info = list[position]
                if (!info.isAdd) {
                    itemTouchHelper.startDrag(holder)
                }
            }

            // The add tile opens the picker, a video opens the player, and an image opens
            // MyImagePreviewActivity.
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                if (holder is MainViewHolder) {
                    //防止快速点击
                    if (!FastClickUtil.isFastClick()) {
                        val pos = adapter.getRealPosition(holder)
                        val info = list[pos]
                        if (info.isAdd) {
                            photoClick(baseActivity, fragment)
                        } else {
                            if (isVod) {
                                val bean = DataInfoBean()
                                bean.photo = info.videoPath
                                bean.url = info.photoPath
                                VideoPlayFragmentActivity.newInstance(baseActivity, bean, 0, true)
                            } else {
                                val view = holder.itemView
                                val listImgInfo = ArrayList<ImageInfo>()
                                // The index check excludes the trailing placeholder from the
                                // preview list; since the tile is last, pos still indexes the
                                // right image.
                                if ((!isSelectAll) && (!isOnlyChakan)) {
                                    for ((index, bean) in list.withIndex()) {
                                        if (index < list.size - 1) {
                                            val imageInfo = ImageInfo()
                                            imageInfo.bigImageUrl = bean.photoPath
                                            imageInfo.thumbnailUrl = bean.photoPath
                                            // Every entry takes its size and window position from
                                            // the tapped item's image view.
                                            imageInfo.imageViewWidth = view.findViewById<ImageView>(R.id.img_photo).width
                                            imageInfo.imageViewHeight = view.findViewById<ImageView>(R.id.img_photo).height
                                            val points = IntArray(2)
                                            view.findViewById<ImageView>(R.id.img_photo).getLocationInWindow(points)
                                            imageInfo.imageViewX = points[0]
                                            // The status-bar height is subtracted so the Y
                                            // position becomes relative to the area below the
                                            // status bar.
                                            imageInfo.imageViewY = points[1] - AppUtil.getStatusBar(baseActivity)
                                            listImgInfo.add(imageInfo)
                                        }
                                    }
                                } else {
                                    for ((index, bean) in list.withIndex()) {
                                        val imageInfo = ImageInfo()
                                        imageInfo.bigImageUrl = bean.photoPath
                                        imageInfo.thumbnailUrl = bean.photoPath
                                        imageInfo.imageViewWidth = view.findViewById<ImageView>(R.id.img_photo).width
                                        imageInfo.imageViewHeight = view.findViewById<ImageView>(R.id.img_photo).height
                                        val points = IntArray(2)
                                        view.findViewById<ImageView>(R.id.img_photo).getLocationInWindow(points)
                                        imageInfo.imageViewX = points[0]
                                        imageInfo.imageViewY = points[1] - AppUtil.getStatusBar(baseActivity)
                                        listImgInfo.add(imageInfo)
                                    }
                                }
                                val intent = Intent(baseActivity, MyImagePreviewActivity::class.java)
                                val bundle = Bundle()
                                bundle.putSerializable("IMAGE_INFO", listImgInfo)
                                //将点击的图片位置传给目标activity
                                bundle.putInt("CURRENT_ITEM", pos)
                                intent.putExtras(bundle)
                                baseActivity.startActivity(intent)
                                // Passing 0, 0 turns off the activity transition animation.
                                baseActivity.overridePendingTransition(0, 0)
                            }
                        }
                    }
                }
            }

        })
        val manager = GridLayoutManager(baseActivity, spanCount)
        manager.orientation = GridLayoutManager.VERTICAL
        // A change duration of 0 means rebinds from notifyDataSetChanged are not cross-faded.
        val animator = recyclerView.itemAnimator
        animator.changeDuration = 0
        recyclerView.layoutManager = manager
        recyclerView.adapter = adapter
        adapter.setIsLongClick(true)
        // The callback receives the same list, so drag reorders act directly on mList.
        callback = MyItemTouchHelperCallBack(baseActivity, list, adapter)
        itemTouchHelper = ItemTouchHelper(callback)
        itemTouchHelper.attachToRecyclerView(recyclerView)
        return adapter
    }

    //上传图片开始
    fun photoClick(baseActivity: BaseActivity, fragment: BaseFragment?) {
        imagePicker.isCrop = false
        imagePicker.isMultiMode = true
        imagePicker.isShowCamera = true
        imagePicker.selectLimit = SELECT_LIMIT_NUM - mList.size + 1
        if (isSelectAll) {
            // With no placeholder, mList.size is the real count, so no room is left when it equals
            // the limit.
            if ((SELECT_LIMIT_NUM - mList.size) == 0) {
                showToast(baseActivity, "最多选择" + SELECT_LIMIT_NUM + "张")
                return
            } else {
                uploadPhoto(baseActivity, fragment)
            }
        } else {
            // With the placeholder present, zero room means limit - size + 1 == 0.
            if ((SELECT_LIMIT_NUM - mList.size + 1) == 0) {
                showToast(baseActivity, "最多选择" + SELECT_LIMIT_NUM + "张")
                return
            } else {
                uploadPhoto(baseActivity, fragment)
            }
        }
    }

    @SuppressLint("InflateParams")
    private fun uploadPhoto(baseActivity: BaseActivity, fragment: BaseFragment?) {
        if (isVod) {
            initVodSelector(baseActivity, fragment)
        } else {
            val intent = Intent(baseActivity, MyImageGridActivity::class.java)
            if (fragment != null) {
                fragment.startActivityForResult(intent, requestCode)
            } else {
                baseActivity.startActivityForResult(intent, requestCode)
            }
            baseActivity.overridePendingTransition(0, 0)
        }
    }

    /**
     * eventType is the hash code of the fragment, or of the activity if there is none, so
     * subscribers can tell which screen the result came from; requestCode separates several
     * widgets on one screen.
     */
    internal fun pushEvent(baseActivity: BaseActivity, photo: String, baseFragment: BaseFragment?) {
        this.photo = photo
        val event = PhotoSelectEvent()
        event.eventType = if (baseFragment != null) {
            baseFragment.hashCode().toString()
        } else {
            baseActivity.hashCode().toString()
        }
        event.requestCode = requestCode
        event.photo = photo
        EventBus.getDefault().post(event)
    }

    fun requestUploadPhoto(baseActivity: BaseActivity, baseFragment: BaseFragment? = null) {
        AppUtil.hideInput(baseActivity)
        baseActivity.setLoading(true, false)
        val imgPostUrl = java.util.ArrayList<String>()
        val imgPostUrlTemp = java.util.ArrayList<String>()

        if (isSelectAll) {
            for (i in mList.indices) {
                imgPostUrl.add(mList[i].photoPath)
                if (!mList[i].photoPath.toLowerCase().startsWith("http")) {
                    imgPostUrlTemp.add(mList[i].photoPath)
                }
            }
        } else {
            // Stops before the placeholder; for a list holding only [add], the range 0..-1 is
            // empty.
            for (i in 0..(mList.size - 2)) {
                imgPostUrl.add(mList[i].photoPath)
                if (!mList[i].photoPath.toLowerCase().startsWith("http")) {
                    imgPostUrlTemp.add(mList[i].photoPath)
                }
            }
        }
        // Nothing to upload, so the current paths are joined and posted at once; both inner
        // branches build the same string.
        if (imgPostUrlTemp.size == 0) {
            //表示未添加新照片 只是删除照片  或者是编辑界面未动照片
            if (mListDelete.isEmpty()) {
                //表示进入编辑界面没有删除照片
                var picture = ""
                for (url in imgPostUrl) {
                    if (TextUtils.isEmpty(picture)) {
                        picture += url
                    } else {
                        picture += "," + url
                    }
                }

                //没有需要上传的新照片 直接发送结果
                pushEvent(baseActivity, picture, baseFragment)
            } else {

                var picture = ""
                for (url in imgPostUrl) {
                    if (TextUtils.isEmpty(picture)) {
                        picture += url
                    } else {
                        picture += "," + url
                    }
                }

                //没有需要上传的新照片 直接发送结果
                pushEvent(baseActivity, picture, baseFragment)
            }
        } else {
            // Each success decrements the counter, and only the last one posts. A failure shows a
            // toast and clears loading, and the counter then never reaches zero, so no event is
            // posted.
            var imgSize = imgPostUrlTemp.size
            for (i in 0 until imgPostUrlTemp.size) {
                if (isVod) {
                    baseActivity.app().oss().upload(imgPostUrlTemp[i], Constant.DIR_VOD, object : OSSUploadProgressCallback {
                        override fun onUploading(current: Int, currentSize: String, totalSize: String) {
                            // Progress reaches the loading indicator through runOnUiThread.
                            baseActivity.runOnUiThread {
                                baseActivity.setLoading(true, false, true, current)
                            }
                        }

                        override fun onSuccess(fileName: String, filePath: String) {
                            imgSize--
                            if (imgPostUrl.contains(filePath)) {
                                // indexOf replaces the first entry equal to the uploaded local
                                // path.
                                imgPostUrl[imgPostUrl.indexOf(filePath)] = fileName
                            }
                            if (imgSize == 0) {
                                var picture = ""
                                for (item in imgPostUrl) {
                                    if (TextUtils.isEmpty(picture)) {
                                        picture += item
                                    } else {
                                        picture += "," + item
                                    }
                                }
                                LogUtil.show("--------------$picture", "picture")
                                baseActivity.runOnUiThread {
                                    baseActivity.setLoading(true, false, false)
                                }

                                pushEvent(baseActivity, picture, baseFragment)
                            }
                        }

                        override fun onFail() {
                            baseActivity.runOnUiThread {
                                showToast(baseActivity, "上传视频失败")
                                baseActivity.setLoading(false)
                            }
                        }
                    })
                } else {
                    // Same flow as the video branch, uploading to Constant.DIR_IMG without
                    // progress updates.
                    baseActivity.app().oss().upload(imgPostUrlTemp[i], Constant.DIR_IMG, object : OSSUploadProgressCallback {
                        override fun onUploading(current: Int, currentSize: String, totalSize: String) {
                        }

                        override fun onSuccess(fileName: String, filePath: String) {
                            imgSize--
                            if (imgPostUrl.contains(filePath)) {
                                imgPostUrl[imgPostUrl.indexOf(filePath)] = fileName
                            }
                            if (imgSize == 0) {
                                var picture = ""
                                for (item in imgPostUrl) {
                                    if (TextUtils.isEmpty(picture)) {
                                        picture += item
                                    } else {
                                        picture += "," + item
                                    }
                                }
                                LogUtil.show("--------------$picture", "picture")

                                pushEvent(baseActivity, picture, baseFragment)
                            }
                        }

                        override fun onFail() {
                            baseActivity.runOnUiThread {
                                showToast(baseActivity, "上传图片失败")
                                baseActivity.setLoading(false)
                            }
                        }
                    })
                }
            }
        }
    }

    /**
     * Requests both storage permissions, then opens the video-only gallery, which takes its
     * maximum from imagePicker.selectLimit as set by photoClick and returns its result under
     * requestCode. A denial of either kind shows the same settings dialog.
     */
    private fun initVodSelector(mContext: BaseActivity, fragment: BaseFragment?) {
        StringUtil.requestPermissions(mContext, object : BasePermission {
            override fun grantPermission(name: String) {
                val pictureSelector = if (fragment != null) {
                    PictureSelector.create(fragment)
                } else {
                    PictureSelector.create(mContext)
                }
                pictureSelector
                        .openGallery(PictureMimeType.ofVideo())
                        .theme(R.style.picture_QQ_style)
                        .maxSelectNum(imagePicker.selectLimit)// 最大图片选择数量
                        .previewImage(true)// 是否可预览图片
                        .previewVideo(true)// 是否可预览视频
                        .minSelectNum(1)// 最小选择数量
                        .imageSpanCount(spanCount)// 每行显示个数
                        .selectionMode(2)// 多选
                        .isCamera(false)// 是否显示拍照按钮
                        .isGif(true)
                        .isZoomAnim(true)// 图片列表点击 缩放效果
                        .enableCrop(false)// 是否裁剪
                        .compress(true)// 是否压缩
                        .synOrAsy(true)//同步true或异步false 压缩
                        .videoMaxSize(100)// 上传视频大小
                        .minimumCompressSize(100)// 小于100kb的图片不压缩
                        .forResult(requestCode)
            }

            override fun deniedAskPermission(name: String) {
                mContext.showPermissionDialog("需要访问 \"外部存储器\", 请到 \"应用信息 -> 权限\" 中设置！")
            }

            override fun deniedNoAskPermission(name: String) {
                mContext.showPermissionDialog("需要访问 \"外部存储器\", 请到 \"应用信息 -> 权限\" 中设置！")
            }
        }, "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE")
    }
}
