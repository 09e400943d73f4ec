package gesture

/** Where a composer gesture is: none, being tracked, recognised, or armed to fire on release. */
enum class GesturePhase {
    IDLE,
    TRACKING,
    RECOGNISED,
    ARMED
}
