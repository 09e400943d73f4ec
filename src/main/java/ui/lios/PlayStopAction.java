/*
 * On each invoke, sends a command for one player through the session: action 0 sends "play" with
 * the player's id, and any other value sends "stop".
 */
package ui.lios;

import lios.AppSession;
import lios.PlayerInfo;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class PlayStopAction implements Function0 {
    public final int action;
    public final AppSession handler;
    public final PlayerInfo target;

    /**
     * The int comes last here but becomes action. handler and target are fixed for the object's
     * life, so every invoke sends to the same player.
     */
    public PlayStopAction(AppSession appSession, PlayerInfo playerInfo, int i) {
        this.action = i;
        this.handler = appSession;
        this.target = playerInfo;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        AppSession appSession = this.handler;
        PlayerInfo playerInfo = this.target;
        switch (this.action) {
            case 0:
                String id = playerInfo.getId();
                appSession.send(id, "play");
                return Unit.INSTANCE;
            default:
                String id2 = playerInfo.getId();
                appSession.send(id2, "stop");
                return Unit.INSTANCE;
        }
    }
}
