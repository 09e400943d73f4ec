/*
 * Clears the controller's preview text 1100 ms after launch; showPreview cancels a pending run
 * first.
 */
package keyboard.ui

import kotlinx.coroutines.delay

internal suspend fun previewClearTimer(controller: KeyboardController) {
    delay(1100)
    controller.previewText.value = ""
}
