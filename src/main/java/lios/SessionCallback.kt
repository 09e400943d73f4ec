package lios

/** Callbacks of a [SandboxSession]; kind 1: the bytes its key-value entries take. */
class SessionCallback(val session: SandboxSession, val kind: Int) : () -> Long {
    override fun invoke(): Long = session.totalEntrySize()
}
