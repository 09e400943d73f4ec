package app.ui.compose

import su.garrotec.viewmodel.GarrotecViewModel

// Проверяет доверие к элементам списка через модель.
suspend fun ensureTrustList(vm: GarrotecViewModel, list: ArrayList<Any?>) {
    // Suspends until the view model finishes with the list.
    vm.ensureTrust(list)
}
