package app.auth

/** Outcome of a silent session refresh in [AuthInterceptor]. */
enum class RefreshResult {
    SUCCESS,

    /** The server refused the refresh token for good; the session is lost. */
    REJECTED,

    /** A transient failure; the refresh token is kept and a back-off applies. */
    RETRY_LATER,
}
