/*
 * Draws the body of a complaint dialog: a bold heading, a warning that three complaints from
 * different people remove the app at once without review, a text field, and a row with a dismiss
 * button and a submit button. The text lives in the caller's reportText state. Typing writes into
 * it and the next recomposition reads it back, so the field, the submit button's enabled flag and
 * the submitted value all come from one source. Closing and sending are left to the onDismiss and
 * onSubmit callbacks.
 */
package app.ui.compose

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

class ReportContent(
    val reportText: MutableState<String>,
    val onDismiss: () -> Unit,
    val onSubmit: (String) -> Unit,
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changed: Int) {
        // When the change flags and the composer allow skipping, the whole body is skipped and
        // reportText is not read again in this pass.
        if ((changed and 0x3) == 0x2 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        if (isTraceInProgress()) {
            traceEventStart(
                -1853971399,
                changed,
                -1,
                "su.garrotec.ui.screens.MiniAppReportDialog.<anonymous>.<anonymous> (MiniAppScreen.kt:405)",
            )
        }
        composer.emit {
        androidx.compose.foundation.layout.Column(
            modifier = androidx.compose.ui.Modifier.Companion.padding(
                18.dp,
            ),
            verticalArrangement = androidx.compose.foundation.layout.Arrangement.spacedBy(10.dp),
        ) {
            androidx.compose.material3.Text(
                text = "Пожаловаться",
                color = androidx.compose.ui.graphics.Color.Companion.White,
                fontSize = 16.sp,
                fontWeight = androidx.compose.ui.text.font.FontWeight.Companion.Bold,
            )
            androidx.compose.material3.Text(
                text = "Три жалобы от разных людей снимают приложение сразу, без разбирательства.",
                color = app.theme.ThemeAccents.accentSlate,
                fontSize = 12.sp,
            )
            // The value and onValueChange pair makes the field controlled. If onValueChange did
            // not write reportText, typed characters would be replaced by the old value on the
            // next recomposition.
            androidx.compose.material3.OutlinedTextField(
                value = reportText.value,
                onValueChange = {
                    reportText.value = it
                },
                modifier = androidx.compose.ui.Modifier.Companion.fillMaxWidth(),
                placeholder = ui.chat.composableCast(TabLambdas.lambdaA),
                shape = androidx.compose.foundation.shape.RoundedCornerShape(
                    12.dp,
                ),
            )
            androidx.compose.foundation.layout.Row(
                modifier = androidx.compose.ui.Modifier.Companion,
                horizontalArrangement = androidx.compose.foundation.layout.Arrangement.spacedBy(8.dp),
                verticalAlignment = androidx.compose.ui.Alignment.Companion.Top,
            ) {
                // Dismiss is always enabled and hands off straight to onDismiss. It leaves
                // reportText as it is.
                androidx.compose.material3.TextButton(
                    enabled = true,
                    onClick = onDismiss,
                    modifier = androidx.compose.ui.Modifier.Companion,
                    content = ui.chat.composableCast(TabLambdas.lambdaB),
                )
                // Enabled only for non-blank text, so a value of only spaces cannot be sent. The
                // text is passed untrimmed: " spam " reaches onSubmit with its spaces.
                androidx.compose.material3.Button(
                    enabled = reportText.value.isNotBlank(),
                    onClick = {
                        onSubmit.invoke(reportText.value)
                    },
                    modifier = androidx.compose.ui.Modifier.Companion,
                    colors = androidx.compose.material3.ButtonDefaults.buttonColors(
                        containerColor = androidx.compose.ui.graphics.Color(4294472049L),
                    ),
                    content = ui.chat.composableCast(TabLambdas.lambdaC),
                )
            }
        }
        }
        // Closes the trace section only when one was opened at the start of this call.
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
