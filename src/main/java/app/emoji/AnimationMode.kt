package app.emoji

/**
 * How an animated emoji moves: not at all, one run, or in a loop.
 */
enum class AnimationMode {
    STILL,
    ONCE,
    LOOP
}
