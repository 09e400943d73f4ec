package su.garrotec.viewmodel

/**
 * Looks up the bot's Mini App once and records it in botWebAppIndex;
 * bots without one get an empty entry.
 */
suspend fun GarrotecViewModel.ensureBotWebApp(botPk: String, usernameHint: String) {
    val pk = botPk.trim()
    // The trimmed key is used for both the lookup and the entry, so padded keys share one entry.
    if (pk.isBlank() || botWebAppIndex.containsKey(pk)) return
    val query = usernameHint.trim().removePrefix("@")
    val bots = runCatching { api.botSearch(query) }
        .getOrNull()
        ?.takeIf { it.jsonOk() }
        ?.let { parseBots(it) }
        .orEmpty()
    // Found Mini Apps are recorded first, so the empty entry never overwrites a real one.
    // No Mini App found: store an empty entry so the bot is not searched again.
    main(AvatarLoadTask(this, bots, pk) as () -> Unit)
}
