package ui

/** Process-wide holder of GIF playback state; GarrotecApplication creates it at process start. */
object GifMediaStates
