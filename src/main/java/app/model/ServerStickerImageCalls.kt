package app.model

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import app.ui.compose.emit

/**
 * [ServerStickerImage] called with an explicit composer (the sticker cells of GridItemContent);
 * bit i of [default] set means parameter i takes its default.
 */
@Suppress("UNUSED_PARAMETER")
fun ServerStickerImage(
    stickerId: String, modifier: Modifier, contentScale: ContentScale?, playAnimation: Boolean, composer: Composer, changed: Int, default: Int,
) = composer.emit {
    ServerStickerImage(
        stickerId, modifier,
        if (default and 4 != 0 || contentScale == null) ContentScale.Fit else contentScale,
        if (default and 8 != 0) true else playAnimation,
    )
}
