/*
 * Holds static one-line wrappers that reach framework text-layout, intent-extra, package-flag,
 * accessibility and back-navigation APIs. Callers hold only plain Object values for listeners and
 * callbacks, and the cast helpers turn them into the framework interface types. Each helper keeps
 * no state, so the methods can be called in any order.
 */
package app.attachment;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.text.LineBreakConfig;
import android.net.Uri;
import android.text.BoringLayout;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextDirectionHeuristic;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityManager;
import android.view.inputmethod.EditorBoundsInfo;
import android.window.OnBackInvokedCallback;

import java.util.ArrayList;

/**
 * Wrappers for newer framework APIs: text layout, intents, package flags and callbacks.
 */
public abstract class FrameworkCompatHelper {
    public static LineBreakConfig.Builder newLineBreakConfigBuilder() {
        return new LineBreakConfig.Builder();
    }

    public static void applyLineBreakConfig(StaticLayout.Builder builder, LineBreakConfig config) {
        builder.setLineBreakConfig(config);
    }

    public static BoringLayout.Metrics isBoring(CharSequence text, TextPaint paint, TextDirectionHeuristic dir) {
        // Passes true for the config flag and null for reused metrics, so a new Metrics object is
        // made when the text fits one line. BoringLayout.isBoring returns null when the text
        // cannot use a BoringLayout, so callers must check for null before calling
        // newBoringLayout.
        return BoringLayout.isBoring(text, paint, dir, true, null);
    }

    public static BoringLayout newBoringLayout(CharSequence text, TextPaint paint, int width, Layout.Alignment align,
                                               float spacingMult, float spacingAdd, BoringLayout.Metrics metrics,
                                               boolean includePad, boolean useFallbackLineSpacing,
                                               TextUtils.TruncateAt ellipsize, int ellipsizedWidth) {
        // The framework constructor takes useFallbackLineSpacing as its last argument, after
        // ellipsize and ellipsizedWidth. This wrapper accepts it earlier and reorders it here, so
        // the two boolean arguments must not be swapped when callers change.
        return new BoringLayout(text, paint, width, align,
                spacingMult, spacingAdd, metrics, includePad, ellipsize, ellipsizedWidth, useFallbackLineSpacing);
    }

    public static EditorBoundsInfo.Builder newEditorBoundsInfoBuilder() {
        return new EditorBoundsInfo.Builder();
    }

    public static AccessibilityManager.AccessibilityServicesStateChangeListener asAccessibilityStateListener(Object listener) {
        // Throws ClassCastException if the object does not implement the listener interface. A
        // null argument passes through as null.
        return (AccessibilityManager.AccessibilityServicesStateChangeListener) listener;
    }

    public static OnBackInvokedCallback asBackInvokedCallback(Object cb) {
        return (OnBackInvokedCallback) cb;
    }

    public static Object getProjectionData(Intent intent) {
        // The typed getParcelableExtra overload returns null when the extra is missing or is not
        // an Intent.
        return intent.getParcelableExtra("projection_data", Intent.class);
    }

    public static Object getStreamUri(Intent intent) {
        return intent.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class);
    }

    public static ArrayList<Uri> getStreamUriList(Intent intent) {
        // Returns null when the intent has no list under EXTRA_STREAM. It also returns null when
        // the entries are not Uri objects.
        return intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM, Uri.class);
    }

    public static PackageManager.PackageInfoFlags packageInfoFlagsAll() {
        // Carries the single flag bit 4096 and no other flags.
        return PackageManager.PackageInfoFlags.of(4096L);
    }

    public static PackageManager.ResolveInfoFlags resolveInfoFlagsNone() {
        // Zero requests the default resolve results with no extra flags.
        return PackageManager.ResolveInfoFlags.of(0L);
    }
}
