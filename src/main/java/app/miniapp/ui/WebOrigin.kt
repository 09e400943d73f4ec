/*
 * A host and port pair with value-based equality and copying.
 */
package app.miniapp.ui

data class WebOrigin(val host: String, val port: Int)
