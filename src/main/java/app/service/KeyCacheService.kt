package app.service

/**
 * The callback that a screen registers while it is shown (SwitchLambda2 kind 9 sets it); the
 * screen's dispose action (DisposeAction kind 5) clears it again, unless a newer one replaced it.
 */
object KeyCacheService {
    @JvmField
    var refCallback: ((Any?) -> Any?)? = null
}
