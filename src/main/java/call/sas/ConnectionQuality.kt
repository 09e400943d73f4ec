package call.sas

import org.webrtc.RTCStatsReport

/**
 * The call's connection quality from WebRTC's statistics: the running counters of the incoming
 * streams and the round trip of the connected candidate pair make a [Sample]; two samples in a row
 * make the [Report] shown under the call. The level thresholds are a guess (nothing shows them).
 */
object ConnectionQuality {

    /** The counters of [stats]: packets received and lost over all incoming RTP streams, RTT and jitter in ms. */
    fun sample(stats: RTCStatsReport): Sample {
        var received = 0L
        var lost = 0L
        var jitter: Double? = null
        var rtt: Double? = null
        for (s in stats.statsMap.values) {
            val m = s.members
            when (s.type) {
                "inbound-rtp" -> {
                    received += (m["packetsReceived"] as? Number)?.toLong() ?: 0L
                    lost += (m["packetsLost"] as? Number)?.toLong() ?: 0L
                    (m["jitter"] as? Number)?.toDouble()?.let { jitter = maxOf(jitter ?: 0.0, it * 1000) }
                }
                "candidate-pair" -> if (m["state"] == "succeeded") {
                    (m["currentRoundTripTime"] as? Number)?.toDouble()?.let { rtt = it * 1000 }
                }
            }
        }
        return Sample(received, lost, rtt, jitter)
    }

    /** The quality between [previous] and [now]: the share of packets lost in between, with the latest RTT and jitter. */
    fun report(previous: Sample?, now: Sample): Report {
        val received = now.packetsReceived - (previous?.packetsReceived ?: 0L)
        val lost = now.packetsLost - (previous?.packetsLost ?: 0L)
        val total = received + lost
        if (total <= 0L && now.rttMs == null) return Report(Level.UNKNOWN, 0.0, null, null)
        val loss = if (total > 0L) lost.coerceAtLeast(0L) * 100.0 / total else 0.0
        val rtt = now.rttMs ?: 0.0
        val jitter = now.jitterMs ?: 0.0
        val level = when {
            loss < 2.0 && rtt < 250.0 && jitter < 30.0 -> Level.GOOD
            loss < 8.0 && rtt < 500.0 && jitter < 60.0 -> Level.FAIR
            else -> Level.POOR
        }
        return Report(level, loss, now.rttMs, now.jitterMs)
    }
}
