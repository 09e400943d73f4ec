package app.maintenance

import lios.BlockReason
import cells.CellRuntime
import cells.RepoManager
import lios.RunState
import device.CameraDefaults
import status.StatusHub
import units.UnitManager
import java.lang.invoke.VarHandle
import org.webrtc.EglBase10Impl
import org.webrtc.EglBase14Impl

/**
 * Maintenance Runnable whose behaviour is picked by mode; several branches swallow every Throwable
 * so one failing job cannot break the thread that runs it.
 */
class MaintenanceTask(
    @JvmField val mode: Int,
) : Runnable {
    private fun idle() {}

    override fun run() {
        when (mode) {
            0 -> {
                // Only a full memory fence; no other work.
                VarHandle.fullFence()
            }

            1 -> {
                VarHandle.fullFence()
            }

            2 -> {
                StatusHub.listener?.invoke(StatusHub.latest)
            }

            3 -> {
                StatusHub.refresh()
            }

            4 -> {
                try {
                    // Clearing the listener under the client's lock keeps it from changing while a
                    // callback reads it.
                    val client = UnitManager.getClient()
                    synchronized(client.lock) {
                        client.listener = null
                    }
                } catch (ignored: Throwable) {
                }
            }

            5 -> {
                try {
                    // If fetching the elements fails, the folders may already be published while
                    // the pending items keep their old value.
                    val folders = UnitManager.getClient().getPathFragments()
                    UnitManager.receivedFolders.value = folders
                    val items = UnitManager.getClient().getElements()
                    UnitManager.pendingItems.value = items
                } catch (ignored: Throwable) {
                }
            }

            6 -> {
                io.sentry.android.core.internal.util.f.b = android.os.Process.myTid()
            }

            7 -> try {
                RepoManager.checkRevocationsIfDue()
            } catch (ignored: Throwable) {
            }

            8 -> try {
                CellRuntime.startShell()
            } catch (ignored: Throwable) {
            }

            // Bumping the revision by one makes observers of the selector state see a new value.
            9 -> CellRuntime.selectorState.value = CellRuntime.selectorRevision() + 1

            10 -> {
                // закрытые сессии пропускаем
                val alive = CellRuntime.sessions.filter {
                    // Sessions already closed are skipped; a session is closed only if its app is
                    // installed and blockReason returns non-null.
                    it.getRunState() != RunState.CLOSED
                }
                for (session in alive) {
                    val installed = CellRuntime.loadInstalledApps()
                        .firstOrNull { it.manifest.id == session.appId } ?: continue
                    RepoManager.blockReason(
                        installed.manifest.id,
                        installed.publisher,
                        installed.manifest.version,
                    ) ?: continue
                    CellRuntime.audit(BlockReason.CELL_KILLED, installed.manifest.id, "отозвано Quillmark")
                    CellRuntime.closeSession(session)
                }
                // The session revision is raised even when nothing was closed.
                CellRuntime.setSessionRevision(CellRuntime.sessionRevision() + 1)
            }

            // загрузка каталога; при успехе запоминаем время проверки
            11 -> {
                // The check time is saved only when the catalog load succeeds, so a failure leaves
                // the last timestamp in place.
                if (runCatching { RepoManager.loadCatalog() }.isSuccess) {
                    RepoManager.preferences().edit()
                        .putLong("lios:store:checked_at", System.currentTimeMillis())
                        .apply()
                }
            }

            12 -> EglBase10Impl.EglConnection.a()

            13 -> EglBase14Impl.EglConnection.b()

            14 -> Unit

            else -> {
                val preset = CameraDefaults.preset
            }
        }
    }
}
