/*
 * Refreshes the effect catalog as a suspending call for coroutines.
 */
package app.ui.compose

import ui.chat.EffectCatalog

suspend fun refreshEffectCatalog() {
    EffectCatalog.refresh()
}
