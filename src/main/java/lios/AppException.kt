/*
 * Base exception carrying only a message; open, so subclasses can extend it.
 */
package lios

open class AppException(message: String) : Exception(message)
