/*
 * Draws an upload row with a media icon, a progress bar and a percentage label, all driven by the
 * view model's upload progress. The progress is animated over 300 ms, and the same animated value
 * feeds both the bar and the text so they stay in step. Only the exact string "video" shows the
 * camera icon; every other media type shows the photo icon.
 */
package app.ui.compose

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Photo
import androidx.compose.material.icons.filled.Videocam
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.camera.usecase.DrawUtils
import app.theme.AppColors
import su.garrotec.viewmodel.GarrotecViewModel
import app.compose.ModifierHelpers

class UploadProgressBar(
    private val viewModel: GarrotecViewModel,
    private val mediaType: String
) : Function2<Composer, Int, Unit> {

    override fun invoke(composer: Composer, realChanged: Int) {
        // When the low two bits equal 2 and the composer is skipping, the whole row is skipped and
        // the last output is reused.
        if ((realChanged and 3) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(
                    -1924951576,
                    realChanged,
                    -1,
                    "su.garrotec.ui.screens.ChatUploadBar.<anonymous>.<anonymous> (DocTransferUi.kt:367)"
                )
            }
            composer.emit {
            // When uploadProgress changes, the animation heads toward the new target from its
            // current value instead of jumping there.
            val animatedProgress = animateFloatAsState(
                targetValue = viewModel.uploadProgress,
                animationSpec = tween(300),
                label = "up"
            )
            val icon = if (mediaType == "video") Icons.Filled.Videocam else Icons.Filled.Photo
            Row(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(horizontal = 16.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                Icon(
                    imageVector = icon,
                    contentDescription = null,
                    modifier = Modifier.size(18.dp),
                    tint = AppColors.ThemeAccents.getPrimaryState()
                )
                Spacer(modifier = Modifier.width(10.dp))
                // The lambda form lets the indicator read the animated value when it draws, not
                // during composition.
                LinearProgressIndicator(
                    progress = { animatedProgress.value },
                    modifier = ModifierHelpers.ModifierHelper.clipped(
                        Modifier
                            .weight(1f)
                            .height(4.dp),
                        2
                    ),
                    color = AppColors.ThemeAccents.getPrimaryState(),
                    trackColor = AppColors.ThemeAccents.accentAmber
                )
                Spacer(modifier = Modifier.width(10.dp))
                // Multiplying by 100 and calling toInt truncates, so 0.456 shows as 45. That
                // integer is combined with "%" by concatIntString.
                Text(
                    text = DrawUtils.ComposeUtils.concatIntString((animatedProgress.value * 100).toInt(), "%"),
                    color = AppColors.ThemeAccents.accentRose,
                    fontSize = 12.sp
                )
            }
            }
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
