/*
 * Settles a CompletionSource from a Status: it sets the result on success and an exception
 * otherwise.
 */
package app.util;

import com.google.android.gms.common.api.Status;

import errors.ResolvableStatusException;
import errors.StatusException;
import tasks.CompletionSource;

public abstract class TaskResults {
    public static void completeFromStatus(Status status, Object result, CompletionSource completionSource) {
        // status.c of zero or below counts as success; above zero, a non-null status.w selects
        // ResolvableStatusException over StatusException.
        if (status.c <= 0) {
            completionSource.task.setResult(result);
        } else {
            completionSource.setException(status.w != null ? new ResolvableStatusException(status) : new StatusException(status));
        }
    }
}
