/*
 * Abstract base shared by keyframe-backed values, keyed caches and the player, with one
 * constructor-chosen field that holds a keyframe list, a reusable Window or a map. The keyframe
 * methods read value as a List, getOrCreate reads it as a HashMap, and the playback methods cast
 * this to ExoPlayerImpl and use value as its scratch Window. Many playback methods call
 * verifyApplicationThread before reading player state. Playlist edits follow one order: count a
 * pending operation, change the holder list, rebuild a PlaylistTimeline, resolve a new position,
 * message the internal player, then publish the updated PlaybackInfo.
 */
package app.animation;

import app.camera.IllegalSeekPositionException;
import app.camera.MediaItem;
import app.camera.MediaPlayer2;
import app.camera.Timeline;
import app.camera.Window;

import app.config.ConfigHolder;
import app.config.ConstantsHolder;

import app.log.BitmapTransform;
import app.log.CallSetupHelper;
import app.log.TimeUtil;

import app.media.AnalyticsKey;
import app.media.ShuffleOrderHolder;

import app.player.AnimationConfig;
import app.player.AppManifest;
import app.player.AuthDialogBody;
import app.player.ExoPlayerImpl;
import app.player.InfoLineRecomposer;
import app.player.PlaybackInfo;
import app.player.PlaylistTimeline;

import app.value.Keyframe;

import android.util.Pair;

import com.google.crypto.tink.shaded.protobuf.AbstractMessageLite;
import com.google.crypto.tink.shaded.protobuf.ByteString;
import com.google.crypto.tink.shaded.protobuf.InvalidProtocolBufferException;

import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class BasePlayer implements AnimatableValue, MediaPlayer2 {
    /**
     * In this class kind is read only by toString: 0 prints the value as a keyframe list, anything
     * else uses Object.toString.
     */
    public final int kind;
    /**
     * The runtime type decides which methods work: List for getKeyframes, isStatic and kind-0
     * toString, HashMap or LinkedHashMap for getOrCreate, Window for the playback queries; a
     * mismatched type throws ClassCastException.
     */
    public final Object value;

    /**
     * Stores obj as value exactly as passed; keyframe-backed subclasses pass their keyframe list
     * here.
     */
    public BasePlayer(Object obj, int i) {
        this.kind = i;
        this.value = obj;
    }

    /**
     * Kind 2 gets a fresh Window, 4 a HashMap, anything else an insertion-ordered LinkedHashMap;
     * the LinkedHashMap still works with getOrCreate because it extends HashMap.
     */
    public BasePlayer(int i) {
        this.kind = i;
        switch (i) {
            case 2:
                this.value = new Window();
                return;
            case 4:
                this.value = new HashMap();
                return;
            default:
                this.value = new LinkedHashMap();
                return;
        }
    }

    /**
     * Clears the playlist; the window index and reset position are read from the current
     * PlaybackInfo before the holders are removed, because both are needed to place playback in
     * the new timeline.
     */
    public void prepareTimeline() {
        Pair resolvePeriodPosition;
        ExoPlayerImpl exoPlayerImpl = (ExoPlayerImpl) this;
        exoPlayerImpl.verifyApplicationThread();
        ArrayList arrayList = exoPlayerImpl.mediaSourceHolders;
        int size = arrayList.size();
        // min equals size here since size never exceeds Integer.MAX_VALUE, so the full count is
        // removed; an empty list returns before any state changes.
        int min = Math.min(Integer.MAX_VALUE, size);
        if (size == 0 || min == 0) {
            return;
        }
        PlaybackInfo playbackInfo = exoPlayerImpl.playbackInfo;
        int windowIndex = exoPlayerImpl.getWindowIndex(playbackInfo);
        long resetPosition = exoPlayerImpl.getResetPosition(playbackInfo);
        int size2 = arrayList.size();
        // Counted before the removal and the message below, in the same order setMediaItems uses.
        exoPlayerImpl.pendingOperationCount++;
        exoPlayerImpl.removeMediaSourceHolders(min);
        PlaylistTimeline playlistTimeline = new PlaylistTimeline(arrayList, exoPlayerImpl.shuffleOrder);
        Timeline timeline = playbackInfo.timeline;
        // Example: a non-empty old timeline with an empty new one resolves to window -1 and
        // position Long.MIN_VALUE + 1; an empty old timeline keeps windowIndex and resetPosition.
        if (timeline.isEmpty() || playlistTimeline.isEmpty()) {
            resolvePeriodPosition = exoPlayerImpl.resolvePeriodPosition(playlistTimeline, (timeline.isEmpty() || !playlistTimeline.isEmpty()) ? windowIndex : -1, (timeline.isEmpty() || !playlistTimeline.isEmpty()) ? resetPosition : -9223372036854775807L);
        } else {
            // Both timelines non-empty: map the old window and position, converted to
            // microseconds, to a period uid and position, then check whether that period still
            // exists in the new timeline.
            resolvePeriodPosition = timeline.getPeriodPositionUs((Window) exoPlayerImpl.value, exoPlayerImpl.period, windowIndex, TimeUtil.msToUs(resetPosition));
            Object obj = resolvePeriodPosition.first;
            if (playlistTimeline.getIndexOfPeriod(obj) == -1) {
                int i = exoPlayerImpl.repeatMode;
                boolean z = exoPlayerImpl.shuffleModeEnabled;
                Window window = (Window) exoPlayerImpl.value;
                // The old period is gone, so a later window is chosen from repeat mode and
                // shuffle; if one is found playback moves to its default position in milliseconds,
                // otherwise to window -1 with the Long.MIN_VALUE + 1 position.
                int subsequentWindowIndex = AppManifest.resolveSubsequentWindow(window, exoPlayerImpl.period, i, z, obj, timeline, playlistTimeline);
                if (subsequentWindowIndex != -1) {
                    Window window2 = (Window) exoPlayerImpl.value;
                    playlistTimeline.getWindow(subsequentWindowIndex, window2, 0L);
                    resolvePeriodPosition = exoPlayerImpl.resolvePeriodPosition(playlistTimeline, subsequentWindowIndex, TimeUtil.usToMs(window2.defaultPositionUs));
                } else {
                    resolvePeriodPosition = exoPlayerImpl.resolvePeriodPosition(playlistTimeline, -1, -9223372036854775807L);
                }
            }
        }
        PlaybackInfo updatedPlaybackInfo = exoPlayerImpl.getUpdatedPlaybackInfo(playbackInfo, playlistTimeline, resolvePeriodPosition);
        int i2 = updatedPlaybackInfo.playbackState;
        // State becomes 4 only when it was neither 1 nor 4, the whole list was removed and the old
        // window index is not below the new timeline's window count.
        if (i2 != 1 && i2 != 4 && min > 0 && min == size2 && windowIndex >= updatedPlaybackInfo.timeline.getWindowCount()) {
            updatedPlaybackInfo = updatedPlaybackInfo.withPlaybackState(4);
        }
        ShuffleOrderHolder shuffleorderholder = exoPlayerImpl.shuffleOrder;
        // The internal player gets message 20 with arguments 0 and min plus the shuffle order;
        // getClass() only forces a null check on the handler before it is used.
        CallSetupHelper callSetupHelper = exoPlayerImpl.internalPlayer.handler;
        callSetupHelper.getClass();
        BitmapTransform obtain = CallSetupHelper.obtain();
        obtain.handler = callSetupHelper.handler.obtainMessage(20, 0, min, shuffleorderholder);
        obtain.send();
        // playbackInfo still holds the old state at this point, so the third argument is true
        // exactly when the period uid changed.
        exoPlayerImpl.updatePlaybackInfo(updatedPlaybackInfo, 0, !updatedPlaybackInfo.periodId.periodUid.equals(exoPlayerImpl.playbackInfo.periodId.periodUid), 4, exoPlayerImpl.getPlaybackInfoPositionUs(updatedPlaybackInfo), -1, false);
    }

    /**
     * Builds the value getOrCreate stores for a missing key; it runs while the map's lock is held.
     */
    public abstract Object createValue(Object obj);

    public abstract AbstractMessageLite convertMessage(AbstractMessageLite abstractMessageLite);

    // Returns the stored value for the key, creating and storing it on first use.
    public Object getOrCreate(Object obj) {
        Object obj2;
        // Locking on the map itself means two threads asking for the same absent key cannot both
        // call createValue.
        synchronized ((HashMap) this.value) {
            // containsKey rather than a null check on get, so a null returned by createValue is
            // stored and not rebuilt on the next call.
            if (!((HashMap) this.value).containsKey(obj)) {
                Object created = createValue(obj);
                ((HashMap) this.value).put(obj, created);
                return created;
            }
            obj2 = ((HashMap) this.value).get(obj);
        }
        return obj2;
    }

    @Override // app.animation.AnimatableValue
    public List getKeyframes() {
        // Hands out the stored list itself rather than a copy; value must be a List.
        return (List) this.value;
    }

    /**
     * Returns Long.MIN_VALUE + 1 for an empty timeline, otherwise the current window's duration
     * converted from microseconds to milliseconds, read through the shared Window in value.
     */
    public long getDuration() {
        ExoPlayerImpl exoPlayerImpl = (ExoPlayerImpl) this;
        Timeline currentTimeline = exoPlayerImpl.getCurrentTimeline();
        if (currentTimeline.isEmpty()) {
            return -9223372036854775807L;
        }
        return TimeUtil.usToMs(currentTimeline.getWindow(exoPlayerImpl.getCurrentWindowIndex(), (Window) this.value, 0L).durationUs);
    }

    @Override // app.animation.AnimatableValue
    public boolean isStatic() {
        List list = (List) this.value;
        // Two keyframes count as animated even if they hold equal values; only an empty list or a
        // single static keyframe is static.
        return list.isEmpty() || (list.size() == 1 && ((Keyframe) list.get(0)).isStatic());
    }

    /**
     * Refused seeks end here; its only shown effect is the application-thread check.
     */
    public void abandonSeek() {
        ((ExoPlayerImpl) this).verifyApplicationThread();
    }

    public boolean isCommandAvailable(int i) {
        ExoPlayerImpl exoPlayerImpl = (ExoPlayerImpl) this;
        exoPlayerImpl.verifyApplicationThread();
        // Reads bit i of the available-commands flag set.
        return exoPlayerImpl.availableCommands.commandSet.flags.get(i);
    }

    /**
     * These window queries return false for an empty timeline and otherwise read flags from the
     * reused Window in value, which any later getWindow call overwrites.
     */
    public boolean isCurrentWindowDynamic() {
        ExoPlayerImpl exoPlayerImpl = (ExoPlayerImpl) this;
        Timeline currentTimeline = exoPlayerImpl.getCurrentTimeline();
        return !currentTimeline.isEmpty() && currentTimeline.getWindow(exoPlayerImpl.getCurrentWindowIndex(), (Window) this.value, 0L).isDynamic;
    }

    public boolean isCurrentWindowSeekable() {
        ExoPlayerImpl exoPlayerImpl = (ExoPlayerImpl) this;
        Timeline currentTimeline = exoPlayerImpl.getCurrentTimeline();
        return !currentTimeline.isEmpty() && currentTimeline.getWindow(exoPlayerImpl.getCurrentWindowIndex(), (Window) this.value, 0L).isSeekable();
    }

    public boolean isCurrentWindowLive() {
        ExoPlayerImpl exoPlayerImpl = (ExoPlayerImpl) this;
        Timeline currentTimeline = exoPlayerImpl.getCurrentTimeline();
        return !currentTimeline.isEmpty() && currentTimeline.getWindow(exoPlayerImpl.getCurrentWindowIndex(), (Window) this.value, 0L).isLive;
    }

    /**
     * True only in playback state 3 with playWhenReady set and suppression reason 0; the thread
     * check runs only after the first two tests pass.
     */
    public boolean isPlaying() {
        ExoPlayerImpl exoPlayerImpl = (ExoPlayerImpl) this;
        if (exoPlayerImpl.getPlaybackState() == 3 && exoPlayerImpl.getPlayWhenReady()) {
            exoPlayerImpl.verifyApplicationThread();
            if (exoPlayerImpl.playbackInfo.playbackSuppressionReason == 0) {
                return true;
            }
        }
        return false;
    }

    public Map getOverrides() {
        // Always the shared immutable empty map, so callers must not add entries to it.
        return Collections.EMPTY_MAP;
    }

    public abstract AbstractMessageLite parseFrom(ByteString byteString) throws InvalidProtocolBufferException;

    public void pause() {
        ((ExoPlayerImpl) this).setPlayWhenReady(false);
    }

    public void play() {
        ((ExoPlayerImpl) this).setPlayWhenReady(true);
    }

    public abstract void seekInternal(long j, boolean z, int i);

    /**
     * Seeks the current window to position j with the boolean argument false.
     */
    public void seekTo(int i, long j) {
        seekInternal(j, false, ((ExoPlayerImpl) this).getCurrentWindowIndex());
    }

    @Override // java.lang.Object
    public String toString() {
        switch (this.kind) {
            // Example: a list of a and b prints values=[a, b]; an empty list prints an empty
            // string.
            case 0:
                StringBuilder sb = new StringBuilder();
                List list = (List) this.value;
                if (!list.isEmpty()) {
                    sb.append("values=");
                    sb.append(Arrays.toString(list.toArray()));
                    return sb.toString();
                }
                return sb.toString();
            default:
                return super.toString();
        }
    }

    /**
     * Order of cases: refuse on an empty timeline or during an ad; go to the previous window if
     * one exists; else re-enter a seekable dynamic current window; else abandon.
     */
    public void seekToPrevious() {
        boolean z;
        ExoPlayerImpl exoPlayerImpl = (ExoPlayerImpl) this;
        if (exoPlayerImpl.getCurrentTimeline().isEmpty() || exoPlayerImpl.isPlayingAd()) {
            abandonSeek();
            return;
        }
        Timeline timeline = exoPlayerImpl.getCurrentTimeline();
        if (timeline.isEmpty()) {
            z = false;
        } else {
            int windowIndex = exoPlayerImpl.getCurrentWindowIndex();
            exoPlayerImpl.verifyApplicationThread();
            int repeatMode = exoPlayerImpl.repeatMode;
            // Repeat mode 1 is replaced by 0 for this lookup, as in every neighbor lookup in this
            // class; -1 from the lookup means no previous window.
            if (repeatMode == 1) {
                repeatMode = 0;
            }
            exoPlayerImpl.verifyApplicationThread();
            z = timeline.getPreviousWindowIndex(windowIndex, repeatMode, exoPlayerImpl.shuffleModeEnabled) != -1;
        }
        if (z) {
            Timeline currentTimeline = exoPlayerImpl.getCurrentTimeline();
            int previousWindowIndex;
            if (currentTimeline.isEmpty()) {
                previousWindowIndex = -1;
            } else {
                int currentWindowIndex = exoPlayerImpl.getCurrentWindowIndex();
                exoPlayerImpl.verifyApplicationThread();
                int i = exoPlayerImpl.repeatMode;
                if (i == 1) {
                    i = 0;
                }
                exoPlayerImpl.verifyApplicationThread();
                previousWindowIndex = currentTimeline.getPreviousWindowIndex(currentWindowIndex, i, exoPlayerImpl.shuffleModeEnabled);
            }
            // A previous index equal to the current one seeks the current window with the boolean
            // true; any other index jumps there with false; both use Long.MIN_VALUE + 1 as
            // position.
            if (previousWindowIndex == -1) {
                abandonSeek();
                return;
            } else if (previousWindowIndex == exoPlayerImpl.getCurrentWindowIndex()) {
                seekInternal(-9223372036854775807L, true, exoPlayerImpl.getCurrentWindowIndex());
                return;
            } else {
                seekInternal(-9223372036854775807L, false, previousWindowIndex);
                return;
            }
        }
        // No previous window: a window that is both seekable and dynamic is re-entered at the
        // Long.MIN_VALUE + 1 position.
        if (isCurrentWindowSeekable() && isCurrentWindowDynamic()) {
            seekInternal(-9223372036854775807L, false, exoPlayerImpl.getCurrentWindowIndex());
        } else {
            abandonSeek();
        }
    }

    /**
     * Adds j to the current position and clamps to the range 0 to total duration when that
     * duration is known. Example: at 9000 ms with j 5000 and duration 10000 the target is 10000;
     * at 2000 ms with j -5000 it is 0.
     */
    public void seekToOffset(int i, long j) {
        ExoPlayerImpl exoPlayerImpl = (ExoPlayerImpl) this;
        long currentPosition = exoPlayerImpl.getCurrentPosition() + j;
        long duration = exoPlayerImpl.getTotalDuration();
        // An unknown duration, Long.MIN_VALUE + 1, skips the upper clamp, so only the zero floor
        // applies.
        if (duration != -9223372036854775807L) {
            currentPosition = Math.min(currentPosition, duration);
        }
        seekTo(i, Math.max(currentPosition, 0L));
    }

    /**
     * A seekable, non-live window goes to the next window if one exists, else abandons. Otherwise
     * the next window is used only while the position is at most maxSeekToPreviousPositionMs; past
     * that limit, or with no next window, the current window restarts at 0.
     */
    public void seekToNext() {
        boolean z;
        ExoPlayerImpl exoPlayerImpl = (ExoPlayerImpl) this;
        if (exoPlayerImpl.getCurrentTimeline().isEmpty() || exoPlayerImpl.isPlayingAd()) {
            abandonSeek();
            return;
        }
        Timeline timeline = exoPlayerImpl.getCurrentTimeline();
        if (timeline.isEmpty()) {
            z = false;
        } else {
            int windowIndex = exoPlayerImpl.getCurrentWindowIndex();
            exoPlayerImpl.verifyApplicationThread();
            int repeatMode = exoPlayerImpl.repeatMode;
            if (repeatMode == 1) {
                repeatMode = 0;
            }
            exoPlayerImpl.verifyApplicationThread();
            z = timeline.getNextWindowIndex(windowIndex, repeatMode, exoPlayerImpl.shuffleModeEnabled) != -1;
        }
        if (isCurrentWindowSeekable() && !isCurrentWindowLive()) {
            if (z) {
                Timeline currentTimeline = exoPlayerImpl.getCurrentTimeline();
                int nextWindowIndex;
                if (currentTimeline.isEmpty()) {
                    nextWindowIndex = -1;
                } else {
                    int currentWindowIndex = exoPlayerImpl.getCurrentWindowIndex();
                    exoPlayerImpl.verifyApplicationThread();
                    int i = exoPlayerImpl.repeatMode;
                    if (i == 1) {
                        i = 0;
                    }
                    exoPlayerImpl.verifyApplicationThread();
                    nextWindowIndex = currentTimeline.getNextWindowIndex(currentWindowIndex, i, exoPlayerImpl.shuffleModeEnabled);
                }
                if (nextWindowIndex == -1) {
                    abandonSeek();
                    return;
                } else if (nextWindowIndex == exoPlayerImpl.getCurrentWindowIndex()) {
                    seekInternal(-9223372036854775807L, true, exoPlayerImpl.getCurrentWindowIndex());
                    return;
                } else {
                    seekInternal(-9223372036854775807L, false, nextWindowIndex);
                    return;
                }
            }
            abandonSeek();
            return;
        }
        if (z) {
            long currentPosition = exoPlayerImpl.getCurrentPosition();
            exoPlayerImpl.verifyApplicationThread();
            // Example: with a limit of 3000, at 2500 ms playback jumps to the next window, at 4000
            // ms it restarts the current window.
            if (currentPosition <= exoPlayerImpl.maxSeekToPreviousPositionMs) {
                Timeline currentTimeline2 = exoPlayerImpl.getCurrentTimeline();
                int nextWindowIndex2;
                if (currentTimeline2.isEmpty()) {
                    nextWindowIndex2 = -1;
                } else {
                    int currentWindowIndex2 = exoPlayerImpl.getCurrentWindowIndex();
                    exoPlayerImpl.verifyApplicationThread();
                    int i2 = exoPlayerImpl.repeatMode;
                    if (i2 == 1) {
                        i2 = 0;
                    }
                    exoPlayerImpl.verifyApplicationThread();
                    nextWindowIndex2 = currentTimeline2.getNextWindowIndex(currentWindowIndex2, i2, exoPlayerImpl.shuffleModeEnabled);
                }
                if (nextWindowIndex2 == -1) {
                    abandonSeek();
                    return;
                } else if (nextWindowIndex2 == exoPlayerImpl.getCurrentWindowIndex()) {
                    seekInternal(-9223372036854775807L, true, exoPlayerImpl.getCurrentWindowIndex());
                    return;
                } else {
                    seekInternal(-9223372036854775807L, false, nextWindowIndex2);
                    return;
                }
            }
        }
        // Reached when the guarded jump does not apply; seeks the current window to position 0.
        seekTo(7, 0L);
    }

    public void setMediaItems(MediaItem mediaItem) {
        // The item is wrapped by ConfigHolder.of, and one media source is built per entry of the
        // result.
        ConstantsHolder mediaItems = ConfigHolder.of(mediaItem);
        ExoPlayerImpl exoPlayerImpl = (ExoPlayerImpl) this;
        exoPlayerImpl.verifyApplicationThread();
        ArrayList arrayList = new ArrayList();
        for (int i = 0; i < mediaItems.size; i++) {
            MediaItem mediaItem2 = (MediaItem) mediaItems.get(i);
            arrayList.add(exoPlayerImpl.mediaSourceFactory.createMediaSource(mediaItem2));
        }
        exoPlayerImpl.verifyApplicationThread();
        exoPlayerImpl.getWindowIndex(exoPlayerImpl.playbackInfo);
        exoPlayerImpl.getCurrentPosition();
        // The pending count goes up before the holders change and before the message below is
        // sent.
        exoPlayerImpl.pendingOperationCount++;
        // Old holders are removed first so the new ones, inserted at index i, occupy positions 0
        // to n-1.
        if (!exoPlayerImpl.mediaSourceHolders.isEmpty()) {
            exoPlayerImpl.removeMediaSourceHolders(exoPlayerImpl.mediaSourceHolders.size());
        }
        ArrayList arrayList2 = new ArrayList();
        for (int i2 = 0; i2 < arrayList.size(); i2++) {
            AnimationConfig animationConfig = new AnimationConfig((AnalyticsKey) arrayList.get(i2), exoPlayerImpl.analyticsCollector);
            arrayList2.add(animationConfig);
            exoPlayerImpl.mediaSourceHolders.add(i2, new AuthDialogBody(animationConfig.mediaSource, animationConfig.config));
        }
        // The shuffle order is extended by the number of new sources before the timeline is built,
        // because PlaylistTimeline reads it.
        exoPlayerImpl.shuffleOrder = exoPlayerImpl.shuffleOrder.cloneAndInsert(arrayList2.size());
        PlaylistTimeline playlistTimeline = new PlaylistTimeline(exoPlayerImpl.mediaSourceHolders, exoPlayerImpl.shuffleOrder);
        if (!playlistTimeline.isEmpty() && -1 >= playlistTimeline.size) {
            throw new IllegalSeekPositionException();
        }
        // The first window follows shuffle mode; -1 marks a timeline with no window, and the
        // position passed to the resolver is Long.MIN_VALUE + 1.
        int firstWindowIndex = playlistTimeline.getFirstWindowIndex(exoPlayerImpl.shuffleModeEnabled);
        PlaybackInfo updatedPlaybackInfo = exoPlayerImpl.getUpdatedPlaybackInfo(exoPlayerImpl.playbackInfo, playlistTimeline, exoPlayerImpl.resolvePeriodPosition(playlistTimeline, firstWindowIndex, -9223372036854775807L));
        int i3 = updatedPlaybackInfo.playbackState;
        // State is kept when there is no first window or it is 1; otherwise it becomes 2 if the
        // index lies in a non-empty timeline, else 4. Example: three items with first index 0 give
        // state 2.
        if (firstWindowIndex != -1 && i3 != 1) {
            if (!playlistTimeline.isEmpty() && firstWindowIndex < playlistTimeline.size) {
                i3 = 2;
            } else {
                i3 = 4;
            }
        }
        PlaybackInfo withPlaybackState = updatedPlaybackInfo.withPlaybackState(i3);
        long startPositionUs = TimeUtil.msToUs(-9223372036854775807L);
        ShuffleOrderHolder shuffleorderholder = exoPlayerImpl.shuffleOrder;
        // One message 17 carries the new sources, shuffle order, first window and start position,
        // the latter being msToUs of Long.MIN_VALUE + 1.
        exoPlayerImpl.internalPlayer.handler.obtainMessage(17, new InfoLineRecomposer(arrayList2, shuffleorderholder, firstWindowIndex, startPositionUs)).send();
        // The period-change flag is true only when the old timeline was non-empty and its period
        // uid differs from the new one.
        exoPlayerImpl.updatePlaybackInfo(withPlaybackState, 0, (exoPlayerImpl.playbackInfo.periodId.periodUid.equals(withPlaybackState.periodId.periodUid) || exoPlayerImpl.playbackInfo.timeline.isEmpty()) ? false : true, 4, exoPlayerImpl.getPlaybackInfoPositionUs(withPlaybackState), -1, false);
    }

    public abstract void setKeyset(AbstractMessageLite abstractMessageLite) throws GeneralSecurityException;
}
