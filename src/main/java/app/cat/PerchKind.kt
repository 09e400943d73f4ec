package app.cat

/**
 * What a perch of the cat is: the kind of message under it. The cat rests longer on videos and
 * photos than on text (CatAnimator.computePause).
 */
enum class PerchKind {
    TEXT,
    PHOTO,
    VIDEO,
    AUDIO,
    DOCUMENT,
    OBJECT
}
