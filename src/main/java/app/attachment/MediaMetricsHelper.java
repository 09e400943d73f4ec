/*
 * Holds stateless static wrappers over media-metrics event builders, the blur RenderEffect factory
 * and surface-control transactions. The with* setters change the given TrackChangeEvent.Builder in
 * place and return nothing, so a caller builds the event by making one builder, calling any
 * setters on that same object, and then building it.
 */
package app.attachment;

import android.graphics.RenderEffect;
import android.graphics.Shader;
import android.media.metrics.NetworkEvent;
import android.media.metrics.TrackChangeEvent;
import android.view.AttachedSurfaceControl;
import android.view.SurfaceControl;

/**
 * Wrappers for media metrics, render effect and surface control APIs.
 */
public abstract class MediaMetricsHelper {
    /**
     * Returns a new, empty builder on each call, so events never share settings.
     */
    public static NetworkEvent.Builder newNetworkEventBuilder()                 { return new NetworkEvent.Builder(); }
    public static TrackChangeEvent.Builder newTrackChangeEventBuilder(int type) { return new TrackChangeEvent.Builder(type); }
    public static void withWidth(TrackChangeEvent.Builder b, int v)             { b.setWidth(v); }
    public static void withHeight(TrackChangeEvent.Builder b, int v)            { b.setHeight(v); }
    public static void withChannelCount(TrackChangeEvent.Builder b, int v)      { b.setChannelCount(v); }
    public static void withBitrate(TrackChangeEvent.Builder b, int v)           { b.setBitrate(v); }
    public static void withContainerMimeType(TrackChangeEvent.Builder b, String v) { b.setContainerMimeType(v); }
    public static void withSampleMimeType(TrackChangeEvent.Builder b, String v) { b.setSampleMimeType(v); }
    public static void withCodecName(TrackChangeEvent.Builder b, String v)      { b.setCodecName(v); }
    public static void withVideoFrameRate(TrackChangeEvent.Builder b, float v)  { b.setVideoFrameRate(v); }
    /**
     * The None variant maps to TRACK_STATE_OFF, and the Active variant below maps to
     * TRACK_STATE_ON.
     */
    public static void withTrackStateNone(TrackChangeEvent.Builder b)           { b.setTrackState(TrackChangeEvent.TRACK_STATE_OFF); }
    public static void withTrackStateActive(TrackChangeEvent.Builder b)         { b.setTrackState(TrackChangeEvent.TRACK_STATE_ON); }
    /**
     * The reason value goes to the builder unchanged, with no range check here.
     */
    public static void withTrackChangeReason(TrackChangeEvent.Builder b, int r) { b.setTrackChangeReason(r); }

    public static RenderEffect createBlurEffect(float r, float s, RenderEffect input) {
        // CLAMP tiling repeats the edge pixels past the bounds, so blurred edges do not fade
        // toward transparent.
        return RenderEffect.createBlurEffect(r, s, input, Shader.TileMode.CLAMP);
    }

    public static void applyTransactionOnDraw(AttachedSurfaceControl surface, SurfaceControl.Transaction tx) {
        // The transaction is applied together with the next frame the surface draws, not at once.
        surface.applyTransactionOnDraw(tx);
    }
}
