/*
 * Bundles several two-argument callbacks into one Function2 class, and the integer `kind` picks
 * the branch that `invoke` runs. Branches 0 to 4, 7 and the fallback are composable bodies: they
 * read a Composer and a changed-flags number, cast `first` and `second` to the types that branch
 * needs, and emit a button or a text. Branches 5 and 6 are plain handlers that take two strings
 * and call into a view model. `first` and `second` are fixed at construction, so the creator must
 * supply the types the chosen `kind` expects. Otherwise the unchecked `as` casts throw
 * ClassCastException on the first call.
 */
package app.call.ui

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.shape.RoundedCornerShape
import app.ui.compose.Button
import app.ui.compose.TextButton
import app.ui.compose.Text__4IGK_g
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import app.ui.compose.rememberComposableLambda
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.attachment.MonitorState
import app.template.MiniAppPalette
import app.theme.ThemeColors
import app.ui.compose.BotPaymentRequest
import app.ui.compose.ChannelCoverLambda
import app.ui.compose.ComposableSingletons2
import app.ui.compose.TrustIconLambda as ComposeSlotContent
import app.ui.compose.DialogLambdas2
import app.util.isUnavailable
import pelvivel.ComposeLambda
import su.garrotec.viewmodel.GarrotecViewModel
import ui.chat.EmojiInputState
import ui.lios.ScreenSlotLambda

// One class for several screen lambdas; `kind` selects which body runs.
class ScreenLambda(val kind: Int, val first: Any?, val second: Any?) : Function2<Any?, Any?, Any?> {

        /**
         * The arguments are reordered here: the function passed first ends up in `second` and the
         * plain value in `first`, so branches that cast `second` to `() -> Unit` (1, 3, 7) can be
         * built this way.
         */
        constructor(function: Function0<*>, first: Any?, kind: Int) : this(kind, first, function)

        /**
         * Every branch returns Unit, so the Any? result carries no data. For composable kinds, `a`
         * is the Composer and `b` a Number of change flags; for kinds 5 and 6 both are Strings.
         */
        override fun invoke(a: Any?, b: Any?): Any? {
            // Any kind outside 0 to 7, including negative values, falls through to the `else` text
            // branch rather than failing.
            when (kind) {
                0 -> {
                    val composer = a as Composer
                    var changed = (b as Number).toInt()
                    // The body is skipped only when the low two bits of `changed` equal 2 and the
                    // composer reports it can skip. For example, changed = 6 gives 6 and 3 = 2, so
                    // a skipping composer jumps to the group end; changed = 1 gives 1 and always
                    // runs the body.
                    if ((changed and 3) != 2 || !composer.skipping) {
                        if (androidx.compose.runtime.isTraceInProgress()) {
                            androidx.compose.runtime.traceEventStart(
                                -1564199068,
                                changed,
                                -1,
                                "su.garrotec.ui.link.LinkSessionOverlay.<anonymous> (LinkScreens.kt:106)",
                            )
                        }
                        // Passes 0 as the first argument, with `first` as a String and `second` as
                        // the callback, so a wrong type in either field fails here.
                        linkSessionContent(0, composer, first as String, second as () -> Unit)
                        if (androidx.compose.runtime.isTraceInProgress()) {
                            androidx.compose.runtime.traceEventEnd()
                        }
                    } else {
                        // Skipping must still close the group so the composer's slot table stays
                        // aligned with the groups the body would have emitted.
                        composer.skipToGroupEnd()
                    }
                    return Unit
                }
                1 -> {
                    val composer = a as Composer
                    var changed = (b as Number).toInt()
                    if ((changed and 3) != 2 || !composer.skipping) {
                        if (androidx.compose.runtime.isTraceInProgress()) {
                            androidx.compose.runtime.traceEventStart(
                                -2143697360,
                                changed,
                                -1,
                                "su.garrotec.ui.screens.ChannelCoverDialog.<anonymous> (ChannelCoverUi.kt:162)",
                            )
                        }
                        // The button content is built from the ThemeColors held in `first`.
                        val content = rememberComposableLambda(
                            -138466579,
                            true,
                            ChannelCoverLambda(first as ThemeColors, 0),
                            composer,
                            54,
                        )
                        // `second` is used directly as the click handler without remembering, so a
                        // new instance reaches TextButton only when this object is rebuilt.
                        val onClick = second as () -> Unit
                        TextButton(onClick, null, false, null, null, null, null, null, null, content, composer, 805306368, 510)
                        if (androidx.compose.runtime.isTraceInProgress()) {
                            androidx.compose.runtime.traceEventEnd()
                        }
                    } else {
                        composer.skipToGroupEnd()
                    }
                    return Unit
                }
                2 -> {
                    val composer = a as Composer
                    var changed = (b as Number).toInt()
                    if ((changed and 3) != 2 || !composer.skipping) {
                        if (androidx.compose.runtime.isTraceInProgress()) {
                            androidx.compose.runtime.traceEventStart(
                                -1899471488,
                                changed,
                                -1,
                                "su.garrotec.ui.screens.GarrotecApp.<anonymous> (GarrotecAppRoot.kt:472)",
                            )
                        }
                        // The replace group wraps the remember logic so the remembered slot has a
                        // stable place regardless of what precedes it.
                        composer.startReplaceGroup(-1891368316)
                        val context = first as Context
                        // The cached handler is rebuilt when the Context instance differs from the
                        // last composition or when nothing has been stored yet (rememberedValue is
                        // Composer.Empty).
                        val changedKey1 = composer.changedInstance(context)
                        var rememberedValue = composer.rememberedValue()
                        if (changedKey1 || rememberedValue == Composer.Empty) {
                            rememberedValue = CallScreenActions(context, second as MutableState<*>, 1)
                            composer.updateRememberedValue(rememberedValue)
                        }
                        // The stored value must be usable as `() -> Unit`, because it is passed to
                        // TextButton as the click handler.
                        val onClick = rememberedValue as () -> Unit
                        composer.endReplaceGroup()
                        val content = ComposableSingletons2.videoIconLambda
                        TextButton(onClick, null, false, null, null, null, null, null, null, content, composer, 805306368, 510)
                        if (androidx.compose.runtime.isTraceInProgress()) {
                            androidx.compose.runtime.traceEventEnd()
                        }
                    } else {
                        composer.skipToGroupEnd()
                    }
                    return Unit
                }
                3 -> {
                    val composer = a as Composer
                    var changed = (b as Number).toInt()
                    if ((changed and 3) != 2 || !composer.skipping) {
                        if (androidx.compose.runtime.isTraceInProgress()) {
                            androidx.compose.runtime.traceEventStart(
                                -2056875539,
                                changed,
                                -1,
                                "su.garrotec.ui.screens.BotPaymentDialog.<anonymous> (GarrotecPelviVel.kt:787)",
                            )
                        }
                        // A 14 dp rounded shape is passed as the button's shape argument. The
                        // other optional slots are null.
                        val roundedCornerShape = RoundedCornerShape(14.dp)
                        val content = rememberComposableLambda(
                            310090205,
                            true,
                            ComposeSlotContent(first as BotPaymentRequest, 0),
                            composer,
                            54,
                        )
                        // Unlike kinds 1, 2, 4 and 7, this branch uses Button with a shape, and
                        // the click handler comes straight from `second`.
                        Button(second as () -> Unit, null, false, roundedCornerShape, null, null, null, null, null, content, composer, 805306368, 502)
                        if (androidx.compose.runtime.isTraceInProgress()) {
                            androidx.compose.runtime.traceEventEnd()
                        }
                    } else {
                        composer.skipToGroupEnd()
                    }
                    return Unit
                }
                4 -> {
                    val composer = a as Composer
                    var changed = (b as Number).toInt()
                    if ((changed and 3) != 2 || !composer.skipping) {
                        if (androidx.compose.runtime.isTraceInProgress()) {
                            androidx.compose.runtime.traceEventStart(
                                -1541224326,
                                changed,
                                -1,
                                "su.garrotec.ui.screens.FolderNameDialog.<anonymous> (GarrotecChatFolderDialogs.kt:66)",
                            )
                        }
                        composer.startReplaceGroup(-735204910)
                        val onCreateFolder = first as (String) -> Unit
                        // `changed` compares the callback against its last value, and a difference
                        // forces the click handler below to be rebuilt around the new callback and
                        // the `name` state.
                        val changedKey1 = composer.changed(onCreateFolder)
                        var rememberedValue = composer.rememberedValue()
                        val name = second as MutableState<*>
                        if (changedKey1 || rememberedValue == Composer.Empty) {
                            rememberedValue = AppearanceSections(onCreateFolder, name, 2)
                            composer.updateRememberedValue(rememberedValue)
                        }
                        val onClick = rememberedValue as () -> Unit
                        composer.endReplaceGroup()
                        // The label content receives the same `name` state that drives the enabled
                        // check.
                        val content = rememberComposableLambda(
                            1881356855,
                            true,
                            ScreenSlotLambda(6, name),
                            composer,
                            54,
                        )
                        // The button is disabled while the name is empty or only whitespace: ""
                        // and "   " disable it, " a " enables it. A non-String value in `name`
                        // throws here.
                        val enabled = !(name.value as String).isBlank()
                        TextButton(onClick, null, enabled, null, null, null, null, null, null, content, composer, 805306368, 506)
                        if (androidx.compose.runtime.isTraceInProgress()) {
                            androidx.compose.runtime.traceEventEnd()
                        }
                    } else {
                        composer.skipToGroupEnd()
                    }
                    return Unit
                }
                5 -> {
                    // Non-composable branch: `a` is the message id and `b` the emoji, both
                    // required to be Strings.
                    val messageId = a as String
                    val emoji = b as String
                    val vm = first as GarrotecViewModel
                    // If no message has this id, the safe call yields null, which never equals
                    // `emoji`, so `wasMine` is false and the extra steps below still run.
                    val wasMine = vm.messages.firstOrNull { it.id == messageId }?.myReaction == emoji
                    // `wasMine` is read before this call so it reflects the reaction as it stood
                    // before the view model handles the tap.
                    vm.reactMsg(messageId, emoji)
                    // When the message did not already carry this emoji as its own reaction, the
                    // emoji is also inserted into the input state and `sendBoom` is called.
                    if (!wasMine) {
                        (second as EmojiInputState).insertEmoji(emoji)
                        vm.sendBoom(messageId, emoji)
                    }
                    return Unit
                }
                6 -> {
                    // `a` is the document id and `b` the file name used for the download callback.
                    val docId = a as String
                    val fileName = b as String
                    val context = first as Context
                    // `isUnavailable` receives the id, file name and labels. When it returns true,
                    // only a short toast is shown and no download starts.
                    if (docId.isUnavailable("docId", fileName, "filename", docId)) {
                        Toast.makeText(context, "\u0414\u043e\u043a\u0443\u043c\u0435\u043d\u0442 \u043d\u0435\u0434\u043e\u0441\u0442\u0443\u043f\u0435\u043d", Toast.LENGTH_SHORT).show()
                    } else {
                        (second as GarrotecViewModel).downloadChatDocumentToFile(docId, ComposeLambda(fileName, docId, context, 5) as (java.io.File?, String) -> Unit)
                    }
                    // The download runs through `downloadChatDocumentToFile` in the `else` branch
                    // above, and its completion callback is built from the file name, id and
                    // context.
                    return Unit
                }
                7 -> {
                    val composer = a as Composer
                    var changed = (b as Number).toInt()
                    if ((changed and 3) != 2 || !composer.skipping) {
                        if (androidx.compose.runtime.isTraceInProgress()) {
                            androidx.compose.runtime.traceEventStart(
                                -1955324260,
                                changed,
                                -1,
                                "su.garrotec.ui.screens.DeviceCheckDialog.<anonymous> (GarrotecDeviceCheck.kt:75)",
                            )
                        }
                        // The button stays disabled while the MonitorState in `first` reports
                        // `checking`.
                        val enabled = !(first as MonitorState).checking
                        val content = DialogLambdas2.dialogLambda
                        // The click handler comes from `second`, and the label is the shared
                        // `dialogLambda` content, so this branch allocates no new content lambda.
                        TextButton(second as () -> Unit, null, enabled, null, null, null, null, null, null, content, composer, 805306368, 506)
                        if (androidx.compose.runtime.isTraceInProgress()) {
                            androidx.compose.runtime.traceEventEnd()
                        }
                    } else {
                        composer.skipToGroupEnd()
                    }
                    return Unit
                }
                else -> {
                    val composer = a as Composer
                    var changed = (b as Number).toInt()
                    if ((changed and 3) != 2 || !composer.skipping) {
                        if (androidx.compose.runtime.isTraceInProgress()) {
                            androidx.compose.runtime.traceEventStart(
                                1574125800,
                                changed,
                                -1,
                                "su.garrotec.ui.screens.MiniAppLookPicker.<anonymous>.<anonymous>.<anonymous>.<anonymous> (MiniAppLookPicker.kt:193)",
                            )
                        }
                        // The fallback branch expects a String in `first` and a MiniAppPalette in
                        // `second`.
                        val f = first as String
                        // A blank `first`, such as "" or spaces, is replaced by the fixed fallback
                        // text. Any other value is shown as is, at 14 sp in the palette's text
                        // color.
                        Text__4IGK_g(
                            f.ifBlank { "\u041f\u0435\u0440\u0432\u0430\u044f \u0441\u0442\u0440\u043e\u043a\u0430 \u043f\u0440\u0438\u043b\u043e\u0436\u0435\u043d\u0438\u044f" },
                            null,
                            (second as MiniAppPalette).textColor,
                            14.sp,
                            null,
                            null,
                            null,
                            0L,
                            null,
                            null,
                            0L,
                            0,
                            false,
                            0,
                            0,
                            null,
                            null,
                            composer,
                            3072,
                            0,
                            131058,
                        )
                        if (androidx.compose.runtime.isTraceInProgress()) {
                            androidx.compose.runtime.traceEventEnd()
                        }
                    } else {
                        composer.skipToGroupEnd()
                    }
                    return Unit
                }
            }
        }
    }
