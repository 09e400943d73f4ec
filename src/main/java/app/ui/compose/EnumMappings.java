/*
 * Builds three lookup tables at class load. Each table turns an enum constant's position into a
 * small case number starting at 1, for switch statements over PendingRequest, ChatAction and
 * MessageTransport values. Each table is sized to its enum's constant count, and slots never
 * assigned stay 0, which matches no case. Every assignment sits in its own try block that swallows
 * NoSuchFieldError, so a constant missing at run time leaves only its own slot at 0.
 */
package app.ui.compose;

import gesture.ChatAction;
import su.garrotec.viewmodel.MessageTransport;

public abstract class EnumMappings {
    public static final int[] $EnumSwitchMapping$0;
    public static final int[] $EnumSwitchMapping$1;
    public static final int[] $EnumSwitchMapping$2;

    static {
        // Slots 0, 2, 1 and 3 receive 1, 2, 3 and 4, so position 1 maps to case 3 and position 2
        // to case 2.
        int[] contentTypeMapping = new int[PendingRequest.values().length];
        try {
            PendingRequest ignored = PendingRequest.VOICE_MESSAGE;
            contentTypeMapping[0] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            PendingRequest ignored = PendingRequest.VOICE_MESSAGE;
            contentTypeMapping[2] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            PendingRequest ignored = PendingRequest.VOICE_MESSAGE;
            contentTypeMapping[1] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            PendingRequest ignored = PendingRequest.VOICE_MESSAGE;
            contentTypeMapping[3] = 4;
        } catch (NoSuchFieldError e) {
        }
        $EnumSwitchMapping$0 = contentTypeMapping;
        // Positions 0 to 4 map to cases 1 to 5, positions 6, 7 and 8 to cases 6, 7 and 8, and
        // position 5 to case 9, which is written last.
        int[] actionMapping = new int[ChatAction.values().length];
        try {
            ChatAction ignored = ChatAction.SEND;
            actionMapping[0] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            ChatAction ignored = ChatAction.SEND;
            actionMapping[1] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            ChatAction ignored = ChatAction.SEND;
            actionMapping[2] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            ChatAction ignored = ChatAction.SEND;
            actionMapping[3] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            ChatAction ignored = ChatAction.SEND;
            actionMapping[4] = 5;
        } catch (NoSuchFieldError e) {
        }
        try {
            ChatAction ignored = ChatAction.SEND;
            actionMapping[6] = 6;
        } catch (NoSuchFieldError e) {
        }
        try {
            ChatAction ignored = ChatAction.SEND;
            actionMapping[7] = 7;
        } catch (NoSuchFieldError e) {
        }
        try {
            ChatAction ignored = ChatAction.SEND;
            actionMapping[8] = 8;
        } catch (NoSuchFieldError e) {
        }
        try {
            ChatAction ignored = ChatAction.SEND;
            actionMapping[5] = 9;
        } catch (NoSuchFieldError e) {
        }
        $EnumSwitchMapping$1 = actionMapping;
        // This table looks positions up through ordinal(), so SERVER, IMAP and MESH map to 1, 2
        // and 3 wherever they sit in the enum. Any other transport constant stays 0.
        int[] transportMapping = new int[MessageTransport.values().length];
        try {
            transportMapping[MessageTransport.SERVER.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            transportMapping[MessageTransport.IMAP.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            transportMapping[MessageTransport.MESH.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        $EnumSwitchMapping$2 = transportMapping;
    }
}
