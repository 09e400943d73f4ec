/*
 * Packs the captured values of six click handlers into one function object. Each constructor fixes
 * branch to a number from 0 to 5 and puts its arguments into the same eight untyped fields, and
 * invoke casts them back according to branch. Field names do not describe contents: what a field
 * holds depends only on which constructor built the object. The generic casts are unchecked, so a
 * MutableState holding a value of another type fails only where that value is used.
 */
package app.ui

import android.content.Context
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.runtime.MutableState
import app.template.ButtonItem
import app.template.InvoiceBlock
import app.ui.compose.DeleteChatHistoryTask
import app.ui.compose.ImapTestRunner
import app.ui.compose.ProfileComponents
import pelvivel.BotStyleAnimation
import pelvivel.PelviVelAction
import pelvivel.Button as PelviVelButton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import su.garrotec.GarrotecApplication
import su.garrotec.network.GarrotecAPI
import su.garrotec.viewmodel.GarrotecViewModel
import su.garrotec.viewmodel.OpenedMiniApp
import su.garrotec.viewmodel.openMiniAppAuthorChat

// Общий обработчик нажатия: что делать, выбирается по branch, захваченные значения лежат в полях.
class MiniAppActionRunner : () -> Unit {
    /**
     * Read only by invoke. Values 0 to 4 have their own cases, and 5 falls to the else case.
     */
    val branch: Int
    /**
     * Every constructor assigns all eight fields but gives them different meanings, so check the
     * matching constructor before changing a cast in invoke.
     */
    val target: Any?
    val state: Any?
    val holder: Any?
    val extra: Any?
    val payload: Any?
    val data: Any?
    val context: Any?
    val model: Any?

    constructor(target: CoroutineScope, state: MutableState<*>, context: android.content.Context, model: GarrotecAPI, payload: String, holder: MutableState<*>, extra: MutableState<*>, data: MutableState<*>) {
        // Branch 0: state is the busy flag, and holder, extra and data go on to
        // ConnectKeyCoroutine as string, string and int states.
        this.branch = 0
        this.target = target
        this.state = state
        this.context = context
        this.model = model
        this.payload = payload
        this.holder = holder
        this.extra = extra
        this.data = data
    }

    /**
     * Branch 5 for a mini-app button: state navigates to a screen id, holder closes the app, data
     * collects form fields, and context is null when the screen has no invoice.
     */
    constructor(target: ButtonItem, state: (String) -> Unit, holder: () -> Unit, extra: GarrotecViewModel, payload: String, data: MutableMap<String, Any?>, context: InvoiceBlock?, model: OpenedMiniApp) {
        this.branch = 5
        this.target = target
        this.state = state
        this.holder = holder
        this.extra = extra
        this.payload = payload
        this.data = data
        this.context = context
        this.model = model
    }

    /**
     * Branch 4 for the IMAP test: state is the running flag, model is the view model, and data and
     * payload are the SMTP-configured and status-text states.
     */
    constructor(context: Context, state: MutableState<*>, holder: MutableState<*>, extra: MutableState<*>, data: MutableState<*>, payload: MutableState<*>, target: CoroutineScope, model: GarrotecViewModel) {
        this.branch = 4
        this.target = target
        this.state = state
        this.model = model
        this.context = context
        this.holder = holder
        this.extra = extra
        this.data = data
        this.payload = payload
    }

    /**
     * Branch 3 for deleting chat history: state is cleared when no chat is open, holder is the
     * busy flag, extra is the also-delete-history choice, and model is a callback passed to
     * DeleteChatHistoryTask.
     */
    constructor(context: Context, state: MutableState<*>, holder: MutableState<*>, extra: MutableState<*>, model: () -> Unit, target: CoroutineScope, payload: GarrotecApplication, data: GarrotecViewModel) {
        this.branch = 3
        this.data = data
        this.target = target
        this.state = state
        this.holder = holder
        this.context = context
        this.model = model
        this.extra = extra
        this.payload = payload
    }

    /**
     * Branch 1 for an animated button: the button and five Animatables feed BotStyleAnimation, and
     * state receives the button's action.
     */
    constructor(state: (PelviVelAction) -> Unit, holder: PelviVelButton, target: CoroutineScope, extra: Animatable<*, *>, data: Animatable<*, *>, context: Animatable<*, *>, model: Animatable<*, *>, payload: Animatable<*, *>) {
        this.branch = 1
        this.state = state
        this.holder = holder
        this.target = target
        this.extra = extra
        this.data = data
        this.context = context
        this.model = model
        this.payload = payload
    }

    /**
     * Branch 2: target later gets the seven current state values in this order: two strings, four
     * booleans, then a string. The casts in invoke rely on that order.
     */
    constructor(target: (String, String, Boolean, Boolean, Boolean, Boolean, String) -> Unit, state: MutableState<*>, holder: MutableState<*>, extra: MutableState<*>, data: MutableState<*>, context: MutableState<*>, model: MutableState<*>, payload: MutableState<*>) {
        this.branch = 2
        this.target = target
        this.state = state
        this.holder = holder
        this.extra = extra
        this.data = data
        this.context = context
        this.model = model
        this.payload = payload
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        when (this.branch) {
            0 -> {
                val mutableState = state as MutableState<Boolean>
                // Set on the calling thread before launch, so the busy state is visible before the
                // coroutine starts.
                mutableState.value = true
                (target as CoroutineScope).launch { ConnectKeyCoroutine(context as Context, model as GarrotecAPI, payload as String, holder as MutableState<String?>, mutableState, extra as MutableState<String?>, data as MutableState<Int>) }
            }
            1 -> {
                // Casts go by position, not by name: extra, data, context, model and payload
                // become BotStyleAnimation's second to sixth arguments.
                val animatable5 = model as Animatable<Float, AnimationVector1D>
                val animatable6 = payload as Animatable<Float, AnimationVector1D>
                val damageDisplayAnimation = holder as PelviVelButton
                val animatable7 = extra as Animatable<Float, AnimationVector1D>
                val animatable8 = data as Animatable<Float, AnimationVector1D>
                val animatable9 = context as Animatable<Float, AnimationVector1D>
                (target as CoroutineScope).launch { BotStyleAnimation(damageDisplayAnimation, animatable7, animatable8, animatable9, animatable5, animatable6) }
                // launch returns without waiting, so the action is delivered while the animation
                // may still be starting.
                val pelviVelAction = damageDisplayAnimation.action
                (state as (PelviVelAction) -> Unit).invoke(pelviVelAction)
            }
            2 -> {
                val mutableState = state as MutableState<*>
                // Each state is read once, at click time, so target sees a snapshot of the values
                // rather than live states.
                val value = mutableState.value
                val mutableState2 = holder as MutableState<*>
                val value2 = mutableState2.value
                val mutableState3 = extra as MutableState<*>
                val value3 = mutableState3.value
                val mutableState4 = data as MutableState<*>
                val value4 = mutableState4.value
                val mutableState5 = context as MutableState<*>
                val value5 = mutableState5.value
                val mutableState6 = model as MutableState<*>
                val value6 = mutableState6.value
                val mutableState7 = payload as MutableState<*>
                val value7 = mutableState7.value

                val animatable10 = target as (String, String, Boolean, Boolean, Boolean, Boolean, String) -> Unit
                // A null or differently typed value in any state makes its cast throw here, before
                // target is called.
                animatable10.invoke(value as String, value2 as String, value3 as Boolean, value4 as Boolean, value5 as Boolean, value6 as Boolean, value7 as String)
            }
            3 -> {
                val viewModel = data as GarrotecViewModel
                val currentChatId = viewModel.getCurrentChatId()
                val mutableState = state as MutableState<Boolean>
                // A null id or one made only of spaces counts as no open chat: state becomes false
                // and nothing is launched.
                if (currentChatId == null || currentChatId.isBlank()) {
                    mutableState.value = false
                } else {
                    val busyState = holder as MutableState<Boolean>
                    // Set true here, and this method never clears it. The flag is passed to the
                    // task together with state.
                    busyState.value = true
                    val alsoDeleteHistoryState = extra as MutableState<*>
                    (target as CoroutineScope).launch { DeleteChatHistoryTask(context as Context, viewModel, currentChatId, model as () -> Unit, alsoDeleteHistoryState, payload as GarrotecApplication, busyState, mutableState).run() }
                }
            }
            4 -> {
                val b = ProfileComponents.CardHeight
                val mutableState = state as MutableState<Boolean>
                // Set before launch so the UI shows the test as running at once.
                mutableState.value = true
                val garrotecViewModel = model as GarrotecViewModel
                val smtpConfiguredState = data as MutableState<*>
                val statusTextState = payload as MutableState<*>
                val scope = target as CoroutineScope
                // Runs on Dispatchers.IO, and the same scope is also passed into the runner.
                scope.launch(Dispatchers.IO) { ImapTestRunner(garrotecViewModel, context as Context, mutableState as MutableState<Any>, scope, holder as MutableState<Any>, extra as MutableState<Any>, smtpConfiguredState as MutableState<Any>, statusTextState as MutableState<Any>).run() }
            }
            else -> {
                val item = target as ButtonItem
                val viewModel = extra as GarrotecViewModel
                // An action string that matches none of the cases below does nothing.
                when (item.action) {
                    "screen" -> {
                        val targetScreenId = item.screen
                        (state as (String) -> Unit).invoke(targetScreenId)
                    }
                    "submit" -> {
                        val map = data as MutableMap<String, Any?>
                        // Copied before clear, so the submitted map keeps its values after the
                        // shared map is emptied for the next form.
                        val map2 = map.toMap()
                        viewModel.submitMiniAppForm(payload as String, map2)
                        map.clear()
                    }
                    "pay" -> {
                        val invoiceBlock = context as InvoiceBlock?
                        if (invoiceBlock == null) {
                            // A screen with no invoice block only shows a toast and creates no
                            // invoice.
                            viewModel.setToast("На этом экране нет счёта")
                        } else if (!invoiceBlock.platform) {
                            // Only invoices flagged as platform may be paid; any other invoice is
                            // reported as an error.
                            viewModel.setError("Счёт выставлен мимо Garrotec — платить по нему нельзя")
                        } else {
                            val digitsBuilder = StringBuilder()
                            // Keeps digits only, so separators and currency signs drop out: for
                            // example "1 500 ₽" becomes "1500", which gives 1500 × 100 = 150000
                            // kopecks.
                            for (ch in invoiceBlock.amount) {
                                if (ch.isDigit()) {
                                    digitsBuilder.append(ch)
                                }
                            }
                            // With no digits, or more digits than a Long holds, toLongOrNull gives
                            // null and the amount becomes 0.
                            val rubles = digitsBuilder.toString().toLongOrNull()
                            val amountKopecks = if (rubles != null) rubles * 100L else 0L
                            // model is cast to OpenedMiniApp only on this path, to get the app id
                            // for the invoice.
                            viewModel.createMiniAppInvoice(amountKopecks, (model as OpenedMiniApp).appId)
                        }
                    }
                    "vote" -> {
                        // Only a toast is shown; nothing is sent to the view model beyond it.
                        viewModel.setToast("Голос учтён")
                    }
                    "contact" -> {
                        // Extension on the view model that opens a chat with the mini-app's
                        // author.
                        viewModel.openMiniAppAuthorChat()
                    }
                    "close" -> {
                        (holder as () -> Unit).invoke()
                    }
                }
            }
        }
    }
}
