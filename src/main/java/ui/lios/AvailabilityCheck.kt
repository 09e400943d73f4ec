/*
 * Asks the store repository, in a suspend call, whether it is available.
 */
package ui.lios

import lios.StoreRepository

internal suspend fun AvailabilityCheck(): Boolean = StoreRepository.isAvailable()
