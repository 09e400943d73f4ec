/*
 * Click callback that passes its document and text to the open function held by
 * ChannelPostActions, then returns Unit. Both branches make the same call, so the id has no effect
 * on the result.
 */
package app.ui.compose;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import su.garrotec.viewmodel.GarrotecDocument;

public final class DocumentCallbackAction implements Function0 {
    public final int classId;
    public final ChannelPostActions callbacks;
    public final GarrotecDocument document;
    public final String text;

    public DocumentCallbackAction(ChannelPostActions channelPostActions, GarrotecDocument garrotecDocument, String str, int i) {
        this.classId = i;
        this.callbacks = channelPostActions;
        this.document = garrotecDocument;
        this.text = str;
    }

    @Override
    public final Object invoke() {
        switch (this.classId) {
            case 0:
                ((Function2) this.callbacks.getOpen()).invoke(this.document, this.text);
                return Unit.INSTANCE;
            default:
                ((Function2) this.callbacks.getOpen()).invoke(this.document, this.text);
                return Unit.INSTANCE;
        }
    }
}
