/*
 * Builds camera2 CaptureRequest objects from a CaptureConfig. buildCaptureRequest maps each of the
 * config's surfaces through the surface map and creates a template or reprocess builder. It then
 * applies settings in a fixed order: intent override, frame-rate range, stabilization, JPEG
 * orientation and quality, and last the generic options via applyOptions. Because the generic
 * options come last, any of them that shares a key with an earlier step wins. buildTemplateRequest
 * applies only the template, the intent and the generic options, with no targets or tag.
 */
package app.emoji2;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;
import android.util.Range;
import android.view.Surface;

import app.camera.usecase.ApprovalAction;
import app.camera.usecase.BubbleRefreshAction;
import app.camera.usecase.CaptureConfig;
import app.camera.usecase.ConfigOption;
import app.camera.usecase.DeferrableSurface;
import app.camera.usecase.FrameRateRanges;
import app.camera.usecase.ResolvedOptions;
import config.ConfigBuilder;
import quirks.CaptureIntentOverride;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;

public abstract class Camera2RequestFactory {

    /**
     * Resolves the options through ConfigBuilder and sets each one under its captureKey. If the
     * builder rejects a value with IllegalArgumentException, that option is logged and skipped,
     * and the loop goes on to the rest.
     */
    public static void applyOptions(CaptureRequest.Builder builder, ApprovalAction options) {
        ResolvedOptions resolved;
        resolved = ConfigBuilder.from(options).build();
        for (ConfigOption option : (Set<ConfigOption>) resolved.listOptions()) {
            CaptureRequest.Key key;
            key = option.captureKey;
            try {
                builder.set(key, resolved.retrieveOption(option));
            } catch (IllegalArgumentException e) {
                Objects.toString(key);
                Logger.error("Camera2CaptureRequestBuilder");
            }
        }
    }

    /**
     * Writes CONTROL_CAPTURE_INTENT in only two cases. Record (3) gets the preview intent (1) when
     * recordUsesPreviewIntent is set, and video snapshot (4) gets still capture (2) when
     * snapshotUsesStillIntent is set. Every branch reads the override, so a null override throws
     * NullPointerException.
     */
    public static void applyCaptureIntent(CaptureRequest.Builder builder, int captureType, CaptureIntentOverride captureIntent) {
        Map hashMap;
        if (captureType == 3 && captureIntent.recordUsesPreviewIntent) {
            hashMap = new HashMap();
            hashMap.put(CaptureRequest.CONTROL_CAPTURE_INTENT, 1);
            hashMap = Collections.unmodifiableMap(hashMap);
        } else if (captureType != 4) {
            captureIntent.getClass();
            hashMap = Collections.EMPTY_MAP;
        } else if (captureIntent.snapshotUsesStillIntent) {
            hashMap = new HashMap();
            hashMap.put(CaptureRequest.CONTROL_CAPTURE_INTENT, 2);
            hashMap = Collections.unmodifiableMap(hashMap);
        } else {
            hashMap = Collections.EMPTY_MAP;
        }
        for (Map.Entry entry : (Set<Map.Entry>) hashMap.entrySet()) {
            builder.set((CaptureRequest.Key) entry.getKey(), entry.getValue());
        }
    }

    /**
     * Returns null when there is no device or when no surfaces are listed. Throws
     * IllegalArgumentException for a surface missing from surfaceMap, and this happens before any
     * builder exists.
     */
    public static CaptureRequest buildCaptureRequest(CaptureConfig captureConfig, CameraDevice cameraDevice, HashMap surfaceMap, boolean preferPreviewTemplate, CaptureIntentOverride intentOverride) throws CameraAccessException {
        CaptureRequest.Builder builder;
        Object frameRate;
        ConfigOption option;
        int templateType;
        Range range;
        if (cameraDevice == null) {
            return null;
        }
        ArrayList<Surface> targets = new ArrayList<>();
        for (DeferrableSurface deferrableSurface : (List<DeferrableSurface>) Collections.unmodifiableList(captureConfig.surfaces)) {
            Surface surface = (Surface) surfaceMap.get(deferrableSurface);
            if (surface == null) {
                throw new IllegalArgumentException("DeferrableSurface not in configuredSurfaceMap");
            }
            targets.add(surface);
        }
        if (targets.isEmpty()) {
            return null;
        }
        templateType = captureConfig.templateType;
        BubbleRefreshAction bubbleRefreshAction;
        // Template 5 becomes a reprocess request only when the stored result is a
        // TotalCaptureResult.
        if (templateType == 5 && (bubbleRefreshAction = captureConfig.captureResult) != null && (bubbleRefreshAction.getCaptureResult() instanceof TotalCaptureResult)) {
            Logger.log(3, "Camera2CaptureRequestBuilder");
            builder = cameraDevice.createReprocessCaptureRequest((TotalCaptureResult) bubbleRefreshAction.getCaptureResult());
        } else {
            Logger.log(3, "Camera2CaptureRequestBuilder");
            // Otherwise template 5 falls back to preview (1) if preferPreviewTemplate is set, or
            // to still capture (2).
            if (templateType == 5) {
                builder = cameraDevice.createCaptureRequest(preferPreviewTemplate ? 1 : 2);
            } else {
                builder = cameraDevice.createCaptureRequest(templateType);
            }
        }
        // Passes the config's type rather than the fallback template, so a type-5 request gets no
        // intent override.
        Camera2RequestFactory.applyCaptureIntent(builder, templateType, intentOverride);
        option = CaptureConfig.FRAME_RATE_OPTION;
        frameRate = FrameRateRanges.UNSPECIFIED;
        ApprovalAction options = captureConfig.options;
        // A missing option keeps UNSPECIFIED, while a stored null fails requireNonNull.
        try {
            frameRate = options.retrieveOption(option);
        } catch (IllegalArgumentException illegalArgumentException) {
            // option not set; the default stays
        }
        range = (Range) frameRate;
        Objects.requireNonNull(range);
        frameRate = FrameRateRanges.UNSPECIFIED;
        // Only a range other than UNSPECIFIED is written; otherwise the template's fps range
        // stays.
        if (!range.equals(frameRate)) {
            CaptureRequest.Key key = CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE;
            ConfigOption frameRateOption = CaptureConfig.FRAME_RATE_OPTION;
            try {
                frameRate = options.retrieveOption(frameRateOption);
            } catch (IllegalArgumentException illegalArgumentException2) {
                // option not set; the default stays
            }
            range = (Range) frameRate;
            Objects.requireNonNull(range);
            builder.set(key, range);
        }
        // Mode 1 in either field turns stabilization off (0) and wins. After that, preview mode 2
        // selects preview stabilization (2) and video mode 2 selects on (1).
        if ((captureConfig.previewStabilizationMode() == 1) || (captureConfig.videoStabilizationMode() == 1)) {
            builder.set(CaptureRequest.CONTROL_VIDEO_STABILIZATION_MODE, Integer.valueOf(0));
        } else if (captureConfig.previewStabilizationMode() == 2) {
            builder.set(CaptureRequest.CONTROL_VIDEO_STABILIZATION_MODE, Integer.valueOf(2));
        } else if (captureConfig.videoStabilizationMode() == 2) {
            builder.set(CaptureRequest.CONTROL_VIDEO_STABILIZATION_MODE, Integer.valueOf(1));
        }
        option = CaptureConfig.JPEG_ORIENTATION_OPTION;
        TreeMap optionValues = options.optionValues;
        if (optionValues.containsKey(option)) {
            builder.set(CaptureRequest.JPEG_ORIENTATION, (Integer) options.retrieveOption(option));
        }
        option = CaptureConfig.JPEG_QUALITY_OPTION;
        if (optionValues.containsKey(option)) {
            // JPEG_QUALITY takes a Byte, so the Integer is narrowed; for example, 95 stays 95.
            builder.set(CaptureRequest.JPEG_QUALITY, ((Integer) options.retrieveOption(option)).byteValue());
        }
        Camera2RequestFactory.applyOptions(builder, options);
        for (Surface surface : targets) {
            builder.addTarget(surface);
        }
        builder.setTag(captureConfig.tag);
        return builder.build();
    }

    /**
     * Returns null without a device. No targets, frame rate, stabilization or JPEG keys are set.
     */
    public static CaptureRequest buildTemplateRequest(CaptureConfig captureConfig, CameraDevice cameraDevice, CaptureIntentOverride intentOverride) throws CameraAccessException {
        CaptureRequest.Builder builder;
        if (cameraDevice == null) {
            return null;
        }
        Logger.log(3, "Camera2CaptureRequestBuilder");
        int templateType = captureConfig.templateType;
        builder = cameraDevice.createCaptureRequest(templateType);
        Camera2RequestFactory.applyCaptureIntent(builder, templateType, intentOverride);
        Camera2RequestFactory.applyOptions(builder, captureConfig.options);
        return builder.build();
    }
}
