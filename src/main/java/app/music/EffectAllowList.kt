package app.music

/**
 * The music effect ids the app accepts from the server's catalog; EffectCatalog drops every other id.
 * This build carries no list of them (no file names a music effect id), so it is empty: no catalog effect
 * passes until the list is filled in.
 */
object EffectAllowList {
    val ids: Set<String> = emptySet()
}
