package pelvivel

/** A figure with its caption: [value] (with {expressions} from the page state) over [label]. */
data class Stat(
    val label: String,
    val value: String,
    val color: androidx.compose.ui.graphics.Color?,
) : BaseNode()
