package lios

import app.util.ConnectResult

/**
 * The checks a capability request ([PolicyRequest]) passes before [LiosRuntime.handleCapability]
 * carries it out: a capability the manifest does not declare is denied, a session asking more
 * often than its [RequestWindow] allows is denied, and whatever is left is the host's to decide
 * ([PolicyRequest.onHost]: the user's grant, [Allow], or [Deny] with a reason).
 */
object CapabilityPolicy {
    private val windows = HashMap<String, RequestWindow>()

    fun check(request: PolicyRequest): ConnectResult {
        if (request.capabilityId !in request.declared) return Deny("право не объявлено")
        val window = synchronized(windows) { windows.getOrPut(request.sessionId) { RequestWindow() } }
        if (!window.tryAcquire()) return Deny("слишком много запросов")
        return request.onHost.decide(request)
    }

    /** Forgets [sessionId]'s request window once the session is closed. */
    fun release(sessionId: String) {
        synchronized(windows) { windows.remove(sessionId) }
    }
}
