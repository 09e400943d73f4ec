/*
 * Runs one bridge request once posted to a handler. With flags 0 it forwards a call to a
 * JsBridge's onCallBot. Otherwise wFile is a CellService and bytes a Bundle of extras: command 1
 * reads, verifies and loads a package into a new SandboxSession, 2 and 4 pass the extras or a
 * stored file path to ActionRunner2, and 3 stops the service. Load failures are reported with
 * svc.send(107, ...) and end the run, and a loaded session is announced with 101 before
 * ServiceTask starts.
 */
package app.miniapp.ui

import android.os.Bundle
import android.os.Messenger
import app.device.trust.CodeMessage
import app.ui.compose.ActionRunner2
import app.util.readPackage
import dispatch.Dispatcher
import app.limits.ResourceLimits
import lios.BlockFilter
import lios.BundleFiles
import lios.CellService
import lios.FileStore
import lios.LappVerifier
import lios.Payload
import lios.SandboxSession
import lios.ServiceTask
import state.SandboxState
import lios.StatusMessageWriter
import java.io.ByteArrayInputStream

/**
 * Flags 0 forwards command as the id, bytes as the method and pkg as the body to onCallBot. Any
 * other flags value means a CellService with a Bundle, and command selects the action.
 */
class BridgeTask(val command: Int, val flags: Int, val wFile: Any, val bytes: Any, val pkg: Any?) : Runnable {
    override fun run() {
        when (flags) {
            // JsBridge.callBot posts this with the call id as command, and a null pkg becomes "",
            // so onCallBot always gets a non-null body.
            0 -> (wFile as JsBridge).onCallBot(command, bytes as String, (pkg as String?).orEmpty())
            else -> {
                val svc = wFile as CellService
                val extras = bytes as Bundle
                when (command) {
                    1 -> {
                        // The reply messenger is set before anything is read, so it is in place
                        // for every send below, failed loads included.
                        svc.clientMessenger = pkg as Messenger?
                        val bytes = CellService.readAllBytes(extras.getParcelable("package"))
                        // A missing parcel and a parse exception both give null here, so both end
                        // with the same 107 reply carrying CodeMessage(10).
                        val pkg: Payload? = bytes?.let { data ->
                            runCatching { readPackage(ByteArrayInputStream(data)) }.getOrNull()
                        }
                        if (pkg == null) { svc.send(107, CodeMessage(10)); return }
                        val verified = pkg.pkg
                        val data = pkg.data
                        data.size
                        // Verification errors go out as StatusMessageWriter with 1 and session
                        // build errors below with 2, so the two stages carry different codes.
                        val files = runCatching { LappVerifier.readPackage(verified, emptySet()) }.getOrElse { e -> svc.send(107, StatusMessageWriter(1, e)); return }
                        val storage = HashMap<String, String>()
                        // Only string values are copied, and other entries in the storage bundle
                        // are skipped.
                        extras.getBundle("storage")?.let { b -> for (k in b.keySet()) b.getString(k)?.let { storage[k] = it } }
                        val listener = Dispatcher(svc, 27)
                        val session = runCatching {
                            // The defaults are 16 MB and 256 * 1024, and ResourceLimits gets the
                            // disk limit divided by 1024, so the default 262144 becomes 256.
                            val memoryMb = extras.getInt("memoryMb", 16)
                            val diskLimit = extras.getInt("storageLimit", 256 * 1024)
                            val wasm = files.wasm
                            // A missing or unlisted platform falls back to "android" and an
                            // unmatched form to PHONE before the asset list is chosen.
                            val platform = extras.getString("platform")?.takeIf { it in BundleFiles.PLATFORMS } ?: "android"
                            val form = BlockFilter.entries.firstOrNull { it.key == extras.getString("form") } ?: BlockFilter.PHONE
                            val filePaths = files.filesForPlatform(platform, form)
                            // threadCpuTimeNanos returns -1 where unsupported, and the clock then
                            // uses thread time in milliseconds times 1,000,000, so 5 ms reads as
                            // 5,000,000 ns. The sleeper moves a nonzero busySince forward by the
                            // sleep length, so time measured from busySince leaves the sleep out.
                            SandboxSession(module = wasm, storageCapMb = memoryMb, storage = storage, storageLimit = diskLimit, host = listener, assets = filePaths, data = data, disk = pkg.signature, execLimits = ResourceLimits(memoryMb, diskLimit / 1024, files.manifest.limits.cpuPercent, files.manifest.limits.openFiles, files.manifest.limits.networkKbps, files.manifest.limits.tasks), cpuClock = { android.os.Debug.threadCpuTimeNanos().takeIf { it >= 0L } ?: (android.os.SystemClock.currentThreadTimeMillis() * 1_000_000L) }, sleeper = { ms -> val millis = ms as Long; if (svc.busySince != 0L) svc.busySince += millis; Thread.sleep(millis) })
                        }.getOrElse { e -> svc.send(107, StatusMessageWriter(2, e)); return }
                        svc.session = session
                        svc.send(101, CodeMessage(11))
                        svc.runSafely { ServiceTask(svc, 0).invoke() }
                    }
                    2 -> svc.runSafely { ActionRunner2(7, svc, extras).invoke() }
                    4 -> {
                        val bytes = CellService.readAllBytes(extras.getParcelable("bytes"))
                        var path = ""
                        // With no bytes or no document store, path stays "" and ActionRunner2
                        // still runs with that empty path.
                        if (bytes != null) {
                            val store = svc.session?.documentStore
                            val stored = if (store != null) {
                                val original = extras.getString("name") ?: ""
                                // Transliterate the file name and keep only safe characters
                                val safe = original.substringAfterLast('/').substringAfterLast('\\').map { ch ->
                                    val mapped = FileStore.translit[ch.lowercaseChar()]
                                    when {
                                        // A multi-letter transliteration keeps an upper-case
                                        // source letter's case on its first letter only, so "ab"
                                        // becomes "Ab".
                                        mapped != null -> if (ch.isUpperCase() && mapped.isNotEmpty()) mapped[0].uppercaseChar() + mapped.substring(1) else mapped
                                        (ch.isLetterOrDigit() && ch < '\u0080') || ch in "_.-" -> ch.toString()
                                        else -> "_"
                                    }
                                }.joinToString("")
                                // Dot runs collapse, leading dots and dashes are removed and the
                                // length is capped at 64, so "..a...b" becomes ".a.b" and then
                                // "a.b".
                                val trimmed = Regex("\\.{2,}").replace(safe, ".").trimStart('.', '-').take(64)
                                val candidate = if (trimmed.isEmpty()) "file" else trimmed
                                // An empty result becomes "file", and so does any candidate that
                                // fails FileStore.namePattern.
                                val base = if (FileStore.namePattern.matches(candidate)) candidate else "file"
                                // Append _2, _3, ... before the extension until the name is free
                                var unique = base
                                var suffix = 2
                                while (store.dataFiles.containsKey(unique)) {
                                    val dot = base.lastIndexOf('.')
                                    // The suffix is always built from base, not from the last try,
                                    // so "a.txt" is tried as "a_2.txt", then "a_3.txt". A name
                                    // with no dot gets the suffix at the end.
                                    unique = if (dot > 0) base.substring(0, dot) + "_" + suffix + base.substring(dot) else base + "_" + suffix
                                    suffix++
                                }
                                store.dataFiles[unique] = bytes
                                "shared/$unique"
                            } else null
                            if (stored != null) path = stored
                        }
                        svc.runSafely { ActionRunner2(8, path, svc).invoke() }
                    }
                    3 -> {
                        // Pending watchdog runs are removed first, then the session, if any, moves
                        // to STOPPED before the service stops itself.
                        svc.worker.removeCallbacks(svc.watchdog)
                        svc.session?.let { it.lifecycle.moveTo(SandboxState.STOPPED) }
                        svc.stopSelf()
                    }
                }
            }
        }
    }
}
