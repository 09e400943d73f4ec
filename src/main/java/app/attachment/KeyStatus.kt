package app.attachment

/**
 * How far a contact's crypto key is trusted: none known yet, compared in person (safety numbers), known but not
 * compared, or different from the key recorded before. Some screens name the last two [STABLE] and [CHANGED].
 */
enum class KeyStatus {
    NO_KEY,
    VERIFIED,
    UNVERIFIED,
    KEY_CHANGED;

    companion object {
        val STABLE = UNVERIFIED
        val CHANGED = KEY_CHANGED
    }
}
