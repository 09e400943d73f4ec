/*
 * Forwards status changes and capture-sequence events received as a MessageContent to the static
 * notify methods of BotGradientButtonUpdater. The stored owner is passed along with each event
 * code.
 */
package app.compat2;

public final class ListItemEventSink extends MessageContent {
    public final BotGradientButtonUpdater owner;

    public ListItemEventSink(BotGradientButtonUpdater iDCardPreviewFragment) {
        super(iDCardPreviewFragment, 1);
        this.owner = iDCardPreviewFragment;
    }

    @Override // app.compat2.MessageContent
    public final void onStatusChanged(int i) {
        BotGradientButtonUpdater.notifyStatusChanged(this.owner, i);
    }

    @Override // app.compat2.MessageContent
    public final void onCaptureSequenceEvent(int i) {
        BotGradientButtonUpdater.notifyCaptureSequenceEvent(this.owner, i);
    }
}
