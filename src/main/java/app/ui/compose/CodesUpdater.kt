/*
 * Publishes the given code list, null included, into the generatedCodes state unchanged.
 */
package app.ui.compose

import androidx.compose.runtime.MutableState

internal suspend fun CodesUpdater(
    codes: List<String>?,
    generatedCodes: MutableState<List<String>?>
) {
    val cacheValue = reactionEmojis
    generatedCodes.value = codes
}
