package app.camera2

/**
 * Colour filters of the photo editor; ImageProcessor maps each one to its colour matrix.
 */
enum class AdjustOption(val label: String) {
    NONE("Без фильтра"),
    BLACK_WHITE("Ч/Б"),
    WARM("Тёплый"),
    COOL("Холодный"),
    CONTRAST("Контраст"),
    SEPIA("Сепия"),
}
