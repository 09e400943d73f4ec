/*
 * Acts as a click action with two unrelated behaviours that share generic fields. The constructor
 * used fixes the kind and how each field is cast later. Kind 0 launches a coroutine on the given
 * scope that runs the delete-account action for a blocked row. Kind 1 finds the first rectangle
 * that contains the offset held in a state, assigns the typed name to that entry's key through the
 * folder store, then clears the input and result states.
 */
package app.ui.compose;

import android.content.Context;

import su.garrotec.GarrotecApplication;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;

/**
 * Kind 0 launches a coroutine for the blocked row; kind 1 assigns the input value to the first
 * entry whose bounds contain the current offset, then clears both input states.
 */
public final class MapEntryLookupAction implements kotlin.jvm.functions.Function0 {
	public final int kind;
	/**
	 * A coroutine scope in kind 0 and the map of entry rectangles in kind 1.
	 */
	public final Object source;
	/**
	 * A Context in kind 0 and the text-input state in kind 1.
	 */
	public final Object inputState;
	public final androidx.compose.runtime.MutableState offsetState;
	public final Object target;
	/**
	 * The application in kind 0 and a String state that is reset in kind 1.
	 */
	public final Object resultState;
	/**
	 * Kind 0 maps row to target, context to inputState, application to resultState and the busy
	 * flag to offsetState.
	 */
	public MapEntryLookupAction(CoroutineScope scopeArg, BlockedRow row, Context context, GarrotecApplication application, androidx.compose.runtime.MutableState busy) {
		this.kind = 0;
		this.source = scopeArg;
		this.target = row;
		this.inputState = context;
		this.resultState = application;
		this.offsetState = busy;
	}
	/**
	 * Kind 1 stores the selection state as offsetState; it must hold a boxed Offset because the
	 * lookup unboxes it.
	 */
	public MapEntryLookupAction(androidx.compose.runtime.snapshots.SnapshotStateMap<String, androidx.compose.ui.geometry.Rect> rects, app.chat.ChatFolderStore store, androidx.compose.runtime.MutableState sel, androidx.compose.runtime.MutableState input, androidx.compose.runtime.MutableState result) {
		this.kind = 1;
		this.source = rects;
		this.target = store;
		this.offsetState = sel;
		this.inputState = input;
		this.resultState = result;
	}
	@Override
	public Object invoke() {
		switch (kind) {
			case 0: {
				androidx.compose.runtime.MutableState busy = this.offsetState;
				BlockedRow row = (BlockedRow) this.target;
				Context ctx = (Context) this.inputState;
				GarrotecApplication app = (GarrotecApplication) this.resultState;
				// Launches with an empty context and default start, so the coroutine inherits the
				// scope's dispatcher and starts right away; the lambda ignores its own scope
				// argument.
				BuildersKt.launch((CoroutineScope) this.source, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (kotlin.jvm.functions.Function2) (launchScope, continuation) -> DeleteAccountActionKt.DeleteAccountAction(row, ctx, app, busy, (kotlin.coroutines.Continuation) continuation));
				return kotlin.Unit.INSTANCE;
			}
			default: {
				// Entries are checked in the map's iteration order, and the loop stops at the
				// first hit, so overlapping rectangles resolve to whichever comes first.
				java.util.Iterator<java.util.Map.Entry<String, androidx.compose.ui.geometry.Rect>> $this$firstOrNull$iv = ((androidx.compose.runtime.snapshots.SnapshotStateMap<String, androidx.compose.ui.geometry.Rect>) source).entrySet().iterator();
				while ($this$firstOrNull$iv.hasNext()) {
					java.util.Map.Entry<String, androidx.compose.ui.geometry.Rect> element$iv = $this$firstOrNull$iv.next();
					// The offset is read fresh from state on every entry check.
					if (ComposeJvmCalls.rectContains(element$iv.getValue(), ComposeJvmCalls.unboxOffset(offsetState.getValue()))) {
						java.util.Map.Entry<String, androidx.compose.ui.geometry.Rect> match = element$iv;
						String targetId = match != null ? match.getKey() : null;
						androidx.compose.runtime.MutableState targetNameInput = (androidx.compose.runtime.MutableState) this.inputState;
						// Within the loop, match is the matched entry, so this test can only fail
						// if the key itself is null.
						if (targetId != null) {
							String name = (String) targetNameInput.getValue();
							((app.chat.ChatFolderStore) this.target).assignMember(name, targetId);
						}
						// Inputs are cleared after the assignment, so the name is read before it
						// is wiped.
						targetNameInput.setValue("");
						((androidx.compose.runtime.MutableState) this.resultState).setValue("");
						return kotlin.Unit.INSTANCE;
					}
				}
				// When no rectangle contains the offset, nothing is assigned, but both input
				// states are still cleared.
				java.util.Map.Entry<String, androidx.compose.ui.geometry.Rect> match = null;
				String targetId = match != null ? match.getKey() : null;
				androidx.compose.runtime.MutableState targetNameInput = (androidx.compose.runtime.MutableState) this.inputState;
				if (targetId != null) {
					String name = (String) targetNameInput.getValue();
					((app.chat.ChatFolderStore) this.target).assignMember(name, targetId);
				}
				targetNameInput.setValue("");
				((androidx.compose.runtime.MutableState) this.resultState).setValue("");
				return kotlin.Unit.INSTANCE;
			}
		}
	}
}
