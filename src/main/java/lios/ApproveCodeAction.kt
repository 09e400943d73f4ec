package lios

/** A step run inside [SandboxSession.runMeasured]; kind 0 tells the app it has started. */
class ApproveCodeAction(private val session: SandboxSession, private val kind: Int) : () -> Unit {
    override fun invoke() {
        session.emitEvent("lifecycle", "start", "")
    }
}
