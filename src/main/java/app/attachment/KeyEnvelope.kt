package app.attachment

/**
 * Одна обёртка ключа для конкретного получателя.
 *
 * @property recipientPk pk получателя.
 * @property wrappedKey обёрнутый ключ.
 * @property signature подпись конверта.
 */
data class KeyEnvelope(
    val recipientPk: String,
    val wrappedKey: String,
    val signature: String,
)
