package zennonix.hzy.app.module.chat

/**
 * A video message whose file is being fetched for playing (RetryDownloadClickListener), as
 * VideoMessageStatusCallback sees it: the row's message, its list position and the screen.
 */
interface VideoMessageSender {
    val info: MessageBean
    val position: Int
    val outer: ChatRecyclerListener
}
