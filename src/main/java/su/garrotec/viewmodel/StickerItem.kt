package su.garrotec.viewmodel

/**
 * Stickers with no explicit mime are treated as PNG, and builtIn is false unless set.
 * pickCount is how often the user picked the sticker from the tray (kept by StickerRepository).
 */
data class StickerItem(
    val stickerId: String,
    val name: String,
    val data: String,
    val mime: String = "image/png",
    val builtIn: Boolean = false,
    val pickCount: Int = 0
)
