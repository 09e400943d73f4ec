/*
 * Restart lambda that re-runs one of two composables with the arguments captured at construction.
 * The first constructor (kind 0) stores three strings, a long, a flag and three actions for
 * BotAppPassportDialog. The second (kind 1) stores a Message plus five actions for
 * MessageBackSide, and it reuses extra and extra2 for the fourth and fifth actions. invoke
 * switches on kind and forwards those fields together with the composer.
 */
package app.ui.compose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import su.garrotec.viewmodel.Message;

public final class ComposeCallWrapper implements Function2
{
	/**
	 * These are untyped slots whose meaning depends on kind: strings for kind 0, and a Message and
	 * two Function0 actions for kind 1.
	 */
	public final Object subject, extra, extra2;
	public final boolean flag;
	public final int changed;
	public final Function0 firstAction, secondAction, thirdAction;
	public final long longValue;
	public final int kind;

	public ComposeCallWrapper(String text, String text2, String text3, long longValue, boolean flag, Function0 firstAction, Function0 secondAction, Function0 thirdAction, int changed)
	{
		this.kind = 0;
		subject = text;
		extra = text2;
		extra2 = text3;
		this.longValue = longValue;
		this.flag = flag;
		this.firstAction = firstAction;
		this.secondAction = secondAction;
		this.thirdAction = thirdAction;
		this.changed = changed;
	}
	public ComposeCallWrapper(Message message, boolean flag, long longValue, Function0 firstAction, Function0 secondAction, Function0 thirdAction, Function0 fourthAction, Function0 fifthAction, int changed)
	{
		this.kind = 1;
		subject = message;
		this.flag = flag;
		this.longValue = longValue;
		this.firstAction = firstAction;
		this.secondAction = secondAction;
		this.thirdAction = thirdAction;
		extra = fourthAction;
		extra2 = fifthAction;
		this.changed = changed;
	}

	@Override
	public final Object invoke(Object composerArg, Object flags)
	{
		switch (this.kind) {
			case 0: {
				Composer composer = (Composer) composerArg;
				((Integer) flags).intValue();
				// The stored changed flags are passed on with their lowest bit set; the incoming
				// flags argument is unboxed but otherwise unused.
				int updatedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
				BotAppPassportKt.BotAppPassportDialog((String) subject, (String) extra, (String) extra2, longValue, flag, firstAction, secondAction, thirdAction, composer, updatedFlags);
				return Unit.INSTANCE;
			}
			default: {
				Composer composer = (Composer) composerArg;
				((Integer) flags).getClass();
				int updatedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
				StickerDefaultsKt.MessageBackSide((Message) subject, flag, longValue, firstAction, secondAction, thirdAction, (Function0) extra, (Function0) extra2, composer, updatedFlags);
				return Unit.INSTANCE;
			}
		}
	}
}
