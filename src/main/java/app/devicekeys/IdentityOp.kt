/*
 * Holds one signed entry of the device log and produces its chain identifier and its JSON form.
 * digest hashes the signing bytes of every field except the signature, appends the signature
 * itself, and hex-encodes the SHA-256 result. The next entry stores that value in prev, so
 * changing any field, the signature included, breaks the chain. equals and hashCode are overridden
 * because the signature is a ByteArray.
 */
package app.devicekeys

import org.json.JSONObject

/**
 * Одна запись журнала устройств: хранимая структура, её идентификатор ([digest]),
 * который следующая запись кладёт в `prev`, и JSON-представление ([toJson]).
 */
data class IdentityOp(
    val account: String,
    val seq: Int,
    val prev: String, // digest предыдущей записи; первая: ""
    val kind: OpKind,
    val device: DeviceRecord?, // только для [OpKind.ADD]
    val target: String, // отзываемое устройство
    val signer: String, // id подписывающего устройства (для первой записи == device.id)
    val at: Long,
    val signature: ByteArray,
) {
    /** Идентификатор записи — то, что следующая запись цепочки кладёт в `prev`. */
    fun digest(): String = CodecUtil.toHex(
        CodecUtil.sha256(
            IdentityOps.signingBytes(
                account, seq, prev, kind, device, target, signer, at,
            ) + signature,
        ),
    )

    /**
     * A null device is written as JSONObject.NULL, so the "device" key stays present with an
     * explicit null and is not dropped.
     */
    fun toJson(): JSONObject = JSONObject()
        .put("account", account)
        .put("seq", seq)
        .put("prev", prev)
        .put("kind", kind.code)
        .put(
            "device",
            device?.let {
                // Both key arrays become strings through CodecUtil.encoder, while the id is copied
                // as stored and not recomputed from signKey.
                JSONObject()
                    .put("id", it.id)
                    .put("sign_key", CodecUtil.encoder.encodeToString(it.signKey))
                    .put("agree_key", CodecUtil.encoder.encodeToString(it.agreeKey))
                    .put("name", it.name)
                    .put("platform", it.platform)
                    .put("protection", it.protection)
            } ?: JSONObject.NULL,
        )
        .put("target", target)
        .put("signer", signer)
        .put("at", at)
        .put("signature", CodecUtil.encoder.encodeToString(signature))

    /**
     * Without this override, the generated data class equality would compare the signature array
     * by reference, so two identical entries would not be equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is IdentityOp) return false

        if (account != other.account) return false
        if (seq != other.seq) return false
        if (prev != other.prev) return false
        if (kind != other.kind) return false
        if (device != other.device) return false
        if (target != other.target) return false
        if (signer != other.signer) return false
        if (at != other.at) return false
        if (!signature.contentEquals(other.signature)) return false

        return true
    }

    /**
     * The device is hashed only by its id. This still agrees with equals, because equal devices
     * have equal ids, and a null device contributes 0.
     */
    override fun hashCode(): Int {
        var result = account.hashCode()
        result = 31 * result + seq
        result = 31 * result + prev.hashCode()
        result = 31 * result + kind.hashCode()
        result = 31 * result + (device?.id.hashCode())
        result = 31 * result + target.hashCode()
        result = 31 * result + signer.hashCode()
        result = 31 * result + at.hashCode()
        result = 31 * result + signature.contentHashCode()
        return result
    }
}
