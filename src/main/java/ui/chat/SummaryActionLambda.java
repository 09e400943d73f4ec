/*
 * Starts a local analysis request from the assistant sheet in one of three modes, chosen by kind.
 * Kinds 0 and 1 call startLocalRequest at once with SUMMARY or KEYWORDS. Kind 2 asks for ANSWER
 * only when textState holds non-blank text, and it passes two of the states in swapped positions.
 * The same MutableState objects are handed straight through, so the creator and startLocalRequest
 * share them.
 */
package ui.chat;

import android.content.Context;

import app.invite2.Draft;

import androidx.compose.runtime.MutableState;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.text.StringsKt;

import ai.AnalysisMode;

public final class SummaryActionLambda implements Function0<Unit> {
    public final int kind;
    public final Context context;
    public final Draft message;
    public final String text;
    public final MutableState textState;
    public final MutableState sourceState;
    public final MutableState resultState;

    public SummaryActionLambda(Context context, Draft message, String text, MutableState textState, MutableState sourceState, MutableState resultState, int kind) {
        this.kind = kind;
        this.context = context;
        this.message = message;
        this.text = text;
        this.textState = textState;
        this.sourceState = sourceState;
        this.resultState = resultState;
    }

    /**
     * This constructor always yields kind 2, the answer path, while the other takes kind as a
     * parameter.
     */
    public SummaryActionLambda(MutableState textState, Context context, Draft message, String text, MutableState sourceState, MutableState resultState) {
        this.kind = 2;
        this.textState = textState;
        this.context = context;
        this.message = message;
        this.text = text;
        this.sourceState = sourceState;
        this.resultState = resultState;
    }

    public final Unit invoke() {
        switch (this.kind) {
            case 0:
                AnalysisMode mode = AnalysisMode.SUMMARY;
                AiAssistantSheetKt.startLocalRequest(this.context, this.message, this.text, this.textState, this.sourceState, this.resultState, mode);
                return Unit.INSTANCE;
            case 1:
                AnalysisMode keywordsMode = AnalysisMode.KEYWORDS;
                AiAssistantSheetKt.startLocalRequest(this.context, this.message, this.text, this.textState, this.sourceState, this.resultState, keywordsMode);
                return Unit.INSTANCE;
            default:
                MutableState textState = this.textState;
                // Text that is empty or only whitespace counts as blank, and it skips the request
                // entirely, so nothing changes in any state.
                if (!StringsKt.isBlank((String) textState.getValue())) {
                    AnalysisMode answerMode = AnalysisMode.ANSWER;
                    // sourceState goes in the fourth position and textState in the fifth, the
                    // reverse of kinds 0 and 1.
                    AiAssistantSheetKt.startLocalRequest(this.context, this.message, this.text, this.sourceState, textState, this.resultState, answerMode);
                }
                return Unit.INSTANCE;
        }
    }
}
