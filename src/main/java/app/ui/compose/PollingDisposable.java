/*
 * Stops a view model's polling when a Compose DisposableEffect is disposed: mode 0 stops chat
 * polling and every other mode stops friends polling.
 */
package app.ui.compose;

import androidx.compose.runtime.DisposableEffectResult;

import su.garrotec.viewmodel.GarrotecViewModel;

public final class PollingDisposable implements DisposableEffectResult {
    public final int mode;
    public final GarrotecViewModel $viewModel;

    public PollingDisposable(GarrotecViewModel garrotecViewModel, int i) {
        this.mode = i;
        this.$viewModel = garrotecViewModel;
    }

    @Override // androidx.compose.runtime.DisposableEffectResult
    public final void dispose() {
        // Only one stop call runs per dispose, so a single instance never ends both kinds of
        // polling.
        switch (this.mode) {
            case 0:
                this.$viewModel.stopChatPolling();
                return;
            default:
                this.$viewModel.stopFriendsPolling();
                return;
        }
    }
}
