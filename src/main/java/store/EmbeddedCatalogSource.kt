package store

class EmbeddedCatalogSource(val read: (String) -> ByteArray?) : CatalogSource {
    override val name = "встроенный каталог"

    /**
     * A missing resource is turned into CatalogException, so a source never returns null for the
     * catalog.
     */
    override fun loadCatalog(): ByteArray = read("catalog.lsc") ?: throw CatalogException("Встроенного каталога нет")

    override fun loadPackage(file: String): ByteArray = read(file) ?: throw CatalogException("Пакета $file нет в сборке")
}
