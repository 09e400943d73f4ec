package app.ui.compose

import androidx.compose.runtime.Composer
import app.ui.ScreenRecomposer

import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import app.util.showPaymentAccountDialog
import su.garrotec.viewmodel.GarrotecViewModel

/**
 * The dialogs any screen can raise through the view model: for now the payment account.
 */
@Composable
fun AppOverlays(vm: GarrotecViewModel) = currentComposer.restartable(1729419062, ScreenRecomposer(vm, 0, 15) as (Composer, Int) -> Unit) {
    if (vm.showPaymentAccount) {
        showPaymentAccountDialog(vm) { vm.setShowPaymentAccount(false) }
    }
}
