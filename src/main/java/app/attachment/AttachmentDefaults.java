package app.attachment;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.SnapshotStateKt;

/**
 * Общее состояние по умолчанию.
 */
public abstract class AttachmentDefaults {
	/** Состояние с начальным значением {@code null}. */
	public static final MutableState<Object> defaultKey = SnapshotStateKt.mutableStateOf(null, SnapshotStateKt.structuralEqualityPolicy());
}
