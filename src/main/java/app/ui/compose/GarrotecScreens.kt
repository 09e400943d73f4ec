package app.ui.compose

import androidx.compose.runtime.Composer
import app.ui.ScreenRecomposer

import androidx.compose.animation.AnimatedContent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import app.util.showPaymentAccountDialog
import su.garrotec.viewmodel.GarrotecViewModel

/**
 * The route as the screens' callbacks see it: reading gives the current route, writing a route
 * name navigates there.
 */
class RouteState(private val read: () -> String, private val write: (String) -> Unit) : MutableState<Any?> {
    override var value: Any?
        get() = read()
        set(route) { write(route as String) }

    override fun component1(): Any? = value

    override fun component2(): (Any?) -> Unit = { value = it }
}

/**
 * The screen of the current route, switched with the default animation; [ScreenContent] picks it
 * and its callbacks navigate through [onNavigate].
 */
@Composable
fun GarrotecScreens(vm: GarrotecViewModel, screen: String, onNavigate: (String) -> Unit) {
    val currentScreen by rememberUpdatedState(screen)
    val navigate by rememberUpdatedState(onNavigate)
    val content = remember(vm) { ScreenContent(vm, RouteState({ currentScreen }, { navigate(it) })) }
    AnimatedContent(targetState = screen, label = "screen") { target ->
        content(this, target, currentComposer, 0)
    }
}

/**
 * The dialogs any screen can raise through the view model: for now the payment account.
 */
@Composable
fun AppOverlays(vm: GarrotecViewModel) = currentComposer.restartable(1729419062, ScreenRecomposer(vm, 0, 15) as (Composer, Int) -> Unit) {
    if (vm.showPaymentAccount) {
        showPaymentAccountDialog(vm) { vm.setShowPaymentAccount(false) }
    }
}
