package ui.chat

/** Keys of the emoji panel's items (kind 2): the emoji itself. */
class ChatItemKeys(val kind: Int) : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = item as String
}
