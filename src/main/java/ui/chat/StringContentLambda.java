/*
 * Adapts a string and stored flags to one of many single-text composables, picked by kind, so the
 * call can run later as a Function2 of Composer and changed flags. Each branch sets the lowest bit
 * of flags, passes the result through updateChangedFlags and calls its target with the composer
 * first, the flags second and the text last. Kinds 0 and 1 both call AiAssistantSheet, and kinds
 * 11 and 12 both call dateSeparator. Any kind below 0 or above 15 calls constantLabel.
 */
package ui.chat;

import app.ui.compose.AccountScreens;
import app.ui.compose.AuthGlassKt;
import app.ui.compose.BotAppPassportKt;
import app.ui.compose.ChannelCommentsScreenKt;
import app.ui.compose.ChatFormatter;
import app.ui.compose.ChatsHomeComponents;
import app.ui.compose.Constants;
import app.ui.compose.GlassComponents;
import app.ui.compose.KeyBackupComposables;
import app.ui.compose.MiniAppInvoiceScreens;
import app.ui.compose.MiniAppsShowcaseKt;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class StringContentLambda implements Function2 {
    public final int kind;
    public final String text;
    public final int flags;

    /**
     * The parameter order is text, flags, kind. kind is not checked, so an unknown value falls
     * through to constantLabel.
     */
    public StringContentLambda(String text, int flags, int kind) {
        this.kind = kind;
        this.text = text;
        this.flags = flags;
    }

    public final Object invoke(Object composerArg, Object changedArg) {
        // The composer cast and the Integer unboxing both happen before the switch. A null changed
        // value throws NullPointerException, and the value itself is never used.
        Composer composer = (Composer) composerArg;
        ((Integer) changedArg).intValue();
        switch (this.kind) {
            case 0: {
                // For example, flags 2 becomes 3 here before updateChangedFlags.
                int forcedFlags = this.flags | 1;
                AiAssistantSheetKt.AiAssistantSheet(composer, RecomposeScopeImplKt.updateChangedFlags(forcedFlags), this.text);
                return Unit.INSTANCE;
            }
            case 1: {
                int forcedFlags = this.flags | 1;
                AiAssistantSheetKt.AiAssistantSheet(composer, RecomposeScopeImplKt.updateChangedFlags(forcedFlags), this.text);
                return Unit.INSTANCE;
            }
            case 2: {
                int forcedFlags = this.flags | 1;
                ChatAppearanceKt.sectionLabel(composer, RecomposeScopeImplKt.updateChangedFlags(forcedFlags), this.text);
                return Unit.INSTANCE;
            }
            case 3: {
                int forcedFlags = this.flags | 1;
                ChatPointEffectKt.ChatJumpBanner(composer, RecomposeScopeImplKt.updateChangedFlags(forcedFlags), this.text);
                return Unit.INSTANCE;
            }
            case 4: {
                int forcedFlags = this.flags | 1;
                AuthGlassKt.AuthLabel(composer, RecomposeScopeImplKt.updateChangedFlags(forcedFlags), this.text);
                return Unit.INSTANCE;
            }
            case 5: {
                int forcedFlags = this.flags | 1;
                AuthGlassKt.AuthInfoNote(composer, RecomposeScopeImplKt.updateChangedFlags(forcedFlags), this.text);
                return Unit.INSTANCE;
            }
            case 6: {
                int forcedFlags = this.flags | 1;
                BotAppPassportKt.passportItem(composer, RecomposeScopeImplKt.updateChangedFlags(forcedFlags), this.text);
                return Unit.INSTANCE;
            }
            // Cases 7 to 12 do the same flag step inline, with the same result.
            case 7:
                ChannelCommentsScreenKt.showCommentsNothingFound(composer, RecomposeScopeImplKt.updateChangedFlags(this.flags | 1), this.text);
                return Unit.INSTANCE;
            case 8:
                ChatsHomeComponents.countPill(composer, RecomposeScopeImplKt.updateChangedFlags(this.flags | 1), this.text);
                return Unit.INSTANCE;
            case 9:
                KeyBackupComposables.backupTitle(composer, RecomposeScopeImplKt.updateChangedFlags(this.flags | 1), this.text);
                return Unit.INSTANCE;
            case 10:
                AccountScreens.SectionTitle(composer, RecomposeScopeImplKt.updateChangedFlags(this.flags | 1), this.text);
                return Unit.INSTANCE;
            // Kinds 11 and 12 are interchangeable: both render a date separator with the same
            // text.
            case 11:
                ChatFormatter.dateSeparator(composer, RecomposeScopeImplKt.updateChangedFlags(this.flags | 1), this.text);
                return Unit.INSTANCE;
            case 12:
                ChatFormatter.dateSeparator(composer, RecomposeScopeImplKt.updateChangedFlags(this.flags | 1), this.text);
                return Unit.INSTANCE;
            case 13: {
                int forcedFlags = this.flags | 1;
                MiniAppInvoiceScreens.invoiceSection(composer, RecomposeScopeImplKt.updateChangedFlags(forcedFlags), this.text);
                return Unit.INSTANCE;
            }
            case 14: {
                int forcedFlags = this.flags | 1;
                MiniAppsShowcaseKt.fieldLabel(composer, RecomposeScopeImplKt.updateChangedFlags(forcedFlags), this.text);
                return Unit.INSTANCE;
            }
            case 15: {
                int forcedFlags = this.flags | 1;
                GlassComponents.settingsSectionLabel(composer, RecomposeScopeImplKt.updateChangedFlags(forcedFlags), this.text);
                return Unit.INSTANCE;
            }
            // Negative kinds and kinds above 15 all reach this branch.
            default: {
                int forcedFlags = this.flags | 1;
                Constants.constantLabel(composer, RecomposeScopeImplKt.updateChangedFlags(forcedFlags), this.text);
                return Unit.INSTANCE;
            }
        }
    }
}
