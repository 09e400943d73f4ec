package call.sas

/**
 * Накопительные счётчики принятых и потерянных пакетов вместе с RTT
 * и джиттером, по которым считается отчёт.
 */
data class Sample(
    val packetsReceived: Long,
    val packetsLost: Long,
    val rttMs: Double?,
    val jitterMs: Double?,
)
