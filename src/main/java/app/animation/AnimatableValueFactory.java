/*
 * Keyframe-list value whose variant, fixed at construction, selects which animation class and mode
 * createAnimation builds over the stored list.
 */
package app.animation;

import java.util.List;

import app.animation.keyframe.Animation;
import app.animation.keyframe.KeyframeAnimation;
import app.animation.keyframe.ScalarKeyframeAnimation;
import app.animation.keyframe.ShapeKeyframeAnimation;

public final class AnimatableValueFactory extends BasePlayer {
    public final int variant;

    public AnimatableValueFactory(List list, int i) {
        // Kind 0 makes the inherited toString print the keyframe list as values=[...].
        super(list, 0);
        this.variant = i;
    }

    @Override // app.animation.AnimatableValue
    public final Animation createAnimation() {
        // Variants 0 to 5 map to fixed class and mode pairs; 6 or any other value, negatives
        // included, falls to KeyframeAnimation mode 3. Each call builds a new animation over the
        // same list.
        switch (this.variant) {
            case 0:
                return new KeyframeAnimation((List) this.value, 0);
            case 1:
                return new ShapeKeyframeAnimation((List) this.value, 0);
            case 2:
                return new KeyframeAnimation((List) this.value, 2);
            case 3:
                return new ShapeKeyframeAnimation((List) this.value, 1);
            case 4:
                return new ShapeKeyframeAnimation((List) this.value, 2);
            case 5:
                return new ScalarKeyframeAnimation((List) this.value);
            default:
                return new KeyframeAnimation((List) this.value, 3);
        }
    }
}
