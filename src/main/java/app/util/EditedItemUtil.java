/*
 * Builds a one-item composition from the first media item of the first sequence. The item gets a
 * new clipping range and duration, and its video effects can optionally be cleared. The
 * composition is then duplicated with that trimmed item as its only sequence.
 */
package app.util;

import app.camera.ClippingConfigurationBuilder;
import app.camera.ClippingConfigurationFactory;
import app.camera.MediaItem;
import app.camera.MediaItemBuilder;
import app.collect.ConfigHolder;
import app.collect.ConstantsHolder;
import app.garrotec.lifecycle.EffectList;
import app.garrotec.lifecycle.MediaSequence;
import app.garrotec.lifecycle.StorageOptions;
import app.garrotec.lifecycle.TransformerConfig;
import app.garrotec.lifecycle.TransformerConfigBuilder;
import app.log.AssertUtil;
import java.util.AbstractCollection;

public abstract class EditedItemUtil {
   /**
    * The input composition's other items and sequences are never read, so only its first item
    * shapes the result.
    */
   public static StorageOptions trimEditedSequence(
      StorageOptions composition, long startPositionMs, long endPositionMs, long durationUs, boolean startsAtKeyFrame, boolean clearVideoEffects
   ) {
      MediaSequence sequence = (MediaSequence)((ConfigHolder)composition.sequences).get(0);
      TransformerConfig item = (TransformerConfig)sequence.items.get(0);
      ClippingConfigurationBuilder clippingBuilder = new ClippingConfigurationBuilder();
      // A negative start is rejected before it reaches the clipping builder; the end may be
      // Long.MIN_VALUE or any non-negative value.
      AssertUtil.checkArgument(startPositionMs >= 0L);
      clippingBuilder.startPositionMs = startPositionMs;
      AssertUtil.checkArgument(endPositionMs == Long.MIN_VALUE || endPositionMs >= 0L);
      clippingBuilder.endPositionMs = endPositionMs;
      clippingBuilder.startsAtKeyFrame = startsAtKeyFrame;
      ClippingConfigurationFactory clipping = new ClippingConfigurationFactory(clippingBuilder);
      // The rebuilt media item starts from buildUpon of the original and only has its clipping
      // configuration replaced.
      MediaItemBuilder mediaItemBuilder = item.mediaItem.buildUpon();
      mediaItemBuilder.clippingConfiguration = clipping.create();
      MediaItem mediaItem = mediaItemBuilder.build();
      EffectList effects = item.effects;
      // When requested, audio effects are kept and the video effect list is swapped for
      // ConstantsHolder.EMPTY.
      if (clearVideoEffects) {
         effects = new EffectList(effects.audioEffects, ConstantsHolder.EMPTY);
      }

      TransformerConfigBuilder itemBuilder = item.toBuilder();
      itemBuilder.mediaItem = mediaItem;
      AssertUtil.checkArgument(durationUs > 0L);
      itemBuilder.durationUs = durationUs;
      itemBuilder.effects = effects;
      // The config is built straight from the builder fields, with durationUs and the possibly
      // cleared effects passed in explicitly.
      TransformerConfig trimmedItem = new TransformerConfig(itemBuilder.mediaItem, itemBuilder.removeAudio, itemBuilder.removeVideo, durationUs, itemBuilder.frameRate, effects);
      StorageOptions builder = composition.duplicate();
      // The duplicated composition gets a sequence list built from one new MediaSequence that
      // wraps the trimmed item.
      AbstractCollection sequences = ConfigHolder.of(new MediaSequence(trimmedItem));
      AssertUtil.checkWithMessage("The composition must contain at least one EditedMediaItemSequence.", !sequences.isEmpty());
      builder.sequences = ConfigHolder.copyOf(sequences);
      return builder.copy();
   }
}
