package zennonix.hzy.app.module.chat

/**
 * Stored as JSON in EMConversation's ext field: the conversation is pinned (isTop) and the alias
 * shown instead of the peer's name.
 */
class ConversationExtBean {
    var isTop: Boolean = false
    var nameAlias: String? = null
}
