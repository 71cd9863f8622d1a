/*
 * Declares the app's HTTP service as a Retrofit interface. Each method names a path relative to
 * the base URL. Most methods send their arguments as form-encoded POST fields and return an
 * rx.Observable of BaseResponse, which wraps a bean, a plain list or a BasePageInfoBean page.
 * Paged lists take a page number plus a limit that defaults to a companion constant. Nullable
 * parameters that default to null work as optional filters, because Retrofit leaves a null @Field
 * out of the body. Several methods share one path and differ only in their fields and a fixed
 * default type, entryType or status value.
 */
package cn.beldarix.baseframe.base

import cn.beldarix.baseframe.basebean.AddressListBean
import cn.beldarix.baseframe.basebean.BasePageInfoBean
import cn.beldarix.baseframe.basebean.DataInfoBean
import cn.beldarix.baseframe.basebean.KindInfoBean
import cn.beldarix.baseframe.basebean.LoginInfoBean
import cn.beldarix.baseframe.basebean.PersonInfoBean
import cn.beldarix.baseframe.basebean.ResultBean
import cn.beldarix.baseframe.basebean.UpgradeInfoBean
import cn.beldarix.baseframe.basebean.XieyiBean
import cn.beldarix.baseframe.bean.CarInfoBean
import cn.beldarix.baseframe.bean.ConversationInfoBean
import cn.beldarix.baseframe.bean.ConversationRecordInfoBean
import cn.beldarix.baseframe.bean.CzzInfoBean
import cn.beldarix.baseframe.bean.GoodInfoBean
import cn.beldarix.baseframe.bean.JIfenInfoBean
import cn.beldarix.baseframe.bean.NotifyListInfoBean
import cn.beldarix.baseframe.bean.OrderInfoBean
import cn.beldarix.baseframe.bean.QianbaoListInfoBean
import cn.beldarix.baseframe.bean.QiandaoBean
import cn.beldarix.baseframe.bean.ShopInfoBean
import cn.beldarix.baseframe.bean.VipListInfoBean
import cn.beldarix.baseframe.bean.ZhaozuInfoBean
import cn.beldarix.baseframe.util.getCityLocation
import cn.beldarix.baseframe.util.getDistrictLocation
import cn.beldarix.baseframe.util.getProvinceLocation
import cn.beldarix.baseframe.util.sharedPreferences
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import rx.Observable

/**
 * Retrofit turns this interface into a proxy, so calling a method does not send anything by
 * itself. It only builds an Observable, and with an RxJava call adapter the request goes out when
 * that Observable is subscribed, once per subscription. Kotlin resolves the default values on the
 * calling side before the proxy is reached, so Retrofit always receives every parameter. Only
 * Kotlin callers can rely on those defaults; Java callers must pass every argument.
 */
interface API {
    /**
     * Phone registration. When address is omitted, Kotlin evaluates its default at each call. It
     * reads getProvinceLocation, getCityLocation and getDistrictLocation from
     * App.instance().sharedPreferences() and concatenates the three strings with no separator, so
     * the request carries whatever those getters return at that moment. Passing address explicitly
     * skips all three reads. This overload and the admin register below share a name but differ in
     * parameter count (four here, ten there), so Kotlin picks one at compile time, and they post
     * to different paths.
     */
    @FormUrlEncoded
    @POST("user/register")
    fun register(@Field("phone") phone: String,
                  @Field("code") code: String,
                  @Field("password") password: String,
                  @Field("address") address: String =
                          App.instance().sharedPreferences().getProvinceLocation() + App.instance().sharedPreferences().getCityLocation() + App.instance().sharedPreferences().getDistrictLocation()): Observable<BaseResponse<LoginInfoBean>>

    /**
     * 管理员注册
     *
     * @param name
     * @param cardNo        身份证号
     * @param companyName    公司名称
     * @param cardFront    身份证正面url
     * @param cardBack    身份证反面url
     * @param businessPhoto    营业执照url
     * @param account    账号
     * @param password    密码
     * @param code        验证码
     * @param recommend    推荐码(注册时填写的)
     */
    @FormUrlEncoded
    @POST("user/register_admin")
    fun register(@Field("name") name: String,
                 @Field("cardNo") cardNo: String,
                 @Field("companyName") companyName: String,
                 @Field("cardFront") cardFront: String,
                 @Field("cardBack") cardBack: String,
                 @Field("businessPhoto") businessPhoto: String,
                 @Field("account") account: String,
                 @Field("password") password: String,
                 @Field("code") code: String,
                 @Field("recommend") recommend: String): Observable<BaseResponse<String>>

    /**
     * Sends only phone and action. action is a required Int with no default, so each caller
     * chooses the value for its own flow; nothing else in this request marks which flow it is. The
     * reply is a BaseResponse<String>. The code that arrives is later submitted in the code field
     * of register, loginByCode, bindPhone or forgetPwd.
     */
    @FormUrlEncoded
    @POST("user/send_code")
    fun sendCode(@Field("phone") phone: String, @Field("action") action: Int): Observable<BaseResponse<String>>

    /**
     * Shares the user/login path with loginByPwdPhone. The two requests differ only in sending
     * code instead of password, and in the entryType default: 1 here, 0 there. Keeping the default
     * keeps entryType consistent with the field that is actually sent. If entryType is overridden,
     * the body still carries code but is labelled with the other login kind. The reply is a
     * LoginInfoBean, the same payload type as registration and the third-party logins.
     */
    @FormUrlEncoded
    @POST("user/login")
    fun loginByCode(@Field("account") account: String, @Field("code") code: String, @Field("entryType") entryType: Int = 1): Observable<BaseResponse<LoginInfoBean>>

    @FormUrlEncoded
    @POST("user/login")
    fun loginByPwdPhone(@Field("account") account: String, @Field("password") password: String, @Field("entryType") entryType: Int = 0): Observable<BaseResponse<LoginInfoBean>>

    /**
     * Third-party login on user/login_by_third, with type defaulting to 1. weixinLogin has exactly
     * the same parameters and path with type defaulting to 2, so type is the only thing that
     * separates the two providers in the request. nickname and headIcon are required non-null
     * Strings and are sent as given. The address default is built as in register, from the three
     * location getters on the app's shared preferences, and is read at call time.
     */
    @FormUrlEncoded
    @POST("user/login_by_third")
    fun qqLogin(@Field("account") account: String,
                 @Field("nickname") nickname: String,
                 @Field("headIcon") headIcon: String,
                 @Field("type") type: Int =
                         1,
                 @Field("address") address: String =
                         App.instance().sharedPreferences().getProvinceLocation() + App.instance().sharedPreferences().getCityLocation() + App.instance().sharedPreferences().getDistrictLocation()): Observable<BaseResponse<LoginInfoBean>>

    /**
     * Same request as qqLogin except that type defaults to 2. Because both methods have identical
     * parameter lists, the method name only selects the type default. Calling qqLogin with type =
     * 2 sends exactly what weixinLogin sends, and vice versa. The response is parsed into
     * LoginInfoBean like every other login and registration call here.
     */
    @FormUrlEncoded
    @POST("user/login_by_third")
    fun weixinLogin(@Field("account") account: String,
                     @Field("nickname") nickname: String,
                     @Field("headIcon") headIcon: String,
                     @Field("type") type: Int =
                             2,
                     @Field("address") address: String =
                             App.instance().sharedPreferences().getProvinceLocation() + App.instance().sharedPreferences().getCityLocation() + App.instance().sharedPreferences().getDistrictLocation()): Observable<BaseResponse<LoginInfoBean>>

    /**
     * password and type default to an empty string and 0. A non-null empty String is still written
     * into the form as a key with no value, unlike the null-defaulted parameters elsewhere in this
     * interface, which Retrofit drops. So this request always carries all four keys: account,
     * code, password and type. The reply is a LoginInfoBean, the same type the login calls return.
     */
    @FormUrlEncoded
    @POST("user/update_band_phone")
    fun bindPhone(@Field("account") account: String, @Field("code") code: String, @Field("password") password: String = "", @Field("type") type: Int = 0): Observable<BaseResponse<LoginInfoBean>>

    /**
     * Posts account, code and newPassword to user/update_password. The password field defaults to
     * an empty string and, being non-null, is always present in the body. A caller may pass a
     * value for password; it goes out unchanged alongside newPassword. The server decides which
     * combination it accepts. The reply type matches the login calls, LoginInfoBean.
     */
    @FormUrlEncoded
    @POST("user/update_password")
    fun forgetPwd(@Field("account") account: String,
                   @Field("code") code: String,
                   @Field("newPassword") newPassword: String,
                   @Field("password") password: String = ""): Observable<BaseResponse<LoginInfoBean>>

    /**
     * Writes profile fields to user/update_info, the same path uploadLocation uses with a
     * different set of fields. All five parameters are required and non-null. Every call therefore
     * sends headIcon, nickname, sex and address together; this method cannot send only some of
     * them. sex is sent as an Int form value. The reply is just a BaseResponse<String>, so no
     * updated profile comes back from this call; userInfo fetches one.
     */
    @FormUrlEncoded
    @POST("user/update_info")
    fun updateUserInfo(@Field("id") id: Int,
                        @Field("headIcon") headIcon: String,
                        @Field("nickname") nickname: String,
                        @Field("sex") sex: Int,
                        @Field("address") address: String): Observable<BaseResponse<String>>

    /**
     * Reuses user/update_info but sends only id, lon, lat and localCity, none of the profile
     * fields updateUserInfo sends. Coordinates are Strings, so their precision and format are
     * exactly what the caller produces. Retrofit only URL-encodes them and does no numeric
     * conversion. Fields appear in the body in parameter order, id first and localCity last.
     */
    @FormUrlEncoded
    @POST("user/update_info")
    fun uploadLocation(@Field("id") id: Int,
                        @Field("lon") lon: String,
                        @Field("lat") lat: String,
                        @Field("localCity") localCity: String): Observable<BaseResponse<String>>

    /**
     * Fetches a PersonInfoBean by userId. The id is sent as a form field in a POST body rather
     * than as a path segment or query parameter, which is how every id lookup in this interface is
     * written.
     */
    @FormUrlEncoded
    @POST("user/info")
    fun userInfo(@Field("userId") userId: Int): Observable<BaseResponse<PersonInfoBean>>

    /**
     * Returns a bare list rather than a page: BaseResponse<List<KindInfoBean>> with no page or
     * limit fields, so the whole set arrives in one response. type is the only input. The same
     * KindInfoBean type also carries the results of areaList, kindList, kindListLeixing,
     * hotSearchList and wuliuList.
     */
    @FormUrlEncoded
    @POST("platform/bannerList")
    fun bannerList(@Field("type") type: Int): Observable<BaseResponse<List<KindInfoBean>>>

    /**
     * 地区列表
     */
    @FormUrlEncoded
    @POST("platform/areaList")
    fun areaList(@Field("level") level: Int = 0): Observable<BaseResponse<List<KindInfoBean>>>

    /**
     * One of two overloads on platform/category_list. This one sends only type; the next also
     * sends parentId. Kotlin overload resolution picks this one for kindList(t) and the other for
     * kindList(t, p). A request made through this overload therefore never contains a parentId key
     * at all.
     */
    @FormUrlEncoded
    @POST("platform/category_list")
    fun kindList(@Field("type") type: Int): Observable<BaseResponse<List<KindInfoBean>>>

    /**
     * Adds parentId to the category request. Both parameters are non-null Ints with no defaults,
     * so parentId is always present in this body. A request without parentId has to go through the
     * one-argument overload, because this method cannot omit the field.
     */
    @FormUrlEncoded
    @POST("platform/category_list")
    fun kindList(@Field("type") type: Int, @Field("parentId") parentId: Int): Observable<BaseResponse<List<KindInfoBean>>>

    /**
     * Posts to platform/category_all instead of category_list, sending only type. The result has
     * the same shape as kindList, an unpaged List<KindInfoBean>, so callers can feed either into
     * code that expects that list type.
     */
    @FormUrlEncoded
    @POST("platform/category_all")
    fun kindListLeixing(@Field("type") type: Int): Observable<BaseResponse<List<KindInfoBean>>>

    @POST("shop/popularize_goods_list")
    fun goodListMain(): Observable<BaseResponse<List<GoodInfoBean>>>

    /**
     * A parameterless POST like goodListMain, and for the same reason it is not form-encoded. Each
     * returned entry reuses KindInfoBean, the model shared with the banner, area, category and
     * logistics lists.
     */
    @POST("platform/top_search")
    fun hotSearchList(): Observable<BaseResponse<List<KindInfoBean>>>

    /**
     * Paged search: page is required and limit defaults to PAGE_SIZE. For example,
     * searchPerson("abc", 2) sends content=abc&page=2&limit=10. The reply is a
     * BasePageInfoBean<PersonInfoBean>, so paging details come back inside that bean rather than
     * being computed here. Passing limit overrides the page size for this one request only.
     */
    @FormUrlEncoded
    @POST("user/search")
    fun searchPerson(
            @Field("content") content: String, @Field("page") page: Int,
            @Field("limit") limit: Int = PAGE_SIZE): Observable<BaseResponse<BasePageInfoBean<PersonInfoBean>>>

    /**
     * Posts a photo-type item to information/add with type defaulting to 0. fabuVod uses the same
     * path with type 1 and sends url and duration in place of photo. The two methods therefore
     * build differently shaped bodies for one endpoint, and type labels which shape it is. photo,
     * lon, lat and localCity are required Strings that are sent exactly as supplied.
     */
    @FormUrlEncoded
    @POST("information/add")
    fun fabuDongtai(@Field("content") content: String,
                     @Field("photo") photo: String,
                     @Field("lon") lon: String,
                     @Field("lat") lat: String,
                     @Field("localCity") localCity: String,
                     @Field("type") type: Int = 0): Observable<BaseResponse<String>>

    /**
     * Lists items from information/list with type defaulting to 0; vodList is the same request
     * with type 1. entryType, page, userId and content are required non-null values, so every
     * request carries them, and limit defaults to PAGE_SIZE. For example, dongtaiList(e, 3, u, c)
     * sends entryType=e&page=3&userId=u&content=c&type=0&limit=10.
     */
    @FormUrlEncoded
    @POST("information/list")
    fun dongtaiList( @Field("entryType") entryType: Int,  @Field("page") page: Int,
                     @Field("userId") userId: Int, @Field("content") content: String,
                     @Field("type") type: Int = 0,
                     @Field("limit") limit: Int = PAGE_SIZE): Observable<BaseResponse<BasePageInfoBean<DataInfoBean>>>

    /**
     * Fetches a single item by informationId. The reply uses DataInfoBean, the same type the pages
     * of dongtaiList and vodList hold, so a list entry and its detail share one model. The same
     * field name informationId is used by commentList as an Int and by deleteContent as a String.
     */
    @FormUrlEncoded
    @POST("information/info")
    fun dongtaiDetail(@Field("informationId") informationId: Int): Observable<BaseResponse<DataInfoBean>>

    /**
     * Same information/add request as fabuDongtai, but type defaults to 1 and the body carries url
     * and duration in place of photo. duration is sent as an Int form value. Because both methods
     * share the path, type is what labels the body. Passing type = 0 here would send a
     * video-shaped body under the other type.
     */
    @FormUrlEncoded
    @POST("information/add")
    fun fabuVod(@Field("content") content: String,
                 @Field("url") url: String,
                 @Field("duration") duration: Int,
                 @Field("lon") lon: String,
                 @Field("lat") lat: String,
                 @Field("localCity") localCity: String,
                 @Field("type") type: Int = 1): Observable<BaseResponse<String>>

    /**
     * Identical to dongtaiList except that type defaults to 1. Calling dongtaiList with type = 1
     * sends exactly the same request, and calling this with type = 0 matches dongtaiList's
     * default. Both return BasePageInfoBean<DataInfoBean>, so the two lists share one result type.
     */
    @FormUrlEncoded
    @POST("information/list")
    fun vodList(@Field("entryType") entryType: Int, @Field("page") page: Int,
                 @Field("userId") userId: Int, @Field("content") content: String,
                 @Field("type") type: Int = 1,
                 @Field("limit") limit: Int = PAGE_SIZE): Observable<BaseResponse<BasePageInfoBean<DataInfoBean>>>

    /**
     * The only GET in this interface and the only call not wrapped in BaseResponse.
     * static/version.json is fetched as a file and its JSON maps straight onto UpgradeInfoBean, so
     * its keys must match that bean rather than the BaseResponse envelope. The path has no leading
     * slash, so Retrofit resolves it against the base URL's own path, like every other endpoint
     * here.
     */
    @GET("static/version.json")
    fun upgrade(): Observable<UpgradeInfoBean>

    /**
     * 上传错误信息
     */
    @FormUrlEncoded
    @POST("setting/error")
    fun uploadError(@Field("content") content: String): Observable<BaseResponse<String>>

    /**
     * A parameterless POST without form encoding, for the same reason as goodListMain. It returns
     * the whole list of VipListInfoBean entries in one response, with no paging fields.
     */
    @POST("platform/getVipList")
    fun getVipList() : Observable<BaseResponse<List<VipListInfoBean>>>

    /**
     * Both pay and vipId are required Ints, so every request carries both keys. The reply is a
     * BaseResponse<String>. Whatever the caller needs after the recharge request arrives as that
     * one string payload, and this interface does not interpret it.
     */
    @FormUrlEncoded
    @POST("payment/recharge_vip")
    fun chongzhiVip(@Field("pay") pay: Int, @Field("vipId") vipId: Int):Observable<BaseResponse<String>>

    /**
     * Balance top-up on payment/recharge_balance. money travels as a String, so its formatting
     * ("100" versus "100.00") is exactly what the caller passes, with no numeric conversion by
     * Retrofit. pay is a required Int, as in chongzhiVip, and the reply is likewise one String
     * inside BaseResponse.
     */
    @FormUrlEncoded
    @POST("payment/recharge_balance")
    fun chongzhiYue(@Field("pay") pay: Int, @Field("money") money: String):Observable<BaseResponse<String>>

    /**
     * 给用户或者店铺充值押金
     */
    @FormUrlEncoded
    @POST("payment/recharge_entrance_fee")
    fun zhifuYongjin(@Field("pay") pay: Int, @Field("hireDeviceId") hireDeviceId: Int ?=null):Observable<BaseResponse<String>>

    /**
     * 报名列表
     */
    @FormUrlEncoded
    @POST("device/hireDevice_list")
    fun baomingList(@Field("page") page: Int, @Field("hireId") hireId: Int?, @Field("userId") userId: Int? =null,
                    @Field("isAlreadyArrive") isAlreadyArrive: String? =null, @Field("isPay") isPay: String? =null,
                    @Field("status") status: Int? =null,
                    @Field("limit") limit: Int = PAGE_SIZE):Observable<BaseResponse<BasePageInfoBean<ZhaozuInfoBean>>>

    /**
     * 报名接口(租赁的(招租的)调用,需要先获取设备ID,调用租赁->我的->出租->设备列表   接口获取)
     */
    @FormUrlEncoded
    @POST("device/hireDevice_add")
    fun baoming(@Field("hireId") hireId: Int, @Field("deviceId") deviceId: Int):Observable<BaseResponse<String>>


    /**
     * 设备列表
     */
    @FormUrlEncoded
    @POST("device/list")
    fun shebieList(
            @Field("page") page: Int, @Field("userId") userId: Int? = null,
            @Field("content") content: String? = null, @Field("minRange") minRange: String? = null,
            @Field("maxRange") maxRange: String? =null, @Field("localCity") localCity: String? = null,
            @Field("lat") lat: String? = null, @Field("lon") lon: String? = null,
            @Field("categoryId") categoryId: String? = null,
            @Field("modelId") modelId: String? =null, @Field("status") status: Int? = null,
            @Field("limit") limit: Int = PAGE_SIZE): Observable<BaseResponse<BasePageInfoBean<ZhaozuInfoBean>>>

    /**
     * 机具交易列表
     *
     * @param page
     * @param userId        当前登录的用户编号（空则查全部,userId:userId=="" || userId == null  才查所有）
     * @param content        关键字（内容和标题）
     * @param sort        排序 空：默认,1:离厂时间降序   2：离厂时间升序 3:楼层降序  4：楼层升序
     * @param minPrice    价格最低
     * @param maxPrice    价格最高
     * @param minWorkYears    工作小时数区间最小范围
     * @param maxWorkYears    工作小时数区间最大范围
     * @param categoryId        设备类型编号
     * @param status        1:进行中 2：已完成
     * @return
     */
    @FormUrlEncoded
    @POST("secondHand/list")
    fun ershoujiaoyiList(@Field("page") page: Int, @Field("userId") userId: Int? = null,
                         @Field("content") content: String? = null, @Field("sort") sort: String? =null,
                         @Field("minPrice") minPrice: String? = null, @Field("maxPrice") maxPrice: String? =null,
                         @Field("minWorkYears") minWorkYears: String? = null, @Field("maxWorkYears") maxWorkYears: String? =null,
                         @Field("categoryId") categoryId: String? =null, @Field("status") status: Int? = null,
                         @Field("limit") limit: Int = PAGE_SIZE): Observable<BaseResponse<BasePageInfoBean<ZhaozuInfoBean>>>

    /**
     * 机具交易详情
     *
     * @param secondHandId    机器交易ID
     * @return
     */
    @FormUrlEncoded
    @POST("secondHand/info")
    fun ershoujiaoyiInfo(@Field("secondHandId") secondHandId: Int):Observable<BaseResponse<ZhaozuInfoBean>>

    /**
     * 机具交易修改
     *
     * @param id                    机器交易ID
     * @param title                    二手交易标题
     * @param photo                    二手交易图片（逗号隔开）
     * @param minPrice                最低价格 元
     * @param maxPrice                最高价格 元
     * @param categoryId            品牌id
     * @param modelId                型号id
     * @param num                    设备数量
     * @param workYears            工作小时数
     * @param leaveFactoryTimeStr    离场时间(格式:yyyy-MM-dd  年月日)
     * @param contactName            联系人
     * @param contactPhone            联系人电话
     * @param description            详细描述
     * @param province                出租地址 省
     * @param city                    地址市级
     * @param county                县
     * @param localCity                城市
     * @param lat                    出租地址 纬度
     * @param lon                    出租地址 经度
     * @param address                详细地址
     * @param brand                机具品牌
     * @param isInvoice 是否有发票 （0.没有 1：有）
     */
    @FormUrlEncoded
    @POST("secondHand/update")
    fun ershoujiaoyiUpdate(@Field("id") id: Int, @Field("title") title: String,
                           @Field("photo") photo: String,
                           @Field("minPrice") minPrice: String,
                           @Field("maxPrice")  maxPrice: String,
                           @Field("categoryId") categoryId: String,
                           @Field("modelId") modelId: String,
                           @Field("num") num: String,
                           @Field("workYears") workYears: String,
                           @Field("leaveFactoryTimeStr")  leaveFactoryTimeStr: String,
                           @Field("contactName") contactName: String,
                           @Field("contactPhone") contactPhone: String,
                           @Field("description") description: String,
                           @Field("province") province: String,
                           @Field("city")  city: String,
                           @Field("county") county: String,
                           @Field("localCity")  localCity: String,
                           @Field("lat") lat: String,
                           @Field("lon") lon: String,
                           @Field("address") address: String,
                           @Field("brand") brand: String,
                           @Field("isInvoice") isInvoice: String
                           ):Observable<BaseResponse<String>>


    /**
     * 机具交易添加
     *
     * @param title                    二手交易标题
     * @param photo                    二手交易图片（逗号隔开）
     * @param minPrice                最低价格 元
     * @param maxPrice                最高价格 元
     * @param categoryId            品牌id
     * @param modelId                型号id
     * @param num                    设备数量
     * @param workYears            工作小时数
     * @param leaveFactoryTimeStr    离场时间(格式:yyyy-MM-dd  年月日)
     * @param contactName            联系人
     * @param contactPhone            联系人电话
     * @param description            详细描述
     * @param province                出租地址 省
     * @param city                    地址市级
     * @param county                县
     * @param localCity                城市
     * @param lat                    出租地址 纬度
     * @param lon                    出租地址 经度
     * @param address                详细地址
     * @param brand                机具品牌
     * @param isInvoice 是否有发票 （0.没有 1：有）
     */
    @FormUrlEncoded
    @POST("secondHand/add")
    fun ershoujiaoyiAdd(@Field("title") title: String,
                           @Field("photo") photo: String,
                           @Field("minPrice") minPrice: String,
                           @Field("maxPrice")  maxPrice: String,
                           @Field("categoryId") categoryId: String,
                           @Field("modelId") modelId: String,
                           @Field("num") num: String,
                           @Field("workYears") workYears: String,
                           @Field("leaveFactoryTimeStr")  leaveFactoryTimeStr: String,
                           @Field("contactName") contactName: String,
                           @Field("contactPhone") contactPhone: String,
                           @Field("description") description: String,
                           @Field("province") province: String,
                           @Field("city")  city: String,
                           @Field("county") county: String,
                           @Field("localCity")  localCity: String,
                           @Field("lat") lat: String,
                           @Field("lon") lon: String,
                           @Field("address") address: String,
                           @Field("brand") brand: String,
                           @Field("isInvoice") isInvoice: String
    ):Observable<BaseResponse<String>>

    /**
     * 机具交易删除
     *
     * @param secondHandId        多个逗号隔开
     * @return
     */
    @FormUrlEncoded
    @POST("secondHand/delete")
    fun deleteErshoujy(@Field("secondHandId") secondHandId: String):Observable<BaseResponse<String>>

    /**
     * 设备添加
     *
     * @param photo            设备图片，逗号隔开
     * @param name                设备名称
     * @param localCity        设备所在地
     * @param lat                纬度
     * @param lon                经度
     * @param categoryId    品牌id
     * @param modelId        型号id
     * @param num            设备数量
     * @param workYears    工作小时数
     * @param contactName    联系人
     * @param contactPhone    联系人电话
     * @param description    详细描述
     * @return
     */
    @FormUrlEncoded
    @POST("device/add")
    fun shebeiAdd(@Field("photo") photo: String,
                  @Field("name") name: String,
                  @Field("localCity") localCity: String,
                  @Field("lat") lat: String,
                  @Field("lon") lon: String,
                  @Field("categoryId") categoryId: String,
                  @Field("modelId") modelId: String,
                  @Field("num") num: String,
                  @Field("workYears") workYears: String,
                  @Field("contactName") contactName: String,
                  @Field("contactPhone") contactPhone: String,
                  @Field("description") description: String): Observable<BaseResponse<String>>

    /**
     * 设备修改
     *
     * @param id                id
     * @param photo            设备图片，逗号隔开
     * @param name                设备名称
     * @param localCity        设备所在地
     * @param lat                纬度
     * @param lon                经度
     * @param categoryId    品牌id
     * @param modelId        型号id
     * @param num            设备数量
     * @param workYears    工作小时数
     * @param contactName    联系人
     * @param contactPhone    联系人电话
     * @param description    详细描述
     * @return
     */
    @FormUrlEncoded
    @POST("device/update")
    fun shebeiUpdate(@Field("id") id: Int, @Field("photo") photo: String,
                  @Field("name") name: String,
                  @Field("localCity") localCity: String,
                  @Field("lat") lat: String,
                  @Field("lon") lon: String,
                  @Field("categoryId") categoryId: String,
                  @Field("modelId") modelId: String,
                  @Field("num") num: String,
                  @Field("workYears") workYears: String,
                  @Field("contactName") contactName: String,
                  @Field("contactPhone") contactPhone: String,
                  @Field("description") description: String): Observable<BaseResponse<String>>

    /**
     * 删除设备
     *
     * @param deviceId        设备编号(,隔开)
     * @return
     */
    @FormUrlEncoded
    @POST("device/delete")
    fun deleteShebei(@Field("deviceId") deviceId: String): Observable<BaseResponse<String>>

    /**
     * 设备详情
     *
     * @param deviceId        设备编号
     * @return
     */
    @FormUrlEncoded
    @POST("device/info")
    fun shebeiInfo(@Field("deviceId") deviceId: Int):Observable<BaseResponse<ZhaozuInfoBean>>

    /**
     * 收藏
     */
    @FormUrlEncoded
    @POST("leaseSell/collect")
    fun collectContent(@Field("objectId") objectId: Int, @Field("objectType") objectType: Int):Observable<BaseResponse<ResultBean>>

    /**
     * 删除内容()
     */
    @FormUrlEncoded
    @POST("information/del")
    fun deleteContent(@Field("informationId") informationId: String):Observable<BaseResponse<String>>

    /**
     * 提现 0.用户提现 1：店铺提现
     * */
    @FormUrlEncoded
    @POST("user/withdrawal")
    fun tixian(@Field("alipayAccount") alipayAccount: String,@Field("alipayRealName") alipayRealName: String,
               @Field("money") money: String, @Field("type") type: Int = 0) : Observable<BaseResponse<String>>


    /**
     * 点赞或者取消点赞
     *
     * @param objectId        内容编号(招租编号，招聘编号，资讯编号，视频编号)
     * @param objectType    对象类型编号（0:租赁，招聘、资讯  1:视频）
     */
    @FormUrlEncoded
    @POST("information/praise")
    fun likeContent(@Field("objectId") objectId: Int, @Field("objectType") objectType: Int):Observable<BaseResponse<ResultBean>>

    /**
     * 评论列表
     *
     * @param informationId    内容编号(招租编号，招聘编号，资讯编号，视频编号)
     */
    @FormUrlEncoded
    @POST("information/commentPage")
    fun commentList(@Field("informationId") informationId: Int, @Field("page") page: Int,
                    @Field("limit") limit: Int = PAGE_SIZE): Observable<BaseResponse<BasePageInfoBean<DataInfoBean>>>


    /**
     * 获取回复列表
     *
     * @param commentId    评论编号(评论编号)
     */
    @FormUrlEncoded
    @POST("information/commentReply")
    fun replyList(@Field("commentId") commentId: Int, @Field("page") page: Int,
                    @Field("limit") limit: Int = PAGE_SIZE_SMALL): Observable<BaseResponse<BasePageInfoBean<DataInfoBean>>>

    /**
     * 评论内容
     *
     * @param objectId    内容编号(招租编号，招聘编号，资讯编号，视频编号)
     * @param replyId        回复评论编号(评论编号)
     * @param content        回复内容
     * @param atTargetIds        @的用户编号（多个逗号隔开）
     * @param objectType    对象类型编号（0:租赁，招聘、资讯  1:视频）
     */
    @FormUrlEncoded
    @POST("information/comment")
    fun addComment(@Field("objectId") objectId: Int, @Field("replyId") replyId: Int,
                   @Field("content") content: String, @Field("atTargetIds") atTargetIds: String,
                   @Field("objectType") objectType: Int = 0):Observable<BaseResponse<DataInfoBean>>

    /**
     * 删除评论
     *
     * @param commentId    评论编号
     */
    @FormUrlEncoded
    @POST("information/commentDel")
    fun deleteComment(@Field("commentId") commentId: Int):Observable<BaseResponse<String>>

    /**
     * 我的钱包(交易明细)
     *
     * @param page
     * @param billType    0.租赁 1：招聘 2:充值VIP  3:入住佣金  4：电子币充值 5:提现 6:租客保证金 7.押金租赁,二手机械',
     */
    @FormUrlEncoded
    @POST("user/wallet_bill_list")
    fun qianbaoList(@Field("page") page: Int, @Field("billType") billType: Int,
                    @Field("limit") limit: Int = PAGE_SIZE): Observable<BaseResponse<BasePageInfoBean<QianbaoListInfoBean>>>


    /**
     * 删除招租,租用
     *
     * @param hireId        多个逗号隔开
     */
    @FormUrlEncoded
    @POST("hire/delete")
    fun deleteZhaozu(@Field("hireId") hireId: String):Observable<BaseResponse<String>>


    /**
     * 删除招聘
     *
     * @param recruitId        多个逗号隔开
     */
    @FormUrlEncoded
    @POST("recruit/delete")
    fun deleteZhaopinInfo(@Field("recruitId") recruitId: String):Observable<BaseResponse<String>>


    /**
     * 下架批量（包含编辑）
     *
     * @param hireId        多个,隔开
     * @param status        1:上架 2:下架
     */
    @FormUrlEncoded
    @POST("hire/batchUpdateStatus")
    fun xiajiaZhaozu(@Field("hireId") hireId: String,
                     @Field("status") status: Int = 2):Observable<BaseResponse<String>>

    /**
     * 设备报名详情
     *
     * @param hireDeviceId    报名编号
     */
    @FormUrlEncoded
    @POST("device/hireDevice_info")
    fun baomingInfo(@Field("hireDeviceId") hireDeviceId: Int):Observable<BaseResponse<ZhaozuInfoBean>>

    /**
     * Posts hireDeviceId to device/hireDevice_delete. The id is a String here while baomingInfo
     * takes the same field as an Int, so callers holding an Int convert it first. Whatever text is
     * passed, including ids joined by commas, goes out unchanged as one form field. The reply
     * carries only a String payload.
     */
    @FormUrlEncoded
    @POST("device/hireDevice_delete")
    fun deleteBaoming(@Field("hireDeviceId") hireDeviceId: String):Observable<BaseResponse<String>>

    /**
     * 设备报名修改(确认进场:点击确认进场调用该接口，更新进场状态为已进场。如果是司机点后，此时完成的金额则变成住宿费+驾驶费)(签到:签到信息放在arriveUrl字段中，如果签到100分之一次，则单日变成，住宿费+驾驶费+签到费+路费)
     *
     * @param id    报名编号
     * @param status    1:成功 2.失败
     * @param arriveTimeStr    进场时间，格式yyyy-MM-dd HH:mm:yyyy
     * @param lat
     * @param lon
     * @param localCity
     * @param address
     * @param isAlreadyArrive xuanze
     * ('是否进场 0：未进场 1:进场
     * @param arriveUrl 签到信息放在arriveUrl,类型为JSON

     */

    @FormUrlEncoded
    @POST("device/hireDevice_update")
    fun baomingUpdate(@Field("id") id: Int,@Field("status") status: Int?, @Field("arriveTimeStr") arriveTimeStr: String?=null,
                         @Field("lat") lat: String? =null, @Field("lon") lon: String? =null,
                         @Field("localCity") localCity: String? =null, @Field("address") address: String? =null,
                         @Field("isAlreadyArrive") isAlreadyArrive: Int? = null,
                         @Field("arriveUrl") arriveUrl: String? = null
    ):Observable<BaseResponse<String>>

    /**
     * 招租,租赁修改
     * @param id    修改是必传，添加不传
     */
    @FormUrlEncoded
    @POST("hire/update")
    fun zhaozuUpdate(@Field("id") id: Int, @Field("title") title: String,
                     @Field("photo") photo: String,
                     @Field("province") province: String,
                     @Field("city") city: String, @Field("county") county: String,
                     @Field("localCity") localCity: String, @Field("lat") lat: String,
                     @Field("lon") lon: String, @Field("address") address: String,
                     @Field("categoryId") categoryId: String, @Field("modelId") modelId: String,
                     @Field("num") num: String, @Field("contactName") contactName: String,
                     @Field("contactPhone") contactPhone: String, @Field("startTimeStr") startTimeStr: String,
                     @Field("endTimeStr") endTimeStr: String, @Field("description") description: String
    ):Observable<BaseResponse<String>>

    /**
     * 招租添加
     *
     * @param title    标题
     * @param photo    图片(逗号隔开)
     * @param province    省
     * @param city    市
     * @param county    县
     * @param localCity        商圈
     * @param lat    纬度
     * @param lon    经度
     * @param address
     * @param categoryId    品牌id
     * @param modelId    型号id
     * @param num    设备数量
     * @param contactName    联系人
     * @param contactPhone    电话
     * @param startTimeStr    工作开始日期(格式:YYYY-MM-dd)
     * @param endTimeStr    工作结束日期
     * @param description    详细描述
     */
    @FormUrlEncoded
    @POST("hire/add")
    fun zhaozuAdd(@Field("title") title: String,
                  @Field("photo") photo: String,
                  @Field("province") province: String,
                  @Field("city") city: String, @Field("county") county: String,
                  @Field("localCity") localCity: String, @Field("lat") lat: String,
                  @Field("lon") lon: String, @Field("address") address: String,
                  @Field("categoryId") categoryId: String, @Field("modelId") modelId: String,
                  @Field("num") num: String, @Field("contactName") contactName: String,
                  @Field("contactPhone") contactPhone: String, @Field("startTimeStr") startTimeStr: String,
                  @Field("endTimeStr") endTimeStr: String, @Field("description") description: String
               ): Observable<BaseResponse<String>>

    /**
     * 招租租赁列表
     * @param page
     * @param userId        当前登录的用户编号（空则查全部）
     * @param content        关键字(内容或者是标题)
     * @param localCity
     * @param entryType        0.租赁 1：招聘  2:友情链接 3：滚动公告 4:二手交易 5:入住商铺 6:注册  7.添加黑名单 8/.设备',
     * @param hireDeviceStatus        设备状态 0：待处理 1：成功 2：失败
     * @param categoryId
     * @param modelId
     * @param minRange
     * @param maxRange
     * @param lat
     * @param lon
     * @param status
    1:进行中 2：已完成(下架)
     */
    @FormUrlEncoded
    @POST("hire/list")
    fun zhaozuList(@Field("page") page: Int,
                  @Field("userId") userId: Int? =null,
                  @Field("content") content: String? = null,
                  @Field("localCity") localCity: String? = null,
                  @Field("entryType") entryType: Int? = null,
                  @Field("hireDeviceStatus") hireDeviceStatus: Int? = null,
                  @Field("categoryId") categoryId: String? = null,
                  @Field("modelId") modelId: String? = null,
                  @Field("minRange") minRange: String? = null,
                  @Field("maxRange") maxRange: String? = null,
                  @Field("lat") lat: String? = null,
                  @Field("lon") lon: String? = null,
                  @Field("status") status: Int? = null,
                  @Field("limit") limit: Int = PAGE_SIZE):Observable<BaseResponse<BasePageInfoBean<ZhaozuInfoBean>>>

    /**
     * 招租租赁详情
     * @param hireId        招租编号
     */
    @FormUrlEncoded
    @POST("hire/info")
    fun zhaozuInfo(@Field("hireId") hireId: Int):Observable<BaseResponse<ZhaozuInfoBean>>

    /**
     * 出租添加
     */
    @FormUrlEncoded
    @POST("hire/lease_add")
    fun chuzuAdd(@Field("title") title: String,
                 @Field("photo") photo: String,
                 @Field("localCity") localCity: String,
                 @Field("address") address: String,
                 @Field("lat") lat: String,
                 @Field("lon") lon: String,
                 @Field("categoryId") categoryId: String,
                 @Field("modelId") modelId: String,
                 @Field("num") num: String,
                 @Field("contactName") contactName: String,
                 @Field("contactPhone") contactPhone: String,
                 @Field("description") description: String): Observable<BaseResponse<String>>

    /**
     * 出租修改
     */
    @FormUrlEncoded
    @POST("hire/lease_update")
    fun chuzuUpdate(@Field("id") id: Int, @Field("title") title: String,
                    @Field("photo") photo: String,
                    @Field("localCity") localCity: String,
                    @Field("address") address: String,
                    @Field("lat") lat: String,
                    @Field("lon") lon: String,
                    @Field("categoryId") categoryId: String,
                    @Field("modelId") modelId: String,
                    @Field("num") num: String,
                    @Field("contactName") contactName: String,
                    @Field("contactPhone") contactPhone: String,
                    @Field("description") description: String): Observable<BaseResponse<String>>

    /**
     * 出租详情
     */
    @FormUrlEncoded
    @POST("hire/lease_info")
    fun chuzuInfo(@Field("leaseId") leaseId: Int): Observable<BaseResponse<ZhaozuInfoBean>>

    /**
     * 出租列表
     */
    @FormUrlEncoded
    @POST("hire/lease_list")
    fun chuzuList(@Field("page") page: Int,
                  @Field("userId") userId: Int? = null,
                  @Field("content") content: String? = null,
                  @Field("localCity") localCity: String? = null,
                  @Field("categoryId") categoryId: String? = null,
                  @Field("modelId") modelId: String? = null,
                  @Field("status") status: Int? = null,
                  @Field("limit") limit: Int = PAGE_SIZE): Observable<BaseResponse<BasePageInfoBean<ZhaozuInfoBean>>>

    /**
     * 删除出租
     *
     * @param leaseId        多个逗号隔开
     */
    @FormUrlEncoded
    @POST("hire/lease_delete")
    fun deleteChuzu(@Field("leaseId") leaseId: String): Observable<BaseResponse<String>>

    /**
     * 获取招聘列表
     *
     * @param page
     * @param userId        当前登录的用户编号（空则查全部）
     * @param content        关键字(内容或者是标题)
     * @param localCity
     * @param categoryIds        分类编号列表(逗号隔开.例如:woker,secondHard格式)
     * @param modelId
     * @param minRange        价格区间最少范围(例如：300)
     * @param maxRange
     * @param lat
     * @param lon
     * @param status        1:进行中 2：已完成
     * @param type        类型(0.工人招聘，1：二手端招聘
     */
    @FormUrlEncoded
    @POST("recruit/list")
    fun zhaopinList(@Field("type") type: Int,@Field("page") page: Int,
                          @Field("userId") userId: Int? =null,
                          @Field("content") content: String? =null,
                          @Field("localCity") localCity: String? =null,
                          @Field("categoryIds") categoryIds: String? =null,
                          @Field("modelId") modelId: String? =null,
                          @Field("minRange") minRange: String? =null,
                          @Field("maxRange") maxRange: String? =null,
                          @Field("lat") lat: String? =null,
                          @Field("lon") lon: String? =null,
                          @Field("status") status: Int? =null,
                          @Field("limit") limit: Int = PAGE_SIZE):Observable<BaseResponse<BasePageInfoBean<ZhaozuInfoBean>>>

    /**
     * 招聘详情
     * @param recruitId        招聘编号
     */
    @FormUrlEncoded
    @POST("recruit/info")
    fun zhaopinInfo(@Field("recruitId") recruitId: Int):Observable<BaseResponse<ZhaozuInfoBean>>

    /**
     * 招聘添加
     *
     * @param title                标题
     * @param localCity
     * @param address            详细地址
     * @param lat
     * @param lon
     * @param categoryIds            多个类别（逗号隔开）例如工人，二手端
     * @param workYears
     * @param contactName
     * @param contactPhone
     * @param description
     * @param type 类型(0.工人招聘，1：二手端招聘
     */
    @FormUrlEncoded
    @POST("recruit/add")
    fun zhaopinInfoAdd(@Field("title") title: String,
                          @Field("localCity") localCity: String,
                          @Field("address") address: String,
                          @Field("lat") lat: String,
                          @Field("lon") lon: String,
                          @Field("categoryIds") categoryIds: String,
                          @Field("workYears") workYears: String,
                          @Field("contactName") contactName: String,
                          @Field("contactPhone") contactPhone: String,
                          @Field("description") description: String, @Field("type") type: Int):Observable<BaseResponse<String>>

    /**
     * Same fields as zhaopinInfoAdd with a leading required id, posted to recruit/update instead
     * of recruit/add. Every parameter, type included, is non-null and has no default. An update
     * therefore always resends the full record (title, location, categoryIds, workYears, contacts,
     * description and type), and this method cannot send a partial change.
     */
    @FormUrlEncoded
    @POST("recruit/update")
    fun zhaopinUpdate(@Field("id") id: Int, @Field("title") title: String,
                      @Field("localCity") localCity: String,
                      @Field("address") address: String,
                      @Field("lat") lat: String,
                      @Field("lon") lon: String,
                      @Field("categoryIds") categoryIds: String,
                      @Field("workYears") workYears: String,
                      @Field("contactName") contactName: String,
                      @Field("contactPhone") contactPhone: String,
                      @Field("description") description: String, @Field("type") type: Int):Observable<BaseResponse<String>>

    /**
     * 提交证明
     * @param type    证明类型(0.租贷 1，二手，2.招工)
     * @param pay    支付平台类型 (0 = 余额， 1 = 支付宝， 2=微信)
     */
    @FormUrlEncoded
    @POST("payment/apply_certificate")
    fun payZhengshu(@Field("pay") pay: Int,@Field("type") type: Int,
                    @Field("name") name: String, @Field("phone") phone: String,
                    @Field("address") address: String, @Field("cardJust") cardJust: String,
                    @Field("cardBack") cardBack: String,@Field("holdCardJust") holdCardJust: String,
                    @Field("holdCardBack") holdCardBack: String):Observable<BaseResponse<String>>


    /**
     * 我的证明
     * @param userId    用户编号
     * @param type    0.租贷 1，二手，2.招工'
     * @param status    状态（-1是全部,0待处理 1：成功 2：失败）
     */
    @FormUrlEncoded
    @POST("user/certificatePage")
    fun czzList(@Field("page") page: Int,@Field("userId") userId: Int,@Field("type") type: Int? = null,
                        @Field("status") status: Int? = null, @Field("limit") limit: Int = PAGE_SIZE
    ):Observable<BaseResponse<BasePageInfoBean<CzzInfoBean>>>

    /**
     * 删除我的证明
     * @param ids    证明编号，多个逗号隔开
     */
    @FormUrlEncoded
    @POST("user/certificateDelete")
    fun deleteCzz(@Field("ids") ids: String):Observable<BaseResponse<String>>

    /**
     * 商场
     * @param shopId    商场编号
     */
    @FormUrlEncoded
    @POST("shop/info")
    fun shopInfo(@Field("shopId") shopId: Int):Observable<BaseResponse<ShopInfoBean>>


    /**
     * 商铺添加
     *
     * @param logo                logo图
     * @param name                商铺名称
     * @param lon                经度
     * @param lat                纬度
     * @param province            省份
     * @param city                市
     * @param county            县
     * @param localCity        商圈
     * @param address            详细地址
     * @param legalName        法人姓名
     * @param phone                联系电话
     * @param cardNo
     * @param cardFront
     * @param cardBack
     * @param businessPhoto        营业执照
     * @param description
     */
    @FormUrlEncoded
    @POST("shop/save")
    fun addShopInfo(@Field("logo") logo: String,
                        @Field("name") name: String,
                        @Field("lon") lon: String,
                        @Field("lat") lat: String,
                        @Field("province") province: String,
                        @Field("city") city: String,
                        @Field("county") county: String,
                        @Field("localCity") localCity: String,
                        @Field("address") address: String,
                        @Field("legalName")  legalName: String,
                        @Field("phone") phone: String,
                        @Field("cardNo") cardNo: String,
                        @Field("cardFront") cardFront: String,
                        @Field("cardBack") cardBack: String,
                        @Field("businessPhoto") businessPhoto: String,
                        @Field("description") description: String):Observable<BaseResponse<String>>

    /**
     * 修改商铺
     * @param shopId  店铺ID
     */
    @FormUrlEncoded
    @POST("shop/addShopRecord")
    fun updateShopInfo(@Field("shopId") shopId: Int,
                    @Field("logo") logo: String,
                    @Field("name") name: String,
                    @Field("lon") lon: String,
                    @Field("lat") lat: String,
                    @Field("province") province: String,
                    @Field("city") city: String,
                    @Field("county") county: String,
                    @Field("localCity") localCity: String,
                    @Field("address") address: String,
                    @Field("legalName")  legalName: String,
                    @Field("phone") phone: String,
                    @Field("cardNo") cardNo: String,
                    @Field("cardFront") cardFront: String,
                    @Field("cardBack") cardBack: String,
                    @Field("businessPhoto") businessPhoto: String,
                    @Field("description") description: String):Observable<BaseResponse<String>>

    /**
     * 获取商品详情
     *
     * @param goodsId    商品ID
     * **/
    @FormUrlEncoded
    @POST("shop/goodsInfo")
    fun goodInfo(@Field("goodsId") goodsId: Int) : Observable<BaseResponse<GoodInfoBean>>


    /**商品搜索
     *
     * 0.商圈内商品 isRecommend = 1
     * 1：商场一楼商品 categoryId = 1
     * 2：商场二楼商品categoryId = 2
     * 3.今日优惠 isDiscount = 1
     * 4.新品发布 isNew = 1
     *
     * @param page
     * shopId 查询店铺商品
     * categoryId 商场几楼商品
     * content    搜索内容
     * status  -1 是下架商品   0 上架商品
     * */
    @FormUrlEncoded
    @POST("shop/goodsPage")
    fun goodList(@Field("page") page: Int,
                 @Field("type") type: Int?,
                 @Field("isRecommend") isRecommend: Int? =null,
                 @Field("shopId") shopId: Int? =null,
                 @Field("categoryId") categoryId: Int? =null,
                 @Field("content") content: String? =null,
                 @Field("isDiscount") isDiscount: Int? =null,
                 @Field("status") status: Int? =null,
                 @Field("limit") limit: Int = PAGE_SIZE) : Observable<BaseResponse<BasePageInfoBean<GoodInfoBean>>>


    /**
     * 删除商品
     * @param goodsIds    逗号隔开
     * */
    @FormUrlEncoded
    @POST("shop/goodsDelete")
    fun deleteGood(@Field("goodsIds") goodsIds: String) : Observable<BaseResponse<String>>


    /**
     * 商品修改
     * @param id  商品id
     * @param shopId  商铺编号
     * @param logo  图片url 逗号隔开
     * @param name  修改后的名称
     * @param price  价格
     * @param goodsSpec 规格 - goodsSpec:{"screen":["2414*854","1920*1080"],"color":["红","蓝","黑"]}
     * @param categoryId  多个用逗号隔开
     * @param tag 标签
     * @param description 描述
     * */
    @FormUrlEncoded
    @POST("shop/goodsUpdate")
    fun updateGoodInfo(@Field("id") id: Int, @Field("shopId") shopId: Int,@Field("logo") logo: String,
                       @Field("name") name: String, @Field("price") price: Double,
                       @Field("goodsSpec") goodsSpec: String,
                       @Field("categoryId") categoryId: String?,
                       @Field("tag") tag: String?, @Field("description") description: String) : Observable<BaseResponse<String>>


    /**
     * 加入购物车
     * @param shopId  商铺编号
     * */
    @FormUrlEncoded
    @POST("shop/shoppingCartJoin")
    fun addCar(@Field("shopId") shopId: Int, @Field("items") items: String) : Observable<BaseResponse<String>>

    /**
     * 购物车列表
     * */
    @FormUrlEncoded
    @POST("shop/shoppingCartPage")
    fun carList(@Field("page") page: Int,
                @Field("limit") limit: Int = PAGE_SIZE) : Observable<BaseResponse<BasePageInfoBean<CarInfoBean>>>

    /**
     * 某店铺的购物车
     * @param shopId  商铺编号
     * */
    @FormUrlEncoded
    @POST("shop/cartByShopId")
    fun carListByShop(@Field("shopId") shopId: Int) : Observable<BaseResponse<ShopInfoBean>>

    /**
     * 修改购物车
     * */
    @FormUrlEncoded
    @POST("shop/shoppingCartUpdate")
    fun updateCar(@Field("id") id: Int, @Field("num") num: Int,
                  @Field("goodsAttrId") goodsAttrId: Int? = null,
                  @Field("goodsAttrName") goodsAttrName: String? = null,
                  @Field("goodsSpecId") goodsSpecId: Int? = null) : Observable<BaseResponse<String>>

    /**
     * 删除购物车
     * @param shoppingCartIds  逗号隔开
     * */
    @FormUrlEncoded
    @POST("shop/shoppingCartDelete")
    fun deleteCar(@Field("shoppingCartIds") shoppingCartIds: String) : Observable<BaseResponse<String>>


    /**
     * 修改订单状态 (0:待支付 1：已支付  2：已发货 3：已完成 4:已取消)
     * @param id 修改逗号隔开
     * @param status 0:待支付 1：已支付  2：已发货 3：已完成 4:已取消
     * @param logisticsName 物流公司名称(发货的时候,,传发货和订单编号就OK.)
     * @param logisticsNo 物流单号
     * */
    @FormUrlEncoded
    @POST("order/orderUpdate")
    fun orderFahuo(@Field("id") id: String,
                    @Field("logisticsName") logisticsName: String? = null,
                    @Field("logisticsNo") logisticsNo: String ? = null,
                        @Field("status") status: Int = 2) : Observable<BaseResponse<String>>

    /**
     * 已付款订单 3退款，发货， 删除 4
     * 待发货7可退款 退款 9
    待收货，订单详情 14取消订单
     * @param orderId 订单id
     * 已完成订单   确认完成按钮，然后 7可退款 退款 8
     * */
    @FormUrlEncoded
    @POST("order/orderInfo")
    fun orderInfo(@Field("orderId") orderId: String) : Observable<BaseResponse<OrderInfoBean>>

    /**
     * 通联支付  付款
     * @param orderId 订单id
     * @param pay  付款方式    0.账户余额  1. 通联微信  2.通联支付宝
     * */
    @FormUrlEncoded
    @POST("order/payGoodsOrder")
    fun payOrder(@Field("orderId") orderId: String, @Field("pay") pay: Int) : Observable<BaseResponse<String>>

    /**
     * 删除订单
     * @param orderId 订单id 逗号隔开
     * */
    @FormUrlEncoded
    @POST("order/orderDelete")
    fun deleteOrder(@Field("orderId") orderId: String) : Observable<BaseResponse<String>>

    /**
     * 取消订单(用于订单状态是   未支付    (未支付开始取消)
     * @param orderId 订单id
     * */
    @FormUrlEncoded
    @POST("order/orderCancel")
    fun cancelOrder(@Field("orderId") orderId: String) : Observable<BaseResponse<String>>



    /**
     * 完成订单(用于订单状态是 已完成）
     * @param orderId 订单id
     * */
    @FormUrlEncoded
    @POST("order/completeOrder")
    fun orderWancheng(@Field("orderId") orderId: String) : Observable<BaseResponse<String>>

    /**
     * 订单列表(分页)
     * @param page
     * @param status 0:待支付 1：已支付  2：已发货 3：已完成 4:已取消
     * @param shopId    店铺编号(店铺查自己店铺的订单的时候传店铺的ID进来，查询数据)
     * @param userId     用户编号(用户查自己订单的时候传user的ID过来，查询数据)
     * */
    @FormUrlEncoded
    @POST("order/orderList")
    fun orderList(@Field("page") page: Int, @Field("status") status: Int? =null, @Field("shopId") shopId: Int? =null,
                  @Field("userId") userId: Int? =null,
                   @Field("limit") limit: Int = PAGE_SIZE) : Observable<BaseResponse<BasePageInfoBean<OrderInfoBean>>>

    /**
     * 创建商品订单
     * @param shopItems 订单商品
     * @param receiverAddrId 收货地址编号
     * @param paymentType 付款方式
     * */
    @FormUrlEncoded
    @POST("order/createGoodsOrder")
    fun createGoodOrder(@Field("shopItems") shopItems: String,
                        @Field("receiverAddrId") receiverAddrId: Int,
                        @Field("paymentType") paymentType: Int, @Field("type") type: Int = 0) : Observable<BaseResponse<String>>

    /**
     * Exchange order on order/createExchangeOrder. orderTotalAmount is an Int, so fractional
     * totals cannot be expressed here, unlike price: Double in the goods calls. buyerRemark is
     * nullable but has no default, so callers must pass it; passing null leaves the field out of
     * the body. type defaults to 1, while createGoodOrder posts to its own path with a type
     * default of 0.
     */
    @FormUrlEncoded
    @POST("order/createExchangeOrder")
    fun createJinbiOrder(@Field("items") items: String,
                         @Field("receiverAddrId") receiverAddrId: Int,
                         @Field("orderTotalAmount") orderTotalAmount: Int,
                         @Field("buyerRemark") buyerRemark: String?, @Field("type") type: Int = 1) : Observable<BaseResponse<String>>

    /**
     * 收货地址列表
     * */
    @FormUrlEncoded
    @POST("user/receiverAddrPage")
    fun addressList(@Field("page") page: Int,
                    @Field("content") content: String? = null,
                    @Field("shopId") shopId: Int? = null,
                    @Field("limit") limit: Int = PAGE_SIZE) : Observable<BaseResponse<BasePageInfoBean<AddressListBean>>>

    /**
     * 添加收货地址
     * */
    @FormUrlEncoded
    @POST("user/receiverAddrSave")
    fun addAddress(@Field("linkman") linkman: String,
                   @Field("mobile") mobile: String,
                   @Field("province") province: String,
                   @Field("city") city: String,
                   @Field("county") county: String,
                   @Field("area") area: String,
                   @Field("address") address: String,
                   @Field("lon") lon: String,
                   @Field("lat") lat: String,
                   @Field("isDefault") isDefault: Int) : Observable<BaseResponse<String>>

    /**
     * 修改收货地址
     * */
    @FormUrlEncoded
    @POST("user/receiverAddrUpdate")
    fun updateAddress(@Field("id") id: Int,
                      @Field("linkman") linkman: String,
                      @Field("mobile") mobile: String,
                      @Field("province") province: String,
                      @Field("city") city: String,
                      @Field("county") county: String,
                      @Field("area") area: String,
                      @Field("address") address: String,
                      @Field("lon") lon: String,
                      @Field("lat") lat: String,
                      @Field("isDefault") isDefault: Int) : Observable<BaseResponse<String>>

    /**
     * 删除收货地址
     * */
    @FormUrlEncoded
    @POST("user/receiverAddrDelete")
    fun deleteAddress(@Field("receiverAddrId") receiverAddrId: Int) : Observable<BaseResponse<String>>

    /**
     * 我的部分
     *
     * */
    @POST("user/integral_info")
    fun jifenInfo() : Observable<BaseResponse<JIfenInfoBean>>

    /**
     * 反馈
     *
     * */
    @FormUrlEncoded
    @POST("platform/feedback")
    fun fankui(@Field("content") content: String , @Field("picture") picture: String) : Observable<BaseResponse<String>>

    /**
     * 物流列表
     *
     * */
    @FormUrlEncoded
    @POST("platform/get_logistics")
    fun wuliuList(@Field("content") content: String? = null) : Observable<BaseResponse<List<KindInfoBean>>>

    /**
     * 协议
     *
     * @param type 0.用户协议 1：快递协议 2.隐私协议',
     *
     * */
    @FormUrlEncoded
    @POST("platform/getProtocol")
    fun getXieyi(@Field("type") type: Int) : Observable<BaseResponse<XieyiBean>>

    /**
     * 商品添加
     * @param shopId  商铺编号
     * */
    @FormUrlEncoded
    @POST("shop/goodsAdd")
    fun addGoodInfo(@Field("shopId") shopId: Int,@Field("logo") logo: String,
                    @Field("name") name: String, @Field("price") price: Double,
                    @Field("goodsSpec") goodsSpec: String,
                    @Field("categoryId") categoryId: String?,
                    @Field("tag") tag: String?, @Field("description") description: String) : Observable<BaseResponse<String>>

    /**店铺钱包信息
     *
     * @param shopId 店铺ID
     *
     * */
    @FormUrlEncoded
    @POST("shop/wallet")
    fun shopWalletInfo(@Field("shopId") shopId: Int) : Observable<BaseResponse<PersonInfoBean.WalletInfoBean>>

    /**店铺提现
     *  @param alipayAccount 提现账号
     *  @param money 提现金额
     *  @param alipayRealName 姓名
     *  @param shopId 店铺ID
     *
     * */
    @FormUrlEncoded
    @POST("user/withdrawal")
    fun tixianShop(@Field("alipayAccount") alipayAccount: String,@Field("alipayRealName") alipayRealName: String,
               @Field("money") money: String, @Field("shopId") shopId: Int, @Field("type") type: Int = 1) : Observable<BaseResponse<String>>


    /**店铺钱包明细
     *
     * @param shopId 店铺ID
     * @param page
     * */
    @FormUrlEncoded
    @POST("shop/wallet_bill_list")
    fun shopQianbaoList(@Field("page") page: Int, @Field("shopId") shopId: Int,
                        @Field("limit") limit: Int = PAGE_SIZE): Observable<BaseResponse<BasePageInfoBean<QianbaoListInfoBean>>>

    /**
     * 消息列表
     *
     * @param  type (接收者 0.个人 1.商场  2.全平台)
     * @param page
     * */
    @FormUrlEncoded
    @POST("notice/page")
    fun notifyList(@Field("type") type: Int,
                   @Field("page") page: Int,
                   @Field("limit") limit: Int = PAGE_SIZE): Observable<BaseResponse<BasePageInfoBean<NotifyListInfoBean>>>

    /**
     * 批量删除
     *
     * */
    @FormUrlEncoded
    @POST("notice/batch_delete")
    fun deleteNotify(@Field("noticeIds") noticeIds: String): Observable<BaseResponse<String>>

    /**
     * 会话列表
     *
     * */
    @FormUrlEncoded
    @POST("conversation/list")
    fun conversationList(@Field("page") page: Int,
                         @Field("limit") limit: Int = PAGE_SIZE): Observable<BaseResponse<BasePageInfoBean<ConversationInfoBean>>>

    /**
     * 删除会话
     *
     * */
    @FormUrlEncoded
    @POST("conversation/delete")
    fun deleteConversation(@Field("conversationId") conversationId: Int): Observable<BaseResponse<String>>

    /**
     * 消息列表
     *
     * */
    @FormUrlEncoded
    @POST("conversation/conversation_msg_list")
    fun conversationRecordList(@Field("page") page: Int,
                               @Field("conversationId") conversationId: Int?, @Field("toId") toId: Int?,
                               @Field("limit") limit: Int = PAGE_SIZE): Observable<BaseResponse<BasePageInfoBean<ConversationRecordInfoBean>>>

    /**
     * 发送文字消息
     *
     * */
    @FormUrlEncoded
    @POST("conversation/conversation_msg_add")
    fun sendMsg(@Field("conversationId") conversationId: Int?, @Field("toId") toId: Int?,
                @Field("content") content: String?,
                @Field("type") type: Int? = 0): Observable<BaseResponse<String>>

    /**
     * 发送图片消息
     *
     * */
    @FormUrlEncoded
    @POST("conversation/conversation_msg_add")
    fun sendTupian(@Field("conversationId") conversationId: Int?, @Field("toId") toId: Int?,
                   @Field("pictrue") pictrue: String?,
                   @Field("type") type: Int? = 1): Observable<BaseResponse<String>>

    /**
     * 发送视频消息
     *
     * */
    @FormUrlEncoded
    @POST("conversation/conversation_msg_add")
    fun sendVod(@Field("conversationId") conversationId: Int?, @Field("toId") toId: Int?,
                @Field("videoUrl") videoUrl: String?, @Field("videoDuration") videoDuration: Int?,
                @Field("type") type: Int? = 2): Observable<BaseResponse<String>>

    /**
     * 发送语音消息
     *
     * */
    @FormUrlEncoded
    @POST("conversation/conversation_msg_add")
    fun sendVoice(@Field("conversationId") conversationId: Int?, @Field("toId") toId: Int?,
                  @Field("videoUrl") videoUrl: String?, @Field("videoDuration") videoDuration: Int?,
                  @Field("type") type: Int? = 4): Observable<BaseResponse<String>>

    /**
     * 关注列表
     *
     * */
    @FormUrlEncoded
    @POST("user/care_list")
    fun careList(@Field("content") content: String,@Field("userId") userId: Int,
                    @Field("page") page: Int,
                    @Field("limit") limit: Int = PAGE_SIZE): Observable<BaseResponse<BasePageInfoBean<PersonInfoBean>>>


    /**
     * 关注人接口
     *
     *
     * */
    @FormUrlEncoded
    @POST("user/care")
    fun careUser(@Field("hisId") hisId: Int): Observable<BaseResponse<ResultBean>>


    /**
     * 粉丝列表
     *
     *
     * */
    @FormUrlEncoded
    @POST("user/fans_list")
    fun fansList( @Field("content") content: String, @Field("userId") userId: Int,@Field("page") page: Int,
                    @Field("limit") limit: Int = PAGE_SIZE): Observable<BaseResponse<BasePageInfoBean<PersonInfoBean>>>

    /**
     * 好友列表
     *
     *
     * */
    @FormUrlEncoded
    @POST("user/friend_list")
    fun friendList(@Field("content") content: String, @Field("userId") userId: Int,@Field("page") page: Int,
                  @Field("limit") limit: Int = PAGE_SIZE): Observable<BaseResponse<BasePageInfoBean<PersonInfoBean>>>

    /**
     * 分享
     *
     *
     * */
    @POST("user/share")
    fun share(): Observable<BaseResponse<String>>

    /**
     * 首页获取个人头像信息
     *
     *
     * */
    @FormUrlEncoded
    @POST("notice/list_user")
    fun getMessageUserInfo(@Field("ids") ids: String): Observable<BaseResponse<List<PersonInfoBean>>>

    /**
     * 消息列表 (个人信息头像以及数量)
     *
     *
     * */
    @POST("notice/simpleMsg")
    fun simpleNotify( ): Observable<BaseResponse<List<NotifyListInfoBean>>>

    /**
     * 获取未读消息数量(后台推送重新获取信息的时候,刷新数据,)
     * */
    @POST("notice/getUnReadNum")
    fun getUnreadNum( ): Observable<BaseResponse<String>>

    /**
     * 签到
     * */
    @POST("user/sign_in")
    fun qiandao( ): Observable<BaseResponse<QiandaoBean>>

    /**
     * 签到信息
     * */
    @POST("user/sign_info")
    fun qiandaoInfo( ): Observable<BaseResponse<QiandaoBean>>

    /**
     *
     * 屏蔽
     *
     * @param type  0.个人 1.商场  2对方屏蔽我
     * */
    @FormUrlEncoded
    @POST("user/shield")
    fun pingbi(@Field("targetId") targetId: Int,
                 @Field("type") type: Int = 0): Observable<BaseResponse<String>>

    /**
     * 屏蔽列表
     *
     *
     * */
    @FormUrlEncoded
    @POST("user/shield_list")
    fun pingbiList(@Field("page") page: Int,
                  @Field("limit") limit: Int = PAGE_SIZE): Observable<BaseResponse<BasePageInfoBean<PersonInfoBean>>>



    /**
     * 举报
     *
     * @param type  举报类型0.招聘(工人招聘,二手端,招聘(除了工人，二手)1：租贷 3：二手 4.视频 5.资讯 6.文章 7.个人信息)'
     * */
    @FormUrlEncoded
    @POST("platform/reportAdd")
    fun jubao(@Field("type") type: Int,
             @Field("reportedId") reportedId: Int, @Field("reason") reason: String, @Field("pics") pics: String): Observable<BaseResponse<String>>

    /**
     * Paging constants, reachable as API.PAGE_SIZE and so on. They are plain vals, not const,
     * which is enough for Kotlin default arguments because those are evaluated at each call.
     * Changing a value changes the default limit of every method that refers to it on the next
     * call, with no change to the callers.
     */
    companion object {
        // The default limit for most paged methods here, including searchPerson, dongtaiList,
        // zhaozuList, orderList, notifyList and conversationRecordList. For example, a caller
        // asking for page 3 without a limit sends page=3&limit=10.
        val PAGE_SIZE = 10
        // Used only as the default limit of replyList, so each page of replies asks for 3 entries.
        // commentList, the request for the comments those replies belong to, uses PAGE_SIZE
        // instead.
        val PAGE_SIZE_SMALL = 3
        val PAGE_SIZE_BIG = 100
        val DURATION = 100
    }

}
