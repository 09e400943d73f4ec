/*
 * Registers a new account by signing a message with the device identity key and sending it to
 * registerV2. Terms must be accepted first; then loading is raised and error cleared on the main
 * thread, an identity key is read or generated, and the device id serves as the challenge. A
 * received reply is passed with pk and name to MultiActionTask on the main thread.
 */
package su.garrotec.viewmodel

import app.attachment.CryptoManager
import org.json.JSONObject
import kotlin.coroutines.cancellation.CancellationException

internal class GarrotecViewModelRegister1(
    private val termsAccepted: Boolean,
    private val viewModel: GarrotecViewModel,
    private val pk: String,
    private val name: String,
) {
    suspend operator fun invoke() {
        if (!termsAccepted) {
            viewModel.main {
                showTermsRequired(viewModel)
            }
            return
        }
        viewModel.main {
            startRegistration(viewModel)
        }
        val cm = CryptoManager
        val idPub = cm.getIdentityPublicKey(viewModel.appCtx) ?: cm.generateIdentityKeys(viewModel.appCtx)
        val challenge = viewModel.tokens.getOrCreateDeviceId()
        // The signed text is the fixed tag, pk, identity public key and challenge, one per line in
        // that order, encoded as UTF-8; any change to order or separators yields a different
        // signature.
        val sigMessage = buildString {
            append("GARROTEC_REGISTER_V2\n")
            append(pk)
            append("\n")
            append(idPub)
            append("\n")
            append(challenge)
        }
        val idSig = cm.signWithIdentity(viewModel.appCtx, sigMessage.toByteArray(Charsets.UTF_8))
        // When signWithIdentity gives no signature, registration stops with loading off and error
        // "no_identity_key".
        if (idSig == null) {
            viewModel.main {
                showNoIdentityKey(viewModel)
            }
            return
        }
        val resp = try {
            viewModel.api.registerV2(name, pk, idPub, idSig, challenge)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            viewModel.main {
                // Without an exception message, the error falls back to the exception class's
                // simple name.
                viewModel.loading = false; viewModel.error = e.message ?: e.javaClass.simpleName
            }
            return
        }
        viewModel.main {
            handleRegisterResult(viewModel, resp, pk, name)
        }
    }

    companion object {
        private fun showNoIdentityKey(viewModel: GarrotecViewModel) {
            showNoIdentityKeyState(viewModel)
        }
        private fun showTermsRequired(viewModel: GarrotecViewModel) {
            showTermsRequiredError(viewModel)
        }

        private fun startRegistration(viewModel: GarrotecViewModel) {
            startRegistrationState(viewModel)
        }

        private fun handleRegisterResult(viewModel: GarrotecViewModel, resp: JSONObject, pk: String, name: String) {
            MultiActionTask(viewModel, resp, pk, name, 6).invoke()
        }
        private fun showTermsRequiredError(viewModel: GarrotecViewModel) {
            viewModel.error = "Примите Пользовательское соглашение перед созданием аккаунта."
        }

        private fun startRegistrationState(viewModel: GarrotecViewModel) {
            viewModel.loading = true; viewModel.error = null
        }
        private fun showNoIdentityKeyState(viewModel: GarrotecViewModel) {
            viewModel.loading = false; viewModel.error = "no_identity_key"
        }
    }
}
