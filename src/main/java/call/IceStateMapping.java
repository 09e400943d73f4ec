/*
 * Builds two tables that map enum ordinals to small case numbers, one for ICE connection states
 * and one for peer connection states, so that a switch over a state can use the number. Each table
 * has one slot per constant, and any slot not assigned stays 0, which selects a switch's default
 * branch. Every assignment has its own try block, so a constant missing at runtime leaves only its
 * slot at 0 and class initialization still succeeds.
 */
package call;

import org.webrtc.PeerConnection;

/** Ordinal tables for switches over ICE and peer connection states. */
public abstract class IceStateMapping {
    /**
     * CONNECTED reads 1, COMPLETED 2, FAILED 3, DISCONNECTED 4 and CLOSED 5. Any other ICE state,
     * such as CHECKING, reads 0.
     */
    public static final int[] $EnumSwitchMapping$0;
    /**
     * CONNECTED reads 1, FAILED 2 and CLOSED 3. Every other peer connection state reads 0.
     */
    public static final int[] $EnumSwitchMapping$1;

    static {
        int[] iceMapping = new int[PeerConnection.IceConnectionState.values().length];
        try {
            iceMapping[PeerConnection.IceConnectionState.CONNECTED.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            iceMapping[PeerConnection.IceConnectionState.COMPLETED.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            iceMapping[PeerConnection.IceConnectionState.FAILED.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            iceMapping[PeerConnection.IceConnectionState.DISCONNECTED.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            iceMapping[PeerConnection.IceConnectionState.CLOSED.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        $EnumSwitchMapping$0 = iceMapping;
        int[] peerMapping = new int[PeerConnection.PeerConnectionState.values().length];
        try {
            peerMapping[PeerConnection.PeerConnectionState.CONNECTED.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            peerMapping[PeerConnection.PeerConnectionState.FAILED.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            peerMapping[PeerConnection.PeerConnectionState.CLOSED.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $EnumSwitchMapping$1 = peerMapping;
    }
}
