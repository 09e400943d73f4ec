package app.util

/** What the runtime does with a message that broke a limit: [Drop] it or [Kill] the cell. */
abstract class Effect
