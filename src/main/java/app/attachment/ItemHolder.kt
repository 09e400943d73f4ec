package app.attachment

data class ItemHolder(
    val label: String,     // человекочитаемое название доступа ("Камера", "Микрофон", ...)
    val granted: Boolean,  // true = приложение фактически имеет доступ сейчас
) {
    override fun toString(): String = "Access(label=$label, granted=$granted)"
}
