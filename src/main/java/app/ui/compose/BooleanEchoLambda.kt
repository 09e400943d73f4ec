package app.ui.compose

/** Suspend predicate that returns its argument unchanged. */
class BooleanEchoLambda : suspend (Boolean) -> Boolean {

    /**
     * Returns the input as is; true stays true, false stays false.
     */
    override suspend fun invoke(value: Boolean): Boolean {
        return value
    }
}
