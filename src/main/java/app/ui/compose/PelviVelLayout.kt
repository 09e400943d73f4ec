package app.ui.compose

// Раскладка UI бота: скрытые кнопки и их ключи.
data class PelviVelLayout(
    val hidden: HashSet<Long>,
    val keys: HashMap<String, String>
)
