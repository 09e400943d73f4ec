package app.ui.compose

// Раскладка UI бота: скрытые кнопки и их ключи.
data class PelviVelLayout(
    val hidden: HashSet<String>,
    val keys: HashMap<String, String>
)
