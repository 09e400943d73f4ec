/*
 * Binds a string to one of four one-argument steps in UserProfileCallbackSteps and returns that
 * step's result when invoke() is called. Variants 0, 2 and the default expect a UserProfile
 * argument; variant 1 expects a StickerItem.
 */
package su.garrotec.viewmodel;

import kotlin.jvm.functions.Function1;

public final class UserProfileCallback implements Function1 {
    // selects the call made by invoke()
    public final int variant;
    public final String value;

    public UserProfileCallback(String value, int variant) {
        this.variant = variant;
        this.value = value;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        // The cast follows the variant, so pairing a variant with the wrong element type throws
        // ClassCastException before the step runs.
        switch (this.variant) {
            case 0:
                return GarrotecViewModel.UserProfileCallbackSteps.withUsername(this.value, (UserProfile) obj);
            case 1:
                return GarrotecViewModel.UserProfileCallbackSteps.matchesStickerId(this.value, (StickerItem) obj);
            case 2:
                return GarrotecViewModel.UserProfileCallbackSteps.withProfileCover(this.value, (UserProfile) obj);
            default:
                return GarrotecViewModel.UserProfileCallbackSteps.withProfileVideo(this.value, (UserProfile) obj);
        }
    }
}
