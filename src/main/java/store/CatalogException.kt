/*
 * Error type raised when a store catalog cannot be read or accepted.
 */
package store

import lios.AppException

class CatalogException(message: String) : AppException(message)
