/*
 * Runs one of several jobs chosen by mode, taking its inputs from six untyped slots. Each slot is
 * cast to the type that mode needs, so callers must fill the slots in that order. Mode 0 passes
 * two keys, two snapshots and a map entry to an entry handler. Mode 1 binds a preview and a
 * capture stage to a lifecycle owner once the camera provider future completes. Mode 2 stores a
 * byte payload in memory or in a file and reports the outcome. Any other mode resets a camera use
 * case and reopens the session when its state is 9.
 */
package app.tasks

import androidx.compose.runtime.MutableState
import androidx.lifecycle.LifecycleOwner as u_2
import async.ResultFuture
import capture.CaptureStage
import capture.LensSelector
import cells.CellStorage
import cells.StorageMode
import config.ConfigKey
import config.SessionSettings
import config.StreamSettings
import config.UseCaseSettings
import device.CameraSession
import files.BoundedFileWriter
import merge.EntryHandler
import provider.CameraBinding
import setup.StageBuilder
import snapshot.Snapshot
import view.CameraView

class TaskRunner(
    @JvmField val first: Any?,
    @JvmField val second: Any?,
    @JvmField val third: Any?,
    @JvmField val fourth: Any?,
    @JvmField val fifth: Any?,
    @JvmField val sixth: Any?,
    @JvmField val mode: Int,
) : Runnable {
    override fun run() {
        when (mode) {
            0 -> (first as EntryHandler).handle(
                second as ConfigKey,
                third as ConfigKey,
                fourth as Snapshot,
                fifth as Snapshot,
                sixth as Map.Entry<*, *>,
            )

            1 -> {
                val future = second as ResultFuture<*>
                val owner = third as u_2
                val stage = fourth as CaptureStage
                val view = fifth as CameraView
                val useSecondLens = sixth as MutableState<*>
                // Any failure, including one from the blocking future.get, is discarded, and the
                // camera stays unbound.
                runCatching {
                    val binding = future.get() as CameraBinding
                    val preview = StageBuilder(6).build()
                    preview.attachSurface(view.surfaceProvider)
                    // Unbinding first makes the new lens choice replace any earlier binding rather
                    // than add to it.
                    binding.unbindAll()
                    // The state must hold a Boolean; true selects the secondary lens.
                    val selector = if (useSecondLens.value as Boolean) {
                        LensSelector.SECONDARY
                    } else {
                        LensSelector.PRIMARY
                    }
                    binding.bind(owner, selector, preview, stage)
                }
            }

            2 -> {
                val readBytes = first as () -> ByteArray?
                val storageMode = second as StorageMode
                val storage = third as CellStorage
                val namespace = fourth as String
                val path = fifth as String
                val onDone = sixth as (Boolean) -> Unit
                // A null payload, or one over 16,777,216 bytes, is not stored, and onDone receives
                // false.
                val data = readBytes()
                var stored = false
                if (data != null && data.size <= 16777216) {
                    // Ordinal 0 reports success without storing anything. Ordinal 1 keeps the data
                    // in memory, and ordinal 2 writes a file whose outcome comes from the writer.
                    val written = when (storageMode.ordinal) {
                        0 -> true

                        1 -> {
                            synchronized(storage.memory) {
                                // The namespace map is created on first use; writing the same path
                                // again replaces the earlier bytes.
                                storage.memory.getOrPut(namespace) { HashMap() }[path] = data
                            }
                            true
                        }

                        2 -> {
                            // The write limit of 16,778,240 is the 16,777,216-byte data cap plus
                            // 1,024.
                            val writer = BoundedFileWriter.instance
                            val file = storage.fileFor(namespace, path)
                            // For the path "a/b" (3 bytes) the header is 0x00 0x03, followed by
                            // the path bytes and then the data.
                            val pathBytes = path.toByteArray(Charsets.UTF_8)
                            // длина пути (2 байта, big-endian), затем путь и данные
                            writer.write(
                                file,
                                byteArrayOf(
                                    (pathBytes.size shr 8).toByte(),
                                    pathBytes.size.toByte(),
                                ) + pathBytes + data,
                                16778240L,
                            )
                        }

                        else -> throw NoWhenBranchMatchedException()
                    }
                    if (written) {
                        stored = true
                    }
                }
                // Runs unless a step above throws, reporting whether a store step reported
                // success.
                onDone(stored)
            }

            else -> {
                val camera = first as CameraSession
                val useCaseId = second as String?
                val session = third as SessionSettings
                val config = fourth as UseCaseSettings
                val streams = fifth as StreamSettings
                val items = sixth as List<*>
                // The use case is updated and the session is reset and rebuilt before openSession,
                // which runs only when camera.state equals 9.
                camera.log("Use case $useCaseId RESET")
                camera.useCases.update(useCaseId, session, config, streams, items)
                camera.refreshUseCases()
                camera.resetSession()
                camera.updateSession()
                if (camera.state == 9) {
                    camera.openSession()
                }
            }
        }
    }
}
