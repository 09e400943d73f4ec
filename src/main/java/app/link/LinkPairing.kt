/*
 * Holds what is needed to reach a paired device: candidate hosts, port, key, device name and
 * version.
 */
package app.link

import java.util.Base64

data class LinkPairing(
    val hosts: ArrayList<String>,
    val port: Int,
    val key: ByteArray,
    val deviceName: String,
    val version: Int,
) {

    /**
     * Compares key by content, since ByteArray's own equals checks identity.
     */
    override fun equals(other: Any?): Boolean =
        other is LinkPairing &&
            hosts == other.hosts && port == other.port &&
            key.contentEquals(other.key) &&
            deviceName == other.deviceName && version == other.version

    /**
     * Mirrors equals, hashing key by content so equal pairings hash alike.
     */
    override fun hashCode(): Int {
        var r = hosts.hashCode()
        r = 31 * r + port
        r = 31 * r + key.contentHashCode()
        r = 31 * r + deviceName.hashCode()
        r = 31 * r + version
        return r
    }

    companion object {
        val pairingLabel: String =
            String(Base64.getDecoder().decode("a2FybWEtbGluaw=="), Charsets.US_ASCII)
    }

}
