/*
 * When a media projection stops, this posts maintenance task 3 to the main looper, so the task
 * runs on the main thread.
 */
package call;

import android.media.projection.MediaProjection;
import android.os.Handler;
import android.os.Looper;

import app.maintenance.MaintenanceTask;

public final class ProjectionStopCallback extends MediaProjection.Callback {
    @Override
	public final void onStop() {
        new Handler(Looper.getMainLooper()).post(new MaintenanceTask(3));
	}
}
