/*
 * Restart lambda for the profile media editors. Variant 0 recomposes ProfileVideoManager, and any
 * other value recomposes profileCoverManager. Both get the same view model, media id, enabled flag
 * and two callbacks.
 */
package app.ui.compose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import su.garrotec.viewmodel.GarrotecViewModel;

public final class ProfileVideoManagerUpdate implements Function2{
public final GarrotecViewModel viewModel;
public final String mediaId;
public final boolean enabled;
public final Function0 onClick;
public final Function0 onRemove;
public final int flags;
public final int variant;

public ProfileVideoManagerUpdate(
    GarrotecViewModel viewModel,
    String mediaId,
    boolean enabled,
    Function0 onClick,
    Function0 onRemove,
    int flags,
    int variant
) {
    this.variant = variant;
    this.viewModel = viewModel;
    this.mediaId = mediaId;
    this.enabled = enabled;
    this.onClick = onClick;
    this.onRemove = onRemove;
    this.flags = flags;
}

@Override
public final Object invoke(Object target, Object state) {
    int i;
    int flags = this.variant;
    Composer thisRef = (Composer) target;
    switch (flags) {
        case 0: {
            // The force bit is set on the captured mask, for example 2 becomes 3, so the restarted
            // editor is not skipped.
            ProfileComponents.ProfileVideoManager(this.viewModel, this.mediaId, this.enabled, this.onClick, this.onRemove, thisRef, RecomposeScopeImplKt.updateChangedFlags(this.flags | 1));
            return Unit.INSTANCE;
        }
        default: {
            i = this.flags;
            // Same arguments as variant 0, so a change to either editor's signature means updating
            // both calls.
            ProfileComponents.profileCoverManager(this.viewModel, this.mediaId, this.enabled, this.onClick, this.onRemove, thisRef, RecomposeScopeImplKt.updateChangedFlags(i | 1));
            return Unit.INSTANCE;
        }
    }
}
}
