/*
 * Holds stateless static wrappers for window-insets animation control, biometric prompts, Keystore
 * key-authentication settings and window layout flags. The authenticator mask 15 is used in both
 * setAllowedAuthenticatorsAll and canAuthenticateAny, so an availability check matches what the
 * prompt will accept.
 */
package app.attachment;

import android.graphics.Insets;
import android.hardware.biometrics.BiometricManager;
import android.hardware.biometrics.BiometricPrompt;
import android.os.CancellationSignal;
import android.security.keystore.KeyGenParameterSpec;
import android.view.WindowInsetsAnimationControlListener;
import android.view.WindowInsetsAnimationController;
import android.view.WindowInsetsController;
import android.view.WindowManager;

/**
 * Wrappers for window insets animation, biometric authentication and key generation APIs.
 */
public abstract class WindowAuthHelper {
    public static void controlAnimation(WindowInsetsController controller, int types,
                                        CancellationSignal cancel, WindowInsetsAnimationControlListener listener) {
        controller.controlWindowInsetsAnimation(types, -1L, null, cancel, listener);
    }

    public static void setInsetsAndAlphaOpaque(WindowInsetsAnimationController controller, Insets insets) {
        // Sets alpha to 1, fully opaque, and reports the animation fraction as 0.
        controller.setInsetsAndAlpha(insets, 1f, 0f);
    }

    public static WindowInsetsAnimationControlListener asInsetsAnimationListener(Object callback) {
        return (WindowInsetsAnimationControlListener) callback;
    }

    public static void setAllowedAuthenticatorsAll(BiometricPrompt.Builder builder) {
        // If this mask changes, the mask in canAuthenticateAny must change with it, or the check
        // and the prompt will disagree.
        builder.setAllowedAuthenticators(15);
    }

    public static void setAuthPolicyNone(KeyGenParameterSpec.Builder builder) {
        // A timeout of 0 seconds means the user must authenticate for every use of the key, with
        // type value 2.
        builder.setUserAuthenticationParameters(
                0,
                2
        );
    }

    public static void setAuthValidityLong(KeyGenParameterSpec.Builder builder) {
        // Once the user authenticates, the key stays usable for 300 seconds, five minutes, with
        // type value 3.
        builder.setUserAuthenticationParameters(
                300,
                3
        );
    }

    public static void clearFitInsetsTypes(WindowManager.LayoutParams lp) {
        // An empty type mask makes the window fit no system insets, so the layout handles insets
        // itself.
        lp.setFitInsetsTypes(0);
    }

    public static int canAuthenticateAny(BiometricManager bm) {
        return bm.canAuthenticate(15);
    }
}
