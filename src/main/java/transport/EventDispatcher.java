/*
 * Turns an event payload into a transport record and queues it for upload. send builds a context
 * from the dispatcher's backend name and extras, taking the priority from the payload. It stamps
 * the record with the runtime's event and uptime clocks and encodes the payload data through the
 * serializer, tagged with the stored encoding. The resulting UploadTask goes to the scheduler's
 * executor, so send returns before the upload runs.
 */
package transport;

import records.RequestBuilder;

import events.EmptyMarker;
import events.EventPayload;
import events.Priority;
import events.Serializer;

import scheduling.SchedulerInstance;
import scheduling.UploadTask;

import java.util.HashMap;

public final class EventDispatcher {
    public final TransportContext context;
    public final EmptyMarker encoding;
    public final Serializer transformer;
    public final TransportRuntime runtime;

    public EventDispatcher(
            TransportContext context, EmptyMarker encoding, Serializer transformer, TransportRuntime runtime) {
        this.context = context;
        this.encoding = encoding;
        this.transformer = transformer;
        this.runtime = runtime;
    }

    public final void send(EventPayload payload) {
        TransportContext context = this.context;
        String backendName = context.backendName;
        // A null backend name fails here, before any record is built or any work is queued.
        if (backendName == null) {
            throw new NullPointerException("Null backendName");
        }
        Priority priority = payload.priority;
        // A fresh context is made for each event, so the dispatcher's own context keeps its
        // priority.
        TransportContext transportContext = new TransportContext(backendName, context.extras, priority);

        Serializer transformer = this.transformer;
        EmptyMarker encoding = this.encoding;
        TransportRuntime runtime = this.runtime;

        RequestBuilder requestBuilder = new RequestBuilder();
        requestBuilder.extras = new HashMap<>();
        requestBuilder.eventMillis = runtime.eventClock.now();
        requestBuilder.uptimeMillis = runtime.uptimeClock.now();
        requestBuilder.source = "FIREBASE_ML_SDK";
        // The serializer's result is cast to byte[], so a serializer that returns any other type
        // throws ClassCastException here.
        requestBuilder.encodedPayload = new AuditLog(encoding, (byte[]) transformer.apply(payload.data));
        requestBuilder.productId = null;

        AnalyticsKey event = requestBuilder.build();

        // The runtime's uploader must be a SchedulerInstance. The getClass call on the next line
        // turns a null uploader into an immediate NullPointerException.
        SchedulerInstance scheduler = (SchedulerInstance) runtime.uploader;
        scheduler.getClass();
        UploadTask uploadTask = new UploadTask(scheduler, transportContext, event, 0);
        scheduler.executor.execute(uploadTask);
    }
}
