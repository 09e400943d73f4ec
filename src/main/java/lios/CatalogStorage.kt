package lios

import java.io.File

/** Id lookups for capabilities and storage kinds, and the on-device store catalog file. */
object CatalogStorage {
    fun storeKindById(id: String): PermissionLevel? = PermissionLevel.entries.firstOrNull { it.id == id }
    fun permKeyById(id: String): AppCapability? = AppCapability.entries.firstOrNull { it.id == id }

    val catalogFile: File
        get() = File(LiosRuntime.requireContext().filesDir, "lios/store-catalog.lsc")

    /** The saved signed catalog, or null when none was saved. */
    fun readCatalog(): ByteArray? = catalogFile.takeIf { it.isFile }?.readBytes()

    /** Stores a signed catalog through a temp file and a rename. */
    fun writeCatalog(signed: ByteArray) {
        // If the second rename also fails the old catalog may already be deleted and the temp file
        // is left behind.
        catalogFile.parentFile?.mkdirs()
        val tmp = File(catalogFile.parentFile, catalogFile.name + ".tmp")
        tmp.writeBytes(signed)
        // renameTo can fail when the target exists, so the old catalog is deleted and the rename
        // tried once more.
        if (!tmp.renameTo(catalogFile)) {
            catalogFile.delete()
            tmp.renameTo(catalogFile)
        }
    }
}
