/*
 * Draws the inside of a video button row: a 16dp video-camera icon, a spacer and a label, all in
 * the palette's content color. The label's font size comes from the spacer call. The palette is
 * fixed at construction, and the composer's change flags decide whether the body reruns or skips
 * to the group end.
 */
package app.ui.compose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Videocam
import app.ui.compose.Icon_ww6aTOc as Icon
import app.ui.compose.Text__4IGK_g as Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.camera.usecase.ComposeUtils
import app.ui.compose.AppTheme.ChannelPalette

/**
 * Содержимое кнопки «Видео»: иконка и подпись.
 */
class VideoButtonContent constructor(
    private val colors: ChannelPalette,
) : Function3<RowScope, Composer, Int, Unit> {
    override fun invoke(
        scope: RowScope,
        composer: Composer,
        changed: Int,
    ) {
        // The body reruns unless changed masked by 17 equals 16 and the composer may skip.
        // changed=16 can skip, while changed=17 or 0 always runs.
        if ((changed and 17) != 16 || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(
                    -1895505754,
                    changed,
                    -1,
                    "su.garrotec.ui.screens.ChannelPostComposer.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (GarrotecChannelScreens.kt:2389)",
                )
            }
            // The icon gets a null content description, so only the label beside it names the
            // button.
            Icon(Icons.Default.Videocam, null, Modifier.size(16.dp), colors.contentColor, composer, 432, 0);
            // Отступ перед подписью; возвращает размер шрифта подписи.
            val fontSize = composer.call { ComposeUtils.composeSpacerWidthSp(6, Modifier, 12) }
            // The label uses the icon's content color and the font size returned by the spacer
            // call above.
            Text("Видео", null, colors.contentColor, fontSize, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 3078, 0, 131058)
            if (isTraceInProgress()) traceEventEnd()
        } else {
            composer.skipToGroupEnd()
        }
    }
}
