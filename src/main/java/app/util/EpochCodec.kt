package app.util

import app.devicekeys.AgreeEpoch
import app.devicekeys.IdentityState
import app.devicekeys.MultiLambda
import app.link.FloorFilter
import org.json.JSONObject
import java.util.LinkedHashMap

object EpochCodec {

    fun formatLine(key: String, value: String): String {
        // Backslashes are escaped before newlines so a value holding a newline stays on one line
        // and a literal backslash is not read back as an escape.
        val escaped = value
            .replace("\\", "\\\\")
            .replace("\n", "\\n")
        return "$key=$escaped\n"
    }

    fun encodeEpochFile(
        account: String,
        device: String,
        epoch: Int,
        agreeKey: ByteArray,
        at: Long,
    ): ByteArray {
        return (
            formatLine("format", "garrotec-epoch/1") +
            formatLine("account", account) +
            formatLine("device", device) +
            formatLine("epoch", epoch.toString()) +
            formatLine("agree_key", AgreeEpoch.ENCODER.encodeToString(agreeKey)) +
            formatLine("at", at.toString())
        ).toByteArray()
    }

    fun encodeKemEpochFile(
        account: String,
        device: String,
        epoch: Int,
        agreeKey: ByteArray,
        kemKey: ByteArray,
        at: Long,
    ): ByteArray {
        // Same layout as encodeEpochFile with kem and kem_key inserted before at, so field order
        // differs between the two formats.
        return (
            formatLine("format", "garrotec-epoch-kem/1") +
            formatLine("account", account) +
            formatLine("device", device) +
            formatLine("epoch", epoch.toString()) +
            formatLine("agree_key", AgreeEpoch.ENCODER.encodeToString(agreeKey)) +
            formatLine("kem", "ML-KEM-768") +
            formatLine("kem_key", AgreeEpoch.ENCODER.encodeToString(kemKey)) +
            formatLine("at", at.toString())
        ).toByteArray()
    }

    /**
     * Keeps, per device, the candidate with the highest epoch; on equal epochs the earlier one in
     * candidate order wins.
     */
    fun latestEpochsByAccount(
        state: IdentityState,
        candidates: ArrayList<AgreeEpoch>,
        floor: (AgreeEpoch) -> Boolean,
    ): LinkedHashMap<String, AgreeEpoch> {
        return candidates
            .asSequence()
            .filter { FloorFilter(4, state, floor)(it) as Boolean }
            .map { MultiLambda(state, 0)(it) as AgreeEpoch }
            .groupBy { it.device }
            .mapValuesTo(LinkedHashMap()) { (_, epochs) ->
                epochs.reduce { acc, next ->
                    if (acc.epoch >= next.epoch) acc else next
                }
            }
    }

    fun parseEpochRecord(j: JSONObject): AgreeEpoch {
        // The KEM key is kept only when the record names ML-KEM-768; any other or missing kem
        // value drops it.
        val kemKey = j.optString("kem_key", "").takeIf { k ->
            k.isNotEmpty() && j.optString("kem", "") == "ML-KEM-768"
        }
        val kemSig = j.optString("kem_signature", "").takeIf { it.isNotEmpty() }
        // KEM key and signature are only decoded when both are present
        return AgreeEpoch(
            account = j.getString("account"),
            device = j.getString("device"),
            epoch = j.getInt("epoch"),
            agreeKey = AgreeEpoch.DECODER.decode(j.getString("agree_key")),
            at = j.getLong("at"),
            signature = AgreeEpoch.DECODER.decode(j.getString("signature")),
            kemKey = kemKey?.takeIf { kemSig != null }?.let { runCatching { AgreeEpoch.DECODER.decode(it) }.getOrNull() },
            kemSignature = kemSig?.takeIf { kemKey != null }?.let { runCatching { AgreeEpoch.DECODER.decode(it) }.getOrNull() },
        )
    }
}
