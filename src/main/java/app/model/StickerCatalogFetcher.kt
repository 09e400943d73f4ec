/*
 * Fetches the sticker pack catalog JSON, giving null on any failure.
 */
package app.model

class StickerCatalogFetcher {

  suspend fun invoke(): org.json.JSONObject? = runCatching { IdRefCounter.api?.stickerPackCatalog() }.getOrNull()
}
