/*
 * Builds the body of a key-based login form inside a column, ending with a nested column of
 * alternative login options. keyState is the shared state: the field writes it, the button's
 * enabled flag and click handler read it, and both option composables get its current value.
 * Replace groups and the nested node must open and close in the order shown, since the composer
 * tracks them as a stack.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package app.ui.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.columnMeasurePolicy
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Key
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Updater
import androidx.compose.runtime.invalidApplier
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.materialize
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.unit.dp
import app.camera.usecase.ComposeUtils
import app.ui.DeviceAuthUi
import app.ui.layout.SpacerWidth
import app.ui.compose.ComposeNodeHelpers
import su.garrotec.viewmodel.GarrotecViewModel

class LoginFormContent constructor(
    private val onLoginClick: () -> Unit,
    private val viewModel: GarrotecViewModel,
    private val keyState: MutableState<String>,
) : Function3<ColumnScope, Composer, Int, Unit> {
    override fun invoke(
        scope: ColumnScope,
        composer: Composer,
        changed: Int,
    ) {
        // When the caller left the scope's change bits unset, dirty gets 4 if the composer sees a
        // new scope and 2 if not. The body skips only when dirty masked by 19 equals 18. For
        // example, changed=16 with an unchanged scope gives 18 and may skip, while changed=0 gives
        // 2 and always runs.
        var dirty = changed
        if ((changed and 6) == 0) {
            dirty = dirty or if (composer.changed(scope)) 4 else 2
        }
        if ((dirty and 19) == 18 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(
                    -1565725310,
                    dirty,
                    -1,
                    "su.garrotec.ui.screens.LoginScreen.<anonymous> (GarrotecAuthLegacy.kt:229)",
                )
            }
            AuthTitleRow(
                "Вход",
                onLoginClick,
                SettingsComposableLambdas.bannerLambda,
                composer,
                390,
                0,
            )
            SpacerWidth(18f, Modifier, composer, 6)
            AuthLabel(composer, 6, "Публичный ключ")
            val value = keyState.value
            composer.startReplaceGroup(-1888508035)
            var onKeyChange = composer.rememberedValue()
            // Built once per slot and reused. It writes straight into keyState, which recomposes
            // this body with the new value.
            if (onKeyChange == Composer.Empty) {
                onKeyChange = { it: String -> keyState.value = it }
                composer.updateRememberedValue(onKeyChange)
            }
            composer.endReplaceGroup()
            AuthField(
                value,
                onKeyChange as (String) -> Unit,
                "Вставьте публичный ключ",
                Icons.Default.Key,
                false,
                false,
                0,
                composer,
                432,
                112,
            )
            SpacerWidth(14f, Modifier, composer, 6)
            AuthInfoNote(
                composer,
                6,
                "Вход подтверждается подписью на этом устройстве. Старый secret_key на сервер не отправляется.",
            )
            // The endReplaceGroup after onSubmit has no matching startReplaceGroup in this method,
            // so this call and that end must be kept or moved together.
            ComposeUtils.composeSpacerHeight(20f, Modifier, composer, 6, -1888498458)
            val ctx = (composer.changedInstance(viewModel))
            var onSubmit = composer.rememberedValue()
            // Rebuilt only when a different viewModel instance arrives. It reads keyState.value on
            // click, so the latest key is sent even though the lambda was made earlier.
            if (ctx || onSubmit == Composer.Empty) {
                onSubmit = { viewModel.login(keyState.value) }
                composer.updateRememberedValue(onSubmit)
            }
            composer.endReplaceGroup()
            // A key of only spaces counts as blank, so "   " keeps the button disabled, as does a
            // login already in progress.
            val isEnabled = keyState.value.isNotBlank() && !viewModel.isLoading
            AuthPrimaryButton(
                "Войти по ключу",
                onSubmit as () -> Unit,
                null,
                isEnabled,
                null,
                false,
                false,
                composer,
                6,
                116,
            )
            // dirty and 14 forwards only the scope bits to the loading and error block.
            AccountScreens.LoadingAndError(scope, viewModel, composer, dirty and 14)
            SpacerWidth(14f, Modifier, composer, 6)
            AuthOrDivider(composer, 0)
            SpacerWidth(10f, Modifier, composer, 6)
            // Колонка кнопок под разделителем, с отступом 12dp между ними.
            val targetMeasurePolicy = columnMeasurePolicy(
                Arrangement.spacedBy(12.dp),
                Alignment.Start,
                composer,
                6,
            );
            val hash = composer.compoundKeyHash;
            val currentCompositionLocalMap = composer.currentCompositionLocalMap;
            val strRestore = composer.materialize(Modifier);
            val factory = ComposeUiNode.Constructor
            // Node setup requires an applier. A new node is created only while inserting;
            // otherwise the existing one is reused.
            if (composer.applier == null) invalidApplier()
            composer.startReusableNode()
            if (composer.inserting) composer.createNode(factory)
            else composer.useNode();
            val treeSource = composer;
            val token = ComposeNodeHelpers.setMeasurePolicyAndLocals(
                ComposeUiNode.Companion,
                treeSource,
                targetMeasurePolicy,
                treeSource,
                currentCompositionLocalMap,
            )
            // The compound key hash is written on insert, or when the remembered value no longer
            // equals it.
            if (treeSource.inserting || treeSource.rememberedValue() != hash) {
                ComposeNodeHelpers.updateCompositeKeyHash(hash, treeSource, hash, token);
            }
            Updater<ComposeUiNode>(treeSource).set(strRestore, ComposeUiNode.SetModifier);
            // Both option composables are emitted as children of the node opened above, so they
            // must stay before endNode.
            IdentityRestoreButton(0, composer, keyState.value, viewModel);
            DeviceAuthUi.deviceAuthLoginOptions(0, composer, keyState.value, viewModel);
            composer.endNode();
            if (isTraceInProgress()) traceEventEnd()
        }
    }
}
