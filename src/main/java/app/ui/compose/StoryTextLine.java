/*
 * Renders the text of the Story captured at construction as white, centered text in 18 sp, as a
 * composable body invoked with a Composer and change flags.
 */
package app.ui.compose;

import androidx.compose.material3.TextKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.graphics.Color;
import androidx.compose.ui.text.style.TextAlign;
import androidx.compose.ui.unit.TextUnitKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import su.garrotec.viewmodel.Story;

public final class StoryTextLine implements Function2 {
    public final Story story;

    public StoryTextLine(Story story) {
        this.story = story;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        int changedFlags = ((Number) obj2).intValue();
        // Skips only when the low two bits of the flags equal 2 and the composer may skip.
        if ((changedFlags & 3) != 2 || !composer.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(286127637, changedFlags, -1, "su.garrotec.ui.screens.StoryViewer.<anonymous>.<anonymous>.<anonymous>.<anonymous> (GarrotecStoryScreens.kt:1410)");
            }
            // The text comes from story.getText() on every run. The alignment is built by passing
            // the center value through boxTextAlign and casting the result to TextAlign.
            ComposeJvmCalls.Text__4IGK_g(this.story.getText(), null, ComposeJvmCalls.getWhite_0d7_KjU(), TextUnitKt.getSp(18), null, null, null, 0L, null, (TextAlign) ComposeJvmCalls.boxTextAlign(ComposeJvmCalls.getCenter_e0LSkKk()), 0L, 0, false, 0, 0, null, null, composer, 3456, 0, 130546);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
