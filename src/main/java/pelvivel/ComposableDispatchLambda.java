/*
 * Packs the arguments of one of seven composable calls into a single Function2 that is later
 * invoked with a Composer and an Integer. The kind field, fixed by the constructor, picks the call
 * in invoke. The four Object fields and two int fields hold different values for each kind, and
 * invoke casts each one back to the type that call needs. Kinds 0, 2 and 4 come only from the
 * general constructor and pass two int flag words to their call, while the other kinds pass one.
 */
package pelvivel;

import app.ui.compose.BotsGlassKt;
import app.ui.compose.ColorTokens;
import app.ui.compose.MiniAppsShowcaseKt;
import app.ui.compose.RecordingGlass;
import call.CallScreenKt;
import call.CallState;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.vector.ImageVector;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

public final class ComposableDispatchLambda implements Function2 {
    /**
     * Selects the branch in invoke. Kinds 0, 2 and 4 come from the general constructor and 1, 3, 5
     * and 6 from the typed ones; any value outside 0 to 5 runs the video recording panel branch.
     */
    public final int kind;
    /**
     * In kinds 0, 2 and 4 this is the main flag word and changed is the second int argument. In
     * kinds 1, 3, 5 and 6 it carries a plain value such as a duration, accent or seconds, and
     * changed is the only flag word.
     */
    public final int flags;
    public final Object state;
    public final Object colors;
    public final Object onChange;
    public final Object modifier;
    public final int changed;

    /**
     * Builds kind 6, which invoke reaches through its default branch; seconds becomes the leading
     * argument of videoMessageRecordingPanel and the content lambda is stored in modifier.
     */
    public ComposableDispatchLambda(int seconds, Function0 onCancel, Function0 onSend, Function0 onPreview, ComposableLambda composableLambda, int i2) {
        this.kind = 6;
        this.flags = seconds;
        this.state = onCancel;
        this.colors = onSend;
        this.onChange = onPreview;
        this.modifier = composableLambda;
        this.changed = i2;
    }

    /**
     * General form: obj to obj4 fill state, colors, onChange and modifier in that order, i goes to
     * flags, i2 to changed and the last argument becomes kind. The kind must match objects of the
     * types its branch casts to, or invoke throws ClassCastException.
     */
    public ComposableDispatchLambda(Object obj, Object obj2, Object obj3, Object obj4, int i, int i2, int i3) {
        this.kind = i3;
        this.state = obj;
        this.colors = obj2;
        this.onChange = obj3;
        this.modifier = obj4;
        this.flags = i;
        this.changed = i2;
    }

    /**
     * Kind 5: the path goes in state and seconds in flags, and the three callbacks fill colors,
     * onChange and modifier.
     */
    public ComposableDispatchLambda(String path, int seconds, Function0 onSend, Function0 onDelete, Function0 onPlayError, int i2) {
        this.kind = 5;
        this.state = path;
        this.flags = seconds;
        this.colors = onSend;
        this.onChange = onDelete;
        this.modifier = onPlayError;
        this.changed = i2;
    }

    /**
     * Kind 3: the count is stored in colors as a boxed Integer and the accent int in flags.
     */
    public ComposableDispatchLambda(String name, Integer count, int accent, Function0 onClick, Modifier companion, int i2) {
        this.kind = 3;
        this.state = name;
        this.colors = count;
        this.flags = accent;
        this.onChange = onClick;
        this.modifier = companion;
        this.changed = i2;
    }

    /**
     * Kind 1: the duration travels in flags and the call id in modifier, so the field names do not
     * describe what these slots hold here.
     */
    public ComposableDispatchLambda(String displayName, String remotePeerName, CallState callState, int durationSeconds, String callId, int i2) {
        this.kind = 1;
        this.state = displayName;
        this.colors = remotePeerName;
        this.onChange = callState;
        this.flags = durationSeconds;
        this.modifier = callId;
        this.changed = i2;
    }

    /**
     * Casts the first argument to Composer and unboxes the second, which throws if it is null; its
     * value is not used. Every branch ors 1 into the flag word before updateChangedFlags and
     * returns Unit. For example, flags 4 becomes 5 and flags 5 stays 5.
     */
    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                Composer composer = (Composer) obj;
                ((Integer) obj2).intValue();
                PelviVelView.PelviVelNodeView((BaseNode) this.state, (PelviVelTheme) this.colors, (Function1) this.onChange, (Modifier) this.modifier, composer, RecomposeScopeImplKt.updateChangedFlags(this.flags | 1), this.changed);
                return Unit.INSTANCE;
            case 1:
                Composer composer2 = (Composer) obj;
                ((Integer) obj2).intValue();
                CallScreenKt.audioCallLayer((String) this.state, (String) this.colors, (CallState) this.onChange, this.flags, (String) this.modifier, composer2, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return Unit.INSTANCE;
            case 2:
                Composer composer3 = (Composer) obj;
                ((Integer) obj2).intValue();
                BotsGlassKt.BotEmptyState((ImageVector) this.state, (String) this.colors, (String) this.onChange, (Function3) this.modifier, composer3, RecomposeScopeImplKt.updateChangedFlags(this.flags | 1), this.changed);
                return Unit.INSTANCE;
            case 3:
                Composer composer4 = (Composer) obj;
                ((Integer) obj2).intValue();
                final String name = (String) this.state;
                Integer count = (Integer) this.colors;
                final Function0 onClick = (Function0) this.onChange;
                ColorTokens.docFolderTile(name, count, this.flags, onClick, (Modifier) this.modifier, composer4, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return Unit.INSTANCE;
            case 4:
                Composer composer5 = (Composer) obj;
                ((Integer) obj2).intValue();
                MiniAppsShowcaseKt.miniAppsTopBar((String) this.state, (String) this.colors, (Function0) this.onChange, (Function2) this.modifier, composer5, RecomposeScopeImplKt.updateChangedFlags(this.flags | 1), this.changed);
                return Unit.INSTANCE;
            case 5:
                Composer composer6 = (Composer) obj;
                ((Integer) obj2).intValue();
                // Here changed is the only flag word, and the seconds value sits between the path
                // and the three callbacks in the call.
                RecordingGlass.voicePreviewBar((String) this.state, this.flags, (Function0) this.colors, (Function0) this.onChange, (Function0) this.modifier, composer6, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return Unit.INSTANCE;
            default:
                Composer composer7 = (Composer) obj;
                ((Integer) obj2).intValue();
                // Kind 6 lands here, as does any kind outside 0 to 5, whose stored objects must
                // then match this call's casts.
                RecordingGlass.videoMessageRecordingPanel(this.flags, (Function0) this.state, (Function0) this.colors, (Function0) this.onChange, (Function3) this.modifier, composer7, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return Unit.INSTANCE;
        }
    }
}
