/*
 * Writes one constant, chosen by mode, into a captured Compose state, so the object works as a
 * no-argument callback. The state's type is not checked. Mode 0 stores a backup phase, modes 1 to
 * 7 store or flip Booleans, and every mode from 8 upward stores a route string, so the state
 * passed in must match the mode. Several modes write the same value.
 */
package app.ui.compose;

import androidx.compose.runtime.MutableState;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ScreenStateSetter implements Function0 {
    /**
     * Modes 1, 4, 5, 6 and 7 all write false and mode 2 writes true; any mode above 28, or below
     * 0, falls to the default branch.
     */
    public final int mode;
    public final MutableState state;

    public ScreenStateSetter(int mode, MutableState state) {
        this.mode = mode;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        MutableState state = this.state;
        switch (mode) {
            case 0:
                state.setValue(BackupPhase.WRITE);
                return Unit.INSTANCE;
            case 1:
                state.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 2:
                state.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            case 3:
                // Toggle: true becomes false and false becomes true. A null or non-Boolean value
                // throws here.
                state.setValue(!((Boolean) state.getValue()));
                return Unit.INSTANCE;
            case 4:
                state.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 5:
                state.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 6:
                state.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 7:
                state.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 8: {
                List routes = GarrotecAppRoot.gradientColors;
                // From here on, each mode replaces the current route with a fixed name. Repeated
                // names such as chats (modes 11, 16, 19, 20, 21, 25 and 27) and settings (15, 17,
                // 18 and 28) let several modes lead to the same route.
                state.setValue("register");
                return Unit.INSTANCE;
            }
            case 9: {
                List routes = GarrotecAppRoot.gradientColors;
                state.setValue("login");
                return Unit.INSTANCE;
            }
            case 10: {
                List routes = GarrotecAppRoot.gradientColors;
                state.setValue("chat");
                return Unit.INSTANCE;
            }
            case 11: {
                List routes = GarrotecAppRoot.gradientColors;
                state.setValue("chats");
                return Unit.INSTANCE;
            }
            case 12: {
                List routes = GarrotecAppRoot.gradientColors;
                // Modes 12, 13, 14 and 22 are the only writers of my_invites, stories, blocked and
                // documents respectively.
                state.setValue("my_invites");
                return Unit.INSTANCE;
            }
            case 13: {
                List routes = GarrotecAppRoot.gradientColors;
                state.setValue("stories");
                return Unit.INSTANCE;
            }
            case 14: {
                List routes = GarrotecAppRoot.gradientColors;
                state.setValue("blocked");
                return Unit.INSTANCE;
            }
            case 15: {
                List routes = GarrotecAppRoot.gradientColors;
                state.setValue("settings");
                return Unit.INSTANCE;
            }
            case 16: {
                List routes = GarrotecAppRoot.gradientColors;
                state.setValue("chats");
                return Unit.INSTANCE;
            }
            case 17: {
                List routes = GarrotecAppRoot.gradientColors;
                state.setValue("settings");
                return Unit.INSTANCE;
            }
            case 18: {
                List routes = GarrotecAppRoot.gradientColors;
                state.setValue("settings");
                return Unit.INSTANCE;
            }
            case 19: {
                List routes = GarrotecAppRoot.gradientColors;
                state.setValue("chats");
                return Unit.INSTANCE;
            }
            case 20: {
                List routes = GarrotecAppRoot.gradientColors;
                state.setValue("chats");
                return Unit.INSTANCE;
            }
            case 21: {
                List routes = GarrotecAppRoot.gradientColors;
                state.setValue("chats");
                return Unit.INSTANCE;
            }
            case 22: {
                List routes = GarrotecAppRoot.gradientColors;
                state.setValue("documents");
                return Unit.INSTANCE;
            }
            case 23: {
                List routes = GarrotecAppRoot.gradientColors;
                // Mode 23 repeats the chat route of mode 10.
                state.setValue("chat");
                return Unit.INSTANCE;
            }
            case 24: {
                List routes = GarrotecAppRoot.gradientColors;
                // The auth route is written by both mode 24 and mode 26.
                state.setValue("auth");
                return Unit.INSTANCE;
            }
            case 25: {
                List routes = GarrotecAppRoot.gradientColors;
                state.setValue("chats");
                return Unit.INSTANCE;
            }
            case 26: {
                List routes = GarrotecAppRoot.gradientColors;
                state.setValue("auth");
                return Unit.INSTANCE;
            }
            case 27: {
                List routes = GarrotecAppRoot.gradientColors;
                state.setValue("chats");
                return Unit.INSTANCE;
            }
            case 28: {
                List routes = GarrotecAppRoot.gradientColors;
                state.setValue("settings");
                return Unit.INSTANCE;
            }
            // The default branch covers 29 and every unlisted mode, negatives included, and is the
            // only path to my_qr.
            default: {
                List routes = GarrotecAppRoot.gradientColors;
                state.setValue("my_qr");
                return Unit.INSTANCE;
            }
        }
    }
}
