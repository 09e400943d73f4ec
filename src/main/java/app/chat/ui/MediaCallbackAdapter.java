/*
 * Relays callbacks from one MediaController, identified by its session token, to a
 * GarrotecMediaListener; changes to playback state or metadata only schedule an update.
 */
package app.chat.ui;

import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;

import java.util.Set;

import su.garrotec.presence.GarrotecMediaListener;

public final class MediaCallbackAdapter extends MediaController.Callback {
    public final GarrotecMediaListener listener;
    public final MediaSession.Token token;

    public MediaCallbackAdapter(GarrotecMediaListener garrotecMediaListener, MediaSession.Token token2) {
        this.listener = garrotecMediaListener;
        this.token = token2;
    }

    @Override
    public final void onPlaybackStateChanged(PlaybackState state) {
        // Reading the static field makes sure GarrotecMediaListener is initialized.
        Set controllers = GarrotecMediaListener.musicPackages;
        this.listener.scheduleUpdate();
    }

    @Override
    public final void onMetadataChanged(MediaMetadata metadata) {
        Set controllers = GarrotecMediaListener.musicPackages;
        this.listener.scheduleUpdate();
    }

    @Override
    public final void onSessionDestroyed() {
        // Both entries keyed by this token are removed before the update is scheduled, so the next
        // update starts without the destroyed session.
        this.listener.controllers.remove(this.token);
        this.listener.callbacks.remove(this.token);
        this.listener.scheduleUpdate();
    }
}
