package lios

import android.os.Handler
import android.os.Looper
import android.os.Messenger
import app.miniapp.ui.BridgeTask
import state.SandboxState

/**
 * Kind picks the task: 0 start, 1 messenger, 2 flush, anything else a tick event.
 */
class ServiceTask(private val owner: CellService, private val kind: Int) : () -> Any? {
	override fun invoke(): Any? {
	    return when (kind) {
	        0 -> { // Bring the session up to STARTED, then run its start step.
	            owner.session?.let { s ->
	                s.lifecycle.moveTo(SandboxState.INSTANTIATED)
	                s.lifecycle.moveTo(SandboxState.STARTED)
	                s.runMeasured(ApproveCodeAction(s, 0))
	            }
	            Unit
	        }
	        1 -> { // Messenger whose handler runs on the main looper.
	            // Each call builds a new Messenger; the lazy messenger property keeps one.
	            // The data Bundle is copied before posting, so the worker is not affected by later reuse of the Message.
	            Messenger(Handler(Looper.getMainLooper()) { m -> val b = android.os.Bundle(m.data); val rep = m.replyTo; owner.worker.post(BridgeTask(m.what, 1, owner, b, rep)); true })
	        }
	        2 -> { // Flush: send up to 2 outbox packets per pass, re-schedule while packets remain.
	            owner.session?.let { s ->
	                s.flushScheduled = false
	                val r = s.room
	                // Takes at most 2 packets from the front of the outbox; stops early when it is
	                // empty.
	                val batch = buildList { repeat(2) { if (r.outbox.isEmpty()) return@repeat; add(r.outbox.removeFirst()) } }
	                val sent = buildList {
	                    // Sending stops at the first packet the throttle refuses, so later packets
	                    // keep their order.
	                    for (js in batch) { if (!s.throttle.allow(js.length)) break; (s.host.service as CellService).send(110) { putString("data", js) }; add(js) }
	                }
	                // Unsent packets go back to the front in reverse, restoring their original
	                // order.
	                if (sent.size < batch.size) batch.drop(sent.size).reversed().forEach { r.outbox.addFirst(it) }
	                // Waits 400 ms after a throttled pass and 120 ms otherwise, only while packets
	                // remain.
	                if (r.outbox.isNotEmpty()) { s.flushScheduled = true; s.host.schedule(if (sent.size < batch.size) 400L else 120L) }
	            }
	            Unit
	        }
	        else -> { owner.session?.handleEvent("tick", "", ""); Unit }
	    }
	}
}
