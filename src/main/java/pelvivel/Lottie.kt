package pelvivel

/* ─── Встроенная Lottie-анимация ─────────────────────────────────────────── */
data class Lottie(
    val json: String,            // исходный JSON Lottie
    val loop: Boolean,
    val speed: Float,
    val height: Float,
    val playIf: String           // условие воспроизведения
) : BaseNode()
