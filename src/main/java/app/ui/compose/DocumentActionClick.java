/*
 * Runs one document action from a menu. It first calls onDismiss, then passes the document to the
 * handler that kind selects from ChannelPostActions. Kinds 0 to 6 select share, favorite, select,
 * rename, move, access and delete in that order. Any other kind also deletes.
 */
package app.ui.compose;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import su.garrotec.viewmodel.GarrotecDocument;

public final class DocumentActionClick implements Function0<Unit> {
    public final Function0 onDismiss;
    public final GarrotecDocument document;
    public final int kind;
    public final ChannelPostActions actions;

    /**
     * The parameter order differs from the field order: callers pass onDismiss, the actions
     * holder, the document and then kind.
     */
    public DocumentActionClick(Function0 onDismiss, ChannelPostActions actions, GarrotecDocument document, int kind) {
        this.kind = kind;
        this.onDismiss = onDismiss;
        this.actions = actions;
        this.document = document;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Unit invoke() {
        // Dismissal comes first, so the handler runs only after the dismiss callback has returned.
        // For example, kind 3 calls onDismiss and then the rename handler with this document.
        switch (this.kind) {
            case 0:
                this.onDismiss.invoke();
                ((Function1) this.actions.getShare()).invoke(this.document);
                return Unit.INSTANCE;
            case 1:
                this.onDismiss.invoke();
                ((Function1) this.actions.getFavorite()).invoke(this.document);
                return Unit.INSTANCE;
            case 2:
                this.onDismiss.invoke();
                ((Function1) this.actions.getSelect()).invoke(this.document);
                return Unit.INSTANCE;
            case 3:
                this.onDismiss.invoke();
                ((Function1) this.actions.getRename()).invoke(this.document);
                return Unit.INSTANCE;
            case 4:
                this.onDismiss.invoke();
                ((Function1) this.actions.getMove()).invoke(this.document);
                return Unit.INSTANCE;
            case 5:
                this.onDismiss.invoke();
                ((Function1) this.actions.getAccess()).invoke(this.document);
                return Unit.INSTANCE;
            case 6:
                this.onDismiss.invoke();
                ((Function1) this.actions.getDelete()).invoke(this.document);
                return Unit.INSTANCE;
            default:
                this.onDismiss.invoke();
                ((Function1) this.actions.getDelete()).invoke(this.document);
                return Unit.INSTANCE;
        }
    }
}
