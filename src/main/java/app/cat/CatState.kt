package app.cat

/** What the companion cat is doing; CatFrameAction steps it from one to the next each frame. */
enum class CatState {
    RESTING,
    WALKING,
    LANDING,
    GREETING,
}
