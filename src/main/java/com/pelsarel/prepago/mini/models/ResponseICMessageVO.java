/*
 * Read-only reply model: a result code plus one nested ICMessage holding an id, an image address,
 * the message text, a link address and a button label. All fields come from deserialisation.
 */
package com.pelsarel.prepago.mini.models;

/**
 * Answer of consultclient/getICMessage: the message to show the client.
 */
public class ResponseICMessageVO {
    private int resultCode;
    private ICMessage iCMessage;

    public int getResultCode() {
        return resultCode;
    }

    /**
     * The getter keeps the field's lower-case i. Renaming the field would also change the JSON key
     * it maps to under Gson's default field naming.
     */
    public ICMessage getiCMessage() {
        return iCMessage;
    }

    public static class ICMessage {
        private int idMessage;
        private String imageUrl;
        private String message;
        private String linkUrl;
        private String messageButton;

        public int getIdMessage() {
            return idMessage;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getMessage() {
            return message;
        }

        public String getLinkUrl() {
            return linkUrl;
        }

        public String getMessageButton() {
            return messageButton;
        }
    }
}
