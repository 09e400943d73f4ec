/*
 * Base exception for API failures that carries only a message.
 */
package ai

open class ApiException(message: String) : Exception(message)
