package app.media2

// ── Waveform visualization ──
/** Carte de dessin de forme d'onde */
data class WaveCard(val durationSec: Int, val levels: List<Int>) {
    /**
     * Prints the levels in full as a list.
     */
    override fun toString(): String = "Card(durationSec=$durationSec, levels=$levels)"
}
