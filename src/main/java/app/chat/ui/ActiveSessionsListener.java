/*
 * Passes each change in Android's list of active media sessions to a GarrotecMediaListener, which
 * re-syncs its controllers from that list.
 */
package app.chat.ui;

import android.media.session.MediaSessionManager;

import java.util.List;
import java.util.Set;

import kotlin.collections.CollectionsKt;

import su.garrotec.presence.GarrotecMediaListener;

public final class ActiveSessionsListener implements MediaSessionManager.OnActiveSessionsChangedListener {
    public final GarrotecMediaListener listener;

    public ActiveSessionsListener(GarrotecMediaListener it) {
        this.listener = it;
    }

    @Override
    public final void onActiveSessionsChanged(List activeSessions) {
        List list;
        // Reading the static field makes sure GarrotecMediaListener is initialized.
        Set controllers = GarrotecMediaListener.musicPackages;
        // A null session list is replaced by an empty one, so syncControllers never receives null
        // and treats the case as no active sessions.
        if (activeSessions == null) {
            list = CollectionsKt.emptyList();
        } else {
            list = activeSessions;
        }
        this.listener.syncControllers(list);
    }
}
