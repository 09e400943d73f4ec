/*
 * Holds ten small composable bodies behind one Function2, and the integer given to the constructor
 * chooses which one runs. Each body reads the single captured object f$0, casts it to the type its
 * branch expects, and emits one text or one child composable. Every branch takes the same steps:
 * read the changed mask, skip when nothing changed and the composer allows skipping, otherwise
 * wrap the emission in optional trace start and end calls, then return Unit. A caller must pair
 * each id with an object of the matching type, or the first composition fails with a
 * ClassCastException.
 */
package app.miniapp.ui;

import app.camera.usecase.DrawUtils;

import app.channelpost.ChannelDetails;
import app.channelpost.ChannelFilter;

import app.garrotec.payment.TrustLookup;
import app.garrotec.payment.TrustMark;

import app.ui.compose.ChannelScreensKt;
import app.ui.compose.DeleteDialogState;
import app.ui.compose.DocumentItem;
import app.ui.compose.SafetyKt;

import gesture.GestureState;

import app.theme.AppColors;

import ui.chat.GestureIntentUiKt;

import androidx.compose.material3.TextKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.unit.TextUnitKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.text.StringsKt;

import su.garrotec.viewmodel.ChannelPost;
import su.garrotec.viewmodel.ChannelRoomMessage;
import su.garrotec.viewmodel.StickerItem;
import app.ui.compose.ComposeJvmCalls;

/**
 * Ids 0 to 8 select their own branch, and any other id, negative ones included, runs the
 * trust-warning body in the default branch.
 */
public final class ComposeContent2 implements Function2 {
    /**
     * Fixed at construction and read on every invoke to pick the branch, so one instance always
     * renders the same body.
     */
    public final /* synthetic */ int $r8$classId;
    /**
     * Cast per branch: BotGameFileRequest for 0, ChannelRoomMessage for 1, ChannelPost for 2,
     * ChannelDetails for 3, a nullable ChannelFilter for 4, DeleteDialogState for 5, GestureState
     * for 6, DocumentItem for 7, StickerItem for 8 and TrustLookup for any other id.
     */
    public final /* synthetic */ Object f$0;

    public /* synthetic */ ComposeContent2(Object captured, int classId) {
        this.$r8$classId = classId;
        this.f$0 = captured;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        // Shared by case 2 and the default branch, where it holds an intermediate word or prefix
        // before it becomes the final text.
        String str;
        switch (this.$r8$classId) {
            case 0:
                Composer composer = (Composer) composerArg;
                int intValue = ((Number) changedArg).intValue();
                // Two low bits equal to 2 mean the inputs are unchanged, and getSkipping confirms
                // the composer may reuse the previous output, so the whole body is skipped.
                if ((intValue & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    // Start and end are each guarded by the same check, so a trace section is
                    // opened only when it will also be closed.
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-1702920159, intValue, -1, "su.garrotec.bots.rememberBotGameFilePicker.<anonymous> (BotGameFiles.kt:119)");
                    }
                    // Prefixes the bot's name to a fixed notice that the bot can reach only the
                    // PAK files the user picks, at default styling.
                    ComposeJvmCalls.Text__4IGK_g(DrawUtils.ComposeUtils.concatTwo(((BotGameFileRequest) this.f$0).botName, " получит доступ только к выбранным вами PAK-файлам. Общего доступа к файлам телефона нет. Выбирайте данные своей копии игры."), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                }
                return Unit.INSTANCE;
            case 1:
                Composer composer2 = (Composer) composerArg;
                int intValue2 = ((Number) changedArg).intValue();
                if ((intValue2 & 3) == 2 && composer2.getSkipping()) {
                    composer2.skipToGroupEnd();
                } else {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-1755625343, intValue2, -1, "su.garrotec.ui.screens.RoomAuthorLine.<anonymous>.<anonymous> (ChannelRoomDialog.kt:865)");
                    }
                    ChannelRoomMessage channelRoomMessage = (ChannelRoomMessage) this.f$0;
                    // The report target is the kind "group_message" plus the message id turned
                    // into a string, along with the message text; the boolean pair and masks go
                    // through as given.
                    SafetyKt.SafetyReportButton("group_message", String.valueOf(channelRoomMessage.getMessageId()), channelRoomMessage.getText(), false, true, composer2, 24582, 8);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                }
                return Unit.INSTANCE;
            case 2:
                Composer composer3 = (Composer) composerArg;
                int intValue3 = ((Number) changedArg).intValue();
                if ((intValue3 & 3) == 2 && composer3.getSkipping()) {
                    composer3.skipToGroupEnd();
                } else {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-527284767, intValue3, -1, "su.garrotec.ui.screens.ChannelPostCard.<anonymous> (GarrotecChannelScreens.kt:2862)");
                    }
                    ChannelPost channelPost = (ChannelPost) this.f$0;
                    // Only a positive count produces the count sentence, and zero or a negative
                    // count falls back to the short text in the else branch.
                    if (channelPost.getCommentCount() > 0) {
                        int commentCount = channelPost.getCommentCount();
                        int commentCount2 = channelPost.getCommentCount();
                        // The Russian plural form depends on the last two digits and then on the
                        // last digit. For example, 111 gives 11 here and 21 gives 21.
                        int lastTwoDigits = commentCount2 % 100;
                        // Any count ending in 11 to 14 takes the genitive plural whatever its last
                        // digit, so 12, 113 and 214 all yield "комментариев".
                        if (11 <= lastTwoDigits && lastTwoDigits < 15) {
                            str = "комментариев";
                        } else {
                            // For counts outside 11 to 14: 21 ends in 1 and gives "комментарий",
                            // 23 ends in 3 and gives "комментария", and 25 or 30 give
                            // "комментариев".
                            int lastDigit = commentCount2 % 10;
                            if (lastDigit == 1) {
                                str = "комментарий";
                            } else if (lastDigit == 2 || lastDigit == 3 || lastDigit == 4) {
                                str = "комментария";
                            } else {
                                str = "комментариев";
                            }
                        }
                        // Replaces the plural word with the full sentence: the number, a space,
                        // then the word. A count of 3, for example, reads "— 3 комментария."
                        str = "Вместе с постом исчезнет обсуждение под ним — " + commentCount + " " + str + ". Вернуть будет нечем.";
                    } else {
                        str = "Вернуть публикацию будет нечем.";
                    }
                    // The deletion warning is drawn in the secondary text colour at 13 sp.
                    ComposeJvmCalls.Text__4IGK_g(str, null, AppColors.secondaryText(), TextUnitKt.getSp(13), null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer3, 3072, 0, 131058);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                }
                return Unit.INSTANCE;
            case 3:
                Composer composer4 = (Composer) composerArg;
                int intValue4 = ((Number) changedArg).intValue();
                if ((intValue4 & 3) == 2 && composer4.getSkipping()) {
                    composer4.skipToGroupEnd();
                } else {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-1372596862, intValue4, -1, "su.garrotec.ui.screens.ChannelPostComposer.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (GarrotecChannelScreens.kt:2298)");
                    }
                    // The label comes from styleLabel applied to the captured ChannelDetails and
                    // is shown at 11 sp.
                    ComposeJvmCalls.Text__4IGK_g(ChannelScreensKt.styleLabel((ChannelDetails) this.f$0), null, 0L, TextUnitKt.getSp(11), null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer4, 3072, 0, 131062);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                }
                return Unit.INSTANCE;
            case 4:
                Composer composer5 = (Composer) composerArg;
                int intValue5 = ((Number) changedArg).intValue();
                if ((intValue5 & 3) == 2 && composer5.getSkipping()) {
                    composer5.skipToGroupEnd();
                } else {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-980786912, intValue5, -1, "su.garrotec.ui.screens.ChannelPostComposer.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (GarrotecChannelScreens.kt:2321)");
                    }
                    ChannelFilter channelFilter = (ChannelFilter) this.f$0;
                    // A null filter and a filter with a null title both end in the fallback "Без
                    // раздела", so this text is never null.
                    String sectionTitle = channelFilter != null ? channelFilter.getTitle() : null;
                    if (sectionTitle == null) {
                        sectionTitle = "Без раздела";
                    }
                    ComposeJvmCalls.Text__4IGK_g(sectionTitle, null, 0L, TextUnitKt.getSp(12), null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer5, 3072, 0, 131062);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                }
                return Unit.INSTANCE;
            case 5:
                Composer composer6 = (Composer) composerArg;
                int intValue6 = ((Number) changedArg).intValue();
                if ((intValue6 & 3) == 2 && composer6.getSkipping()) {
                    composer6.skipToGroupEnd();
                } else {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-145087220, intValue6, -1, "su.garrotec.ui.screens.ChatMessageDeleteDialog.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (GarrotecChatScreen.kt:5434)");
                    }
                    // Shows the delete dialog's text at 12 sp, and nothing else is added to it.
                    ComposeJvmCalls.Text__4IGK_g(((DeleteDialogState) this.f$0).getText(), null, 0L, TextUnitKt.getSp(12), null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer6, 3072, 0, 131062);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                }
                return Unit.INSTANCE;
            case 6:
                Composer composer7 = (Composer) composerArg;
                int intValue7 = ((Number) changedArg).intValue();
                if ((intValue7 & 3) == 2 && composer7.getSkipping()) {
                    composer7.skipToGroupEnd();
                } else {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(1337373193, intValue7, -1, "su.garrotec.ui.screens.ChatScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (GarrotecChatScreen.kt:2626)");
                    }
                    // The hint is built from the captured gesture state and the default gesture
                    // legend.
                    GestureIntentUiKt.gestureIntentHint((GestureState) this.f$0, GestureIntentUiKt.getDefaultGestureLegend(), composer7, 0);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                }
                return Unit.INSTANCE;
            case 7:
                Composer composer8 = (Composer) composerArg;
                int intValue8 = ((Number) changedArg).intValue();
                if ((intValue8 & 3) == 2 && composer8.getSkipping()) {
                    composer8.skipToGroupEnd();
                } else {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(736869138, intValue8, -1, "su.garrotec.ui.screens.DocumentsScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (GarrotecDocumentScreens.kt:679)");
                    }
                    // The document's name field is shown unchanged at default size and colour.
                    ComposeJvmCalls.Text__4IGK_g(((DocumentItem) this.f$0).name, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer8, 0, 0, 131070);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                }
                return Unit.INSTANCE;
            case 8:
                Composer composer9 = (Composer) composerArg;
                int intValue9 = ((Number) changedArg).intValue();
                if ((intValue9 & 3) == 2 && composer9.getSkipping()) {
                    composer9.skipToGroupEnd();
                } else {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-1181573475, intValue9, -1, "su.garrotec.ui.screens.StickerTray.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (GarrotecMessageContent.kt:3198)");
                    }
                    // The sticker's name goes inside «» quotes, ahead of a notice that it will be
                    // removed from the pack.
                    ComposeJvmCalls.Text__4IGK_g("«" + ((StickerItem) this.f$0).getName() + "» будет удалён из пака.", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer9, 0, 0, 131070);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                }
                return Unit.INSTANCE;
            default:
                Composer composer10 = (Composer) composerArg;
                int intValue10 = ((Number) changedArg).intValue();
                if ((intValue10 & 3) == 2 && composer10.getSkipping()) {
                    composer10.skipToGroupEnd();
                } else {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(523649064, intValue10, -1, "su.garrotec.ui.screens.MiniAppInvoicesDialog.<anonymous>.<anonymous> (MiniAppInvoices.kt:239)");
                    }
                    // The mark may be absent, so the reason is read only when a mark exists.
                    TrustMark trustMark = ((TrustLookup) this.f$0).getMark();
                    // A missing mark, a null reason, or a reason that is empty or only whitespace
                    // all leave str null, which means no reason line is shown.
                    if (trustMark == null || (str = trustMark.reason) == null) {
                        str = null;
                    } else {
                        if (StringsKt.isBlank(str)) {
                            str = null;
                        }
                    }
                    if (str != null) {
                        // A reason "X" becomes "Причина: X." followed by two line breaks, which
                        // separate it from the fixed warning.
                        str = "Причина: " + str + ".\n\n";
                        if (str == null) {
                            str = "";
                        }
                    } else {
                        str = "";
                    }
                    // The fixed warning about the unconfirmed owner and refunds is always shown,
                    // with the reason prefix or an empty prefix in front of it. It uses 13 sp and
                    // a second sp value of 18.
                    ComposeJvmCalls.Text__4IGK_g(str.concat("Garrotec не может подтвердить, кто владелец. Деньги уйдут в его магазин ЮKassa, а вернуть их можно только если владелец согласится на возврат. Платите, только если знаете, кому."), null, 0L, TextUnitKt.getSp(13), null, null, null, 0L, null, null, TextUnitKt.getSp(18), 0, false, 0, 0, null, null, composer10, 3072, 6, 130038);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                }
                return Unit.INSTANCE;
        }
    }
}
