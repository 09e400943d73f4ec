package keyboard.ui

/** Popup of alternatives: its options, horizontal placement and the selected option. */
data class AltPopup(
    val box: Int,
    val options: List<Any?>,
    val left: Float,
    val cell: Float,
    val selected: Int,
)
