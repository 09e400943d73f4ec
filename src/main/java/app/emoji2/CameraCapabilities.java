/*
 * Reports whether a camera lists the BACKWARD_COMPATIBLE capability by scanning
 * REQUEST_AVAILABLE_CAPABILITIES from its characteristics.
 */
package app.emoji2;

import android.hardware.camera2.CameraCharacteristics;
import android.os.Build;
import androidx.camera.camera2.internal.CameraUnavailableExceptionHelper;
import androidx.camera.camera2.internal.compat.CameraAccessExceptionCompat;
import androidx.camera.camera2.internal.compat.CameraManagerCompat;
import androidx.camera.core.CameraUnavailableException;
import androidx.camera.core.InitializationException;

public abstract class CameraCapabilities {

    public static boolean isBackwardCompatible(String cameraId, CameraManagerCompat cameraManager) throws InitializationException {
        int[] ints;
        CameraUnavailableException unavailable;
        // Under Robolectric the fingerprint is "robolectric" and there are no real
        // characteristics, so the check returns true.
        if ("robolectric".equals(Build.FINGERPRINT)) {
            return true;
        }
        try {
            ints = cameraManager.getCameraCharacteristicsCompat(cameraId).get(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES);
        } catch (CameraAccessExceptionCompat e) {
            // An access failure is rethrown as InitializationException wrapping a
            // CameraUnavailableException.
            unavailable = CameraUnavailableExceptionHelper.createFrom(e);
            throw new InitializationException(unavailable);
        }
        // A null array gives false, the same as an array without the constant.
        if (ints != null) {
            int length = ints.length;
            for (int i = 0; i < length; i++) {
                if (ints[i] == CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES_BACKWARD_COMPATIBLE) {
                    return true;
                }
            }
        }

        return false;
    }
}
