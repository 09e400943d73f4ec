package io.sentry.util

import android.content.Context
import java.io.File
import java.security.MessageDigest
import mesh.MeshPacket

/**
 * The mesh relay's carry log (files/mesh_carry_v1): one file per recipient holding the packets
 * carried for them, one JSON object a line, so what a relay carries is also kept on disk.
 */
class e_2(context: Context) {

    /** The directory of the per-recipient files. */
    val a: File = File(context.applicationContext.filesDir, "mesh_carry_v1").also { it.mkdirs() }

    /** Removes the files of recipients that are no longer in [peerKeys]. */
    fun a(peerKeys: List<String>) {
        val keep = peerKeys.mapNotNull { c(it) }.map { "$it.log" }.toSet()
        a.listFiles()?.filter { it.isFile && it.name.endsWith(".log") && it.name !in keep }?.forEach { it.delete() }
    }

    /** Rewrites the file of [peerKey] with [packets]; with no packets left the file is removed. */
    fun b(peerKey: String, packets: List<MeshPacket>) {
        val file = c(peerKey)?.let { File(a, "$it.log") } ?: return
        runCatching {
            if (packets.isEmpty()) {
                file.delete()
            } else {
                file.writeText(packets.joinToString("") { it.toJson().toString() + "\n" })
            }
        }
    }

    companion object {
        /** The file name of [peerKey]'s log: the key's SHA-256 in hex; null for a blank key. */
        @JvmStatic
        fun c(peerKey: String): String? {
            if (peerKey.isBlank()) return null
            val digest = MessageDigest.getInstance("SHA-256").digest(peerKey.toByteArray(Charsets.UTF_8))
            return digest.joinToString("") { "%02x".format(it) }
        }
    }
}
