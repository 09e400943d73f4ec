/*
 * Lays out the sticker editor screen as a Scaffold with a top bar and a body. The top bar carries
 * the dismiss callback. The body gets the bitmaps, the text and processing states, the keyboard
 * controller, the coroutine scope, the save callback, and the transform and selection states. This
 * class owns none of that state and only forwards references, so whatever the body writes into
 * those MutableState and MutableFloatState objects is seen by their owner.
 */
package app.ui.compose;

import android.graphics.Bitmap;

import androidx.compose.foundation.layout.WindowInsets;
import androidx.compose.foundation.layout.WindowInsets_androidKt;
import androidx.compose.material3.ScaffoldKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.MutableFloatState;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.ui.platform.SoftwareKeyboardController;

import app.theme.AppColors;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class StickerEditorContent2 implements Function2 {
    public final Function0 onDismiss;
    public final Bitmap bitmap;
    public final Bitmap thumbnail;
    public final MutableState inputText;
    public final MutableState processing;
    public final SoftwareKeyboardController keyboard;
    public final CoroutineScope scope;
    public final Function2 onSave;
    /**
     * These four float states hold the sticker transform. They reach the body in the order
     * offsetY, scale, rotation, offsetX, which must match the StickerEditorBody constructor.
     */
    public final MutableFloatState offsetY;
    public final MutableFloatState scale;
    public final MutableFloatState rotation;
    public final MutableFloatState offsetX;
    public final MutableState selection;

    public StickerEditorContent2(Function0 onDismiss, Bitmap bitmap, Bitmap thumbnail, MutableState inputText, MutableState processing, SoftwareKeyboardController softwareKeyboardController, CoroutineScope compositionCoroutineScope, Function2 onSave, MutableFloatState offsetY, MutableFloatState scale, MutableFloatState rotation, MutableFloatState offsetX, MutableState selection) {

        this.onDismiss = onDismiss;
        this.bitmap = bitmap;
        this.thumbnail = thumbnail;
        this.inputText = inputText;
        this.processing = processing;
        this.keyboard = softwareKeyboardController;
        this.scope = compositionCoroutineScope;
        this.onSave = onSave;
        this.offsetY = offsetY;
        this.scale = scale;
        this.rotation = rotation;
        this.offsetX = offsetX;
        this.selection = selection;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        int intValue = ((Number) obj2).intValue();
        // When the low two bits equal 2 and the composer is skipping, the scaffold is not rebuilt.
        if ((intValue & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(1119371835, intValue, -1, "su.garrotec.ui.screens.StickerEditor.<anonymous> (GarrotecMessageContent.kt:3370)");
            }
            // Insets for the input method are obtained here and handed to the Scaffold, so its
            // content can account for the soft keyboard.
            WindowInsets ime = WindowInsets_androidKt.getIme(WindowInsets.Companion, composer, 6);
            // rememberComposableLambda keys each slot lambda by its integer and keeps the same
            // lambda object across recompositions, updating it with the newly built
            // StickerEditorTopBar or StickerEditorBody. The mint accent is passed in as a scaffold
            // colour.
            ComposeJvmCalls.Scaffold_TvnljyQ(null, ComposableLambdaKt.rememberComposableLambda(-1699639817, true, new StickerEditorTopBar(this.onDismiss), composer, 54), null, null, null, 0, AppColors.ThemeAccents.accentMint(), 0L, ime, ComposableLambdaKt.rememberComposableLambda(1563213452, true, new StickerEditorBody(this.bitmap, this.thumbnail, this.inputText, this.processing, this.keyboard, this.scope, this.onSave, this.offsetY, this.scale, this.rotation, this.offsetX, this.selection), composer, 54), composer, 805306416, 189);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        return Unit.INSTANCE;
    }
}
