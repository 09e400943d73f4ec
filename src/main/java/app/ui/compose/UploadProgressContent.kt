/*
 * Shows a small upload indicator: a 14 dp circular progress ring followed by a label, in one
 * padded row. Progress and ring opacity come from two State<Float> holders that the caller
 * updates, while the label is fixed for each instance. Each invoke needs a non-null composer,
 * because the !! throws otherwise.
 */
package app.ui.compose

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlin.jvm.functions.Function2

    internal class UploadProgressContent(
        private val progressState: State<Float>,
        private val label: String,
        private val alphaState: State<Float>
    ) :
        Function2<Composer?, Int, Unit> {
        override fun invoke(composer: Composer?, integer: Int) {
            composer!!.emit {
            Row(
                modifier = Modifier.padding(horizontal = 10.dp, vertical = 6.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Progress is passed as a lambda, so progressState is read when the ring draws
                // rather than while the row composes. alphaState is read during composition, so a
                // change to it recomposes this row.
                CircularProgressIndicator(
                    progress = { progressState.value },
                    color = AppTheme.Palette.primaryState.copy(
                        alpha = alphaState.value
                    ),
                    trackColor = Color.White.copy(alpha = 0.14f),
                    strokeWidth = 2.dp,
                    modifier = Modifier.size(14.dp)
                )
                // A 7 dp gap keeps the ring from touching the label.
                Spacer(modifier = Modifier.width(7.dp))
                Text(
                    text = label,
                    color = Color.White,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.SemiBold
                )
            }
            }
        }
    }
