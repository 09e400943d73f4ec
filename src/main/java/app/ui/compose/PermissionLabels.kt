package app.ui.compose

/**
 * How the app-permissions list (ui.chat.LazyItemContent kind 4) names an access in its
 * «Выдано: …» and «Запрошено, но не выдано: …» lines: by its label («Камера», «Микрофон», …).
 */
object PermissionLabels {
    /** The label of a granted access: FieldSelector 0. */
    @Suppress("UNCHECKED_CAST")
    @JvmField
    val granted: (Any?) -> CharSequence = FieldSelector.idSelector as (Any?) -> CharSequence

    /** The label of an access that was asked for but not granted: FieldSelector 1. */
    @Suppress("UNCHECKED_CAST")
    @JvmField
    val missing: (Any?) -> CharSequence = FieldSelector.nameSelector as (Any?) -> CharSequence
}
