/*
 * Wall-clock milliseconds as a function value, read by RequestWindow.
 */
package lios

@JvmField
val SystemClock3: () -> Long = { System.currentTimeMillis() }
