/*
 * Turns a possibly nested capture callback into a flat list of camera callbacks, appended to a
 * list the caller supplies.
 */
package app.emoji2;

import app.camera.usecase.CaptureCallback;
import app.camera.usecase.CompositeCaptureCallback;
import interop.CameraCallbackAdapter;
import interop.CameraCallbackWrapper;
import java.util.ArrayList;
import java.util.Iterator;

public abstract class SurfaceListFlattener {
    /**
     * Composites are expanded depth-first in their own order, and a wrapper adds its wrapped
     * callback directly. Anything else, including null, is added inside a new
     * CameraCallbackAdapter.
     */
    public static void flattenInto(CaptureCallback callback, ArrayList arrayList) {
        if (callback instanceof CompositeCaptureCallback) {
            Iterator it = ((CompositeCaptureCallback) callback).callbacks.iterator();
            while (it.hasNext()) {
                flattenInto((CaptureCallback) it.next(), arrayList);
            }
            return;
        }
        if (callback instanceof CameraCallbackWrapper) {
            arrayList.add(((CameraCallbackWrapper) callback).wrapped);
        } else {
            arrayList.add(new CameraCallbackAdapter(callback));
        }
    }
}
