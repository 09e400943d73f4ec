package lios

/** What the runtime does with a message that broke a limit: [Drop] it or [Kill] the cell. */
sealed class Effect
