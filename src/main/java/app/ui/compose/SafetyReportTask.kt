/*
 * Sends a safety report through the application's API, reading the comment, category and
 * suspicious flag from Compose state when it runs. runCatching turns any failure into a null
 * result, including a failed cast of those values.
 */
package app.ui.compose

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import su.garrotec.GarrotecApplication

class SafetyReportTask(
    private val app: GarrotecApplication,
    private val userId: String,
    private val chatId: String,
    private val details: String,
    private val comment: MutableState<Any?>,
    private val category: MutableState<Any?>,
    private val suspicious: MutableState<Any?>,
) : suspend (CoroutineScope) -> Any? {

    override suspend fun invoke(scope: CoroutineScope): Any? {
        return runCatching {
            app.garrotecApi.safetyReport(
                userId,
                chatId,
                comment.value as String,
                category.value as String,
                details,
                suspicious.value as Boolean,
            )
        }.getOrNull()
    }
}
