/*
 * Holds security text and flags for a profile chat.
 */
package app.ui.compose

data class ProfileChatSecurity(
    val headline: String,
    val detail: String,
    val needsAttention: Boolean,
    val canVerify: Boolean
) {
    /**
     * Takes needsAttention before detail, then forwards each argument to its primary-constructor
     * position.
     */
    constructor(
        headline: String,
        needsAttention: Boolean,
        detail: String,
        canVerify: Boolean
    ) : this(headline, detail, needsAttention, canVerify)
}
