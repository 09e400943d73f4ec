/*
 * Defers handing a JSON response to one of thirty view model response handlers, chosen by kind.
 * Kinds 0 to 28 and the default branch line up with the handler names in alphabetical order. A
 * caller's number is therefore a position in this list, and inserting or reordering a case shifts
 * which handler existing kind values reach.
 */
package su.garrotec.viewmodel;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.json.JSONObject;

// Runs the response handler selected by kind with the JSON response.
public final class JsonActionRunner implements Function0 {
    /**
     * Not read or checked here; the chosen handler receives it exactly as stored.
     */
    public final JSONObject json;
    public final int kind;
    public final GarrotecViewModel model;

    /**
     * Takes the JSON first and the model second, which sets it apart from the three-argument
     * constructor. It fixes kind to 28, so invoke always calls sendBotWebAppDataResponse.
     */
    public JsonActionRunner(JSONObject json, GarrotecViewModel model) {
        this.kind = 28;
        this.json = json;
        this.model = model;
    }

    /**
     * General form: the caller supplies kind, and invoke maps it to a handler through the table
     * below.
     */
    public JsonActionRunner(GarrotecViewModel model, JSONObject json, int kind) {
        this.kind = kind;
        this.model = model;
        this.json = json;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Each branch passes the stored JSON to its handler and then returns Unit, whatever the
        // handler itself produces.
        switch (this.kind) {
            case 0:
                this.model.addChannelGroupBotResponse(this.json); return Unit.INSTANCE;
            case 1:
                this.model.applyMiniAppRefundResponse(this.json); return Unit.INSTANCE;
            case 2:
                this.model.askMiniAppRefundResponse(this.json); return Unit.INSTANCE;
            case 3:
                this.model.cancelMiniAppInvoiceResponse(this.json); return Unit.INSTANCE;
            case 4:
                this.model.checkMiniAppInvoiceResponse(this.json); return Unit.INSTANCE;
            case 5:
                this.model.consumeViewOnceResponse(this.json); return Unit.INSTANCE;
            case 6:
                this.model.createBotResponse(this.json); return Unit.INSTANCE;
            case 7:
                this.model.createMiniAppInvoiceResponse(this.json); return Unit.INSTANCE;
            case 8:
                this.model.deletePostResponse(this.json); return Unit.INSTANCE;
            case 9:
                this.model.disableMiniAppResponse(this.json); return Unit.INSTANCE;
            case 10:
                this.model.grantBotAccessResponse(this.json); return Unit.INSTANCE;
            case 11:
                this.model.joinPublicBotResponse(this.json); return Unit.INSTANCE;
            case 12:
                this.model.loadBotUpdatesResponse(this.json); return Unit.INSTANCE;
            case 13:
                this.model.loadBotsResponse(this.json); return Unit.INSTANCE;
            case 14:
                this.model.loadChannelGroupsResponse(this.json); return Unit.INSTANCE;
            case 15:
                this.model.loadChannelsResponse(this.json); return Unit.INSTANCE;
            case 16:
                this.model.loadCheckersGameResponse(this.json); return Unit.INSTANCE;
            case 17:
                this.model.loadChessGameResponse(this.json); return Unit.INSTANCE;
            case 18:
                this.model.loadMiniAppInvoicesResponse(this.json); return Unit.INSTANCE;
            case 19:
                this.model.loadPaymentAccountResponse(this.json); return Unit.INSTANCE;
            case 20:
                this.model.notifyBotOwnerKeyVerifiedResponse(this.json); return Unit.INSTANCE;
            case 21:
                this.model.openMiniAppResponse(this.json); return Unit.INSTANCE;
            case 22:
                this.model.pinMessageResponse(this.json); return Unit.INSTANCE;
            case 23:
                this.model.reactToCommentResponse(this.json); return Unit.INSTANCE;
            case 24:
                this.model.removeChannelGroupBotResponse(this.json); return Unit.INSTANCE;
            case 25:
                this.model.reportMiniAppResponse(this.json); return Unit.INSTANCE;
            case 26:
                this.model.searchPublicBotsResponse(this.json); return Unit.INSTANCE;
            case 27:
                this.model.sendBotMessageResponse(this.json); return Unit.INSTANCE;
            case 28:
                this.model.sendBotWebAppDataResponse(this.json); return Unit.INSTANCE;
            // Reached by 29 and by any value outside 0 to 28, including negatives. An out-of-range
            // kind therefore sends the response to sendChannelGroupMediaResponse without any
            // error.
            default:
                this.model.sendChannelGroupMediaResponse(this.json); return Unit.INSTANCE;
        }
    }
}
