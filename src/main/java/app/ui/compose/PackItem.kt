package app.ui.compose

import android.net.Uri

/** One picture of a sticker pack being built: where it is read from, its name and type. */
data class PackItem(val uri: Uri, val name: String, val mime: String)
