package app.attachment

/** The host whose certificate was last refused (SSLPeerUnverifiedException), and when. */
data class RefusalRecord(val host: String, val atMs: Long)
