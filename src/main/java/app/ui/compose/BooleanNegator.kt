package app.ui.compose

/** Suspending step that inverts the flag it receives. */
class BooleanNegator : suspend (Boolean) -> Boolean {
    /**
     * Pure inversion: true becomes false and false becomes true; it never suspends.
     */
    override suspend fun invoke(value: Boolean): Boolean = !value
}
