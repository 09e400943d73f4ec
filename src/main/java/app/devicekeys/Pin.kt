/*
 * Pairs a length with a headAt string and compares them by value.
 */
package app.devicekeys

data class Pin(val length: Int, val headAt: String)
