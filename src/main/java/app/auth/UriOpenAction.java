/*
 * Click action that opens one of three fixed web pages through the UriHandler it holds, picked by
 * kind. Kinds 0 and 1 each name a page, and any other value opens the third.
 */
package app.auth;

import androidx.compose.foundation.layout.ColumnScopeInstance;
import androidx.compose.ui.platform.UriHandler;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class UriOpenAction implements Function0 {
    public final int kind;
    public final UriHandler uriHandler;

    /**
     * The ColumnScopeInstance argument is not stored. This constructor fixes kind at 2, which
     * invoke routes to the default branch.
     */
    public UriOpenAction(ColumnScopeInstance columnScopeInstance, UriHandler uriHandler) {
        this.kind = 2;
        this.uriHandler = uriHandler;
    }

    public UriOpenAction(UriHandler uriHandler, int kind) {
        this.kind = kind;
        this.uriHandler = uriHandler;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        UriHandler uriHandler = this.uriHandler;
        // Only the default branch catches failures. For kinds 0 and 1, an exception thrown by
        // openUri reaches the caller of invoke.
        switch (this.kind) {
            case 0:
                uriHandler.openUri("https://messenger.example/terms");
                return Unit.INSTANCE;
            case 1:
                uriHandler.openUri("https://messenger.example/privacy");
                return Unit.INSTANCE;
            default:
                // A failure to open the link is caught and ignored.
                try {
                    Result.Companion companion = Result.Companion;
                    uriHandler.openUri("https://messenger.example/trust#rules");
                    return Unit.INSTANCE;
                } catch (Throwable throwable) {
                    Result.Companion companion = Result.Companion;
                    ResultKt.createFailure(throwable);
                    return Unit.INSTANCE;
                }
        }
    }
}
