/*
 * Runs one small side job chosen by mode, so one class can be posted for each job. Modes 0 and 1
 * only issue a full memory fence. Modes 2 and 3 notify or refresh audio routing, and 4 and 5
 * detach or re-sync transfer client state. Mode 6 records Sentry's main thread id, modes 7 to 11
 * drive the app store runtime, and modes 12 and above do nothing. Modes 4, 5, 7, 8 and 11 swallow
 * any failure; the rest let exceptions reach the caller.
 */
package app.maintenance

import lios.BlockReason
import lios.LiosRuntime
import lios.StoreRepository
import lios.RunState
import call.AudioRouter
import app.link.TransferManager
import java.lang.invoke.VarHandle

class MaintenanceTask(
    @JvmField val mode: Int,
) : Runnable {
    private fun idle() {}

    override fun run() {
        when (mode) {
            0 -> {
                // Orders every memory access before the fence against every one after it; nothing
                // else happens here.
                VarHandle.fullFence()
            }

            1 -> {
                VarHandle.fullFence()
            }

            2 -> {
                // Does nothing when no listener is set.
                AudioRouter.stateListener?.invoke(AudioRouter.callState)
            }

            3 -> {
                AudioRouter.refresh()
            }

            4 -> {
                try {
                    val client = TransferManager.getClient()
                    // Clearing under client.lock orders the change with any other code that holds
                    // that lock.
                    synchronized(client.lock) {
                        client.onChange = null
                    }
                } catch (ignored: Throwable) {
                }
            }

            5 -> {
                try {
                    val folders = TransferManager.getClient().getPinnedChats()
                    // The list and the set come from one fetch, so they match; a later failure
                    // still leaves them updated while pendingItems keeps its old value.
                    TransferManager.receivedFolders.value = folders
                    TransferManager.priorityKeys.value = folders.toSet()
                    val items = TransferManager.getClient().media
                    TransferManager.pendingItems.value = items
                } catch (ignored: Throwable) {
                }
            }

            6 -> {
                // Must run on the thread to be treated as main, because it records the calling
                // thread's id.
                io.sentry.android.core.internal.util.AndroidThreadChecker.mainThreadSystemId = android.os.Process.myTid().toLong()
            }

            7 -> try {
                StoreRepository.checkRevocationsIfDue()
            } catch (ignored: Throwable) {
            }

            8 -> try {
                LiosRuntime.loadApps()
            } catch (ignored: Throwable) {
            }

            // Publishes a version above the current revision so readers of sharedVersion see a
            // change.
            9 -> LiosRuntime.sharedVersion.intValue = LiosRuntime.revision() + 1

            10 -> {
                // закрытые сессии пропускаем
                val alive = LiosRuntime.sessions.filter {
                    it.runState != RunState.CLOSED
                }
                // Reloads installed apps for each session and skips sessions with no installed app
                // or no revocation; revoked ones are audited and closed.
                for (session in alive) {
                    val installed = LiosRuntime.loadInstalledApps()
                        .firstOrNull { it.manifest.id == session.appId } ?: continue
                    StoreRepository.revocationFor(
                        installed.manifest.id,
                        installed.publisher,
                        installed.manifest.version,
                    ) ?: continue
                    LiosRuntime.audit(BlockReason.CELL_KILLED, installed.manifest.id, "отозвано Quillmark")
                    LiosRuntime.closeSession(session)
                }
                // The version is bumped even when no session was closed.
                LiosRuntime.sharedVersion.intValue = LiosRuntime.revision() + 1
            }

            // загрузка каталога; при успехе запоминаем время проверки
            11 -> {
                // The check time moves forward only after a catalog load that did not throw.
                if (runCatching { StoreRepository.loadCatalog() }.isSuccess) {
                    StoreRepository.prefs().edit()
                        .putLong("lios:store:checked_at", System.currentTimeMillis())
                        .apply()
                }
            }

            12 -> Unit // org.webrtc.EglBase10Impl.EglConnection: the empty release callback of a null connection

            13 -> Unit // org.webrtc.EglBase14Impl.EglConnection: the empty release callback of a null connection

            14 -> Unit

            // A library lambda that only read an unused static of an obfuscated camera class; no caller builds it.
            else -> Unit
        }
    }
}
