/*
 * Serves as the handler behind a dynamic proxy. Whatever method is called on the proxy, it runs
 * the stored callback on the activity's UI thread, throttled by a timestamp kept on the activity.
 * Every call returns null.
 */
package app.actions;

import kotlin.jvm.functions.Function0;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

import su.garrotec.MainActivity;

public final class ThrottledInvocationHandler implements InvocationHandler {
    public final Function0 callback;
    public final MainActivity activity;

    public ThrottledInvocationHandler(MainActivity mainActivity, Function0 viewModelAction) {
        this.activity = mainActivity;
        this.callback = viewModelAction;
    }

    @Override
    public final Object invoke(Object object, Method method, Object[] objectArray) {
        final long currentTimeMillis = System.currentTimeMillis();
        final MainActivity activity = this.activity;
        // Runs the callback on the UI thread at most once every 2.5 seconds
        if (currentTimeMillis - activity.lastInvocationTime > 2500L) {
            // The timestamp is recorded before the callback is posted, so calls in the meantime
            // are dropped. For example, calls at t, t+1000 ms and t+2600 ms run only the first and
            // the third. A call exactly 2500 ms later is still dropped, because the test is
            // strictly greater.
            activity.lastInvocationTime = currentTimeMillis;
            activity.runOnUiThread(this.callback::invoke);
            return null;
        }
        return null;
    }
}
