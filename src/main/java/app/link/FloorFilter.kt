/*
 * A single function object whose behaviour is chosen by caseId, with captured and argument as two
 * extra values that each case casts to its own types before it acts on input. Cases 0 to 2 return
 * updated copies of transfer or UI state. Case 3 opens a content URI at a resume offset. Case 4
 * checks a signed agreement epoch and returns a Boolean. The remaining cases fill a Bundle or
 * JsonWriter and return Unit. Any caseId other than 0 to 12 falls to the per-app usage writer.
 * Values of the wrong type for the chosen case fail with ClassCastException at the first cast.
 */
package app.link

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.ParcelFileDescriptor
import app.camera.BotGradientButtonUpdater as TextLimiter
import app.device.trust.fingerprintGrouped
import app.device.trust.DeviceHello
import app.device.trust.DeviceRevoked
import app.device.trust.Known
import app.devicekeys.AgreeEpoch
import app.devicekeys.IdentityState
import app.diagnostics.AppVerdict
import app.diagnostics.CheckResult
import app.diagnostics.DeviceSummary
import app.diagnostics.JsonWriter
import app.invite2.ServiceConnections
import app.resources.ResourceSnapshot
import app.util.BaseMarker
import app.util.EpochCodec
import app.util.HybridCrypto
import ai.Network
import ai.Question
import ai.ResponseObject
import ai.Session
import lios.AppSession
import lios.AuditEvent
import lios.SandboxSession
import lios.StorageArea
import net.AppUsage
import java.io.IOException
import java.security.KeyFactory
import java.security.spec.X509EncodedKeySpec
import java.util.Base64

class FloorFilter(
    val caseId: Int,
    val captured: Any?,
    val argument: Any?,
) : (Any?) -> Any? {

    override fun invoke(input: Any?): Any? {
        when (caseId) {
            0 -> {
                val transfer = captured as OutgoingTransfer
                val item = input as TransferItem
                // Returns a copy of the item with paused cleared and every other field unchanged.
                return item.copy(paused = false)
            }
            1 -> {
                val state = input as UiState
                val event = captured as DeviceHello
                val verdict = argument as BaseMarker
                // peerKnown and peerWasRevoked come only from the verdict's type; the fingerprint
                // is built from the hello's public key.
                return state.copy(
                    peerFingerprint = fingerprintGrouped(event.publicKey),
                    peerKnown = verdict is Known,
                    peerWasRevoked = verdict is DeviceRevoked,
                )
            }
            2 -> {
                val transfer = captured as OutgoingTransfer
                val state = input as UiState
                val file = argument as FolderFile
                return state.copy(
                    folders = state.folders.map { folder ->
                        if (folder.id == transfer.folderId)
                            // Any file with the same id is removed and the new one appended, so an
                            // updated file moves to the end: files [a, b, c] with b' give [a, c,
                            // b']. Folders with other ids are kept as they are.
                            folder.withFiles(folder.files.filterNot { it.id == file.id } + file)
                        else folder
                    },
                )
            }
            3 -> {
                var skip = input as Long
                val context = captured as Context
                val uri = argument as Uri
                // A null stream from the resolver is turned into an IOException.
                val stream = context.contentResolver.openInputStream(uri)
                    ?: throw IOException("нет доступа к файлу")
                try {
                    // Move to the resume offset; read single bytes when skip() makes no progress.
                    while (skip > 0) {
                        // skip() may move 0 bytes before the end. One byte is then read instead,
                        // and -1 means the file ends before the offset. Example: skip 10, skip()
                        // moves 4, leaving 6; the next skip() moves 0 and read() returns a byte,
                        // leaving 5.
                        val moved = stream.skip(skip)
                        if (moved > 0) {
                            skip -= moved
                        } else if (stream.read() >= 0) {
                            skip--
                        } else {
                            throw IOException("файл короче места продолжения")
                        }
                    }
                    // The caller owns the returned stream, already positioned at the offset. On an
                    // IOException the stream is closed here before rethrowing.
                    return stream
                } catch (e: IOException) {
                    stream.close(); throw e
                }
            }
            4 -> {
                val capture = input as AgreeEpoch
                val state = captured as IdentityState
                val keyReader = argument as (String) -> Number
                // The conditions are joined with &&, so the key parse and the signature check run
                // only when the account matches, the epoch is positive and the device is active. A
                // device with no record yields null, and null == true is false.
                return capture.account == state.account && capture.epoch > 0 &&
                    state.isActive(capture.device) &&
                    state.getDevice(capture.device)?.let { record ->
                        runCatching {
                            KeyFactory.getInstance("EC").generatePublic(
                                X509EncodedKeySpec(capture.agreeKey),
                            )
                        }.isSuccess && HybridCrypto.verifySignature(
                            record.signKey,
                            EpochCodec.encodeEpochFile(
                                capture.account, capture.device, capture.epoch,
                                capture.agreeKey, capture.at,
                            ),
                            capture.signature,
                        )
                    } == true &&
                    capture.epoch >= keyReader(capture.device).toInt()
            }
            5 -> {
                val counters = input as Bundle
                val app = captured as SandboxSession
                val usage = argument as ResourceSnapshot
                // Memory is counted in 64 KiB pages.
                counters.putLong("memory", (app.runtime.memory()).pages() * 65536L)
                counters.putLong("instructions", app.totalCost)
                val storage = app.documentStore
                counters.putLong("data", storage.dataBytes())
                counters.putLong("temp", storage.cacheBytes())
                // "shared" is the number of entries in the LOG section, not a byte count.
                counters.putInt("shared", storage.section(StorageArea.LOG).size)
                counters.putInt("cpu", usage.cpu)
                counters.putLong("throttled", usage.cpuMs)
                counters.putInt("files", usage.files)
                counters.putLong("net", usage.net)
                counters.putInt("tasks", usage.tasks)
                return Unit
            }
            6 -> {
                val output = input as Bundle
                val path = captured as String
                val handles = argument as Array<ParcelFileDescriptor>
                output.putString("path", path)
                // Only the first descriptor is stored; an empty array throws
                // ArrayIndexOutOfBoundsException.
                output.putParcelable("bytes", handles[0])
                return Unit
            }
            7 -> {
                val handled = input as Boolean
                val app = captured as AppSession
                val analysis = argument as String
                // handleCrash is posted to the main looper, so it runs later on the main thread
                // and this call returns at once.
                if (!handled) Handler(Looper.getMainLooper()).post {
                    app.handleCrash("неизвестная команда: $analysis")
                }
                return Unit
            }
            8 -> {
                val json = input as JsonWriter
                val report = captured as Session
                val question = argument as Question
                json.field(report.sessionId, "session")
                // The expiry is computed as createdAt plus REQUEST_TTL_MS, and network is always
                // written as the lowercase name of NONE.
                json.field(report.createdAt + ServiceConnections.REQUEST_TTL_MS, "expires_at")
                json.field(Network.NONE.name.lowercase(), "network")
                json.field(question.task.id, "task")
                json.field(question.question, "question")
                json.array("objects") { report.objects.forEach { item(it) } }
                return Unit
            }
            9 -> {
                val json = input as JsonWriter
                val entry = captured as AppVerdict
                val dimensions = argument as TextLimiter
                json.field(entry.id, "id")
                // Text fields are cut by truncate to fixed limits: 60 for the name, 24 for the
                // version and 160 for the detail. The detail is written only when it is not blank.
                json.field(dimensions.truncate(60, entry.name), "name")
                json.field(dimensions.truncate(24, entry.version), "version")
                json.field(entry.builtin, "builtin")
                json.field(entry.publisher, "publisher")
                json.field(entry.trusted, "trusted")
                json.field(entry.securityVersion, "security_version")
                json.field(entry.kind.name.lowercase(), "verdict")
                if (entry.detail.isNotBlank()) json.field(
                    dimensions.truncate(160, entry.detail), "detail")
                // Apps without an entry in sizes report 0 data bytes.
                json.field(dimensions.sizes[entry.id] ?: 0L, "data_bytes")
                return Unit
            }
            10 -> {
                val json = input as JsonWriter
                val snapshot = captured as DeviceSummary
                val dimensions = argument as TextLimiter
                json.field(snapshot.identity, "identity")
                json.field(snapshot.trusted, "trusted")
                json.field(snapshot.revoked, "revoked")
                // The protection label is a fixed text, still passed through truncate with a limit
                // of 80.
                json.field(dimensions.truncate(80, "Android Keystore"), "protection")
                return Unit
            }
            11 -> {
                val json = input as JsonWriter
                val auditEvent = captured as AuditEvent
                val dimensions = argument as TextLimiter
                json.field(auditEvent.at, "at")
                json.field(auditEvent.kind.name.lowercase(), "kind")
                json.field(auditEvent.appId, "app")
                if (auditEvent.detail.isNotBlank())
                    // The detail is written only when it is not blank, and is cut to 160.
                    json.field(dimensions.truncate(160, auditEvent.detail), "detail")
                return Unit
            }
            12 -> {
                val json = input as JsonWriter
                val entry = captured as CheckResult
                val dimensions = argument as TextLimiter
                json.field(entry.name, "name")
                json.field(entry.status.code, "status")
                // value and repair are left out when null, and repair is written as its lowercase
                // enum name.
                entry.value?.let { json.field(it, "value") }
                if (entry.detail.isNotBlank()) json.field(
                    dimensions.truncate(200, entry.detail), "detail")
                entry.repair?.let { json.field(it.name.lowercase(), "repair") }
                return Unit
            }
            else -> {
                // The fallback for every caseId without its own branch writes one app's network
                // usage counters.
                val json = input as JsonWriter
                val id = captured as String
                val entry = argument as AppUsage
                json.field(id, "app")
                json.field(entry.requests, "requests")
                json.field(entry.bytesIn, "bytes_in")
                json.field(entry.bytesOut, "bytes_out")
                json.field(entry.denied, "denied")
                return Unit
            }
        }
    }
}

/**
 * Writes one assistant object as a JSON object: image bytes go out as standard Base64 under "b64",
 * and text and image are left out when absent.
 */
private fun JsonWriter.item(response: ResponseObject) = writeObject {
    field(response.id, "id")
    // The kind is written as the enum name unchanged, unlike the lowercased kinds in the writers
    // above.
    field(response.kind.name, "kind")
    field(response.label, "label")
    field(response.chatId, "chat")
    response.text?.let { field(it, "text") }
    response.payload?.let { field(Base64.getEncoder().encodeToString(it), "b64") }
}
