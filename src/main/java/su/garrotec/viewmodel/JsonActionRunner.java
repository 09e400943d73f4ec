package su.garrotec.viewmodel;

import kotlin.jvm.functions.Function0;

import org.json.JSONObject;

// Runs the response handler selected by kind with the JSON response.
public final class JsonActionRunner implements Function0 {
    public final JSONObject json;
    public final int kind;
    public final GarrotecViewModel model;

    /**
     * The two-argument constructor always fixes kind at 28, the sendBotWebAppData response
     * handler, with json placed before model.
     */
    public JsonActionRunner(JSONObject json, GarrotecViewModel model) {
        this.kind = 28;
        this.json = json;
        this.model = model;
    }

    public JsonActionRunner(GarrotecViewModel model, JSONObject json, int kind) {
        this.kind = kind;
        this.model = model;
        this.json = json;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Handlers receive json before model, the reverse of the other runners' argument order, so
        // check the order when adding a case.
        switch (this.kind) {
            case 0:
                return GarrotecViewModel$addChannelGroupBot$1.onResponse(this.json, this.model);
            case 1:
                return GarrotecViewModel$applyMiniAppRefund$1.onResponse(this.json, this.model);
            case 2:
                return GarrotecViewModel$askMiniAppRefund$1.onResponse(this.json, this.model);
            case 3:
                return GarrotecViewModel$cancelMiniAppInvoice$1.onResponse(this.json, this.model);
            case 4:
                return GarrotecViewModel$checkMiniAppInvoice$1.onResponse(this.json, this.model);
            case 5:
                return GarrotecViewModel$consumeViewOnce$1.onResponse(this.json, this.model);
            case 6:
                return GarrotecViewModel$createBot$1.onResponse(this.json, this.model);
            case 7:
                return GarrotecViewModel$createMiniAppInvoice$1.onResponse(this.json, this.model);
            case 8:
                return GarrotecViewModel$deletePost$1.onResponse(this.json, this.model);
            case 9:
                return GarrotecViewModel$disableMiniApp$1.onResponse(this.json, this.model);
            case 10:
                return GarrotecViewModel$grantBotAccess$1.onResponse(this.json, this.model);
            case 11:
                return GarrotecViewModel$joinPublicBot$1.onResponse(this.json, this.model);
            case 12:
                return GarrotecViewModel$loadBotUpdates$1.onResponse(this.json, this.model);
            case 13:
                return GarrotecViewModel$loadBots$1.onResponse(this.json, this.model);
            case 14:
                return GarrotecViewModel$loadChannelGroups$1.onResponse(this.json, this.model);
            case 15:
                return GarrotecViewModel$loadChannels$1.onResponse(this.json, this.model);
            case 16:
                return GarrotecViewModel$loadCheckersGame$1.onResponse(this.json, this.model);
            case 17:
                return GarrotecViewModel$loadChessGame$1.onResponse(this.json, this.model);
            case 18:
                return GarrotecViewModel$loadMiniAppInvoices$1.onResponse(this.json, this.model);
            case 19:
                return GarrotecViewModel$loadPaymentAccount$1.onResponse(this.json, this.model);
            case 20:
                return GarrotecViewModel$notifyBotOwnerKeyVerified$1.onResponse(this.json, this.model);
            case 21:
                return GarrotecViewModel$openMiniApp$1.onResponse(this.json, this.model);
            case 22:
                return GarrotecViewModel$pinMessage$1.onResponse(this.json, this.model);
            case 23:
                return GarrotecViewModel$reactToComment$1.onResponse(this.json, this.model);
            case 24:
                return GarrotecViewModel$removeChannelGroupBot$1.onResponse(this.json, this.model);
            case 25:
                return GarrotecViewModel$reportMiniApp$1.onResponse(this.json, this.model);
            case 26:
                return GarrotecViewModel$searchPublicBots$1.onResponse(this.json, this.model);
            case 27:
                return GarrotecViewModel$sendBotMessage$1.onResponse(this.json, this.model);
            case 28:
                return GarrotecViewModel$sendBotWebAppData$1.onResponse(this.json, this.model);
            // Kind 29 and any unlisted value, negative ones included, are handled as a
            // sendChannelGroupMedia response.
            default:
                return GarrotecViewModel$sendChannelGroupMedia$1.onResponse(this.json, this.model);
        }
    }
}
