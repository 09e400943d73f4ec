/*
 * Renders one invitation as a card with three parts: a header row with the invite's label and a
 * code badge, a usage line with an optional time since last use, and, when enabled, a row of
 * action buttons. InviteCard takes every input in its constructor and acts as a composable lambda
 * through invoke. invoke either skips the group or runs the card body on the composer it is given.
 * The callbacks run only from the buttons: each link callback is wrapped with the link in a
 * remembered StringCallbackThunk, and onRegenerate is used directly.
 */
package app.ui.compose

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.remember
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.camera.usecase.ComposeUtils as StringHelpers
import app.ui.compose.AppTheme.Palette as AppPalette
import ui.chat.StringCallbackThunk

/**
 * All fields are fixed at construction, so showing different data needs a new InviteCard.
 * zoneOffset is used only for the last-used text, and showActions gates the whole button row.
 */
class InviteCard(
    private val showActions: Boolean,
    private val invite: InviteRow,
    private val accentColor: Color,
    private val code: String,
    private val zoneOffset: Long,
    private val link: String?,
    private val onPrimaryAction: Function1<String, Unit>,
    private val onSecondaryAction: Function1<String, Unit>,
    private val onRegenerate: Function0<Unit>
) : Function2<Composer, Int, Unit> {
    override fun invoke(
        composer: Composer,
        changed: Int
    ) {
        // Worked example: changed = 6 gives 6 and 3 = 2, so if the composer reports skipping, the
        // group is skipped and nothing below runs. changed = 3 gives 3 and always renders. This
        // return comes before traceEventStart, so no matching traceEventEnd is owed.
        if ((changed and 3) == 2) {
            if (composer.skipping) {
                composer.skipToGroupEnd()
                return
            }
        }
        // The start and end markers are both guarded by isTraceInProgress, so they stay paired
        // within one invoke.
        if (isTraceInProgress()) {
            traceEventStart(
                490427865,
                changed,
                -1,
                "su.garrotec.ui.screens.InviteCard.<anonymous> (GarrotecAccountScreens.kt:491)"
            )
        }
        // Card body as a composable lambda; it is run below on the composer passed to invoke
        val body: @Composable () -> Unit = {
            Column(modifier = Modifier.padding(14.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // A null, empty or whitespace-only label falls back to the fixed placeholder.
                    // Weight 1 lets the label take all the width the badge leaves, which pushes
                    // the badge to the row's end.
                    Text(text = invite.label.takeIf { !it.isNullOrBlank() } ?: "Без метки",
                        modifier = Modifier.weight(1.0f),
                        color = Color.White, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
                    // The badge background is the accent color at 12% alpha. Its content lambda is
                    // remembered and built from the code and the accent's packed color value as a
                    // Long.
                    Surface(
                        shape = RoundedCornerShape(8.dp),
                        color = accentColor.copy(alpha = 0.12f),
                        content = rememberComposableLambda(-882628156, true, InviteTextLambda(code, accentColor.value.toLong())) as @Composable () -> Unit
                    )
                }
                Spacer(modifier = Modifier.height(6.dp))
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(
                        text = "Использовано: ${invite.usedCount} из ${invite.maxUses}",
                        color = AppPalette.mutedText,
                        fontSize = 11.sp
                    )
                    // A lastUsedAt of zero or below counts as never used, so both the spacer and
                    // the time-ago text are left out. Otherwise formatTimeAgo gets the timestamp
                    // together with zoneOffset.
                    if (invite.lastUsedAt > 0) {
                        Spacer(modifier = Modifier.width(8.dp))
                        Text(
                            text = StringHelpers.concatStrings("·  последний раз ", formatTimeAgo(invite.lastUsedAt, zoneOffset)),
                            color = AppPalette.mutedText,
                            fontSize = 11.sp
                        )
                    }
                }
                if (showActions) {
                    Spacer(modifier = Modifier.height(10.dp))
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(6.dp),
                        verticalAlignment = Alignment.Top
                    ) {
                        // With a link, the two link buttons and the regenerate button each have
                        // weight 1 and split the row into thirds. Without a link, the notice text
                        // and the regenerate button split it in halves.
                        if (link != null) {
                            // remember is keyed on the callback and the link, so the same click
                            // handler is reused across recompositions until either key changes.
                            OutlinedButton(
                                onClick = remember(onPrimaryAction, link) { StringCallbackThunk(6, link, onPrimaryAction) } as () -> Unit,
                                modifier = Modifier.weight(1.0f),
                                shape = RoundedCornerShape(10.dp),
                                colors = ButtonDefaults.outlinedButtonColors(
                                    contentColor = AppPalette.primary()
                                ),
                                border = BorderStroke(1.dp, AppPalette.primary().copy(alpha = 0.4f)),
                                contentPadding = PaddingValues(8.dp, 6.dp),
                                content = InviteCardContents.primaryContent
                            )
                            // This button uses the same keyed remember as the first, but with
                            // onSecondaryAction and white content on the secondary accent border.
                            OutlinedButton(
                                onClick = remember(onSecondaryAction, link) { StringCallbackThunk(7, link, onSecondaryAction) } as () -> Unit,
                                modifier = Modifier.weight(1.0f),
                                shape = RoundedCornerShape(10.dp),
                                colors = ButtonDefaults.outlinedButtonColors(
                                    contentColor = Color.White
                                ),
                                border = BorderStroke(1.dp, AppPalette.secondaryAccent),
                                contentPadding = PaddingValues(8.dp, 6.dp),
                                content = InviteCardContents.secondaryContent
                            )
                        } else {
                            // The notice says the link is available only on the device where the
                            // invite was created. It takes the weighted slot so the regenerate
                            // button keeps its place.
                            Text(
                                text = "Ссылка доступна только на устройстве, где создано приглашение",
                                modifier = Modifier.weight(1.0f).padding(end = 8.dp),
                                color = AppPalette.mutedText,
                                fontSize = 10.sp
                            )
                        }
                        // The regenerate button appears in both branches whenever showActions is
                        // true and calls onRegenerate with no argument.
                        OutlinedButton(
                            onClick = onRegenerate,
                            modifier = Modifier.weight(1.0f),
                            shape = RoundedCornerShape(10.dp),
                            colors = ButtonDefaults.outlinedButtonColors(
                                contentColor = AppPalette.accent
                            ),
                            border = BorderStroke(1.dp, AppPalette.accent.copy(alpha = 0.4f)),
                            contentPadding = PaddingValues(8.dp, 6.dp),
                            content = OutlinedButtonContent
                        )
                    }
                }
            }
        }
        @Suppress("UNCHECKED_CAST")
        val runBody = body as (Composer, Int) -> Unit
        // Runs the card body on the composer this invoke received, with 0 as its change flags.
        runBody(composer, 0)
        // Closes the trace section opened above, only when tracing is active.
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
