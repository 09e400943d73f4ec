/*
 * Hands the given context to TransferManager.init and does nothing else.
 */
package app.ui.compose

import android.content.Context
import app.link.TransferManager

/** Инициализирует TransferManager переданным контекстом. */
suspend fun appContextInitializer(appContext: Context) {
    TransferManager.init(appContext)
}
