package app.emoji2;

import android.hardware.camera2.CameraCharacteristics;
import android.os.Build;
import cameracompat.CameraAccessFailure;
import cameracompat.CameraManagerWrapper;
import errors.CameraSetupException;
import errors.CameraUnavailableException;

public abstract class CameraCapabilities {

    /**
     * True only if the camera lists BACKWARD_COMPATIBLE; a missing capability array gives false.
     * Access failures are rethrown wrapped in CameraSetupException.
     */
    public static boolean isBackwardCompatible(String cameraId, CameraManagerWrapper cameraManager) throws CameraSetupException {
        int[] ints;
        CameraUnavailableException unavailable;
        // Robolectric builds skip the lookup and report every camera as compatible.
        if ("robolectric".equals(Build.FINGERPRINT)) {
            return true;
        }
        try {
            ints = (int[]) cameraManager.getCharacteristics(cameraId).get(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES);
        } catch (CameraAccessFailure e) {
            unavailable = new CameraUnavailableException(e);
            throw new CameraSetupException(unavailable);
        }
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
