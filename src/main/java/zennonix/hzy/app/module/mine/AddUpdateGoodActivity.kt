/*
 * Hosts a form for creating a new good (objectId 0) or editing an existing one: photos, a name,
 * two kind selections, a description and a list of AddSpecInfoBean spec rows. onCreate reads the
 * intent extras, and initView wires the views, preloads both kind lists and then fills the form
 * from `info` or from requestData. Submitting first validates the form and asks LayoutPhotoSelect
 * to upload the photos. A PhotoSelectEvent carrying this activity's hashCode then triggers
 * requestUpdateInfo, which sends either the add or the update call and finishes. All edits go into
 * mList and the category id fields, which are read only at submit time.
 */
package zennonix.hzy.app.module.mine

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.base.App
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.BaseView
import cn.beldarix.baseframe.base.IHttpResult
import cn.beldarix.baseframe.basebean.AdapterRefreshEvent
import cn.beldarix.baseframe.basebean.BaseDataBean
import cn.beldarix.baseframe.basebean.KindInfoBean
import cn.beldarix.baseframe.basebean.PhotoSelectEvent
import cn.beldarix.baseframe.bean.AddSpecInfoBean
import cn.beldarix.baseframe.bean.GoodInfoBean
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.EventBusUtil
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.baseframe.util.showToastCenterText
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.baseframe.widget.layoutmanage.ScrollLinearLayoutManager

import com.google.gson.Gson
import com.lzy.imagepicker.bean.ImageItem

import zennonix.hzy.app.R
import zennonix.hzy.app.base.AppBaseActivity
import zennonix.hzy.app.module.dialog.AppTipDialogFragment
import zennonix.hzy.app.module.dialog.InputContentDialogFragment
import zennonix.hzy.app.module.dialog.KindSelectMoreDialogFragment
import zennonix.hzy.app.widget.LayoutPhotoSelect
import zennonix.hzy.app.widget.LayoutTextWithContent
import zennonix.hzy.app.widget.LayoutTextWithContentVertical

import java.util.ArrayList

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The rows in mList are shared objects: the adapter binds them, the input dialogs mutate them in
 * place, and requestUpdateInfo serialises them.
 */
class AddUpdateGoodActivity : AppBaseActivity() {

    /**
     * Sent unchanged to both the add and the update API.
     */
    private var shopId = 0
    /**
     * 0 selects create mode: no delete button, no detail request, and addGoodInfo instead of
     * updateGoodInfo on submit.
     */
    private var objectId = 0
    private var title = ""
    /**
     * Echoed back in AdapterRefreshEvent after a delete so listeners can match the event to their
     * own list.
     */
    private var eventType = ""
    /**
     * Holds comma-joined ids built by changeKindDialog, or the edited good's categoryId; stays
     * null until one of these runs.
     */
    private var categoryIdGoodFenlei: String? = null
    /**
     * Set only by changeKindDialog; initViewData resets it to null, so an edit submits no value
     * here unless the user picks again.
     */
    private var categoryIdGoodBiaoqian: String? = null

    companion object {
        /**
         * Maximum photo count handed to LayoutPhotoSelect.initData; the public getter makes it
         * readable outside while only this class can change it.
         */
        var SELECT_LIMIT_NUM = 9
            private set

        /**
         * The activity opens only when isNoLoginToLogin returns true; the extra keys used here
         * must match the ones read in onCreate.
         */
        fun newInstance(mContext: BaseActivity, title: String, objectId: Int, shopId: Int, eventType: String, info: GoodInfoBean?) {
            if (mContext.isNoLoginToLogin()) {
                mContext.startActivity(
                    Intent(mContext, AddUpdateGoodActivity::class.java).putExtra("eventType", eventType)
                        .putExtra("title", title).putExtra("shopId", shopId).putExtra("objectId", objectId)
                )
            }
        }
    }

    /**
     * Assigned in initView before any call to initXinghaoData or initViewData, which notify it.
     */
    private lateinit var mAdapter: BaseRecyclerAdapter<AddSpecInfoBean>
    /**
     * Compared with typeGoodBiaoqian to route requestKindList and changeKindDialog; the two values
     * must stay different.
     */
    private var typeGoodFenlei = 0
    /**
     * Cache holding a single group node whose items are the server kinds; an empty list means "not
     * fetched yet".
     */
    private var mListKindGoodFenlei = arrayListOf<KindInfoBean>()

    private val typeGoodBiaoqian = 1
    private var mListKindGoodBiaoqian = arrayListOf<KindInfoBean>()

    /**
     * Filled only by the sticky GoodActEvent handler; initView checks it once to skip the detail
     * request.
     */
    private var info: GoodInfoBean? = null


    /**
     * Backing list of the spec adapter; row 0 is treated as the fixed first row and cannot be
     * deleted.
     */
    private val mList = arrayListOf<AddSpecInfoBean>()

    override fun getLayoutId(): Int {
        return R.layout.mine_activity_add_update_good
    }

    /**
     * Sticky carrier used to hand a ready GoodInfoBean to this screen so no detail request is
     * needed.
     */
    class GoodActEvent {
        var info: GoodInfoBean? = null
    }

    /**
     * Posted after a successful add or update so that other screens can react; it carries no data.
     */
    class GoodAddSuccessEvent()

    /**
     * Because the event is sticky, it is delivered on registration even if it was posted before
     * the activity started.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun eventInfo(event: GoodActEvent) {
        info = event.info
    }

    override fun onStart() {
        super.onStart()
        // Clears every sticky event, not just GoodActEvent, so a stale GoodInfoBean cannot be
        // applied to a later instance of this screen.
        EventBusUtil.removeAllSticky()
    }

    override fun getEmptyLayout(): View = findViewById<LinearLayout>(R.id.root_layout)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing int extras fall back to the field defaults of 0, which puts the screen in create
        // mode.
        shopId = intent.getIntExtra("shopId", shopId)
        objectId = intent.getIntExtra("objectId", objectId)
        title = intent.getStringExtra("title")
        eventType = intent.getStringExtra("eventType")
        // Must run after the extras are read, because initView uses objectId and title.
        initView()
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Shows a confirm dialog; only the confirm callback issues the delete request.
     */
    private fun deleteTip(objectId: Int) {
        var dialog = AppTipDialogFragment.newInstance("确定删除该商品吗？")
        dialog.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
            override fun onConfirmClick() {
                requestDeleteData(objectId)
            }
        }
        dialog.show(supportFragmentManager, AppTipDialogFragment::class.java.name)
    }

    /**
     * On success, posts an AdapterRefreshEvent with operateType 4 and this screen's eventType and
     * objectId, then finishes. No failure branch is defined here.
     */
    private fun requestDeleteData(objectId: Int) {
        setLoading(true)
        requestApiString(httpApi.deleteGood(objectId.toString()), object : IHttpResult {
            override fun initViewDataString(mContext: BaseActivity, mBaseView: BaseView, t: BaseResponse<String>) {
                setLoading(false)
                EventBus.getDefault().post(AdapterRefreshEvent().apply {
                    eventType = this@AddUpdateGoodActivity.eventType
                    operateId = objectId
                    operateType = 4
                })
                mContext.showToastCenterText("删除成功")
                finish()
            }
        })
    }

    /**
     * Wiring happens first, then both kind lists are preloaded, and the form is filled last, so
     * the adapter exists before initViewData or initXinghaoData notify it.
     */
    override fun initView() {
        findViewById<TypeFaceTextView>(R.id.biaoti_text).setText(title)
        findViewById<LinearLayout>(R.id.photo_info_layout).setOnClickListener {
            if (!mContext.isFastClick())
                findViewById<LayoutPhotoSelect>(R.id.layout_photo_select).photoClick(mContext, null)
        }

        // Request code 1001 must match the checks in onActivityResult and in the PhotoSelectEvent
        // handler, or picked photos and upload completion are ignored.
        findViewById<LayoutPhotoSelect>(R.id.layout_photo_select).initData(
            mContext,
            SELECT_LIMIT_NUM,
            1001,
            findViewById<TypeFaceTextView>(R.id.photo_num_tip_text),
            App.displayW,
            4,
            R.drawable.default_add_img
        )


        findViewById<TypeFaceTextView>(R.id.confirm_text).setText("完成")

        // The delete button appears only when editing an existing good.
        findViewById<ImageButton>(R.id.more_img).visibility = if (objectId != 0) View.VISIBLE else View.GONE
        findViewById<ImageButton>(R.id.more_img).setImageResource(R.drawable.dh_sc)
        findViewById<ImageButton>(R.id.more_img).setOnClickListener {
            if (!mContext.isFastClick())
                deleteTip(objectId)
        }


        // The adapter shares mList by reference, so rows added or removed elsewhere show up after
        // notifyDataSetChanged.
        mAdapter = initMainRecyclerAdapter(mContext, findViewById<RecyclerView>(R.id.recycler_view_xinghao), mList)
        findViewById<TypeFaceTextView>(R.id.xinzeng_xinghao_text).setOnClickListener {
            if (!isFastClick()) {
                initXinghaoData()
            }
        }
        findViewById<LayoutTextWithContent>(R.id.shangpinmingcheng).setOnClickListener {
            openInputContentDialog(findViewById<LayoutTextWithContent>(R.id.shangpinmingcheng).contentText)
        }

        findViewById<LayoutTextWithContent>(R.id.shangpinfenlei).setOnClickListener {
            requestKindList(typeGoodFenlei, findViewById<LayoutTextWithContent>(R.id.shangpinfenlei).contentText)
        }
        findViewById<LayoutTextWithContent>(R.id.shangpinbiaoqian).setOnClickListener {
            requestKindList(typeGoodBiaoqian, findViewById<LayoutTextWithContent>(R.id.shangpinbiaoqian).contentText)
        }
        findViewById<LayoutTextWithContentVertical>(R.id.shangpinxiangqing).setOnClickListener {
            openInputContentDialog(findViewById<LayoutTextWithContentVertical>(R.id.shangpinxiangqing).contentText)
        }

        // Colours the "*" marker in the label with the red resource.
        findViewById<TypeFaceTextView>(R.id.shangchuantupian_tip_text).text =
            AppUtil.putStrSearch(mContext, "*", "*上传图片", R.color.color_red_f1d)

        // Validation runs in order: at least one photo, a non-empty name, at least one spec row,
        // and a name, a non-zero price and a non-zero stock in every row. The first failure shows
        // a toast and stops. Passing only starts the photo upload; the actual save waits for the
        // PhotoSelectEvent. For example, a row whose price was typed as "0" parses to 0.0 and is
        // rejected as missing.
        findViewById<TypeFaceTextView>(R.id.confirm_text).setOnClickListener {
            if (!isFastClick()) {
                if (findViewById<LayoutPhotoSelect>(R.id.layout_photo_select).currentRealImgListSize <= 0) {
                    mContext.showToastCenterText("请上传图片")
                } else if (!findViewById<LayoutTextWithContent>(R.id.shangpinmingcheng).getContentIsEmpty(mContext)) {
                    if (mList.isNotEmpty()) {
                        for (item in mList) {
                            if (item.name.isNullOrEmpty()) {
                                mContext.showToast("请输入商品型号")
                                return@setOnClickListener
                            } else if (item.price == 0.0) {
                                mContext.showToast("请输入商品价格")
                                return@setOnClickListener
                            } else if (item.stock == 0) {
                                mContext.showToast("请输入商品库存")
                                return@setOnClickListener
                            }
                        }
                        findViewById<LayoutPhotoSelect>(R.id.layout_photo_select).requestUploadPhoto(mContext)
                    } else {
                        mContext.showToast("请添加商品型号")

                    }
                }
            }
        }
        // Local copy lets the null check smart-cast the mutable property.
        val info = info
        // Called without a TextView, these only fill the caches and open no dialog.
        requestKindList(typeGoodFenlei)
        requestKindList(typeGoodBiaoqian)
        if (info != null) {
            initViewData(info)
        } else {
            initData()
        }
    }

    private val entryTypeXinghao = 1
    private val entryTypePrice = 2
    private val entryTypeKucun = 3
    /**
     * With no info, or with entryType 0, the confirmed text is only shown in textView. Otherwise
     * the matching field of that spec row is also updated, so the row and mList stay in sync
     * without a rebind.
     */
    fun openInputContentDialog(
        textView: TextView,
        maxLength: Int = 500,
        isInputNumber: Boolean = false,
        isInputFloat: Boolean = false,
        entryType: Int = 0,
        info: AddSpecInfoBean? = null

    ) {
        if (!mContext.isFastClick()) {
            var dialog = InputContentDialogFragment.newInstance(
                textView.hint.toString(),
                textView.text.toString(),
                maxLength,
                isInputNumber,
                isInputFloat
            )
            dialog.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
                override fun onConfirmClick(content: String) {
                    textView.setText(content)
                    if (info != null) {
                        when {
                            entryType == entryTypeXinghao -> {
                                info.name = content
                            }
                            entryType == entryTypePrice -> {
                                // Text that does not parse becomes 0.0, and submit validation then
                                // treats it as missing; "12.5" is stored as 12.5.
                                info.price = content.toDoubleOrNull() ?: 0.0
                            }
                            entryType == entryTypeKucun -> {
                                // The same fallback applies here: a non-integer such as "3.5"
                                // stores 0, which fails validation.
                                info.stock = content.toIntOrNull() ?: 0
                            }
                        }
                    }
                }
            }
            dialog.show(supportFragmentManager, InputContentDialogFragment::class.java.name)
        }
    }

    private fun initData() {
        showLoading()
        requestData()
    }

    /**
     * Repeats only the detail load; kind lists are fetched lazily and are not retried here.
     */
    override fun retry() {
        super.retry()
        requestData()
    }

    /**
     * Populates the form only in edit mode. The name and category come from info, while the tag
     * selection is cleared. If info has no specs, a single blank row replaces the list.
     */
    private fun initViewData(info: GoodInfoBean) {
        showContentView()
        if (objectId != 0) {
            var photolist = arrayListOf<ImageItem>()
            // Each returned path becomes an ImageItem, so remote photos display through the same
            // widget as newly picked ones.
            val listPhoto = StringUtil.getPhotoRealList(info.photo)
            if (listPhoto.isNotEmpty()) {
                listPhoto.forEach {
                    photolist.add(ImageItem().apply {
                        path = it
                    })
                }
                findViewById<LayoutPhotoSelect>(R.id.layout_photo_select).setData(
                    mContext,
                    photolist,
                    findViewById<TypeFaceTextView>(R.id.photo_num_tip_text), true
                )
            }

            findViewById<LayoutTextWithContent>(R.id.shangpinmingcheng).setContentStr(info.name ?: "")

            if (info.goodsSpecList.isNotEmpty()) {
                // Copies name, price and stock into new AddSpecInfoBean rows, so edits do not
                // touch the GoodInfoBean's own spec objects.
                info.goodsSpecList.forEach { spec ->
                    mList.add(AddSpecInfoBean(spec.name, spec.price, spec.stock))
                }
                mAdapter.notifyDataSetChanged()
            } else {
                initXinghaoData(true)
            }

            // A single id is stored as text, matching the comma-joined format that
            // changeKindDialog produces.
            categoryIdGoodFenlei = info.categoryId.toString()
            findViewById<LayoutTextWithContent>(R.id.shangpinfenlei).setContentStr(info.categoryName ?: "")

            categoryIdGoodBiaoqian = null
            findViewById<LayoutTextWithContent>(R.id.shangpinbiaoqian).setContentStr("")

            findViewById<LayoutTextWithContentVertical>(R.id.shangpinxiangqing).setContentStr(info.description ?: "")
        }
    }

    /**
     * Appends one empty spec row; with isClear the list first becomes empty, giving exactly one
     * row.
     */
    private fun initXinghaoData(isClear: Boolean = false) {
        if (isClear) {
            mList.clear()
        }
        mList.add(AddSpecInfoBean())
        mAdapter.notifyDataSetChanged()
    }

    /**
     * Create mode needs no server data, so it starts with one blank row and shows the content at
     * once.
     */
    private fun requestData() {
        if (objectId == 0) {
            initXinghaoData(true)
            showContentView()
        } else {
            requestApiEntity(httpApi.goodInfo(objectId), object : IHttpResult {
                override fun initViewDataEntity(
                    mContext: BaseActivity,
                    mBaseView: BaseView,
                    t: BaseResponse<BaseDataBean>
                ) {
                    // If data is null, nothing is filled and the loading view set by initData
                    // stays.
                    var info = t.data as GoodInfoBean?
                    if (info != null) {
                        initViewData(info)
                    }
                }
            })
        }
    }

    /**
     * Only the picker result with request 1001 and result 1004 is applied; it replaces the
     * widget's selection with the returned list.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data != null && resultCode == 1004 && requestCode == 1001) {
            @Suppress("UNCHECKED_CAST")
            val images = data.getSerializableExtra("extra_result_items") as ArrayList<ImageItem>
            findViewById<LayoutPhotoSelect>(R.id.layout_photo_select).setData(
                mContext,
                images,
                findViewById<TypeFaceTextView>(R.id.photo_num_tip_text)
            )
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: PhotoSelectEvent) {
        // The hashCode check ties the event to this activity instance, so uploads started by other
        // screens with request 1001 do not trigger a save here.
        if (mContext.hashCode().toString().equals(event.eventType) && event.requestCode == 1001) {
            requestUpdateInfo()
        }
    }

    /**
     * 发布、更新商品
     */
    private fun requestUpdateInfo() {
        setLoading(true)
        var price = 0.0
        if (mList.isNotEmpty()) {
            price = mList[0].price
        }
        var json = Gson().toJson(mList)
        LogUtil.show("json:" + json, "Json")
        // Photo here is read after the upload has finished, so it holds the uploaded value rather
        // than local paths.
        val observable = if (objectId != 0)
            httpApi.updateGoodInfo(
                objectId,
                shopId,
                findViewById<LayoutPhotoSelect>(R.id.layout_photo_select).photo,
                findViewById<LayoutTextWithContent>(R.id.shangpinmingcheng).contentTextStr,
                price,
                json,
                categoryIdGoodFenlei,
                categoryIdGoodBiaoqian,
                findViewById<LayoutTextWithContentVertical>(R.id.shangpinxiangqing).contentTextStr
            )
        else
            httpApi.addGoodInfo(
                shopId,
                findViewById<LayoutPhotoSelect>(R.id.layout_photo_select).photo,
                findViewById<LayoutTextWithContent>(R.id.shangpinmingcheng).contentTextStr,
                price,
                json,
                categoryIdGoodFenlei,
                categoryIdGoodBiaoqian,
                findViewById<LayoutTextWithContentVertical>(R.id.shangpinxiangqing).contentTextStr
            )
        requestApiString(observable, object : IHttpResult {
            override fun initViewDataString(mContext: BaseActivity, mBaseView: BaseView, t: BaseResponse<String>) {
                mContext.showToastCenterText(if (objectId != 0) "编辑成功" else "保存成功")
                EventBusUtil.post(GoodAddSuccessEvent())
                mContext.finish()
            }
        })
    }

    /**
     * Fetches or builds a kind list only while its cache is empty, then opens the chooser when a
     * TextView is given. A null TextView means a silent preload, so the loading indicator is shown
     * only for clicks. For the first type, the server list is wrapped in one group node with the
     * first item preselected. For the second, one group is built locally from three fixed strings,
     * using each string as both name and id and preselecting the first.
     */
    private fun requestKindList(type: Int, textView: TextView? = null) {
        if (type == typeGoodFenlei) {
            if (mListKindGoodFenlei.isEmpty()) {
                if (textView != null)
                    setLoading(true)
                requestApiList(httpApi.kindList(2), object : IHttpResult {
                    override fun initViewDataList(
                        mContext: BaseActivity,
                        mBaseView: BaseView,
                        t: BaseResponse<List<BaseDataBean>>
                    ) {
                        setLoading(false)
                        val listData = t.data
                        if (listData != null) {
                            mListKindGoodFenlei.clear()
                            var kindInfo = KindInfoBean().apply {
                                name = "商品分类"
                                if (listData.isNotEmpty()) {
                                    // Both select and confirmSelect are set, so the first server
                                    // kind shows as chosen when the dialog first opens.
                                    listData[0].apply { (this as KindInfoBean).select = true }
                                    listData[0].apply { (this as KindInfoBean).confirmSelect = true }
                                }
                                @Suppress("UNCHECKED_CAST")
                                items.addAll(listData as List<KindInfoBean>)
                            }
                            mListKindGoodFenlei.add(kindInfo)
                            if (textView != null)
                                changeKindDialog(textView, type)
                        }
                    }
                })
            } else {
                if (textView != null)
                    changeKindDialog(textView, type)
            }
        } else if (type == typeGoodBiaoqian) {
            if (mListKindGoodBiaoqian.isEmpty()) {
                // The cache is already empty here, so this clear has no effect.
                mListKindGoodBiaoqian.clear()
                var listData = arrayListOf("商品标签")
                var listDataSon = arrayOf("精", "急", "优")

                for (strItem in listData) {
                    var listKindSon: KindInfoBean = KindInfoBean()
                    listKindSon.name = strItem
                    listDataSon.forEachIndexed { indexSon, item ->
                        var listKindItem: KindInfoBean = KindInfoBean()
                        listKindItem.name = item
                        listKindItem.id = item
                        listKindItem.select = indexSon == 0
                        listKindItem.confirmSelect = indexSon == 0
                        listKindSon.items.add(listKindItem)
                    }
                    mListKindGoodBiaoqian.add(listKindSon)
                }
                if (textView != null)
                    changeKindDialog(textView, type)
            } else {
                if (textView != null)
                    changeKindDialog(textView, type)
            }
        }
    }

    /**
     * Opens the selector on the cached list for the given type. On confirm, names are concatenated
     * with no separator, and ids and parent ids are comma-joined starting from the "0" sentinel.
     * For example, items A(id "3") and B(id "5") give the text "AB" and ids "3,5". An empty
     * selection leaves ids as "0". Parent ids are only logged.
     */
    private fun changeKindDialog(textView: TextView, type: Int) {
        if (!mContext.isFastClick()) {
            var dialog = KindSelectMoreDialogFragment.newInstance(
                if (type == typeGoodFenlei) mListKindGoodFenlei else if (type == typeGoodBiaoqian) mListKindGoodBiaoqian else mListKindGoodFenlei,
                true, 0
            )
            dialog.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
                override fun onConfirmClick(list: ArrayList<KindInfoBean>) {
                    var name = ""
                    var ids = "0"
                    var parentIds = "0"
                    list.forEach { item ->
                        name = if (name.isEmpty()) item.name ?: "" else name + (item.name ?: "")
                        ids = if (ids == "0") item.id ?: "" else ids + "," + (item.id ?: "")
                        parentIds = if (parentIds == "0") item.parentId.toString() else parentIds + "," + item.parentId
                    }
                    textView.setText(name)
                    LogUtil.show("ids:" + ids + "====parentIds：" + parentIds, "changeKindDialog")
                    if (type == typeGoodFenlei) {
                        categoryIdGoodFenlei = ids
                    } else if (type == typeGoodBiaoqian) {
                        categoryIdGoodBiaoqian = ids
                    } else {
                        categoryIdGoodFenlei = ids
                    }

                }
            }
            dialog.show(supportFragmentManager, KindSelectMoreDialogFragment::class.java.name)
        }
    }

    /**
     * Builds the spec list adapter. The local lateinit lets the delete callback refer to the
     * adapter from inside its own initializer.
     */
    private fun initMainRecyclerAdapter(
        baseActivity: BaseActivity,
        recyclerView: RecyclerView,
        list: ArrayList<AddSpecInfoBean>
    ): BaseRecyclerAdapter<AddSpecInfoBean> {
        // Nested scrolling is switched off, so the list does not dispatch nested scroll to its
        // parent.
        recyclerView.isNestedScrollingEnabled = false
        lateinit var mAdapter: BaseRecyclerAdapter<AddSpecInfoBean>
        mAdapter =
            object : BaseRecyclerAdapter<AddSpecInfoBean>(R.layout.mine_item_add_good_xinghao, list) {
                override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                    return MainViewHolder(view)
                }

                override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                    if (holder is MainViewHolder) {
                        val view = holder.itemView
                        var info = list[position]
                        // Row 0 has no delete button or divider tip, which keeps at least one spec
                        // row in the form.
                        if (position == 0) {
                            view.findViewById<View>(R.id.xianghao_view_tip_item).visibility = View.GONE
                            view.findViewById<ImageButton>(R.id.delete_xinghao_item).visibility = View.GONE
                            view.findViewById<LinearLayout>(R.id.content_layout_xianghao_item).setBackgroundColor(
                                view.resources.getColor(R.color.transparent)
                            )
                        } else {
                            view.findViewById<View>(R.id.xianghao_view_tip_item).visibility = View.VISIBLE
                            view.findViewById<ImageButton>(R.id.delete_xinghao_item).visibility = View.VISIBLE
                            view.findViewById<LinearLayout>(R.id.content_layout_xianghao_item).setBackgroundColor(
                                view.resources.getColor(R.color.gray_f5)
                            )
                            view.findViewById<ImageButton>(R.id.delete_xinghao_item).setOnClickListener {
                                if (!mContext.isFastClick()) {
                                    var dialog = AppTipDialogFragment.newInstance("确定删除该型号吗?")
                                    dialog.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
                                        override fun onConfirmClick() {
                                            // Removes the position captured at bind time;
                                            // notifyDataSetChanged rebinds every row, so each
                                            // row's captured position is refreshed after the
                                            // removal.
                                            list.removeAt(position)
                                            mAdapter.notifyDataSetChanged()
                                        }
                                    }
                                    dialog.show(supportFragmentManager, AppTipDialogFragment::class.java.name)
                                }
                            }
                        }

                        view.findViewById<LayoutTextWithContent>(R.id.shangpinxinghao_item)
                            .setContentStr(info.name ?: "")
                        // Zero values show as empty, so the hint appears instead of "0";
                        // formatPrice handles non-zero prices.
                        view.findViewById<LayoutTextWithContent>(R.id.shangpinjiage_item)
                            .setContentStr(if (info.price == 0.0) "" else StringUtil.formatPrice(info.price))

                        view.findViewById<LayoutTextWithContent>(R.id.shangpinkucun_item)
                            .setContentStr(if (info.stock == 0) "" else info.stock.toString())

                        // Each field passes its row's bean, so confirmed input is written straight
                        // into mList. The name allows 200 characters, while price and stock allow
                        // 8 characters of numeric input, and only price accepts decimals.
                        view.findViewById<LayoutTextWithContent>(R.id.shangpinxinghao_item).setOnClickListener {
                            openInputContentDialog(
                                view.findViewById<LayoutTextWithContent>(R.id.shangpinxinghao_item).contentText,
                                200,
                                false,
                                false,
                                entryTypeXinghao,
                                info
                            )
                        }

                        view.findViewById<LayoutTextWithContent>(R.id.shangpinjiage_item).setOnClickListener {
                            openInputContentDialog(
                                view.findViewById<LayoutTextWithContent>(R.id.shangpinjiage_item).contentText,
                                8,
                                true,
                                true,
                                entryTypePrice,
                                info
                            )
                        }
                        view.findViewById<LayoutTextWithContent>(R.id.shangpinkucun_item).setOnClickListener {
                            openInputContentDialog(
                                view.findViewById<LayoutTextWithContent>(R.id.shangpinkucun_item).contentText,
                                8,
                                true,
                                false,
                                entryTypeKucun,
                                info
                            )
                        }


                    }
                }
            }
        var linearLayoutManager = ScrollLinearLayoutManager(baseActivity)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        // A change duration of 0 stops the crossfade on the change animations that each
        // notifyDataSetChanged would otherwise run.
        recyclerView.itemAnimator.changeDuration = 0
        recyclerView.layoutManager = linearLayoutManager
        recyclerView.adapter = mAdapter
        return mAdapter
    }
}
