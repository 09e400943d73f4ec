/*
 * Turns a coroutine scope, a Context and two Compose state holders into a no-argument callback
 * that starts background work. Mode 0 builds a ClearTempFilesAction and any other mode builds a
 * ReleaseMediaCacheAction. Each block receives the context and both states and is then launched in
 * the stored scope.
 */
package ui.lios;

import android.content.Context;

import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableState;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class LaunchStateAction implements Function0 {
  public final int mode;

  public final CoroutineScope scope;

  public final Context context;

  public final MutableState state;

  public final MutableIntState countState;

  public LaunchStateAction(CoroutineScope scope, Context context, MutableState state,
      MutableIntState countState, int mode) {
    this.mode = mode;
    this.scope = scope;
    this.context = context;
    this.state = state;
    this.countState = countState;
  }

  @Override
  public Object invoke() {
    switch (this.mode) {
      case 0: {
        MutableIntState countState = this.countState;
        Context context = this.context;
        ClearTempFilesAction block = new ClearTempFilesAction(context, this.state,
            countState, null);
        // The block is launched with an empty extra context and the default start, so it is
        // scheduled right away. Invoke returns Unit at once without waiting for it, and the Job
        // that launch returns is not kept.
        BuildersKt.launch(this.scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, block);
        return Unit.INSTANCE;
      }
      default: {
        MutableIntState countState = this.countState;
        Context context = this.context;
        ReleaseMediaCacheAction block = new ReleaseMediaCacheAction(context, this.state,
            countState, null);
        BuildersKt.launch(this.scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, block);
        return Unit.INSTANCE;
      }
    }
  }
}
