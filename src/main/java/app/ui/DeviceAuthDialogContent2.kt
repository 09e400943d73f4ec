/*
 * Renders the body of a dialog for signing in from another device, as a column-scoped composable
 * invoked with a Composer. While deviceCodeState holds null, it shows instructions and a field for
 * the account public key. Once it holds a request, it shows that request's code in groups of three
 * and a waiting note. An error line appears whenever errorState is non-blank, and a bottom row of
 * buttons closes the dialog and, before a request exists, sends one. All data shared between calls
 * lives in the MutableState fields passed in, so when the remembered actions change them, the next
 * recomposition reads the new values and picks the matching branch.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package app.ui

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import app.ui.compose.rowMeasurePolicy
import androidx.compose.foundation.layout.RowScopeInstance
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Key
import app.ui.compose.Text
import androidx.compose.runtime.invalidApplier
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Updater
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.materialize
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.compose.AuthBodyText
import app.ui.compose.AuthField
import app.ui.compose.AuthPrimaryButton
import app.ui.compose.AuthSecondaryButton
import app.ui.compose.AuthTwoToneTitle
import app.compose.ModifierHelpers
import app.ui.compose.ComposeNodeHelper as RowNodeHelper
import app.theme.AppColors
import app.camera.usecase.ComposeUtils
import app.attachment.ApprovalRequest
import app.dispatch.TaskScope
import su.garrotec.network.GarrotecAPI
import kotlin.Function3
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

/**
 * The actions created below capture these same MutableState instances, so any change they make is
 * read back by this content on its next recomposition.
 */
class DeviceAuthDialogContent2(
    val deviceCodeState: MutableState<ApprovalRequest?>,
    val publicKeyState: MutableState<String>,
    val errorState: MutableState<String>,
    val repository: TaskScope,
    val context: Context,
    val api: GarrotecAPI,
    val dialogVisible: MutableState<Boolean>,
    val sendingState: MutableState<Boolean>
) : Function3<ColumnScope, Composer, Int, Unit> {
    override fun invoke(
        scope: ColumnScope,
        composer: Composer,
        changed: Int
    ) {
        // When the bits selected by 0x11 equal 0x10 and the composer reports it can skip, nothing
        // is emitted and the earlier output of this group stays. For example, changed = 0x10 gives
        // 0x10 and skips when skipping is true, while changed = 0x11 gives 0x11 and always
        // recomposes.
        if ((changed and 0x11) == 0x10 && composer
                .skipping
        ) {
            composer.skipToGroupEnd()
        } else {
            // A trace section is opened only while tracing is running; whether it is closed
            // depends on the result of endRow at the end.
            if (isTraceInProgress()) traceEventStart(
                2042588649,
                changed,
                -1,
                "su.garrotec.ui.auth.DeviceAuthLoginOptions.<anonymous> (DeviceAuthUi.kt:210)"
            )
            // A null request means no sign-in has been asked for yet, and any non-null value
            // switches to the code view.
            val deviceState = deviceCodeState.value
            AuthTwoToneTitle(
                lead = "Вход с другого",
                accent = "устройства",
                composer = composer,
                changed = 54,
            )
            ModifierHelpers.ModifierHelper.spacer(12f, Modifier, composer, 6)
            if (deviceState == null) {
                // Each branch opens its own replace group with a different key, so switching
                // between null and non-null replaces the other branch's content instead of reusing
                // its slots. Every group started inside a branch is ended before that branch
                // closes.
                composer.startReplaceGroup(-1866532989)
                AuthBodyText(
                    text = "Нажмите «Попросить вход» и откройте Garrotec на устройстве, где вы уже вошли: там само появится окно с кодом. Сверьте его с этим экраном и нажмите «Код совпадает — впустить». У каждого устройства — свой ключ, ключ аккаунта никуда не передаётся."
                ,
                    composer = composer,
                    changed = 6,
                    dimansion = 2,
                )
                ModifierHelpers.ModifierHelper.spacer(18f, Modifier, composer, 6)
                var valChanged = publicKeyState.value
                composer.startReplaceGroup(632539994)
                var rememberedValue = composer.rememberedValue()
                // The field's change handler is built only the first time this slot is empty and
                // is reused afterwards, so the field gets the same callback instance on every
                // recomposition. It is bound to publicKeyState and errorState.
                if (rememberedValue === Composer.Companion.Empty) {
                    val KFunction1 = StateUpdateAction(2, publicKeyState as MutableState<Any?>, errorState as MutableState<Any?>);
                    composer.updateRememberedValue(KFunction1)
                    rememberedValue = KFunction1
                }
                composer.endReplaceGroup();
                AuthField(
                    value = valChanged,
                    onValueChange = rememberedValue as (String) -> Unit,
                    label = "Публичный ключ аккаунта",
                    icon = Icons.Default.Key,
                    composer = composer,
                    changed = 432,
                    default = 112,
                )
                composer.endReplaceGroup()
            } else {
                composer.startReplaceGroup(-1865982646)
                AuthBodyText(
                    text = "Откройте Garrotec на устройстве, где вы уже вошли, — там появится окно с этим кодом. Сверьте:"
                    ,
                    composer = composer,
                    changed = 6,
                    dimansion = 2,
                )
                ModifierHelpers.ModifierHelper.spacer(8f, Modifier, composer, 6)
                // Splits the code into runs of three characters joined by spaces: "123456" becomes
                // "123 456", "1234567" becomes "123 456 7", and an empty code gives an empty
                // string.
                val codeGrouped = deviceState.code.chunked(3).joinToString(" ")
                Text(
                    text = codeGrouped,
                    modifier = Modifier.fillMaxWidth(),
                    color = Color.White,
                    fontSize = 34.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = FontFamily.Monospace,
                    textAlign = TextAlign.Center,
                    composer = composer,
                    changed = 200112,
                    changed1 = 0,
                    default = 130448,
                )
                ModifierHelpers.ModifierHelper.spacer(8f, Modifier, composer, 6)
                Text(
                    text = "Жду ответа… Запрос живёт 10 минут."
                , color = AppColors.ThemeAccents.textMuted,
                    fontSize = 14.sp,
                    composer = composer,
                    changed = 3078,
                    changed1 = 0,
                    default = 131058,
                )
                composer.endReplaceGroup()
            }
            composer.startReplaceGroup(632563922)
            // The error block sits in its own group, so whether it is present or absent does not
            // shift the slots that follow it. Blank text, including text of only whitespace, shows
            // nothing. The displayed text is the call's result cast to String, which throws
            // ClassCastException if the result is any other type.
            if (errorState.value.isNotBlank()) {
                Text(
                    text = ComposeUtils.composeSpacerHeightState(
                        height = 10f,
                        modifier = Modifier,
                        composer = composer,
                        dimansionState = 6,
                        mutableState = errorState,
                    ) as String, color = AppColors.ThemeAccents.accentPeach,
                    fontSize = 14.sp,
                    composer = composer,
                    changed = 3072,
                    changed1 = 0,
                    default = 131058,
                )
            }
            composer.endReplaceGroup()
            ModifierHelpers.ModifierHelper.spacer(20f, Modifier, composer, 6)
            // Row layout node for the two buttons, emitted by hand
            val metric = Arrangement.spacedBy(12f.dp)
            val kProperty2 = Alignment.Top
            val joinWithNewline = rowMeasurePolicy(metric, kProperty2, composer, 6)
            val compositeRef = composer.compoundKeyHash
            val updater = composer.currentCompositionLocalMap
            val modifierHelper = composer.materialize(Modifier)
            val companion = ComposeUiNode.Companion.Constructor
            // Without an applier no node can be emitted, so the call stops with an error.
            if (composer.applier == null) invalidApplier()
            composer.startReusableNode()
            // On first composition a new layout node is created; on later passes the existing one
            // is reused.
            if (composer.inserting) composer.createNode(
                companion
            )
            else composer.useNode()
            val updaterCtor = composer
            val companion2 =
                RowNodeHelper.setPolicyAndLocals(ComposeUiNode.Companion, updaterCtor, joinWithNewline, updaterCtor, updater)
            // The key hash is written on insertion or when the remembered hash differs from the
            // current one, so a reused node always carries the current hash.
            if (updaterCtor.inserting || updaterCtor.rememberedValue() != compositeRef
            ) RowNodeHelper.setKeyHash(compositeRef, updaterCtor, compositeRef, companion2)
            Updater<ComposeUiNode>(updaterCtor).set(modifierHelper, ComposeUiNode.Companion.SetModifier)
            val rowScope = RowScopeInstance
            composer.startReplaceGroup(1673379252)
            var rememberedValue2 = composer.rememberedValue()
            // The close action is created once, bound to dialogVisible, and reused on every later
            // pass.
            if (rememberedValue2 === Composer.Companion.Empty) {
                val value = DeviceAuthDismissAction(7, dialogVisible)
                composer.updateRememberedValue(value)
                rememberedValue2 = value
            }
            composer.endReplaceGroup()
            // The two weights split the row width left after the 12 dp gap in a 1.0 to 1.25 ratio.
            // For example, a row 462 dp wide leaves 450 dp, which gives 200 dp and 250 dp. When
            // the primary button is absent, this button is the only weighted child.
            AuthSecondaryButton(
                text = "Закрыть",
                onClick = rememberedValue2 as () -> Unit,
                modifier = with(rowScope) { Modifier.weight(1.0f) },
                height = 58.dp,
                composer = composer,
                changed = 196662,
                default = 24
            )
            composer.startReplaceGroup(1673382564)
            // The primary button exists only before a request is made; once deviceCodeState is
            // set, only the close button stays in the row.
            if (deviceCodeState.value == null) {
                val valueVar =
                    if (sendingState.value) "Отправляю…" else "Попросить вход"
                composer.startReplaceGroup(1673387506)
                // The send action is rebuilt when repository, context or api is a different
                // instance from the last pass, and otherwise it is reused. The states it captures
                // are not compared here.
                val changedInstance2 =
                    composer.changedInstance(repository) or composer.changedInstance(context) or
                        composer.changedInstance(api)
                var rememberedValue3 = composer.rememberedValue()
                if (changedInstance2 || rememberedValue3 === Composer.Companion.Empty) {
                    val kFunction12 =
                        ApproveCodeAction(repository, sendingState, context, api, publicKeyState, deviceCodeState, errorState)
                    composer.updateRememberedValue(kFunction12)
                    rememberedValue3 = kFunction12
                }
                composer.endReplaceGroup()
                AuthPrimaryButton(
                    text = valueVar,
                    onClick = rememberedValue3 as () -> Unit,
                    modifier = with(rowScope) { Modifier.weight(1.25f) },
                    enabled = !publicKeyState.value.isBlank() && !sendingState.value,
                    loading = false,
                    composer = composer,
                    changed = 196608,
                    default = 80
                )
            }
            // The trace section is ended only when endRow returns true.
            if (RowNodeHelper.endRow(composer)) traceEventEnd()
        }
    }
}
