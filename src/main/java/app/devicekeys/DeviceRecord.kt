/*
 * A directory entry for one device, holding its public signing and agreement keys plus name,
 * platform and protection strings. equals compares the key bytes by content, and hashCode uses
 * only id, which equals also checks.
 */
package app.devicekeys

/** Запись справочника: публичные ключи и сведения об устройстве. */
data class DeviceRecord(val id: String, val signKey: ByteArray,
    val agreeKey: ByteArray, @JvmField val name: String, val platform: String, val protection: String
) {
    override fun equals(other: Any?) = other is DeviceRecord && id == other.id &&
        signKey.contentEquals(other.signKey) && agreeKey.contentEquals(other.agreeKey) &&
        name == other.name && platform == other.platform && protection == other.protection
    override fun hashCode() = id.hashCode()
}
