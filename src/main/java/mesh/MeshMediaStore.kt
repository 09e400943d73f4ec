/*
 * Stores one payload per transfer as a .bin file in a private app directory, which is created when
 * the store is built. Reads and writes both go through fileFor, which rejects any id outside the
 * allowed pattern, so a bad id reads as null and writes as false.
 */
package mesh

import android.app.Application
import java.io.File
import java.io.FileOutputStream

class MeshMediaStore(context: Application) {
    private val directory = File(context.filesDir, "mesh_media_v1").also { it.mkdirs() }

    fun fileFor(transferId: String): File? {
        // Only 12 to 96 letters, digits, underscores or hyphens pass, so an id cannot hold a path
        // separator or a dot.
        if (!transferId.matches(transferIdPattern)) return null
        return File(directory, "$transferId.bin")
    }

    fun readPayload(transferId: String): ByteArray? {
        val file = fileFor(transferId) ?: return null
        return runCatching { if (file.isFile) file.readBytes() else null }.getOrNull()
    }

    fun writePayload(transferId: String, ciphertext: ByteArray): Boolean {
        val file = fileFor(transferId) ?: return false
        // Bytes are written and synced to a .tmp sibling first, then renamed over the old file;
        // the result is the rename's success, and any exception gives false.
        val temporary = File(file.parentFile, "${file.name}.tmp")
        return runCatching {
            FileOutputStream(temporary).use { output ->
                output.write(ciphertext)
                output.fd.sync()
            }
            if (file.exists()) file.delete()
            temporary.renameTo(file)
        }.getOrDefault(false)
    }

    private companion object {
        val transferIdPattern = Regex("[A-Za-z0-9_-]{12,96}")
    }
}
