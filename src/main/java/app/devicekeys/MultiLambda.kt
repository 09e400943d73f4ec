/*
 * Packs many small callbacks into one callable. selector picks the branch, target is the value
 * captured when the instance was built, and p0 is the call argument. The branches write diagnostic
 * JSON fields, fill Bundles, check an epoch's ML-KEM key, sleep while shifting a busy timestamp,
 * escape a looked-up value for a regex replacement, and test action names. Selector 7 builds
 * selector 8 instances to write one object per response.
 */
package app.devicekeys

import ai.ApiException
import ai.ResponseObject
import ai.Session
import ai.UnavailableException
import android.os.Bundle
import android.os.ParcelFileDescriptor
import app.crypto.kyber.KemCiphertext
import app.crypto.kyber.KemParams2
import app.diagnostics.CellSnapshot
import app.diagnostics.JsonWriter
import app.util.EpochCodec
import app.util.HybridCrypto
import lios.AppSession
import lios.CellService
import lios.CpuLimitException
import lios.LiosApp
import lios.RunState
import store.Revocation
import su.garrotec.network.GarrotecAPI
import transport.ChannelActionCache
import java.util.Base64

/**
 * Группа лямбд: один класс на весь набор, нужная ветка выбирается по [selector].
 */
class MultiLambda(private val target: Any?, private val selector: Int) : (Any?) -> Any? {

    /**
     * Each branch casts target and p0 to the types it expects. A pairing that does not match the
     * selector fails with ClassCastException. Any selector not listed falls to the Revocation
     * writer at the end.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p0: Any?): Any? = when (selector) {
        3 -> (p0 as Bundle).putParcelable("json_pipe", (target as Array<ParcelFileDescriptor>)[0])
        5 -> run { val app = p0 as AppSession; app.runState == RunState.CLOSED && app.appId == (target as LiosApp).manifest.id }
        10 -> with(p0 as JsonWriter) {
            field(name = "error", value = "AI Cell: " + (target as Exception).javaClass.simpleName)
        }.let { Unit }
        9 -> (target as ApiException).let { error ->
            with(p0 as JsonWriter) {
                field(name = "error", value = error.message ?: "")
                field(name = "unavailable", value = error is UnavailableException)
            }
        }.let { Unit }
        0 -> run {
            p0 as AgreeEpoch
            // An epoch without a KEM key is returned unchanged. It is neither verified nor
            // stripped.
            if (p0.kemKey == null) return@run p0
            val accepted = p0.kemKey?.let { key ->
                val sig = p0.kemSignature ?: return@let false
                // The key is rejected when the signature is missing or the device is not found in
                // IdentityState.
                val record = (target as IdentityState).getDevice(p0.device)
                    ?: return@let false
                // 1184 байта — размер открытого ключа ML-KEM-768
                if (key.size != 1184) return@let false
                // Three checks must all pass: the key is exactly 1184 bytes, KemCiphertext accepts
                // it without throwing, and the signature verifies under the device's signKey. The
                // signed bytes are what EpochCodec.encodeKemEpochFile builds from account, device,
                // epoch, agreeKey, the KEM key and at.
                runCatching { KemCiphertext(KemParams2.INSTANCE, key) }.isSuccess &&
                    HybridCrypto.verifySignature(record.signKey, EpochCodec.encodeKemEpochFile(
                        p0.account, p0.device, p0.epoch, p0.agreeKey, key, p0.at), sig)
            } ?: false
            // Непрошедший проверку ключ ML-KEM отбрасывается, сама эпоха остается.
            if (accepted) p0 else p0.withoutKem()
        }
        1 -> run {
            val service = target as CellService
            val millis = p0 as Long
            // The sleep length is added only when busySince is already set, so a zero stays zero.
            // For example, busySince 5000 and millis 200 give 5200.
            if (service.busySince != 0L) service.busySince += millis
            Thread.sleep(millis)
            Unit
        }
        6 -> run { val key = (p0 as MatchResult).groupValues[1]
                // The key comes from capture group 1 of the match. A key missing from the map
                // yields an empty replacement.
                val raw = (target as HashMap<String, String>)[key] ?: ""
                return@run buildString(raw.length + 8) { for (ch in raw) when (ch) {
                    '"' -> append("\\\"")
                    '\\' -> append("\\\\")
                    '\n' -> append("\\n")
                    '\r' -> append("\\r")
                    '\t' -> append("\\t")
                    else -> if (ch < ' ')
                        append("\\u%04x".format(ch.code))
                    else append(ch)
                } } }
        // toList copies the responses first, so the loop walks a fixed snapshot.
        7 -> (target as Session).responses.toList().forEach { response ->
                (p0 as JsonWriter).writeObject(MultiLambda(response, 8) as (JsonWriter) -> Unit)
            }
        11 -> (target as ChannelActionCache).let { kind ->
            val name = p0 as String
            // A name passes only if it is longer than two characters and is not already in
            // kind.names.
            return@let name.length > 2 && name !in (kind.names as Set<*>) }
        8 -> with(p0 as JsonWriter) { val response = target as ResponseObject
                field(name = "id", value = response.id)
                field(name = "kind", value = response.kind.name)
                field(name = "label", value = response.label)
                field(name = "chat", value = response.chatId)
                // text and payload are written only when they are non-null. The payload is
                // Base64-encoded under "b64".
                response.text?.let { field(name = "text", value = it) }
                response.payload?.let { field(name = "b64", value = Base64.getEncoder().encodeToString(it)) }
            }.let { Unit }
        4 -> target.let { text -> (p0 as Bundle).putByteArray("bytes", text as ByteArray).let { Unit } }
        // Falls back to a fixed message when the exception has no message of its own.
        2 -> target.let { cpuLimit -> (p0 as Bundle).putString("text", (cpuLimit as CpuLimitException).message ?: "Лимит процессора").let { Unit } }
        12 -> with(p0 as JsonWriter) { val state = target as CellSnapshot
                field(name = "app", value = state.appId)
                field(name = "state", value = state.state)
                field(name = "session", value = state.session)
                field(name = "started_at", value = state.startedAt)
                field(name = "cpu_percent", value = state.cpuPercent)
                field(name = "memory_kb", value = state.memoryKb) }.let { Unit }
        13 -> GarrotecAPI.resolve(target as GarrotecAPI, p0 as String)
        else -> target.let { account ->
            with(p0 as JsonWriter) { with(account as Revocation) {
                field(name = "id", value = appId)
                field(name = "publisher", value = publisher)
                // below is written only when it is non-empty.
                if (below.isNotEmpty()) field(name = "below", value = below)
                field(name = "reason", value = reason)
            } } }.let { Unit }
    }
}
