/*
 * A disposable-effect result whose dispose does nothing, for effects with no cleanup.
 */
package call;

import androidx.compose.runtime.DisposableEffectResult;

public final class NoopDisposable implements DisposableEffectResult {
    @Override
	public final void dispose() {}
}
