package su.garrotec.viewmodel

/**
 * Профиль пользователя. Картинки передаются **по id**: аватары — списком [avatarIds],
 * обложка — [coverId].
 */
data class UserProfile(
    /** Публичный ключ пользователя. */
    val publicKey: String = "",
    val publicId: String = "",
    val username: String = "",
    val firstName: String = "",
    val lastName: String = "",
    val about: String = "",
    /** Дата рождения. */
    val birthDate: String = "",
    /** id аватаров. */
    val avatarIds: List<String> = emptyList(),
    /** id видео. */
    val videoId: String = "",
    /** id обложки профиля. */
    val coverId: String = "",
) {
    // "Имя Фамилия" (по частям, без пустых), иначе fallback.
    fun displayName(fallback: String): String =
        listOf(firstName, lastName).filter { it.isNotBlank() }.joinToString(" ").ifBlank { fallback }
}
