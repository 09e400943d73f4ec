package app.model

private class StickerCatalogFetcher {

  /**
   * Any failure, or a missing api, gives null instead of throwing.
   */
  suspend fun invoke(): StickerPackCatalog? = runCatching { IdRefCounter.api?.stickerPackCatalog() }.getOrNull()
}
