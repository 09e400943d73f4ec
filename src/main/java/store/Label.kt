package store

/**
 * A store filter chip: apps that need the permission named by key are left out while the chip is
 * on. The keys are the permission groups of PermissionSummary.categories.
 */
data class Label(val key: String, val text: String) {
    companion object {
        val all: List<Label> = listOf(
            Label("камера", "Без камеры"),
            Label("микрофон", "Без микрофона"),
            Label("контакты", "Без контактов"),
            Label("местоположение", "Без геолокации"),
            Label("интернет", "Без интернета"),
        )
    }
}
