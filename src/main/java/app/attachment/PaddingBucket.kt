package app.attachment

/**
 * Padding scheme of an attachment body above the fixed 16 KB-1 MB tiers of [BlobPadding]:
 * [PAD_1MB] rounds up to a whole MiB, [PAD_DENSITY] to bins of one eighth of the octave (the largest power of
 * two below the total). Callers name them by use: [BUCKETS] (the default wrapped modes) and [OCTAVE] (pinned
 * peers, keyMode 6).
 */
enum class PaddingBucket {
    PAD_1MB,
    PAD_DENSITY;

    companion object {
        val BUCKETS = PAD_1MB
        val OCTAVE = PAD_DENSITY
    }
}
