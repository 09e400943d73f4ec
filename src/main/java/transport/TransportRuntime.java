/*
 * Holds the clocks, uploader and scheduler config used to send events, published through one
 * process-wide component. initialize builds the component graph once from a context. getInstance
 * must be called after initialize, because it throws IllegalStateException until then, and it
 * takes the runtime from the component's provider. The constructor queues a task on the
 * configuration's executor, so that work runs after construction returns. newJob packages an
 * event's type set, default priority and name/value extras into a Job bound to this runtime.
 */
package transport;

import tasks.Task;

import kotlinx.coroutines.Job;

import events.EmptyMarker;
import events.Priority;

import backends.Event;

import work.Config;
import work.SchedulerConfig;

import timing.Clock;

import scheduling.Uploader;

import android.content.Context;

import app.attachment.SecurityComponents;

import java.nio.charset.Charset;
import java.util.Collections;
import java.util.Set;

import inject.Provider2;

public final class TransportRuntime {
    /**
     * It is volatile so that the unlocked null check in initialize sees a fully published
     * component.
     */
    public static volatile RuntimeComponent instance;
    public final Clock eventClock;
    public final Clock uptimeClock;
    public final Uploader uploader;
    public final SchedulerConfig config;

    public TransportRuntime(
            Clock eventClock, Clock uptimeClock, Uploader uploader, SchedulerConfig config, Config configuration) {
        this.eventClock = eventClock;
        this.uptimeClock = uptimeClock;
        this.uploader = uploader;
        this.config = config;
        configuration.getClass();
        // The task goes to the configuration's executor and may run after the constructor has
        // returned.
        Task task = new Task(configuration, 10);
        configuration.executor.execute(task);
    }

    public static TransportRuntime getInstance() {
        RuntimeComponent component = instance;
        if (component == null) {
            throw new IllegalStateException("Not initialized!");
        } else {
            return (TransportRuntime) ((Provider2) component.runtimeProvider).get();
        }
    }

    public static void initialize(Context context) {
        if (instance == null) {
            synchronized (TransportRuntime.class) {
                // The second check under the class lock stops two threads that both passed the
                // first check from building two graphs.
                if (instance == null) {
                    SecurityComponents builder = new SecurityComponents();
                    // A null context throws NullPointerException here, before the builder is
                    // changed.
                    context.getClass();
                    builder.context = context;
                    instance = builder.createComponentGraph();
                }
            }
        }
    }

    public final Job newJob(Event event) {
        // For a non-null event, the event types are exposed as a read-only view.
        Set types = event != null ? Collections.unmodifiableSet(Event.types) : Collections.singleton(new EmptyMarker("proto"));
        Priority priority = Priority.DEFAULT;
        event.getClass();
        String name = event.name;
        String value = event.value;
        byte[] bytes;
        // When both name and value are null there are no extras bytes. Otherwise both are passed
        // with fixed separators to the helper, with a null value replaced by "", and the result is
        // encoded as UTF-8. For example, name "a" with value null formats "a" and "".
        if (value == null && name == null)
            bytes = null;
        else
            bytes = kotlin.sequences.a_2.e("1$", name, "\\", value != null ? value : "")
                            .getBytes(Charset.forName("UTF-8"));
        
        // The bytes become the context's extras and may be null.
        TransportContext transportContext = new TransportContext("cct", bytes, priority);
        return new Job(29, types, transportContext, this, false);
    }
}
