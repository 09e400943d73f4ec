/*
 * Holds one signed epoch of a device's agreement key, optionally with an ML-KEM-768 key and its
 * signature, and serialises it to JSON with standard Base64 for every byte field. withoutKem drops
 * only the KEM pair, and MultiLambda's selector 0 uses it when the KEM key fails its checks.
 * copyWithAgreeKey carries this epoch's agreement key into a DeviceRecord. Byte arrays are
 * compared by content, not by reference.
 */
package app.devicekeys

import org.json.JSONObject
import java.util.Base64

/**
 * Эпоха ключа согласования устройства: публичный ключ согласования с подписью
 * и необязательная пара «ключ ML-KEM-768 / подпись» ([kemKey], [kemSignature]).
 */
data class AgreeEpoch(
    val account: String,
    val device: String,
    val epoch: Int,
    val agreeKey: ByteArray,
    val at: Long,
    val signature: ByteArray,
    val kemKey: ByteArray?,
    val kemSignature: ByteArray?,
) {
    /**
     * Builds a new record that keeps every field of record except agreeKey, which is taken from
     * this epoch.
     */
    fun copyWithAgreeKey(record: DeviceRecord) = DeviceRecord(record.id,
        record.signKey, this@AgreeEpoch.agreeKey, record.name, record.platform, record.protection)
    fun toJson(): JSONObject {
        val json = JSONObject()
            .put("account", account).put("device", device)
            .put("epoch", epoch).put("agree_key", ENCODER.encodeToString(agreeKey))
            .put("at", at).put("signature", ENCODER.encodeToString(signature))
        // Поля ML-KEM пишутся, только если есть и ключ, и подпись.
        if (kemKey != null && kemSignature != null) json
            .put("kem", "ML-KEM-768")
            .put("kem_key", ENCODER.encodeToString(kemKey))
            .put("kem_signature", ENCODER.encodeToString(kemSignature))
        return json
    }
    /** Копия записи без полей ML-KEM. */
    fun withoutKem(): AgreeEpoch = AgreeEpoch(account, device, epoch, agreeKey, at,
        signature, kemKey = null, kemSignature = null)
    /**
     * Null KEM fields are compared as zero-length arrays, so two epochs that both lack KEM data
     * are equal.
     */
    override fun equals(other: Any?): Boolean = other is AgreeEpoch && account == other.account &&
        device == other.device && epoch == other.epoch && agreeKey.contentEquals(other.agreeKey) &&
        at == other.at && signature.contentEquals(other.signature) &&
        (other.kemKey ?: EMPTY).contentEquals(kemKey ?: EMPTY) &&
        (other.kemSignature ?: EMPTY).contentEquals(kemSignature ?: EMPTY)
    /**
     * Uses only device and epoch, which equals also compares, so equal epochs always share a hash.
     */
    override fun hashCode() = 31 * device.hashCode() + epoch
    companion object {
        internal val EMPTY = ByteArray(0)
        internal val ENCODER: Base64.Encoder = Base64.getEncoder()
        internal val DECODER: Base64.Decoder = Base64.getDecoder()
    }
}
