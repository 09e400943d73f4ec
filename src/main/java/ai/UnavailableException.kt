/*
 * ApiException subtype, catchable by its own type or as ApiException.
 */
package ai

class UnavailableException(message: String) : ApiException(message)
