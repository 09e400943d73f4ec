package chat

/** The id of the chat whose screen is open now (UiCallback case 5 sets it); null while none is. */
object ActiveChat {
    @Volatile
    @JvmField
    var id: String? = null
}
