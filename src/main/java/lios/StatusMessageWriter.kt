/*
 * Writes a throwable's error text into a Bundle under "text", worded by kind.
 */
package lios

import android.os.Bundle

internal class StatusMessageWriter(
    val kind: Int,
    val status: Throwable,
) : (Bundle) -> Unit {
    override fun invoke(b: Bundle) {
        // When null, kind 1 uses fixed text; others use the class's simple name.
        val message = status.message
        when (kind) {
            0 -> b.putString("text", "Приложение упало: ${message ?: status::class.java.simpleName}")
            1 -> b.putString("text", message ?: "Пакет не прошёл проверку в ячейке")
            else -> b.putString("text", "Программа не прошла проверку WebAssembly: ${message ?: status::class.java.simpleName}")
        }
    }
}
