/*
 * Prefetches the effect's kind through EffectCatalog and does nothing else.
 */
package ui.chat

suspend fun runMediaSend(effect: SecretSymbolEffect) {
    EffectCatalog.prefetchEffect(effect.kind)
}
