package store

/** A place the store catalog and the packages it lists are read from. */
interface CatalogSource {
    /** Shown in messages about this source. */
    val name: String

    /** The signed catalog; throws CatalogException when there is none. */
    fun fetchCatalog(): ByteArray

    /** A package file named in the catalog; throws CatalogException when it is missing. */
    fun fetchFile(file: String): ByteArray
}
