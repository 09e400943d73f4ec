/*
 * Finds the bot matching an id or username, then finds its owner's public key and that owner's
 * crypto key, and passes the outcome to onResult through main. Local bots and publicBots are
 * checked first. The server is searched only when no owner key is known locally. A crypto key
 * found on the server is cached in friendCryptoKeys.
 */
package su.garrotec.viewmodel

import app.attachment.SafetyNumbers

private fun GarrotecViewModel.matchesBot(bot: GarrotecBot, targetId: String, targetUsername: String): Boolean =
    (targetId.isNotBlank() && bot.id == targetId) ||
        (targetUsername.isNotBlank() && bot.username.trim().removePrefix("@").equals(targetUsername, ignoreCase = true))

/**
 * Upserts by id: a row replaces the listed bot with the same id, or else it is appended, so a
 * repeated search adds no duplicate ids.
 */
private fun mergePublicBots(publicBots: MutableList<GarrotecBot>, rows: List<GarrotecBot>) {
    rows.forEach { row ->
        val index = publicBots.indexOfFirst { it.id == row.id }
        if (index >= 0) publicBots[index] = row else publicBots += row
    }
}

internal suspend fun GarrotecViewModel.prepareBotOwnerKeyVerification(
    botPk: String,
    username: String,
    onResult: (Boolean, String, String) -> Unit,
) {
    val normalizedId = botPk.trim()
    val normalizedTarget = username.trim().removePrefix("@")
    var resolvedBot = (bots + publicBots).firstOrNull { matchesBot(it, normalizedId, normalizedTarget) }
    // No owner key known locally: ask the server and merge the returned bots into publicBots.
    if (resolvedBot?.ownerPk.isNullOrBlank()) {
        val response = runCatching { api.botSearch(normalizedTarget) }.getOrNull()
        if (response?.jsonOk() == true) {
            val bots = parseBots(response)
            // This replaces the local match even if the returned bot also lacks an owner key, and
            // becomes null when no returned bot matches.
            resolvedBot = bots.firstOrNull { matchesBot(it, normalizedId, normalizedTarget) }
            main { mergePublicBots(publicBots, bots) }
        }
    }
    val ownerPk = resolvedBot?.ownerPk.orEmpty()
    if (ownerPk.isBlank()) {
        main(JsonTask(onResult, 0) as () -> Unit)
        return
    }
    if (ownerPk == publicKey) {
        main(BotKeyVerificationRunner(onResult, ownerPk, 0) as () -> Unit)
        return
    }
    var cryptoPublic = friendCryptoKeys[ownerPk].orEmpty()
    if (cryptoPublic.isBlank()) {
        val response = runCatching { api.getCryptoKey(ownerPk) }.getOrNull()
        if (response?.jsonOk() == true) {
            cryptoPublic = response.firstString("crypto_pubkey", "cryptoPublicKey", "public_crypto_key", "key")
        }
    }
    if (cryptoPublic.isBlank()) {
        main(BotKeyVerificationRunner(onResult, ownerPk, 1) as () -> Unit)
        return
    }
    // Only reached with a non-blank key, so blank keys are never cached or recorded.
    friendCryptoKeys[ownerPk] = cryptoPublic
    SafetyNumbers.recordKnownKey(appCtx, ownerPk, cryptoPublic)
    main(BotKeyVerificationRunner(onResult, ownerPk, 2) as () -> Unit)
}
