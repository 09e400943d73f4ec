/*
 * Immutable value holding one presence entry, its playing flag and timestamp.
 */
package app.chat.ui

data class Presence(

    val kind: String,

    val title: String,

    val artist: String,

    val appPkg: String,

    val coverUrl: String,

    val isPlaying: Boolean,

    val ts: Double,

)
