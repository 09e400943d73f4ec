package ui.chat

/**
 * The secret-symbol overlay builds its effects by what they show: the [message] typed under the
 * item, the [symbol] and the catalog item [itemSpec] (the phrase, symbol and kind of the effect).
 * Its parameters are in another order than the constructor's, so the two overloads differ in their
 * types; the overlay names every argument.
 */
fun SecretSymbolEffect(message: String, itemSpec: EffectItem, symbol: String): SecretSymbolEffect =
    SecretSymbolEffect(phrase = message, symbol = symbol, kind = itemSpec)
