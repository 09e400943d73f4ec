package pelvivel

// Страница: тема + состояние + тело.
data class PelviVelSpec(
    val id: String,
    val theme: PelviVelTheme,
    val enter: String,
    val body: List<BaseNode>,
    val state: Map<String, Any>,
    val force: Set<String>,
)
