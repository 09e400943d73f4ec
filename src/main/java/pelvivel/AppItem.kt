/*
 * Holds one app entry's media, texts, icon, label and fullscreen flag as a comparable element
 * value.
 */
package pelvivel

data class AppItem(
    val media: String,
    val title: String,
    val subtitle: String,
    val icon: String,
    val label: String,
    val fullscreen: Boolean,
) : PelviVelElement() {
    // Reported under the element kind "App"
    override fun toString(): String =
        "App(media=$media, title=$title, subtitle=$subtitle, icon=$icon, label=$label, fullscreen=$fullscreen)"
}
