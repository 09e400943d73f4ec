/*
 * Receives biometric prompt results for one authentication request and reports them back to the
 * main activity. The error and failure callbacks first compare their own request id with the
 * activity's current authRequestId, so results from a superseded prompt are ignored. An error
 * either hands over to the fallback authentication path or ends the attempt by bumping the request
 * id and showing a message. Success passes the request id and any cipher from the crypto object to
 * onAuthSucceeded.
 */
package app.actions;

import android.hardware.biometrics.BiometricPrompt;
import android.os.Build;

import javax.crypto.Cipher;

import kotlin.text.StringsKt;

import su.garrotec.MainActivity;

public final class BiometricAuthCallback extends BiometricPrompt.AuthenticationCallback {
    public final MainActivity activity;
    public final long requestId;

    public BiometricAuthCallback(MainActivity mainActivity, long n) {
        this.activity = mainActivity;
        this.requestId = n;
    }

    @Override
    public final void onAuthenticationError(final int errorCode, final CharSequence charSequence) {
        final long requestId = this.requestId;
        final MainActivity activity = this.activity;
        // Returns silently for a stale request, an attempt no longer in progress, or a request
        // already marked handled, so a handled request is not processed a second time.
        if (requestId != activity.authRequestId) {
            return;
        }
        if (!activity.authInProgress) {
            return;
        }
        final Long u0 = activity.handledAuthId;
        if (u0 != null && u0 == requestId) {
            return;
        }
        // Only this fixed set of error codes allows a fallback, and only below Android R (API 30).
        // Any other error, or any error on R and later, ends the attempt with a message.
        final boolean b = errorCode == 1 || errorCode == 11 || errorCode == 12 || errorCode == 7 || errorCode == 9;
        activity.authInProgress = false;
        activity.updateAuthUi(true);
        if (b && Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            this.activity.startFallbackAuth(this.requestId);
        }
        else {
            // Incrementing the request id makes this callback and any dialog listener built with
            // the old id ignore later events, because their handlers compare ids first.
            ++this.activity.authRequestId;
            String string2 = null;
            if (charSequence != null) {
                string2 = charSequence.toString();
            }
            if (string2 == null) {
                string2 = "";
            }
            String str;
            // A null or blank error text is replaced by a fixed message, so the user always sees
            // some text.
            if (StringsKt.isBlank((CharSequence)string2)) {
                str = "Не удалось подтвердить личность";
            }
            else {
                str = string2;
            }
            this.activity.showMessage(str);
        }
    }

    @Override
    public final void onAuthenticationFailed() {
        // A failed match does not end the attempt: authInProgress and the request id are left
        // unchanged, and only the UI is refreshed and a fixed message shown.
        if (this.requestId != this.activity.authRequestId) {
            return;
        }
        this.activity.updateAuthUi(true);
        this.activity.showMessage("Биометрия не распознана");
    }

    public final void onAuthenticationSucceeded(final BiometricPrompt.AuthenticationResult authenticationResult) {
        final MainActivity activity = this.activity;
        // Success is ignored once any request has been marked handled.
        if (activity.handledAuthId != null) {
            return;
        }
        Cipher cipher = null;
        // The cipher stays null when the result or its crypto object is null.
        final BiometricPrompt.CryptoObject cryptoObject = (authenticationResult != null) ? authenticationResult.getCryptoObject() : null;
        if (cryptoObject != null) {
            cipher = cryptoObject.getCipher();
        }
        activity.onAuthSucceeded(this.requestId, cipher);
    }
}
