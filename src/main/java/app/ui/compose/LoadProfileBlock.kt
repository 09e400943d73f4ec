package app.ui.compose

import androidx.compose.runtime.MutableState
import su.garrotec.viewmodel.GarrotecViewModel
import su.garrotec.viewmodel.GarrotecViewModelLoadMyProfileClosure

/**
 * The profile load that ShareLaunchAction runs off the main thread: [loading] is up while my profile loads
 * (loadMyProfile's closure); then its public id and username go to [callbackId] and [actionToken], and
 * [deliveredStatus] tells whether a profile came.
 */
internal class LoadProfileBlock(
    private val viewModel: GarrotecViewModel,
    private val callbackId: MutableState<String>,
    private val actionToken: MutableState<String>,
    private val loading: MutableState<Boolean>,
    private val deliveredStatus: MutableState<Boolean>,
) {
    suspend operator fun invoke() {
        viewModel.main { loading.value = true }
        GarrotecViewModelLoadMyProfileClosure(viewModel).invoke()
        val profile = viewModel.myProfile
        viewModel.main {
            callbackId.value = profile.publicId
            actionToken.value = profile.username
            deliveredStatus.value = profile.publicKey.isNotBlank()
            loading.value = false
        }
    }
}
