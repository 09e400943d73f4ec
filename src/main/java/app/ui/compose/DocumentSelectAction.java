/*
 * Closes a document dialog and adds the id of every listed document to a selection, skipping ids
 * that are already present. Kind 0 writes false into isOpen directly; any other kind goes through
 * DocumentScreensKt.writeDialogShown. The merge loop is the same in both branches. selectedIds is
 * a snapshot state list, so each add is visible to composables that read it.
 */
package app.ui.compose;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.snapshots.SnapshotStateList;

import java.util.Iterator;
import java.util.List;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import su.garrotec.viewmodel.GarrotecDocument;

public final class DocumentSelectAction implements Function0 {
    public final int kind;
    public final List documents;
    public final MutableState isOpen;
    public final SnapshotStateList selectedIds;

    public DocumentSelectAction(List list, MutableState mutableState, SnapshotStateList snapshotStateList, int kind) {
        this.kind = kind;
        this.documents = list;
        this.isOpen = mutableState;
        this.selectedIds = snapshotStateList;
    }

    public final Object invoke() {
        switch (this.kind) {
            case 0:
                // The dialog is closed before the loop runs, so it stays closed even if a cast
                // inside the loop throws.
                isOpen.setValue(Boolean.FALSE);
                Iterator it = documents.iterator();
                while (it.hasNext()) {
                    // Every element must be a Pair whose first component is a GarrotecDocument,
                    // otherwise the cast throws.
                    GarrotecDocument document = (GarrotecDocument) ((Pair) it.next()).component1();
                    String docId = document.getDocId();
                    // The contains check keeps the selection free of duplicates: a selection of
                    // [a] merged with documents a and b gives [a, b]. An id that appears twice in
                    // documents is also added only once.
                    if (!selectedIds.contains(docId)) {
                        selectedIds.add(document.getDocId());
                    }
                }
                return Unit.INSTANCE;
            default:
                // The dialog is closed through a helper here, before the same merge loop as in the
                // first branch.
                DocumentScreensKt.writeDialogShown(isOpen, false);
                Iterator it2 = documents.iterator();
                while (it2.hasNext()) {
                    // The same cast rule holds here: each element must be a Pair whose first
                    // component is a GarrotecDocument.
                    GarrotecDocument document = (GarrotecDocument) ((Pair) it2.next()).component1();
                    String docId2 = document.getDocId();
                    if (!selectedIds.contains(docId2)) {
                        selectedIds.add(document.getDocId());
                    }
                }
                return Unit.INSTANCE;
        }
    }
}
