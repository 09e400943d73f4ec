package ui.chat

/**
 * Frame style applied to an image before it is sent as a sticker or avatar: NONE keeps the image
 * as it is, the others draw it into a frame (see render).
 */
enum class ImageStyle {
    NONE,
    POLAROID,
    CIRCLE,
    DIAMOND,
    NEON_SQUARE,
    CYBER_HEART,
    PIXEL,
    RAINBOW;

    companion object {
        /** Every style in picker order. */
        val items: List<ImageStyle> get() = entries
    }
}
