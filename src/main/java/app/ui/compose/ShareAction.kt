/*
 * Opens the system share chooser with the text as plain-text content. Mode picks only the chooser
 * title: 0 for an invitation, 1 for a publication, any other value for a profile.
 */
package app.ui.compose

import android.content.Context
import android.content.Intent

class ShareAction(
    val mode: Int,
    val context: Context,
    val text: String,
) : Function0<Unit> {
    override fun invoke() {
        // Only mode 1 does nothing for blank text and catches any failure from starting the
        // chooser. Mode 0 and all other modes start it unconditionally, so exceptions reach the
        // caller.
        when (mode) {
            0 -> {
                val intent = Intent(Intent.ACTION_SEND).apply {
                    type = "text/plain"
                    putExtra(Intent.EXTRA_TEXT, text)
                }
                context.startActivity(Intent.createChooser(intent, "Поделиться приглашением"))
            }
            1 -> {
                if (text.isNotBlank()) {
                    try {
                        val intent = Intent(Intent.ACTION_SEND).apply {
                            type = "text/plain"
                            putExtra(Intent.EXTRA_TEXT, text)
                        }
                        context.startActivity(Intent.createChooser(intent, "Поделиться публикацией"))
                    } catch (e: Throwable) {}
                }
            }
            else -> {
                val intent = Intent(Intent.ACTION_SEND).apply {
                    type = "text/plain"
                    putExtra(Intent.EXTRA_TEXT, text)
                }
                context.startActivity(Intent.createChooser(intent, "Поделиться профилем"))
            }
        }
    }
}
