/*
 * Opens an https URL in an external viewer activity when run as a suspend action, then clears the
 * view model's mini-app checkout URL.
 */
package app.ui.compose

import android.content.Context
import android.content.Intent
import android.net.Uri
import kotlinx.coroutines.CoroutineScope
import su.garrotec.viewmodel.GarrotecViewModel

class OpenUrlAction(
    val url: String,
    val context: Context,
    val viewModel: GarrotecViewModel
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        if (url.startsWith("https://") && "site" != "play") {
            // A failed launch, such as no activity handling the intent, is swallowed, so the
            // checkout URL is still cleared.
            runCatching {
                context.startActivity(
                    Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                )
            }
            viewModel.setMiniAppCheckoutUrl("")
        }
    }
}
