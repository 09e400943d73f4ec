package app.ui.compose

import app.model.ServerStickerPack

/**
 * Small text mappings of the lists, by [kind]:
 * 5, the key of a sticker-pack tab: the pack's id;
 * 6, the key of an emoji cell: the emoji itself;
 * 13 (and any other), an Android permission's short name for a label ("android.permission.BLUETOOTH_SCAN" gives
 * "BLUETOOTH_SCAN").
 */
class DefaultDurationTask(private val kind: Int) : (Any?) -> String {
    override fun invoke(item: Any?): String = when (kind) {
        5 -> (item as ServerStickerPack).id
        6 -> item as String
        else -> (item as String).substringAfterLast('.')
    }
}
