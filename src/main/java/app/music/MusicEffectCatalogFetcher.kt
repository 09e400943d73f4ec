package app.music

/**
 * Fetches the catalog of available music effects. Returns null on any
 * failure or when no API is available, so the caller can fall back rather
 * than showing nothing.
 */
class MusicEffectCatalogFetcher {
    /**
     * Exceptions from the API call become null as well, so callers only handle null.
     */
    suspend operator fun invoke(): org.json.JSONObject? =
        runCatching { EffectCatalog.garrotecApi?.musicEffectCatalog() }.getOrNull()
}
