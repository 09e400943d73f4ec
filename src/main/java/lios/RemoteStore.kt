package lios

import store.CatalogException
import store.CatalogSource

/** Store backend that fetches the catalog and named files from the server. */
object RemoteStore : CatalogSource {
    override val name = "сервер Norvex"
    /**
     * The catalog download is capped at 4 MiB; a null result becomes a CatalogException.
     */
    override fun fetchCatalog(): ByteArray =
        StoreRepository.api().storeFile("catalog.lsc", 4L * 1024 * 1024)
            ?: throw CatalogException("На сервере каталога нет")

    /**
     * Other store files are capped at 8 MiB.
     */
    override fun fetchFile(file: String): ByteArray =
        StoreRepository.api().storeFile(file, 8L * 1024 * 1024)
            ?: throw CatalogException("На сервере нет $file")
}
