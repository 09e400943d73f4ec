/*
 * Asks the view model to load invoice payers for this summary's appId under "app".
 */
package app.ui.compose

import su.garrotec.viewmodel.GarrotecViewModel
import su.garrotec.viewmodel.MiniAppSummary

fun LoadPayersAction(viewModel: GarrotecViewModel, summary: MiniAppSummary) {
    viewModel.loadInvoicePayers("app", summary.appId)
}
