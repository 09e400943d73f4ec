/*
 * Handles a chosen LIOS app as a function value. For an app that is not installed, it publishes
 * the package bytes together with the app. For an installed app, it opens a session in the chat
 * context, or sets an error message if no session opens.
 */
package ui.lios

import androidx.compose.runtime.MutableState
import lios.AppSession
import lios.LiosApp
import lios.LiosChatContext
import lios.LiosRuntime

class LiosAppsStarter(
  private val chatContext: LiosChatContext,
  private val pairState: MutableState<Pair<ByteArray, LiosApp>?>,
  private val errorState: MutableState<String?>,
  private val resultState: MutableState<AppSession?>,
) : Function1<LiosApp, Unit> {
  override fun invoke(p0: LiosApp) {
  if (!p0.installed) {
      val bytes = LiosRuntime.instance.readPackageBytes(p0.manifest.id)
      // If no bytes are returned, no state changes and the call does nothing.
      if (bytes != null) pairState.value = bytes to p0
    } else {
      val session = LiosRuntime.instance.openSession(p0, chatContext)
      if (session == null) {
        // This fixed message is used only when the runtime gives no block reason for the app.
        errorState.value = LiosRuntime.instance.blockReason(p0)
          ?: "Все три ячейки заняты — закройте одно из приложений в «Центре безопасности»"
      } else {
        resultState.value = session
      }
    }
  }
}
