/*
 * Passes default-network availability changes to the activity's view model. If that view model is
 * null, the change is dropped.
 */
package app.actions

import su.garrotec.MainActivity
import su.garrotec.network.DefaultNetworkMonitor
import su.garrotec.network.DefaultNetworkState

class NetworkChangeListener(private val activity: MainActivity) : DefaultNetworkMonitor.Listener {
    override fun onDefaultNetworkChanged(state: DefaultNetworkState) {
        activity.viewModel?.onDefaultNetworkChanged(state.available)
    }
}
