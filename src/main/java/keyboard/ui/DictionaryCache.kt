package keyboard.ui

import android.content.Context
import androidx.compose.runtime.mutableStateMapOf
import app.util.readLines
import keyboard.Language
import keyboard.WordIndex
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Лениво загружает словарь для раскладки из assets/keyboard/<lang>.words(.gz) и кэширует.
 *
 * Возвращает null, пока словарь не загружен или для раскладки его нет; загрузка идёт в фоне
 * один раз, а при неудаче может быть запущена снова.
 */
internal object DictionaryCache {
    val cache = mutableStateMapOf<Language, WordIndex>()
    private val loading = HashSet<Language>()
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    fun loadDictionary(
        context: Context,
        layout: Language,
    ): WordIndex? {
        // A cached dictionary is returned at once on the main path; only RU and EN have asset
        // files.
        cache[layout]?.let { return it }
        val lang =
            when (layout) {
                Language.RU -> "ru"
                Language.EN -> "en"
                else -> return null
            }
        val app = context.applicationContext
        // Adding to the set before launching ensures only one load per language runs; concurrent
        // callers get null until the load completes.
        synchronized(loading) { if (!loading.add(layout)) return null }
        scope.launch {
            val lines =
                listOf("keyboard/$lang.words", "keyboard/$lang.words.gz").firstNotNullOfOrNull { path ->
                    runCatching { app.assets.open(path).use { stream -> readLines(stream) } }.getOrNull()
                }
            if (lines != null) {
                // The result is written on Main because the state map is read by composition;
                // after a success the language stays in loading, so it is never reloaded.
                withContext(Dispatchers.Main) { cache[layout] = lines }
            } else {
                // On failure the language is cleared from loading, so a later call can retry.
                synchronized(loading) { loading.remove(layout) }
            }
        }
        return null
    }
}
