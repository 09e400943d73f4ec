package keyboard.ui

/** Popup of alternatives: its options, horizontal placement and the selected option. */
data class AltPopup(
    val keyIndex: Int,
    val options: List<String>,
    val left: Float,
    val cellWidth: Float,
    val selected: Int,
)
