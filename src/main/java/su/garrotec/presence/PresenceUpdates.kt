package su.garrotec.presence

import app.chat.ui.AppDependencies

/**
 * Drops the shared now-playing entry: a blank title makes AppDependencies clear what it last
 * published (a pending device-risk report is still sent).
 */
fun AppDependencies.clearPresence() = updateNowPlaying("", "", "", "", false)

/** Publishes what [client]'s media session is playing: [type] is "music" or "video", [appName] the package. */
fun AppDependencies.Companion.updateMediaPresence(
    client: AppDependencies,
    type: String,
    title: String,
    artist: String,
    appName: String,
    isPlaying: Boolean,
) = client.updateNowPlaying(type, title, artist, appName, isPlaying)
