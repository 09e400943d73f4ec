/*
 * Combines two single-value animatables, one per axis, into one path value whose animation is a
 * SplitDimensionAnimation built from each axis's own animation.
 */
package app.animation;

import java.util.List;

import app.animation.keyframe.Animation;
import app.animation.keyframe.SplitDimensionAnimation;

public final class SplitDimensionPathValue implements AnimatableValue {
    public final SingleValueAnimatable dimensionX;
    public final SingleValueAnimatable dimensionY;

    public SplitDimensionPathValue(SingleValueAnimatable singleValueAnimatable, SingleValueAnimatable singleValueAnimatable2) {
        this.dimensionX = singleValueAnimatable;
        this.dimensionY = singleValueAnimatable2;
    }

    @Override // app.animation.AnimatableValue
    public final Animation createAnimation() {
        // Each call builds two fresh KeyframeAnimation instances, one per dimension, over each
        // axis's stored list.
        return new SplitDimensionAnimation(this.dimensionX.createAnimation(), this.dimensionY.createAnimation());
    }

    @Override // app.animation.AnimatableValue
    public final List getKeyframes() {
        // There is no single keyframe list for two axes, so callers must read dimensionX and
        // dimensionY instead.
        throw new UnsupportedOperationException("Cannot call getKeyframes on AnimatableSplitDimensionPathValue.");
    }

    @Override // app.animation.AnimatableValue
    public final boolean isStatic() {
        // Static only when both axes are static; one animated axis makes the whole value animated.
        if (this.dimensionX.isStatic() && this.dimensionY.isStatic()) {
            return true;
        }
        return false;
    }
}
