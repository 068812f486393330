/*
 * Read-only version-check reply filled by deserialisation. It has no setters, and an absent
 * subcode reads as 0, the same value as up to date.
 */
package com.pelsarel.prepago.mini.models;

/**
 * Answer of consultapp/lastversion: subcode 0 up to date, 1 an update exists, 2 the update is forced.
 */
public class ResponseLastVersionVO {
    private int resultCode;
    private String resultMessage;
    private int resultMessageSubCode;

    public int getResultCode() {
        return resultCode;
    }

    public String getResultMessage() {
        return resultMessage;
    }

    public int getResultMessageSubCode() {
        return resultMessageSubCode;
    }
}
