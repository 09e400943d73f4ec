/*
 * Connect result for a refused connection, carrying the reason as text.
 */
package lios

import app.util.ConnectResult

data class Deny(val reason: String) : ConnectResult()
