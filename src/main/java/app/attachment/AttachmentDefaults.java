package app.attachment;

import state.StateHolder;
import state.StateHolders;

/**
 * Общее состояние по умолчанию.
 */
public abstract class AttachmentDefaults {
	/** Состояние с начальным значением {@code null}. */
	public static final StateHolder defaultKey = StateHolders.create(null);
}
