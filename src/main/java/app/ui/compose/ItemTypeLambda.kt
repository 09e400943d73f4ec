package app.ui.compose

/**
 * The content-type callbacks of the channel screens' lazy rows (through IndexedItemInvoker): every item of these
 * rows is of one kind, so the content type is null, as Compose's default.
 */
object ItemTypeLambda {
    @JvmField
    val INVITES: (Any?) -> Any? = { null }

    @JvmField
    val FILTERS: (Any?) -> Any? = { null }

    @JvmField
    val CHANNELS: (Any?) -> Any? = { null }
}
