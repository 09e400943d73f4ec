package app.devicekeys

import app.util.IdentityFactory
import org.json.JSONObject

/**
 * Records of the device log: parsing a record from JSON, appending a signed record, and the bytes a record's
 * signature covers.
 */
object IdentityOps {

    /**
     * Fields read with get* throw JSONException when absent, while prev, target, name,
     * platform, protection and device are optional.
     */
    @JvmStatic
    fun parseRecord(obj: JSONObject): IdentityOp {
        val account = obj.getString("account")
        val seq = obj.getInt("seq")
        val prev = obj.optString("prev")
        // kind must match an OpKind label exactly, otherwise a ProtocolException is thrown.
        val kind = OpKind.entries.firstOrNull { it.label == obj.getString("kind") }
            ?: throw ProtocolException("неизвестная запись журнала", 0)
        val dev = obj.optJSONObject("device")?.let {
            DeviceRecord(
                it.getString("id"),
                CodecUtil.decoder.decode(it.getString("sign_key")),
                CodecUtil.decoder.decode(it.getString("agree_key")),
                IdentityFactory.sanitizeLabel(40, it.optString("name")),
                IdentityFactory.sanitizeLabel(20, it.optString("platform")),
                IdentityFactory.sanitizeLabel(20, it.optString("protection")),
            )
        }
        val target = obj.optString("target")
        val signer = obj.getString("signer")
        val ts = obj.getLong("at")
        val signature = CodecUtil.decoder.decode(obj.getString("signature"))
        return IdentityOp(account, seq, prev, kind, dev, target, signer, ts, signature)
    }

    /** Дописывает новую запись поверх [head]. */
    @JvmStatic
    fun appendRecord(
        head: IdentityOp,
        kind: OpKind,
        device: DeviceRecord?,
        target: String,
        signer: String,
        sign: (ByteArray) -> ByteArray,
    ): IdentityOp {
        val ts = System.currentTimeMillis()
        // The new record chains onto head: seq is head.seq + 1 and prev is head's digest, so 5
        // becomes 6. The signature covers exactly the bytes built by signingBytes.
        val signedBytes =
            signingBytes(head.account, head.seq + 1, head.digest(), kind, device, target, signer, ts)
        return IdentityOp(
            head.account, head.seq + 1, head.digest(), kind, device, target, signer, ts,
            sign(signedBytes),
        )
    }

    @JvmStatic
    fun signingBytes(
        account: String, number: Int, prev: String, kind: OpKind,
        device: DeviceRecord?, target: String, signer: String, timestamp: Long,
    ): ByteArray = buildString {
        // Field names and order here define the signed bytes. Any change alters every
        // signature, and records signed earlier would no longer verify. The device lines
        // appear only when device is non-null.
        append(CodecUtil.formatLine("format", "garrotec-id/1"))
        append(CodecUtil.formatLine("account", account))
        append(CodecUtil.formatLine("seq", number.toString()))
        append(CodecUtil.formatLine("prev", prev))
        append(CodecUtil.formatLine("kind", kind.label))
        device?.let {
            append(CodecUtil.formatLine("device", it.id))
            append(CodecUtil.formatLine("sign_key", CodecUtil.encoder.encodeToString(it.signKey)))
            append(CodecUtil.formatLine("agree_key", CodecUtil.encoder.encodeToString(it.agreeKey)))
            append(CodecUtil.formatLine("name", it.name))
            append(CodecUtil.formatLine("platform", it.platform))
            append(CodecUtil.formatLine("protection", it.protection))
        }
        append(CodecUtil.formatLine("target", target))
        append(CodecUtil.formatLine("signer", signer))
        append(CodecUtil.formatLine("at", timestamp.toString()))
    }.toByteArray()
}
