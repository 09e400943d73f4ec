package app.invite

/**
 * A generated token together with its hash in Base64.
 *
 * @property token generated token.
 * @property tokenHashB64 Base64 hash of the token.
 */
data class Generated(
    val token: String,
    val tokenHashB64: String,
)
