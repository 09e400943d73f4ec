/*
 * Immutable value holding when a voice recording started and two flags, locked and cancelArmed,
 * with equality over all three fields. copy$default makes a new state from an existing one,
 * keeping startedAt and taking the given cancelArmed.
 */
package keyboard.ui;

import app.ui.compose.ComposeNodeHelper;

public final class VoiceState {
    public final long startedAt;
    public final boolean locked;
    public final boolean cancelArmed;

    public VoiceState(long startedAt, boolean locked, boolean cancelArmed) {
        this.startedAt = startedAt;
        this.locked = locked;
        this.cancelArmed = cancelArmed;
    }

    // Keeps startedAt; locked is kept only when bit 2 of the mask is set, otherwise becomes true
    public static VoiceState copy$default(VoiceState voiceState, boolean cancelArmed, int mask) {
        // Worked case: with mask 2 and an existing locked of false the copy stays false; with mask
        // 0 the copy is locked true whatever the old value.
        boolean locked = (mask & 2) != 0 ? voiceState.locked : true;
        return new VoiceState(voiceState.startedAt, locked, cancelArmed);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof VoiceState)) {
            return false;
        }
        VoiceState voiceState = (VoiceState) obj;
        if (this.startedAt != voiceState.startedAt) {
            return false;
        }
        if (this.locked != voiceState.locked) {
            return false;
        }
        return this.cancelArmed == voiceState.cancelArmed;
    }

    @Override
    public final int hashCode() {
        // The hash uses the same three fields that equals compares, starting from startedAt scaled
        // by 31 and adding cancelArmed last.
        return Boolean.hashCode(this.cancelArmed) + ComposeNodeHelper.combineHash(Long.hashCode(this.startedAt) * 31, 31, this.locked);
    }

    @Override
    public final String toString() {
        // Rendered with the prefix Voice and the three fields in declaration order.
        return "Voice(startedAt=" + this.startedAt + ", locked=" + this.locked + ", cancelArmed=" + this.cancelArmed + ")";
    }
}
