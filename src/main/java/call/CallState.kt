package call

/**
 * Phase of the one call AudioRouter holds. The order is the one the call screen's status text
 * reads by ordinal (StateUpdateAction): calling out, ringing in, connecting, in call, ended.
 */
enum class CallState {
    IDLE,
    CALLING,
    RINGING,
    CONNECTING,
    ACTIVE,
    ENDED,
}
