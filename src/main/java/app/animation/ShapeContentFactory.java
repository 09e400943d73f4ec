/*
 * Holds a grouping parameter and eight animatable values, two of them variant-selecting factories
 * and five single-value slots, all supplied at construction and never changed. createContent
 * ignores its arguments and every field and returns null, so callers receive no content node from
 * it.
 */
package app.animation;

import app.camera.usecase.EmojiGrouping;

import app.composition.CompositionResult;
import app.composition.DrawContext;

import app.parse.ParseContext;

import app.render.ContentNode;

import app.shape.ContentBuilder;

public final class ShapeContentFactory implements ContentBuilder {
    /**
     * Starts false and is not changed by any code in this class.
     */
    public boolean initialized = false;
    public final EmojiGrouping parameters;
    public final AnimatableValue content;
    public final AnimatableValueFactory primary;
    public final SingleValueAnimatable secondary;
    public final AnimatableValueFactory tertiary;
    public final SingleValueAnimatable opacity;
    public final SingleValueAnimatable transform;
    public final SingleValueAnimatable strokeColor;
    public final SingleValueAnimatable fillColor;

    /**
     * Leaves every field null; nothing in this class reads the fields, so such an instance still
     * works with createContent.
     */
    public ShapeContentFactory() {
        this(null, null, null, null, null, null, null, null, null);
    }

    /**
     * Arguments are stored as given, with no null checks or copying, in the order the fields are
     * declared.
     */
    public ShapeContentFactory(EmojiGrouping emojiGrouping, AnimatableValue animatableValue, AnimatableValueFactory animatableValueFactory, SingleValueAnimatable singleValueAnimatable, AnimatableValueFactory animatableValueFactory2, SingleValueAnimatable singleValueAnimatable2, SingleValueAnimatable singleValueAnimatable3, SingleValueAnimatable singleValueAnimatable4, SingleValueAnimatable singleValueAnimatable5) {
        this.parameters = emojiGrouping;
        this.content = animatableValue;
        this.primary = animatableValueFactory;
        this.secondary = singleValueAnimatable;
        this.tertiary = animatableValueFactory2;
        this.opacity = singleValueAnimatable2;
        this.transform = singleValueAnimatable3;
        this.strokeColor = singleValueAnimatable4;
        this.fillColor = singleValueAnimatable5;
    }

    @Override // app.shape.ContentBuilder
    public final ContentNode createContent(DrawContext drawContext, CompositionResult compositionResult, ParseContext parseContext) {
        return null;
    }
}
