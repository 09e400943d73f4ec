package call.sas

/**
 * Итоговый отчёт о качестве звонка: уровень, доля потерь в процентах,
 * RTT и джиттер в миллисекундах, если они известны.
 */
data class Report(val level: Level, val lossPercent: Double, val rttMs: Double?, val jitterMs: Double?)
