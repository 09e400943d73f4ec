package app.model

/**
 * FrameTickLoop reads fps, treating values below 1 as 1.
 */
data class ServerSticker(
    val id: String,
    val pack: String,
    val label: String,
    val emoji: String,
    val keywords: List<String>,
    val path: String,
    val sha256: String,
    val width: Int,
    val height: Int,
    val frameWidth: Int,
    val frameHeight: Int,
    val frames: Int,
    val columns: Int,
    val rows: Int,
    val fps: Int,
    val bundled: Boolean,
) {
    /** The sticker as ServerStickerImage takes it (the sticker grids' cells): its id. */
    val source: String get() = id

    /** The number of frames the animation cycles through (AnimatedDrawBlock2 reads it). */
    val frameCount: Int get() = frames
}
