package app.prefs

/**
 * What AttachmentCrypto draws for one blob: the entry [key], the [header] written before the body (iv included),
 * the GCM [iv] and the [aad] bound to the tag (null for the shared-secret modes).
 */
data class KeyMaterial<K, H, I, A>(val key: K, val header: H, val iv: I, val aad: A)
