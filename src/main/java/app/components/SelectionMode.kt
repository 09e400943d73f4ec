package app.components

/**
 * Mode of a picker sheet: NONE while nothing is being picked, PICK while the user chooses
 * (progress drops to zero in PICK are not counted as a finished send).
 */
enum class SelectionMode {
    NONE,
    PICK,
}
