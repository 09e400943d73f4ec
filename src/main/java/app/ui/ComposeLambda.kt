/*
 * Holds one Function2 class whose integer kind selects one of nineteen small composable bodies,
 * plus one pointer-drag handler, all sharing a single MutableState passed in at construction.
 * Composable kinds take the Composer as the first argument and the Compose change flags as the
 * second. They either render text from the state or render a button or field whose click or edit
 * callback wraps that same state. Those callbacks are built once and remembered in the composition
 * so that recomposition reuses them. Kind 13 is the exception: it treats its arguments as a
 * pointer change and a pan offset and adds the pan to an Offset state.
 */
package app.ui

import app.ui.compose.IconButton
import app.ui.compose.OutlinedTextField
import app.ui.compose.Text__4IGK_g as Text
import app.ui.compose.TextButton
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.unit.sp
import app.chess.ui.ChessComposableSingletons
import app.miniapp.ui.FilePickerButtonContent
import app.miniapp.ui.StateSetterAction as PickerStateAction
import app.theme.AppColors
import app.ui.compose.AppRootLambdas
import app.ui.compose.BooleanStateSetter
import app.ui.compose.BotScreenLambdas
import app.ui.compose.ChannelRoomForm
import app.ui.compose.ComposableLambdas
import app.ui.compose.SharedContents
import app.ui.compose.DocumentScreenLambdas
import app.ui.compose.FlagAction
import app.ui.compose.InvoiceDialogLambdas
import app.ui.compose.ProfileComponents
import app.ui.compose.ResetCallback
import app.ui.compose.ResetStateAction
import app.ui.compose.SetStateAction
import app.ui.compose.StateAction
import app.ui.compose.StateSetter
import app.ui.compose.StateSetterAction
import app.ui.compose.TextStateSetter

/**
 * The caller sets kind once. The type the state must hold depends on kind: String for 4, 11, 12
 * and 17 (nullable only for 4), Boolean for 7 and 18, Offset for 13. Other kinds only hand the
 * state to a callback object.
 */
class ComposeLambda(val kind: Int, val state: MutableState<Any?>) : Function2<Any?, Any?, Any?> {
    /**
     * Every branch returns Unit. A wrong argument type for the chosen kind fails at the cast with
     * ClassCastException, before any composition work is done.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        // Kinds 0 to 18 are matched exactly. Any other value, including negative ones, falls to
        // the else branch.
        when (kind) {
            0 -> {
                val composer = p1 as Composer; 
                val intValue = (p2 as Number).toInt()
                // Follows the Compose convention for the low two bits of the change flags. The
                // body is skipped only when those bits equal 2 and the composer is skipping. For
                // example, a flag value of 6 gives 6 and 3 = 2, so a skipping composer jumps to
                // the group end. A value of 3 gives 3 and 3 = 3, so the body runs.
                if ((intValue and 3) != 2 || !composer.skipping) {
                    // Tracing is only started when a trace is active, and the matching
                    // traceEventEnd below repeats the same check, so the two calls stay paired.
                    if (isTraceInProgress()) traceEventStart(-1172938249, intValue, -1, "su.garrotec.ui.auth.AccountSecuritySection.<anonymous>.<anonymous> (DeviceAuthUi.kt:435)")
                    // The replace group gives the remembered callback its own slot.
                    // startReplaceGroup and endReplaceGroup must stay balanced, or the slot table
                    // is left inconsistent.
                    composer.startReplaceGroup(-1873069671)
                    var cachedLambda = composer.rememberedValue(); 
                    // Composer.Empty marks a slot never written. The callback is therefore created
                    // on first composition only, and later passes reuse the same instance bound to
                    // this state.
                    if (cachedLambda == Composer.Empty) { cachedLambda = StateResetAction(5, state); composer.updateRememberedValue(cachedLambda) }
                    val function = cachedLambda as () -> Unit
                    composer.endReplaceGroup()
                    // The remembered callback becomes the click handler, and a shared content
                    // lambda supplies the button label. The integer arguments are passed through
                    // unchanged.
                    TextButton(function, null, false, null, null, null, null, null, null, DeviceAuthComposables.revokeBodyLambda, composer, 805306374, 510)
                    if (isTraceInProgress()) traceEventEnd()
                } else { composer.skipToGroupEnd() }
                // Reached on both the composed and the skipped path, since the result is always
                // Unit.
                return Unit
            }
            // Same shape as kind 0, differing only in the remembered action's selector (6 instead
            // of 5), the group key and the button content lambda.
            1 -> {
                val composer = p1 as Composer; 
                val intValue = (p2 as Number).toInt()
                if ((intValue and 3) != 2 || !composer.skipping) {
                    if (isTraceInProgress()) traceEventStart(-2109632597, intValue, -1, "su.garrotec.ui.auth.AccountSecuritySection.<anonymous>.<anonymous> (DeviceAuthUi.kt:452)")
                    composer.startReplaceGroup(-1873043823)
                    var cachedLambda = composer.rememberedValue(); 
                    if (cachedLambda == Composer.Empty) { cachedLambda = StateResetAction(6, state); composer.updateRememberedValue(cachedLambda) }
                    val function = cachedLambda as () -> Unit
                    composer.endReplaceGroup()
                    TextButton(function, null, false, null, null, null, null, null, null, DeviceAuthComposables.cancelLambda, composer, 805306374, 510)
                    if (isTraceInProgress()) traceEventEnd()
                } else { composer.skipToGroupEnd() }
                return Unit
            }
            // Unlike kinds 0 and 1, this kind asks the composer whether the state argument
            // changed.
            2 -> {
                val composer = p1 as Composer; 
                val intValue = (p2 as Number).toInt()
                if ((intValue and 3) != 2 || !composer.skipping) {
                    if (isTraceInProgress()) traceEventStart(834579152, intValue, -1, "su.garrotec.ui.games.ChessActive.<anonymous>.<anonymous> (ChessGameScreen.kt:230)")
                    composer.startReplaceGroup(845119572)
                    // composer.changed records the state in the group and reports whether it
                    // differs from the previous composition. The callback is then rebuilt for a
                    // new state instead of keeping one bound to the old instance.
                    val changed = composer.changed(state); 
                    var cachedLambda = composer.rememberedValue(); 
                    // Recreated when the state changed or the slot is still empty. In all other
                    // cases the earlier callback is kept.
                    if (changed || cachedLambda == Composer.Empty) { cachedLambda = StateResetAction(12, state); composer.updateRememberedValue(cachedLambda) }
                    val function = cachedLambda as () -> Unit
                    composer.endReplaceGroup()
                    // The flag value passed here differs from the one used by the cached-once
                    // kinds. This kind passes 805306368, while kinds 0, 1 and 3 pass 805306374.
                    TextButton(function, null, false, null, null, null, null, null, null, ChessComposableSingletons.lambda2, composer, 805306368, 510)
                    if (isTraceInProgress()) traceEventEnd()
                } else { composer.skipToGroupEnd() }
                return Unit
            }
            // Builds a file-picker button whose remembered callback comes from the picker's own
            // state-setter class, created with selector 0.
            3 -> {
                val composer = p1 as Composer; 
                val intValue = (p2 as Number).toInt()
                if ((intValue and 3) != 2 || !composer.skipping) {
                    if (isTraceInProgress()) traceEventStart(-1651312187, intValue, -1, "su.garrotec.bots.rememberBotGameFilePicker.<anonymous> (BotGameFiles.kt:130)")
                    composer.startReplaceGroup(1071776772)
                    var cachedLambda = composer.rememberedValue(); 
                    // Created only when the slot is empty, so the picker callback keeps the state
                    // captured at first composition.
                    if (cachedLambda == Composer.Empty) { cachedLambda = PickerStateAction(0, state); composer.updateRememberedValue(cachedLambda) }
                    val function = cachedLambda as () -> Unit
                    composer.endReplaceGroup()
                    TextButton(function, null, false, null, null, null, null, null, null, FilePickerButtonContent.pickerButtonContent, composer, 805306374, 510)
                    if (isTraceInProgress()) traceEventEnd()
                } else { composer.skipToGroupEnd() }
                return Unit
            }
            // Displays the state as text and needs no remembered callback, so it opens no replace
            // group.
            4 -> {
                val composer = p1 as Composer; 
                val intValue = (p2 as Number).toInt()
                if ((intValue and 3) != 2 || !composer.skipping) {
                    if (isTraceInProgress()) traceEventStart(-590092534, intValue, -1, "su.garrotec.bots.rememberBotGameFilePicker.<anonymous> (BotGameFiles.kt:129)")
                    // The state may hold null. In that case the elvis below renders an empty
                    // string rather than failing the cast.
                    val value = state.value as String?
                    Text(value ?: "", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070)
                    if (isTraceInProgress()) traceEventEnd()
                } else { composer.skipToGroupEnd() }
                return Unit
            }
            // A text button whose remembered callback is a StateAction created with selector 18.
            5 -> {
                val composer = p1 as Composer; 
                val intValue = (p2 as Number).toInt()
                if ((intValue and 3) != 2 || !composer.skipping) {
                    if (isTraceInProgress()) traceEventStart(1657613093, intValue, -1, "su.garrotec.ui.screens.DocsPlainSharedBanner.<anonymous> (DocsEncryptBanner.kt:77)")
                    composer.startReplaceGroup(-795759728)
                    var cachedLambda = composer.rememberedValue(); 
                    if (cachedLambda == Composer.Empty) { cachedLambda = StateAction(18, state); composer.updateRememberedValue(cachedLambda) }
                    val function = cachedLambda as () -> Unit
                    composer.endReplaceGroup()
                    TextButton(function, null, false, null, null, null, null, null, null, ChannelRoomForm.emptyChatSearchHint, composer, 805306374, 510)
                    if (isTraceInProgress()) traceEventEnd()
                } else { composer.skipToGroupEnd() }
                return Unit
            }
            // A text button in the app root whose remembered callback is a StateSetter created
            // with selector 5.
            6 -> {
                val composer = p1 as Composer; 
                val intValue = (p2 as Number).toInt()
                if ((intValue and 3) != 2 || !composer.skipping) {
                    if (isTraceInProgress()) traceEventStart(-1428115138, intValue, -1, "su.garrotec.ui.screens.GarrotecApp.<anonymous> (GarrotecAppRoot.kt:478)")
                    composer.startReplaceGroup(-1891359171)
                    var cachedLambda = composer.rememberedValue(); 
                    if (cachedLambda == Composer.Empty) { cachedLambda = StateSetter(5, state); composer.updateRememberedValue(cachedLambda) }
                    val function = cachedLambda as () -> Unit
                    composer.endReplaceGroup()
                    TextButton(function, null, false, null, null, null, null, null, null, AppRootLambdas.bodyLambda, composer, 805306374, 510)
                    if (isTraceInProgress()) traceEventEnd()
                } else { composer.skipToGroupEnd() }
                return Unit
            }
            // Displays one of two fixed warnings about full-screen notifications, chosen by the
            // Boolean state.
            7 -> {
                val composer = p1 as Composer; 
                val intValue = (p2 as Number).toInt()
                if ((intValue and 3) != 2 || !composer.skipping) {
                    if (isTraceInProgress()) traceEventStart(-721080613, intValue, -1, "su.garrotec.ui.screens.GarrotecApp.<anonymous> (GarrotecAppRoot.kt:459)")
                    // When true, the text says a call arrived but was shown only as a notification
                    // line. When false, it gives the general warning that incoming calls will not
                    // appear over the lock screen. Both are drawn in the accent rose color.
                    Text(if (state.value as Boolean) "Вам звонили, но Android показал звонок только строкой в уведомлениях: у Garrotec отключены полноэкранные уведомления. Включите их, чтобы звонок появлялся поверх заблокированного экрана." else "Android отключил Garrotec полноэкранные уведомления. Без них входящий звонок не появится поверх заблокированного экрана — только строкой в уведомлениях.", null, AppColors.accentRose, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131066)
                    if (isTraceInProgress()) traceEventEnd()
                } else { composer.skipToGroupEnd() }
                return Unit
            }
            // A dialog text button whose remembered callback is a StateSetter created with
            // selector 16.
            8 -> {
                val composer = p1 as Composer; 
                val intValue = (p2 as Number).toInt()
                if ((intValue and 3) != 2 || !composer.skipping) {
                    if (isTraceInProgress()) traceEventStart(-1536330043, intValue, -1, "su.garrotec.ui.screens.BotsScreen.<anonymous>.<anonymous> (GarrotecBotScreens.kt:648)")
                    composer.startReplaceGroup(-160432082)
                    var cachedLambda = composer.rememberedValue(); 
                    if (cachedLambda == Composer.Empty) { cachedLambda = StateSetter(16, state); composer.updateRememberedValue(cachedLambda) }
                    val function = cachedLambda as () -> Unit
                    composer.endReplaceGroup()
                    TextButton(function, null, false, null, null, null, null, null, null, BotScreenLambdas.dialogButtonContent, composer, 805306374, 510)
                    if (isTraceInProgress()) traceEventEnd()
                } else { composer.skipToGroupEnd() }
                return Unit
            }
            // Like kind 2, this rebuilds its callback whenever composer.changed reports a
            // different state.
            9 -> {
                val composer = p1 as Composer; 
                val intValue = (p2 as Number).toInt()
                if ((intValue and 3) != 2 || !composer.skipping) {
                    if (isTraceInProgress()) traceEventStart(1792533892, intValue, -1, "su.garrotec.ui.screens.ChannelPostCard.<anonymous> (GarrotecChannelScreens.kt:2880)")
                    composer.startReplaceGroup(1552069541)
                    // Must be called before rememberedValue, so the change check and the cached
                    // slot are read within the same group.
                    val changed = composer.changed(state); 
                    var cachedLambda = composer.rememberedValue(); 
                    if (changed || cachedLambda == Composer.Empty) { cachedLambda = SetStateAction(24, state); composer.updateRememberedValue(cachedLambda) }
                    val function = cachedLambda as () -> Unit
                    composer.endReplaceGroup()
                    TextButton(function, null, false, null, null, null, null, null, null, ComposableLambdas.postCardButtonContent, composer, 805306368, 510)
                    if (isTraceInProgress()) traceEventEnd()
                } else { composer.skipToGroupEnd() }
                return Unit
            }
            // A text button whose remembered callback is a SetStateAction with selector 25. It is
            // created only once, unlike the selector-24 action in kind 9.
            10 -> {
                val composer = p1 as Composer; 
                val intValue = (p2 as Number).toInt()
                if ((intValue and 3) != 2 || !composer.skipping) {
                    if (isTraceInProgress()) traceEventStart(64044685, intValue, -1, "su.garrotec.ui.screens.ChannelPostComposer.<anonymous> (GarrotecChannelScreens.kt:2529)")
                    composer.startReplaceGroup(95711738)
                    var cachedLambda = composer.rememberedValue(); 
                    if (cachedLambda == Composer.Empty) { cachedLambda = SetStateAction(25, state); composer.updateRememberedValue(cachedLambda) }
                    val function = cachedLambda as () -> Unit
                    composer.endReplaceGroup()
                    TextButton(function, null, false, null, null, null, null, null, null, ComposableLambdas.composerButtonContent, composer, 805306374, 510)
                    if (isTraceInProgress()) traceEventEnd()
                } else { composer.skipToGroupEnd() }
                return Unit
            }
            // A text field bound to the String state, whose edits flow back through a remembered
            // setter.
            11 -> {
                val composer = p1 as Composer; 
                val intValue = (p2 as Number).toInt()
                if ((intValue and 3) != 2 || !composer.skipping) {
                    if (isTraceInProgress()) traceEventStart(-1468991792, intValue, -1, "su.garrotec.ui.screens.ChannelPostComposer.<anonymous> (GarrotecChannelScreens.kt:2507)")
                    // Cast to a non-null String, so a null state throws here instead of rendering.
                    val value = state.value as String
                    composer.startReplaceGroup(95684858)
                    var cachedLambda = composer.rememberedValue(); 
                    // The setter takes the new text. It is cached once, so every later edit goes
                    // through the first instance created for this state.
                    if (cachedLambda == Composer.Empty) { cachedLambda = TextStateSetter(6, state); composer.updateRememberedValue(cachedLambda) }
                    val function = cachedLambda as (String) -> Unit
                    composer.endReplaceGroup()
                    // The value read above and the setter together make the field controlled: what
                    // is shown is whatever the setter last stored in the state.
                    OutlinedTextField(value, function, null, false, false, null, null, ComposableLambdas.composerPlaceholder, null, null, null, null, null, false, null, null, null, true, 0, 0, null, null, null, composer, 12582960, 12582912, 0, 8257404)
                    if (isTraceInProgress()) traceEventEnd()
                } else { composer.skipToGroupEnd() }
                return Unit
            }
            // Renders a clear-search icon button only while the String state has non-whitespace
            // text.
            12 -> {
                val composer = p1 as Composer; 
                val intValue = (p2 as Number).toInt()
                if ((intValue and 3) != 2 || !composer.skipping) {
                    if (isTraceInProgress()) traceEventStart(1707419498, intValue, -1, "su.garrotec.ui.screens.ChannelScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (GarrotecChannelScreens.kt:1267)")
                    // isBlank treats an empty or all-whitespace query as nothing to clear, so no
                    // button is composed. For example, "  " hides it and " a" shows it.
                    if (!(state.value as String).isBlank()) {
                        composer.startReplaceGroup(-1650893537)
                        val changed = composer.changed(state); 
                        var cachedLambda = composer.rememberedValue(); 
                        // Rebuilt on a state change, as in kinds 2 and 9. The group sits inside
                        // the non-blank check, so it only exists while the button is shown.
                        if (changed || cachedLambda == Composer.Empty) { cachedLambda = ResetStateAction(1, state); composer.updateRememberedValue(cachedLambda) }
                        val function = cachedLambda as () -> Unit
                        composer.endReplaceGroup()
                        // The icon comes from a shared singleton instance, and the remembered
                        // reset action is the click handler.
                        IconButton(function, null, false, null, null, app.ui.compose.ClearSearchIcon.instance, composer, 196608, 30)
                    }
                    if (isTraceInProgress()) traceEventEnd()
                } else { composer.skipToGroupEnd() }
                return Unit
            }
            // A pointer-input drag callback rather than a composable. The first argument is the
            // pointer change and the second is the pan delta.
            13 -> {
                val change = (p1 as androidx.compose.ui.input.pointer.PointerInputChange)
                val objPan = (p2 as androidx.compose.ui.geometry.Offset)
                // Accumulates the pan into the stored offset. For example, a state of (10, 5) with
                // a pan of (3, -2) becomes (13, 3). Writing to the state schedules recomposition
                // of its readers.
                state.value = (state.value as androidx.compose.ui.geometry.Offset) + objPan
                // Consuming the change marks the event as handled, so other pointer handlers that
                // check for consumption ignore this drag step.
                change.consume(); return Unit
            }
            // A document-screen text button whose remembered callback is a BooleanStateSetter
            // created with selector 28.
            14 -> {
                val composer = p1 as Composer; 
                val intValue = (p2 as Number).toInt()
                if ((intValue and 3) != 2 || !composer.skipping) {
                    if (isTraceInProgress()) traceEventStart(-1086592852, intValue, -1, "su.garrotec.ui.screens.DocumentsScreen.<anonymous>.<anonymous> (GarrotecDocumentScreens.kt:901)")
                    composer.startReplaceGroup(-1332044197)
                    var cachedLambda = composer.rememberedValue(); 
                    if (cachedLambda == Composer.Empty) { cachedLambda = BooleanStateSetter(28, state); composer.updateRememberedValue(cachedLambda) }
                    val function = cachedLambda as () -> Unit
                    composer.endReplaceGroup()
                    TextButton(function, null, false, null, null, null, null, null, null, DocumentScreenLambdas.booleanActionButtonContent, composer, 805306374, 510)
                    if (isTraceInProgress()) traceEventEnd()
                } else { composer.skipToGroupEnd() }
                return Unit
            }
            // A document-screen text button whose remembered callback is a StateSetterAction
            // created with selector 4.
            15 -> {
                val composer = p1 as Composer; 
                val intValue = (p2 as Number).toInt()
                if ((intValue and 3) != 2 || !composer.skipping) {
                    if (isTraceInProgress()) traceEventStart(-1097469237, intValue, -1, "su.garrotec.ui.screens.DocumentsScreen.<anonymous>.<anonymous> (GarrotecDocumentScreens.kt:813)")
                    composer.startReplaceGroup(-1332168492)
                    var cachedLambda = composer.rememberedValue(); 
                    if (cachedLambda == Composer.Empty) { cachedLambda = StateSetterAction(4, state); composer.updateRememberedValue(cachedLambda) }
                    val function = cachedLambda as () -> Unit
                    composer.endReplaceGroup()
                    TextButton(function, null, false, null, null, null, null, null, null, DocumentScreenLambdas.stateActionButtonContent, composer, 805306374, 510)
                    if (isTraceInProgress()) traceEventEnd()
                } else { composer.skipToGroupEnd() }
                return Unit
            }
            // A sticker-tray dialog button. Here the state is passed to ResetCallback before the
            // number 1, the reverse of the other callback constructors.
            16 -> {
                val composer = p1 as Composer; 
                val intValue = (p2 as Number).toInt()
                if ((intValue and 3) != 2 || !composer.skipping) {
                    if (isTraceInProgress()) traceEventStart(303247066, intValue, -1, "su.garrotec.ui.screens.StickerTray.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (GarrotecMessageContent.kt:3206)")
                    composer.startReplaceGroup(-1374090457)
                    var cachedLambda = composer.rememberedValue(); 
                    // Built once per slot, so the reset callback stays bound to the first state.
                    if (cachedLambda == Composer.Empty) { cachedLambda = ResetCallback(state, 1); composer.updateRememberedValue(cachedLambda) }
                    val function = cachedLambda as () -> Unit
                    composer.endReplaceGroup()
                    TextButton(function, null, false, null, null, null, null, null, null, SharedContents.dialogContentD, composer, 805306374, 510)
                    if (isTraceInProgress()) traceEventEnd()
                } else { composer.skipToGroupEnd() }
                return Unit
            }
            // Shows a username helper line under the profile editor, at 10 sp.
            17 -> {
                val composer = p1 as Composer; 
                val intValue = (p2 as Number).toInt()
                if ((intValue and 3) != 2 || !composer.skipping) {
                    if (isTraceInProgress()) traceEventStart(-1524811297, intValue, -1, "su.garrotec.ui.screens.ProfileEditDialog.<anonymous>.<anonymous>.<anonymous> (GarrotecSettingsProfile.kt:2842)")
                    val cardHeight = ProfileComponents.CardHeight
                    // Cast to non-null String, so a null state throws. The same value is read
                    // again below to pick the color.
                    val value = state.value as String
                    // Blank state shows the username hint; otherwise the state text is shown in the error color.
                    Text(if (value.isBlank()) "Буквы, цифры, точка, «_» и «-», от 3 до 32 символов. Занятое имя сервер не отдаст." else value, null, if (!(state.value as String).isBlank()) (androidx.compose.ui.graphics.Color(4294472049L)) else AppColors.accentLilac, 10.sp, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 3072, 0, 131058)
                    if (isTraceInProgress()) traceEventEnd()
                } else { composer.skipToGroupEnd() }
                return Unit
            }
            // Shows a date format hint, asking for year-month-day, only while the Boolean state is
            // true.
            18 -> {
                val composer = p1 as Composer; 
                val intValue = (p2 as Number).toInt()
                if ((intValue and 3) != 2 || !composer.skipping) {
                    if (isTraceInProgress()) traceEventStart(378852381, intValue, -1, "su.garrotec.ui.screens.ProfileEditDialog.<anonymous>.<anonymous>.<anonymous> (GarrotecSettingsProfile.kt:2873)")
                    val cardHeight = ProfileComponents.CardHeight
                    // When false, nothing is composed inside this group, so the hint simply
                    // disappears.
                    if (state.value as Boolean) Text("Введите дату в формате ГГГГ-ММ-ДД", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 6, 0, 131070)
                    if (isTraceInProgress()) traceEventEnd()
                } else { composer.skipToGroupEnd() }
                return Unit
            }
            else -> {
                // Reached for every kind not matched above. It renders an invoice-dialog text
                // button.
                val composer = p1 as Composer; 
                val intValue = (p2 as Number).toInt()
                if ((intValue and 3) != 2 || !composer.skipping) {
                    if (isTraceInProgress()) traceEventStart(-1611836123, intValue, -1, "su.garrotec.ui.screens.MiniAppInvoicesDialog.<anonymous>.<anonymous> (MiniAppInvoices.kt:255)")
                    composer.startReplaceGroup(-791961239)
                    var cachedLambda = composer.rememberedValue(); 
                    // The FlagAction with selector 27 is cached once per slot, like most kinds
                    // that skip the changed check.
                    if (cachedLambda == Composer.Empty) { cachedLambda = FlagAction(27, state); composer.updateRememberedValue(cachedLambda) }
                    val function = cachedLambda as () -> Unit
                    composer.endReplaceGroup()
                    TextButton(function, null, false, null, null, null, null, null, null, InvoiceDialogLambdas.invoiceButtonContent, composer, 805306374, 510)
                    if (isTraceInProgress()) traceEventEnd()
                } else { composer.skipToGroupEnd() }
                return Unit
            }
        }
    }
}
