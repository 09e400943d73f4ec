/*
 * Listens to renderer events for one video track. The first rendered frame converts the track to a
 * string, and resolution changes cause no action.
 */
package call;

import java.util.Objects;

import org.webrtc.RendererCommon;
import org.webrtc.VideoTrack;

public final class TrackRendererListener implements RendererCommon.RendererEvents {
    public final VideoTrack track;

    public TrackRendererListener(String label, VideoTrack track) {
        this.track = track;
    }

    @Override
    public final void onFirstFrameRendered() {
        Objects.toString(track);
    }

    @Override
	public final void onFrameResolutionChanged(int width, int height, int deviceState) {}
}
