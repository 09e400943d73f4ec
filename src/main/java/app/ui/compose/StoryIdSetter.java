/*
 * Action that writes the captured story's id into a MutableState, so Compose readers of that state
 * recompose. Both kind branches perform the same write.
 */
package app.ui.compose;

import androidx.compose.runtime.MutableState;

import java.util.concurrent.ConcurrentHashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import su.garrotec.viewmodel.Story;

public final class StoryIdSetter implements Function0
{
	public final int kind;
	public final Story story;
	public final MutableState state;

	public StoryIdSetter(Story story, MutableState state, int kind)
	{
		this.kind = kind;
		this.story = story;
		this.state = state;
	}

	@Override
	public final Object invoke()
	{
		// The story is read on each invocation, so the value written is whatever getId returns at
		// that moment.
		MutableState mutableState = state;
		Story current = story;
		switch (this.kind) {
			case 0: {
				String id = current.getId();
				mutableState.setValue(id);
				return Unit.INSTANCE;
			}
			default: {
				String id = current.getId();
				mutableState.setValue(id);
				return Unit.INSTANCE;
			}
		}
	}
}
