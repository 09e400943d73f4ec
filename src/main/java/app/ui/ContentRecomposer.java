/*
 * Reruns one of five composables with a stored long and a stored object, picked by kind, as a
 * Function2 that Compose can call again on recomposition. invoke takes the Composer and a boxed
 * Integer, ignores the integer, and passes on the stored flags after forcing their lowest bit.
 */
package app.ui;

import app.ui.compose.AccountDeletionUi;
import app.ui.compose.AccountScreens;
import app.ui.compose.ChannelRoomDialog;
import app.ui.compose.MusicBubbleKt;

import androidx.compose.foundation.layout.BoxScopeInstance;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.graphics.vector.ImageVector;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import su.garrotec.viewmodel.ChannelRoomMessage;
import su.garrotec.viewmodel.GarrotecViewModel;

public final class ContentRecomposer implements Function2 {
    public final int kind;
    public final long value;
    /**
     * Its runtime type must match the cast for the chosen kind: a view model, ImageVector,
     * ChannelRoomMessage, Function1 or BoxScopeInstance. Otherwise invoke throws
     * ClassCastException.
     */
    public final Object content;
    public final int changedFlags;

    /**
     * The two constructors differ only in whether the long or the object comes first, and both
     * fill the same four fields.
     */
    public ContentRecomposer(long value, Object content, int changedFlags, int kind) {
		this.kind = kind;
        this.value = value;
        this.content = content;
		this.changedFlags = changedFlags;
    }

    public ContentRecomposer(Object content, long value, int changedFlags, int kind) {
		this.kind = kind;
		this.content = content;
		this.value = value;
		this.changedFlags = changedFlags;
	}

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).intValue();
		switch(kind){
			case 0 -> {
                // OR-ing 1 sets bit 0 before updateChangedFlags, so stored flags of 6 become 7;
                // every branch does the same.
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1);
				
				AuthUiUtils.accountSecuritySection((GarrotecViewModel) content, value, composer, updateChangedFlags);
                return Unit.INSTANCE;
			}
			case 1 -> {
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1);
				
				AccountDeletionUi.DeletionBadge(value, (ImageVector) content, composer, updateChangedFlags);
                return Unit.INSTANCE;
			}
			case 2 -> {
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1);
				
				ChannelRoomDialog.roomAuthorLine((ChannelRoomMessage) content, value, composer, updateChangedFlags);
                return Unit.INSTANCE;
			}
			case 3 -> {
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1);
				
				AccountScreens.LifetimeOptions(value, (Function1) content, composer, updateChangedFlags);
                return Unit.INSTANCE;
			}
			// Any kind other than 0 to 3, such as 4 or a negative value, lands here.
			default -> {
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1);
				
				MusicBubbleKt.discLoadingRing((BoxScopeInstance) content, value, composer, updateChangedFlags);
                return Unit.INSTANCE;
			}
		}
	}
}
