/*
 * Serves the catalog and package files through a byte reader, raising CatalogException when the
 * reader returns null.
 */
package store

class EmbeddedCatalogSource(val read: (String) -> ByteArray?) : CatalogSource {
    override val name = "встроенный каталог"

    override fun fetchCatalog(): ByteArray = read("catalog.lsc") ?: throw CatalogException("Встроенного каталога нет")

    override fun fetchFile(file: String): ByteArray = read(file) ?: throw CatalogException("Пакета $file нет в сборке")
}
