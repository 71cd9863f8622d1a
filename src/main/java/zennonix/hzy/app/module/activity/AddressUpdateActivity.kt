/*
 * Creates or edits one delivery address. newInstance packs every field into Intent extras, and
 * onCreate reads them back into the fields. A nonzero addressId sets isUpdate, and initView then
 * wires the listeners and fills the form from those fields. The map area is picked in
 * SearchAddressActivity and comes back as a SearchAddressEvent handled by eventInfo. Submitting
 * validates the form and calls the update or add API, or deleting calls the delete API. On
 * success, each request posts RefreshAddressListEvent and finishes the screen.
 */
package zennonix.hzy.app.module.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.BaseView
import cn.beldarix.baseframe.base.IHttpResult
import cn.beldarix.baseframe.basebean.SearchAddressEvent
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.EventBusUtil
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.baseframe.util.showToastCenterText

import zennonix.hzy.app.R
import zennonix.hzy.app.base.AppBaseActivity
import zennonix.hzy.app.module.dialog.AppTipDialogFragment

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

import kotlinx.android.synthetic.main.activity_address_update.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AddressUpdateActivity : AppBaseActivity() {


    /**
     * An addressId of 0 means a new address. Any other value switches to update mode and is the id
     * sent by the update and delete calls.
     */
    private var addressId: Int = 0
    private var isUpdate: Boolean = false
    /**
     * Only seeds the morendizhi_tb toggle at start. The value actually submitted is read from the
     * toggle as 1 or 0.
     */
    private var isDefault: Int = 0
    /**
     * lat and lng stay 0.0 unless they are passed in or replaced by a SearchAddressEvent.
     */
    private var lat: Double = 0.0
    private var lng: Double = 0.0
    /**
     * mapArea, province, city and country are joined for display but sent as separate fields.
     * eventInfo overwrites all four.
     */
    private var mapArea: String = ""
    private var addressName: String = ""
    /**
     * sexType and tagType hold the constants below, and tagType is -1 when no tag is selected.
     */
    private var sexType = 0
    private var tagType = 0
    private var city: String = ""
    private var province: String = ""
    private var country: String = ""
    private var name: String = ""
    private var phone: String = ""

    companion object {

        /**
         * The click listeners in initView assign the literals 0, 1, 2 and -1 instead of these
         * names, so changing a value here means changing those too.
         */
        const val SEX_NAN = 0
        const val SEX_NV = 1
        const val TAG_JIA = 0
        const val TAG_GONGSI = 1
        const val TAG_XUEXIAO = 2
        const val TAG_NO = -1


        /**
         * Every argument is stored under an extra key equal to its name. The defaults open an
         * empty new-address form, and the string defaults of "" keep every string extra present.
         */
        fun newInstance(mContext: Context, addressId: Int = 0, mapArea: String = "", addressName: String = "", province: String = "", city: String = "", country: String = "", lat: Double = 0.0, lng: Double = 0.0, name: String = "", phone: String = "", isDefault: Int = 0, sexType: Int = 0, tagType: Int = 0) {
            mContext.startActivity(Intent(mContext, AddressUpdateActivity::class.java).putExtra("addressId", addressId).putExtra("mapArea", mapArea).putExtra("addressName", addressName).putExtra("province", province).putExtra("city", city).putExtra("country", country).putExtra("name", name).putExtra("phone", phone).putExtra("lat", lat).putExtra("lng", lng).putExtra("isDefault", isDefault).putExtra("sexType", sexType).putExtra("tagType", tagType))
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_address_update
    }

    override fun getEmptyLayout(): View {
        return root_layout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lat = intent.getDoubleExtra("lat", lat)
        lng = intent.getDoubleExtra("lng", lng)
        addressId = intent.getIntExtra("addressId", addressId)
        // These reads expect each string extra to exist, because the fields are non-null Strings.
        // newInstance always supplies them.
        mapArea = intent.getStringExtra("mapArea")
        addressName = intent.getStringExtra("addressName")
        province = intent.getStringExtra("province")
        city = intent.getStringExtra("city")
        phone = intent.getStringExtra("phone")
        name = intent.getStringExtra("name")
        country = intent.getStringExtra("country")
        isDefault = intent.getIntExtra("isDefault", isDefault)
        sexType = intent.getIntExtra("sexType", sexType)
        tagType = intent.getIntExtra("tagType", tagType)
        // isUpdate is derived once here and drives the titles, button text and delete visibility
        // in initView.
        isUpdate = addressId != 0

        // initView must run after the extras are loaded, because it fills the views from these
        // fields.
        initView()

    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Any sex value other than SEX_NAN selects xingbie_nv. Any tag outside 0..2, such as TAG_NO,
     * clears all three tag views.
     */
    private fun initSexTag(sex: Int, tag: Int) {
        sexType = sex
        tagType = tag
        when (sex) {
            SEX_NAN -> {
                xingbie_nan.isSelected = true
                xingbie_nv.isSelected = false
            }
            else -> {
                xingbie_nan.isSelected = false
                xingbie_nv.isSelected = true
            }
        }
        when (tag) {
            TAG_JIA -> {
                sign_jia.isSelected = true
                sign_gongsi.isSelected = false
                sign_xuexiao.isSelected = false
            }
            TAG_GONGSI -> {
                sign_jia.isSelected = false
                sign_gongsi.isSelected = true
                sign_xuexiao.isSelected = false
            }
            TAG_XUEXIAO -> {
                sign_jia.isSelected = false
                sign_gongsi.isSelected = false
                sign_xuexiao.isSelected = true
            }
            else -> {
                sign_jia.isSelected = false
                sign_gongsi.isSelected = false
                sign_xuexiao.isSelected = false
            }
        }
    }

    override fun initView() {
        // The listeners write 0 and 1, the same values as SEX_NAN and SEX_NV.
        xingbie_nan.setOnClickListener {
            xingbie_nan.isSelected = true
            xingbie_nv.isSelected = false
            sexType = 0
        }
        xingbie_nv.setOnClickListener {
            xingbie_nan.isSelected = false
            xingbie_nv.isSelected = true
            sexType = 1
        }
        // Tapping an already selected tag clears every tag
        sign_jia.setOnClickListener {
            if (sign_jia.isSelected) {
                sign_jia.isSelected = false
                sign_gongsi.isSelected = false
                sign_xuexiao.isSelected = false
                tagType = -1
            } else {
                sign_jia.isSelected = true
                sign_gongsi.isSelected = false
                sign_xuexiao.isSelected = false
                tagType = 0
            }
        }
        sign_gongsi.setOnClickListener {
            if (sign_gongsi.isSelected) {
                sign_jia.isSelected = false
                sign_gongsi.isSelected = false
                sign_xuexiao.isSelected = false
                tagType = -1
            } else {
                sign_jia.isSelected = false
                sign_gongsi.isSelected = true
                sign_xuexiao.isSelected = false
                tagType = 1
            }
        }
        sign_xuexiao.setOnClickListener {
            if (sign_xuexiao.isSelected) {
                sign_jia.isSelected = false
                sign_gongsi.isSelected = false
                sign_xuexiao.isSelected = false
                tagType = -1
            } else {
                sign_jia.isSelected = false
                sign_gongsi.isSelected = false
                sign_xuexiao.isSelected = true
                tagType = 2
            }
        }
        // The delete action is shown only in update mode, since deleting needs an existing
        // addressId.
        biaoti_text.text = if (isUpdate) "修改地址" else "新建地址"
        tijiao_text.text = if (isUpdate) "确认修改" else "新建地址"
        fabiao_text.visibility = if (isUpdate) View.VISIBLE else View.GONE
        fabiao_text.text = "删除"
        fabiao_text.setTextColor(resources.getColor(R.color.main_color))
        // Deletion goes through a confirm dialog, and requestDeleteAddress runs only from
        // onConfirmClick. isFastClick guards against double taps.
        fabiao_text.setOnClickListener {
            if (!isFastClick()) {
                AppTipDialogFragment.newInstance("确定删除该地址吗？").also {
                    it.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
                        override fun onConfirmClick() {
                            requestDeleteAddress()
                        }
                    }
                }.show(supportFragmentManager, AppTipDialogFragment::class.java.name)
            }
        }

        // Passes the caps 12 for the name field and 100 for the detail field.
        AppUtil.setInputFilterEmoji(name_edit_address, 12)
        AppUtil.setInputFilterEmoji(xiangxidizhi_edit_address, 100)
        // The checks run in order: name, then phone via StringUtil.isPhoneNo, then area text, then
        // detail. The first failure shows a toast and returns, and the request is sent only when
        // all four pass. isEmpty does not trim, so a field of only spaces passes.
        tijiao_text.setOnClickListener {
            if (!isFastClick()) {
                if (name_edit_address.text.toString().isEmpty()) {
                    showToast("请填写收货人的姓名")
                    return@setOnClickListener
                } else if (!StringUtil.isPhoneNo(phone_edit_address.text.toString())) {
                    showToast("请填写正确的手机号码")
                    return@setOnClickListener
                } else if (map_quyu_text_address.text.toString().isEmpty()) {
                    showToast("请选择收货地址")
                    return@setOnClickListener
                } else if (xiangxidizhi_edit_address.text.toString().isEmpty()) {
                    showToast("请填写详细地址")
                    return@setOnClickListener
                } else {
                    requestCreateUpdateAddress()
                }
            }
        }

        // Restores the selections from the intent values. It also reassigns sexType and tagType to
        // the same values.
        initSexTag(sexType, tagType)
        // The parts are joined with no separator. For example, province "A", city "B", country "C"
        // and mapArea "D" display "ABCD". When all four are empty, the area check blocks
        // submission.
        map_quyu_text_address.text = province + city + country + mapArea
        xiangxidizhi_edit_address.setText(addressName)
        // Each setSelection places the cursor after the prefilled text.
        xiangxidizhi_edit_address.setSelection(addressName.length)
        name_edit_address.setText(name)
        name_edit_address.setSelection(name.length)
        phone_edit_address.setText(phone)
        phone_edit_address.setSelection(phone.length)
        // Any nonzero isDefault checks the toggle, not just 1.
        morendizhi_tb.isChecked = if (isDefault == 0) false else true
        // Passes the current city to the search screen. The chosen place arrives later through
        // eventInfo.
        map_quyu_text_address.setOnClickListener {
            if (!isFastClick()) {
                SearchAddressActivity.newInstance(mContext, city)
            }
        }
        initData()
    }

    /**
     * Runs on the main thread so it can update the view directly. It replaces every location
     * field, including the coordinates, but leaves the name, phone and detail inputs untouched.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: SearchAddressEvent) {
        mapArea = event.addressName
        lat = event.latitude
        lng = event.longitude
        province = event.addressProvince
        city = event.addressCity
        country = event.addressArea
        map_quyu_text_address.text = province + city + country + mapArea
    }

    private fun initData() {

    }


    /**
     * Shows loading and sends deleteAddress with the current addressId. The success callback posts
     * RefreshAddressListEvent so the list can reload, hides loading, shows a toast and closes this
     * screen.
     */
    fun requestDeleteAddress() {
        setLoading(true)
        requestApiString(getHttpApi().deleteAddress(addressId), object : IHttpResult {
            override fun initViewDataString(mContext: BaseActivity, mBaseView: BaseView, t: BaseResponse<String>) {
                EventBusUtil.post(AddressListActivity.RefreshAddressListEvent())
                setLoading(false)
                showToastCenterText("删除成功")
                finish()
            }
        })
    }

    /**
     * Both branches send the same form values, with longitude before latitude, plus the default
     * flag taken from the toggle as 1 or 0.
     */
    private fun requestCreateUpdateAddress() {
        setLoading(true)
        // Coordinates are sent with exactly six decimals, e.g. 116.4 becomes "116.400000". The "#"
        // allows no integer digit, so 0.5 becomes ".500000". The decimal separator is always a
        // dot, whatever the default locale.
        val format = DecimalFormat("#.000000", DecimalFormatSymbols(Locale.US))
        // This test is equivalent to isUpdate, so a screen opened for editing always calls
        // updateAddress with its id.
        if (addressId != 0) {
            requestApiString(getHttpApi().updateAddress(addressId, name_edit_address.text.toString(), phone_edit_address.text.toString()
                    , province, city, country, mapArea, xiangxidizhi_edit_address.text.toString()
                    , format.format(lng), format.format(lat), if (morendizhi_tb.isChecked) 1 else 0), object : IHttpResult {
                // Posting the refresh event before finish lets AddressListActivity reload with the
                // changed address.
                override fun initViewDataString(mContext: BaseActivity, mBaseView: BaseView, t: BaseResponse<String>) {
                    EventBusUtil.post(AddressListActivity.RefreshAddressListEvent())
                    setLoading(false)
                    showToastCenterText("修改成功")
                    finish()
                }
            })
        } else {
            // The add call takes the same fields as the update call except the id, which the new
            // record does not have yet.
            requestApiString(getHttpApi().addAddress(name_edit_address.text.toString()
                    , phone_edit_address.text.toString(), province, city, country, mapArea, xiangxidizhi_edit_address.text.toString()
                    , format.format(lng), format.format(lat), if (morendizhi_tb.isChecked) 1 else 0), object : IHttpResult {
                override fun initViewDataString(mContext: BaseActivity, mBaseView: BaseView, t: BaseResponse<String>) {
                    EventBusUtil.post(AddressListActivity.RefreshAddressListEvent())
                    setLoading(false)
                    showToastCenterText("创建成功")
                    finish()
                }
            })
        }
    }


}
