package tasks

import lios.SandboxSession

/** Delivers one event ([type], [target], [data]) to the sandboxed module's on_event. */
class EventTask(val flags: Int, val session: SandboxSession, val type: String, val target: String, val data: String) : () -> Unit {
    override fun invoke() {
        session.emitEvent(type, target, data)
    }
}
