package app.camera2

/**
 * Crop frames offered by the photo editor. [ratio] is width / height of the centre crop;
 * ORIGINAL keeps the whole picture, so its ratio is never read.
 */
enum class CropRatio(val label: String, val ratio: Float) {
    ORIGINAL("Исходный", 0f),
    SQUARE("1:1", 1f),
    PORTRAIT("4:5", 4f / 5f),
    LANDSCAPE("16:9", 16f / 9f),
}
