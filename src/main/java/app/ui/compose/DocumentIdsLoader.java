/*
 * Turns a captured list of documents into a list of their ids and stores that list in a Compose
 * state, so readers of the state recompose with the new ids. Both mode values run the same
 * mapping, and a new list is built on each call rather than the previous value being changed in
 * place.
 */
package app.ui.compose;

import androidx.compose.runtime.MutableState;

import java.util.ArrayList;
import java.util.Collection;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;

import su.garrotec.viewmodel.GarrotecDocument;

public final class DocumentIdsLoader implements Function0 {
    public final int mode;
    public final ArrayList documents;
    public final MutableState idsState;

    public DocumentIdsLoader(ArrayList list, MutableState mutableState, int mode) {
        this.mode = mode;
        this.documents = list;
        this.idsState = mutableState;
    }

    @Override
    public final Object invoke() {
        switch (mode) {
            case 0:
                ArrayList $this$map$iv = this.documents;
                // Presizes the output to the input size, because collectionSizeOrDefault returns
                // the size of a Collection. A list of 5 documents yields a 5-element id list in
                // the same order, and an empty input publishes an empty list.
                Collection destination$iv$iv = new ArrayList(CollectionsKt.collectionSizeOrDefault($this$map$iv, 10));
                for (Object it : $this$map$iv) {
                    destination$iv$iv.add(((GarrotecDocument) it).getDocId());
                }
                idsState.setValue(destination$iv$iv);
                return Unit.INSTANCE;
            default:
                ArrayList $this$map$iv2 = this.documents;
                Collection destination$iv$iv2 = new ArrayList(CollectionsKt.collectionSizeOrDefault($this$map$iv2, 10));
                for (Object it2 : $this$map$iv2) {
                    destination$iv$iv2.add(((GarrotecDocument) it2).getDocId());
                }
                idsState.setValue(destination$iv$iv2);
                return Unit.INSTANCE;
        }
    }
}
