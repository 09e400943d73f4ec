package app.sync

/** Keys of the device media list's rows (kind 6): a [MediaItem]'s id. */
class RowKeys(val kind: Int) : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = (item as MediaItem).id
}
