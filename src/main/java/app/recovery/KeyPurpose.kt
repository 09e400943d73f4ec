package app.recovery

/** What a stored key may be used for: signing, or key agreement (ECDH). */
enum class KeyPurpose {
    SIGN,
    AGREE,
}
