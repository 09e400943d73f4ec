package app.util

import android.content.Context
import app.attachment.CryptoManager

private const val DOC_FAVORITES_KEY = "doc_favorites_v1"

/** Множество избранных документов из настроек; при любой ошибке возвращает пустое множество. */
fun loadDocFavorites(context: Context): Set<String> = runCatching {
    // Returned as a copied set, so the caller never holds the set that the preferences object
    // returned.
    CryptoManager.instance.vaultPrefs(context)
        .getStringSet(DOC_FAVORITES_KEY, emptySet()).orEmpty().toSet()
}.getOrDefault(emptySet())

/** Сохраняет множество избранных документов в настройки хранилища. */
fun saveDocFavorites(context: Context, ids: Set<String>) {
    runCatching {
        CryptoManager.instance.vaultPrefs(context).edit().putStringSet(DOC_FAVORITES_KEY, ids.toSet()).apply()
    }
}
