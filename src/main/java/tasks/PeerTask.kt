package tasks

import lios.SandboxSession

/** Tells the sandboxed module that a live-session [topic] (peers, board, doc, room) changed. */
class PeerTask(val flags: Int, val session: SandboxSession, val topic: String) : () -> Unit {
    override fun invoke() {
        session.emitEvent("live", topic, "")
    }
}
