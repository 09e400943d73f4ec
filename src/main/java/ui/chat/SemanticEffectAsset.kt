package ui.chat

/**
 * One sprite sheet of the semantic effect catalog: where to fetch it, its lower-case hex SHA-256,
 * and the frame grid it holds.
 */
data class SemanticEffectAsset(
    val id: String,
    val path: String,
    val sha256: String,
    val frameWidth: Int,
    val frameHeight: Int,
    val frameCount: Int,
    val columns: Int,
    val rows: Int,
    val fps: Int,
)
