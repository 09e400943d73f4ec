package app.miniapp.ui

internal data class WebOrigin(val host: String, val port: Int)
