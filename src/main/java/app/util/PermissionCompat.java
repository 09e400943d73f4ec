/*
 * Two platform-version shims: a permission check that returns 0 for granted and -1 for denied, and
 * an Executor that runs tasks on the main thread.
 */
package app.util;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Process;
import android.text.TextUtils;

import java.util.concurrent.Executor;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.os.ExecutorCompat;

public abstract class PermissionCompat {
    public static int checkSelfPermission(Context context, String permission) {
        if (permission == null) {
            throw new NullPointerException("permission must be non-null");
        }
        // Before API 33 notification permission is granted whenever notifications are enabled
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU && TextUtils.equals("android.permission.POST_NOTIFICATIONS", permission)) {
            return NotificationManagerCompat.from(context).areNotificationsEnabled() ? 0 : -1;
        }
        // Every other case checks the permission for this process's own pid and uid.
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }

    public static Executor mainExecutor(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return context.getMainExecutor();
        }
        // Before API 28 getMainExecutor does not exist, so tasks are posted through a Handler on
        // the main looper.
        return ExecutorCompat.create(new Handler(context.getMainLooper()));
    }
}
