package su.garrotec.viewmodel

import org.json.JSONObject

/**
 * Сохраняет профиль на сервере и обновляет закэшированный профиль.
 */
internal class GarrotecViewModelUpdateMyProfileClosure2(
        private val viewModel: GarrotecViewModel,
        private val firstName: String,
        private val lastName: String,
        private val about: String,
        private val birthDate: String,
        private val onResult: (Boolean) -> Unit,
) : suspend () -> Unit {
        /**
         * This follows the same pattern as the channel update: set loading on the main context,
         * then clear it and call onResult once, whatever the outcome.
         */
        override suspend fun invoke() {
                viewModel.main(ViewModelToastDeferred(viewModel, 19) as () -> Unit)
                try {
                        val obj = viewModel.api.profileUpdate(firstName, lastName, about, birthDate)
                        val ok = viewModel.jsonOk(obj)
                        viewModel.main {
                                viewModel.applyProfileResult(ok, obj, onResult, firstName, lastName, about, birthDate)
                        }
                } catch (e: Exception) {
                        viewModel.main(ErrorCallbackRunner(viewModel, e, onResult, 17) as () -> Unit)
                }
        }
}

private fun GarrotecViewModel.startProfileLoading() {
        profileLoading = true
}

private fun GarrotecViewModel.applyProfileResult(
        ok: Boolean,
        obj: JSONObject,
        onResult: (Boolean) -> Unit,
        firstName: String,
        lastName: String,
        about: String,
        birthDate: String,
) {
        profileLoading = false
        if (ok) {
                // The cached profile changes only after the server reports success. A failed or
                // thrown request leaves it as it was.
                // Each field is trimmed before it is cached (the request sent the untrimmed values).
                updateMyProfileCached { MultiArgStep(firstName, lastName, about, birthDate, 1)(it) as UserProfile }
                toast = "Профиль обновлён"
        } else {
                error = "Ошибка профиля: ${jsonError(obj)}"
        }
        onResult(ok)
}

private fun GarrotecViewModel.reportProfileError(e: Exception, onResult: (Boolean) -> Unit) {
        profileLoading = false
        error = "Ошибка профиля: ${e.message ?: "network"}"
        onResult(false)
}
