package app.ui.compose

/** The timing of a one-shot fade ([FadeInAnimation]): how long it runs, in milliseconds. */
data class AnimationConfig(val durationMs: Int)
