/*
 * Handles the session's bind to a host service. Once connected, it streams the package to the
 * service through a pipe and sends one start message with limits and device details. State lives
 * on the owning AppSession: the connection stores the service messenger there and reports crashes
 * through it. If the bind completes after the session has left STARTING, the connection unbinds
 * itself instead.
 */
package lios

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.os.Message
import android.os.Messenger
import android.os.ParcelFileDescriptor

class HostServiceConnection(
    private val owner: AppSession,
    private val bundleBytes: ByteArray?,
    private val launchInfo: SessionRecord,
    private val session: LiosApp,
    private val storage: Bundle?
) : ServiceConnection {
    override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
        // A late bind is dropped, and the callback field is cleared only while it still points at
        // this connection.
        if (owner.runState !== RunState.STARTING) {
            runCatching { LiosRuntime.app.unbindService(this) }
            if (owner.callback === this) owner.callback = null
            return
        }
        val messenger = Messenger(service)
        owner.service = messenger
        // Index 0 is the read end passed to the service, and index 1 is the write end, which the
        // writer thread closes through its auto-close stream.
        val pipe = ParcelFileDescriptor.createPipe()
        // The worker thread writes the bundle into the pipe while the service reads from pipe[0].
        // The cell reads it framed as app.util.writePackage writes it: the package, the app's stored
        // data/ files and the checkpoint's state (none when empty), as TaskRunnable kind 12 did.
        Thread {
            runCatching {
                ParcelFileDescriptor.AutoCloseOutputStream(pipe[1]).use { out ->
                    app.util.writePackage(java.io.BufferedOutputStream(out, 8192), bundleBytes ?: ByteArray(0),
                        LiosRuntime.fileStore.listEntries(owner.appId, owner.storeKind), launchInfo.state.takeIf { it.isNotEmpty() })
                }
            }
        }.start()
        val message = Message.obtain(null, 1)
        message.replyTo = owner.callbackMessenger
        val args = Bundle()
        args.putParcelable("package", pipe[0])
        args.putInt("memoryMb", session.manifest.memoryMb)
        // Kilobytes are converted to bytes, so 512 becomes 524288.
        args.putInt("storageLimit", session.manifest.storageKb * 1024)
        args.putBundle("storage", storage)
        args.putString("platform", "android")
        args.putString("form", LiosRuntime.deviceClass().key)
        message.data = args
        // A failed send reports a crash but still goes on to close the local read end.
        if (runCatching { messenger.send(message) }.isFailure) {
            owner.handleCrash("Ячейка не ответила")
        }
        // The descriptor was already written into the sent message, so this process's copy is
        // closed here.
        pipe[0].close()
    }

    override fun onServiceDisconnected(name: ComponentName?) {
        // Any disconnect counts as a crash unless the session has already reached CLOSED.
        if (owner.runState !== RunState.CLOSED) {
            owner.handleCrash("Ячейка остановлена")
        }
    }
}
