/*
 * Renders the body of a payment-account dialog as a column at most 430 dp tall with 10 dp gaps,
 * and account.connected chooses between an information view and a credentials form. The
 * information view shows explanation texts, adds a notice when account.testMode is set, and adds a
 * warning while disablePaymentsState is true. The form shows shop-id and secret-key fields whose
 * edits write trimmed, length-capped text into the caller-owned states and clear messageState. A
 * non-empty messageState is shown last in both views, and readOnly disables both fields.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package app.ui.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.columnMeasurePolicy
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextField
import androidx.compose.runtime.Composable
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
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.compose.ComposeNodeHelper
import app.theme.AppColors
import su.garrotec.viewmodel.PaymentAccount

/**
 * Keeps an account snapshot and the dialog's shared MutableStates, and runs as composable content
 * called with a Composer and an int of change flags.
 */
class PaymentAccountDialogContent2(
    val account: PaymentAccount,
    val readOnly: Boolean,
    val disablePaymentsState: MutableState<Boolean>,
    val shopIdState: MutableState<String>,
    val messageState: MutableState<String>,
    val secretKeyState: MutableState<String>
) : Function2<Composer, Int, Unit> {
    public override fun invoke(composer: Composer, helpers: Int) {
        // When the flags' low two bits equal 2 and the composer allows skipping, the body is not
        // run again and the previous UI stays in place.
        if ((helpers and 3) != 2 || !composer.skipping) {
            // Tracing runs only while a trace is being recorded, and the matching end below
            // depends on what endGroupAndNode returns.
            if (isTraceInProgress()) {
                traceEventStart(
                    -1161317048,
                    helpers,
                    -1,
                    "su.garrotec.ui.screens.PaymentAccountDialog.<anonymous> (PaymentAccountDialog.kt:82)"
                )
            }
            // The height cap keeps the column bounded inside the dialog, and the modifier is
            // materialized against the composer before it is set on the node.
            val heightIn = Modifier.heightIn(max = 430.dp)
            val measurePolicy = columnMeasurePolicy(
                Arrangement.spacedBy(10.dp),
                Alignment.Start,
                composer,
                6
            )
            // The key hash and composition locals are read before the node starts, so they
            // describe this position in the composition.
            val compositeKeyHash: Int = composer.compoundKeyHash
            val localMap = composer.currentCompositionLocalMap
            val modifier: Modifier = composer.materialize(heightIn)
            val nodeCompanion: ComposeUiNode.Companion = ComposeUiNode.Companion
            val constructor = ComposeUiNode.Constructor
            // Emitting a layout node needs an applier, and without one invalidApplier stops
            // composition.
            if (composer.applier == null) {
                invalidApplier()
            }
            // The first composition creates the node and later passes reuse it, and it must be
            // closed by the end call at the bottom.
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(constructor)
            } else {
                composer.useNode()
            }
            val nodeComposer: Composer = composer
            val setKeyHash =
                ComposeNodeHelper.setMeasurePolicyAndLocals(nodeCompanion, nodeComposer, measurePolicy, nodeComposer, localMap)
            // The key hash is written on first insertion or when the remembered hash differs from
            // the current one, so recompositions with an unchanged hash skip that write.
            if (nodeComposer.inserting || nodeComposer.rememberedValue() != compositeKeyHash) {
                ComposeNodeHelper.applyCompositeKeyHash(compositeKeyHash, nodeComposer, compositeKeyHash, setKeyHash)
            }
            // The modifier is handed over on every pass, and Updater.set applies it only when it
            // differs from the stored value.
            Updater<ComposeUiNode>(nodeComposer).set(modifier, ComposeUiNode.SetModifier)
            // Each branch uses its own replace group key, so when account.connected flips, the old
            // branch's slots are replaced instead of being matched against the other branch.
            if (this.account.connected) {
                composer.startReplaceGroup(1844016)
                // The account's shopId is embedded in the explanation so the user can see which
                // shop receives the payments.
                Text__4IGK_g(
                    "Счета оплачиваются через ваш магазин ЮKassa ${this.account.shopId}. Деньги приходят вам — Vellora их не получает и не хранит.",
                    null,
                    AppColors.accentRose,
                    12.sp,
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
                    3456,
                    0,
                    131058
                )
                // The optional test-mode notice gets its own group, so its presence or absence
                // does not shift the slots of the texts that follow.
                composer.startReplaceGroup(1801185346)
                if (this.account.testMode) {
                    Text__4IGK_g(
                        "Магазин тестовый: настоящие деньги не двигаются.",
                        null,
                        AppColors.accentLilac,
                        11.sp,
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
                        3462,
                        0,
                        131058
                    )
                }
                composer.endReplaceGroup()
                // The setup instruction comes first and the notification address follows it in the
                // primary color.
                Text__4IGK_g(
                    "Чтобы оплата доходила сама, добавьте в кабинете ЮKassa HTTP-уведомление на адрес:",
                    null,
                    AppColors.accentRose,
                    12.sp,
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
                    3462,
                    0,
                    131058
                )
                Text__4IGK_g(
                    "https://app.example/backend/api/miniapp/payments/webhook",
                    null,
                    AppColors.getPrimaryState(),
                    11.sp,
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
                    3078,
                    0,
                    131058
                )
                // Reading disablePaymentsState here makes a toggle recompose this content, and
                // this class only reads that state and never sets it.
                if (this.disablePaymentsState.value) {
                    Text__4IGK_g(
                        "Отключить приём оплаты? Выставленные счета останутся, но новые оплатить будет нельзя.",
                        null,
                        AppColors.accentPeach,
                        12.sp,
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
                        3462,
                        0,
                        131058
                    )
                }
                // This closes the connected branch before the shared message row.
                composer.endReplaceGroup()
            } else {
                // The form branch holds an explanation, the two credential fields and a note on
                // key handling.
                composer.startReplaceGroup(3358149)
                Text__4IGK_g(
                    "Счёт выставляете вы, и деньги приходят вам: платёж создаётся в вашем магазине ЮKassa. Vellora только показывает счёт и ведёт человека к оплате.",
                    null,
                    AppColors.accentRose,
                    12.sp,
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
                    3462,
                    0,
                    131058
                )
                // Reading the state during composition subscribes this content to it, so each edit
                // recomposes the field with the new text.
                val shopId: String = this.shopIdState.value
                val shopIdColors = composer.call { channelTextFieldColors() }
                // Change handlers are remembered so recomposition reuses the same instance.
                composer.startReplaceGroup(1801237436)
                // On the first pass at this slot rememberedValue returns Composer.Empty, so the
                // handler is created and stored there, and later passes get the stored one back.
                var shopIdChange: Any? = composer.rememberedValue()
                if (shopIdChange === Composer.Empty) {
                    // Input is trimmed and cut to 64 characters, so "  12345  " is stored as
                    // "12345", and clearing messageState removes old feedback once the user types.
                    shopIdChange = { value: String -> this.shopIdState.value = value.trim().take(64); this.messageState.value = "" }
                    composer.updateRememberedValue(shopIdChange)
                }
                composer.endReplaceGroup()
                // Enabled is !readOnly, it is single-line, and it requests a number keyboard,
                // though the handler accepts any characters.
                @Suppress("UNCHECKED_CAST")
                OutlinedTextField(
                    shopId,
                    shopIdChange as (String) -> Unit,
                    Modifier.fillMaxWidth(),
                    !this.readOnly,
                    false,
                    null,
                    ComposableLambdaHolderD.shopIdLabel as @Composable () -> Unit,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    false,
                    null,
                    KeyboardOptions(keyboardType = KeyboardType.Number),
                    null,
                    true,
                    0,
                    0,
                    null,
                    null,
                    shopIdColors,
                    composer,
                    1573296,
                    12779520,
                    0,
                    4030384
                )
                val secretKey: String = this.secretKeyState.value
                // The transformation only masks what is displayed, and secretKeyState still holds
                // the plain text.
                val transformation = PasswordVisualTransformation()
                val secretKeyColors = composer.call { channelTextFieldColors() }
                composer.startReplaceGroup(1801255261)
                var secretKeyChange: Any? = composer.rememberedValue()
                if (secretKeyChange === Composer.Empty) {
                    // The rule is the same as for the shop id but capped at 256, so a
                    // 300-character paste keeps its first 256 characters after trimming.
                    secretKeyChange = { value: String -> this.secretKeyState.value = value.trim().take(256); this.messageState.value = "" }
                    composer.updateRememberedValue(secretKeyChange)
                }
                composer.endReplaceGroup()
                // This field uses the masking transformation with default keyboard options and the
                // same enabled rule based on readOnly.
                @Suppress("UNCHECKED_CAST")
                OutlinedTextField(
                    secretKey,
                    secretKeyChange as (String) -> Unit,
                    Modifier.fillMaxWidth(),
                    !this.readOnly,
                    false,
                    null,
                    ComposableLambdaHolderD.secretKeyLabel as @Composable () -> Unit,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    false,
                    transformation,
                    null,
                    null,
                    true,
                    0,
                    0,
                    null,
                    null,
                    secretKeyColors,
                    composer,
                    1573296,
                    12582912,
                    0,
                    4046768
                )
                // The closing note is shown only in the form branch, under both fields.
                Text__4IGK_g(
                    "Ключ уходит на сервер, проверяется у ЮKassa и хранится зашифрованным. Обратно он не отдаётся никому, включая вас.",
                    null,
                    AppColors.accentLilac,
                    11.sp,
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
                    3462,
                    0,
                    131058
                )
                // This closes the form branch so both branches return to the same slot position.
                composer.endReplaceGroup()
            }
            // The message row sits outside both branches, so feedback is visible in either view,
            // and it is emitted only when non-empty.
            composer.startReplaceGroup(1801284255)
            if (this.messageState.value.length > 0) {
                Text__4IGK_g(
                    this.messageState.value,
                    null,
                    AppColors.accentPeach,
                    12.sp,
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
                    3456,
                    0,
                    131058
                )
            }
            // This ends the column's node and group, and its Boolean result decides whether the
            // trace event is closed.
            if (ComposeNodeHelper.endGroupAndNode(composer)) {
                traceEventEnd()
            }
        } else {
            // On a skipped pass the composer jumps to the end of this group and keeps the nodes
            // emitted earlier.
            composer.skipToGroupEnd()
        }
    }
}
