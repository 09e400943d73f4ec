/*
 * Click callback that hands its document to the select function from ChannelPostActions. The four
 * branches are identical, so every id, not only 0 to 2, leads to the same call.
 */
package app.ui.compose;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import su.garrotec.viewmodel.GarrotecDocument;

public final class DocumentSelectAction2 implements Function0 {
    public final int classId;
    public final ChannelPostActions callbacks;
    public final GarrotecDocument document;

    public DocumentSelectAction2(ChannelPostActions channelPostActions, GarrotecDocument garrotecDocument, int i) {
        this.classId = i;
        this.callbacks = channelPostActions;
        this.document = garrotecDocument;
    }

    @Override
    public final Object invoke() {
        switch (this.classId) {
            case 0:
                ((Function1) this.callbacks.getSelect()).invoke(this.document);
                return Unit.INSTANCE;
            case 1:
                ((Function1) this.callbacks.getSelect()).invoke(this.document);
                return Unit.INSTANCE;
            case 2:
                ((Function1) this.callbacks.getSelect()).invoke(this.document);
                return Unit.INSTANCE;
            default:
                ((Function1) this.callbacks.getSelect()).invoke(this.document);
                return Unit.INSTANCE;
        }
    }
}
