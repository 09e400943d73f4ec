package app.util;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Process;
import android.text.TextUtils;

import java.util.concurrent.Executor;

import concurrent.HandlerExecutor;
import executor.MainExecutors;
import notification.NotificationAccess;
import notification.NotificationChecks;

public abstract class PermissionCompat {
    /**
     * Returns 0 when granted and -1 when denied, matching PackageManager's values.
     */
    public static int checkSelfPermission(Context context, String permission) {
        if (permission == null) {
            throw new NullPointerException("permission must be non-null");
        }
        // Before API 33 notification permission is granted whenever notifications are enabled
        if (Build.VERSION.SDK_INT < 33 && TextUtils.equals("android.permission.POST_NOTIFICATIONS", permission)) {
            return NotificationChecks.areEnabled(new NotificationAccess(context).manager) ? 0 : -1;
        }
        // Checks the permission for this process's own pid and uid.
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }

    public static Executor mainExecutor(Context context) {
        // From API 28 the platform provides the main executor; older versions wrap a main-looper
        // Handler.
        if (Build.VERSION.SDK_INT >= 28) {
            return MainExecutors.get(context);
        }
        return new HandlerExecutor(new Handler(context.getMainLooper()));
    }
}
