package app.ui.compose

import app.attachment.ItemHolder

/**
 * How the app-permissions list (ui.chat.LazyItemContent kind 4) names an access in its
 * «Выдано: …» and «Запрошено, но не выдано: …» lines: by its label («Камера», «Микрофон», …).
 */
object PermissionLabels {
    /** The label of a granted access. */
    @JvmField
    val granted: (Any?) -> CharSequence = { (it as ItemHolder).label }

    /** The label of an access that was asked for but not granted. */
    @JvmField
    val missing: (Any?) -> CharSequence = { (it as ItemHolder).label }
}
