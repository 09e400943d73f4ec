/*
 * Opens the system share chooser for the given intent, adding FLAG_ACTIVITY_NEW_TASK so that a
 * non-activity context can start it.
 */
package app.ui.compose

// --- Share helper ---
class ShareChooser(
    private val context: android.content.Context,
    private val shareIntent: android.content.Intent
) {
    fun share() {
        context.startActivity(
            android.content.Intent.createChooser(shareIntent, "Поделиться видео")
                .addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    }
}
