/*
 * Calls AttachmentHelper.load with the context and captures any thrown failure in a Result.
 */
package app.ui.compose

import android.content.Context
import app.attachment.AttachmentHelper
import kotlinx.coroutines.CoroutineScope

    private suspend fun CoroutineScope.ContextCheck(context: Context) = runCatching {
        AttachmentHelper.load(context)
    }
