/*
 * Bundles nine small UI actions into one Function0: the constructor keeps a kind code and two
 * untyped arguments, and invoke switches on kind, casts the arguments to that branch's types, runs
 * the action and returns Unit. Callers must pair each kind with matching argument types, or the
 * casts throw ClassCastException.
 */
package app.ui.compose;

import android.os.Bundle;

import androidx.compose.ui.platform.ClipboardManager;
import androidx.compose.ui.text.AnnotatedString;

import java.io.File;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import app.io.CatalogLoader;
import app.io.DocTransfer;
import lios.CellService;
import lios.SandboxSession;
import su.garrotec.viewmodel.MusicReaction;

public final class ActionRunner2 implements Function0
{
	/**
	 * Values 0 to 7 select their own case; every other value, negatives included, takes the
	 * file-selection branch at the end.
	 */
	public final int kind;
	public final Object first, second;

	public ActionRunner2(int kind, Object first, Object second)
	{
		this.kind = kind;
		this.first = first;
		this.second = second;
	}

	@Override
	public final Object invoke()
	{
		switch (this.kind) {
			case 0: {
				((ActionItem2) first).getRun().invoke();
				if (((ActionItem2) first).highlighted) {
					((Function0) second).invoke();
				}
				return Unit.INSTANCE;
			}
			case 1: {
				// Empty span and paragraph lists make the clipboard receive the string as plain,
				// unstyled text.
				AnnotatedString annotatedString = new AnnotatedString((String) second, java.util.Collections.emptyList(), java.util.Collections.emptyList());
				((ClipboardManager) first).setText(annotatedString);
				return Unit.INSTANCE;
			}
			case 2: {
				((Function1) first).invoke((MiniAppFilter) second);
				return Unit.INSTANCE;
			}
			case 3: {
				String emoji = ((MusicReaction) second).getEmoji();
				((Function1) first).invoke(emoji);
				return Unit.INSTANCE;
			}
			case 4: {
				CatalogLoader.transfers.put((String) first, (DocTransfer) second);
				return Unit.INSTANCE;
			}
			case 5: {
				File file = (File) second;
				// Whether the delete succeeds, or any error it throws, is dropped; the branch
				// returns Unit either way.
				try {
					Result.Companion companion = Result.Companion;
					file.delete();
				} catch (Throwable th) {
					Result.Companion companion = Result.Companion;
					ResultKt.createFailure(th);
				}
				return Unit.INSTANCE;
			}
			case 6: {
				SandboxSession sandboxSession = (SandboxSession) first;
				sandboxSession.emitEvent("live", (String) second, "");
				return Unit.INSTANCE;
			}
			case 7: {
				CellService cellService = (CellService) first;
				Bundle bundle = (Bundle) second;
				SandboxSession session = cellService.session;
				// Without a session in the service the bundle is ignored.
				if (session != null) {
					// Missing bundle entries become empty strings, so handleEvent never gets null
					// for kind, id or value.
					String kindValue = bundle.getString("kind");
					if (kindValue == null) {
						kindValue = "";
					}
					String idValue = bundle.getString("id");
					String id = idValue == null ? "" : idValue;
					String value = bundle.getString("value");
					if (value == null) {
						value = "";
					}
					session.handleEvent(kindValue, id, value);
					return Unit.INSTANCE;
				}
				return Unit.INSTANCE;
			}
			default: {
				String path = (String) first;
				CellService cellService = (CellService) second;
				// Both outcomes use the file.open.selected id and need a session: an empty path
				// sends a denied event with a fixed message, and a non-empty one sends a cap event
				// carrying the path itself.
				if (path.length() == 0) {
					SandboxSession session = cellService.session;
					if (session != null) {
						session.handleEvent("denied", "file.open.selected", "файл не дошёл до ячейки");
						return Unit.INSTANCE;
					}
					return Unit.INSTANCE;
				}
				SandboxSession session = cellService.session;
				if (session != null) {
					session.handleEvent("cap", "file.open.selected", path);
					return Unit.INSTANCE;
				}
				return Unit.INSTANCE;
			}
		}
	}
}
