package app.data

/**
 * Identity matching helpers.
 *
 * Matching is hybrid:
 *  - channelId / inviteCode match against [Identity] (if configured)
 *  - Title-based impersonation check (normalized against the baked title)
 */
object IdentityMatcher {

    /** The baked-in identity; empty fields mean "not configured". */
    val identity: Identity = Identity()

    /** Look-alike characters folded to Latin letters before titles are compared. */
    val homoglyphs: Map<Char, Char> = mapOf(
        'а' to 'a', 'в' to 'b', 'е' to 'e', 'к' to 'k',
        'м' to 'm', 'н' to 'h', 'о' to 'o', 'р' to 'p',
        'с' to 'c', 'т' to 't', 'у' to 'y', 'х' to 'x',
        'ѕ' to 's', 'і' to 'i', 'ј' to 'j', 'ԁ' to 'd',
        'ɡ' to 'g', 'l' to 'i', '1' to 'i', 'ӏ' to 'i',
        'ı' to 'i', '0' to 'o',
    )

    /**
     * Returns true if [channelId] or [inviteCode] matches the configured
     * [identity]. Always false when [identity] is not configured.
     */
    fun matchesIdentity(channelId: String, inviteCode: String, identity: Identity): Boolean {
        // With neither field configured there is nothing to match against, so identity matching is
        // off.
        if (identity.channelId.isBlank() && identity.inviteCode.isBlank()) return false
        // Channel ids compare case-insensitively, invite codes exactly; a blank configured field
        // never matches.
        return (identity.channelId.isNotBlank() && channelId.equals(identity.channelId, ignoreCase = true)) ||
            (identity.inviteCode.isNotBlank() && inviteCode == identity.inviteCode)
    }

    /** Convenience overload using the baked-in [identity]. */
    fun matchesIdentityWithDefault(channelId: String, inviteCode: String = ""): Boolean =
        matchesIdentity(channelId, inviteCode, identity)

    /**
     * Returns true when [title] looks like an impersonator of [identity] by
     * title while the channel does NOT match [identity]. We only flag this
     * when [identity] is configured (non-blank channelId or inviteCode).
     */
    fun isImpersonatingTitle(title: String, channelId: String, inviteCode: String): Boolean {
        // Without a configured identity any channel could share the title, so no channel is
        // flagged.
        if (identity.channelId.isBlank() && identity.inviteCode.isBlank()) return false
        // The genuine channel carries the real title and must not be flagged.
        if (matchesIdentity(channelId, inviteCode, identity)) return false
        return normalize(title) == normalize(identity.title)
    }

    /**
     * Lowercases, folds look-alikes, then keeps only letters and digits; "L1byra" and "Lib yra"
     * both become "iibyra", as does "Garrotec".
     */
    fun normalize(s: String): String = buildString(s.length) {
        for (c in s.lowercase()) {
            // Folding runs after lowercasing, so only lowercase keys in the table ever apply.
            val mapped = homoglyphs[c] ?: c
            if (mapped.isLetterOrDigit()) append(mapped)
        }
    }
}
