/*
 * Mutable state for one mesh transfer: a nullable manifest packet plus chunks keyed by Int index.
 */
package su.garrotec.viewmodel

import mesh.MeshPacket

internal data class MeshMediaAssembly(
    val fromPk: String,
    val transferId: String,
    val createdAt: Long,
    var manifest: MeshPacket? = null,
    val chunks: MutableMap<Int, String> = mutableMapOf(),
)
