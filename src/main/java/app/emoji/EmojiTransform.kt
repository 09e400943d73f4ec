package app.emoji

/**
 * Pose of an animated emoji for one frame, reused between frames. Translations are fractions of
 * the emoji's size, rotation is in degrees, glow runs from 0 up. offsetX, offsetY and rotation
 * are the names reaction layers read the same pose by; scale is the mean of the two scales.
 */
class EmojiTransform {
    var translationX: Float = 0f
    var translationY: Float = 0f
    var rotationZ: Float = 0f
    var scaleX: Float = 1f
    var scaleY: Float = 1f
    var glow: Float = 0f

    val offsetX: Float get() = translationX
    val offsetY: Float get() = translationY
    val rotation: Float get() = rotationZ
    val scale: Float get() = (scaleX + scaleY) / 2f
}
