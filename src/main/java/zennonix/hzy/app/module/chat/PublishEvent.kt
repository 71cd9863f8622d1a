package zennonix.hzy.app.module.chat

import cn.beldarix.baseframe.basebean.PersonInfoBean

/**
 * A friend picked in FriendFragment for the chat: type 6 @-mention, 7 business card, 8 the person
 * for an object.
 */
class PublishEvent {
    var type: Int = 0
    var ateName: String? = null
    var ateId: Int = 0
    var ateValue: String = ""
    var personInfoBean: PersonInfoBean = PersonInfoBean()
}
