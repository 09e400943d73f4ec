/*
 * Holds one sprite-sheet effect: fetch path, expected SHA-256, and frame grid with playback rate.
 */
package app.music

data class MusicEffectAsset(
    val id: String,
    val label: String,
    val hint: String,
    val path: String,
    val sha256: String,
    val frameWidth: Int,
    val frameHeight: Int,
    val frames: Int,
    val columns: Int,
    val rows: Int,
    val fps: Int,
)
