package app.ui.compose

import android.content.Context
import android.net.Uri
import app.media2.MediaUtils

/**
 * The name to show and upload the file at [uri] under: the display name the resolver reports, else
 * [fallback] (UploadUriLambda passes "document").
 */
fun displayNameFor(context: Context, uri: Uri, fallback: String): String =
    MediaUtils.queryDisplayName(context, uri).trim().ifBlank { fallback }
