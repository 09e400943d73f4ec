package ui.lios

import app.emoji2.parseAppStats
import lios.StoreRepository
import store.AppStats

// Falls back to the empty stats when reading or parsing fails.
internal suspend fun StoreStatsLoader(): AppStats =
    runCatching { parseAppStats(StoreRepository.service().storeStats()) }
        .getOrDefault(AppStats.EMPTY)
