/*
 * Keyframe-list value that always animates as KeyframeAnimation mode 1; its kind argument only
 * changes what toString prints.
 */
package app.animation;

import java.util.List;

import app.animation.keyframe.KeyframeAnimation;

public final class SingleValueAnimatable extends BasePlayer {
    @Override // app.animation.AnimatableValue
    public final KeyframeAnimation createAnimation() {
        return new KeyframeAnimation((List) this.value, 1);
    }

    public SingleValueAnimatable(Object obj, int i) {
        super(obj, i);
    }
}
