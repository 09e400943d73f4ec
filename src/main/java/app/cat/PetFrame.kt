package app.cat

/**
 * One pose of the cat; [cell] is its place in the 3x3 sprite sheet, counted row by row from the
 * top left (PetSceneRenderer draws cell % 3 as the column and cell / 3 as the row).
 */
enum class PetFrame(val cell: Int) {
    SIT(0),
    BREATHE_IN(1),
    BREATHE_OUT(2),
    WINK(3),
    STEP_A(4),
    STEP_B(5),
    PAW_MID(6),
    PAW_UP(7),
    HI(8),
}
