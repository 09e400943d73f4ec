/*
 * Hosts a sandbox session in a bound service. Incoming messages reach a main-looper messenger that
 * copies each bundle and posts work to the worker thread, and replies go back through
 * clientMessenger. onCreate must run before any message arrives so that worker exists.
 */
package lios

import android.app.Service
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.IBinder
import android.os.Message
import android.os.Messenger
import android.os.ParcelFileDescriptor
import android.os.SystemClock
import app.link.FloorFilter

abstract class CellService : Service() {

	/**
	 * Lazy, so every onBind hands out the same binder.
	 */
	val messenger: Messenger by lazy { ServiceTask(this, 1).invoke() as Messenger }

	/**
	 * If the block throws, the session is cleared, code 107 is sent with error text, and the
	 * pending watchdog is removed. If a session survives, its snapshot is then sent as 106.
	 */
	fun runSafely(block: () -> Unit) {
		busySince = SystemClock.uptimeMillis()
		try {
			block()
		} catch (e: CpuLimitException) {
			// A failed dispatch ends the session.
			session = null
			send(107) { putString("text", e.message ?: "Лимит процессора") }
			worker.removeCallbacks(watchdog)
		} catch (t: Throwable) {
			session = null
			send(107, StatusMessageWriter(0, t))
			worker.removeCallbacks(watchdog)
		} finally {
			// Cleared in finally so that it reads 0 between dispatches, even after a throw.
			busySince = 0L
		}

		// Report the session's state after every dispatch.
		session?.let { s ->
			s.snapshot().also { snap -> send(106) { FloorFilter(5, s, snap).invoke(this) } }
		}
	}

	fun send(what: Int, fill: Bundle.() -> Unit) {
		// With no client messenger, the message is silently dropped.
		val c = clientMessenger ?: return
		try {
			c.send(Message.obtain(null, what).apply {
				data = Bundle().also { b -> fill(b) }
			})
		} catch (_: Throwable) { /* client gone — ignored */
		}
	}

	override fun onBind(intent: Intent): IBinder = messenger.binder

	override fun onCreate() {
		super.onCreate()
		val thread = HandlerThread("lios-cell").apply { start() }
		worker = Handler(thread.looper)
		Thread(CellTask(this, 0), "lios-watchdog")
			.apply { isDaemon = true; start() }
	}

	override fun onDestroy() {
		session = null
		super.onDestroy()
		// The cell process does not outlive its service.
		android.os.Process.killProcess(android.os.Process.myPid())
	}

	lateinit var worker: Handler

	companion object {
		@JvmStatic
		fun readAllBytes(pfd: ParcelFileDescriptor?): ByteArray? {
			// Returns null for a null descriptor or any read failure, and closing the stream also
			// closes the descriptor.
			return pfd?.let { d -> runCatching { ParcelFileDescriptor.AutoCloseInputStream(d).use { it.readBytes() } }.getOrNull() }
		}
	}

	@Volatile
	@JvmField
	var session: SandboxSession? = null

	// Uptime when the current dispatch started, 0 when idle.
	@Volatile
	var busySince = 0L
	val watchdog = CellTask(this, 1)

	val ticker = CellTask(this, 2)

	var clientMessenger: Messenger? = null
}
