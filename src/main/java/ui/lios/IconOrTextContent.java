/*
 * Replays one of three composable calls with values fixed at construction: kind 0 is promptButton,
 * kind 1 authChip and kind 2 miniAppStat. Each constructor sets its own kind, so the overload
 * chosen decides the target. invoke casts the shared content and onClick slots back to the types
 * that overload stored.
 */
package ui.lios;

import app.ui.compose.AuthScreens;
import app.ui.compose.MiniAppsShowcaseKt;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.vector.ImageVector;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/** Вызов одного из composable (promptButton, authChip, miniAppStat) с сохранёнными аргументами. */
public final class IconOrTextContent implements Function2 {
    public final int kind;
    /**
     * Holds a Modifier for kinds 0 and 2 and an ImageVector for kind 1.
     */
    public final Object content;
    /**
     * Holds a Function0 for kind 0, a Modifier.Companion for kind 1 and the URL String for kind 2.
     */
    public final Object onClick;
    public final String text;
    public final long color;
    public final int flags;

    public IconOrTextContent(String linkText, long textColor, Modifier content, Function0 action, int flags) {
        this.kind = 0;
        this.text = linkText;
        this.color = textColor;
        this.content = content;
        this.onClick = action;
        this.flags = flags;
    }

    public IconOrTextContent(String chatTitle, ImageVector chatImage, long iconColor, Modifier.Companion onClick, int flags) {
        this.kind = 1;
        this.text = chatTitle;
        this.content = chatImage;
        this.color = iconColor;
        this.onClick = onClick;
        this.flags = flags;
    }

    /**
     * The Modifier goes to content and the URL to onClick, which is why case 2 reads them in that
     * crossed order.
     */
    public IconOrTextContent(String linkText, String linkUrl, long textColor, Modifier content, int flags) {
        this.kind = 2;
        this.text = linkText;
        this.onClick = linkUrl;
        this.color = textColor;
        this.content = content;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composer, Object intermediate) {
        int updated;
        Composer composer1;
        switch (this.kind) {
            case 0:
                composer1 = (Composer) composer;
                ((Number) intermediate).intValue();
                int updated1 = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
                // This case returns early while the others break. Both paths return Unit, so the
                // result is the same.
                LiosScreensKt.promptButton(this.text, this.color, (Modifier) this.content, (Function0) this.onClick, composer1, updated1);
                return Unit.INSTANCE;
            case 1:
                composer1 = (Composer) composer;
                ((Number) intermediate).intValue();
                updated = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
                // authChip takes one more int after the change mask, and it is passed as 0.
                AuthScreens.authChip(this.text, (ImageVector) this.content, this.color, (Modifier) this.onClick, composer1, updated, 0);
                break;
            default:
                composer1 = (Composer) composer;
                ((Number) intermediate).intValue();
                updated = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
                MiniAppsShowcaseKt.miniAppStat(this.text, (String) this.onClick, this.color, (Modifier) this.content, composer1, updated);
                break;
        }
        return Unit.INSTANCE;
    }
}
