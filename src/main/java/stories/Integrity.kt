package stories

/** A story's signed manifest: not signed, signature checked, or signature wrong. */
enum class Integrity {
    UNSIGNED,
    VERIFIED,
    INVALID,
}
