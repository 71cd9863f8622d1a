/*
 * Holds the app's shared integer codes, string keys, storage folder paths and emoji lists in one
 * Kotlin object, so every part of the app compares against the same values. Most members are const
 * val, which Kotlin inlines at each use site, so reading them never initializes the object. Only
 * the non-const members trigger initialization: the three folder paths and the emoji lists. That
 * initialization calls App.instance(), so the application instance must exist first. Groups reuse
 * small numbers freely, so a value means something only together with the group it came from.
 */
package cn.beldarix.baseframe.base

object Constant {

    const val IMAGE_PICKER_JINGYING_XUKE = 117
    const val IMAGE_PICKER_YINGYE_ZZ = 116
    const val YYZZ_PICKER2 = 112
    const val YYZZ_PICKER1 = 111
    const val URL_WX_LOGO = "thirdwx.qlogo.cn"
    const val STATUS_ZHAOPIN_YIXIAJIA = 2
    const val STATUS_ZHAOPIN_HEZUOZHONG = 1
    const val STATUS_ZHAOPIN_DAIHEZUO = 0
    /**
     * Written in hexadecimal; no other request code in this object shares its value.
     */
    const val REQUEST_CODE_FLOAT_WINDOW = 0x2775

    /**
     * Built from App.instance().packageName when the object is first initialized; for example, a
     * package named a.b yields android/a.b/image. DIR_IMG is a var and can be reassigned at
     * runtime, while the video and audio paths stay fixed after initialization.
     */
    var DIR_IMG= "android/${App.instance().packageName}/image"
    val DIR_VOD= "android/${App.instance().packageName}/video"
    val DIR_AUDIO= "android/${App.instance().packageName}/audio"

    const val TYPE_TAG_QIANG = 4
    const val TYPE_TAG_JI = 3
    const val TYPE_TAG_XIN = 5
    const val TYPE_TAG_YOU = 2
    const val TYPE_TAG_JING = 1


    const val CHAT_CAN = 0
    const val CHAT_CAN_NOT = -1
    const val CHAT_DAOQI = 1
    const val CHAT_FOREVER = 2

    const val CHAT_TYPE_TUPIAN = 1
    const val CHAT_TYPE_SHIPIN = 2
    const val CHAT_TYPE_YUYIN = 4
    const val CHAT_TYPE_WENBEN = 0
    const val CHAT_TYPE_WEIZHI = 3

    const val PAY_STATUS_YITUIKUAN = 3
    const val PAY_STATUS_YIZHIFU = 1
    const val PAY_STATUS_DAIFUKUAN = 2
    const val PAY_STATUS_WEIZHIFU = 0

    /**
     * Stands apart from the 0 to 3 order statuses declared further down, so a range check such as
     * status in 0..3 excludes it.
     */
    const val ORDER_STATUS_YIQUXIAO = 10

    /**
     * The single-direction codes 0, 1, 3 and 4 interleave with the mutual codes 2 and 5, covering
     * 0 to 5, with LIKE_SUPER_NO at -1. LIKE_DATA and LIKE_COMMENT reuse 0 and 1 and are a
     * separate group.
     */
    const val LIKE_SINGLE_MINE = 1
    const val LIKE_SINGLE_HIM = 0
    const val LIKE_SINGLE_SUPER_MINE = 4
    const val LIKE_SINGLE_SUPER_HIM = 3

    const val LIKE_SUPER_NO = -1
    const val LIKE_HUXIANG = 2
    const val LIKE_HUXIANG_SUPER = 5
    const val LIKE_DATA = 0
    const val LIKE_COMMENT = 1

    const val ORDER_STATUS_YIWANCHENG = 3
    const val ORDER_STATUS_DAISHOUHUO = 2
    const val ORDER_STATUS_DAIFAHUO = 1
    const val ORDER_STATUS_DAIZHIFU = 0

    const val TYPE_GOOD_JINBI = 1
    const val TYPE_GOOD_NORMAL = 0

    /**
     * TYPE_VOD and TYPE_BUTIE both equal 1, so a when over these values reaches whichever branch
     * is listed first for either name.
     */
    const val TYPE_DONGTAI=0
    const val TYPE_VOD=1
    const val TYPE_XIN=2
    const val TYPE_BUTIE=1


    const val DELETE = 1
    const val JUBAO = 2


    const val TYPE_FABU_LINSHIYY = 2
    const val TYPE_FABU_MUHOU = 1
    const val TYPE_FABU_JUESE = 0



    const val TYPE_MANJIAN = 0
    const val TYPE_QIUGOU = 1
    const val TYPE_QIUZU = 2
    const val TYPE_CHUZU = 3
    const val TYPE_CHUSHOU = 4


    const val CODE_SHIMING = 4
    const val CODE_LOGIN = 3
    const val CODE_FORGET_PWD = 2
    const val CODE_BIND_PHONE = 1
    const val CODE_REGISTER = 0
    const val CODE_RENZHENG = 5

    const val PEIDUI_SHENHE_WEIZHIFU = 0
    const val PEIDUI_SHENHE_SHENHEZHONG = 1
    const val PEIDUI_SHENHE_TONGYI = 2
    const val PEIDUI_SHENHE_JUJUE = 3
    const val PEIDUI_SHENHE_FANHUI = 4

    /**
     * ALPHA_MSG and SHOW_LOADING_MSG equal IMAGE_PICKER_PHOTO_SELECT and
     * IMAGE_PICKER_PHOTO_SELECT2 (1001 and 1002). This matters only if both kinds of value reach
     * the same handler or callback.
     */
    const val ALPHA_MSG = 1001
    const val SHOW_LOADING_MSG = 1002

    //个人实名认证 个人0，企业1
    const val SHIMING_PERSON = 0
    const val SHIMING_QIYE = 1

    const val HANDLER_MSG_WHAT_CANCEL_TIMER = 12//停止倒计时
    const val HANDLER_MSG_WHAT_INVOKE_TIMER = 13//开始倒计时

    const val TYPE_RENZHENG_JINGJIREN =0
    const val TYPE_RENZHENG_ADMIN =1
    //打钱的类型
    const val TYPE_ZHIFU_ZFB=0
    const val TYPE_ZHIFU_WX=1
    const val TYPE_ZHIFU_YUE=2
    const val TYPE_ZHIFU_JINBI=3


    const val STATUS_RENZHENG_NO = 0
    const val STATUS_RENZHENG_ZHONG = 1
    const val STATUS_RENZHENG_SUCCESS = 2
    const val STATUS_RENZHENG_FAIL = 3

    const val STATUS_SHENHEZHONG = 0
    const val STATUS_SHENHETONGGUO = 1
    const val STATUS_SHENHEJUJUE = 2

    const val STATUS_BAOMING_YIBAOMING = 0
    const val STATUS_BAOMING_SHENHEZHONG = 1
    const val STATUS_BAOMING_HEZUOZHONG = 2
    const val STATUS_BAOMING_YIJUJUE = 3
    const val STATUS_BAOMING_YIWANCHENG = 4
    const val STATUS_BAOMING_QUXIAO = 5

    const val ENTRY_ZHAOZU_LIST_DEFAULT=0
    const val ENTRY_ZHAOZU_LIST_MAIN=1
    const val ENTRY_ZHAOZU_LIST_BAOMING=2
    const val RUZHU_DAOYAN=46
    const val RUZHU_JUBEN=47
    const val RUZHU_YANYUAN=48
    const val RUZHU_MUHOU=49
    const val RUZHU_YINGSHIZULIN=50

    //选择的类别弹窗请求的  0 区域 ，1 类型 2户型 3租金方式 4更多
    const val TYPE_SELECT_QUYU=0
    const val TYPE_SELECT_LEIXING=1
    const val TYPE_SELECT_HUXING=2
    const val TYPE_SELECT_ZUJIN =3
    const val TYPE_SELECT_GENGDUO=4

    /**
     * Selection codes are not unique across groups: TYPE_SELECT_PAIXU_ERSHOU equals
     * TYPE_SELECT_GENGDUO (4), and the ZHAOZU codes reuse 0 to 3 from the first group.
     */
    const val TYPE_SELECT_PRICE_ERSHOU=5
    const val TYPE_SELECT_LEIBIE_ERSHOU=6
    const val TYPE_SELECT_NIANXIAN_ERSHOU=7
    const val TYPE_SELECT_PAIXU_ERSHOU=4

    const val TYPE_SELECT_PRICE_SHEBEI=9
    const val TYPE_SELECT_LEIBIE_SHEBEI=10
    const val TYPE_SELECT_NIANXIAN_SHEBEI=11
    const val TYPE_SELECT_PAIXU_SHEBEI=8

    const val TYPE_SELECT_NIANXIAN_ZHAOPIN=16
    const val TYPE_SELECT_JULI_ZHAOPIN=17

    const val TYPE_SELECT_JULI_ZHAOZU=2
    const val TYPE_SELECT_PAIXU_ZHAOPIN=13
    const val TYPE_SELECT_PRICE_ZHAOPIN=14
    const val TYPE_SELECT_LEIBIE_ZHAOPIN=15
    const val TYPE_SELECT_GENGDUO_ZHAOZU=3
    const val TYPE_SELECT_QUYU_ZHAOZU=0
    const val TYPE_SELECT_LEIXING_ZHAOZU=1

    const val TYPE_SELECT_JULI_SHEBEI=12



    /**
     * Entry types overlap in value: LOGIN_BY_CODE and MAIN are both 0, CARE and LOGIN_BY_PWD both
     * 1, PINGBI and REGISTER both 2, and PERSON and UPDATE_PWD both 3. A receiver can tell them
     * apart only by knowing which group its caller used.
     */
    const val ENTRY_TYPE_PINGBI=2

    const val ENTRY_TYPE_CARE=1

    const val ENTRY_TYPE_LOGIN_BY_CODE =0




    const val ENTRY_TYPE_PERSON=3

    const val ENTRY_TYPE_REGISTER=2

    const val ENTRY_TYPE_LOGIN_BY_PWD=1


    const val ENTRY_TYPE_MAIN=0
    const val ENTRY_TYPE_UPDATE_PWD=3


    const val ENTRY_TYPE_TOKEN_401=4


    const val ENTRY_TYPE_ACCOUNT_LOGIN_OTHER=6


    const val ENTRY_TYPE_ACCOUNT_DELETE=5

    const val ENTRY_TYPE_BIND_PHONE=7
    const val ENTRY_TYPE_BIND_PHONE_UPDATE=8


    //type 图片类型
    const val IMAGE_PICKER_PHOTO_SELECT3 = 1003
    const val IMAGE_PICKER_PHOTO_SELECT2 = 1002
    const val IMAGE_PICKER_PHOTO_SELECT = 1001

    /**
     * TYPE_SELECT_CAMERA has the same value as IMAGE_PICKER (100).
     */
    const val TYPE_SELECT_CAMERA = 100
    const val TYPE_SELECT_PHOTO = 101

    /**
     * Category codes repeat across lists. For example, TYPE_CATEGORY_HANGYE_QIYE and
     * TYPE_CATEGORY_REQUEST_HUXING are both 1, and TYPE_CATEGORY_CITIAOFENLEI and
     * TYPE_CATEGORY_REQUEST_BIAOQIAN_CHUSHOU are both 9.
     */
    const val TYPE_CATEGORY_CITIAOFENLEI = 9
    const val TYPE_CATEGORY_HANGYE_PERSON = 0
    const val TYPE_CATEGORY_HANGYE_QIYE = 1
    const val TYPE_CATEGORY_HANGYE_YINGSHI = 2
    const val TYPE_CATEGORY_REQUEST_HUXING = 1
    const val TYPE_CATEGORY_REQUEST_WUYELEIXING = 3
    const val TYPE_CATEGORY_REQUEST_BIAOQIAN = 2
    const val TYPE_CATEGORY_REQUEST_BIAOQIAN_CHUSHOU = 9
    const val TYPE_CATEGORY_REQUEST_BIAOQIAN_CHUZU = 10

    const val TYPE_CATEGORY_RENZHENGCAILIAO = 3
    const val TYPE_CATEGORY_RENZHENGQIYELEIBIE = 4
    const val TYPE_CATEGORY_XUANZEFENLEI = 10
    const val TYPE_CATEGORY_NIANDAILEIXING = 6
    const val TYPE_CATEGORY_RUZHULEIXING = 7
    const val TYPE_CATEGORY_YINGSHILEIXING = 5
    const val TYPE_CATEGORY_PIFULEIBIE = 8


    const val HX_APP_KEY = "your_org_name#your_app_name"

    const val ACTION_JPUSH = 0

    const val KEY_ACTION_TYPE = "action"
    const val KEY_ACTION_MESSAGE_TYPE = "actionmessagetype"
    const val KEY_ACTION_MESSAGE = "actionmessage"

    //通知公告的类型
    const val NOTIFY_SYSTEM = 0
    const val NOTIFY_XIAOXITUISONG = 1


    const val URL_IMAGE_LOAD_OSS="http"


    //收藏的类型
    const val COLLECT_DATA = 0
    const val COLLECT_PERSON = 1
    const val COLLECT_MUSIC = 2

    /**
     * One prefix appears inside the other: "gc_12" contains "c_", so telling them apart needs
     * startsWith rather than contains.
     */
    const val MESSAGE_CHAT = "c_"
    const val MESSAGE_CHAT_GROUP = "gc_"

    const val IMAGE_PICKER = 100
    const val VIDEO_PICKER = 110
    const val IMAGE_PICKER_COVER = 113
    const val IMAGE_PICKER_CARD_JUST = 114
    const val IMAGE_PICKER_CARD_BACK = 115

    const val DEAL_TYPE_TO_FINISH = 0
    const val DEAL_TYPE_TO_MAIN = 1


    const val DIS_MSG = 2020
    const val CANCEL_MSG = 2021


    const val CONVERSATION_EXT = "isTop"
    const val MESSAGE_EXT = "isMsgExt"


    /**
     * Each of the three lists holds 20 surrogate-pair escapes followed by one empty string, 21
     * elements in all. They are mutable ArrayLists, so a change made through one is seen by every
     * user of Constant.
     */
    val mListEmoji1 = arrayListOf(
        "\uD83D\uDE00",
        "\uD83D\uDE01",
        "\uD83D\uDE02",
        "\uD83E\uDD23",
        "\uD83D\uDE03",
        "\uD83D\uDE04",
        "\uD83D\uDE05",
        "\uD83D\uDE06",
        "\uD83D\uDE09",
        "\uD83D\uDE0A",
        "\uD83D\uDE0B",
        "\uD83D\uDE0E",
        "\uD83D\uDE0D",
        "\uD83D\uDE18",
        "\uD83D\uDE17",
        "\uD83D\uDE19",
        "\uD83D\uDE1A",
        "\uD83D\uDE07",
        "\uD83D\uDE42",
        "\uD83E\uDD17",
        ""
    )
    val mListEmoji2 = arrayListOf(
        "\uD83E\uDD14",
        "\uD83D\uDE10",
        "\uD83D\uDE11",
        "\uD83D\uDE36",
        "\uD83D\uDE44",
        "\uD83D\uDE0F",
        "\uD83D\uDE23",
        "\uD83D\uDE25",
        "\uD83D\uDE2E",
        "\uD83E\uDD10",
        "\uD83D\uDE2F",

        "\uD83D\uDE2A",
        "\uD83D\uDE2B",
        "\uD83D\uDE34",
        "\uD83D\uDE0C",

        "\uD83D\uDE1B",
        "\uD83D\uDE1C",
        "\uD83D\uDE1D",
        "\uD83E\uDD24",
        "\uD83D\uDE12",
        ""
    )
    val mListEmoji3 = arrayListOf(
        "\uD83D\uDE13",
        "\uD83D\uDE14",
        "\uD83D\uDE15",
        "\uD83D\uDE43",
        "\uD83E\uDD11",
        "\uD83D\uDE32",
        "\uD83D\uDE33",
        "\uD83D\uDE41",
        "\uD83D\uDE16",
        "\uD83D\uDE1E",
        "\uD83D\uDE1F",
        "\uD83D\uDE24",
        "\uD83D\uDE2D",
        "\uD83D\uDE26",
        "\uD83D\uDE27",
        "\uD83D\uDE28",
        "\uD83D\uDE29",
        "\uD83D\uDE2C",
        "\uD83D\uDE30",
        "\uD83D\uDE31",
        ""
    )


}
