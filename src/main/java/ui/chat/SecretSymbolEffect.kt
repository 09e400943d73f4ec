/*
 * Groups a phrase, a symbol string and an EffectItem kind.
 */
package ui.chat

data class SecretSymbolEffect(
    val phrase: String,
    val symbol: String,
    val kind: EffectItem
)
